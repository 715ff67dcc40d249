/*
 * Builds its whole view tree in code. A column holds the header, the VU/time view, the weighted
 * track area and two horizontally scrolling tool bars. Over the column sit a clickable mask and a
 * centred spinner, both hidden at first. Buttons delegate to ToolbarClickListener and related
 * listener classes by numeric code. The recording service is bound asynchronously and
 * recordService may be null, so every transport method checks it first. Play state lives in the
 * project manager: getPlayState reads it, and isBusy combines it with local flags to gate
 * playback, recording and the tool bars.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midatia.core.RMPrj;
import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.core.rmaudio.RMAudioOutput;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorNavView;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActionReceiver;
import com.midatia.newstudio_android_cn.R;

import java.lang.ref.WeakReference;

import app.belvatec.ServiceConnectionHandler;
import app.bravinix.BraviNixActionListener;
import app.bravinix.BraviNixConfirmAction;
import app.bravinix.BraviNixDelegate;
import app.bravinix.BraviNixRunnable;
import app.bravinix.MoveToggleClickListener;
import app.bravinix.ToolbarClickListener;
import app.bubble.BubblePopup;
import app.loading.LoadingDialog;
import app.ui.MultiActionHandler;
import app.util.TimeFormatter;
import editor.ActiveEditorCheck;
import recorder.service.RecordServiceBinder;

/**
 * The older multi-track editor: the open project's tracks (MTTrackControl) under a header bar
 * (monitor, effects, export, save), an edit tool bar and a transport bar. Nothing in the app starts
 * it any more; it works on the same project and record service as BelvaTecActivity.
 */
public class BraviNixActivity extends BaseProjectOptAcivity {
    /** Request code of the microphone permission asked before recording. */
    public static final int REQUEST_RECORD_PERMISSION = 3101;

    public static int sharedState = 0;

    public MTTrackControl trackControl;
    public HeaderBar headerBar;
    public EditToolbar editToolbar;
    public BottomToolbar bottomToolbar;
    /**
     * When shown it covers the whole screen above the content, and because it is clickable it
     * swallows touches to the views beneath.
     */
    public FrameLayout maskLayout;
    /**
     * The centred spinner, created hidden.
     */
    public View loadingView;
    public RMVUTimeView vuTimeView;

    public BubblePopup monitorPopup;
    public BubblePopup settingPopup;
    /**
     * Held weakly, so this field alone does not keep the monitor view alive.
     */
    public WeakReference<RMMonitorNavView> monitorNavViewRef;
    public Dialog monitorDialog;
    public EditOperateSettingView settingView;

    public RecordServiceBinder recordService;
    /**
     * One object serves as the track operate listener and as the callback given to the record
     * service. It is detached from the service in onDestroy.
     */
    public final BraviNixActionListener recordListener = new BraviNixActionListener(this);
    public final ServiceConnectionHandler serviceConnection = new ServiceConnectionHandler(3, this);
    public ActionReceiver actionReceiver;
    public MultiActionHandler recordStatusPrompt;
    public LoadingDialog loadingDialog;

    /**
     * While true, isLocked and isBusy report true and the save button is disabled. finishSave
     * clears it.
     */
    public boolean isSaving = false;
    public int saveCount = 0;
    /**
     * finishSave acts only when it is given this exact value, so a completion carrying an older
     * token is ignored.
     */
    public long saveToken = 0L;
    /**
     * Makes the first time the window gains focus trigger a single refreshTrackViews.
     */
    public boolean firstFocus = true;
    public boolean refreshPending = false;
    /**
     * Incremented on every configuration change. Each deferred action is created with the value
     * current at that moment.
     */
    public long configChangeSeq = 0L;
    /** Set while the screen runs a job of its own that blocks editing. */
    public boolean isBusy = false;
    /**
     * Incremented for every recording request and passed to ActiveEditorCheck with it.
     */
    public long recordRequestId = 0L;

    /**
     * May return null when no project is open, and every caller here checks for that.
     */
    public static RMPrj currentProject() {
        return EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
    }

