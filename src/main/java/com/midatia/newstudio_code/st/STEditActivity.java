/*
 * Runs the single-track editing screen for the app's current project. onCreate enters single-track
 * mode, binds the record/playback service and wires each header, tool and transport button to a
 * numbered listener. On the first window focus it picks the track, then restores or fits the
 * viewport. The project manager's shared play state (values 1, 2 and 3) and the track control's
 * operate and record flags feed updateToolEnabled and updateTransportSelection, which run again
 * after edits and transport changes. The counters stopToken, configChanges and layoutRequest
 * number requests, and each deferred task is handed the value current when it was posted; onStop
 * and onDestroy advance these counters too.
 */
package com.midatia.newstudio_code.st;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;



import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.ChoiceDialogBuilder;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.Finishable;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecovery;
import com.midatia.ezaudiocut_mt_android.ui.common.EditListener;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVUMeter;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActionReceiver;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.BannerBaseProjectOptActivity;
import com.midatia.newstudio_code.st.fx.STFxSettingView;

import recorder.service.RecordServiceBinder;

import app.util.DensityUtil;

import app.share.DialogUtils;
import app.share.ActivityGuard;

import java.util.Date;

import app.anim.AnimatedItemHolder;

import app.belvatec.DeferredTrackUpdateRunnable;
import app.belvatec.ServiceConnectionHandler;

import app.util.TimeFormatter;

import app.melmeno.EditExitCallback;
import app.melmeno.UiMessageHandler;
import bravinix.ViewportRestoreRunnable;
import app.melmeno.WaveformHost;

import app.audio.processing.BpmDetector;
import app.audio.processing.ClipProcessDelegate;
import app.audio.processing.NoiseProfileStore;

import app.editor.EditActivityCallbacks;
import app.editor.EditActionClickListener;
import app.editor.EditCallbackListener;
import app.editor.EditDeferredAction;
import app.editor.EditMenuClickListener;
import app.editor.TrackTimerTask;

import app.audio.task.ExportDelegate;

import app.audio.model.ExportRequest;

import app.ui.MultiActionHandler;

import editor.ActiveEditorCheck;

import app.dialog.ChoiceDialog;

/**
 * Implements Finishable: onFinished refits the page range to the project and then runs the full
 * post-edit refresh.
 */
public class STEditActivity extends BannerBaseProjectOptActivity implements Finishable {
   public static final int BASE_FLAGS = 0;
   public NewSTHeaderView headerView;
   public RMVUMeter vuLeft;
   public RMVUMeter vuRight;
   public NewSTTrackControl trackControl;
   public NewSTToolView toolView;
   public NewSTTransportView transportView;
   public ViewStub fxViewStub;
   public STFxSettingView fxSettingView;
   public boolean firstFocus = true;
   /**
    * Stays -1 until the first window focus, when it is read from the intent extra "nEditTrack",
    * which defaults to 0.
    */
   public int trackIndex = -1;
   /**
    * Read from "nProceeType" on first focus. A value above 0 opens the process menu once, after
    * which the field is set back to -1.
    */
   public int procType = -1;
   public boolean suppressed = false;
   public boolean skipped = false;
   /**
    * Stops stopThenRun from starting again while a stop is still in progress. Only the path
    * without a service clears it here.
    */
   public boolean busy;
   /**
    * Bound to the main looper, so its UiMessageHandler runs on the UI thread. onDestroy removes
    * every pending message.
    */
   public final Handler uiHandler = new Handler(Looper.getMainLooper(), new UiMessageHandler(2, this));
   public boolean destroyed = false;
   /**
    * Advanced on each configuration change and in onDestroy. Its value at the time of posting goes
    * to DeferredTrackUpdateRunnable.
    */
   public long configChanges = 0L;
   /**
    * Advanced by scheduleLayoutRefresh and onDestroy. Its value at the time of posting goes to
    * ViewportRestoreRunnable.
    */
   public long layoutRequest = 0L;
   public final EditActivityCallbacks activityCallbacks = new EditActivityCallbacks(this, 1);
   public RecordServiceBinder recordService;
   public ServiceConnectionHandler serviceConnection = new ServiceConnectionHandler(5, this);
   public ExportDelegate exportDelegate;
   /**
    * Advanced by stopThenRun, requestRecordAccess and onStop. requestRecordAccess passes its new
    * value to ActiveEditorCheck.
    */
   public long stopToken;
   public View recordAutoSaveIndicator;
   public RecordRecovery recordRecovery;
   /**
    * Snapshot of page begin, page range and head cursor, in the project's position units.
    * viewportValid is true only when the saved range was above zero.
    */
   public long viewportPageBegin;
   public long viewportPageRange;
   public long viewportHeadCursor;
   public boolean viewportValid;
   /**
    * Set only when onCreate restored a valid snapshot. The first focus uses it to push the
    * snapshot back into the project, then clears it.
    */
   public boolean viewportPending;
   /**
    * While true, scheduleLayoutRefresh and onSaveInstanceState keep the saved snapshot instead of
    * reading the project's live positions. Result 7200 clears it.
    */
   public boolean profileWorkflowActive;
   public ActionReceiver actionReceiver;
   public final Handler delayHandler = new Handler(Looper.getMainLooper());
   /**
    * True when the activity was recreated from saved state. This stops zoomToFit from replacing
    * the user's view on first focus.
    */
   public boolean restored;
   public Date lastDate;
   public long lastTime;
   public MultiActionHandler actionHandler;
   public ChoiceDialog choiceView;
   /**
    * Saved in the instance state, so the process menu requested by the intent opens only once
    * across recreations.
    */
   public boolean processMenuLaunchConsumed;
   public AnimatedItemHolder animatedHolder;
   public boolean interactionReady;
   public boolean needRefresh;

