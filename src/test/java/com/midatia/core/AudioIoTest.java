/*
 * Tests the audio pipeline under Robolectric using inputs generated in code, so every expected
 * length and sample value follows from the inputs. wav() writes 16-bit PCM files from a Sample
 * function and ffmpeg() transcodes them with JAVE. decode() and export() then drive the app's
 * reader and exporter, and the tests compare frame counts, waveform peaks and mixed samples
 * against figures worked out from those inputs. setUp must run first: it sets a preference, starts
 * the app services and creates the directory that every helper writes into.
 */
package com.midatia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.midatia.core.rmaudio.RMAudioFileEx;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.audio.AudioConfig;
import app.audio.AudioFormat;
import app.audio.AudioQuality;
import app.audio.task.ExportDelegate;
import app.envelope.ClipInfo;
import app.melmeno.ExportCallback;
import app.projectopen.RecordingController;
import ws.schild.jave.Encoder;
import ws.schild.jave.MultimediaObject;
import ws.schild.jave.encode.AudioAttributes;
import ws.schild.jave.encode.EncodingAttributes;

/** Decoding, export encoders, waveform files and the mix-down stream. */
@RunWith(RobolectricTestRunner.class)
public class AudioIoTest {
    private EZAudioCutMTAPP app;
    private RecordingController pm;
    private File dir;

    @Before
    public void setUp() {
        app = EZAudioCutMTAPP.instance;
        // commit() writes the flag synchronously, so it is stored before initServices runs.
        app.getSharedPreferences("appInfo", 0).edit().putBoolean("haveAgreenPrivacy", true).commit();
        app.initServices();
        pm = app.projectManager;
        dir = new File(app.getCacheDir(), "audio-io");
        dir.mkdirs();
    }

    /** 16-bit PCM WAV; sample(i, ch) gives the value of frame i, channel ch. */
    public interface Sample { int at(int i, int ch); }

