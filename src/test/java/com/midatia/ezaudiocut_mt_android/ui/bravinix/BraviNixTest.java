/*
 * Opens BraviNixActivity in landscape on the project that MTEditorTest.openClipWithTwoFiles leaves
 * open once its editor is finished. The tests check that the screen stays open, shows two tracks
 * with readable titles and no delete button, and scrolls to the second track. Both tests give the
 * window focus and idle the main looper before reading any views.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.MTEditorTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older multi-track screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class BraviNixTest {

    @Test
    public void opensOnTheOpenProjectAndShowsItsTracks() throws Exception {
        // Only the helper's activity is finished; the project it opened stays open in the project
        // manager for this screen to pick up.
        MTEditorTest.openClipWithTwoFiles().finish();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BraviNixActivity.class);
        BraviNixActivity a = Robolectric.buildActivity(BraviNixActivity.class, intent).setup().get();
        a.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertEquals(2, BraviNixActivity.currentProject().getTrackCount());
        assertTrue(EZAudioCutMTAPP.instance.projectManager.isProjectOpen());
        assertTrue(a.trackControl.isShown());
    }

    @Test
    public void showsBothClipsInReadableTrackRows() throws Exception {
        MTEditorTest.openClipWithTwoFiles().finish();
        BraviNixActivity a = Robolectric.buildActivity(BraviNixActivity.class).setup().get();
        a.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The title column of the first track row must be wider than three times the title's text
        // size.
        TrackPan row = (TrackPan) a.trackControl.panControl.listView.getChildAt(0).findViewById(R.id.trackPansID);
        View title = (View) row.titleText.getParent();
        assertTrue("title column " + title.getWidth(), title.getWidth() > 3 * row.titleText.getTextSize());
        assertNull(a.trackControl.panControl.listView.getChildAt(0).findViewById(R.id.deleteTrackID));
        // The finger pulls the tracks up, right of the clips: both rows are drawn, track 2 in view.
        MTTrackWavView w = a.trackControl.wavView;
        // The drag starts at 90% of the width and 80% of the height and moves up by 60% of the
        // view's height. Drawing into an offscreen bitmap afterwards updates trackCount and
        // visibleTracks.
        MTEditorTest.drag(a.findViewById(R.id.mtTrackID), w.getWidth() * 0.9f, w.getHeight() * 0.8f, 0, -w.getHeight() * 0.6f);
        w.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(w.getWidth(), w.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(2, w.trackCount);
        assertTrue(w.visibleTracks.contains(1));
    }
}