   /**
    * Returns null when the project manager has no current project. Otherwise returns that
    * project's stream manager.
    */
   public static RMStreamManager currentStreamManager() {
      RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
      return prj == null ? null : prj.getStreamManager();
   }

   /**
    * Does nothing while the waveform delegate reports that it is locked. The time text is drawn
    * with jitter (true), unlike the other refreshes.
    */
   public static void centerHeadCursor(STEditActivity activity) {
      WaveformHost wavJni = activity.trackControl.trackWavView.delegate;
      if (wavJni != null && wavJni.isLocked()) {
         return;
      }

      long newPos = activity.getProject().getHeadCursorPos();
      activity.trackControl.setHeadCursorWithCenterModel(newPos);
      activity.updateTimeText(true);
   }

   /**
    * Brings the transport back in line with the play state, except while the track control is
    * mid-operation or the state is 1. State 2 resets recording and state 3 stops recording. Both
    * then refresh button selection and enabled state.
    */
   public final void syncToolbarState() {
      if (this.trackControl.getInOperate()) {
         return;
      }
      if (this.getTransportMode() == 1) {
         return;
      }
      if (this.getTransportMode() == 2) {
         this.resetRecordingState();
      } else if (this.getTransportMode() == 3) {
         this.stopRecordingAndRefresh();
      }
      this.updateTransportSelection();
      this.updateToolEnabled();
   }

   /**
    * Removes the pending relayout task before posting it again, so repeated edits leave one
    * relayout 10 ms later instead of a queue. After that it rebuilds the cache model, invalidates,
    * and updates tools, transport and time.
    */
   public final void refreshAfterEdit() {
      NewSTTrackControl control = this.trackControl;
      Handler relayoutHandler = control.delayHandler;
      TrackTimerTask relayout = control.delayRunnable;
      relayoutHandler.removeCallbacks(relayout);
      control.trackWavView.requestLayout();
      relayoutHandler.postDelayed(relayout, 10L);
      this.trackControl.refreshCacheModel();
      this.trackControl.invalidateViews();
      this.updateToolEnabled();
      this.updateTransportSelection();
      this.updateTimeText(false);
   }

   /**
    * Ignored while busy. With a bound service, op goes into the EditExitCallback for the record
    * request, and busy is not cleared on this path. Without a service, the toolbar is synced, busy
    * is cleared and op runs at once, but only if the activity is still alive.
    */
   public final void stopThenRun(Runnable op) {
      if (this.busy) {
         return;
      }

      this.busy = true;
      ++this.stopToken;
      if (this.recordService != null) {
         this.recordService.requestRecord(false, true, new EditExitCallback(this, op, 1));
      } else {
         this.syncToolbarState();
         this.busy = false;
         if (this.isAlive()) {
            op.run();
         }
      }
   }

   /**
    * Fits the page to the project and puts position 0 in the middle. The range is the project
    * length capped at 882000, but never below the view width in dp times 144. For example, 360 dp
    * gives a floor of 51840. A 1,000,000 length gives max(51840, 882000) = 882000, while a 10000
    * length gives 51840.
    */
   public final void zoomToFit() {
      RMPrj mgr = this.getProject();
      if (mgr == null) {
         return;
      }
      int w = this.trackControl.getWidth();
      long pageRange = mgr.getPrjLen();
      long maxRange = 882000L;
      long newRange = Math.max(DensityUtil.pxToDipInt(w, this) * 144L, Math.min(pageRange, maxRange));
      this.trackControl.setPageRange(newRange);
      mgr.setHeadCursorPos(0L);
      // Page begin is set to minus half the range, so the head cursor at 0 sits in the centre of
      // the page.
      mgr.setCurUnitPos(-newRange / 2L);
   }

