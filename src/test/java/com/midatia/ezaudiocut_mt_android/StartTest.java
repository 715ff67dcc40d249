/*
 * Checks the first and later starts of the app. launch builds the launch screen from the
 * manifest's launcher intent and returns the activity that screen starts next. On a first run that
 * is the consent screen; agreeing starts MainActivity and makes the project manager available, and
 * a later launch goes straight to MainActivity. Disagreeing finishes the consent screen.
 */
package com.midatia.ezaudiocut_mt_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.midatia.ezaudiocut_mt_android.ui.setting.UserAgreementActivity;
import com.midatia.newstudio_android_cn.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The launch screen class is built directly and idled for one second so its start request can
     * happen. The returned intent is removed from the application's queue.
     */
    private Intent launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(LaunchSreenActvity.class, intent).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksConsentThenOpensMainAndLaterStartsGoStraightToMain() {
        Intent next = launch();
        assertEquals(UserAgreementActivity.class.getName(), next.getComponent().getClassName());

        Activity agreement = Robolectric.buildActivity(UserAgreementActivity.class, next).setup().get();
        agreement.findViewById(R.id.agreeID).performClick();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(EZAudioCutMTAPP.instance.projectManager != null);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // After consent, the main screen opens on the clip-list destination.
        assertEquals(R.id.navigation_cliplist, activity.navController.getCurrentDestination().getId());

        // The second launch runs in the same app state, where consent was just given, so it skips
        // the agreement.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void disagreeingClosesTheApp() {
        // Robolectric gives each test fresh app state, so this launch leads to the agreement
        // screen again.
        Activity agreement = Robolectric.buildActivity(UserAgreementActivity.class, launch()).setup().get();
        agreement.findViewById(R.id.disagreeID).performClick();
        assertTrue(agreement.isFinishing());
    }
}
