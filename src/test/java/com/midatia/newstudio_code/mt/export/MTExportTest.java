/*
 * Drives the multi-track editor's export end to end under Robolectric. Setup writes two stereo
 * sine WAVs into a fresh clip's two tracks and opens the editor. Each test then presses through
 * MTExportActivity, hands its result Intent back to the editor and blocks until the editor's
 * export reports finished. Finished files are found through the library rows the export added,
 * meaning rows whose UUIDs were not in rowsBefore when the clip was opened. Samples are read back
 * from WAV bytes, or after an ffmpeg decode for compressed formats, and compared with the
 * generated tones, so changing tone or writeWav changes what the mix and per-track tests expect.
 */
package com.midatia.newstudio_code.mt.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.midatia.core.AudioIoTest;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.CountdownTimer;
import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.BelvaTecActivity;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.audio.AudioFormat;
import app.audio.model.ExportRequest;
import app.audio.task.ExportDelegate;
import app.dialog.ChoiceDialog;
import app.share.RMAudioShareTools;
import app.share.ShareSession;
import recorder.service.RecordTest;
import ws.schild.jave.MultimediaObject;
import ws.schild.jave.info.MultimediaInfo;

/**
 * Multi-track export from the editor: the export button opens MTExportActivity, its result goes
 * back to BelvaTecActivity, which exports through ExportDelegate. The project has two tracks: a
 * 0.5 s 440 Hz clip on track 1 and a 0.25 s 660 Hz clip on track 2.
 */
@RunWith(RobolectricTestRunner.class)
public class MTExportTest {
    private EZAudioCutMTAPP app;
    private RMPrj prj;
    private short[] toneA, toneB;
    private BelvaTecActivity editor;
    /**
     * UUIDs of library rows present before the test's clip opens; newRows subtracts them so only
     * this test's exports are counted, whatever the library already held.
     */
    private final java.util.Set<String> rowsBefore = new java.util.HashSet<>();

    @Before
    public void openTwoTrackProject() throws Exception {
        app = EZAudioCutMTAPP.instance;
        // At 44.1 kHz, 22050 frames last 0.5 s and 11025 frames 0.25 s, which is where the 500 and
        // 250 ms durations asserted below come from.
        toneA = tone(440, 22050);
        toneB = tone(660, 11025);
        editor = openTwoTracks(toneA, toneB, rowsBefore);
        // Read after openTwoTracks, since its openClip call is what makes the new clip the current
        // project.
        prj = app.projectManager.getCurrentProject();
    }

    /**
     * Behind the consent, a new clip with a on track 1 and b on track 2 (stereo samples), open in
     * the multi-track editor; rowsBefore gets the library rows there were before.
     */
    public static BelvaTecActivity openTwoTracks(short[] a, short[] b, java.util.Set<String> rowsBefore) throws Exception {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        // Stored before initServices so the app starts as a user who has already agreed to the
        // privacy terms.
        app.getSharedPreferences("appInfo", 0).edit().putBoolean("haveAgreenPrivacy", true).commit();
        app.initServices();
        // Snapshot taken before any export, so rows written by this test's exports are never in
        // it.
        for (RMAudioListModel row : app.getAudioListDAO().allModels()) rowsBefore.add(row.getUuid());
        RMClipListModel clip = new RMClipListModel();
        clip.setUuid(UUID.randomUUID().toString());
        clip.setFileName("two tracks");
        assertTrue(app.projectManager.openClip(clip));
        RMPrj prj = app.projectManager.getCurrentProject();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        while (prj.getTrackCount() < 2) prj.newTrack();
        // The loop above adds tracks until track index 1 exists for b; the third argument is the
        // track index (0 for a, 1 for b) and the last the start position, here the beginning of
        // each track.
        prj.addAudioToTrack(writeWav(new File(dir, "a.wav"), a), "a", 0, 0);
        prj.addAudioToTrack(writeWav(new File(dir, "b.wav"), b), "b", 1, 0);
        // setup() runs the editor through create, start and resume with the project already
        // filled, and idle() then runs whatever it posted to the main looper.
        BelvaTecActivity editor = Robolectric.buildActivity(BelvaTecActivity.class, new Intent(app, BelvaTecActivity.class)).setup().get();
        idle();
        return editor;
    }