   public final void scheduleLayoutRefresh() {
      // The counter advances before the null check, so even an early return changes the current
      // token.
      long token = ++this.layoutRequest;
      if (this.trackControl == null) {
         return;
      }

      RMPrj mgr = this.getProject();
      // Uses the saved snapshot only when it is valid and the profile workflow is active.
      // Otherwise it reads the live project values, or 0 if there is no project.
      boolean hasViewport = this.viewportValid && this.profileWorkflowActive;
      long pageBegin = hasViewport ? this.viewportPageBegin : (mgr == null ? 0L : mgr.getCurUnitPos());
      long pageRange = hasViewport ? this.viewportPageRange : (mgr == null ? 0L : mgr.getPageRange());
      long headCursor = hasViewport ? this.viewportHeadCursor : (mgr == null ? 0L : mgr.getHeadCursorPos());

      View root = this.findViewById(android.R.id.content);
      if (root != null) {
         root.requestLayout();
         root.invalidate();
      }
      this.trackControl.requestLayout();
      // Posted 48 ms later with this call's token, after the requested layout passes have had a
      // chance to run.
      this.trackControl.postDelayed(new ViewportRestoreRunnable(this, token, pageRange, pageBegin, headCursor, 1), 48L);
   }

   public final void setFxPanelVisible(boolean visible) {
      if (visible) {
         if (this.fxSettingView == null) {
            // A ViewStub can be inflated only once, so the stub reference is dropped and the
            // listeners are wired only on this first show.
            this.fxSettingView = (STFxSettingView)this.fxViewStub.inflate();
            this.fxViewStub = null;
            this.fxSettingView.closeButton.setOnClickListener(new EditActionClickListener(this, 21));
            this.fxSettingView.pitchView.setDelegate(new EditActivityCallbacks(this, 0));
         }
         this.fxSettingView.setVisibility(View.VISIBLE);
      } else if (this.fxSettingView != null) {
         this.fxSettingView.setVisibility(View.GONE);
         // Hiding the panel resets the pitch view to page 0, item 0, so it reopens on its first
         // entry.
         STFilterDialogPage2View pitchView = this.fxSettingView.pitchView;
         pitchView.pageIndex = 0;
         pitchView.itemIndex = 0;
         pitchView.refreshSelection();
      }

   }

   /**
    * Rewinds only when the head is at or past a positive project end. For example, end 88200 with
    * head 88200 goes back to 0, while an end of 0 never rewinds. Playback is then started on the
    * service in either case.
    */
   public final void rewindIfAtEnd() {
      if (this.getProject() != null && this.getProject().getHeadCursorPos() >= this.getProject().getPrjEnd() && this.getProject().getPrjEnd() > 0L) {
         this.getProject().setHeadCursorPos(0L);
         this.trackControl.setHeadCursorWithCenterModel(0L);
         this.trackControl.invalidateViews();
         this.updateTimeText(false);
      }

      if (this.recordService != null) {
         this.recordService.startPlayback();
      }

   }

   public final void requestRecordAccess() {
      // Continues only if ActivityGuard reports the recorder ready. The token taken here lets
      // ActiveEditorCheck tell whether a later stop or request came after it.
      if (ActivityGuard.ensureRecordReady(this, new EditCallbackListener(this, 2))) {
         long token = ++this.stopToken;
         if (this.recordService != null) {
            this.recordService.saveAndPrepare(new ActiveEditorCheck(this, token, 3), new EditActivityCallbacks(this, 7));
         }
      }
   }

   /**
    * The play state is shared through the project manager, not owned by this activity. The rest of
    * the class treats 3 as recording.
    */
   public final int getTransportMode() {
      return EZAudioCutMTAPP.instance.projectManager.playState;
   }

   public final void resetRecordingState() {
      if (this.recordService != null) {
         this.recordService.resetRecording();
      }
   }

   public final void stopRecordingAndRefresh() {
      if (this.recordService != null) {
         // Passes no callback, unlike stopThenRun. The UI is then taken out of record mode,
         // refreshed, and both VU meters are set to zero.
         this.recordService.requestRecord(false, false, null);
      }

      this.trackControl.setInRecord(false);
      this.refreshAfterEdit();
      this.vuLeft.setPcm((short) 0);
      this.vuRight.setPcm((short) 0);
   }

   /**
    * Each reference is nulled after it is released, so a second call skips both steps.
    */
   public final void releaseResources() {
      if (this.recordAutoSaveIndicator != null) {
         this.recordAutoSaveIndicator.setVisibility(View.GONE);
      }

      if (this.recordService != null) {
         this.recordService.unbindCallback(this.activityCallbacks);
         this.recordService = null;
      }

      if (this.serviceConnection != null) {
         try {
            // unbindService throws when the connection is not bound. That failure is logged
            // instead of being allowed to crash the teardown.
            this.unbindService(this.serviceConnection);
         } catch (RuntimeException e) {
            Log.e("NewStudio", "UnBind Play Service Failed!");
         }

         this.serviceConnection = null;
      }

   }

   @Override
   public final void onFinished() {
      this.zoomToFit();
      this.refreshAfterEdit();
   }

   @Override
   public final void finish() {
      // Stores the noise profile to the project directory before finishing. The null check on
      // trackControl covers the case where onCreate's failure path calls this before the layout is
      // set.
      NoiseProfileStore.store(EZAudioCutMTAPP.instance.projectManager.getProjectDir());
      if (this.trackControl != null) {
         this.trackControl.releaseState();
      }

      super.finish();
   }