    public static File wav(File file, int rate, int channels, int frames, Sample s) throws Exception {
        // The 44-byte header is followed by frames × channels × 2 data bytes; for example, 22050
        // stereo frames need 88200 data bytes, 88244 in all.
        ByteBuffer h = ByteBuffer.allocate(44 + frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 plus the data size, which is the file length minus the 8 bytes of
        // the RIFF tag and size field. Format 1 marks integer PCM, the byte rate is rate ×
        // channels × 2, and the block align is channels × 2 at 16 bits.
        h.put("RIFF".getBytes()).putInt(36 + frames * channels * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(frames * channels * 2);
        // Samples are interleaved frame by frame and cast to short, so any value outside the
        // 16-bit range wraps around.
        for (int i = 0; i < frames; i++) for (int c = 0; c < channels; c++) h.putShort((short) s.at(i, c));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(h.array());
        }
        return file;
    }

    static Sample sine(int amp) {
        // 441 Hz against a fixed 44100 gives exactly 100 frames per cycle whatever rate the file
        // declares, with +amp at frame 25 and −amp at frame 75 of each cycle; the channel argument
        // is ignored.
        return (i, c) -> (int) (amp * Math.sin(2 * Math.PI * 441 * i / 44100.0));
    }

    /**
     * Only the codec and container are set, so every other encoding attribute is left to the
     * encoder.
     */
    public static void ffmpeg(File src, File dst, String codec, String format) throws Exception {
        AudioAttributes a = new AudioAttributes();
        a.setCodec(codec);
        EncodingAttributes e = new EncodingAttributes();
        e.setOutputFormat(format);
        e.setAudioAttributes(a);
        new Encoder().encode(new MultimediaObject(src), dst, e);
    }

    /** Reads a file to its end as the waveform generator does; returns the frames read. */
    private static long decode(File f) {
        RMAudioFileEx reader = new RMAudioFileEx(f.getPath());
        // The buffer below holds 8192 frames of 4 bytes each, so it fits only if the reader hands
        // out 16-bit stereo frames.
        assertEquals(4, reader.getClientASBD().bytesPerFrame);
        ByteBuffer buf = ByteBuffer.allocate(8192 * 4);
        long frames = 0;
        int n;
        while (true) {
            buf.clear();
            // A negative count marks the end of the file; every other count is added up as frames.
            if ((n = reader.readPCMBuffer2(buf, 8192)) < 0) break;
            frames += n;
        }
        assertTrue(!reader.hasError());
        // The counted frames must equal the total the reader reports up front.
        assertEquals((long) reader.totalSample(), frames);
        reader.close();
        return frames;
    }

    @Test
    public void wavMp3AndFlacDecodeToTheirLength() throws Exception {
        File wav44 = wav(new File(dir, "s44.wav"), 44100, 2, 22050, sine(12000));
        File wav48 = wav(new File(dir, "m48.wav"), 48000, 1, 24000, sine(12000));
        File mp3 = new File(dir, "s.mp3"), flac = new File(dir, "s.flac");
        ffmpeg(wav44, mp3, "libmp3lame", "mp3");
        ffmpeg(wav44, flac, "flac", "flac");
        assertEquals(22050, decode(wav44));
        // The expected count means the reader delivers 44.1 kHz frames: 24000 × 44100 / 48000 =
        // 22050, give or take 2.
        assertEquals(22050, decode(wav48), 2);
        assertEquals(22050, decode(flac));
        // The tolerance of 1152 equals one MP3 frame of samples, which allows for encoder padding.
        assertEquals(22050, decode(mp3), 1152);
    }

    /**
     * Exports PCM as the export worker does (ResampleExporter fed by its callback), with a waveform
     * file as the processing tasks ask for; the file path.
     */
    private String export(AudioFormat format, AudioQuality quality, byte[] pcm, boolean waveform) throws Exception {
        AudioConfig cfg = AudioConfig.configFor(quality, format, 2);
        // At 4 bytes per stereo 16-bit frame, pcm.length / 4 is the frame count.
        app.melmeno.ResampleExporter exporter = new app.melmeno.ResampleExporter(cfg, format, dir.getPath() + "/", waveform, pcm.length / 4);
        CountDownLatch done = new CountDownLatch(1);
        String[] result = new String[1];
        // A one-element array lets the anonymous callback move the read position forward.
        int[] pos = {0};
        assertTrue(exporter.startExport(new ExportCallback() {
            public void onProgress(float progress) { }
            public int readData(byte[] buffer, int size) {
                // Once the bytes run out this returns 0, which ends the stream for the exporter.
                int n = Math.min(size, pcm.length - pos[0]);
                System.arraycopy(pcm, pos[0], buffer, 0, n);
                pos[0] += n;
                return n;
            }
            public void onFinished(String path, String name, boolean success) {
                // A failed export yields null, so the caller's path check fails instead of
                // matching a stale path.
                result[0] = success ? path : null;
                done.countDown();
            }
        }));
        // onFinished may arrive on another thread, so the test waits for the latch with a limit of
        // 60 seconds.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void everyExportFormatDecodesBackToItsLength() throws Exception {
        ByteBuffer pcm = ByteBuffer.allocate(22050 * 4).order(ByteOrder.LITTLE_ENDIAN);
        // The left channel has amplitude 10000 and the right 5000, as interleaved little-endian
        // shorts.
        for (int i = 0; i < 22050; i++) pcm.putShort((short) sine(10000).at(i, 0)).putShort((short) sine(5000).at(i, 1));
        Object[][] cases = {{AudioFormat.WAV, AudioQuality.UltraHigh}, {AudioFormat.FLAC, AudioQuality.High},
                {AudioFormat.MP3, AudioQuality.Medium}, {AudioFormat.AAC, AudioQuality.High}};
        for (Object[] c : cases) {
            // Only the FLAC case asks for a waveform file, which is why the check after the loop
            // counts exactly one.
            String path = export((AudioFormat) c[0], (AudioQuality) c[1], pcm.array(), c[0] == AudioFormat.FLAC);
            assertTrue(c[0] + " exported", path != null && path.endsWith("." + AudioConfig.extension((AudioFormat) c[0])));
            // The tolerance of 2048 frames allows for the padding each lossy or block-based
            // encoder adds.
            assertEquals(c[0] + " length", 22050, RMAudioFileEx.frameCount(path), 2048);
        }
        // The FLAC run (as the FX render does it) wrote the waveform file too.
        assertEquals(1, dir.listFiles((d, name) -> name.endsWith(".flac.wfm")).length);
    }

    /**
     * Stores a new clip record under a random UUID, opens it through the project manager and
     * returns that project.
     */
    private RMPrj openProject() {
        RMClipListModel clip = new RMClipListModel();
        clip.setUuid(java.util.UUID.randomUUID().toString());
        clip.setFileName("Audio");
        clip.setCreateDate(new Date());
        clip.setModifyDate(new Date());
        app.getClipsListDAO().addModel(clip);
        assertTrue(pm.openClip(clip));
        return pm.getCurrentProject();
    }

    @Test
    public void importedFileHasWaveformThatTheRendererReads() throws Exception {
        RMPrj prj = openProject();
        // The left channel peaks at ±16000 and the right at ±8000.
        wav(new File(pm.getProjectDir(), "w.wav"), 44100, 2, 22050, (i, c) -> sine(c == 0 ? 16000 : 8000).at(i, c));
        assertTrue(prj.addAudioToTrack("w.wav", "W", 0, 0) != 0);
        assertTrue(new File(pm.getProjectDir(), "w.wav.wfm").isFile());
        RMAudioModel m = prj.getTrackAudioMode0(0, 0);
        // At 441 frames per pixel, 22050 frames give 50 pixels, and each pixel holds four values:
        // left max, left min, right max, right min. Every pixel spans 4.41 cycles, so it always
        // contains frames 25 and 75 of some cycle, and its peaks are exactly ±amp.
        ClipInfo info = pm.getWaveClipRenderer().buildClipForProject(m, 441f, true);
        assertEquals(50, info.frameCount);
        for (int px = 0; px < 50; px++) {
            assertEquals(16000, info.samples[px * 4]);
            assertEquals(-16000, info.samples[px * 4 + 1]);
            assertEquals(8000, info.samples[px * 4 + 2]);
            assertEquals(-8000, info.samples[px * 4 + 3]);
        }
    }

    @Test
    public void mixDownRendersTrimFadeGainVolumePointsVolumePanAndMute() throws Exception {
        RMPrj prj = openProject();
        // Constant levels make each gain stage show up as a plain ratio in the output.
        wav(new File(pm.getProjectDir(), "a.wav"), 44100, 2, 44100, (i, c) -> 8000);
        wav(new File(pm.getProjectDir(), "b.wav"), 44100, 2, 44100, (i, c) -> 4000);
        assertTrue(prj.addAudioToTrack("a.wav", "A", 0, 0) != 0);
        prj.newTrack();
        assertTrue(prj.addAudioToTrack("b.wav", "B", 1, 0) != 0);
        // Clip A: a volume point added in its middle and its end point dragged to half volume, its
        // right edge trimmed by 0.1 s, a 0.1 s fade-in and its gain doubled by a drag; track 0 at
        // -6 dB, panned right; track 1 muted.
        assertTrue(prj.addVP(0, 22050));
        RMVPMoveInfo vp = prj.prepareMoveVP(0, 0, 2);
        vp.sVolume = 200;
        prj.moveVP(vp, true);
        RMObjAdjustInfo trim = prj.prepareAdjust(0, 0, 441, 2);
        trim.lOffset = 4410;
        prj.adjustObj(trim, 1);
        RMObjAdjustInfo fade = prj.prepareAdjust(0, 0, 441, 3);
        fade.lOffset = 4410;
        prj.adjustObj(fade, 1);
        RMObjGainInfo gain = prj.prepareObjGain(0, 0);
        gain.offset = 0.5f;
        prj.gainObject(gain, 1);
        // 20 × log10(0.5) ≈ −6.02 dB, which is a linear factor of 0.5.
        pm.getVolPanInfo().setTrackVolume(0, (float) (20 * Math.log10(0.5)));
        pm.getVolPanInfo().setTrackPan(0, 0.5f);
        pm.getVolPanInfo().setMute(1, true);

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ExportDelegate export = new ExportDelegate(activity, prj, prj.getStreamManager(), pm.getVolPanInfo());
        // The mix starts at frame 2205, so output byte 0 is project frame 2205; every later offset
        // subtracts 2205.
        assertTrue(export.prepareEngine(2205));
        byte[] buf = new byte[4096 * 4];
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        int n;
        while ((n = ExportDelegate.readExportBytes(export, buf, buf.length)) > 0) all.write(buf, 0, n);
        ByteBuffer out = ByteBuffer.wrap(all.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // Frame 2205 is half way into the fade: 8000 * 0.5 fade * 2 gain * 0.5 volume, then the
        // pan halves the left side.
        assertEquals(2000, out.getShort(0), 1);
        assertEquals(4000, out.getShort(2), 1);
        // Output index 2205 is project frame 4410, where the fade has ended: right = 8000 × 2 ×
        // 0.5 = 8000, and the pan leaves 4000 on the left.
        assertEquals(4000, out.getShort(2205 * 4), 1);
        assertEquals(8000, out.getShort(2205 * 4 + 2), 1);
        // Frame 33075 is half way from the middle point (400) to the end point (200): volume 0.75.
        assertEquals(3000, out.getShort((33075 - 2205) * 4), 1);
        assertEquals(6000, out.getShort((33075 - 2205) * 4 + 2), 1);
        // A ends at 39690 after its trim; the muted B goes on to the end of the project.
        assertEquals(0, out.getShort((39690 - 2205) * 4 + 2));
        // The stream runs to B's end at 44100, even though B is muted.
        assertEquals((44100 - 2205) * 4, out.capacity());
    }
}