    /** A free user's mix-down: MP3 (the free format), mono, at the Medium rate; its row and its settings. */
    @Test
    public void freeUserMixDownWritesMp3WithItsRowAndRemembersTheChoice() throws Exception {
        MTExportActivity screen = openExportScreen();
        // Mono is picked before OK so that the remembered channel count asserted at the end is 1.
        press(screen.exportView.mixView.formatView.findViewById(R.id.monoID));
        press(screen.exportView.mixView.okButton);
        // The request inside the result is checked first, so a wrong format is caught at the
        // screen rather than in the encoded file.
        Intent result = deliverResult(screen);
        assertEquals(AudioFormat.MP3, ((ExportRequest) result.getSerializableExtra("exportInfo")).params.format);

        RMAudioListModel row = onlyRow();
        assertEquals("mp3", row.getFileType());
        assertEquals("EXPT", row.getSouceType());
        // 22050 frames of toneA at 44.1 kHz give 500 ms; toneB is shorter, so the mix is as long
        // as track 1.
        assertEquals(500, row.getDuration());
        MultimediaInfo info = new MultimediaObject(fileOf(row)).getInfo();
        assertEquals(1, info.getAudio().getChannels());
        assertEquals(32000, info.getAudio().getSamplingRate());
        // The third argument lets the decoded length differ from 500 ms by up to 60 ms, since an
        // encoded file need not end on the exact sample.
        assertEquals(500, info.getDuration(), 60);

        assertEquals(AudioFormat.MP3, SettingsStore.sInstance.getExportFormat());
        assertEquals(1, ((SharedPreferences) SettingsStore.sInstance.preferences).getInt("ExportAudioChannel", 0));
    }

    /** Without VIP the VIP formats can't be picked: the choice stays MP3 and the upgrade screen opens. */
    @Test
    public void freeUserPickingWavGetsTheUpgradeScreen() {
        MTExportActivity screen = openExportScreen();
        press(screen.exportView.mixView.formatView.findViewById(R.id.wavID));
        // Pressing the VIP format leaves the view's format at MP3, so an OK pressed afterwards
        // would still export MP3.
        assertEquals(AudioFormat.MP3, screen.exportView.format);
        assertEquals(BuyVipActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Behind the VIP gate: the mix-down of the selection in WAV at 44.1 kHz is the sum of the tracks. */
    @Test
    public void mixDownWavIsTheSumOfTheTracks() throws Exception {
        exportBehindGate(R.id.exportMixSegID, AudioFormat.WAV);
        short[] mix = pcm(fileOf(onlyRow()));
        // Each tone peaks at 8000, so the sum stays within ±16000 and fits a short without
        // clipping; past toneB's end (11025 frames, 22050 interleaved values) only toneA remains.
        short[] want = new short[toneA.length];
        for (int i = 0; i < want.length; i++) want[i] = (short) (toneA[i] + (i < toneB.length ? toneB[i] : 0));
        assertArrayEquals(want, mix);
    }

    /** One FLAC per track, each holding only its own track. */
    @Test
    public void perTrackFlacHoldsEachTrack() throws Exception {
        exportBehindGate(R.id.exportTrackSegID, AudioFormat.FLAC);
        // Rows come back sorted by file name; the comparisons below expect the T1 file at index 0
        // and the T2 file at index 1.
        ArrayList<RMAudioListModel> rows = rowsByName();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).getFileName(), rows.get(0).getFileName().matches("EXP_TRACK\\d{12} T1"));
        // FLAC is lossless, so once decoded back to 16-bit WAV the samples must equal the source
        // exactly, with nothing from the other track mixed in.
        assertArrayEquals(toneA, pcm(decodeToWav(fileOf(rows.get(0)))));
        assertArrayEquals(toneB, pcm(decodeToWav(fileOf(rows.get(1)))));
    }

