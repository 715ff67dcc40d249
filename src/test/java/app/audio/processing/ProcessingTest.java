/*
 * Robolectric tests that build stereo 16-bit clips in memory, open each one in the ST editor
 * through openEditor, run one process, and read the result back with mix. A process counts as
 * finished when the first clip's name changes from "a", which idleUntil polls for; the new name
 * then tells which process replaced the clip. The helpers assume 44100 frames per second, so 22050
 * frames last 0.5 s. Processes behind the VIP gate are driven by building the delegate, dialog or
 * task objects the gated path would create and running them directly.
 */
package app.audio.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.core.RMPrj;
import app.project.ActiveProject;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.CountdownTimer;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.export.MTExportTest;
import com.midatia.newstudio_code.st.STEditActivity;
import com.midatia.newstudio_code.st.STEditorTest;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The ST editor's process menu on a clip made for the try. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class ProcessingTest {

    /** Behind the consent: a new clip holding the given stereo frames, open in the ST editor. */
    static STEditActivity openEditor(short[] lr) throws Exception {
        // The file is always a.wav, and the tests treat the new clip's name as "a".
        return STEditorTest.openEditor(STEditorTest.openClipWith(wav("a.wav", lr))).get();
    }

    static File wav(String name, short[] lr) throws Exception {
        // Written to the app's cache directory, so a later call with the same name overwrites the
        // earlier file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        MTExportTest.writeWav(f, lr);
        return f;
    }

    /** 0.5 s: a rising ramp on the left, a 440 Hz tone on the right. */
    static short[] ramp() {
        // Interleaved: even indexes are left and odd indexes are right, giving 22050 frames in
        // 44100 shorts.
        short[] lr = new short[22050 * 2];
        for (int i = 0; i < 22050; i++) {
            // The left channel rises by one every three frames, from 0 to 22049 / 3 = 7349, so a
            // reversed copy falls instead of rising.
            lr[2 * i] = (short) (i / 3);
            lr[2 * i + 1] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100));
        }
        return lr;
    }

    /** Opens the process menu and presses the item with the given label. */
    static void pressMenu(STEditActivity st, int label) {
        st.showProcessMenu();
        // The menu items live in the CountdownTimer held by choiceView.b. Only TextView children
        // are compared with the label.
        LinearLayout items = ((CountdownTimer) st.choiceView.b).itemsContainer;
        String text = st.getString(label);
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        // Failing here keeps a renamed item from passing as a process that never ran.
        throw new AssertionError("no menu item " + text);
    }

    /** Runs the looper until the condition holds or 60 s pass. */
    static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        recorder.service.RecordTest.waitFor(done, 60000);
    }

    /** The project's mix from sample 0 as interleaved stereo, through its stream manager. */
    static short[] mix(RMPrj prj, int frames) {
        com.midatia.core.TrackStream.RMStreamManager streams = prj.getStreamManager();
        // Rewinds to sample 0, so each call reads from the start whatever earlier reads left
        // behind.
        streams.seek(0, 0);
        // 4096 frames of 2 channels at 2 bytes each, which is 16384 bytes per read.
        byte[] buf = new byte[4096 * 4];
        short[] out = new short[frames * 2];
        for (int pos = 0; pos < frames; ) {
            // Asks for at most the frames still missing, so out never overflows.
            int n = streams.readFrames(0, buf, Math.min(4096, frames - pos));
            // Stops early at the end of the stream; frames that were not read stay 0.
            if (n <= 0) break;
            // Little-endian 16-bit: the low byte is masked to 0..255 and the high byte keeps its
            // sign, so the bytes 0x34, 0x12 give 4660 and 0xFF, 0xFF give -1.
            for (int i = 0; i < n * 2; i++) out[pos * 2 + i] = (short) ((buf[i * 2] & 0xff) | buf[i * 2 + 1] << 8);
            pos += n;
        }
        return out;
    }

    static String clipName(RMPrj prj) {
        // The name of clip 0 on track 0, the clip that every process here replaces.
        return prj.getTrackAudioMode0(0, 0).name;
    }

    /** Stereo frames of a sine of the given amplitude on both channels. */
    static short[] tone(int frames, int amp, double hz) {
        short[] lr = new short[frames * 2];
        for (int i = 0; i < frames; i++) {
            // Both channels get the same sample, so the tone sits in the centre of the stereo
            // image.
            lr[2 * i] = lr[2 * i + 1] = (short) (amp * Math.sin(2 * Math.PI * hz * i / 44100));
        }
        return lr;
    }

    static short[] concat(short[]... parts) {
        // The first pass sizes the result; the second copies each part after the previous one,
        // reusing n as the write offset.
        int n = 0;
        for (short[] p : parts) n += p.length;
        short[] out = new short[n];
        n = 0;
        for (short[] p : parts) {
            System.arraycopy(p, 0, out, n, p.length);
            n += p.length;
        }
        return out;
    }

    static int peak(short[] s) {
        int p = 0;
        // abs works on the value promoted to int, so -32768 gives 32768 without overflow.
        for (short v : s) p = Math.max(p, Math.abs(v));
        return p;
    }

    @Test
    public void reverseAndReversePhaseReplaceTheClip() throws Exception {
        short[] in = ramp();
        STEditActivity st = openEditor(in);
        RMPrj prj = st.getProject();
        pressMenu(st, R.string.reverse_audio);
        // Polls until the clip is no longer "a", which means a new clip has replaced it.
        idleUntil(() -> !clipName(prj).equals("a"));
        assertEquals("ReverseReplace", clipName(prj));
        short[] out = mix(prj, 22050);
        for (int i = 0; i < 22050; i += 1000) {
            // Output frame i must equal input frame 22049 - i. For i = 0 that is shorts 44098 and
            // 44099, the last input frame.
            assertEquals(in[44098 - 2 * i], out[2 * i]);
            assertEquals(in[44099 - 2 * i], out[2 * i + 1]);
        }
        pressMenu(st, R.string.reverse_audio_phase);
        idleUntil(() -> !clipName(prj).equals("ReverseReplace"));
        assertEquals("ReversePhase", clipName(prj));
        short[] neg = mix(prj, 22050);
        // Steps of 999 from 1000 alternate between even and odd indexes, so the checked samples
        // alternate between left and right.
        for (int i = 1000; i < 44100; i += 999) {
            // Reverse phase negates every sample of the clip that was already reversed.
            assertEquals(-out[i], neg[i]);
        }
    }

    /** With the FX panel's tempo at 1.25x a process works on the clip as it is, and the tempo stays. */
    @Test
    public void aProcessAtATempoWorksOnTheClipAsItIs() throws Exception {
        STEditActivity st = openEditor(ramp());
        RMPrj prj = st.getProject();
        st.toolView.filterButton.performClick();
        // Button 3 of the pitch row sets the 1.25x tempo.
        st.fxSettingView.pitchView.itemButtons.get(3).performClick();
        pressMenu(st, R.string.reverse_audio);
        idleUntil(() -> !clipName(prj).equals("a"));
        assertEquals("ReverseReplace", clipName(prj));
        // The length stays at 22050 frames rather than 22050 / 1.25 = 17640, so the tempo was not
        // rendered into the clip.
        assertEquals(22050, prj.getPrjLen());
        // The 1.25x tempo survives the process.
        assertEquals(1.25f, prj.getPlaySpeed(), 0f);
    }

    @Test
    public void removeMuteShortensTheGap() throws Exception {
        // 13230 frames are 0.3 s of beep, and the gap of 154350 frames is 3.5 s.
        short[] beep = tone(13230, 8000, 440);
        STEditActivity st = openEditor(concat(beep, new short[154350 * 2], beep));
        RMPrj prj = st.getProject();
        pressMenu(st, R.string.remove_mute);
        app.melmeno.MuteRemoveDialog dialog = (app.melmeno.MuteRemoveDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.okButton.performClick();
        idleUntil(() -> !clipName(prj).equals("a"));
        assertEquals("RemoveMute", clipName(prj));
        // The 3.5 s gap (longer than the dialog's 3 s) is gone; the two beeps stay.
        assertEquals(2 * 13230, prj.getPrjLen(), 10);
        // The beep's amplitude of 8000 must survive within 50, so the cut neither scaled nor
        // clipped the sound.
        assertEquals(8000, peak(mix(prj, 26460)), 50);
    }

    /** A 1 s minimum: the 0.3 s tone at -55 dBFS (a quiet run shorter than it) keeps its samples; the 2 s silence goes. */
    @Test
    public void removeMuteKeepsAShortQuietRun() throws Exception {
        // Amplitude 58 is the quiet tone. The 88200 frames of silence last 2 s, longer than the 1
        // s minimum.
        short[] beep = tone(13230, 8000, 440), quiet = tone(13230, 58, 440);
        STEditActivity st = openEditor(concat(beep, quiet, beep, new short[88200 * 2], beep));
        RMPrj prj = st.getProject();
        pressMenu(st, R.string.remove_mute);
        app.melmeno.MuteRemoveDialog dialog = (app.melmeno.MuteRemoveDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Drives the slider listener directly, as a user drag would, to set progress to 300.
        shadowOf(dialog.removeMuteSlider).getOnSeekBarChangeListener().onProgressChanged(dialog.removeMuteSlider, 300, true);
        dialog.okButton.performClick();
        idleUntil(() -> !clipName(prj).equals("a"));
        // The beep, the quiet tone and two beeps remain: 4 x 13230 frames, with only the silence
        // gone.
        assertEquals(4 * 13230, prj.getPrjLen(), 10);
        // Shorts 26460 to 52920 are frames 13230 to 26460, where the quiet tone must come back
        // sample for sample.
        org.junit.Assert.assertArrayEquals(quiet, java.util.Arrays.copyOfRange(mix(prj, 2 * 13230), 2 * 13230, 4 * 13230));
    }

    @Test
    public void loudnessNormalisationRaisesAQuietClip() throws Exception {
        // Set before the editor opens, so code that reads the device ABIs sees a 64-bit ARM
        // device.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a"});
        // One second of a tone peaking at 500, about -36 dBFS.
        STEditActivity st = openEditor(tone(44100, 500, 440));
        RMPrj prj = st.getProject();
        pressMenu(st, R.string.lound_norm);
        app.melmeno.NoiseSettingsDialog dialog = (app.melmeno.NoiseSettingsDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Accepts the dialog's default target.
        dialog.okButton.performClick();
        idleUntil(() -> !clipName(prj).equals("a"));
        assertEquals("LoundNorm", clipName(prj));
        // -13 LUFS (the dialog's default) lifts a sine of peak 500 (about -33 LUFS) about 20 dB.
        int p = peak(mix(prj, 44100));
        // The gain must fall between about 18 and 28 dB: 20 x log10(4000 / 500) is about 18, and
        // 20 x log10(12000 / 500) is about 28.
        assertTrue("peak " + p, p > 4000 && p < 12000);
    }

    @Test
    public void noiseReductionCentreCutAndSplitAskAFreeUserToUpgrade() throws Exception {
        STEditActivity st = openEditor(ramp());
        RMPrj prj = st.getProject();
        for (int item : new int[]{R.string.menu_nr, R.string.menu_center_cut, R.string.menu_lr_seprate}) {
            // Remembered so that a dialog opened by the item would appear as a different latest
            // dialog.
            android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            pressMenu(st, item);
            shadowOf(Looper.getMainLooper()).idle();
            // Consuming the intent here lets the next item be checked against its own start.
            Intent next = shadowOf(st).getNextStartedActivity();
            assertNotNull(st.getString(item), next);
            assertEquals(com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipActivity.class.getName(), next.getComponent().getClassName());
            // The same latest dialog means the item opened no dialog of its own.
            assertTrue(before == org.robolectric.shadows.ShadowDialog.getLatestDialog());
        }
        // No item changed the clip.
        assertEquals("a", clipName(prj));
    }

    @Test
    public void leavingWithAnFxRendersItIntoTheClip() throws Exception {
        short[] in = tone(22050, 4000, 440);
        STEditActivity st = openEditor(in);
        RMPrj prj = st.getProject();
        // The project-wide volume and pan settings, where track 0 gets a live reverb.
        com.midatia.core.RMVolPanInfo fx = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
        fx.setReverbEnabled(0, true);
        st.headerView.backButton.performClick();
        // Leaving with an effect on opens the animatedHolder dialog; waiting for it avoids looking
        // up the entry before the dialog exists.
        idleUntil(() -> st.animatedHolder != null);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        st.animatedHolder.dialog.getWindow().getDecorView().findViewsWithText(found, st.getString(R.string.export_and_replace), View.FIND_VIEWS_WITH_TEXT);
        // Chooses the export-and-replace entry, after which the clip is replaced.
        found.get(0).performClick();
        idleUntil(() -> !clipName(prj).equals("a"));
        assertEquals("FxReplace", clipName(prj));
        // With the delay off again, the clip itself holds the reverb.
        fx.setReverbEnabled(0, false);
        short[] out = mix(prj, 22050);
        int diff = 0;
        for (int i = 0; i < in.length; i++) diff = Math.max(diff, Math.abs(out[i] - in[i]));
        // A peak difference above 1000 across the whole clip shows that the reverb was written
        // into its samples.
        assertTrue("diff " + diff, diff > 1000);
    }

    /** Behind the VIP gate: the NR warning's continue button, as showNoiseReductionDialog builds it. */
    @Test
    public void noiseReductionLowersTheHiss() throws Exception {
        // A fixed seed makes the noise, and therefore the measured averages, the same on every
        // run.
        java.util.Random r = new java.util.Random(1);
        // 2.5 s of hiss (the denoiser learns the floor from it), then 0.5 s of tone over the hiss.
        short[] hiss = new short[110250 * 2];
        // Gaussian noise with a standard deviation of 600 averages about 0.8 x 600 = 480 in
        // absolute value.
        for (int i = 0; i < hiss.length; i++) hiss[i] = (short) (r.nextGaussian() * 600);
        // Half a second of tone at 6000, with its own hiss added below.
        short[] in = tone(22050, 6000, 440);
        for (int i = 0; i < in.length; i++) in[i] += (short) (r.nextGaussian() * 600);
        STEditActivity st = openEditor(concat(hiss, in));
        RMPrj prj = st.getProject();
        ClipProcessDelegate d = new ClipProcessDelegate(st, new app.editor.EditActivityCallbacks(st, 6));
        // -1 is DialogInterface.BUTTON_POSITIVE, the continue button.
        new ProgressDialogClickListener(d, new TimeHolder(ActiveProject.getCurrentTime()), 0).onClick(null, -1);
        idleUntil(() -> !clipName(prj).equals("a"));
        assertEquals("NoiseReduction", clipName(prj));
        short[] out = mix(prj, 132300);
        long hissLeft = 0, toneLeft = 0;
        // Frames 88200 to 110250 are the last 0.5 s of hiss, which is 44100 shorts, so dividing
        // the sum by 44100 gives a mean per sample.
        for (int i = 88200 * 2; i < 110250 * 2; i++) hissLeft += Math.abs(out[i]);
        // Frames 112000 to 132300 start 1750 frames into the tone and give 40600 shorts; a sine of
        // 6000 averages about 2 x 6000 / pi = 3820.
        for (int i = 112000 * 2; i < 132300 * 2; i++) toneLeft += Math.abs(out[i]);
        assertTrue("hiss " + hissLeft / 44100, hissLeft / 44100 < 200);
        assertTrue("tone " + toneLeft / 40600, toneLeft / 40600 > 3000);
    }

    /**
     * Profile NR from the menu: the noise-only first second picked and captured as the profile;
     * apply asks a free user to upgrade, so behind the VIP gate the test runs what follows it.
     */
    @Test
    public void profileNoiseReductionLowersTheNoise() throws Exception {
        java.util.Random r = new java.util.Random(1);
        // One silent second and one second of tone, 88200 frames in all, with noise of deviation
        // 600 added throughout.
        short[] in = concat(new short[44100 * 2], tone(44100, 6000, 440));
        for (int i = 0; i < in.length; i++) in[i] += (short) (r.nextGaussian() * 600);
        STEditActivity st = openEditor(in);
        RMPrj prj = st.getProject();
        pressMenu(st, R.string.menu_profile_nr);
        // The menu item starts the workflow activity, and the test launches that activity itself
        // from the queued intent.
        Intent wi = shadowOf(st).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<NoiseReductionWorkflowActivity> wc = Robolectric.buildActivity(NoiseReductionWorkflowActivity.class, wi).setup();
        NoiseReductionWorkflowActivity wf = wc.get();
        wf.selectRangeButton.performClick();
        Intent ri = shadowOf(wf).getNextStartedActivity();
        NoiseRangeSelectionActivity rs = Robolectric.buildActivity(NoiseRangeSelectionActivity.class, ri).setup().get();
        // Selects frames 0 to 40000, inside the silent first second, as the noise sample.
        prj.setSelRange(0, 40000);
        rs.doneButton.performClick();
        wc.pause();
        // The result is delivered between a pause and a resume, the way an activity receives one
        // from another activity.
        shadowOf(wf).receiveResult(ri, shadowOf(rs).getResultCode(), shadowOf(rs).getResultIntent());
        wc.resume();
        idleUntil(() -> wf.processButton.isEnabled());
        String dir = EZAudioCutMTAPP.instance.projectManager.getProjectDir();
        // The stored profile holds 4 entries per selected frame: 160000 for 40000 frames.
        assertEquals(40000 * 4, NoiseProfileStore.load(dir).length);
        // After the capture, the selection spans the full 88200-frame length of the clip again.
        assertEquals(88200, ActiveProject.getSelectionDuration());
        wf.processButton.performClick();
        assertEquals(com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipActivity.class.getName(), shadowOf(wf).getNextStartedActivity().getComponent().getClassName());
        // Behind the gate, as WorkflowClickAction (case 4) goes on after it.
        ClipProcessDelegate d = new ClipProcessDelegate(wf, new app.audio.ui.TaskDispatcher(11, wf));
        app.melmeno.NoiseProfileTask task = new app.melmeno.NoiseProfileTask(dir + "/", 88200, NoiseProfileStore.load(dir));
        // The delegate has to accept the stream process before the task thread starts.
        assertTrue(d.beginStreamProcess(prj, 0, null));
        // The task writes NRProfile_t.flac into the project directory on its own thread while the
        // test polls below.
        new Thread(new com.midatia.core.RMRecordInfo.BackgroundTask(task, new app.core.TypedHolder(d, new app.bravinix.PlaybackTask(4, 88200), 26, false), dir + "/NRProfile_t.flac", "NRProfile_t.flac", 1)).start();
        idleUntil(wf::isFinishing);
        assertEquals("NoiseReductionProfile", clipName(prj));
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(wf).getResultCode());
        // Hands the OK result back to the editor, which then gets one second of main-looper time.
        shadowOf(st).receiveResult(wi, -1, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        short[] out = mix(prj, 88200);
        long noise = 0, toneLeft = 0;
        // The first 88200 shorts cover the noise-only first second in both channels.
        for (int i = 0; i < 88200; i++) noise += Math.abs(out[i]);
        for (int i = 88200; i < 176400; i++) toneLeft += Math.abs(out[i]);
        // The hiss (about 480 on average) is lower; the tone (about 3800) stays.
        assertTrue("noise " + noise / 88200, noise / 88200 < 300);
        // The second 88200 shorts are the tone second, and the tone must keep most of its 3820
        // average.
        assertTrue("tone " + toneLeft / 88200, toneLeft / 88200 > 3000);
    }

    /** The profile from the microphone instead of a range: record, stop, and step 2 opens. */
    @Test
    public void profileNoiseRecordedFromTheMicrophone() throws Exception {
        STEditActivity st = openEditor(ramp());
        pressMenu(st, R.string.menu_profile_nr);
        NoiseReductionWorkflowActivity wf = Robolectric.buildActivity(NoiseReductionWorkflowActivity.class, shadowOf(st).getNextStartedActivity()).setup().get();
        // Recording needs the permission to be granted before the capture tap.
        shadowOf(wf.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        recorder.service.RecordTest.sineMic();
        wf.captureButton.performClick();
        // Half a second of real time lets the recorder collect samples between start and stop.
        Thread.sleep(500);
        wf.captureButton.performClick();
        idleUntil(() -> wf.processButton.isEnabled());
        assertEquals(wf.getString(R.string.nr_workflow_step2), wf.stepTitleView.getText().toString());
        // At least 8192 entries shows that the recording filled the profile.
        assertTrue(NoiseProfileStore.load(EZAudioCutMTAPP.instance.projectManager.getProjectDir()).length >= 8192);
    }

    /** Behind the VIP gate: the centre-cut dialog as showCenterCutDialog builds it, first mode. */
    @Test
    public void centreCutRemovesTheCentre() throws Exception {
        short[] lr = new short[22050 * 2];
        for (int i = 0; i < 22050; i++) {
            // c is common to both channels, while side has opposite signs in left and right.
            double c = 6000 * Math.sin(2 * Math.PI * 440 * i / 44100), side = 1500 * Math.sin(2 * Math.PI * 1000 * i / 44100);
            lr[2 * i] = (short) (c + side);
            lr[2 * i + 1] = (short) (c - side);
        }
        STEditActivity st = openEditor(lr);
        RMPrj prj = st.getProject();
        ClipProcessDelegate d = new ClipProcessDelegate(st, new app.editor.EditActivityCallbacks(st, 6));
        app.melmeno.CenterCutDialog dialog = new app.melmeno.CenterCutDialog(st, R.style.FilterGainDialog);
        dialog.selectedPosition = 0;
        dialog.addContentView(android.view.LayoutInflater.from(st).inflate(R.layout.view_center_cut_choose, null), new LinearLayout.LayoutParams(-1, -1));
        // Gives the dialog the same owner the gated path would, with a PlaybackTask at the current
        // time.
        dialog.owner = new androidx.lifecycle.i_2(d, dialog, new app.bravinix.PlaybackTask(2, ActiveProject.getCurrentTime()), 24, false);
        dialog.show();
        dialog.okButton.performClick();
        idleUntil(() -> !clipName(prj).equals("a"));
        assertEquals("CenterCut", clipName(prj));
        // The 440 Hz centre (peak 6000) is gone; the 1000 Hz side stays.
        short[] out = mix(prj, 22050);
        double c = 0, side = 0;
        for (int i = 0; i < 22050; i++) {
            // Correlating with each sine estimates its amplitude: summing A sin² over 22050 frames
            // gives about A x 11025, so dividing by 11025 leaves A.
            c += out[2 * i] * Math.sin(2 * Math.PI * 440 * i / 44100);
            side += out[2 * i] * Math.sin(2 * Math.PI * 1000 * i / 44100);
        }
        // The side should give about 1500 and a removed centre about 0, so the limits of 700 and
        // 300 leave room for filtering.
        assertTrue("centre " + c / 11025, Math.abs(c / 11025) < 300);
        assertTrue("side " + side / 11025, Math.abs(side / 11025) > 700);
    }

    /** Behind the VIP gate: the L/R split dialog as showLeftRightSeparateDialog builds it, "also add to project" ticked. */
    @Test
    public void splitSavesBothChannelsToTheLibrary() throws Exception {
        STEditActivity st = openEditor(ramp());
        ClipProcessDelegate d = new ClipProcessDelegate(st, new app.editor.EditActivityCallbacks(st, 6));
        com.midatia.ezaudiocut_mt_android.ui.common.MessageDialog dialog = new com.midatia.ezaudiocut_mt_android.ui.common.MessageDialog(st, R.style.FilterGainDialog, 1);
        dialog.addContentView(android.view.LayoutInflater.from(st).inflate(R.layout.dialog_left_right_seprate, null), new LinearLayout.LayoutParams(-1, -1));
        dialog.titleView.setOnClickListener(new app.dialogs.ConfirmListener(d, dialog, new app.bravinix.PlaybackTask(3, ActiveProject.getCurrentTime()), 7));
        dialog.show();
        ((android.widget.CheckBox) dialog.extraView).setChecked(true);
        // Counts the library rows first, so only the two new ones are checked. extraView, ticked
        // above, is the "also add to project" box.
        int before = EZAudioCutMTAPP.instance.getAudioListDAO().allModels().size();
        dialog.titleView.performClick();
        RMPrj prj = st.getProject();
        // Three import sources: the original clip plus the left and right channels.
        idleUntil(() -> prj.getImportSrcFile().length == 3);
        shadowOf(Looper.getMainLooper()).idle();
        // Both files stay in the project's audio list; the library holds copies.
        for (int i = 1; i < 3; i++) assertTrue(new File(prj.getImportSrcFile()[i].filePath).isFile());
        java.util.List<com.midatia.ezaudiocut_mt_android.db.RMAudioListModel> saved = EZAudioCutMTAPP.instance.getAudioListDAO().allModels();
        // Rows come newest first, so the first size - before rows are the new ones.
        saved = saved.subList(0, saved.size() - before); // newest first
        assertEquals(2, saved.size());
        java.util.TreeSet<String> names = new java.util.TreeSet<>();
        for (com.midatia.ezaudiocut_mt_android.db.RMAudioListModel row : saved) {
            // Drops the last 15 characters of each file name, leaving the channel title.
            names.add(row.getFileName().substring(0, row.getFileName().length() - 15));
            // 22050 frames at 44100 per second last 500 ms.
            assertEquals(500, row.getDuration());
            assertTrue(row.getFileSize() > 0);
        }
        // A TreeSet sorts the names, so the check does not depend on the order in which they were
        // saved.
        assertEquals("[" + st.getString(R.string.seprating_lr_l_title) + ", " + st.getString(R.string.seprating_lr_r_title) + "]", names.toString());
    }

    /**
     * A 4 GiB device: the separation item opens the result screen with two stems of the clip's
     * length; save asks a free user to buy, and behind that gate the stems go to the library and,
     * with "also add to project" ticked, to the project.
     */
    @Test
    public void separationOpensTheResultWithTwoStems() throws Exception {
        STEditActivity st = openEditor(ramp());
        android.app.ActivityManager.MemoryInfo mem = new android.app.ActivityManager.MemoryInfo();
        // 4L << 30 is 4,294,967,296 bytes, or 4 GiB.
        mem.totalMem = 4L << 30;
        shadowOf((android.app.ActivityManager) st.getSystemService("activity")).setMemoryInfo(mem);
        pressMenu(st, R.string.seprating_ai);
        // Polls until an activity start is queued.
        idleUntil(() -> shadowOf(st).peekNextStartedActivity() != null);
        Intent next = shadowOf(st).getNextStartedActivity();
        assertNotNull("no result screen", next);
        assertEquals(com.midatia.ezaudiocut_mt_android.ui.spleeterui.SpleeterResultActivity.class.getName(), next.getComponent().getClassName());
        separation.SeparationResult result = (separation.SeparationResult) next.getSerializableExtra("SpleeterModel");
        assertEquals(2, result.tracks.size());
        // Each stem is about as long as the 22050-frame clip, within 100 frames.
        assertEquals(22050, result.tracks.get(0).sampleCount, 100);
        com.midatia.ezaudiocut_mt_android.ui.spleeterui.SpleeterResultActivity res = Robolectric.buildActivity(com.midatia.ezaudiocut_mt_android.ui.spleeterui.SpleeterResultActivity.class, next).setup().get();
        res.saveButton.performClick();
        assertEquals(st.getString(R.string.need_to_buy_to_save_AI_Spleeter), shadowOf(res.alertDialog).getTitle().toString());
        res.alertDialog.dismiss();
        // Behind the gate, as ClickDispatcher (kind 9) saves the checked stems.
        int before = EZAudioCutMTAPP.instance.getAudioListDAO().allModels().size();
        // Refreshes which stems are checked before their list is read.
        res.updateSelection();
        // true is the "also add to project" choice, and the two stems are named AI_v and AI_a.
        app.spleeter.SaveTracksTask task = new app.spleeter.SaveTracksTask(res.trackSelection.tracks, new java.util.ArrayList<>(java.util.Arrays.asList("AI_v", "AI_a")),
                res.getApplicationContext(), true, st.getProject(), EZAudioCutMTAPP.instance.projectManager, null);
        new Thread(new com.midatia.ezaudiocut_mt_android.ui.common.AudioSaveTask(task, res, new app.spleeter.SaveFinishedCallback(res), new androidx.activity.d_2(13, res), null,
                new com.midatia.ezaudiocut_mt_android.ui.common.LifecycleDismisser(0, null), null)).start();
        idleUntil(res::isFinishing);
        assertEquals(res.getString(R.string.save_to_list_succeed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        java.util.List<com.midatia.ezaudiocut_mt_android.db.RMAudioListModel> rows = EZAudioCutMTAPP.instance.getAudioListDAO().allModels();
        java.util.TreeSet<String> names = new java.util.TreeSet<>();
        for (com.midatia.ezaudiocut_mt_android.db.RMAudioListModel row : rows.subList(0, rows.size() - before)) {
            names.add(row.getFileName());
            assertEquals(500, row.getDuration());
        }
        // Sorted order puts AI_a first.
        assertEquals("[AI_a, AI_v]", names.toString());
        // The original clip plus the two stems added to the project.
        assertEquals(3, st.getProject().getImportSrcFile().length);
    }
}
