/*
 * Runs the single-track clip editor for the current project of the application's project manager.
 * onCreate enters single-track edit mode and finishes with result 0 if that fails; otherwise it
 * binds the recording output service, wires the toolbar and transport buttons to listener objects
 * and registers a receiver for refresh broadcasts. The project's page start, page range and head
 * cursor, all in samples, form the visible viewport. That viewport is copied into the saved fields
 * when state is saved and applied again on the first window focus. Delayed layout tasks get a
 * sequence value from configChangeSeq or resumeSeq, and onDestroy advances both counters.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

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
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.midatia.core.DispatchRunnable;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;
import com.midatia.ezaudiocut_mt_android.ui.common.Finishable;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecovery;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActionReceiver;
import com.midatia.newstudio_android_cn.R;

import app.ui.MultiActionHandler;
import app.anim.AnimatedItemHolder;
import app.audio.processing.BpmDetector;
import app.audio.processing.ClipProcessDelegate;
import app.audio.processing.NoiseProfileStore;
import app.bravinix.DeferredAction;
import app.belvatec.ServiceConnectionHandler;
import app.share.DialogUtils;
import app.filter.TrackFilterHolder;
import app.util.TimeFormatter;
import profile.ProfileObserver;
import indicator.RecordStateIndicator;
import recorder.service.RecordServiceBinder;
import app.melmeno.BraviNixActionTask;
import app.melmeno.BraviNixCallback;
import app.melmeno.BraviNixClickListener;
import app.melmeno.BraviNixListener;
import app.melmeno.BraviNixMenuAction;
import app.melmeno.EditExitCallback;
import app.melmeno.EditRunnable;
import app.melmeno.UiMessageHandler;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import app.util.DensityUtil;

public class ClipSingleEditActivity extends BaseProjectOptAcivity implements Finishable {
   /**
    * Every use in this class checks this for null, and releaseServices sets it back to null after
    * removing playbackListener.
    */
   public RecordServiceBinder playbackEngine;
   public RecordRecovery rangeHelper;
   public TrackFilterHolder trackHelper;
   public MultiActionHandler playbackController;
   public AnimatedItemHolder backPressCallback;
   public ProfileObserver profileObserver;
   public RecordStateIndicator recordStateIndicator;
   public ImageButton actionButton;
   public STToolBar toolbar;
   public STTransportView transportView;
   public STTrackControl trackControl;
   public ActionReceiver refreshReceiver;
   /**
    * Holds the result of bindService; releaseServices unbinds only while this is true and then
    * clears it, so a second call does not unbind again.
    */
   public boolean serviceBound;
   /**
    * True when onCreate received a saved bundle; it stops the first-focus timeline rebuild even
    * when no viewport was restored.
    */
   public boolean restoredFromState;
   /**
    * True only when the captured page range is greater than zero, so a zero-width viewport is
    * never saved or restored.
    */
   public boolean viewportValid;
   /**
    * Set in onCreate from a valid saved viewport and cleared on the first window focus, so the
    * saved viewport is applied at most once.
    */
   public boolean pendingViewportRestore;
   /**
    * Restored from the bundle and cleared when request 7200 returns. While it and viewportValid
    * are both true, onSaveInstanceState keeps the earlier capture and scheduleLayoutRefresh uses
    * the saved values instead of the project's.
    */
   public boolean workflowActive;
   /**
    * Guards stopThenRun: while true, further calls are ignored.
    */
   public boolean transitioning;
   public boolean destroyed;
   /**
    * Limits the onWindowFocusChanged setup to the first time focus is gained.
    */
   public boolean firstFocus = true;
   public long savedPageBegin;
   public long savedPageRange;
   public long savedHeadCursor;
   /**
    * Incremented on each configuration change and on destroy; the new value is passed to the
    * deferred layout task.
    */
   public long configChangeSeq = 0L;
   public long resumeSeq = 0L;
   /**
    * Bound to the main looper, so UiMessageHandler messages and posted runnables run on the UI
    * thread; onDestroy removes everything still queued.
    */
   public final Handler uiHandler;
   public final BraviNixListener playbackListener;
   public final ServiceConnectionHandler serviceConnection;
   public final BraviNixCallback viewportHandler;
   public static final int UNSET_FLAG = 0;

   /**
    * Returns null when no project is open; otherwise returns that project's stream manager.
    */
   public static RMStreamManager getStreamManager() {
      RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
      return prj == null ? null : prj.getStreamManager();
   }

   // Moves the page so that it follows the head cursor once the cursor has left the visible range.
   public static boolean autoScrollIfNeeded(ClipSingleEditActivity activity) {
      // Does nothing while the track control is operating, while its waveform scroller is
      // scrolling, or while the map view drag mode is 2, 3 or 4.
      STTrackControl helper = activity.trackControl;
      if (!helper.inOperate) {
         RM64UIScrollView scroller = helper.trackWavView;
         if (scroller == null || !scroller.isScrolling()) {
            int state = helper.mapView.dragMode;
            if (state != 2 && state != 3 && state != 4) {
               long headCursor = activity.getProject().getHeadCursorPos();
               long pageBegin = activity.getProject().getCurUnitPos();
               long pageRange = activity.getProject().getPageRange();
               // Both bounds count as visible, so a cursor exactly at pageBegin + pageRange does
               // not trigger a scroll.
               if (headCursor < pageBegin || headCursor > pageBegin + pageRange) {
                  long timelineLength = activity.getProject().getPrjLen();
                  // The cursor becomes the new page start unless that page would run past the end.
                  // Example: length 10000, range 2000, cursor 9000 gives 11000 > 10000, so the
                  // page begins at 8000. With cursor 500 it begins at 500. If the length is
                  // shorter than the range, max clamps the start to 0.
                  long newPageBegin = Math.max(0L, headCursor + pageRange > timelineLength ? timelineLength - pageRange : headCursor);
                  activity.getProject().setCurUnitPos(newPageBegin);
                  STTrackControl control = activity.trackControl;
                  // The scroll runs before the refresh so the views redraw at the new page start;
                  // true is returned only when the page moved.
                  control.scrollToPageBegin();
                  control.refreshViews();
                  return true;
               }
            }
         }
      }
      return false;
   }
   
   /**
    * False once onDestroy has run, or once the activity is finishing or destroyed; deferred work
    * checks this before touching views.
    */
   public final boolean canUpdateUi() {
      return !this.destroyed && !this.isFinishing() && !this.isDestroyed();
   }
   
   /**
    * The handler and the listener objects are built here, before onCreate, and each holds this
    * activity, so they exist before any view or service callback can arrive.
    */
   public ClipSingleEditActivity() {
      this.destroyed = false;
      this.uiHandler = new Handler(Looper.getMainLooper(), new UiMessageHandler(0, this));
      this.playbackListener = new BraviNixListener(this);
      this.serviceConnection = new ServiceConnectionHandler(4, this);
      this.viewportHandler = new BraviNixCallback(this, 3);
   }
   
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      boolean ok;
      RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
      // No current project counts as failure. When the project is not yet in single-track mode
      // (isStMode() == 0), the intent extra decides between recovering an earlier edit object and
      // beginning a new one, and a zero from beginEditObj means failure. A project already in that
      // mode is accepted as it is.
      if (prj == null) {
         ok = false;
      } else if (prj.isStMode() == 0) {
         if (this.getIntent().getBooleanExtra("recover_edit_obj", false)) {
            ok = prj.recoverEditObj();
         } else {
            ok = prj.beginEditObj() == 0 ? false : true;
         }
      } else {
         ok = true;
      }
      
      // Failure returns before the views are looked up and before the service is bound, so
      // trackControl stays null and serviceBound stays false; finish and onDestroy both check for
      // this.
      if (!ok) {
         Log.e("ClipSingleEditActivity", "Unable to enter single-track project mode");
         this.setResult(0);
         this.finish();
         return;
      }
      
      this.restoredFromState = savedInstanceState != null;
      // The three viewport values and workflowActive are read only when the bundle marks the
      // viewport as valid; otherwise they keep their defaults.
      if (savedInstanceState != null && savedInstanceState.getBoolean("st_viewport_valid", false)) {
         this.viewportValid = true;
         this.pendingViewportRestore = true;
         this.savedPageBegin = savedInstanceState.getLong("st_viewport_page_begin");
         this.savedPageRange = savedInstanceState.getLong("st_viewport_page_range");
         this.savedHeadCursor = savedInstanceState.getLong("st_viewport_head_cursor");
         this.workflowActive = savedInstanceState.getBoolean("st_profile_workflow_active", false);
      }
      
      ActionBar appBar = this.getSupportActionBar();
      appBar.hide();
      Intent bindIntent = new Intent(this, RMRecOutputService.class);
      // Flag 1 is Context.BIND_AUTO_CREATE; the connection handler receives the service once the
      // binding completes, after onCreate has returned.
      this.serviceBound = this.bindService(bindIntent, this.serviceConnection, 1);
      this.setContentView(R.layout.activity_st_audio_clip);
      this.applyUnifiedBottomBarColor(R.color.RMSTUDIO_MENU_BG);
      this.actionButton = (ImageButton)this.findViewById(R.id.makerID);
      this.toolbar = (STToolBar)this.findViewById(R.id.toolbarID);
      this.trackControl = (STTrackControl)this.findViewById(R.id.trackControlID);
      this.transportView = (STTransportView)this.findViewById(R.id.transportID);
      // Before the first layout pass a view's width is usually 0, so the minimum page range is set
      // here only when the width is already larger than 10 pixels.
      int trackWidth = this.trackControl.getWidth();
      if (trackWidth > 10) {
         float dp = DensityUtil.pxToDip(trackWidth, this);
         // Example: a 300 dp wide control gives a minimum page range of 43200 samples.
         long minSamples = (long)(dp * 144.0F);
         RMPrj.setMiniPageRange(minSamples);
      }
      
      // Each listener receives this activity and an index, and the index selects the action; the
      // same index means a different action in each of the three listener classes.
      this.toolbar.doneButton.setOnClickListener(new BraviNixMenuAction(this, 3));
      this.toolbar.fadeButton.setOnClickListener(new BraviNixClickListener(this, 9));
      this.toolbar.gainButton.setOnClickListener(new BraviNixClickListener(this, 10));
      this.toolbar.effectButton.setOnClickListener(new BraviNixClickListener(this, 11));
      this.toolbar.undoButton.setOnClickListener(new BraviNixClickListener(this, 12));
      this.toolbar.redoButton.setOnClickListener(new BraviNixClickListener(this, 0));
      this.toolbar.copyButton.setOnClickListener(new BraviNixClickListener(this, 1));
      this.toolbar.pasteButton.setOnClickListener(new BraviNixClickListener(this, 2));
      this.toolbar.menuButton.setOnClickListener(new BraviNixClickListener(this, 3));
      this.toolbar.trimButton.setOnClickListener(new BraviNixMenuAction(this, 0));
      this.toolbar.deleteButton.setOnClickListener(new BraviNixMenuAction(this, 1));
      this.toolbar.exportButton.setOnClickListener(new BraviNixMenuAction(this, 2));
      this.actionButton.setOnClickListener(new BraviNixClickListener(this, 4));
      this.trackControl.setDelegate(new BraviNixCallback(this, 0));
      this.transportView.rewindButton.setOnClickListener(new BraviNixClickListener(this, 5));
      this.transportView.forwardButton.setOnClickListener(new BraviNixClickListener(this, 6));
      this.transportView.playButton.setOnClickListener(new BraviNixClickListener(this, 7));
      this.transportView.stopButton.setOnClickListener(new BraviNixClickListener(this, 8));
      // The receiver handles every action below with this activity. On API 33 and later it is
      // registered with RECEIVER_NOT_EXPORTED, so broadcasts from other apps are not delivered to
      // it.
      IntentFilter filter = new IntentFilter();
      filter.addAction("PRJEDIT_ST_NEED_REFRSH_TOOLBAR");
      filter.addAction("TRACK_ST_GAIN_OPERATE");
      filter.addAction("TRACK_ST_FADE_OPERATE");
      filter.addAction("TRACK_ST_MAP_VIEW_NEED_REFRESH");
      filter.addAction("TRACK_ST_VP_ADJUST_OPERATE");
      filter.addAction("TRACK_ST_GLOBAL_FX_CHANGE_OPERATE");
      filter.addAction("TRACK_ST_EFFECT_SETTING_CHANGE");
      filter.addAction("BPM_DETECT_NEED_STOP_PLAY");
      filter.addAction("com.midatia.ezaudiocut.PROFILE_NR_REPLACED");
      this.refreshReceiver = new ActionReceiver(11, this);
      if (Build.VERSION.SDK_INT >= 33) {
         this.registerReceiver(this.refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
      } else {
         this.registerReceiver(this.refreshReceiver, filter);
      }
      
   }
   
   @Override
   public final void onFinished() {
      RMPrj prj = this.getProject();
      if (prj != null) {
         int controlW = this.trackControl.getWidth();
         // The page range is 144 samples per pixel of the control width, but never below the
         // minimum page range. Example: a width of 1080 gives 155520.
         prj.setPageRange(Math.max((long)controlW * 144L, prj.getMiniPageRange()));
      }
      
      this.updateTrack();
   }
   
   @Override
   public final void finish() {
      // The noise profile is stored in the project directory before the track control is released.
      // The null check covers a finish from a failed onCreate.
      NoiseProfileStore.store(EZAudioCutMTAPP.instance.projectManager.getProjectDir());
      STTrackControl helper = this.trackControl;
      if (helper != null) {
         helper.release();
      }

      super.finish();

   }
   
   @Override
   public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      RMPrj prj = this.getProject();
      // The viewport is captured again unless a workflow is active and a valid capture already
      // exists; that way an earlier capture is kept through repeated saves.
      if (prj != null && (!this.workflowActive || !this.viewportValid)) {
         this.captureViewport(prj);
      }
      
      // These keys are the ones onCreate reads back. The three long values are written only when
      // the viewport is valid.
      outState.putBoolean("st_viewport_valid", this.viewportValid);
      if (this.viewportValid) {
         outState.putLong("st_viewport_page_begin", this.savedPageBegin);
         outState.putLong("st_viewport_page_range", this.savedPageRange);
         outState.putLong("st_viewport_head_cursor", this.savedHeadCursor);
      }
      
      outState.putBoolean("st_profile_workflow_active", this.workflowActive);
   }
   
   @Override
   public final void onBackPressed() {
      // In record state 3 an alert is shown and nothing else happens. Otherwise only a pending
      // backPressCallback is dismissed. Because super is never called, this method itself never
      // closes the activity.
      if (this.getRecordState() == 3) {
         DialogUtils.showAlert(this, this.getString(R.string.please_stop_rec), "");
      } else {
         if (this.backPressCallback != null) {
            this.backPressCallback.dismiss();
            this.backPressCallback = null;
         }
         
      }
   }
   
   @Override
   public final void onResume() {
      super.onResume();
      // The playback listener is attached again first. The delayed task then runs 120 ms later on
      // the UI handler, after the resumed layout has had time to settle.
      this.reattachPlayback();
      androidx.activity.d_2 layout_removeCache = new androidx.activity.d_2(21, this);
      this.uiHandler.postDelayed(layout_removeCache, 120L);
   }
   
   @Override
   public final void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // The incremented counter value is captured before posting, so each configuration change
      // hands its own version to the deferred task.
      long requestVersion = this.configChangeSeq += 1L;
      View decorView = this.findViewById(android.R.id.content);
      if (decorView != null) {
         decorView.requestLayout();
         decorView.invalidate();
      }
      
      STTrackControl helper = this.trackControl;
      if (helper != null) {
         helper.requestLayout();
         // The deferred action runs 48 ms after the track control has been asked to lay itself out
         // again.
         helper.postDelayed(new DeferredAction(this, requestVersion, 1), 48L);
      }
      
   }
   
   public final boolean hasSelection() {
      RMPrj prj = this.getProject();
      // During record state 3 with a project open this always reports a selection. Otherwise it
      // needs no track operation in progress and a non-empty range: selBegin 100 and selEnd 100
      // give 0, which is false.
      if (this.getRecordState() != 3 || prj == null) {
         if (!this.trackControl.getInOperate() && prj != null) {
            RMRange range = prj.getSelRange();
            if (range.selEnd - range.selBegin > 0L) {
               return true;
            }
         }
         return false;
      }
      
      return true;
   }

   public final void updateToolbarState() {
      // isBusy and getProject are evaluated again for each button, so every button reflects the
      // state at the moment it is set.
      this.toolbar.fadeButton.setEnabled(!this.isBusy());
      this.toolbar.gainButton.setEnabled(!this.isBusy());
      this.toolbar.effectButton.setEnabled(!this.isBusy());
      RMPrj prj = this.getProject();
      this.toolbar.undoButton.setEnabled(!this.isBusy() && prj != null && prj.canUndo());
      prj = this.getProject();
      this.toolbar.redoButton.setEnabled(!this.isBusy() && prj != null && prj.canRedo());
      prj = this.getProject();
      this.toolbar.copyButton.setEnabled(!this.isBusy() && prj != null ? prj.canCopy() : false);
      prj = this.getProject();
      this.toolbar.pasteButton.setEnabled(!this.isBusy() && prj != null ? prj.canPaste() : false);
      prj = this.getProject();
      this.toolbar.trimButton.setEnabled(!this.isBusy() && prj != null ? prj.canTrim() : false);
      prj = this.getProject();
      this.toolbar.deleteButton.setEnabled(!this.isBusy() && prj != null ? prj.canDeleteActive() : false);
      // Export follows hasSelection rather than isBusy, so it stays enabled during record state 3
      // even though the other edit buttons are disabled then.
      this.toolbar.exportButton.setEnabled(this.hasSelection());
      this.toolbar.doneButton.setEnabled(!this.trackControl.getInOperate());
   }
   
   public final void updateTransportState() {
      // The play button is shown as selected for record states 2 and 3.
      boolean isRecording = this.getRecordState() == 2 || this.getRecordState() == 3;
      this.transportView.playButton.setSelected(isRecording);
   }
   
   public final void updateTimeDisplay() {
      // Example: a head cursor at 441000 becomes 10000 ms for the formatter; with no project the
      // text is left unchanged.
      if (this.getProject() != null) {
         // The head cursor counts samples at 44.1 per millisecond.
         String timeText = TimeFormatter.formatTime((long)(this.getProject().getHeadCursorPos() / 44.1));
         this.transportView.timeText.setText(timeText);
      }
   }
   
   public final void refreshTrackViews() {
      STTrackControl helper = this.trackControl;
      // A released track control is not redrawn, but the toolbar, transport and time display are
      // still updated.
      if (!helper.released) {
         helper.trackWavView.invalidate();
         helper.timeLine.invalidate();
         helper.mapView.refreshFromProject();
      }
      
      this.updateToolbarState();
      this.updateTransportState();
      this.updateTimeDisplay();
   }
   
   public final void refreshIfIdle() {
      // Skipped entirely while a track operation runs or in record state 1. In state 2 the
      // engine's recording is reset before the buttons are refreshed.
      if (!this.trackControl.getInOperate() && this.getRecordState() != 1) {
         if (this.getRecordState() == 2 && this.playbackEngine != null) {
            this.playbackEngine.resetRecording();
         }
         
         this.updateTransportState();
         this.updateToolbarState();
      }
      
   }
   
   public final void reattachPlayback() {
      if (this.canUpdateUi() || !this.destroyed) {
         // Rebinding the same listener on each resume keeps playback callbacks directed to this
         // activity. The views are refreshed only once the track control and the project both
         // exist.
         if (this.playbackEngine != null) {
            this.playbackEngine.bindCallback(this.playbackListener);
            if (this.trackControl != null && this.getProject() != null) {
               this.updateTransportState();
               this.updateTimeDisplay();
               STTrackControl helper = this.trackControl;
               if (!helper.released) {
                  helper.trackWavView.invalidate();
                  helper.timeLine.invalidate();
               }
            }
         }
      }
   }
   
   /**
    * Together with resumePlayback this brackets head-cursor moves in moveCursorBy; both do nothing
    * without a bound engine.
    */
   public final void pausePlayback() {
      if (this.playbackEngine != null) {
         this.playbackEngine.suspendPlayback();
      }
   }
   
   public final void resumePlayback() {
      if (this.playbackEngine != null) {
         this.playbackEngine.resumeIfSuspended();
      }
   }
   
   public final void resetVolumeThenPlay() {
      // Both channel volumes are set back to 1.0 and EQ, reverb and delay at index 0 are switched
      // off before playback is stopped and the task runs.
      RMVolPanInfo volPanInfo = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
      volPanInfo.setLeftVolume(1.0F);
      volPanInfo.setRightVolume(1.0F);
      volPanInfo.setEqEnabled(0, false);
      volPanInfo.setReverbEnabled(0, false);
      volPanInfo.setDelayEnabled(0, false);
      this.stopThenRun(new BraviNixActionTask(this, 1));
   }
   
   public final void stopThenRun(Runnable action) {
      // Without an engine the action runs at once, after a refresh and with the flag cleared, and
      // only if the UI can still be updated. With an engine the action is handed to the callback
      // passed to requestRecord, and the flag is left set here.
      if (!this.transitioning) {
         this.transitioning = true;
         RecordServiceBinder engine = this.playbackEngine;
         if (engine != null) {
            engine.requestRecord(false, true, new EditExitCallback(this, action, 0));
         } else {
            this.refreshIfIdle();
            this.transitioning = false;
            if (this.canUpdateUi()) {
               action.run();
            }
         }
      }
      
   }
   
   public final void refreshAll() {
      STTrackControl helper = this.trackControl;
      helper.scrollToPageBegin();
      helper.refreshViews();
      this.updateToolbarState();
      this.updateTransportState();
      this.updateTimeDisplay();
   }
   
   public final void showToast(String msg) {
      // Toasts must be shown from the main thread, so calls from other threads post a runnable
      // through uiHandler instead. A duration of 0 is Toast.LENGTH_SHORT.
      if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
         DispatchRunnable showToast = new DispatchRunnable(this, 24, msg);
         this.uiHandler.postDelayed(showToast, 1L);
      } else {
         Toast.makeText(this, msg, 0).show();
      }
      
   }
   
   /**
    * Returns null when no project is open; callers check for this.
    */
   public final RMPrj getProject() {
      return EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
   }
   
   public final boolean isBusy() {
      // Busy means a track operation is running, record state 3 is active, or the project is
      // processing. With no project and no operation running it reports not busy.
      if (!this.trackControl.getInOperate()) {
         if (this.getRecordState() == 3) {
            return true;
         }
         
         RMPrj prj = this.getProject();
         if (prj == null) {
            return false;
         }
         
         if (!prj.isProcessing()) {
            return false;
         }
      }
      
      return true;
   }
   
   public final int getRecordState() {
      // The record and play state comes from the project manager and is shared with every screen
      // that uses it.
      return EZAudioCutMTAPP.instance.projectManager.playState;
   }
   
   public final void moveCursorBy(long deltaSamples) {
      RMPrj prj = this.getProject();
      if (prj != null) {
         this.pausePlayback();
         long oldHeadCursor = prj.getHeadCursorPos();
         long oldPageStart = prj.getCurUnitPos();
         long oldPageRange = prj.getPageRange();
         long totalLength = prj.getPrjEnd();
         // The new cursor is clamped to the range from 0 to the project end: a cursor at 1000
         // moved by -5000 lands on 0.
         long newHeadCursor = Math.max(0L, Math.min(totalLength, oldHeadCursor + deltaSamples));
         prj.setHeadCursorPos(newHeadCursor);
         boolean changedUIView = false;
         if (newHeadCursor < oldPageStart || newHeadCursor > oldPageStart + oldPageRange) {
            long delta = totalLength - oldPageRange;
            long maxPageStart = Math.max(0L, delta);
            // The page is centred on the cursor and then clamped to the range from 0 to the end
            // minus the page range. Example: end 100000, range 20000, cursor 95000 gives an ideal
            // start of 85000, which is clamped to 80000.
            long ideal = newHeadCursor - oldPageRange / 2L;
            long newPageStart = Math.min(maxPageStart, Math.max(0L, ideal));
            prj.setCurUnitPos(newPageStart);
            changedUIView = true;
         }
         
         // Playback resumes before the views are redrawn. A moved page needs a scroll to the new
         // start, while an unmoved page only needs a redraw.
         this.resumePlayback();
         if (changedUIView) {
            STTrackControl helper = this.trackControl;
            helper.scrollToPageBegin();
            helper.refreshViews();
            this.updateToolbarState();
            this.updateTransportState();
            this.updateTimeDisplay();
         } else {
            this.refreshTrackViews();
         }
         
      }
   }
   
   public final void releaseServices() {
      if (this.playbackEngine != null) {
         this.playbackEngine.unbindCallback(this.playbackListener);
         this.playbackEngine = null;
      }
      
      // unbindService throws IllegalArgumentException when the connection is no longer registered;
      // that case is logged and serviceBound is still cleared.
      if (this.serviceBound && this.serviceConnection != null) {
         try {
            this.unbindService(this.serviceConnection);
         } catch (IllegalArgumentException e) {
            Log.w("ClipSingleEditActivity", "Play service was already unbound", e);
         }
         
         this.serviceBound = false;
      }
      
   }
   
   public final void captureViewport(RMPrj prj) {
      this.savedPageBegin = prj.getCurUnitPos();
      this.savedPageRange = prj.getPageRange();
      this.savedHeadCursor = prj.getHeadCursorPos();
      // A page range of 0 or less marks the capture invalid, so it will neither be saved nor
      // restored.
      this.viewportValid = this.savedPageRange > 0L;
   }
   
   public final void scheduleLayoutRefresh() {
      // The counter is advanced even when the track control is missing, so any task posted earlier
      // holds an older version.
      long requestVersion = this.resumeSeq += 1L;
      STTrackControl helper = this.trackControl;
      if (helper != null) {
         RMPrj prj = this.getProject();
         // The saved viewport is used only while a workflow is active; otherwise the current
         // project values are used, or zeros when no project is open.
         boolean restoreSavedView = this.viewportValid && this.workflowActive;
         long pageBegin = restoreSavedView ? this.savedPageBegin : (prj != null ? prj.getCurUnitPos() : 0L);
         long pageRange = restoreSavedView ? this.savedPageRange : (prj != null ? prj.getPageRange() : 0L);
         long headCursor = restoreSavedView ? this.savedHeadCursor : (prj != null ? prj.getHeadCursorPos() : 0L);
         View decorView = this.findViewById(android.R.id.content);
         if (decorView != null) {
            decorView.requestLayout();
            decorView.invalidate();
         }
         
         helper.requestLayout();
         // The task is given the version and the values in the order range, begin, cursor, and
         // runs 48 ms after the relayout request.
         helper.postDelayed(new EditRunnable(this, requestVersion, pageRange, pageBegin, headCursor, 0), 48L);
      }
      
   }



   public final void updateTrack() {
      this.trackControl.refreshViews();
      this.updateToolbarState();
      this.updateTransportState();
      this.updateTimeDisplay();
   }
   
   @Override
   public final void onDestroy() {
      // Setting destroyed first makes canUpdateUi false. Advancing both counters leaves every
      // already-posted layout task holding a version that no longer matches.
      this.destroyed = true;
      ++this.configChangeSeq;
      ++this.resumeSeq;
      BpmDetector.notifyActivityDestroyed(this);
      ClipProcessDelegate.cancelForDestroyedActivity(this);
      // An observer held here is torn down; without one, ProfileObserver is still told that this
      // activity was destroyed.
      if (this.profileObserver != null) {
         this.profileObserver.tearDown(this);
         this.profileObserver = null;
      } else {
         ProfileObserver.onActivityDestroyed(this);
      }
      
      if (this.rangeHelper != null) {
         this.rangeHelper.release();
         this.rangeHelper = null;
      }
      
      if (this.playbackController != null) {
         this.playbackController.dismissDialog();
         this.playbackController = null;
      }
      
      // The services and the track control are released before queued handler work is dropped, and
      // the receiver is unregistered after super.onDestroy.
      this.releaseServices();
      STTrackControl helper = this.trackControl;
      if (helper != null) {
         helper.release();
      }
      
      this.uiHandler.removeCallbacksAndMessages(null);
      super.onDestroy();
      ActionReceiver rx = this.refreshReceiver;
      // The field is cleared before unregistering, so this block cannot run twice for the same
      // receiver; an already unregistered receiver only logs a warning.
      this.refreshReceiver = null;
      if (rx != null) {
         try {
            this.unregisterReceiver(rx);
         } catch (IllegalArgumentException e) {
            Log.w("ClipSingleEditActivity", "Editor receiver was already unregistered", e);
         }
         
      }
      
   }
   
   @Override
   public final void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      if (hasFocus && this.firstFocus) {
         boolean viewportRestored = false;
         if (this.pendingViewportRestore) {
            RMPrj prj = this.getProject();
            // The saved values are applied only if the project exists and the saved range is
            // positive. The pending flag is then cleared whether or not they were applied.
            if (this.viewportValid && prj != null && this.savedPageRange > 0L) {
               prj.setPageRange(this.savedPageRange);
               prj.setCurUnitPos(this.savedPageBegin);
               prj.setHeadCursorPos(this.savedHeadCursor);
               viewportRestored = true;
            }
         }
         
         this.pendingViewportRestore = false;
         // The timeline is rebuilt only on a fresh start with no saved bundle and no restored
         // viewport, and only in record state 1.
         boolean shouldRebuildTimeLine = !viewportRestored && !this.restoredFromState && this.getRecordState() == 1;
         if (shouldRebuildTimeLine) {
            RMPrj prj = this.getProject();
            if (prj != null) {
               int controlW = this.trackControl.getWidth();
               // Same formula as onFinished: 144 samples per pixel of width, but never below the
               // minimum page range.
               long targetPageRange = Math.max((long)controlW * 144L, prj.getMiniPageRange());
               prj.setPageRange(targetPageRange);
            }
         }
         
         if (shouldRebuildTimeLine) {
            STTrackControl helper = this.trackControl;
            if (!helper.released) {
               helper.getPageRange();
               helper.rebuildTimeLine();
               // The rebuild resets the waveform to offset 0 and marks the scroll as programmatic.
               helper.trackWavView.setContentOffset(0.0D, 0.0D, ScrollReason.PROGRAMMATIC);
               helper.trackWavView.invalidate();
               helper.timeLine.invalidate();
               helper.mapView.refreshFromProject();
            }
            
            this.updateToolbarState();
            this.updateTransportState();
            this.updateTimeDisplay();
         } else {
            this.updateTrack();
         }
         
         // The scroll to the restored page start comes after updateTrack, so it uses the page
         // values applied above.
         if (viewportRestored) {
            this.trackControl.scrollToPageBegin();
         }
         
         this.firstFocus = false;
         // The recovery helper is created once and released in onDestroy; its recovery starts on
         // the first focus, after the viewport is settled.
         if (this.rangeHelper == null) {
            this.rangeHelper = new RecordRecovery(this, true);
         }
         
         this.rangeHelper.startRecovery();
      }
   }

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// scheduleLayoutRefresh reads workflowActive before it is cleared here, so the returning
		// workflow gets the saved viewport one last time.
		if (requestCode == 7200) {
			this.scheduleLayoutRefresh();
			this.workflowActive = false;
		}
	}

   /** Gives the system navigation bar the colour of the editor's bottom bar. */
   public final void applyUnifiedBottomBarColor(int colorRes) {
      // The colour is resolved against the current theme.
      this.getWindow().setNavigationBarColor(this.getResources().getColor(colorRes, this.getTheme()));
   }
}
