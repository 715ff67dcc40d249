/*
 * Runs the multi-track editing screen for the project held by the app's project manager. On
 * creation it binds to the record and output service, registers for media and editor broadcasts,
 * and gives each button a numbered action listener. After that, most paths end in resetUi or
 * updateToolbar, which work out which controls are enabled, visible or selected from the project,
 * the play state and the track view. The single-track editor, audio import and export screens are
 * opened for a result and handled in onActivityResult. The destroyToken, configToken and stopToken
 * counters are bumped at lifecycle events, so delayed work that was handed an older value can tell
 * it is stale.
 */
package com.midatia.newstudio_code.mt;

import app.audio.AudioRecorder;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioDeviceInfo;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.Toast;

import app.audio.ui.ImportMessageHandler;
import helpers.SaveCoverTask;

import com.midatia.core.DispatchRunnable;
import com.midatia.core.RMAudioIndexInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.core.rmaudio.RMAudioOutput;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.AppBootstrap;
import com.midatia.ezaudiocut_mt_android.ui.common.ClipboardHelper;
import com.midatia.ezaudiocut_mt_android.ui.common.Finishable;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecovery;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;
import com.midatia.ezaudiocut_mt_android.ui.common.EditListener;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVUMeter;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActionReceiver;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.fx.MainFxSettingView;
import com.midatia.newstudio_code.mt.setting.EditSettingNavView;
import com.midatia.newstudio_code.mt.setting.EditSettingView;
import com.midatia.newstudio_code.st.STEditActivity;

import recorder.service.RecordServiceBinder;


import app.ui.MultiActionHandler;

import app.share.DialogUtils;
import app.share.BackgroundJob;
import app.share.ActivityGuard;

import app.loading.LoadingDialog;

import ads.AdConfig;
import adview.TransitionAd;
import app.ads.AdManager;

import editor.ActiveEditorCheck;
import app.events.ImportTask;

import app.audio.task.ExportDelegate;
import app.audio.model.ExportRequest;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Date;

import app.belvatec.EditCallbacks;
import app.belvatec.TrackEventCallback;
import app.belvatec.ServiceConnectionHandler;
import app.belvatec.DelayedRefreshRunnable;
import app.belvatec.DeferredTrackUpdateRunnable;
import app.belvatec.EditActionListener;
import app.belvatec.ToggleOptionClickListener;

import app.util.TimeFormatter;

public class BelvaTecActivity extends BannerBaseProjectOptActivity implements Finishable {
    public static final int DEFAULT_FLAG = 0;

    public ActionReceiver actionBroadcastReceiver;
    public NewMTHeaderView headerView;
    public NewTrackControl mMTRecView;
    public RMVUMeter vuLeft;
    public RMVUMeter vuRight;
    public NewBelvaTecTool editTool;
    public NewMTTransport transport;
    public ImageButton insertButton;
    public ExportDelegate export;
    public RecordRecovery recoveryHelper;
    public View mRecordAutoSaveIndicator;
    public MultiActionHandler multiActionHandler;
    public MainFxSettingView mFXSettingView;
    public ViewStub mFxViewStub;
    public EditSettingNavView mSettingNavView;
    public ViewStub mSettingStub;
    public boolean focusHandled;
    public boolean restored;
    public boolean transitionActive;
    // The multi-track page range and begin, kept while the ST editor zooms the shared project.
    public long mtPageRange, mtPageBegin;
    public Date stStateDate;
    /**
     * Not read or written anywhere in this class.
     */
    public long loopToken;
    public RecordServiceBinder recordService;
    /**
     * Bumped on every startRecordingAction and in onStop. The value handed to an ActiveEditorCheck
     * therefore no longer matches once the screen stops or a newer recording action begins.
     */
    public long stopToken;
    /**
     * Kept across recreation through the saved-instance bundle. While it is true, the first window
     * focus does not post the import of the intent's filePath.
     */
    public boolean loadAudioOnCreate = false;
    public boolean firstFocus = true;
    public boolean resultPending = false;
    public final EditCallbacks callbacks = new EditCallbacks(this);
    /**
     * The same connection object is used for every bind and unbind in this class, so one unbind
     * call detaches whichever bind is current.
     */
    public final ServiceConnectionHandler recordServiceConnection = new ServiceConnectionHandler(0, this);
    public long mSaveHandlerVal = 0L;

    /**
     * Runs on the main looper, so delayed tasks posted here run on the UI thread. onDestroy
     * removes every pending callback and message.
     */
    public final Handler handler = new Handler(
            Looper.getMainLooper(),
            new ImportMessageHandler(3)
    );

    public boolean mbEverForbidAutoActive = false;
    public LoadingDialog hud = null;
    public boolean destroyed = false;
    /**
     * Bumped in onDestroy. takeSnapshot and finishSave compare the token they were given against
     * it and give up on a mismatch, so a save still running at destroy does not touch the dead
     * screen.
     */
    public long destroyToken = 0L;
    /**
     * A fresh value is taken for each configuration change and handed to the deferred track
     * update. onDestroy also bumps it.
     */
    public long configToken = 0L;
    /** Shared by the editor's posted tasks; read only. */
    public static int sharedState = 0;
    /** A save is running (set before its dialog shows). */
    public boolean saving = false;
    public int saveCounter = 0;
    /** Time of the last accepted record tap (600 ms debounce). */
    public long lastClickTime = 0L;
    /** Time and position of the last rewind tap while playing. */
    public Date lastSaveTime = null;
    public long lastSeekPos = -1L;
    /** A view refresh is owed before leaving for export or import. */
    public boolean needsRefresh = false;
    /** Playback was paused for a drag and is to resume after it. */
    public boolean wasPlaying = false;

    /**
     * Static helper that ignores a null view and only calls setEnabled when the state actually
     * changes. The toolbar code calls it on every refresh, so this keeps repeated refreshes from
     * rewriting views that are already correct.
     */
    public static void setEnabledIf(View v, boolean enabled) {
        if (v == null) return;
        if (v.isEnabled() != enabled) v.setEnabled(enabled);
    }

