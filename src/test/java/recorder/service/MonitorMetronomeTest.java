/*
 * Checks that settings-panel controls in the multitrack editor reach the audio engine. Each test
 * opens the editor on a 2 s silent clip and changes metronome or microphone settings as a user
 * would. It then plays or records and inspects the bytes written to the shadow AudioTrack, the
 * record service's buffer, the saved take, or private stream-manager fields read by reflection.
 * Because the clip is silent, anything heard in playback came from the metronome. The recording
 * tests use the real-time sine microphone from RecordTest. The speaker listener belongs to each
 * test instance and is removed after every test.
 */
package recorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeBPMView;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_code.mt.export.MTExportTest;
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

    /**
     * Every byte any AudioTrack writes during a test, appended in order; it is locked on itself
     * because the audio thread writes while the test thread reads.
     */
    final ByteArrayOutputStream speaker = new ByteArrayOutputStream();
    final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
        synchronized (speaker) { speaker.write(data, 0, data.length); }
    };

    @After
    public void tearDown() {
        // Listeners on ShadowAudioTrack are static, so one left in place would keep collecting
        // during later tests.
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    static BelvaTecActivity openEditorWithSilence() throws Exception {
        RMPrj prj = RecordTest.openProject();
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "silence.wav");
        // 44100 frames x 2 channels x 2 s of zero shorts, which is 2 s of stereo silence.
        MTExportTest.writeWav(wav, new short[44100 * 2 * 2]);
        prj.addAudioToTrack(wav.getPath(), "silence", 0, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BelvaTecActivity.class);
        BelvaTecActivity a = Robolectric.buildActivity(BelvaTecActivity.class, intent).setup().get();
        // setup() does not give the activity window focus, so focus is delivered by hand before
        // the queued work is run.
        a.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Depth-first search of the view tree. Returns v itself if it has the type, otherwise the
     * first match among its descendants in child order, or null when there is none.
     */
    public static <T> T find(android.view.View v, Class<T> type) {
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
        // 30 presses cover the 30 BPM between 120 and 90, so each press is one BPM.
        for (int i = 0; i < 30; i++) tempo.bpmSlider.downButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAudioTrack.addAudioDataListener(listener);
        a.transport.playBtn.performClick();
        // 44100 * 6 bytes is 66150 frames of 16-bit stereo, 1.5 s, which is long enough for two
        // beats at 90 BPM.
        RecordTest.waitFor(() -> speaker.size() > 44100 * 6, 60000);
        a.transport.stopBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        byte[] out;
        synchronized (speaker) { out = speaker.toByteArray(); }
        // The clip is silent: what the speaker got is the metronome, a click every beat (90 BPM).
        int first = -1, second = -1;
        // Reads the left channel of each 4-byte frame as a little-endian short. first is the first
        // frame louder than 4000; second is the first loud frame more than 2000 frames later,
        // which skips the rest of the first click.
        for (int i = 0; i + 3 < out.length && second < 0; i += 4) {
            int v = Math.abs((short) ((out[i] & 0xff) | out[i + 1] << 8));
            if (v > 4000) {
                if (first < 0) first = i / 4;
                else if (i / 4 - first > 2000) second = i / 4;
            }
        }
        assertTrue("a click is heard", first >= 0);
        // At 44.1 kHz one beat at 90 BPM is 60 / 90 x 44100 = 29400 frames, with 200 frames of
        // slack.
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
        // With only the speaker as output, turning the monitor on is undone: the switch flips back
        // and isMicphoneOut stays false.
        assertTrue("refused on the speaker", !monitor.isChecked() && !prefs.getBoolean("isMicphoneOut", true));

        android.media.AudioManager am = (android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService("audio");
        // With a wired headset as the only output device, the second attempt sticks.
        shadowOf(am).setOutputDevices(java.util.Collections.singletonList(
                org.robolectric.shadows.AudioDeviceInfoBuilder.newBuilder().setType(android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET).build()));
        monitor.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("isMicphoneOut", false));
        assertTrue(a.recordService.monitorEnabled);

        ShadowAudioTrack.addAudioDataListener(listener);
        a.transport.recBtn.performClick();
        RecordTest.waitFor(() -> RecordServiceBinder.getPlaybackMode() == 3, 60000);
        // A condition that is never true turns waitFor into a 700 ms pause that keeps the main
        // looper running.
        RecordTest.waitFor(() -> false, 700);
        a.transport.stopBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        byte[] out;
        synchronized (speaker) { out = speaker.toByteArray(); }
        int peak = 0;
        // Scans every 16-bit sample of both channels; the sine mic peaks at 12000, so a peak over
        // 8000 means the mic reached the output.
        for (int i = 0; i + 1 < out.length; i += 2) peak = Math.max(peak, Math.abs((short) ((out[i] & 0xff) | out[i + 1] << 8)));
        assertTrue("the mic is heard in the headset: " + peak, peak > 8000);
    }
    /** A user's drag of a seek bar to progress: start, move, let go. */
    static void drag(android.widget.SeekBar bar, int progress) {
        // Calls the listener's three callbacks in the order a touch drag would, with fromUser
        // true, so code that acts only on user changes or on release runs as it does for a real
        // drag.
        android.widget.SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        l.onProgressChanged(bar, progress, true);
        l.onStopTrackingTouch(bar);
    }

    @Test
    public void micGainMonoSimulatorAndLatencySetWhileRecordingReachTheRecorderAndTheTake() throws Exception {
        RecordTest.sineMic();
        BelvaTecActivity a = openEditorWithSilence();
        a.headerView.settingBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.midatia.ezaudiocut_mt_android.ui.momitor.MicSettingView mic = a.mSettingNavView.getMonitorView().micView;
        a.transport.recBtn.performClick();
        RecordTest.waitFor(() -> RecordServiceBinder.getPlaybackMode() == 3, 60000);

        // dbToProgress(-6f) scaled by 1000 gives the slider position for -6 dB; the gain that
        // stands for, 10^(-6/20) ≈ 0.501, is what the buffer's volume must match within 0.02.
        drag(mic.micMonitorView.volumeSlider.slider, Math.round(1000 * app.launcher.AppLauncher.dbToProgress(-6f)));
        mic.micSimulatorView.switchView.switchView.setChecked(true);
        mic.micSimulatorView.rightChannelButton.performClick();
        // All of these changes are made while recording, after mode 3 is reached, so they must
        // reach the running recorder rather than only the next take.
        drag(mic.timeSlider.seekBar, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the gain reaches the recorder", 0.5f, a.recordService.recordBuffer.volume, 0.02f);
        assertEquals("the right channel copied onto the left", 3, a.recordService.recordBuffer.channelMode);
        RecordTest.waitFor(() -> false, 1000);
        a.transport.stopBtn.performClick();
        RMPrj prj = BelvaTecActivity.currentProject();
        // Waits until track 0 holds a second object (the silence plus the take) and the saver has
        // finished.
        RecordTest.waitFor(() -> prj.getTrackAudioCount(0) > 1 && !prj.recordSaver.saving.get(), 60000);

        com.midatia.core.RMAudioModel take = prj.getTrackAudioMode0(0, 0);
        assertEquals("the latency is trimmed off the take's start", 4410, take.lTrimLen);
        // Measures only the take's last 22050 frames (0.5 s), well after the gain was set; 12000
        // halved is about 6000, hence the 5000..7000 window.
        int peak = RecordTest.peak(prj, take.endPos - 22050, take.endPos);
        assertTrue("the take is 6 dB down: " + peak, peak > 5000 && peak < 7000);
    }

    @Test
    public void tapTempoBeatSoundAndVolumeFromTheSettingsPanelReachTheMetronome() throws Exception {
        BelvaTecActivity a = openEditorWithSilence();
        a.headerView.settingBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditSettingView panel = a.mSettingNavView.getMonitorView();

        panel.metronomeView.bpmSetting.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.midatia.ezaudiocut_mt_android.ui.momitor.TapSpeedTestView tap = find(a.mSettingNavView, RMMetronomeBPMView.class).tapSpeedTestView;
        for (int i = 0; i < 4; i++) {
            // Taps 500 ms apart mean 60 / 0.5 = 120 BPM; sleep overruns can only lengthen the gap,
            // so anything from 114 to 120 is accepted.
            if (i > 0) Thread.sleep(500);
            tap.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
            tap.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        }
        a.mSettingNavView.titleView.backButton.performClick();
        panel.metronomeView.beatSetting.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronemeBeatPickerView beat = find(a.mSettingNavView, com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronemeBeatPickerView.class);
        beat.beatPicker.setValue(3);
        // NumberPicker.setValue does not notify the change listener, so the listener is called by
        // hand with the old and new values.
        shadowOf(beat.beatPicker).getOnValueChangeListener().onValueChange(beat.beatPicker, 4, 3);
        beat.unitPicker.setValue(3);
        shadowOf(beat.unitPicker).getOnValueChangeListener().onValueChange(beat.unitPicker, 2, 3);
        a.mSettingNavView.titleView.backButton.performClick();
        panel.metronomeView.beatSoundSetting.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView voices = find(a.mSettingNavView, com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeSoundChooseView.class).listView;
        // List position 5, which the player must store as voice type 6.
        voices.performItemClick(null, 5, 5);
        a.mSettingNavView.titleView.backButton.performClick();
        drag(panel.metronomeView.volumeSlider.slider, Math.round(1000 * app.launcher.AppLauncher.dbToProgress(-6f)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/8", panel.metronomeView.beatSetting.valueView.getText().toString());

        a.transport.playBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.midatia.core.TrackStream.RMStreamManager player = BelvaTecActivity.getPlayer();
        // Read while playing, after play has handed the settings to the player; the fields are
        // private, hence the reflection.
        int bpm = (Integer) field(player, "metronomeBpm");
        a.transport.stopBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("four taps half a second apart: " + bpm, bpm >= 114 && bpm <= 120);
        assertEquals(3, field(player, "metronomeBeats"));
        assertEquals(8, field(player, "metronomeNote"));
        assertEquals("the sixth voice", 6, field(player, "metronomeType"));
        assertEquals(0.5f, (Float) field(player, "metronomeGain"), 0.02f);
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only in the object's own runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
