/*
 * Drives the multitrack editor's mixer strip through its views under Robolectric and checks that
 * each user action reaches either the project or the shared RMVolPanInfo that EZAudioCutMTAPP's
 * project manager returns. Each test opens a fresh two-file clip with
 * MTEditorTest.openClipWithTwoFiles, then clicks, scrolls or drags through press, newTrackButton,
 * secondRow and slide. Each of these idles the main looper afterwards, so that posted work and
 * list layout have finished before the next view lookup. Rows are reached by scrolling the
 * ListView and taking its first child. One test captures the PCM written to ShadowAudioTrack to
 * check what is actually heard.
 */
package com.midatia.newstudio_code.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.midatia.core.RMPrj;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.FilterPresetView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVUMeter;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.fx.EQFxView;
import com.midatia.newstudio_code.mt.pan.NewMiniPanExpandedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/** The editor's mixer (mini pan) and per-track FX. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class MTMixerTest {

    /**
     * Clicks, then runs the main-looper tasks due within the next 100 ms, so that handlers posted
     * by the click have run before the caller asserts.
     */
    static void press(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The user scrolls the track list to its end, where the new-track button is. */
    static View newTrackButton(BelvaTecActivity a) {
        // Adapter position count - 1 is the last item, the row that adds a track; findViewById on
        // the list searches only the rows laid out after the scroll.
        a.mMTRecView.miniPan.listView.setSelection(a.mMTRecView.miniPan.panAdapter.getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return a.mMTRecView.miniPan.listView.findViewById(R.id.newTrackID);
    }

    /** The user scrolls the track list to track 2's row. */
    static View secondRow(BelvaTecActivity a) {
        // Selecting position 1 puts that item at the top of the list, so child 0 is then track 2's
        // row; getChildAt counts laid-out children, not adapter positions.
        a.mMTRecView.miniPan.listView.setSelection(1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return a.mMTRecView.miniPan.listView.getChildAt(0);
    }

    @Test
    public void addTrackStopsAtFourTracksForAFreeUserAndMuteReachesTheMixer() throws Exception {
        // The clip opens with two tracks, so the next two presses bring it to four.
        BelvaTecActivity a = MTEditorTest.openClipWithTwoFiles();
        press(newTrackButton(a));
        press(newTrackButton(a));
        assertEquals(4, BelvaTecActivity.currentProject().getTrackCount());
        // A third press is refused: the count stays at four and the limit toast is the latest one
        // shown.
        press(newTrackButton(a));
        assertEquals(4, BelvaTecActivity.currentProject().getTrackCount());
        assertEquals(a.getString(R.string.need_to_bug_create_more_track), ShadowToast.getTextOfLatestToast());

        // Scrolls back to the top so that child 0 is track 1's row again.
        a.mMTRecView.miniPan.listView.setSelection(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View row0 = a.mMTRecView.miniPan.listView.getChildAt(0);
        press(row0.findViewById(R.id.muteTrackID));
        RMVolPanInfo mixer = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
        // Mute on row 0 is read back as the disabled flag of track index 0.
        assertTrue(mixer.isTrackDisabled(0));
    }

    @Test
    public void fxIsBehindItsGateForAFreeUserAndAnEqPresetReachesTheTrack() throws Exception {
        BelvaTecActivity a = MTEditorTest.openClipWithTwoFiles();
        View row0 = a.mMTRecView.miniPan.listView.getChildAt(0);
        // The Fx button on track 1's row; for a free user it must stop at the upgrade dialog.
        press(row0.findViewById(R.id.fxID));
        // No ad unlocks it: the upgrade prompt shows and the FX view stays closed.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(a.mFXSettingView);

        // Behind the gate (as when it lets the user through): the EQ page, preset 2.
        a.showFxView(1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        a.mFXSettingView.segGroup.check(R.id.eqSegID);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        FilterPresetView presets = a.mFXSettingView.eqPage.presetView;
        // Clicks the preset row at adapter position 2; the expected EQ type is that of
        // EQFxView.presets[0], not presets[2].
        presets.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RMVolPanInfo mixer = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
        assertTrue(mixer.isEQEnabled(1));
        assertEquals(EQFxView.presets[0].nType, mixer.getEQInfo(1).nType);
    }

    @Test
    public void soloOnATrackRowReachesTheMixer() throws Exception {
        BelvaTecActivity a = MTEditorTest.openClipWithTwoFiles();
        View row1 = secondRow(a);
        // Soloing track 2 must set its solo flag and leave track index 0 unsoloed.
        press(row1.findViewById(R.id.soloTrackID));
        RMVolPanInfo mixer = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
        assertTrue(mixer.isSolo(1));
        assertFalse(mixer.isSolo(0));
    }

    @Test
    public void playingShowsTheLevelOnTheRowOfTheTrackThatIsHeard() throws Exception {
        BelvaTecActivity a = MTEditorTest.openClipWithTwoFiles();
        View row1 = secondRow(a);
        press(row1.findViewById(R.id.soloTrackID));
        // Starts playback with only track 2 soloed.
        a.transport.playBtn.performClick();
        // Track 2, the row on screen, is the one heard: its meter moves.
        float level = 0;
        // Polls up to 200 times, 50 ms of looper time each (up to 10 s), and stops at the first
        // nonzero reading; the row is looked up again each pass in case the list has rebound its
        // views.
        for (int i = 0; i < 200 && level == 0; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            level = ((RMVUMeter) secondRow(a).findViewById(R.id.leftVUID)).progress;
        }
        // Stops playback before asserting, so a failed assertion does not leave playback running.
        a.transport.playBtn.performClick();
        assertTrue(level > 0);
    }

    /** A finger drag across a slider from fraction f0 to f1 of its width. */
    static void slide(View v, float f0, float f1) {
        // All three events share down time t and are stamped 0, 50 and 100 ms later; for a 400 px
        // wide slider dragged from 0.7 to 0, x goes 280, 140, 0, with the midpoint move between
        // down and up.
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * f0, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, v.getWidth() * (f0 + f1) / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, v.getWidth() * f1, y, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void volumeAndPanSlidersOfAnExpandedRowChangeTheMix() throws Exception {
        // Peak absolute sample seen on each channel over all audio written.
        AtomicLong left = new AtomicLong(), right = new AtomicLong();
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
            // Reads the buffer as 16-bit little-endian interleaved stereo: in each 4-byte frame,
            // the short at i is left and the short at i+2 is right; the i + 3 < length guard skips
            // a trailing partial frame.
            ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i + 3 < data.length; i += 4) {
                left.accumulateAndGet(Math.abs(b.getShort(i)), Math::max);
                right.accumulateAndGet(Math.abs(b.getShort(i + 2)), Math::max);
            }
        };
        // Registered before the editor opens so every write is counted, and removed in finally
        // because the listener is static and would otherwise leak into later tests.
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            BelvaTecActivity a = MTEditorTest.openClipWithTwoFiles();
            press(a.mMTRecView.miniPan.expandButton);
            // Track 1's volume all the way down; the user scrolls to track 2 and moves its pan all the way left.
            NewMiniPanExpandedView row = (NewMiniPanExpandedView) a.mMTRecView.miniPan.listView.getChildAt(0);
            // Drags track 1's volume from 0.7 of the width to the left edge, fully down.
            slide(row.m_volumeSlider, 0.7f, 0f);
            a.mMTRecView.miniPan.listView.setSelection(1);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            row = (NewMiniPanExpandedView) a.mMTRecView.miniPan.listView.getChildAt(0);
            // The tag confirms that the top row is now bound to track index 1.
            assertEquals(1, row.m_pannerSlider.getTag());
            // Drags the panner from centre to the left edge.
            slide(row.m_pannerSlider, 0.5f, 0f);
            a.transport.playBtn.performClick();
            // Waits up to 60 s for the left peak to reach 4000.
            recorder.service.RecordTest.waitFor(() -> left.get() >= 4000, 60000);
            // Only track 2 is heard, on the left.
            assertTrue("left peak " + left.get(), left.get() > 4000);
            // A near-silent right channel shows that track 2 is panned hard left and that track 1
            // adds nothing.
            assertTrue("right peak " + right.get(), right.get() < 100);
            a.transport.playBtn.performClick();
        } finally {
            ShadowAudioTrack.removeAudioDataListener(speaker);
        }
    }

    @Test
    public void armThenDeleteTrackOneAfterConfirmingLeavesTrackTwoArmed() throws Exception {
        BelvaTecActivity a = MTEditorTest.openClipWithTwoFiles();
        // Arms track 2 for recording, which must set record track index 1.
        press(secondRow(a).findViewById(R.id.recTrackID));
        RMVolPanInfo mixer = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
        assertEquals(1, mixer.getRecordTrackIndex());
        press(a.mMTRecView.miniPan.expandButton);
        a.mMTRecView.miniPan.listView.setSelection(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        NewMiniPanExpandedView row = (NewMiniPanExpandedView) a.mMTRecView.miniPan.listView.getChildAt(0);
        // Deletes track 1 from the expanded row, then confirms the dialog's positive button.
        press(row.m_deleteButton);
        press(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        RMPrj prj = BelvaTecActivity.currentProject();
        assertEquals(1, prj.getTrackCount());
        // The armed index moves from 1 to 0 because the track below it was removed.
        assertEquals(0, mixer.getRecordTrackIndex());
        // Two adapter items: the one remaining track plus the add-track row.
        assertEquals(2, a.mMTRecView.miniPan.panAdapter.getCount());
        assertEquals(1, a.mMTRecView.scrollView.trackCount);
        // The first audio of the remaining track is named "b", so track 2's content, not track
        // 1's, moved to index 0.
        assertEquals("b", prj.getTrackAudioMode0(0, 0).name);
    }

    @Test
    public void theMixerButtonsShowTheirLetters() throws Exception {
        BelvaTecActivity a = MTEditorTest.openClipWithTwoFiles();
        View row0 = a.mMTRecView.miniPan.listView.getChildAt(0);
        int[] ids = {R.id.muteTrackID, R.id.soloTrackID, R.id.recTrackID, R.id.fxID};
        String[] letters = {"M", "S", "R", "Fx"};
        for (int i = 0; i < ids.length; i++) {
            // TitleCircleBtn exposes the Button that carries the letter.
            android.widget.Button b = ((com.midatia.ezaudiocut_mt_android.ui.common.TitleCircleBtn) row0.findViewById(ids[i])).button;
            assertEquals(letters[i], b.getText().toString());
            // The circle leaves room for the letters.
            assertTrue(b.getWidth() - b.getPaddingLeft() - b.getPaddingRight() >= 2 * b.getTextSize() * 0.6f);
            // The content height must hold at least one text line.
            assertTrue(b.getHeight() - b.getPaddingTop() - b.getPaddingBottom() >= b.getLineHeight());
        }
    }
}