    public static void syncCursorFromProject(BelvaTecActivity activity) {
        // Skipped while a fling animation runs, so the project's cursor does not pull the view
        // away mid-fling. When it does run, it recenters on the cursor and refreshes the time text
        // with the playing flag set.
        if (!activity.mMTRecView.scrollView.flingAnimator.isRunning()) {
            long cursor = currentProject().getHeadCursorPos();
            activity.mMTRecView.setHeadCursorWithCenterModel(cursor);
            activity.updateTimeText(Boolean.TRUE);
        }
    }

    /** Currently open project, or {@code null}. */
    public static RMPrj currentProject() {
        return EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
    }

    /** Stream manager of the current project, or {@code null}. */
    public static RMStreamManager currentStreamManager() {
        // Returns null when no project is open instead of dereferencing it.
        RMPrj project = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        return project == null ? null : project.getStreamManager();
    }

    /** Resets the head cursor to 0 when it lies outside the timeline. */
    public static void clampCursor(RMPrj project, long timelineEnd) {
        long cursor = project.getHeadCursorPos();
        // Kept only when the timeline is non-empty and the cursor lies in [0, timelineEnd). With
        // an end of 1000, a cursor at 500 stays, 1000 or -5 become 0, and any cursor becomes 0
        // when the end is 0.
        long clamped = timelineEnd != 0L && cursor >= 0L && cursor < timelineEnd ? cursor : 0L;
        if (clamped != cursor) {
            project.setHeadCursorPos(clamped);
        }
    }

    /**
     * Toggle handler keyed on the service's playback mode. Mode 1 pins the scroll view at its
     * current offset if it is scrolling, then rewinds if at the end and starts playback. Mode 2
     * resets the service. Mode 3 turns recording off and then starts playback the same way.
     * Nothing happens while the track view is operating or no project is open.
     */
    public final void syncRecordState() {
        if (!ActivityGuard.ensureReady(this, new TrackEventCallback(this, 1)))
            return;
        if (this.mMTRecView.getInOperate() || this.currentProject() == null)
            return;
        if (this.recordService != null) {
            // Read from RecordServiceBinder statically, but only consulted while a bound service
            // instance is held. With no binder, the method just refreshes the buttons and toolbar.
            int playbackMode = RecordServiceBinder.getPlaybackMode();
            if (playbackMode == 1) {
                NewTrackControl trackView = this.mMTRecView;
                RM64UIScrollView scrollView = trackView.scrollView;
                if (scrollView != null && scrollView.isScrolling() && scrollView != null) {
                    scrollView.setContentOffset(scrollView.getContentOffsetXDip(), trackView.scrollView.getContentOffsetYDip(), ScrollReason.PROGRAMMATIC);
                }
                this.resetPlaybackIfAtEnd();
            } else if (playbackMode == 2) {
                this.resetRecordingState();
            } else if (playbackMode == 3) {
                RecordServiceBinder binder = this.recordService;
                if (binder != null) binder.requestRecord(false, false, null);
                this.mMTRecView.setInRecord(false);
                resetUi();
                this.resetPlaybackIfAtEnd();
            }
        }
        this.updateTransportButtons();
        this.updateToolbar();
    }

    /**
     * Record-button path. In mode 1 it starts the recording action. In mode 2 it first resets the
     * service and then starts recording. In mode 3 it returns before the buttons and toolbar are
     * refreshed. It does nothing while busy or with no project.
     */
    public final void refreshPlaybackState() {
        if (!ActivityGuard.ensureReady(this, new TrackEventCallback(this, 2)))
            return;
        if (this.isBusy() || currentProject() == null)
            return;
        if (this.recordService != null) {
            int playbackMode = RecordServiceBinder.getPlaybackMode();
            if (playbackMode == 1) {
                this.startRecordingAction();
            } else if (playbackMode == 2) {
                this.resetRecordingState();
                this.startRecordingAction();
            } else if (playbackMode == 3) {
                return;
            }
        }
        this.updateTransportButtons();
        this.updateToolbar();
    }

    public final void stopIfRecording() {
        if (this.mMTRecView.getInOperate() || this.currentProject() == null)
            return;
        if (this.recordService != null) {
            // In mode 1 this returns at once, leaving buttons and toolbar untouched. Mode 2 (play)
            // stops through resetRecordingState, whose reset stops the stream; mode 3 stops
            // recording.
            int playbackMode = RecordServiceBinder.getPlaybackMode();
            if (playbackMode == 1) {
                return;
            } else if (playbackMode == 2) {
                this.resetRecordingState();
            } else if (playbackMode == 3) {
                RecordServiceBinder binder = this.recordService;
                if (binder != null) binder.requestRecord(false, false, null);
                this.mMTRecView.setInRecord(false);
                resetUi();
            }
        }
        this.updateTransportButtons();
        this.updateToolbar();
    }

