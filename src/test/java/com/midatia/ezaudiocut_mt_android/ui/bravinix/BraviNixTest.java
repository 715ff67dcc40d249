package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.newstudio_code.mt.MTEditorTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older multi-track screen (job E9). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class BraviNixTest {

    @Test
    public void opensOnTheOpenProjectAndShowsItsTracks() throws Exception {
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
}
