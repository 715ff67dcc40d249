/*
 * Drives the recorder screen under Robolectric and checks what each button press leaves behind.
 * Every test first agrees to consent and binds the record service through RecordTest, and only
 * then builds and sets up the activity. The first test feeds a sine into the shadow microphone and
 * records for about a second. It then checks the library row, the file's header and decoded
 * samples from the middle of the take. The other tests check that the microphone permission is
 * asked for, that the service is bound and then released, and that the lock blocks leaving.
 * tearDown clears the shared shadow audio source after each test.
 */
package com.midatia.ezaudiocut_mt_android.ui.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.audio.OperationType;
import app.share.ActivityGuard;
import com.midatia.core.rmaudio.RMAudioFileEx;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.List;

import recorder.service.RecordTest;

@RunWith(RobolectricTestRunner.class)
public class ServerRecorderTest {

    /** Consent given, the record service bound as the system binds it, the screen opened. */
    static ActivityController<ServerRecorderActivity> open(String... permissions) {
        // Consent and binding happen before buildActivity, so setup() runs create, start and
        // resume with both already in place. The permissions passed are the ones granted; with
        // none, the microphone is not granted, which recordAsksForTheMicrophone relies on.
        RecordTest.agreeAndBindRecordService(permissions);
        return Robolectric.buildActivity(ServerRecorderActivity.class).setup();
    }

    @After
    public void tearDown() {
        // ShadowAudioRecord's source is static, so without this the sine set by sineMic would
        // carry into the next test.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordThenCompleteAddsTheTakeToTheAudioLibraryInTheRecordFormat() throws Exception {
        RecordTest.sineMic();
        ServerRecorderActivity a = open("android.permission.RECORD_AUDIO").get();
        a.inputField.setText("Take 1");

        // t0 is taken before the click, so seconds is an upper bound on the take's length. The
        // duration check below needs the row to fall between 800 ms and seconds + 0.2 s.
        long t0 = System.nanoTime();
        a.transportView.recordButton.performClick();
        assertTrue("recording", a.transportView.recordButton.isSelected());
        // The condition never becomes true, so this only lets about the given 1000 of time pass
        // while recording runs.
        RecordTest.waitFor(() -> false, 1000);
        double seconds = (System.nanoTime() - t0) / 1e9;
        a.transportView.completeButton.performClick();
        // The row is read right after this with no wait, so the take must already be in the
        // library once complete has finished the screen.
        assertTrue(a.isFinishing());

        List<RMAudioListModel> rows = EZAudioCutMTAPP.instance.getAudioListDAO().allModels();
        assertEquals(1, rows.size());
        RMAudioListModel row = rows.get(0);
        assertEquals("Take 1", row.getFileName());
        assertEquals(OperationType.RECORD.tag, row.getSouceType());
        assertEquals("the record format's default, MP3", "mp3", row.getFileType());
        // For example, if the click-to-click time measured 1.05 s, the upper bound is 1250 ms, so
        // a duration of 1000 ms passes.
        assertTrue("as long as the take: " + row.getDuration(), row.getDuration() > 800 && row.getDuration() < (seconds + 0.2) * 1000);
        File file = new File(EZAudioCutMTAPP.instance.utilHolder.getRecordDirectory(), row.getUuid() + ".mp3");
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(file)) { in.read(head); }
        // An MP3 begins either with an ID3 tag or with a frame-sync byte of 0xFF. The mask is
        // needed because Java bytes are signed.
        assertTrue("an MP3 file", new String(head, "ISO-8859-1").equals("ID3") || (head[0] & 0xff) == 0xff);
        // The test treats pcm[1] as a frame count at 44100 Hz, so it needs more than 35280 frames.
        long[] pcm = RMAudioFileEx.open(file.getPath());
        assertTrue("about a second of audio", pcm[1] > 0.8 * 44100);
        byte[] buf = new byte[4096 * 4];
        // Reads 4096 frames starting halfway through the take into buf. buf holds 4096 × 4 bytes,
        // which is four bytes per frame.
        try (RandomAccessFile raf = new RandomAccessFile(RMAudioFileEx.dataFile(file.getPath()), "r")) { RMAudioFileEx.readFrames(raf, pcm, pcm[1] / 2, buf, 4096); }
        int peak = 0;
        // Each sample is rebuilt as little-endian 16-bit: the low byte is masked and the high byte
        // keeps its sign when shifted. A peak above 8000 out of 32767 shows the sine made it
        // through encoding, not silence.
        for (int i = 0; i < buf.length; i += 2) peak = Math.max(peak, Math.abs((short) ((buf[i] & 0xff) | buf[i + 1] << 8)));
        assertTrue("the sine is in it: " + peak, peak > 8000);
    }

    /** Without the microphone, record asks for it: refused, it doesn't record; allowed, it records. */
    @Test
    public void recordAsksForTheMicrophone() {
        RecordTest.sineMic();
        ServerRecorderActivity a = open().get();
        String[] mic = {"android.permission.RECORD_AUDIO"};
        // Without the permission, the first click asks for the microphone instead of recording.
        a.transportView.recordButton.performClick();
        assertArrayEquals(mic, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        a.onRequestPermissionsResult(ActivityGuard.REQUEST_MIC, mic, new int[]{PackageManager.PERMISSION_DENIED});
        a.transportView.recordButton.performClick();
        assertFalse("refused: not recording", a.transportView.recordButton.isSelected());
        // The shadow app is granted the permission before GRANTED is delivered, so the activity's
        // own permission check agrees with the result.
        shadowOf(a.getApplication()).grantPermissions(mic);
        a.onRequestPermissionsResult(ActivityGuard.REQUEST_MIC, mic, new int[]{PackageManager.PERMISSION_GRANTED});
        a.transportView.recordButton.performClick();
        assertTrue("allowed: recording", a.transportView.recordButton.isSelected());
        // Stops the recording so the test does not leave it running.
        a.transportView.completeButton.performClick();
    }

    @Test
    public void theRecorderScreenOpensBindsTheServiceAndItsLockHoldsBack() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ServerRecorderActivity> c = open();
        ServerRecorderActivity a = c.get();
        // Idling runs the posted service-connection callback that fills recordService.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("bound to the record service", a.recordService);
        assertTrue(a.formatText.getText().toString().contains(":"));

        a.transportView.lockButton.performClick();
        assertTrue(a.isLocked);
        // While locked, both back and complete are expected to leave the screen open.
        a.onBackPressed();
        a.transportView.completeButton.performClick();
        assertFalse("locked: back and complete are refused", a.isFinishing());

        a.transportView.lockButton.performClick();
        a.transportView.completeButton.performClick();
        assertTrue(a.isFinishing());
        c.destroy();
        // Destroying the screen must unbind it, leaving no service connections registered.
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
    }
}
