package recorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeBPMView;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_code.mt.setting.EditSettingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MonitorMetronomeTest {

    final ByteArrayOutputStream speaker = new ByteArrayOutputStream();
    final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
        synchronized (speaker) { speaker.write(data, 0, data.length); }
    };

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    static BelvaTecActivity openEditorWithSilence() throws Exception {
        RMPrj prj = RecordTest.openProject();
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "silence.wav");
        RecordTest.writeSilentWav(wav, 44100 * 2);
        prj.addAudioToTrack(wav.getPath(), "silence", 0, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BelvaTecActivity.class);
        BelvaTecActivity a = Robolectric.buildActivity(BelvaTecActivity.class, intent).setup().get();
        a.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static <T> T find(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void theMetronomeSwitchedOnInTheSettingsPanelClicksInPlayback() throws Exception {
        BelvaTecActivity a = openEditorWithSilence();
        a.headerView.settingBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditSettingView panel = a.mSettingNavView.getMonitorView();
        panel.metronomeView.enableMetronomeSwitch.switchView.setChecked(true);
        // The tempo page: 120 BPM stepped down to 90.
        panel.metronomeView.bpmSetting.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RMMetronomeBPMView tempo = find(a.mSettingNavView, RMMetronomeBPMView.class);
        for (int i = 0; i < 30; i++) tempo.bpmSlider.downButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAudioTrack.addAudioDataListener(listener);
        a.transport.playBtn.performClick();
        RecordTest.waitFor(() -> speaker.size() > 44100 * 6, 60000);
        a.transport.stopBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        byte[] out;
        synchronized (speaker) { out = speaker.toByteArray(); }
        // The clip is silent: what the speaker got is the metronome, a click every beat (90 BPM).
        int first = -1, second = -1;
        for (int i = 0; i + 3 < out.length && second < 0; i += 4) {
            int v = Math.abs((short) ((out[i] & 0xff) | out[i + 1] << 8));
            if (v > 4000) {
                if (first < 0) first = i / 4;
                else if (i / 4 - first > 2000) second = i / 4;
            }
        }
        assertTrue("a click is heard", first >= 0);
        assertEquals(29400, second - first, 200);
    }

    @Test
    public void theMicMonitorNeedsAHeadsetAndThenTheTakeIsHeardWhileRecording() throws Exception {
        RecordTest.sineMic();
        BelvaTecActivity a = openEditorWithSilence();
        a.headerView.settingBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.CompoundButton monitor = a.mSettingNavView.getMonitorView().micView.micMonitorView.monitorSwitch.switchView;
        android.content.SharedPreferences prefs = (android.content.SharedPreferences) com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore.sInstance.preferences;

        monitor.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("refused on the speaker", !monitor.isChecked() && !prefs.getBoolean("isMicphoneOut", true));

        android.media.AudioManager am = (android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService("audio");
        shadowOf(am).setOutputDevices(java.util.Collections.singletonList(
                org.robolectric.shadows.AudioDeviceInfoBuilder.newBuilder().setType(android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET).build()));
        monitor.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("isMicphoneOut", false));
        assertTrue(a.recordService.monitorEnabled);

        ShadowAudioTrack.addAudioDataListener(listener);
        a.transport.recBtn.performClick();
        RecordTest.waitFor(() -> RecordServiceBinder.getPlaybackMode() == 3, 60000);
        RecordTest.waitFor(() -> false, 700);
        a.transport.stopBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        byte[] out;
        synchronized (speaker) { out = speaker.toByteArray(); }
        int peak = 0;
        for (int i = 0; i + 1 < out.length; i += 2) peak = Math.max(peak, Math.abs((short) ((out[i] & 0xff) | out[i + 1] << 8)));
        assertTrue("the mic is heard in the headset: " + peak, peak > 8000);
    }
}