    /** One AAC per clip, each as long as its clip. */
    @Test
    public void perClipAacHasOneFilePerClip() throws Exception {
        exportBehindGate(R.id.exportClipSegID, AudioFormat.AAC);
        ArrayList<RMAudioListModel> rows = rowsByName();
        assertEquals(2, rows.size());
        assertTrue(rows.get(1).getFileName(), rows.get(1).getFileName().matches("EXP_BAT\\d{12} T2_1"));
        // AAC is lossy, so only lengths are checked: 500 ms for a's clip and 250 ms for b's, each
        // within 60 ms.
        assertEquals(500, new MultimediaObject(fileOf(rows.get(0))).getInfo().getDuration(), 60);
        assertEquals(250, new MultimediaObject(fileOf(rows.get(1))).getInfo().getDuration(), 60);
    }

    /** With markers on, an MP3 mix-down carries the project's markers as ID3 chapters. */
    @Test
    public void mp3MixDownCarriesMarkers() throws Exception {
        // Puts a marker into the project before the export screen opens, so there is a marker for
        // the MP3 to carry as a chapter.
        assertTrue(prj.addObjMarkerWithTrack(0, 11025));
        MTExportActivity screen = openExportScreen();
        press(screen.exportView.mixView.markerCheck);
        press(screen.exportView.mixView.okButton);
        deliverResult(screen);
        // An ID3v2 tag sits at the start of an MP3, so the first 200 bytes suffice to find the tag
        // id and a chapter frame id; ISO-8859-1 turns each byte into one char, so both ids survive
        // the conversion.
        byte[] head = Arrays.copyOf(Files.readAllBytes(fileOf(onlyRow()).toPath()), 200);
        String tag = new String(head, "ISO-8859-1");
        assertTrue(tag.startsWith("ID3"));
        assertTrue(tag.contains("CHAP"));
    }

    /** With "share after export" on, the share choices open for the exported file and "share" sends it; off, nothing opens. */
    @Test
    public void shareAfterExportOpensTheShareChoices() throws Exception {
        MTExportActivity screen = openExportScreen();
        press(screen.exportView.mixView.okButton);
        deliverResult(screen);
        // Share flows are kept per activity in a static map; a session for the editor means the
        // share choices opened after this export.
        ShareSession session = (ShareSession) RMAudioShareTools.sessionsByActivity.get(editor);
        assertNotNull("share choices opened", session);
        // Reaches the sheet the dialog shows; its item rows are TextViews identified below by
        // their label text.
        CountdownTimer sheet = (CountdownTimer) ((ChoiceDialog) session.sheet).b;
        assertTrue(sheet.isShowing());
        android.view.View share = null;
        for (int i = 0; i < sheet.itemsContainer.getChildCount(); i++) {
            android.view.View item = sheet.itemsContainer.getChildAt(i);
            if (item instanceof TextView && app.getString(R.string.share_audio_file).contentEquals(((TextView) item).getText())) share = item;
        }
        press(share);
        Intent sent = null;
        // Sharing completes asynchronously, so this polls up to 200 times with 20 ms sleeps (about
        // 4 s), idling the main looper each round; each getNextStartedActivity call consumes one
        // start, so starts that are not the chooser are passed over until it appears.
        for (int i = 0; i < 200 && (sent == null || !Intent.ACTION_CHOOSER.equals(sent.getAction())); i++) {
            idle();
            Thread.sleep(20);
            sent = shadowOf(editor).getNextStartedActivity();
        }
        assertNotNull("share chooser started", sent);
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The map is static, so it is emptied before the second export; otherwise the first
        // export's session would make the null check below fail.
        RMAudioShareTools.sessionsByActivity.clear();

        ((SharedPreferences) SettingsStore.sInstance.preferences).edit().putBoolean("EnableShareAfterExport", false).commit();
        screen = openExportScreen();
        press(screen.exportView.mixView.okButton);
        deliverResult(screen);
        assertNull(RMAudioShareTools.sessionsByActivity.get(editor));
    }