    /**
     * Hands the chosen track to the single-track editor. The track view is locked first so no edit
     * lands during the ad and the switch. The ad is optional, and its failure is only logged. The
     * alive and transitionActive check that follows stops a second launch from being started while
     * one is already under way.
     */
    public final void openSingleTrackEditor(int trackIndex, int procType, boolean recoverEditObject) {
        if (!isAlive() || mMTRecView == null || isBusy()) {
            return;
        }

        mMTRecView.setTransitionInteractionLocked(true);
        updateToolbar();
        updateHeaderEnabled();

        Intent intent = new Intent();
        intent.setClass(this, STEditActivity.class);
        // Extra keys are read by the single-track editor, and their spelling must match its side
        // exactly.
        intent.putExtra("nEditTrack", trackIndex);
        intent.putExtra("nProceeType", procType);
        intent.putExtra("recover_edit_obj", recoverEditObject);
        try {
            if (AdConfig.shouldShowAds(this) && !AdConfig.isAdFree()) {
                TransitionAd ad = AdManager.getTransitionAd();
                if (ad != null) {
                    ad.show();
                }
            }
        } catch (RuntimeException e) {
            Log.e("BelvaTecActivity", "Unable to show transition ad", e);
        }
        if (!isAlive() || transitionActive) {
            return;
        }

        transitionActive = true;
        if (mMTRecView != null) {
            mMTRecView.setEnabled(false);
            mMTRecView.setPageRefreshLocked(true);
        }
        try {
            // Taken before the launch because the single-track editor changes the shared project's
            // page. Case 2001 of onActivityResult puts these values back.
            mtPageRange = currentProject().getPageRange();
            mtPageBegin = currentProject().getCurUnitPos();
            startActivityForResult(intent, 2001);
            // The record service is released for as long as the other editor is open. It is bound
            // again when request 2001 returns.
            unbindRecordService();
        } catch (RuntimeException e) {
            Log.e("BelvaTecActivity", "Unable to open single-track editor", e);
            // When the launch fails, the locks and the disabled track view set above are undone so
            // the screen stays usable.
            restoreTrackState();
        }
    }

    public final void setLevels(short leftPcm, short rightPcm) {
        this.vuLeft.setPcm(leftPcm);
        this.vuRight.setPcm(rightPcm);
    }

    /**
     * The recenter flag picks between centring on the project's head cursor and scrolling to the
     * page begin. resetUi then refreshes the controls and zeros the meters.
     */
    public final void refreshHead(boolean recenter) {
        this.mMTRecView.getPageRange();
        this.mMTRecView.refreshViews();
        if (recenter) {
            this.mMTRecView.setHeadCursorWithCenterModel(currentProject().getHeadCursorPos());
        } else {
            this.mMTRecView.scrollToPageBegin();
        }
        this.resetUi();
    }

    public final void resetUi() {
        this.updateToolbar();
        this.updateHeaderEnabled();
        this.updateTransportButtons();
        this.mMTRecView.refreshLayout();
        this.updateTimeText(Boolean.FALSE);
        // Zeroing the meters keeps them from holding the last level once nothing is playing.
        this.setLevels((short) 0, (short) 0);
    }

    /**
     * Fills the monitor settings page only while it exists. Each device name falls back to the
     * empty string when there is no service, no recorder or track, or no routed device.
     */
    public final void updateMonitorViews() {
        if (this.mSettingNavView != null && this.mSettingNavView.getMonitorView() != null) {
            String deviceName = "";
            if (this.recordService != null) {
                AudioRecorder recorder = this.recordService.recordBuffer;
                if (recorder != null) {
                    AudioRecord audioRecord = recorder.audioRecord;
                    AudioDeviceInfo routedDevice = audioRecord != null ? audioRecord.getRoutedDevice() : null;
                    if (routedDevice != null) {
                        deviceName = (new AppBootstrap(this.recordService.service, 2)).getDeviceName(routedDevice);
                    }
                }
            }

            this.mSettingNavView.getMonitorView().setMicDeviceName(deviceName);
            EditSettingView monitorView = this.mSettingNavView.getMonitorView();
            boolean micphoneOut = SettingsStore.sInstance.isMicphoneOut();
            // A non-zero result from checkSelfPermission means the record permission is not
            // granted. In that case the switch is shown off whatever the stored mic-out setting
            // says.
            boolean micChecked = ContextCompat.checkSelfPermission(monitorView.getContext(), "android.permission.RECORD_AUDIO") != 0 ? false : micphoneOut;
            monitorView.micView.micMonitorView.monitorSwitch.switchView.setChecked(micChecked);
            deviceName = "";
            if (this.recordService != null) {
                RMAudioOutput output = this.recordService.audioOutput;
                if (output != null) {
                    AudioTrack audioTrack = output.track;
                    AudioDeviceInfo outputDevice = audioTrack != null ? audioTrack.getRoutedDevice() : null;
                    if (outputDevice != null) {
                        deviceName = (new AppBootstrap(this.recordService.service, 2)).getDeviceName(outputDevice);
                    }
                }
            }

            this.mSettingNavView.getMonitorView().setOutputDeviceName(deviceName);
            EditSettingView levelsView = this.mSettingNavView.getMonitorView();
            // Both monitor meters are reset to 0 on each call.
            levelsView.micView.micMonitorView.rightMeter.setPcm(0);
            levelsView.micView.micMonitorView.leftMeter.setPcm(0);
        }
    }

    public final void updateHeaderEnabled() {
        this.setEnabledIf(this.headerView.backBtn, !this.isTrackBusy());

        this.setEnabledIf(this.headerView.exportBtn, !this.isTrackBusy());
    }

    /**
     * Does nothing when no project is open. The label is only rewritten when the formatted text
     * differs from what is already shown.
     */
    public final void updateTimeText(Boolean isPlaying) {
        if (this.currentProject() != null) {
            long pos = this.currentProject().getHeadCursorPos();
            if (isPlaying) {
                int rand = (int) ((double) 200.0F * Math.random());
                pos += (long) rand;
            }
            // The cursor position is divided by 44.1 before formatting, so 441000 becomes 10000.
            String samplesTime = TimeFormatter.formatTime((long) ((double) pos / 44.1));
            if (!TextUtils.equals(this.transport.timeText.getText(), samplesTime)) {
                this.transport.timeText.setText(samplesTime);
            }
        }

    }

