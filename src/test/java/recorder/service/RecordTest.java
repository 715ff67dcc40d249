/*
 * Provides a recording harness and recording tests for both editors. sineMic replaces the shadow
 * AudioRecord source with a sine paced to the wall clock. agreeAndBindRecordService and
 * openProject prepare consent, permissions, the bound record service and a fresh clip. waitFor
 * polls while keeping the main looper running, so background recorder threads and main-thread
 * messages both make progress. The tests press record, wait for the binder's playback mode to
 * reach 3, then stop and wait until the record saver is no longer saving. They then check the
 * take's position, file format, markers, meters and loudness; loudness comes from peak, which
 * reads the project's mix back.
 */
package recorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_code.mt.export.MTExportTest;
import com.midatia.newstudio_code.st.STEditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /** The microphone: a 440 Hz stereo sine, delivered at the real-time rate. */
    public static void sineMic() {
        // frame[0] counts the frames delivered so far; frame[1] holds System.nanoTime() of the
        // first read and stays zero until then.
        final long[] frame = {0, 0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
                if (frame[1] == 0) frame[1] = System.nanoTime();
                int frames;
                // Frames due so far at 44100 per second, minus those already delivered, capped at
                // what fits in the caller's buffer; the read sleeps in 2 ms steps until at least
                // 256 are due. For example, 10 ms after the first read with nothing delivered, 441
                // frames are due.
                while ((frames = (int) Math.min(size / 4, (System.nanoTime() - frame[1]) * 44100L / 1000000000L - frame[0])) < 256) {
                    // An interrupt ends the read with 0 bytes.
                    try { Thread.sleep(2); } catch (InterruptedException e) { return 0; }
                }
                for (int i = 0; i < frames; i++) {
                    // 44100 / 441 = 100 frames is exactly one period, so taking the frame index
                    // modulo 100 gives the same wave while keeping the argument small; the
                    // amplitude is 12000.
                    short s = (short) (12000 * Math.sin(2 * Math.PI * 441 * ((frame[0] + i) % 100) / 44100.0));
                    int p = off + i * 4;
                    // The same sample goes to left and right, little-endian, 4 bytes per frame.
                    data[p] = (byte) s; data[p + 1] = (byte) (s >> 8);
                    data[p + 2] = (byte) s; data[p + 3] = (byte) (s >> 8);
                }
                frame[0] += frames;
                // The return value is in bytes, matching the byte offsets written above.
                return frames * 4;
            }
        });
    }

    public static void waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
        // Never throws on timeout, so callers assert on the condition afterwards; a condition that
        // is always false turns it into a pause that keeps idling the main looper.
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle, so messages posted just as the condition became true are handled before
        // the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Consent given as on the agreement screen; the permissions granted; the record service
     *  bound as the system binds it. */
    public static void agreeAndBindRecordService(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the privacy agreement as accepted so the app does not stop at the consent screen.
        app.getSharedPreferences("appInfo", 0).edit().putBoolean("haveAgreenPrivacy", true).commit();
        EZAudioCutMTAPP.instance.initServices();
        shadowOf(app).grantPermissions(permissions);
        // Robolectric does not create services on bindService, so a real instance is created and
        // its binder registered for this intent; later binds to RMRecOutputService receive it.
        RMRecOutputService service = Robolectric.buildService(RMRecOutputService.class).create().get();
        Intent si = new Intent(app, RMRecOutputService.class);
        IBinder binder = service.onBind(si);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(si, new ComponentName(app, RMRecOutputService.class), binder);
    }

    /** Behind the consent with the mic and notice permissions and the record service bound, a new clip open. */
    static RMPrj openProject() {
        agreeAndBindRecordService("android.permission.RECORD_AUDIO", "android.permission.POST_NOTIFICATIONS");
        RMClipListModel clip = new RMClipListModel();
        clip.setFileName("Clip 1");
        EZAudioCutMTAPP.instance.getClipsListDAO().addModel(clip);
        EZAudioCutMTAPP.instance.projectManager.openClip(clip);
        return EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
    }

    static File[] projectFiles(String suffix) {
        // Matches only files whose names start with REC; listFiles returns null if the directory
        // is missing.
        return new File(EZAudioCutMTAPP.instance.projectManager.getProjectDir()).listFiles((d, n) -> n.startsWith("REC") && n.endsWith(suffix));
    }

    @After
    public void tearDown() {
        // The mic source is static on ShadowAudioRecord, so it is cleared before the next test.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsASecondOfMicIntoTheMtEditorAsFlac() throws Exception {
        sineMic();
        openProject();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BelvaTecActivity.class);
        intent.putExtra("isNewPrj", true);
        BelvaTecActivity a = Robolectric.buildActivity(BelvaTecActivity.class, intent).setup().get();
        a.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        RMPrj prj = BelvaTecActivity.currentProject();

        // Taken before the press, so seconds is an upper bound on the take's length.
        long t0 = System.nanoTime();
        a.transport.recBtn.performClick();
        waitFor(() -> RecordServiceBinder.getPlaybackMode() == 3, 60000);
        assertEquals(3, RecordServiceBinder.getPlaybackMode());
        waitFor(() -> false, 1000);
        // 22050 frames is 0.5 s into the one-second wait.
        assertTrue("the cursor follows the recording", prj.getHeadCursorPos() > 22050);
        assertTrue("the level meters move", a.vuLeft.progress > 0.5f);
        double seconds = (System.nanoTime() - t0) / 1e9;
        a.transport.stopBtn.performClick();
        waitFor(() -> prj.getTrackAudioCount(0) > 0 && !prj.recordSaver.saving.get(), 60000);

        assertEquals(1, RecordServiceBinder.getPlaybackMode());
        assertEquals(1, prj.getTrackAudioCount(0));
        RMAudioModel m = prj.getTrackAudioMode0(0, 0);
        long len = m.endPos - m.beginPos;
        assertEquals(0, m.beginPos);
        // At least 0.8 s of frames, allowing for startup, and no more than the measured time plus
        // 0.2 s.
        assertTrue("as long as the take: " + len, len > 0.8 * 44100 && len < (seconds + 0.2) * 44100);
        File[] flac = projectFiles(".flac");
        assertEquals(1, flac.length);
        byte[] head = new byte[4];
        try (java.io.FileInputStream in = new java.io.FileInputStream(flac[0])) { in.read(head); }
        // Every FLAC stream begins with the four bytes fLaC.
        assertEquals("fLaC", new String(head, "ISO-8859-1"));
        assertTrue(new File(flac[0] + ".wfm").length() > 0);
        // The mic sine peaks at 12000, so a peak over 8000 means the recorded signal reached the
        // mix rather than silence.
        assertTrue("the sine is heard in the clip", peak(prj, m.beginPos, m.endPos) > 8000);
    }

    @Test
    public void recordsInTheStEditorAsMp3WithAMarkerMadeWhileRecording() throws Exception {
        sineMic();
        RMPrj prj = openProject();
        ((android.content.SharedPreferences) com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore.sInstance.preferences)
                .edit().putBoolean("forceLossLess", false).commit();
        // With forceLossLess off the take is expected as MP3, which the file counts below check.
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tone.wav");
        // 22050 frames of stereo silence, 0.5 s; with the head cursor set to 22050, the take
        // starts where this clip ends.
        MTExportTest.writeWav(wav, new short[22050 * 2]);
        prj.addAudioToTrack(wav.getPath(), "tone", 0, 0);
        prj.setTrackObjActive(0, 0, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), STEditActivity.class);
        intent.putExtra("nEditTrack", 0);
        STEditActivity st = Robolectric.buildActivity(STEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        prj = st.getProject();
        prj.setHeadCursorPos(22050);

        st.transportView.recButton.performClick();
        waitFor(() -> RecordServiceBinder.getPlaybackMode() == 3, 60000);
        assertEquals(3, RecordServiceBinder.getPlaybackMode());
        waitFor(() -> false, 500);
        long markAt = prj.getHeadCursorPos();
        st.toolView.markerButton.performClick();
        waitFor(() -> false, 300);
        st.transportView.stopButton.performClick();
        RMPrj p = prj;
        waitFor(() -> p.getTrackAudioCount(0) > 1 && !p.recordSaver.saving.get(), 60000);

        assertEquals(1, RecordServiceBinder.getPlaybackMode());
        assertEquals(0f, st.vuLeft.progress, 0f);
        assertEquals(2, prj.getTrackAudioCount(0));
        // Index 1, because the silence is object 0 on the track.
        RMAudioModel m = prj.getTrackAudioMode0(0, 1);
        assertEquals(22050, m.beginPos);
        assertEquals(1, projectFiles(".mp3").length);
        assertEquals(0, projectFiles(".flac").length);
        com.midatia.core.RMObjMarkerModel[] marks = prj.getObjMarkerInfoWithRange(0, 1, 0, Long.MAX_VALUE);
        assertEquals(1, marks.length);
        // The marker's timeline frame is the object's begin plus the marker's offset minus the
        // object's left trim; it must fall within 4410 frames, 0.1 s, of the cursor at the press.
        long markPos = marks[0].begin + marks[0].lPos - marks[0].ltrim;
        assertTrue(Math.abs(markPos - markAt) < 4410);
        assertTrue(peak(prj, m.beginPos, m.endPos) > 8000);
    }

    @Test
    public void aTakeCutOffIsRecoveredOnTheNextOpen() throws Exception {
        recoverCutOffTake(true);
    }

    @Test
    public void anMp3TakeCutOffIsRecoveredToo() throws Exception {
        recoverCutOffTake(false);
    }

    static void recoverCutOffTake(boolean flac) throws Exception {
        // This preference picks FLAC or MP3 for the take, which the suffix check below confirms.
        RuntimeEnvironment.getApplication().getSharedPreferences("preset", 0).edit().putBoolean("forceLossLess", flac).commit();
        BelvaTecActivity a = recordInMtEditor();
        RMClipListModel clip = EZAudioCutMTAPP.instance.projectManager.currentList;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BelvaTecActivity.class);
        waitFor(() -> false, 1000);
        // The app dies mid-take: the disk keeps the take as written so far, the project is never told.
        java.nio.file.Path take = new File(a.recordService.recordInfo.filePath).toPath();
        assertTrue(take.toString().endsWith(flac ? ".flac" : ".mp3"));
        byte[] cutOff = java.nio.file.Files.readAllBytes(take);
        a.recordService.recordBuffer.stop();
        a.recordService.recordBuffer = null;
        // Whatever stop() added to the file is overwritten with the bytes captured before it, so
        // the file is left as it stood mid-take.
        java.nio.file.Files.write(take, cutOff);
        // Closed without the take ever having been added to the project.
        EZAudioCutMTAPP.instance.projectManager.closeProject();

        EZAudioCutMTAPP.instance.projectManager.openClip(clip);
        BelvaTecActivity b = Robolectric.buildActivity(BelvaTecActivity.class, intent).setup().get();
        b.onWindowFocusChanged(true);
        RMPrj prj = BelvaTecActivity.currentProject();
        // Recovery counts as done once track 0 has an object and the recording cache file is gone.
        waitFor(() -> prj.getTrackAudioCount(0) > 0 && !new File(prj.getRecordingFilePath()).exists(), 60000);
        assertEquals(1, prj.getTrackAudioCount(0));
        RMAudioModel m = prj.getTrackAudioMode0(0, 0);
        assertTrue(m.endPos - m.beginPos > 0.8 * 44100);
        assertTrue(peak(prj, m.beginPos, m.endPos) > 8000);
        assertTrue("the cache is gone once recovered", !new File(prj.getRecordingFilePath()).exists());
    }

    @Test
    public void removingTheTaskWhileRecordingKeepsTheTakeAndSavesAndClosesTheProject() throws Exception {
        BelvaTecActivity a = recordInMtEditor();
        String dir = EZAudioCutMTAPP.instance.projectManager.getProjectDir();
        waitFor(() -> false, 600);

        // Calls the service's task-removed callback directly, the way the system calls it when the
        // app's task is removed.
        a.recordService.service.onTaskRemoved(null);
        waitFor(() -> EZAudioCutMTAPP.instance.projectManager.getCurrentProject() == null, 60000);
        assertEquals(null, EZAudioCutMTAPP.instance.projectManager.getCurrentProject());
        File saved = new File(dir, "project.prj");
        assertTrue("saved", saved.length() > 0);
        // Take files start with REC, so finding that text in project.prj shows the take was saved
        // with the project.
        assertTrue("the take is in the saved project", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8").contains("REC"));
    }

    /** The MT editor with the record service bound on a new clip, recording from the sine mic. */
    static BelvaTecActivity recordInMtEditor() throws Exception {
        sineMic();
        openProject();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BelvaTecActivity.class);
        BelvaTecActivity a = Robolectric.buildActivity(BelvaTecActivity.class, intent).setup().get();
        a.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        a.transport.recBtn.performClick();
        waitFor(() -> RecordServiceBinder.getPlaybackMode() == 3, 60000);
        return a;
    }

    @Test
    public void aMarkerMadeWhileRecordingInTheMtEditorIsOnTheTake() throws Exception {
        BelvaTecActivity a = recordInMtEditor();
        RMPrj prj = BelvaTecActivity.currentProject();
        // The marker is made half a second into the take.
        waitFor(() -> prj.getHeadCursorPos() >= 22050, 60000);
        long markAt = prj.getHeadCursorPos();
        a.editTool.markerBtn.performClick();
        waitFor(() -> false, 300);
        a.transport.stopBtn.performClick();
        waitFor(() -> prj.getTrackAudioCount(0) > 0 && !prj.recordSaver.saving.get(), 60000);
        com.midatia.core.RMObjMarkerModel[] marks = prj.getObjMarkerInfoWithRange(0, 0, 0, Long.MAX_VALUE);
        assertEquals(1, marks.length);
        long markPos = marks[0].begin + marks[0].lPos - marks[0].ltrim;
        assertTrue("marker at " + markPos + ", made at " + markAt, Math.abs(markPos - markAt) < 4410);
    }

    @Test
    public void theMetersReadZeroAfterARecordingStops() throws Exception {
        BelvaTecActivity a = recordInMtEditor();
        waitFor(() -> a.vuLeft.progress > 0.5f, 60000);
        Thread.sleep(100); // a level message comes in before the tap
        a.transport.stopBtn.performClick();
        waitFor(() -> !BelvaTecActivity.currentProject().recordSaver.saving.get(), 60000);
        // Stopping must reset the meters even though a level above 0.5 was shown just before.
        assertEquals(0f, a.vuLeft.progress, 0f);
        assertEquals(0f, a.vuRight.progress, 0f);
    }

    /** The loudest sample of the project's mix in [from, to), through its stream manager. */
    static int peak(RMPrj prj, long from, long to) {
        com.midatia.core.TrackStream.RMStreamManager streams = prj.getStreamManager();
        // Positions the stream manager at from before reading; the second argument is passed as 0.
        streams.seek(from, 0);
        byte[] buf = new byte[4096 * 4];
        int peak = 0;
        for (long pos = from; pos < to; ) {
            // Reads at most 4096 frames per call and never past to; the buffer holds 4096 frames
            // of 4 bytes.
            int n = streams.readFrames(0, buf, (int) Math.min(4096, to - pos));
            // A read of zero or fewer frames ends the scan early, so a short mix returns the peak
            // found so far.
            if (n <= 0) break;
            // n stereo frames are n * 2 little-endian shorts.
            for (int i = 0; i < n * 2; i++) peak = Math.max(peak, Math.abs((short) ((buf[i * 2] & 0xff) | buf[i * 2 + 1] << 8)));
            pos += n;
        }
        return peak;
    }
}