    /** The page shows the selection's duration, that of the file it writes: 1.5 s. */
    @Test
    public void exportPageShowsTheSelectionDuration() throws Exception {
        // c is 44100 frames (1 s) placed at 22050 on track 1, right after a, so the track now ends
        // at 22050 + 44100 = 66150 frames.
        prj.addAudioToTrack(writeWav(new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.wav"), tone(440, 44100)), "c", 0, 22050);
        // A 66150-frame selection at 44.1 kHz lasts 1.5 s, shown as 00:01.500 and written as a
        // 1500 ms file.
        prj.setSelRange(0, 66150);
        MTExportActivity screen = openExportScreen();
        String shown = screen.exportView.mixView.detailText.getText().toString();
        assertTrue(shown, shown.contains("00:01.500"));
        press(screen.exportView.mixView.okButton);
        deliverResult(screen);
        assertEquals(1500, onlyRow().getDuration());
    }

    /** In landscape the page scrolls down to OK, which can then be pressed. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void landscapeExportPageScrollsToOk() {
        MTExportActivity screen = openExportScreen();
        android.view.View ok = screen.exportView.mixView.okButton;
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        int height = screen.getWindow().getDecorView().getHeight();
        // Before scrolling, OK's bottom edge lies below the window's height, so a user would have
        // to scroll to reach it.
        assertTrue("out of view before scrolling", at[1] + ok.getHeight() > height);
        ((android.widget.ScrollView) ok.getParent().getParent()).fullScroll(android.view.View.FOCUS_DOWN);
        // OK's grandparent is the ScrollView holding the page; after scrolling it to the bottom,
        // idling lets the scroll apply before OK's position is read again.
        idle();
        ok.getLocationInWindow(at);
        assertTrue("scrolled into view", at[1] + ok.getHeight() <= height);
        press(ok);
        assertTrue(screen.isFinishing());
    }

    // ---- helpers

    private MTExportActivity openExportScreen() {
        // The export button starts MTExportActivity for a result; idling lets work posted by the
        // click run before the started intent is read.
        press(editor.headerView.exportBtn);
        idle();
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Building from the editor's own intent gives the screen whatever extras the editor
        // passed.
        return Robolectric.buildActivity(MTExportActivity.class, intent).setup().get();
    }

    /** Hands the screen's result to the editor and waits until the export has finished. */
    private Intent deliverResult(MTExportActivity screen) throws InterruptedException {
        // The screen finishes only once OK has been handled, so this catches a press that produced
        // no result.
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        // Robolectric does not route the result on its own; receiveResult feeds the screen's code
        // and Intent to the editor's result handling, which starts the export.
        shadowOf(editor).receiveResult(new Intent(editor, MTExportActivity.class), shadowOf(screen).getResultCode(), result);
        awaitExport();
        return result;
    }

    /** What the screen returns for this page and format, as a VIP user would get it (44.1 kHz stereo). */
    private void exportBehindGate(int page, AudioFormat format) throws InterruptedException {
        MTExportActivity screen = openExportScreen();
        press(screen.findViewById(page));
        // Setting format directly skips the format buttons, which for a free user open the upgrade
        // screen instead of changing the format.
        screen.exportView.format = format;
        ExportRequest request = screen.exportView.getExportInfo();
        // 44.1 kHz stereo matches the source WAVs, so decoded output can be compared sample for
        // sample with toneA and toneB.
        request.params.config.sampleRate = 44100;
        request.params.config.channels = 2;
        // RESULT_OK is passed directly because the screen is never finished on this path.
        shadowOf(editor).receiveResult(new Intent(editor, MTExportActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("exportInfo", request));
        awaitExport();
    }

    private void awaitExport() throws InterruptedException {
        // export is null until a result has started an export, so this fails when the result was
        // ignored.
        assertNotNull("export started", editor.export);
        // Polls finished for up to 12 s; the assertion after it fails the test if the export was
        // still running.
        RecordTest.waitFor(editor.export.finished::get, 12000);
        assertTrue("export finished", editor.export.finished.get());
    }

    /** A user's tap: only on a view that is shown and enabled. */
    public static void press(android.view.View view) {
        // A hidden or disabled view fails here instead of being clicked through code where a user
        // could not tap it.
        assertTrue(view + " shown", view.isShown());
        assertTrue(view + " enabled", view.isEnabled());
        view.performClick();
    }

    private static void idle() {
        // Runs everything queued on the paused main looper, including posted clicks and callbacks
        // posted by finished background work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The library rows this test's exports added. */
    private ArrayList<RMAudioListModel> newRows() {
        ArrayList<RMAudioListModel> rows = app.getAudioListDAO().allModels();
        rows.removeIf(row -> rowsBefore.contains(row.getUuid()));
        return rows;
    }

    private RMAudioListModel onlyRow() {
        ArrayList<RMAudioListModel> rows = newRows();
        // Exactly one new row is required, so a second file or none fails before any content
        // check.
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private ArrayList<RMAudioListModel> rowsByName() {
        ArrayList<RMAudioListModel> rows = newRows();
        rows.sort(Comparator.comparing(RMAudioListModel::getFileName));
        // Every new row must carry the export source type, so a row added by anything but the
        // export fails the test.
        for (RMAudioListModel row : rows) assertEquals("EXPT", row.getSouceType());
        return rows;
    }

    private File fileOf(RMAudioListModel row) {
        // Exports are stored in the record directory as the row's UUID with its file type as
        // extension, e.g. "<uuid>.mp3".
        File file = new File(app.utilHolder.getRecordDirectory(), row.getUuid() + "." + row.getFileType());
        assertTrue(file + " exists", file.isFile());
        return file;
    }

    /** Interleaved stereo samples of a sine. */
    public static short[] tone(double hz, int frames) {
        short[] s = new short[frames * 2];
        // Left and right get the same value, amplitude 8000 and phase stepped at 44.1 kHz, so
        // 44100 frames make one second of tone.
        for (int i = 0; i < frames; i++) s[2 * i] = s[2 * i + 1] = (short) (8000 * Math.sin(2 * Math.PI * hz * i / 44100));
        return s;
    }

    /** A 44.1 kHz 16-bit stereo WAV of interleaved samples; its path. */
    public static String writeWav(File file, short[] samples) throws Exception {
        // samples.length / 2 is the frame count, and the lambda returns the sample for frame i and
        // channel c from the interleaved array.
        return AudioIoTest.wav(file, 44100, 2, samples.length / 2, (i, c) -> samples[2 * i + c]).getPath();
    }

    /** Samples of the data chunk of a 16-bit WAV. */
    public static short[] pcm(File wav) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 12 skips the RIFF header (id, size and WAVE form type); the loop then jumps chunk
        // by chunk, 8 header bytes plus the chunk's little-endian size, until the id equals the
        // constant.
        int at = 12;
        while (b.getInt(at) != 0x61746164) at += 8 + b.getInt(at + 4);
        // 16-bit samples take 2 bytes, so 88200 data bytes from 22050 stereo frames give 44100
        // shorts; slice() returns a big-endian buffer, so the order is set again before the shorts
        // are read.
        short[] s = new short[b.getInt(at + 4) / 2];
        ((ByteBuffer) b.position(at + 8)).slice().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    static File decodeToWav(File in) throws Exception {
        // The decoded copy sits next to the input with ".dec.wav" appended and is 16-bit
        // little-endian PCM WAV, the only layout pcm can read.
        File out = new File(in.getPath() + ".dec.wav");
        AudioIoTest.ffmpeg(in, out, "pcm_s16le", "wav");
        return out;
    }
}