   public final boolean canEditAudio() {
      RMPrj mgr = this.getProject();
      // Also requires a project length above 1764. At the 44.1 units per ms used by
      // updateTimeText, that is 40 ms, so a 1764-long clip cannot be processed but a 1765-long one
      // can.
      return mgr != null && mgr.getPrjLen() > 1764L && !this.isInputLocked();
   }

   public final boolean canExport() {
      RMPrj mgr = this.getProject();
      // While recording, export is allowed whenever a project exists, without checking the
      // selection.
      if (isRecordingOrPlaying() && mgr != null) {
         return true;
      }

      if (!this.isTrackOperating() && mgr != null) {
         RMRange range = mgr.getSelRange();
         // Otherwise the track must be idle and the selection non-empty. For example, begin 1000
         // and end 1000 gives 0, which is not allowed.
         return range.selEnd - range.selBegin > 0L;
      }

      return false;
   }

   public final void saveViewport(RMPrj mgr) {
      this.viewportPageBegin = mgr.getCurUnitPos();
      this.viewportPageRange = mgr.getPageRange();
      this.viewportHeadCursor = mgr.getHeadCursorPos();
      // A zero or negative page range marks the snapshot invalid, so it is neither written out nor
      // restored.
      this.viewportValid = this.viewportPageRange > 0L;
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      switch (requestCode) {
         case 2001:
            // -1 is RESULT_OK. A missing Intent skips the export.
            if (resultCode == -1 && data != null) {
               ExportRequest info;
               // From API 33 the typed getSerializableExtra overload is used. Older versions fall
               // back to the cast.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                  info = data.getSerializableExtra("exportInfo", ExportRequest.class);
               } else {
                  info = (ExportRequest)data.getSerializableExtra("exportInfo");
               }

               this.exportDelegate = ExportDelegate.runExportRequest(info, this);
            }
            break;
         case 7200:
            // The refresh reads profileWorkflowActive immediately, so it still uses the saved
            // snapshot before the flag is cleared on the next line.
            this.scheduleLayoutRefresh();
            this.profileWorkflowActive = false;
      }

   }

   @Override
   public final void onBackPressed() {
      // This override never calls super, so Back never closes the screen from here. While
      // recording it shows an alert. Otherwise it closes the animated overlay and the FX panel if
      // they are showing.
      if (this.isRecordingOrPlaying()) {
         DialogUtils.showAlert(this, this.getString(R.string.please_stop_rec), "");
      } else {
         if (this.animatedHolder != null) {
            this.animatedHolder.dismiss();
            this.animatedHolder = null;
         }

         if (this.fxSettingView != null && this.fxSettingView.getVisibility() == View.VISIBLE) {
            this.setFxPanelVisible(false);
         }

      }
   }

   @Override
   public final void onConfigurationChanged(Configuration newConfig) {
      // The view model is captured before super applies the new configuration, so the deferred
      // update gets the layout state from before the change.
      EditListener oldState = this.trackControl == null ? null : this.trackControl.createViewModel();
      super.onConfigurationChanged(newConfig);
      long token = ++this.configChanges;
      
      View root = this.findViewById(android.R.id.content);
      if (root != null) {
         root.requestLayout();
         root.invalidate();
      }

      if (this.trackControl == null) {
         return;
      }

      this.trackControl.requestLayout();
      // Runs after 48 ms with this change's token and the old state. The token lets the task
      // detect that a newer change has arrived.
      this.trackControl.postDelayed(new DeferredTrackUpdateRunnable(this, token, oldState, 1), 48L);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      RMPrj mgr = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
      // Proceeds only with a current project that is already in single-track mode or can enter it.
      // With "recover_edit_obj" set, recoverEditObj must succeed; otherwise beginEditObj must
      // return a non-zero value.
      boolean ok = mgr != null && (mgr.isStMode() != 0 || (this.getIntent().getBooleanExtra("recover_edit_obj", false) ? mgr.recoverEditObj() : mgr.beginEditObj() != 0));
      if (!ok) {
         Log.e("STEditActivity", "Unable to enter single-track project mode");
         // 0 is RESULT_CANCELED. finish still stores the noise profile on this path.
         this.setResult(0);
         this.finish();
      } else {
         this.restored = savedInstanceState != null;
         this.processMenuLaunchConsumed = savedInstanceState != null && savedInstanceState.getBoolean("process_menu_launch_consumed", false);
         // The snapshot is restored only if it was saved as valid. viewportPending defers applying
         // it until the first window focus, when the views exist.
         if (savedInstanceState != null && savedInstanceState.getBoolean("au_st_viewport_valid", false)) {
            this.viewportValid = true;
            this.viewportPending = true;
            this.viewportPageBegin = savedInstanceState.getLong("au_st_viewport_page_begin");
            this.viewportPageRange = savedInstanceState.getLong("au_st_viewport_page_range");
            this.viewportHeadCursor = savedInstanceState.getLong("au_st_viewport_head_cursor");
            this.profileWorkflowActive = savedInstanceState.getBoolean("au_st_profile_workflow_active", false);
         }

         this.getSupportActionBar().hide();
         this.getWindow().getDecorView().setSystemUiVisibility(2048);
         // BIND_AUTO_CREATE starts the service if needed. recordService stays null until the
         // connection handler supplies it, and the methods that use it check for null.
         this.bindService(new Intent(this, RMRecOutputService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
         this.setContentView(R.layout.activity_st_edit);
         this.recordAutoSaveIndicator = this.findViewById(R.id.recordAutoSaveIndicatorID);
         this.headerView = (NewSTHeaderView)this.findViewById(R.id.headerID);
         this.trackControl = (NewSTTrackControl)this.findViewById(R.id.trackViewID);
         this.vuLeft = (RMVUMeter)this.findViewById(R.id.vuLeftID);
         this.vuRight = (RMVUMeter)this.findViewById(R.id.vuRightID);
         this.toolView = (NewSTToolView)this.findViewById(R.id.toolViewID);
         this.transportView = (NewSTTransportView)this.findViewById(R.id.transportID);
         this.fxViewStub = (ViewStub)this.findViewById(R.id.fxViewStubID);
         // Each listener code chooses the action in EditActionClickListener: 19 and 20 for the
         // header, 0 to 9 for the tools, and 10 to 17 for the transport. Codes 18 and 21 are used
         // by the process menu and the FX panel.
         this.headerView.backButton.setOnClickListener(new EditActionClickListener(this, 19));
         this.headerView.exportButton.setOnClickListener(new EditActionClickListener(this, 20));
         this.toolView.filterButton.setOnClickListener(new EditActionClickListener(this, 0));
         this.toolView.processButton.setOnClickListener(new EditActionClickListener(this, 1));
         this.toolView.cutButton.setOnClickListener(new EditActionClickListener(this, 2));
         this.toolView.copyButton.setOnClickListener(new EditActionClickListener(this, 3));
         this.toolView.pasteButton.setOnClickListener(new EditActionClickListener(this, 4));
         this.toolView.markerButton.setOnClickListener(new EditActionClickListener(this, 5));
         this.toolView.leftMuteButton.setOnClickListener(new EditActionClickListener(this, 6));
         this.toolView.rightMuteButton.setOnClickListener(new EditActionClickListener(this, 7));
         this.toolView.llSimulatorButton.setOnClickListener(new EditActionClickListener(this, 8));
         this.toolView.rrSimulatorButton.setOnClickListener(new EditActionClickListener(this, 9));
         // Two callback objects, codes 2 and 3, handle the track view's general events and its
         // drag events.
         this.trackControl.setDelegate(new EditActivityCallbacks(this, 2));
         this.trackControl.setDragDelegate(new EditActivityCallbacks(this, 3));
         this.transportView.playButton.setOnClickListener(new EditActionClickListener(this, 13));
         this.transportView.stopButton.setOnClickListener(new EditActionClickListener(this, 11));
         this.transportView.backButton.setOnClickListener(new EditActionClickListener(this, 12));
         this.transportView.recButton.setOnClickListener(new EditActionClickListener(this, 10));
         this.transportView.undoButton.setOnClickListener(new EditActionClickListener(this, 14));
         this.transportView.redoButton.setOnClickListener(new EditActionClickListener(this, 15));
         this.transportView.selBeginButton.setOnClickListener(new EditActionClickListener(this, 16));
         this.transportView.selEndButton.setOnClickListener(new EditActionClickListener(this, 17));
         // The first pass at enabled and selected states runs before any service is bound or track
         // is chosen.
         this.updateToolEnabled();
         this.updateTransportSelection();
         this.updateTimeText(false);
         IntentFilter filter = new IntentFilter();
         filter.addAction("PRJEDIT_ST_NEED_REFRSH_TOOLBAR");
         filter.addAction("TRACK_ST_GAIN_OPERATE");
         filter.addAction("TRACK_ST_FADE_OPERATE");
         filter.addAction("TRACK_ST_MAP_VIEW_NEED_REFRESH");
         filter.addAction("TRACK_ST_VP_ADJUST_OPERATE");
         filter.addAction("TRACK_ST_GLOBAL_FX_CHANGE_OPERATE");
         filter.addAction("TRACK_ST_EFFECT_SETTING_CHANGE");
         filter.addAction("com.midatia.ezaudiocut.PROFILE_NR_REPLACED");
         this.actionReceiver = new ActionReceiver(12, this);
         // On API 33 and later, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this
         // app. Older versions use the overload without flags.
         if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(this.actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
         } else {
            this.registerReceiver(this.actionReceiver, filter);
         }

      }
   }

   @Override
   public final void onDestroy() {
      // Advancing both counters here makes any token already handed to a pending deferred task
      // differ from the current count.
      this.destroyed = true;
      ++this.configChanges;
      ++this.layoutRequest;
      BpmDetector.notifyActivityDestroyed(this);
      ClipProcessDelegate.cancelForDestroyedActivity(this);
      // Tears down an export this activity started. If there is none, ExportDelegate is still told
      // that this activity is gone.
      if (this.exportDelegate != null) {
         this.exportDelegate.tearDown(this);
         this.exportDelegate = null;
      } else {
         ExportDelegate.onActivityDestroyed(this);
      }

      if (this.recordRecovery != null) {
         this.recordRecovery.release();
         this.recordRecovery = null;
      }

      if (this.actionHandler != null) {
         this.actionHandler.dismissDialog();
         this.actionHandler = null;
      }

      super.onDestroy();
      // Messages and callbacks are removed after super.onDestroy, so nothing posted earlier runs
      // against the torn-down views.
      this.uiHandler.removeCallbacksAndMessages(null);
      this.delayHandler.removeCallbacksAndMessages(null);
      ActionReceiver rcv = this.actionReceiver;
      // The field is cleared before unregistering. A receiver that is already unregistered throws
      // IllegalArgumentException, which is only logged.
      this.actionReceiver = null;
      if (rcv != null) {
         try {
            this.unregisterReceiver(rcv);
         } catch (IllegalArgumentException e) {
            Log.w("STEditActivity", "Editor receiver was already unregistered", e);
         }
      }

      if (this.animatedHolder != null) {
         this.animatedHolder.dismiss();
         this.animatedHolder = null;
      }

      if (this.trackControl != null) {
         // finish also calls releaseState, so on a normal exit it can run twice.
         this.trackControl.releaseState();
      }

      // Unbinds the service and removes the activity callbacks last, after the other cleanup
      // above.
      this.releaseResources();
   }

   @Override
   public final void onSaveInstanceState(Bundle outState) {
      outState.putBoolean("process_menu_launch_consumed", this.processMenuLaunchConsumed);
      RMPrj mgr = this.getProject();
      // The snapshot is refreshed from the project unless the profile workflow already holds a
      // valid one. That saved one is then kept.
      if (mgr != null && (!this.profileWorkflowActive || !this.viewportValid)) {
         this.saveViewport(mgr);
      }

      outState.putBoolean("au_st_viewport_valid", this.viewportValid);
      if (this.viewportValid) {
         outState.putLong("au_st_viewport_page_begin", this.viewportPageBegin);
         outState.putLong("au_st_viewport_page_range", this.viewportPageRange);
         outState.putLong("au_st_viewport_head_cursor", this.viewportHeadCursor);
      }

      outState.putBoolean("au_st_profile_workflow_active", this.profileWorkflowActive);
      super.onSaveInstanceState(outState);
   }

   @Override
   public final void onStop() {
      // Advancing the token on stop sets any outstanding record request apart from the current
      // count.
      ++this.stopToken;
      super.onStop();
   }

   @Override
   public final void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // Runs only on the first focus gain. Later focus changes only call super.
      if (hasFocus && this.firstFocus) {
         boolean restoredViewport = false;
         if (this.viewportPending) {
            RMPrj mgr = this.getProject();
            // The snapshot is applied only if it is valid and has a positive range. Range is set
            // before page begin and head cursor.
            if (this.viewportValid && mgr != null && this.viewportPageRange > 0L) {
               mgr.setPageRange(this.viewportPageRange);
               mgr.setCurUnitPos(this.viewportPageBegin);
               mgr.setHeadCursorPos(this.viewportHeadCursor);
               restoredViewport = true;
            }
         }

         this.viewportPending = false;
         this.trackIndex = this.getIntent().getIntExtra("nEditTrack", 0);
         this.procType = this.getIntent().getIntExtra("nProceeType", -1);
         this.trackControl.setTrack(this.trackIndex);
         this.trackControl.setInteractionReady(false);
         // Fits the view only on a fresh start, with no restored snapshot and a play state of 1. A
         // restored or active session keeps its positions.
         if (!restoredViewport && !this.restored && this.getTransportMode() == 1) {
            this.zoomToFit();
         }

         // The first deferred action runs 80 ms later. firstFocus is cleared at once, so a quick
         // refocus cannot run this block twice.
         this.delayHandler.postDelayed(new EditDeferredAction(this, 2), 80L);
         this.firstFocus = false;
         // Launch the process menu requested by the intent only once.
         if (this.procType > 0 && !this.processMenuLaunchConsumed) {
            this.processMenuLaunchConsumed = true;
            this.procType = -1;
            // The extra is also removed from the intent, so the request cannot fire again from a
            // later read of the intent.
            this.getIntent().removeExtra("nProceeType");
            // Posted after 200 ms, later than the 80 ms action above, so the menu opens after that
            // setup step.
            this.delayHandler.postDelayed(new EditDeferredAction(this, 3), 200L);
         }
      }

   }

   public final boolean isInputLocked() {
      // Locked while the track operates or records, or while the project reports that it is
      // processing. With no project and no track activity, it is unlocked.
      if (!this.isTrackOperating() && !this.isRecordingOrPlaying()) {
         RMPrj mgr = this.getProject();
         return mgr != null && mgr.isProcessing();
      }
      return true;
   }

   public final void suspendPlayback() {
      // Both service calls do nothing while no service is bound.
      if (this.recordService != null) {
         this.recordService.suspendPlayback();
      }
   }

   public final void resumePlayback() {
      if (this.recordService != null) {
         this.recordService.resumeIfSuspended();
      }
   }

   public final void updateToolEnabled() {
      // Recomputes every button from the current state. Editing tools need unlocked input plus a
      // project check, and the four channel tools need canEditAudio.
      this.toolView.filterButton.setEnabled(!this.isInputLocked());
      this.toolView.processButton.setEnabled(this.canEditAudio());
      RMPrj cutPrj = this.getProject();
      this.toolView.cutButton.setEnabled(!this.isInputLocked() && cutPrj != null && cutPrj.canCutRange());
      RMPrj copyPrj = this.getProject();
      this.toolView.copyButton.setEnabled(!this.isInputLocked() && copyPrj != null && copyPrj.canCopy());
      RMPrj pastePrj = this.getProject();
      this.toolView.pasteButton.setEnabled(!this.isInputLocked() && pastePrj != null && pastePrj.canPaste());
      this.toolView.leftMuteButton.setEnabled(this.canEditAudio());
      this.toolView.rightMuteButton.setEnabled(this.canEditAudio());
      this.toolView.llSimulatorButton.setEnabled(this.canEditAudio());
      this.toolView.rrSimulatorButton.setEnabled(this.canEditAudio());
      this.headerView.exportButton.setEnabled(this.canExport());
      // A disabled export or back button is also dimmed to 0.5 alpha.
      float computedAlpha = this.canExport() ? 1.0F : 0.5F;
      this.headerView.exportButton.setAlpha(computedAlpha);
      computedAlpha = !this.isTrackOperating() ? 1.0F : 0.5F;
      this.headerView.backButton.setEnabled(!this.isTrackOperating());
      this.headerView.backButton.setAlpha(computedAlpha);
      this.transportView.selBeginButton.setEnabled(!this.isInputLocked());
      this.transportView.selEndButton.setEnabled(!this.isInputLocked());
      RMPrj historyPrj = this.getProject();
      // The alpha is worked out first, and enabled is derived from it. Alpha 1.0 means the history
      // step is available.
      float historyAlpha = !this.isInputLocked() && historyPrj != null && historyPrj.canUndo() ? 1.0F : 0.5F;
      boolean historyEnabled = historyAlpha == 1.0F;
      this.transportView.undoButton.setEnabled(historyEnabled);
      this.transportView.undoButton.setAlpha(historyAlpha);
      historyPrj = this.getProject();
      historyAlpha = !this.isInputLocked() && historyPrj != null && historyPrj.canRedo() ? 1.0F : 0.5F;
      historyEnabled = historyAlpha == 1.0F;
      this.transportView.redoButton.setEnabled(historyEnabled);
      this.transportView.redoButton.setEnabled(historyEnabled);
      this.transportView.redoButton.setAlpha(historyAlpha);
      // Recording overrides the selection buttons' earlier enabled state. These are set last, so
      // the record flag wins.
      historyAlpha = this.trackControl.inRecord ? 0.5F : 1.0F;
      this.transportView.selBeginButton.setEnabled(!this.trackControl.inRecord);
      this.transportView.selBeginButton.setAlpha(historyAlpha);
      this.transportView.selEndButton.setEnabled(!this.trackControl.inRecord);
      this.transportView.selEndButton.setAlpha(historyAlpha);
   }

   public final void updateTransportSelection() {
      // State 2 or 3 selects the play button, and only 3 selects record. In state 3, stop is shown
      // and back is hidden. In states 1 and 2, back is shown and stop is hidden.
      boolean transplaying = this.getTransportMode() == 2 || this.getTransportMode() == 3;
      this.transportView.playButton.setSelected(transplaying);
      this.transportView.recButton.setSelected(this.getTransportMode() == 3);
      int vis = this.getTransportMode() == 3 ? View.INVISIBLE : View.VISIBLE;
      this.transportView.backButton.setVisibility(vis);
      vis = this.getTransportMode() == 3 ? View.VISIBLE : View.INVISIBLE;
      this.transportView.stopButton.setVisibility(vis);
   }

   public final void updateTimeText(Boolean random) {
      if (this.getProject() != null) {
         long sample = this.getProject().getHeadCursorPos();
         // Optionally adds up to 200 samples of jitter before converting samples to milliseconds.
         long orgMs = (long)((random ? sample + (int)(Math.random() * 200.0D) : sample) / 44.1D);
         String strTime = TimeFormatter.formatTime(orgMs);
         this.transportView.timeText.setText(strTime);
      }
   }

   public final RMPrj getProject() {
      return EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
   }

   public final boolean isTrackOperating() {
      // Also true while the waveform is dirty, even when no operation is running.
      return this.trackControl.getInOperate() || this.trackControl.wavDirty;
   }

   public final boolean isRecordingOrPlaying() {
      // Only state 3 or the track's record flag counts. State 2 alone returns false.
      return this.getTransportMode() == 3 || this.trackControl.inRecord;
   }

   public final boolean isAlive() {
      // The activity's own destroyed flag is checked alongside the framework's finishing and
      // destroyed states.
      return !this.destroyed && !this.isFinishing() && !this.isDestroyed();
   }

   public final void resetVolumeAndPan() {
      // Resets both volumes to 1.0 and turns off EQ, reverb and delay at index 0. Deferred action
      // 1 then runs only after the transport has been stopped.
      RMVolPanInfo info = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
      info.setLeftVolume(1.0F);
      info.setRightVolume(1.0F);
      info.setEqEnabled(0, false);
      info.setReverbEnabled(0, false);
      info.setDelayEnabled(0, false);
      this.stopThenRun(new EditDeferredAction(this, 1));
   }

   public final void togglePlay() {
      // Does nothing unless ActivityGuard reports ready and the track control is idle. State 1
      // syncs any scroll in progress to the waveform, then rewinds if at the end and plays. State
      // 2 resets recording. State 3 stops recording, then rewinds and starts playback.
      if (ActivityGuard.ensureReady(this, new EditCallbackListener(this, 0))) {
         if (!this.trackControl.getInOperate()) {
            if (this.getTransportMode() == 1) {
               RM64UIScrollView scrollView = this.trackControl.trackWavView;
               if (scrollView != null && scrollView.isScrolling()) {
                  this.trackControl.syncScrollToWav();
               }

               this.rewindIfAtEnd();
            } else if (this.getTransportMode() == 2) {
               this.resetRecordingState();
            } else if (this.getTransportMode() == 3) {
               this.stopRecordingAndRefresh();
               this.rewindIfAtEnd();
            }

            this.updateTransportSelection();
            this.updateToolEnabled();
         }
      }
   }

   /**
    * A lighter refresh than refreshAfterEdit, with no relayout and no cache model rebuild.
    */
   public final void refreshViews() {
      this.trackControl.invalidateViews();
      this.updateToolEnabled();
      this.updateTransportSelection();
      this.updateTimeText(false);
   }

   public final void showProcessMenu() {
      // Returns without showing anything when called off the main thread.
      if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
         return;
      }
      String title = this.getString(R.string.action_process);
      this.getString(R.string.cancel);
      EditActivityCallbacks callbacks = new EditActivityCallbacks(this, 6);
      ChoiceDialogBuilder builder = new ChoiceDialogBuilder(this);
      builder.title = title;
      // All nine items share one callbacks object. Their listener codes run from 8 for the first
      // item down to 0 for the last.
      builder.addItem(this.getString(R.string.menu_nr), false, new EditMenuClickListener(this, callbacks, 8));
      builder.addItem(this.getString(R.string.menu_profile_nr), false, new EditMenuClickListener(this, callbacks, 7));
      builder.addItem(this.getString(R.string.seprating_ai), false, new EditMenuClickListener(this, callbacks, 6));
      builder.addItem(this.getString(R.string.menu_center_cut), false, new EditMenuClickListener(this, callbacks, 5));
      builder.addItem(this.getString(R.string.menu_lr_seprate), false, new EditMenuClickListener(this, callbacks, 4));
      builder.addItem(this.getString(R.string.remove_mute), false, new EditMenuClickListener(this, callbacks, 3));
      builder.addItem(this.getString(R.string.reverse_audio), false, new EditMenuClickListener(this, callbacks, 2));
      builder.addItem(this.getString(R.string.reverse_audio_phase), false, new EditMenuClickListener(this, callbacks, 1));
      builder.addItem(this.getString(R.string.lound_norm), false, new EditMenuClickListener(this, callbacks, 0));
      // Listener code 18 is set as the builder's host. The built sheet is kept in choiceView.
      builder.host = new EditActionClickListener(this, 18);
      this.choiceView = builder.buildSheet();
      this.choiceView.show();
   }

   /** True when the clip holds any audio. */
   public final boolean hasAudio() {
      RMPrj mgr = this.getProject();
      return mgr != null && mgr.getPrjLen() > 0L;
   }

   /** Editing is locked while the transport plays or records; the tools and the time follow. */
   public final void setEditLocked(boolean locked) {
      this.updateToolEnabled();
      this.updateTransportSelection();
      this.updateTimeText(false);
   }

   /** Shows the play button as playing or stopped. */
   public final void setPlayingUi(boolean playing) {
      this.transportView.playButton.setSelected(playing);
   }
}
