package com.midatia.newstudio_code.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.FilterPresetView;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.fx.EQFxView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The editor's mixer (mini pan) and per-track FX (jobs E5, E6). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class MTMixerTest {

    static void press(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The user scrolls the track list to its end, where the new-track button is. */
    static View newTrackButton(BelvaTecActivity a) {
        a.mMTRecView.miniPan.listView.setSelection(a.mMTRecView.miniPan.panAdapter.getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return a.mMTRecView.miniPan.listView.findViewById(R.id.newTrackID);
    }

    @Test
    public void addTrackStopsAtFourTracksForAFreeUserAndMuteReachesTheMixer() throws Exception {
        BelvaTecActivity a = MTEditorTest.openClipWithTwoFiles();
        press(newTrackButton(a));
        press(newTrackButton(a));
        assertEquals(4, BelvaTecActivity.currentProject().getTrackCount());
        press(newTrackButton(a));
        assertEquals(4, BelvaTecActivity.currentProject().getTrackCount());
        assertEquals(a.getString(R.string.need_to_bug_create_more_track), ShadowToast.getTextOfLatestToast());

        a.mMTRecView.miniPan.listView.setSelection(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View row0 = a.mMTRecView.miniPan.listView.getChildAt(0);
        press(row0.findViewById(R.id.muteTrackID));
        RMVolPanInfo mixer = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
        assertTrue(mixer.isTrackDisabled(0));
    }

    @Test
    public void fxIsBehindItsGateForAFreeUserAndAnEqPresetReachesTheTrack() throws Exception {
        BelvaTecActivity a = MTEditorTest.openClipWithTwoFiles();
        View row0 = a.mMTRecView.miniPan.listView.getChildAt(0);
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
        presets.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RMVolPanInfo mixer = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
        assertTrue(mixer.isEQEnabled(1));
        assertEquals(EQFxView.presets[0].nType, mixer.getEQInfo(1).nType);
    }

    @Test
    public void soloOnATrackRowReachesTheMixer() throws Exception {
        BelvaTecActivity a = MTEditorTest.openClipWithTwoFiles();
        View row1 = a.mMTRecView.miniPan.listView.getChildAt(1);
        press(row1.findViewById(R.id.soloTrackID));
        RMVolPanInfo mixer = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
        assertTrue(mixer.isSolo(1));
        assertFalse(mixer.isSolo(0));
    }
}
