package com.midatia.newstudio_code.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.newstudio_android_cn.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

/** The multi-track editor as NewClipListFragment.openEditor starts it on a new clip (jobs E1, E2, E3, E8). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class MTEditorTest {
    static RMClipListModel clip;
    ShadowAudioTrack.OnAudioDataWrittenListener speaker;

    @After
    public void tearDown() {
        if (speaker != null) ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    /** Behind the consent, with the playback service bound and a new clip open, as the clip list leaves it. */
    public static BelvaTecActivity openNewClip() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("appInfo", 0).edit().putBoolean("haveAgreenPrivacy", true).commit();
        EZAudioCutMTAPP.instance.initServices();
        // The user allows the playback notice when asked.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        RMRecOutputService service = Robolectric.buildService(RMRecOutputService.class).create().get();
        Intent si = new Intent(app, RMRecOutputService.class);
        IBinder binder = service.onBind(si);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(si, new ComponentName(app, RMRecOutputService.class), binder);
        clip = new RMClipListModel();
        clip.setFileName("Clip 1");
        clip.setModifyDate(new Date(0));
        EZAudioCutMTAPP.instance.getClipsListDAO().addModel(clip);
        assertTrue(EZAudioCutMTAPP.instance.projectManager.openClip(clip));
        Intent intent = new Intent(app, BelvaTecActivity.class);
        intent.putExtra("isNewPrj", Boolean.TRUE);
        BelvaTecActivity a = Robolectric.buildActivity(BelvaTecActivity.class, intent).setup().get();
        a.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The clip with two 0.5 s sines inserted as ImportAudioActivity hands them back, one per track. */
    public static BelvaTecActivity openClipWithTwoFiles() throws Exception {
        BelvaTecActivity a = openNewClip();
        insert(a, sine("a.wav", 440), "a");
        BelvaTecActivity.currentProject().setActiveIdx(1);
        insert(a, sine("b.wav", 660), "b");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return a;
    }

    static void insert(BelvaTecActivity a, File f, String mark) {
        Intent data = new Intent();
        data.putExtra("storageName", f.getPath());
        data.putExtra("markName", mark);
        a.onActivityResult(2002, -1, data);
    }

    static File sine(String name, double hz) throws Exception {
        int frames = 22050;
        ByteBuffer b = ByteBuffer.allocate(44 + frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + frames * 4).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 2).putInt(44100).putInt(44100 * 4).putShort((short) 4).putShort((short) 16)
                .put("data".getBytes()).putInt(frames * 4);
        for (int i = 0; i < frames; i++) {
            short v = (short) (8000 * Math.sin(2 * Math.PI * hz * i / 44100));
            b.putShort(v).putShort(v);
        }
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), b.array());
        return f;
    }

    /** A finger tap on the track area at (x, y) px, then the double-tap wait. */
    static void tap(View v, float x, float y) {
        // The screen is drawn first, as the display does; drawing lays out the clips that taps hit.
        v.getRootView().draw(new Canvas(Bitmap.createBitmap(v.getRootView().getWidth(), v.getRootView().getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** x in the track area of a timeline position. */
    static float xOf(BelvaTecActivity a, long pos) {
        RMPrj prj = BelvaTecActivity.currentProject();
        NewMTTrackWav w = a.mMTRecView.scrollView;
        return (float) ((double) (pos - prj.getCurUnitPos()) * w.getWidth() / prj.getPageRange());
    }

    @Test
    public void newClipShowsItsTracksAndTheCursorTime() throws Exception {
        BelvaTecActivity a = openClipWithTwoFiles();
        assertEquals(2, BelvaTecActivity.currentProject().getTrackCount());
        // The track area draws one row per track and the mixer lists them.
        assertEquals(2, a.mMTRecView.scrollView.trackCount);
        assertEquals(3, a.mMTRecView.miniPan.panAdapter.getCount()); // two tracks and the new-track row
        assertEquals("00:00.000", a.transport.timeText.getText().toString());
    }

    @Test
    public void insertButtonOpensTheImportAndItsResultLandsAtTheCursorOfTheActiveTrack() throws Exception {
        BelvaTecActivity a = openClipWithTwoFiles();
        a.insertButton.performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ImportAudioActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2002, next.requestCode);

        RMPrj prj = BelvaTecActivity.currentProject();
        prj.setHeadCursorPos(44100);
        Intent data = new Intent();
        data.putExtra("storageName", sine("c.wav", 880).getPath());
        data.putExtra("markName", "c");
        shadowOf(a).receiveResult(next.intent, -1, data);
        assertEquals(2, prj.getTrackAudioCount(1));
        assertEquals(44100, prj.getTrackAudioMode0(1, 1).beginPos);
    }

    @Test
    public void playSendsTheMixToTheSpeaker() throws Exception {
        AtomicLong written = new AtomicLong();
        speaker = (track, audioData, format) -> written.addAndGet(audioData.length);
        ShadowAudioTrack.addAudioDataListener(speaker);
        BelvaTecActivity a = openClipWithTwoFiles();
        a.transport.playBtn.performClick();
        long end = System.currentTimeMillis() + 60000;
        while (written.get() < 4 * 4410 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("bytes written to the speaker: " + written.get(), written.get() >= 4 * 4410);
        assertTrue(a.transport.playBtn.isSelected());
        // A second tap stops it.
        a.transport.playBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.transport.playBtn.isSelected());
    }

    @Test
    public void tapSelectsAClipThenSplitUndoRedoAndDeleteChangeTheProject() throws Exception {
        BelvaTecActivity a = openClipWithTwoFiles();
        RMPrj prj = BelvaTecActivity.currentProject();
        View tracks = a.findViewById(R.id.newTrackViewID);
        float rowHeight = a.mMTRecView.scrollView.trackHeight;
        tap(tracks, xOf(a, 11025), rowHeight / 2);
        assertTrue(prj.isTrackObjActive(0, 0));
        assertFalse(prj.isTrackObjActive(1, 0));
        assertTrue(a.editTool.deleteBtn.isEnabled());

        prj.setHeadCursorPos(11025);
        a.resetUi();
        a.editTool.splitBtn.performClick();
        assertEquals(2, prj.getTrackAudioCount(0));
        a.transport.undoBtn.performClick();
        assertEquals(1, prj.getTrackAudioCount(0));
        a.transport.redoBtn.performClick();
        assertEquals(2, prj.getTrackAudioCount(0));

        tap(tracks, xOf(a, 5000), rowHeight / 2);
        a.editTool.deleteBtn.performClick();
        assertEquals(1, prj.getTrackAudioCount(0));
        assertEquals(11025, prj.getTrackAudioMode0(0, 0).beginPos);
    }

    @Test
    public void saveAndExitSavesTheProjectWritesTheCoverAndUpdatesTheRow() throws Exception {
        BelvaTecActivity a = openClipWithTwoFiles();
        a.headerView.backBtn.performClick();
        long end = System.currentTimeMillis() + 60000;
        while (!a.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(a.isFinishing());
        File dir = RMPrj.getProjectDir(clip.getUuid());
        assertTrue(new File(dir, "folder.jpg").length() > 0);
        RMPrj saved = new RMPrj();
        assertTrue(saved.newProjectWithFile(new File(dir, "project.prj").getPath()));
        assertEquals(2, saved.getTrackCount());
        assertEquals(1, saved.getTrackAudioCount(1));
        RMClipListModel row = EZAudioCutMTAPP.instance.getClipsListDAO().modelsWithUUID(clip.getUuid()).get(0);
        assertTrue(row.getModifyDate().getTime() > 0);
    }

    /** A finger drag on the track area from (x, y) by (dx, dy) px, in small steps. */
    static void drag(View v, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void draggingASelectedClipMovesTrimsAndFadesItInTheProject() throws Exception {
        BelvaTecActivity a = openClipWithTwoFiles();
        RMPrj prj = BelvaTecActivity.currentProject();
        View tracks = a.findViewById(R.id.newTrackViewID);
        float h = a.mMTRecView.scrollView.trackHeight;
        tap(tracks, xOf(a, 5000), h * 0.7f);
        assertTrue(prj.isTrackObjActive(0, 0));
        // The body, low in the row (away from the gain handle in the middle and the corner handles), half a second right.
        drag(tracks, xOf(a, 5000), h * 0.7f, xOf(a, 27050) - xOf(a, 5000), 0);
        long begin = prj.getTrackAudioMode0(0, 0).beginPos;
        assertTrue("begin " + begin, Math.abs(begin - 22050) < 2000);
        assertEquals(22050, prj.getTrackAudioMode0(0, 0).endPos - begin);
        // The handle at the bottom right trims the end, the one at the top right fades it out.
        drag(tracks, xOf(a, 43000), h - 6, xOf(a, 25000) - xOf(a, 43000), 0);
        RMAudioModel m = prj.getTrackAudioMode0(0, 0);
        assertTrue("end " + m.endPos, m.endPos < 40000 && m.endPos > 22050);
        drag(tracks, xOf(a, m.endPos - 500), 6, xOf(a, m.endPos - 25000) - xOf(a, m.endPos), 0);
        assertTrue("fade " + prj.getTrackAudioMode0(0, 0).fadeOutLen, prj.getTrackAudioMode0(0, 0).fadeOutLen > 2000);
        // The handle in the clip's middle, dragged up a quarter row, raises its gain.
        m = prj.getTrackAudioMode0(0, 0);
        drag(tracks, xOf(a, (m.beginPos + m.endPos) / 2), h / 2, 0, -h / 4);
        assertTrue(prj.prepareObjGain(0, 0).srcGain > 1.2f);
    }

    @Test
    public void copyPasteCutMarkerAndLeftMuteButtonsChangeTheSelectedClip() throws Exception {
        BelvaTecActivity a = openClipWithTwoFiles();
        RMPrj prj = BelvaTecActivity.currentProject();
        View tracks = a.findViewById(R.id.newTrackViewID);
        float h = a.mMTRecView.scrollView.trackHeight;
        tap(tracks, xOf(a, 5000), h * 0.7f);
        a.editTool.copyBtn.performClick();
        prj.setHeadCursorPos(44100);
        a.resetUi();
        a.editTool.pasteBtn.performClick();
        assertEquals(2, prj.getTrackAudioCount(0));
        assertEquals(44100, prj.getTrackAudioMode0(0, 1).beginPos);
        // The first clip again: a marker at the cursor inside it, its left side muted, then cut.
        tap(tracks, xOf(a, 5000), h * 0.7f);
        prj.setHeadCursorPos(11025);
        a.resetUi();
        a.editTool.markerBtn.performClick();
        assertEquals(1, prj.getObjMarkerInfoWithRange(0, 0, 0, Long.MAX_VALUE).length);
        a.editTool.leftMuteBtn.performClick();
        assertEquals(0, prj.getTrackAudioMode0(0, 0).streams[0].nLeftChannelType);
        a.editTool.cutBtn.performClick();
        assertEquals(1, prj.getTrackAudioCount(0));
        assertEquals(44100, prj.getTrackAudioMode0(0, 0).beginPos);
    }

    @Test
    public void rewindStepsTheCursorBackToThePreviousClipEdge() throws Exception {
        BelvaTecActivity a = openClipWithTwoFiles();
        RMPrj prj = BelvaTecActivity.currentProject();
        // Both clips span 0..22050: from 30000 the cursor stops at their end, then at their start.
        prj.setHeadCursorPos(30000);
        a.transport.backBtn.performClick();
        assertEquals(22050, prj.getHeadCursorPos());
        a.transport.backBtn.performClick();
        assertEquals(0, prj.getHeadCursorPos());
    }
}
