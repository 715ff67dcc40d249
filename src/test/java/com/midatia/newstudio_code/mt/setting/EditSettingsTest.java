/*
 * Opens a new clip in the multi-track editor at a landscape size and works its settings panel: the
 * header's settings button shows the panel, its switch list writes to SettingsStore's preferences,
 * and back hides it again. Each test idles the main looper for 100 ms after opening so the panel
 * has finished showing before it is inspected or scrolled.
 */
package com.midatia.newstudio_code.mt.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.MTEditorTest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import recorder.service.MonitorMetronomeTest;

/** The editor's settings panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class EditSettingsTest {

    @Test
    public void settingsButtonOpensThePanelAndItsSwitchStoresTheEditPreference() throws Exception {
        BelvaTecActivity a = MTEditorTest.openNewClip();
        a.headerView.settingBtn.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, a.mSettingNavView.getVisibility());

        EditOptSettingView options = a.mSettingNavView.getMonitorView().optView;
        // The first switch row: fade adjusting.
        CompoundButton fade = MonitorMetronomeTest.find(options.listView, CompoundButton.class);
        // The fade switch starts checked and the preference is read with a default of true, so
        // only an explicitly written false passes the assertion after the click.
        assertTrue(fade.isChecked());
        fade.performClick();
        SharedPreferences prefs = (SharedPreferences) SettingsStore.sInstance.preferences;
        assertFalse(prefs.getBoolean("EnableMTFadeAdjust", true));

        // Back while the panel is shown hides it again.
        a.onBackPressed();
        assertEquals(View.GONE, a.mSettingNavView.getVisibility());
    }

    @Test
    public void scrollingTheSwitchesOutOfSightAndBackChangesNoPreference() throws Exception {
        BelvaTecActivity a = MTEditorTest.openNewClip();
        a.headerView.settingBtn.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ListView list = a.mSettingNavView.getMonitorView().optView.listView;
        SharedPreferences prefs = (SharedPreferences) SettingsStore.sInstance.preferences;
        // Copied into a HashMap so the snapshot keeps the values from before scrolling.
        Map<String, ?> before = new HashMap<>(prefs.getAll());
        // Moving to the last row and back makes the list recycle its rows; rebinding a switch to a
        // reused row must not write any preference.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.setSelection(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(before, prefs.getAll());
    }

    @Test
    public void thePanelIsOpaqueAndItsSpeedPageScrollsToItsLowerRows() throws Exception {
        BelvaTecActivity a = MTEditorTest.openNewClip();
        a.headerView.settingBtn.performClick();
        EditSettingNavView nav = a.mSettingNavView;
        // Alpha 255 is fully opaque, so nothing behind the panel shows through.
        assertEquals(255, ((android.graphics.drawable.ColorDrawable) nav.getBackground()).getAlpha());
        nav.findViewById(R.id.tempoSettingID).performClick();
        nav.findViewById(R.id.rateSettingID).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The speed page, pushed up by a finger, shows its lowest row (tap tempo) inside the panel.
        View tap = nav.findViewById(R.id.TapSpeedTestID);
        // The tap row's grandparent is taken as the speed page that the drag moves.
        View page = (View) tap.getParent().getParent();
        // Drags from 90 % of the page's height upward by 80 % of it, like a finger pushing the
        // page up.
        MTEditorTest.drag(page, page.getWidth() / 2f, page.getHeight() * 0.9f, 0, -page.getHeight() * 0.8f);
        // The tap-tempo row's bottom edge must end at or above the panel's bottom edge on screen.
        assertTrue(MTEditorTest.screenY(tap) + tap.getHeight() <= MTEditorTest.screenY(nav) + nav.getHeight());
    }
}