    /**
     * Builds every flag from canEditAudio, isBusy and the project's own capabilities, so a null
     * project disables all project-bound buttons. Each view write is skipped when the view already
     * shows that state.
     */
    public final void updateToolbar() {
        boolean canEditAudio = this.canEditAudio();

        RMPrj project = currentProject();
        boolean canBounce = project != null && project.canPaste() && !isBusy();
        boolean canUndo = project != null && project.canUndo() && !isBusy();
        boolean canRedo = project != null && project.canRedo() && !isBusy();
        this.setEnabledIf(this.editTool.processBtn, canEditAudio);
        this.setEnabledIf(this.editTool.editBtn, canEditAudio);
        this.setEnabledIf(this.editTool.cutBtn, canEditAudio);
        this.setEnabledIf(this.editTool.deleteBtn, canEditAudio);

        this.setEnabledIf(this.editTool.copyBtn, canEditAudio);
        this.setEnabledIf(this.editTool.pasteBtn, canBounce);
        // Split and merge each query the project for their own capability instead of using
        // canEditAudio.
        this.setEnabledIf(this.editTool.splitBtn, currentProject() != null && currentProject().canSplit() && !isBusy());
        this.setEnabledIf(this.editTool.mergeBtn, currentProject() != null && currentProject().canMerge() && !isBusy());
        // In mode 3 the marker button is always enabled. In other modes it is enabled only when
        // the screen is not busy.
        this.setEnabledIf(this.editTool.markerBtn, !(this.currentMode() == 3 ? false : this.isBusy()));
        this.setEnabledIf(this.editTool.leftMuteBtn, canEditAudio);
        this.setEnabledIf(this.editTool.rightMuteBtn, canEditAudio);
        this.setEnabledIf(this.editTool.leftSimulatorBtn, canEditAudio);
        this.setEnabledIf(this.editTool.rightSimulatorBtn, canEditAudio);
        this.setEnabledIf(this.headerView.leftGroupBtn, !this.isBusy());
        this.setEnabledIf(this.headerView.rightGroupBtn, !this.isBusy());
        this.setEnabledIf(this.headerView.multiSelectBtn, !this.isBusy());

        // Keep the multi-select toggle's selected state in sync with the track view.
        View multiSelView = this.headerView.multiSelectBtn;
        boolean multiSelActive = this.mMTRecView.getbMutiSel();
        if (multiSelView != null && multiSelView.isSelected() != multiSelActive) {
            multiSelView.setSelected(multiSelActive);
        }

        boolean trackBusy = this.isTrackBusy();
        // The export button is enabled here and in updateHeaderEnabled under the same rule. Here
        // it is also dimmed to half alpha while the track view is busy.
        this.setEnabledIf(this.headerView.exportBtn, !trackBusy);
        float trackAlpha = trackBusy ? 0.5F : 1.0F;
        View busyExportView = this.headerView.exportBtn;
        // Alpha is compared with a small tolerance so that float rounding does not cause a rewrite
        // on every refresh.
        if (busyExportView != null && Math.abs(busyExportView.getAlpha() - trackAlpha) > 0.001F) {
            busyExportView.setAlpha(trackAlpha);
        }

        // Undo and redo keep their place in the layout but are hidden when unavailable.
        int undoVis = canUndo ? View.VISIBLE : View.INVISIBLE;

        int redoVis = canRedo ? View.VISIBLE : View.INVISIBLE;

        View transportUndo = this.transport.undoBtn;
        if (transportUndo != null && transportUndo.getVisibility() != undoVis) {
            transportUndo.setVisibility(undoVis);
        }
        View transportRedo = this.transport.redoBtn;
        if (transportRedo != null && transportRedo.getVisibility() != redoVis) {
            transportRedo.setVisibility(redoVis);
        }

        // The insert button is disabled and dimmed while busy.
        boolean addDisabled = this.isBusy();
        this.setEnabledIf(this.insertButton, !addDisabled);
        float addAlpha = addDisabled ? 0.5F : 1.0F;
        View addButton = this.insertButton;
        if (addButton != null && Math.abs(addButton.getAlpha() - addAlpha) > 0.001F) {
            addButton.setAlpha(addAlpha);
        }
    }

    /**
     * Derives every state from currentMode. Play is shown selected in modes 2 and 3, and record
     * only in mode 3.
     */
    public final void updateTransportButtons() {
        boolean showPlay = this.currentMode() == 2 || this.currentMode() == 3;
        View playBtn = this.transport.playBtn;
        if (playBtn != null && playBtn.isSelected() != showPlay) {
            playBtn.setSelected(showPlay);
        }

        boolean isRecording = this.currentMode() == 3;

        View recBtn = this.transport.recBtn;
        if (recBtn != null && recBtn.isSelected() != isRecording) {
            recBtn.setSelected(isRecording);
        }

        // While recording the rewind button is replaced by the stop button.
        boolean hideGoBack = this.currentMode() == 3;
        int goBackVis = hideGoBack ? View.INVISIBLE : View.VISIBLE;

        View backBtn = this.transport.backBtn;
        if (backBtn != null && backBtn.getVisibility() != goBackVis) {
            backBtn.setVisibility(goBackVis);
        }

        // Stop and rewind share a slot: exactly one of the two is visible at a time.
        int stopVis = hideGoBack ? View.VISIBLE : View.INVISIBLE;
        View stopBtn = this.transport.stopBtn;
        if (stopBtn != null && stopBtn.getVisibility() != stopVis) {
            stopBtn.setVisibility(stopVis);
        }
    }

    /**
     * With a project length of 1000 and the head at 1000, the head goes back to 0 and the view is
     * recentred. An empty project (length 0) is left alone. Playback is started afterwards
     * whenever a service is bound, whether or not a rewind happened.
     */
    public final void resetPlaybackIfAtEnd() {
        if (this.currentProject() != null && this.currentProject().getHeadCursorPos() >= this.currentProject().getPrjLen() && this.currentProject().getPrjLen() > 0L) {
            this.currentProject().setHeadCursorPos(0L);
            this.mMTRecView.setHeadCursorWithCenterModel(0L);
            this.mMTRecView.invalidateViews();
            this.updateTimeText(Boolean.FALSE);
        }

        if (this.recordService != null) {
            this.recordService.startPlayback();
        }

    }

