/*
 * Extends STTrackControl to serve as a TrackEditCallback. A reset rebuilds the timeline and
 * returns the waveform to offset 0, and a length change moves the head cursor and refreshes the
 * views. A result turns on range-selection mode and makes a NoiseCallbackAdapter wrapping the
 * given task the control's delegate.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;
import android.util.AttributeSet;

import app.audio.ui.TaskDispatcher;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;

import app.melmeno.NoiseCallbackAdapter;
import app.melmeno.TrackEditCallback;

public class LegacyRangeSelectionTrackControl extends STTrackControl implements TrackEditCallback {
   public LegacyRangeSelectionTrackControl(Context context) {
      super(context);
   }
   
   public LegacyRangeSelectionTrackControl(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
   
   public LegacyRangeSelectionTrackControl(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }
   
   @Override
   public final void onReset() {
      super.getPageRange();
      super.rebuildTimeLine();
      super.trackWavView.setContentOffset(0.0D, 0.0D, ScrollReason.PROGRAMMATIC);
   }
   
   @Override
   public final void onLengthChanged(long length) {
      // Does nothing without a current project. The cursor is set to the given length clamped to
      // the project's start and end: with start 0 and end 50000, a length of 60000 puts it at
      // 50000.
      RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
      if (prj == null) {
         return;
      }
      
      long minPos = prj.getPrjStart();
      long maxPos = prj.getPrjEnd();
      prj.setHeadCursorPos(Math.max(minPos, Math.min(length, maxPos)));
      super.refreshViews();
   }
   
   @Override
   public final void onResult(int index, TaskDispatcher task) {
      // The mode is switched before the delegate is replaced. The index argument is not used.
      super.setRangeSelectionMode(true);
      this.setDelegate(new NoiseCallbackAdapter(0, task));
   }

   /** Puts the head cursor on the sample and centres the page on it. */
   @Override
   public final void centerOnSample(long sample) {
      this.locateHeadCursor(sample);
   }
}