    /** The output mixer that plays the project. */
    public static RMStreamManager getPlayer() {
        return RecordServiceBinder.getStreamManager();
    }

    /** Leaves the record state in the views once recording has stopped. */
    public static void resetRecordState(BraviNixActivity activity) {
        // A missing trackControl is skipped, but the play buttons are still refreshed.
        if (activity.trackControl != null) {
            activity.trackControl.setInRecord(false);
        }
        activity.updatePlayButtons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom header bar takes the action bar's place, so the action bar is hidden.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        FrameLayout root = new FrameLayout(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        headerBar = new HeaderBar(this);
        column.addView(headerBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        vuTimeView = new RMVUTimeView(this);
        column.addView(vuTimeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        trackControl = new MTTrackControl(this);
        trackControl.setId(R.id.trackControlID);
        // Height 0 with weight 1 gives the track area all the vertical space the bars leave.
        column.addView(trackControl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        editToolbar = new EditToolbar(this);
        // Each tool bar sits in a horizontal scroll view, so buttons beyond the screen width stay
        // reachable.
        column.addView(wrapScroll(editToolbar), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bottomToolbar = new BottomToolbar(this);
        column.addView(wrapScroll(bottomToolbar), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskLayout = new FrameLayout(this);
        maskLayout.setVisibility(View.GONE);
        // Clickable so that, once made visible, it blocks touches to the editor underneath.
        maskLayout.setClickable(true);
        root.addView(maskLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progress = new ProgressBar(this);
        progress.setVisibility(View.GONE);
        loadingView = progress;
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        center.gravity = android.view.Gravity.CENTER;
        // Added after the mask, so the spinner draws above it.
        root.addView(progress, center);
        setContentView(root);

        trackControl.setOnOperateListener(recordListener);

        headerBar.backButton.setOnClickListener(v -> onBackPressed());
        // Save uses BraviNixConfirmAction code 1, the same path as saveProject.
        headerBar.saveButton.setOnClickListener(new BraviNixConfirmAction(this, 1));
        headerBar.monitorButton.setOnClickListener(new ToolbarClickListener(this, 0));
        headerBar.exportButton.setOnClickListener(new ToolbarClickListener(this, 5));
        headerBar.fxButton.setOnClickListener(new ToolbarClickListener(this, 19));
        // Both colours go to the move toggles as their on and off backgrounds.
        int moveOn = ContextCompat.getColor(this, R.color.coloriOSBlue_Disable);
        int moveOff = ContextCompat.getColor(this, R.color.clearColor);
        editToolbar.leftMoveButton.setOnClickListener(new MoveToggleClickListener(this, moveOn, moveOff, 0));
        editToolbar.rightMoveButton.setOnClickListener(new MoveToggleClickListener(this, moveOn, moveOff, 1));
        editToolbar.multiSelectButton.setOnClickListener(new ToolbarClickListener(this, 17));
        editToolbar.deleteButton.setOnClickListener(new ToolbarClickListener(this, 7));
        editToolbar.cutButton.setOnClickListener(new ToolbarClickListener(this, 8));
        editToolbar.copyButton.setOnClickListener(new ToolbarClickListener(this, 9));
        editToolbar.pasteButton.setOnClickListener(new ToolbarClickListener(this, 10));
        editToolbar.splitButton.setOnClickListener(new ToolbarClickListener(this, 11));
        editToolbar.mergeButton.setOnClickListener(new ToolbarClickListener(this, 12));
        editToolbar.markerButton.setOnClickListener(new ToolbarClickListener(this, 16));
        editToolbar.settingButton.setOnClickListener(new ToolbarClickListener(this, 18));
        bottomToolbar.jumpButton.setOnClickListener(new ToolbarClickListener(this, 1));
        bottomToolbar.stopButton.setOnClickListener(new ToolbarClickListener(this, 2));
        bottomToolbar.playButton.setOnClickListener(new ToolbarClickListener(this, 3));
        bottomToolbar.recordButton.setOnClickListener(new ToolbarClickListener(this, 4));
        bottomToolbar.playSelectionButton.setOnClickListener(new ToolbarClickListener(this, 6));
        bottomToolbar.undoButton.setOnClickListener(new ToolbarClickListener(this, 13));
        bottomToolbar.redoButton.setOnClickListener(new ToolbarClickListener(this, 14));
        bottomToolbar.moreButton.setOnClickListener(new ToolbarClickListener(this, 15));

        // A failed bind is logged and ignored. The screen then runs without recordService, and
        // playback and recording return without acting.
        try {
            bindService(new Intent(this, RMRecOutputService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            Log.e("BraviNixActivity", "Bind Play Service Failed!", e);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("PRJEDIT_NEED_REFRSH_TOOLBAR");
        filter.addAction("TRACK_BEGIN_OPERATE");
        filter.addAction("TRACK_END_OPERATE");
        filter.addAction("TRACK_GAIN_OPERATE");
        filter.addAction("TRACK_FADE_OPERATE");
        filter.addAction("TRACK_PAN_STATUS_CHANGE");
        filter.addAction("TRACK_PAN_VOLUME_CHANGE");
        filter.addAction("TRACK_PAN_ADD_TRACK");
        filter.addAction("TRACK_PAN_DEL_TRACK");
        filter.addAction("METRONOME_STATUS_CHANGE");
        filter.addAction("METRONOME_SPEED_CHANGE");
        filter.addAction("METRONOME_BEAT_CHANGE");
        filter.addAction("METRONOME_TYPE_CHANGE");
        filter.addAction("METRONOME_GAIN_CHANGE");
        filter.addAction("TRACK_MT_EFFECT_SETTING_CHANGE");
        actionReceiver = new ActionReceiver(10, this);
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
    }

    private HorizontalScrollView wrapScroll(View bar) {
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        scroll.addView(bar);
        return scroll;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first gain of focus refreshes the tracks; later focus changes do nothing.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            refreshTrackViews();
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pre-increment gives each change a new number. A DeferredAction carrying it runs 48 ms
        // later on trackControl's queue.
        long seq = ++configChangeSeq;
        trackControl.postDelayed(new app.bravinix.DeferredAction(this, seq, 0), 48L);
    }

    @Override
    public void onDestroy() {
        if (actionReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That is ignored, and the field is cleared so this step runs only once.
            try {
                unregisterReceiver(actionReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            actionReceiver = null;
        }
        if (recordService != null) {
            // Detaches recordListener from the service before the connection is released below.
            recordService.unbindCallback(recordListener);
            recordService = null;
        }
        try {
            // unbindService throws if the bind never registered; that is ignored.
            unbindService(serviceConnection);
        } catch (RuntimeException ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while recording (state 3). Otherwise playback stops before the screen
        // closes.
        if (getPlayState() == 3) {
            return;
        }
        stopPlayback();
        super.onBackPressed();
    }

    // ---- state ----

    /** 1 idle, 2 playing, 3 recording. */
    public int getPlayState() {
        return EZAudioCutMTAPP.instance.projectManager.playState;
    }

    public boolean isProcessing() {
        RMPrj project = currentProject();
        return project != null && project.isProcessing();
    }

    public boolean isLocked() {
        // Narrower than isBusy: true only while saving or while the track control reports an
        // operation in progress.
        return isSaving || (trackControl != null && trackControl.getInOperate());
    }

    public boolean isBusy() {
        // Expects trackControl to be set, that is, onCreate has run. Playback (state 2) alone does
        // not make the screen busy; recording, track record mode, a running save or operation,
        // project processing or the isBusy flag do.
        return isBusy || isSaving || trackControl.getInOperate() || trackControl.inRecord
                || getPlayState() == 3 || isProcessing();
    }

    public boolean hasSelection() {
        RMPrj project = currentProject();
        // Delegates to the project's canEditActive; with no open project there is no selection.
        return project != null && project.canEditActive();
    }

    public boolean canUpdateUi() {
        // Guards refreshes that may run after the screen has started closing.
        return !isFinishing() && !isDestroyed() && trackControl != null;
    }

    // ---- transport ----

    public void stopPlayback() {
        RecordServiceBinder binder = recordService;
        // Without a bound service nothing is stopped, and the bars are not refreshed either.
        if (binder == null) {
            return;
        }
        // Recording ends through requestRecord(false, false, null) and the track view leaves
        // record mode. Playback ends through stopStream. When idle, only the bars are refreshed.
        if (getPlayState() == 3) {
            binder.requestRecord(false, false, null);
            trackControl.setInRecord(false);
        } else if (getPlayState() == 2) {
            binder.stopStream();
        }
        updatePlayButtons();
        updateToolbar();
    }

    /** Starts playback at the cursor, or at the selection start when {@code fromSelection}. */
    public void startPlayback(boolean fromSelection) {
        RMPrj project = currentProject();
        // Refused while the screen is busy, for example during a save or a recording.
        if (project == null || recordService == null || isBusy()) {
            return;
        }
        // With fromSelection and an editable active selection, playback begins at selBegin.
        // Otherwise a cursor at or past the end of a non-empty project rewinds to 0. For example,
        // length 88200 with the cursor at 88200 starts at 0, while an empty project keeps its
        // cursor.
        if (fromSelection && project.canEditActive()) {
            project.setHeadCursorPos(project.getSelRange().selBegin);
        } else if (project.getHeadCursorPos() >= project.getPrjLen() && project.getPrjLen() > 0L) {
            project.setHeadCursorPos(0L);
        }
        recordService.startPlayback();
        updatePlayButtons();
        updateToolbar();
    }

    public void togglePlay() {
        // Any state other than idle, recording included, makes the toggle stop.
        if (getPlayState() == 1) {
            startPlayback(false);
        } else {
            stopPlayback();
        }
    }

    public void toggleRecord() {
        // Pressing record while recording stops it. While playing, playback stops first and
        // recording then starts.
        if (getPlayState() == 3) {
            stopPlayback();
            return;
        }
        if (getPlayState() == 2) {
            stopPlayback();
        }
        // With the microphone permission already granted, newRecord runs at once. Otherwise a
        // request goes out, and recording continues from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            newRecord();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, REQUEST_RECORD_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for this request code continues. A denial, or an empty result from a
        // cancelled dialog, does nothing.
        if (requestCode == REQUEST_RECORD_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new BraviNixDelegate(this, 2).onGranted(requestCode);
        }
    }

    /** Starts recording into the armed track at the cursor. */
    public void newRecord() {
        if (recordService == null || currentProject() == null || isBusy()) {
            return;
        }
        // Each request gets a new id, which ActiveEditorCheck receives together with this
        // activity.
        long requestId = ++recordRequestId;
        recordService.saveAndPrepare(new ActiveEditorCheck(this, requestId, 2), recordListener);
    }

    /** Opens the microphone monitor settings. */
    public void openRecordSetting() {
        // Runs the same handler the monitor button uses (code 0), passing that button as the
        // clicked view.
        new ToolbarClickListener(this, 0).onClick(headerBar.monitorButton);
    }

    // ---- export and save ----

    /** Offers the selection for export (name and directory are asked in the dialog). */
    public void exportProject(String name, String directory, boolean share) {
        // Runs BraviNixConfirmAction code 0, the export counterpart of saveProject's code 1.
        new BraviNixConfirmAction(this, 0).performAction();
    }

    public void saveProject() {
        new BraviNixConfirmAction(this, 1).performAction();
    }

    /** Ends the save started with {@code token}: the project is written and the screen closes. */
    public void finishSave(long token, LoadingDialog dialog) {
        // A token other than saveToken belongs to a superseded save. It is dropped without
        // touching the dialog or isSaving.
        if (token != saveToken) {
            return;
        }
        // saveProject returns a Boolean that may be null. Only true broadcasts the change and
        // closes the screen; false or null leave the screen open with isSaving cleared.
        Boolean saved = EZAudioCutMTAPP.instance.projectManager.saveProject();
        if (dialog != null && dialog.isShowing()) {
            try {
                // Dismissing can throw if the dialog's window is already gone; that is ignored.
                dialog.dismiss();
            } catch (RuntimeException ignored) {
            }
        }
        // The field is cleared only if it still refers to this dialog, so a newer dialog stays
        // tracked.
        if (loadingDialog == dialog) {
            loadingDialog = null;
        }
        isSaving = false;
        if (saved != null && saved) {
            sendBroadcast(new Intent("Notice_Clip_Save_change"));
            finish();
        }
    }

    // ---- refresh ----

    public void refreshProject() {
        if (!canUpdateUi()) {
            return;
        }
        // Rebuilds the tracks first, then redraws, then syncs the bars and the time label with the
        // new state.
        trackControl.refreshTracks();
        trackControl.invalidateViews();
        updateToolbar();
        updatePlayButtons();
        updateTimeLabel();
    }

    public void refreshTrackViews() {
        if (!canUpdateUi() || currentProject() == null) {
            return;
        }
        // Posted to trackControl's queue, so the refresh runs on a later main-thread pass rather
        // than inside this call.
        trackControl.post(new BraviNixRunnable(this, 1));
    }

    public void refreshTrackButtons() {
        trackControl.refreshTracks();
    }

    /**
     * Passing true also recomputes the track layout before redrawing; false only redraws.
     */
    public void refreshWaveform(boolean layout) {
        if (layout) {
            trackControl.refreshLayout();
        }
        trackControl.invalidateViews();
    }

    public void refreshCursor() {
        // Scrolls the tracks to the cursor's page before redrawing, so the cursor stays visible.
        trackControl.syncScrollToPage();
        trackControl.invalidateViews();
        updateTimeLabel();
    }

    public void setEditLocked(Boolean locked) {
        trackControl.setTransitionInteractionLocked(locked);
        updateToolbar();
    }

    public void refreshEditLock() {
        // Editing is locked whenever the engine is not idle, that is, during playback or
        // recording.
        setEditLocked(getPlayState() != 1);
    }

    public void updateToolbar() {
        if (editToolbar == null) {
            return;
        }
        // Selection edits need a project, a non-busy screen and hasSelection. Paste, undo, redo
        // and export need only the first two, and marker needs only a project. Save needs only
        // that no save and no recording is running, so it stays enabled during playback.
        boolean editable = currentProject() != null && !isBusy();
        boolean selected = editable && hasSelection();
        editToolbar.cutButton.setEnabled(selected);
        editToolbar.copyButton.setEnabled(selected);
        editToolbar.deleteButton.setEnabled(selected);
        editToolbar.splitButton.setEnabled(selected);
        editToolbar.mergeButton.setEnabled(selected);
        editToolbar.pasteButton.setEnabled(editable);
        editToolbar.markerButton.setEnabled(currentProject() != null);
        bottomToolbar.undoButton.setEnabled(editable);
        bottomToolbar.redoButton.setEnabled(editable);
        headerBar.exportButton.setEnabled(editable);
        headerBar.saveButton.setEnabled(!isSaving && getPlayState() != 3);
    }

    public void updatePlayButtons() {
        if (bottomToolbar == null) {
            return;
        }
        // The selected state mirrors the engine: play is lit in state 2 and record in state 3.
        bottomToolbar.playButton.setSelected(getPlayState() == 2);
        bottomToolbar.recordButton.setSelected(getPlayState() == 3);
    }

    public void updateRecordState() {
        trackControl.setInRecord(getPlayState() == 3);
        updatePlayButtons();
    }

    /** Shows the cursor time (frames at 44.1 kHz as mm:ss). */
    public void updateTimeLabel() {
        RMPrj project = currentProject();
        if (project == null || vuTimeView == null || vuTimeView.timeText == null) {
            return;
        }
        // Dividing frames by 44.1 gives milliseconds: 441000 frames become 10000 ms.
        String text = TimeFormatter.formatTime((long) (project.getHeadCursorPos() / 44.1));
        // The text is set only when it changes, which avoids relayouts on every cursor tick.
        if (!TextUtils.equals(vuTimeView.timeText.getText(), text)) {
            vuTimeView.timeText.setText(text);
        }
    }

    public void updateLevelMeter(short left, short right) {
        if (vuTimeView == null) {
            return;
        }
        // Either meter may be missing, and each one is updated independently.
        if (vuTimeView.leftMeter != null) {
            vuTimeView.leftMeter.setPcm(left);
        }
        if (vuTimeView.rightMeter != null) {
            vuTimeView.rightMeter.setPcm(right);
        }
    }

    // ---- events ----

    public void onTrackAdded() {
        refreshProject();
        // Besides the full refresh, the track control is told that the pan status changed.
        trackControl.sendPanStatusChanged();
    }

    public void onPopupShown() {
        updateToolbar();
    }

    public void onOperateFinished() {
        refreshProject();
    }

    // ---- bars ----

    static Button addButton(LinearLayout bar, int textRes) {
        Button button = new Button(bar.getContext());
        button.setText(textRes);
        button.setAllCaps(false);
        bar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /** Header: back, save, monitor, effects and export; anchorView is where popups point from. */
    public static class HeaderBar extends LinearLayout {
        public final Button backButton;
        public final Button saveButton;
        public final Button monitorButton;
        public final Button fxButton;
        public final Button exportButton;
        public final View anchorView;

        public HeaderBar(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            backButton = addButton(this, R.string.a4_back);
            saveButton = addButton(this, R.string.a4_save);
            monitorButton = addButton(this, R.string.a4_monitor);
            // A zero-width view with weight 1 that pushes fx and export to the right end; it also
            // serves as the popup anchor.
            anchorView = new View(context);
            addView(anchorView, new LayoutParams(0, 1, 1f));
            fxButton = addButton(this, R.string.a4_fx);
            exportButton = addButton(this, R.string.a4_export);
        }

        /** Marks the header while the effects view replaces the edit tools. */
        public void setFilterSelected(boolean selected) {
            // While the effects view is selected, export and monitor are disabled.
            fxButton.setSelected(selected);
            exportButton.setEnabled(!selected);
            monitorButton.setEnabled(!selected);
        }
    }

    /** Edit tools: group moves, multi-select, clip edits, marker and the settings popup. */
    public static class EditToolbar extends LinearLayout {
        public final Button leftMoveButton;
        public final Button rightMoveButton;
        public final Button multiSelectButton;
        public final Button cutButton;
        public final Button copyButton;
        public final Button pasteButton;
        public final Button deleteButton;
        public final Button splitButton;
        public final Button mergeButton;
        public final Button markerButton;
        public final Button settingButton;

        /**
         * The buttons are created in the order they appear. BraviNixActivity attaches every
         * listener after construction.
         */
        public EditToolbar(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            leftMoveButton = addButton(this, R.string.a4_left_move);
            rightMoveButton = addButton(this, R.string.a4_right_move);
            multiSelectButton = addButton(this, R.string.a4_multi_select);
            cutButton = addButton(this, R.string.a4_cut);
            copyButton = addButton(this, R.string.a4_copy);
            pasteButton = addButton(this, R.string.a4_paste);
            deleteButton = addButton(this, R.string.a4_delete);
            splitButton = addButton(this, R.string.a4_split);
            mergeButton = addButton(this, R.string.a4_merge);
            markerButton = addButton(this, R.string.a4_marker);
            settingButton = addButton(this, R.string.a4_settings);
        }
    }

    /** Transport and history, and the "more" menu (L/R mute and simulate). */
    public static class BottomToolbar extends LinearLayout {
        public final Button jumpButton;
        public final Button stopButton;
        public final Button playButton;
        public final Button recordButton;
        public final Button playSelectionButton;
        public final Button undoButton;
        public final Button redoButton;
        public final Button moreButton;

        /**
         * Every transport and history button is wired in onCreate by a ToolbarClickListener code
         * between 1 and 15.
         */
        public BottomToolbar(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            jumpButton = addButton(this, R.string.a4_jump);
            stopButton = addButton(this, R.string.a4_stop);
            playButton = addButton(this, R.string.a4_play);
            recordButton = addButton(this, R.string.a4_record);
            playSelectionButton = addButton(this, R.string.a4_play_selection);
            undoButton = addButton(this, R.string.a4_undo);
            redoButton = addButton(this, R.string.a4_redo);
            moreButton = addButton(this, R.string.a4_more);
        }
    }
}