    /**
     * Acts only after ActivityGuard.ensureRecordReady agrees. The freshly bumped stopToken goes
     * into the check object, so anything that bumps the token again later (onStop, or another
     * call) leaves the earlier check with a mismatching value.
     */
    public final void startRecordingAction() {
        if (ActivityGuard.ensureRecordReady(this, new TrackEventCallback(this, 0))) {
            long token = ++this.stopToken;
            if (this.recordService != null) {
                this.recordService.saveAndPrepare(new ActiveEditorCheck(this, token, 1), new EditCallbacks(this));
            }
        }
    }

    public final int currentMode() {
        // Read from the project manager's playState, which is separate from the service's playback
        // mode used in the sync methods.
        return EZAudioCutMTAPP.instance.projectManager.playState;
    }

    public final void resetRecordingState() {
        RecordServiceBinder binder = this.recordService;
        if (binder != null) {
            binder.resetRecording();
        }
    }

    /**
     * Also called from onDestroy after openSingleTrackEditor may already have unbound.
     */
    public final void unbindRecordService() {
        if (this.mRecordAutoSaveIndicator != null) {
            this.mRecordAutoSaveIndicator.setVisibility(View.GONE);
        }
        if (this.recordService != null) {
            // Callbacks are detached and the reference is dropped before the unbind, so later code
            // sees a null service.
            this.recordService.unbindCallback(this.callbacks);
            this.recordService = null;
        }

        if (this.recordServiceConnection != null) {
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound. That happens on a second call, and the catch turns it into a log line.
                this.unbindService(this.recordServiceConnection);
            } catch (RuntimeException e) {
                Log.e("NewStudio", "UnBind Play Service Failed!");
            }

        }
    }

    /** Unregisters actionBroadcastReceiver at most once. */
    public final void unregisterActionReceiver() {
        ActionReceiver receiver = actionBroadcastReceiver;
        // The field is cleared before unregistering, so a repeat call returns at the null check.
        actionBroadcastReceiver = null;
        if (receiver == null) return;
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.w("NewStudio", "Editor receiver was already unregistered", e);
        }
    }

    @Override
    public final void onFinished() {
        this.resetUi();
    }

    public final boolean canEditAudio() {
        RMPrj currentProject = this.currentProject();
        // Editing needs an open project whose active selection can be edited, and a screen that is
        // not busy.
        return currentProject != null && currentProject.canEditActive() && !this.isBusy();
    }

    public final boolean isBusy() {
        // Busy covers any of these: the track view operating or disabled, a recording flag on the
        // view, mode 3, or the project processing.
        return this.isTrackBusy() || this.mMTRecView.isInRecord || this.currentMode() == 3 || this.currentProject() != null && this.currentProject().isProcessing();
    }

    /**
     * Returns true after showing the stop-recording alert, and callers then abandon their action.
     */
    public final boolean checkRecordingBlocked() {
        if (this.currentMode() == 3 || this.mMTRecView.isInRecord) {
            DialogUtils.showAlert(this, this.getString(R.string.please_stop_rec), "");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles results of the single-track editor (2001), the audio import
     * screen (2002) and the export screen (2003).
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2001:
                if (this.currentProject() != null) {
                    // Whatever the result, any edit object left open by the single-track editor is
                    // closed first.
                    this.currentProject().endEditObj();
                }
                this.restoreTrackState();
                // The ST editor zoomed the shared project to its own view: the multi-track one is put back.
                this.mMTRecView.setPageRange(mtPageRange);
                this.mMTRecView.setPageBegin(mtPageBegin);

                Intent serviceIntent = new Intent(this, RMRecOutputService.class);
                try {
                    // Flag 1 is BIND_AUTO_CREATE. This rebinds the service released when the
                    // editor was opened.
                    this.bindService(serviceIntent, this.recordServiceConnection, 1);
                } catch (IllegalArgumentException e) {
                    Log.e("NewStudio", "Bind Play Service Failed!");
                }

                this.resetUi();
                if (this.mMTRecView != null) {
                    // One refresh is posted to run after the next layout pass, and a second runs
                    // 80 ms later through the handler.
                    this.mMTRecView.post(new DelayedRefreshRunnable(this, 1));
                }

                DelayedRefreshRunnable delayedRefresh = new DelayedRefreshRunnable(this, 0);
                this.handler.postDelayed(delayedRefresh, 80L);
                break;

            case 2002:
                // Only a RESULT_OK reply that carries data and a storage path goes on to insert.
                if (resultCode != -1 || data == null) break;

                String localPath = data.getStringExtra("storageName");
                String markName  = data.getStringExtra("markName");
                if (localPath == null) break;

                if (currentProject() == null) {
                    Toast.makeText(this, "Prj is not opend", Toast.LENGTH_SHORT).show();
                    return;
                }

                long start = currentProject().getHeadCursorPos();
                int trackIdx = currentProject().getActiveTrackIndex();
                // Inserts at the head cursor on the active track. A returned 0 is treated as
                // failure, and the method returns without a UI refresh or broadcast.
                long err = currentProject().addAudioToTrack(localPath, markName, trackIdx, start);
                if (err == 0L) {
                    DialogUtils.showAlert(this, getString(R.string.insert_audio_failed), null);
                    return;
                }

                resetUi();
                // Tells other screens that the project's clip changed.
                sendBroadcast(new Intent("Notice_Clip_Save_change"));
                break;

            case 2003:
                if (resultCode != -1 || data == null) break;
                // The returned delegate is kept so that onDestroy can tear it down.
                export = ExportDelegate.runExportRequest((ExportRequest) data.getSerializableExtra("exportInfo"), this);
                break;
        }
    }

    @Override
    public final void onBackPressed() {
        // While recording, back only shows the stop-recording alert.
        if (!this.checkRecordingBlocked()) {
            if (this.mSettingNavView != null && this.mSettingNavView.getVisibility() == View.VISIBLE) {
                // The settings stack is popped one level at a time, and the panel is hidden once
                // nothing is left to pop.
                if (!mSettingNavView.popView()) {
                    mSettingNavView.setVisibility(View.GONE);
                }
            } else {
                if (this.mFXSettingView != null && this.mFXSettingView.getVisibility() == View.VISIBLE) {
                    if (mFXSettingView != null) {
                        mFXSettingView.setVisibility(View.GONE);
                    }
                    // The mini pan is not refreshed while page refresh is locked, which is the
                    // case during a switch to the single-track editor.
                    if (!mMTRecView.pageRefreshLocked) {
                        mMTRecView.miniPan.refreshTracks();
                    }
                } else if (this.mMTRecView.isExpanded) {
                    this.mMTRecView.setExpanded(Boolean.FALSE);
                }

            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Taken before the new configuration is applied to the views.
        EditListener oldZoom = mMTRecView == null ? null : mMTRecView.ensureZoomModel();
        super.onConfigurationChanged(newConfig);

        // The token and old zoom go to a task run 48 ms later, once the new layout has had a
        // chance to be measured.
        long token = ++this.configToken;
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.requestLayout();
            content.invalidate();
        }

        if (this.mMTRecView == null) return;
        this.mMTRecView.requestLayout();
        this.mMTRecView.postDelayed(
                new DeferredTrackUpdateRunnable(this, token, oldZoom, 0),
                48L
        );
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used later to skip the new-project cursor setup when the screen is recreated.
        this.restored = savedInstanceState != null;
        setContentView(R.layout.activity_mt_edit);

        this.mRecordAutoSaveIndicator = this.findViewById(R.id.recordAutoSaveIndicatorID);
        this.headerView = this.findViewById(R.id.headViewID);
        this.mMTRecView = this.findViewById(R.id.trackControlID);
        this.vuLeft = this.findViewById(R.id.vuLeftID);
        this.vuRight = this.findViewById(R.id.vuRightID);
        this.editTool = this.findViewById(R.id.toolViewID);
        this.transport = this.findViewById(R.id.transportID);
        this.insertButton = (ImageButton) this.findViewById(R.id.insertID);
        this.mFxViewStub = this.findViewById(R.id.fxViewStubID);
        this.mSettingStub = this.findViewById(R.id.editSettingStubID);
        this.getSupportActionBar().hide();
        // Every button below gets an EditActionListener with its own action number. The listener
        // reads that number to choose the action, so the numbers must stay unique and match its
        // cases.
        insertButton.setOnClickListener(new EditActionListener(this, 22));

        Intent serviceIntent = new Intent(this, RMRecOutputService.class);
        try {
            // Flag 1 is BIND_AUTO_CREATE. A failed bind is only logged, and recordService stays
            // null until the connection reports in.
            this.bindService(serviceIntent, this.recordServiceConnection, 1);
        } catch (IllegalArgumentException e) {
            Log.e("NewStudio", "Bind Play Service Failed!");
        }

        // Register Receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.AUDIO_BECOMING_NOISY");
        filter.addAction("android.media.action.HDMI_AUDIO_PLUG");
        filter.addAction("android.intent.action.HEADSET_PLUG");
        filter.addAction("PRJEDIT_NEED_REFRSH_TOOLBAR");
        filter.addAction("TRACK_GAIN_OPERATE");
        filter.addAction("TRACK_FADE_OPERATE");
        filter.addAction("TRACK_PAN_STATUS_CHANGE");
        filter.addAction("TRACK_PAN_VOLUME_CHANGE");
        filter.addAction("TRACK_PAN_ADD_TRACK");
        filter.addAction("TRACK_PAN_DEL_TRACK");
        filter.addAction("MIC_MONITOR_STATUS_CHANGE");
        filter.addAction("MIC_GAIN_VALUE_CHANGE");
        filter.addAction("MIC_SIMULTOR_STATUS_CHANGE");
        filter.addAction("METRONOME_STATUS_CHANGE");
        filter.addAction("METRONOME_SPEED_CHANGE");
        filter.addAction("METRONOME_BEAT_CHANGE");
        filter.addAction("METRONOME_TYPE_CHANGE");
        filter.addAction("METRONOME_GAIN_CHANGE");
        filter.addAction("TRACK_MT_EFFECT_SETTING_CHANGE");
        filter.addAction("TRACK_SHOW_FX_VIEW");
        filter.addAction("TRACK_SHOW_MODE_CHANGE");
        filter.addAction("RECORDING_CHANGE_REC_TRACK_FAILED");
        this.actionBroadcastReceiver = new ActionReceiver(9, this);
        // From API 33 the receiver is registered as not exported, so only the app's own broadcasts
        // reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(this.actionBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.actionBroadcastReceiver, filter);
        }

        this.transport.playBtn.setOnClickListener(new EditActionListener(this, 0));
        this.transport.recBtn.setOnClickListener(new EditActionListener(this, 1));
        this.transport.backBtn.setOnClickListener(new EditActionListener(this, 2));
        this.transport.stopBtn.setOnClickListener(new EditActionListener(this, 3));
        this.transport.undoBtn.setOnClickListener(new EditActionListener(this, 4));
        this.transport.redoBtn.setOnClickListener(new EditActionListener(this, 5));
        this.mMTRecView.setOnOperateListener(new EditCallbacks(this));
        this.mMTRecView.setOnTrackDragListener(new EditCallbacks(this));

        if (headerView == null) {
            headerView = this.findViewById(R.id.headViewID);
        }
        int bgNormal = ContextCompat.getColor(this, R.color.clearColor);
        int bgPressed = ContextCompat.getColor(this, R.color.coloriOSBlue_Disable);
        headerView.leftGroupBtn.setOnClickListener(new ToggleOptionClickListener(this, bgPressed, bgNormal, 0));
        headerView.rightGroupBtn.setOnClickListener(new ToggleOptionClickListener(this, bgPressed, bgNormal, 1));
        headerView.multiSelectBtn.setOnClickListener(new ToggleOptionClickListener(this, bgPressed, bgNormal, 2));
        headerView.backBtn.setOnClickListener(new EditActionListener(this, 6));
        headerView.settingBtn.setOnClickListener(new EditActionListener(this, 7));
        headerView.exportBtn.setOnClickListener(new EditActionListener(this, 8));

        this.editTool.editBtn.setOnClickListener(new EditActionListener(this, 9));
        this.editTool.processBtn.setOnClickListener(new EditActionListener(this, 10));
        this.editTool.deleteBtn.setOnClickListener(new EditActionListener(this, 11));
        this.editTool.cutBtn.setOnClickListener(new EditActionListener(this, 12));
        this.editTool.copyBtn.setOnClickListener(new EditActionListener(this, 13));
        this.editTool.pasteBtn.setOnClickListener(new EditActionListener(this, 14));
        this.editTool.splitBtn.setOnClickListener(new EditActionListener(this, 15));
        this.editTool.mergeBtn.setOnClickListener(new EditActionListener(this, 16));
        this.editTool.markerBtn.setOnClickListener(new EditActionListener(this, 17));
        this.editTool.leftMuteBtn.setOnClickListener(new EditActionListener(this, 18));
        this.editTool.rightMuteBtn.setOnClickListener(new EditActionListener(this, 19));
        this.editTool.leftSimulatorBtn.setOnClickListener(new EditActionListener(this, 20));
        this.editTool.rightSimulatorBtn.setOnClickListener(new EditActionListener(this, 21));
    }

    @Override
    public final void onDestroy() {
        // The flags and tokens are set before any teardown, so callbacks still queued or running
        // see a dead screen and stale tokens.
        destroyed = true;
        destroyToken++;
        configToken++;
        ExportDelegate e = export;
        if (e != null) {
            // When no export ran, the delegate's static cleanup is still called for this activity.
            e.tearDown(this);
            export = null;
        } else {
            ExportDelegate.onActivityDestroyed(this);
        }
        RecordRecovery rr = recoveryHelper;
        if (rr != null) {
            rr.release();
            recoveryHelper = null;
        }
        MultiActionHandler session = multiActionHandler;
        if (session != null) {
            session.dismissDialog();
            multiActionHandler = null;
        }
        super.onDestroy();
        // Run after super.onDestroy. It drops posted tasks such as the delayed refresh, recovery
        // dispatch and import.
        handler.removeCallbacksAndMessages(null);
        unregisterActionReceiver();
        // The save dialog, if one is still held, is closed so that its window does not outlive the
        // activity.
        dismissSaveHud(hud);
        unbindRecordService();
        // Leaving the editor closes its project, so the clip list can open a clip again.
        if (isFinishing()) EZAudioCutMTAPP.instance.projectManager.closeProject();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        loadAudioOnCreate = savedInstanceState.getBoolean("loadAudioOnCreate", false);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("loadAudioOnCreate", loadAudioOnCreate);
    }

    @Override
    public final void onStop() {
        // Bumping here means a recording-preparation check started earlier no longer matches once
        // the screen stops.
        ++stopToken;
        super.onStop();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, on the first window focus, when views have sizes. The firstFocus flag keeps
        // later focus changes from repeating recovery or import.
        if (hasFocus && this.firstFocus) {
            resetUi();
            focusHandled = true;
            this.firstFocus = false;
            RMPrj prj = this.currentProject();
            if (prj == null) return;
            boolean singleEdit = prj.isNeedRecoverSTMode();
            RMAudioIndexInfo info = singleEdit ? prj.getFirstActiveObj() : null;
            // Pending single-track recovery is dispatched after 100 ms, but only for an active
            // object with non-negative track and object indices. It then returns, skipping record
            // recovery and import.
            if (singleEdit && info != null && info.nTrkIdx >= 0 && info.nObjIdx >= 0) {
                this.handler.postDelayed(new DispatchRunnable(this, 19, info), 100);
                return;
            }
            if (singleEdit) {
                Log.e("BelvaTecActivity",
                        "Unable to recover single-track edit: active object is missing");
            }

            if (recoveryHelper == null) {
                recoveryHelper = new RecordRecovery(this, false);
            }
            recoveryHelper.startRecovery();
            // Only a fresh, non-restored new project in mode 1 gets this. With a page range of
            // 2000, the head goes to 0 and the page begins at -1000, placing time zero at the
            // centre of the page.
            if (getIntent().getBooleanExtra("isNewPrj", false) && !restored && currentMode() == 1) {
                long prefix = prj.getPageRange();
                prj.setHeadCursorPos(0L);
                prj.setCurUnitPos(-prefix / 2L);
            }

            String localPath = getIntent().getStringExtra("filePath");
            String markName = getIntent().getStringExtra("markName");
            // The intent's file import runs 100 ms later, unless the saved state says it is
            // already loaded.
            if (localPath != null && !loadAudioOnCreate) {
                this.handler.postDelayed(new ImportTask(this, localPath, markName, 6), 100);
            }
        }

    }

    public final boolean isTrackBusy() {
        return this.mMTRecView.getInOperate() || this.mMTRecView.disabled;
    }

    public final void takeSnapshot(long token, LoadingDialog hud) {
        // Stale once onDestroy has bumped destroyToken, or once the screen is no longer alive.
        if (token != destroyToken || !isAlive()) {
            return;
        }
        NewTrackControl trackView = this.mMTRecView;
        final Bitmap bitmap;
        RM64UIScrollView scrollView = trackView.scrollView;
        // A negative offset is reset to 0 only for the snapshot.
        if (scrollView != null && !(scrollView.getContentOffsetXDip() >= 0.0)) {
            double currentOffset = trackView.scrollView.getContentOffsetXDip();
            trackView.timeLineDisplayPageBegin = 0L;
            trackView.scrollView.setSnapshotContentOffsetXDip(0.0);
            // The finally block restores the real offset and clears the page-begin override even
            // if the snapshot throws, so the live view is not left shifted.
            try {
                bitmap = ClipboardHelper.snapshot(trackView);
            } finally {
                trackView.scrollView.setSnapshotContentOffsetXDip(currentOffset);
                trackView.timeLineDisplayPageBegin = null;
            }
        } else {
            bitmap = ClipboardHelper.snapshot(trackView);
        }

        // With no project directory, the task gets a null cover file.
        final File coverFile = EZAudioCutMTAPP.instance.projectManager.hasProjectDir()
                ? new File(EZAudioCutMTAPP.instance.projectManager.getProjectDir(), "folder.jpg")
                : null;
        // The bitmap is written on a background job, which also receives the token and dialog so
        // it can finish the save.
        BackgroundJob.execute(null, new SaveCoverTask(this, bitmap, coverFile, token, hud, 2));
    }

    public final void dismissSaveHud(LoadingDialog hud) {
        if (hud != null) {
            try {
                // Dismissal can throw once the window is gone, and that failure is only logged.
                if (hud.isShowing()) {
                    hud.dismiss();
                }
            } catch (RuntimeException e) {
                Log.e("NewStudio", "Dismiss Save HUD Failed!", e);
            }

            // The field is cleared only when it still refers to this dialog, so a newer dialog
            // stored meanwhile is kept.
            if (this.hud == hud) {
                this.hud = null;
            }
        }

    }

    /**
     * Undoes the locks set by openSingleTrackEditor. The transition flag is cleared even when the
     * track view is gone, and the toolbar and header are refreshed only while the screen is alive.
     */
    public final void restoreTrackState() {
        transitionActive = false;
        NewTrackControl trackView = this.mMTRecView;
        if (trackView != null) {
            trackView.setPageRefreshLocked(false);
            this.mMTRecView.setEnabled(true);
            this.mMTRecView.setTransitionInteractionLocked(false);
        }

        if (this.isAlive()) {
            this.updateToolbar();
            this.updateHeaderEnabled();
        }

    }

    public final boolean isAlive() {
        // Checks the class's own destroyed flag as well as the framework's finishing and destroyed
        // states.
        return !this.destroyed && !this.isFinishing() && !this.isDestroyed();
    }

    /**
     * With a length of 1000 and a head of -50, the head becomes 0 and the view recentres on it. A
     * head at 400 is kept and the view is not moved. An empty project always recentres on 0.
     */
    public final void clampHead() {
        RMPrj prj = this.currentProject();
        if (prj != null && this.mMTRecView != null) {
            long duration = Math.max(0L, prj.getPrjLen());
            long beforeClamp = prj.getHeadCursorPos();
            long head = Math.max(0L, beforeClamp);
            head = duration != 0L && head < duration ? head : 0L;
            boolean recenter = duration == 0L || head != beforeClamp;
            if (head != beforeClamp) {
                prj.setHeadCursorPos(head);
            }

            this.mMTRecView.refreshViews();
            if (recenter) {
                this.mMTRecView.setHeadCursorWithCenterModel(head);
            }

        }
    }

    /**
     * Opens the audio import screen, optionally pre-filled with a file to insert.
     */
    public final void openImportAudio(String localPath, String markName, boolean rapidInsert) {
        Intent intent = new Intent();
        intent.setClass(this, ImportAudioActivity.class);
        // The path and mark name are passed only when rapidInsert is set. The reply comes back as
        // request 2002.
        if (rapidInsert) {
            intent.putExtra("RapidInsertLocalPath", localPath);
            intent.putExtra("RapidInsertMarkName", markName);
        }

        this.startActivityForResult(intent, 2002);
    }

    /**
     * Inflates the FX view on first use and shows it for the given track.
     */
    public final void showFxView(int track) {
        if (this.mFXSettingView == null) {
            // The stub can only be inflated once, so it is dropped after inflation and later calls
            // reuse the inflated view.
            this.mFXSettingView = (MainFxSettingView) mFxViewStub.inflate();
            this.mFxViewStub = null;
            this.mFXSettingView.closeButton.setOnClickListener(new EditActionListener(this, 24));
        }

        this.mFXSettingView.setTrack(track);
        this.mFXSettingView.setVisibility(View.VISIBLE);
    }


    /** The output mixer that plays the project. */
    public static RMStreamManager getPlayer() {
        // Reads the stream manager through the binder's static accessor, even when this screen
        // holds no bound service.
        return RecordServiceBinder.getStreamManager();
    }

    public final boolean isProcessing() {
        RMPrj project = currentProject();
        return project != null && project.isProcessing();
    }

    /** Pauses playback around a drag on the tracks. */
    public final void pausePlayback() {
        if (this.recordService != null) {
            this.recordService.suspendPlayback();
        }
    }

    public final void resumePlayback() {
        if (this.recordService != null) {
            this.recordService.resumeIfSuspended();
        }
    }

    /** Locks clip editing (while playing or recording) or releases it. */
    public final void setEditLocked(Boolean locked) {
        this.mMTRecView.setTransitionInteractionLocked(locked);
        this.updateToolbar();
        this.updateHeaderEnabled();
    }

    public final void onTrackAdded() {
        // The full track views and the mini pan are both rebuilt before the controls are
        // refreshed.
        this.mMTRecView.refreshViews();
        this.mMTRecView.miniPan.refreshTracks();
        this.resetUi();
    }

    /**
     * Ends the save started with {@code token}: the project is written, then the cover is taken
     * (takeSnapshot), which closes the dialog and the screen. A stale token is ignored.
     */
    public final void finishSave(long token, LoadingDialog dialog) {
        if (token != this.destroyToken || !isAlive()) {
            // On a stale token the busy flag is still cleared and the dialog closed, so no spinner
            // is left behind.
            this.saving = false;
            dismissSaveHud(dialog);
            return;
        }
        Boolean saved = EZAudioCutMTAPP.instance.projectManager.saveProject();
        // A null result from saveProject is treated as failure.
        if (saved == null || !saved) {
            this.saving = false;
            dismissSaveHud(dialog);
            Toast.makeText(this, R.string.save_clip_to_list_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // On success, other screens are notified of the clip change before the cover snapshot
        // begins.
        this.sendBroadcast(new Intent("Notice_Clip_Save_change"));
        takeSnapshot(token, dialog);
    }
}
