/*
 * Runs the import paths end to end under Robolectric. Each test opens a fresh clip in
 * BelvaTecActivity with the head cursor at 1 s, presses its insert button, and drives
 * ImportAudioActivity through one source, feeding picker results with receiveResult. insertedClip
 * waits for the import to finish and checks that the audio and its .wfm file are in the project
 * folder. It then hands the result to the editor and returns the single clip placed at the cursor.
 * Network sources come from a local HttpServer, another app's files from OtherAppFiles or
 * registered input streams, and test audio is generated as WAV and encoded with ffmpeg.
 */
package com.midatia.ezaudiocut_mt_android.ui.importaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.midatia.core.AudioIoTest;
import com.midatia.core.RMAudioModel;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.AudioLibrarySaver;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.PasteUrlDialog;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.clips.ClipListTest;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import app.audio.OperationType;
import app.storage.StorageSpaceManager;
import ws.schild.jave.process.ProcessWrapper;
import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

/**
 * Audio reaches the clip open in the multi-track editor through the import screen
 * (library, files, a video's soundtrack, a pasted URL), and audio shared in from another app opens
 * as a new clip. Half a second of audio is 22050 frames at the app's 44.1 kHz.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportAudioTest {
    /**
     * The head cursor for every import, 1 s at 44100 frames; insertedClip expects the new clip to
     * begin exactly here.
     */
    private static final long CURSOR = 44100;
    private EZAudioCutMTAPP app;
    /**
     * Set by importScreen or by the shared-audio test, and used by insertedClip to send the result
     * to the editor under the same request intent.
     */
    private BelvaTecActivity editor;
    private Intent importIntent;

    /** Another app's files, served as its content provider does (name query, file open). */
    public static class OtherAppFiles extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Maps a URI to a cache file by its last path segment, so a URI ending in take.flac serves
         * take.flac from the cache directory.
         */
        private File file(Uri uri) { return new File(getContext().getCacheDir(), uri.getLastPathSegment()); }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Returns one row with the display name and size; the projection and selection
            // arguments are ignored.
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{uri.getLastPathSegment(), file(uri).length()});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is opened read-only, and a missing file raises FileNotFoundException.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void agree() {
        app = EZAudioCutMTAPP.instance;
        app.getSharedPreferences("appInfo", 0).edit().putBoolean("haveAgreenPrivacy", true).commit();
        app.initServices();
        // the phone has 8 GiB free (a new process measures it anew)
        StorageSpaceManager.instance = null;
        // 2 << 20 free blocks out of 4 << 20, at 4096 bytes each, is 8 GiB free of 16 GiB.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 4 << 20, 2 << 20, 2 << 20);
        // The provider is registered under the authority other.app.files, so the content URIs
        // built in the tests resolve to it.
        Robolectric.setupContentProvider(OtherAppFiles.class, "other.app.files");
    }

    /** A clip open in the editor, its cursor at 1 s; the editor's insert button opens the import screen. */
    private ImportAudioActivity importScreen() {
        // A new clip with a random id is stored and opened, so every import lands in an empty
        // project.
        RMClipListModel clip = new RMClipListModel();
        clip.setUuid(UUID.randomUUID().toString());
        clip.setFileName("Clip");
        app.getClipsListDAO().addModel(clip);
        assertTrue(app.projectManager.openClip(clip));
        editor = Robolectric.buildActivity(BelvaTecActivity.class, new Intent(app, BelvaTecActivity.class)).setup().get();
        // With an always-true condition, idle skips its loop and only advances the looper by 200
        // ms.
        idle(() -> true);
        // The cursor is set after the editor is built and just before the insert press that starts
        // the import.
        app.projectManager.getCurrentProject().setHeadCursorPos(CURSOR);
        editor.findViewById(R.id.insertID).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The editor starts the import with request code 2002. insertedClip later answers under
        // this same intent.
        assertEquals(2002, started.requestCode);
        importIntent = started.intent;
        return start(importIntent);
    }

    private static ImportAudioActivity start(Intent intent) {
        // The window gets focus after setup, following the same order as the editor in the
        // shared-audio test.
        ActivityController<ImportAudioActivity> c = Robolectric.buildActivity(ImportAudioActivity.class, intent).setup();
        c.windowFocusChanged(true);
        return c.get();
    }

    /** The import ends; its result goes back to the editor, which inserts it. Returns the new clip. */
    private RMAudioModel insertedClip(ImportAudioActivity screen) {
        // Waits for the screen to finish and then asserts that it did. The result's storageName
        // must name a file in the project folder.
        idle(screen::isFinishing);
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        String stored = result.getStringExtra("storageName");
        File dir = new File(app.projectManager.getProjectDir());
        assertTrue(new File(dir, stored).isFile());
        // The waveform file beside the audio must be non-empty before the editor receives the
        // result.
        assertTrue(new File(dir, stored + ".wfm").length() > 0);
        // The editor receives RESULT_OK with the import screen's own result intent.
        shadowOf(editor).receiveResult(importIntent, Activity.RESULT_OK, result);
        idle(() -> true);
        RMPrj prj = app.projectManager.getCurrentProject();
        int track = prj.getActiveTrackIndex();
        // The project was empty, so exactly one clip on the active track shows that the result was
        // inserted once.
        assertEquals(1, prj.getTrackAudioCount(track));
        RMAudioModel clip = prj.getTrackAudioMode0(track, 0);
        assertEquals(CURSOR, clip.beginPos);
        return clip;
    }

    /**
     * Alternates 100 ms of simulated looper time with 20 ms of real sleep, so background threads
     * can post their results back. It gives up after 600 rounds, 60 s of looper time, and then
     * idles 200 ms more. An interrupt returns at once, without that last idle.
     */
    private static void idle(BooleanSupplier done) {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void press(Activity activity, int label) {
        // Clicks the first view, found depth-first, whose text equals the string resource. A label
        // that is not there makes find return null, and the click then throws.
        find(activity.getWindow().getDecorView(), activity.getString(label)).performClick();
    }

    /**
     * Unlike the search in StorageCleanupTest, this one does not skip hidden views.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Half a second of a 440 Hz tone, 16-bit stereo WAV. */
    private File wav(String name, int rate) throws Exception {
        // Half a second at any rate is rate / 2 frames: 24000 frames at 48 kHz and 22050 at 44.1
        // kHz. Both channels carry the same sine with a peak of 8000.
        return AudioIoTest.wav(new File(app.getCacheDir(), name), rate, 2, rate / 2, (i, c) -> (int) (8000 * Math.sin(i * 2 * Math.PI * 440 / rate)));
    }

    private File encode(File wav, String name, String codec, String format) throws Exception {
        File out = new File(app.getCacheDir(), name);
        // The codec and container go to AudioIoTest.ffmpeg, and the output is written to the cache
        // directory next to the WAV.
        AudioIoTest.ffmpeg(wav, out, codec, format);
        return out;
    }

    @Test
    public void libraryAudioBecomesAClipAtTheCursor() throws Exception {
        File tone = wav("tone.wav", 44100);
        // The save runs on its own thread and is joined, so the library row exists before the
        // import screen opens.
        Thread save = new Thread(() -> AudioLibrarySaver.save(app, tone.getPath(), "Library tone", 500, OperationType.IMPORT));
        save.start();
        save.join();
        ImportAudioActivity screen = importScreen();
        press(screen, R.string.import_source_library);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LocalAudioLibActivity.class.getName(), pick.intent.getComponent().getClassName());
        LocalAudioLibActivity library = Robolectric.buildActivity(LocalAudioLibActivity.class, pick.intent).setup().get();
        ((ListView) library.findViewById(R.id.listViewID)).performItemClick(null, 0, 0);
        shadowOf(screen).receiveResult(pick.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        RMAudioModel clip = insertedClip(screen);
        assertEquals("Library tone", clip.name);
        // 22050 frames is the half-second tone at 44.1 kHz.
        assertEquals(22050, clip.endPos - clip.beginPos);
    }

    @Test
    public void pickedMp3At48kHzIsDecodedTo44kHz() throws Exception {
        // The 48 kHz tone is 24000 frames long. Decoded to 44.1 kHz, the same half second must
        // come out as 22050 frames.
        File mp3 = encode(wav("song.wav", 48000), "song.mp3", "libmp3lame", "mp3");
        ImportAudioActivity screen = importScreen();
        press(screen, R.string.import_source_music);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // this picker answers with the file's path and title instead of a uri
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("file_path", mp3.getPath()).putExtra("bgm_name", "Song"));
        RMAudioModel clip = insertedClip(screen);
        assertEquals("Song", clip.name);
        assertEquals(22050, clip.endPos - clip.beginPos);
    }

    @Test
    public void documentPickedFlacIsCopiedIntoTheClip() throws Exception {
        File flac = encode(wav("take.wav", 44100), "take.flac", "flac", "flac");
        ImportAudioActivity screen = importScreen();
        press(screen, R.string.import_source_files);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The result carries only the content URI. The clip is named take.flac, the display name
        // that the provider's query reports.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://other.app.files/" + flac.getName())));
        RMAudioModel clip = insertedClip(screen);
        assertEquals("take.flac", clip.name);
        assertEquals(22050, clip.endPos - clip.beginPos);
    }

    @Test
    public void videoSoundtrackBecomesAClipNamedAu() throws Exception {
        File video = new File(app.getCacheDir(), "movie.mp4");
        ProcessWrapper ffmpeg = new DefaultFFMPEGLocator().createExecutor();
        // ffmpeg builds a half-second MP4 from a 32×32 red pattern at 5 fps and a 440 Hz sine,
        // encoded as MPEG-4 video and AAC audio. The -shortest option stops at the shorter of the
        // two streams.
        for (String arg : new String[]{"-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=red:s=32x32:r=5",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100", "-t", "0.5",
                "-c:v", "mpeg4", "-c:a", "aac", "-shortest", video.getPath()}) {
            ffmpeg.addArgument(arg);
        }
        ffmpeg.execute();
        assertEquals(0, ffmpeg.getProcessExitCode());
        ffmpeg.destroy();
        Uri uri = Uri.parse("content://other.app.files/" + video.getName());
        // The registered stream answers the content resolver's openInputStream for this URI.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(video));

        ImportAudioActivity screen = importScreen();
        press(screen, R.string.import_source_video);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        RMAudioModel clip = insertedClip(screen);
        // The clip's name is the video's display name with _Au appended.
        assertEquals("movie.mp4_Au", clip.name);
        // AAC pads the end to whole 1024-sample frames
        assertTrue(Math.abs(clip.endPos - clip.beginPos - 22050) < 2048);
    }

    @Test
    public void pastedUrlIsDownloadedAndInserted() throws Exception {
        // The served body is the WAV file itself, sent with status 200 and its full length.
        byte[] body = Files.readAllBytes(wav("served.wav", 44100).toPath());
        // Port 0 lets the system pick a free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tone.wav", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ImportAudioActivity screen = importScreen();
            press(screen, R.string.import_source_url);
            PasteUrlDialog dialog = screen.downloadSettingsDialog;
            // The URL sits inside other text and ends with a period, so the dialog has to pick the
            // address out of it.
            dialog.urlEditText.setText("Listen: http://127.0.0.1:" + server.getAddress().getPort() + "/tone.wav.");
            dialog.okButton.performClick();
            RMAudioModel clip = insertedClip(screen);
            assertEquals(22050, clip.endPos - clip.beginPos);
            // the file is a row of the audio library's Download filter too
            idle(() -> app.getAudioListDAO().allModelWithOutInRecycle().stream().anyMatch(a -> OperationType.DOWNLOAD.tag.equals(a.getSouceType())));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_audiolist);
            idle(() -> true);
            // With the Download filter selected, the library list shows exactly that one row.
            main.findViewById(R.id.typeDownloadID).performClick();
            assertEquals(1, ClipListTest.list(main).getAdapter().getItemCount());
        } finally {
            server.stop(0);
        }
    }

    /** A song's share link: its whole id, to the last digit, names the file that is fetched. */
    @Test
    public void pastedSongShareLinkFetchesTheSongOfItsId() throws Exception {
        // Every request gets the MP3 bytes whatever its path, and each request URI is recorded.
        byte[] body = Files.readAllBytes(encode(wav("song.wav", 44100), "song.mp3", "libmp3lame", "mp3").toPath());
        List<String> fetched = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            fetched.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // the music site is reached through a proxy on this machine, which serves the song
        ProxySelector system = ProxySelector.getDefault();
        // All connections go through the local server as an HTTP proxy. A proxied request carries
        // the absolute address, so the recorded string is the full URL that was fetched.
        ProxySelector.setDefault(ProxySelector.of(server.getAddress()));
        try {
            ImportAudioActivity screen = importScreen();
            press(screen, R.string.import_source_url);
            screen.downloadSettingsDialog.urlEditText.setText("http://music.163.com/song/12345");
            screen.downloadSettingsDialog.okButton.performClick();
            insertedClip(screen);
            // Exactly one fetch is made, and its address carries the whole id 12345 followed by
            // .mp3.
            assertEquals(List.of("http://music.163.com/song/media/outer/url?id=12345.mp3"), fetched);
        } finally {
            // The default selector is restored even when the import fails, so later code connects
            // directly again.
            ProxySelector.setDefault(system);
            server.stop(0);
        }
    }

    @Test
    public void missingOrNonAudioLinkShowsAnErrorAndLeavesNothing() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // An HTML body served under an .mp3 name: the download works, but the file is not audio.
        byte[] page = "<html>not audio</html>".getBytes("UTF-8");
        server.createContext("/page.mp3", exchange -> {
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            ImportAudioActivity screen = importScreen();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            String[] alerts = {screen.getString(R.string.downloading_audio_failed), screen.getString(R.string.import_audio_failed)};
            // No context serves gone.mp3, so the server answers it with 404 and the first alert is
            // the download failure. The HTML page gives the import failure.
            String[] links = {base + "/gone.mp3", base + "/page.mp3"};
            for (int i = 0; i < links.length; i++) {
                press(screen, R.string.import_source_url);
                screen.downloadSettingsDialog.urlEditText.setText(links[i]);
                screen.downloadSettingsDialog.okButton.performClick();
                // Waits until an AlertDialog is the latest dialog. ShadowDialog.reset clears it
                // after each round, so the next wait sees only the new alert.
                idle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
                AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals(alerts[i], shadowOf(alert).getTitle().toString());
                alert.dismiss();
                ShadowDialog.reset();
            }
            assertTrue(!screen.isFinishing());
            // The screen stays open, and the project folder holds nothing except names starting
            // with project.prj, so neither failure leaves audio behind.
            assertEquals(0, new File(app.projectManager.getProjectDir()).list((d, n) -> !n.startsWith("project.prj")).length);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void audioSharedFromAnotherAppOpensAsANewClip() throws Exception {
        File memo = wav("Voice memo.wav", 44100);
        Uri uri = Uri.parse("content://other.app.files/" + memo.getName());
        // The memo can be read both through the provider and as a stream registered for this URI.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(memo));
        // An ACTION_SEND intent of type audio/wav with the URI as EXTRA_STREAM.
        Intent send = new Intent(Intent.ACTION_SEND).setType("audio/wav").putExtra(Intent.EXTRA_STREAM, uri);
        AudioImportActivity shared = Robolectric.buildActivity(AudioImportActivity.class, send).setup().get();
        // The wait ends when pendingSaves reaches 0, and row 0 of the list is then tapped.
        idle(() -> shared.pendingSaves == 0);
        RecyclerView rows = ClipListTest.list(shared);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The tap starts MainActivity, which is built from that intent and then starts the editor
        // by itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(shared).getNextStartedActivity()).setup().get();
        idle(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BelvaTecActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<BelvaTecActivity> editing = Robolectric.buildActivity(BelvaTecActivity.class, open).setup();
        editor = editing.get();
        editing.windowFocusChanged(true);
        // Once it has focus, the editor starts the import screen for the shared audio without the
        // insert button. That request is answered like any other import.
        idle(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        importIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        ImportAudioActivity screen = start(importIntent);
        idle(screen::isFinishing);
        shadowOf(editor).receiveResult(importIntent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        idle(() -> true);

        RMPrj prj = app.projectManager.getCurrentProject();
        assertNotNull(prj);
        // The open project belongs to the only clip in the list, the one created from the share.
        assertEquals(app.getClipsListDAO().allModels().get(0).getUuid(), app.projectManager.getCurrentId());
        RMAudioModel clip = prj.getTrackAudioMode0(prj.getActiveTrackIndex(), 0);
        // The clip's name drops the .wav extension of the shared file's name.
        assertEquals("Voice memo", clip.name);
        assertEquals(22050, clip.endPos - clip.beginPos);
    }
}
