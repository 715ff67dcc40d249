package com.midatia.ezaudiocut_mt_android.ui.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ServerRecorderTest {

    @Test
    public void theRecorderScreenOpensBindsTheServiceAndItsLockHoldsBack() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("appInfo", 0).edit().putBoolean("haveAgreenPrivacy", true).commit();
        EZAudioCutMTAPP.instance.initServices();
        RMRecOutputService service = Robolectric.buildService(RMRecOutputService.class).create().get();
        Intent si = new Intent(app, RMRecOutputService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(si, new ComponentName(app, RMRecOutputService.class), service.onBind(si));

        ActivityController<ServerRecorderActivity> c = Robolectric.buildActivity(ServerRecorderActivity.class).setup();
        ServerRecorderActivity a = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("bound to the record service", a.recordService);
        assertTrue(a.formatText.getText().toString().contains(":"));

        a.transportView.lockButton.performClick();
        assertTrue(a.isLocked);
        a.onBackPressed();
        a.transportView.completeButton.performClick();
        assertFalse("locked: back and complete are refused", a.isFinishing());

        a.transportView.lockButton.performClick();
        a.transportView.completeButton.performClick();
        assertTrue(a.isFinishing());
        c.destroy();
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
    }
}
