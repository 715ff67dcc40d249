/*
 * Drives the multi-track editor, BelvaTecActivity, on a 640×360 dp landscape screen under
 * Robolectric. A new clip is opened the way the clip list opens one, and 0.5 s sine WAVs are
 * inserted through the same activity result the import screen returns. Tests then tap, drag and
 * pinch the track area, press transport and edit tools, and check the RMPrj project. Positions are
 * in samples, and xOf turns them into track-area pixels. The static helpers are used by other test
 * classes, and openNewClip leaves its clip and controller in static fields.
 */
package com.midatia.newstudio_code.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMVPModelInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.export.MTExportTest;

import java.io.File;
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

import recorder.service.RecordServiceBinder;
import recorder.service.RecordTest;

/** The multi-track editor as NewClipListFragment.openEditor starts it on a new clip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class MTEditorTest {
    /**
     * The row of the clip openNewClip opened most recently;
     * saveAndExitSavesTheProjectWritesTheCoverAndUpdatesTheRow uses its uuid to find the saved
     * folder.
     */
    static RMClipListModel clip;
    /**
     * The controller of the editor openNewClip built most recently; it is static, so it outlives a
     * single test.
     */
    static org.robolectric.android.controller.ActivityController<BelvaTecActivity> editor;
    /**
     * The audio-data listener a test registered, kept so that tearDown can remove it.
     */
    ShadowAudioTrack.OnAudioDataWrittenListener speaker;

    /**
     * ShadowAudioTrack listeners are added through a static method, so one left in place would
     * keep counting bytes in later tests.
     */
    @After
    public void tearDown() {
        if (speaker != null) ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    /** Behind the consent, with the playback service bound and a new clip open, as the clip list leaves it. */
    public static BelvaTecActivity openNewClip() {
        Application app = RuntimeEnvironment.getApplication();
        // The user allows the playback notice when asked.
        RecordTest.agreeAndBindRecordService("android.permission.POST_NOTIFICATIONS");
        clip = new RMClipListModel();
        clip.setFileName("Clip 1");
        // A modify date of 0 ms lets the save test see that saving set a later date.
        clip.setModifyDate(new Date(0));
        EZAudioCutMTAPP.instance.getClipsListDAO().addModel(clip);
        // openClip makes the clip current in the project manager and must succeed. The editor is
        // then started with isNewPrj, as for a new clip.
        assertTrue(EZAudioCutMTAPP.instance.projectManager.openClip(clip));
        Intent intent = new Intent(app, BelvaTecActivity.class);
        intent.putExtra("isNewPrj", Boolean.TRUE);
        editor = Robolectric.buildActivity(BelvaTecActivity.class, intent).setup();
        BelvaTecActivity a = editor.get();
        // The focus callback is called directly, then the main looper runs whatever it posted.
        a.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The clip with two 0.5 s sines inserted as ImportAudioActivity hands them back, one per track. */
    public static BelvaTecActivity openClipWithTwoFiles() throws Exception {
        BelvaTecActivity a = openNewClip();
        // Both sines are inserted at cursor 0: a on the first track, then, with track 1 active, b
        // on the second. Each therefore spans 0..22050 on its own track.
        insert(a, sine("a.wav", 440), "a");
        BelvaTecActivity.currentProject().setActiveIdx(1);
        insert(a, sine("b.wav", 660), "b");
        // Idles 1 s of scheduled time so that delayed UI updates after the inserts run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return a;
    }

    public static void insert(BelvaTecActivity a, File f, String mark) {
        Intent data = new Intent();
        data.putExtra("storageName", f.getPath());
        data.putExtra("markName", mark);
        // 2002 is the request code the insert button starts the import with, and -1 is
        // Activity.RESULT_OK. The extras carry the file path and mark name as the import returns
        // them.
        a.onActivityResult(2002, -1, data);
    }

    public static File sine(String name, double hz) throws Exception {
        // Writes a 22050-sample tone at hz to the cache directory. With 0..22050 being 0.5 s, the
        // timeline runs at 44100 samples per second.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        MTExportTest.writeWav(f, MTExportTest.tone(hz, 22050));
        return f;
    }

    /** Draws the screen that holds v, as the display does; drawing lays out the clips that taps hit. */
    public static void drawScreen(View v) {
        // The bitmap is the size of the root view, so the whole screen is drawn.
        View screen = v.getRootView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger tap on the track area at (x, y) px, then the double-tap wait. */
    public static void tap(View v, float x, float y) {
        drawScreen(v);
        // Down and up 50 ms apart at one point, so the gesture is a tap and not a long press or a
        // drag.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** x in the track area of a timeline position. */
    static float xOf(BelvaTecActivity a, long pos) {
        // The product is computed in double so the division keeps fractions of a pixel. For
        // example, with unit 0 at the left edge, a 1000 px wide track area and a page range of
        // 44100, position 11025 maps to 11025 × 1000 / 44100 = 250 px.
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
    public void aNewClipShowsOneEmptyTrackInTheTrackAreaAndTheMixer() throws Exception {
        BelvaTecActivity a = openNewClip();
        assertEquals(1, a.mMTRecView.scrollView.trackCount);
        assertEquals(2, a.mMTRecView.miniPan.panAdapter.getCount()); // the track and the new-track row
        assertEquals(0, BelvaTecActivity.currentProject().getTrackAudioCount(0));
    }

    @Test
    public void insertButtonOpensTheImportAndItsResultLandsAtTheCursorOfTheActiveTrack() throws Exception {
        BelvaTecActivity a = openClipWithTwoFiles();
        // The insert button starts ImportAudioActivity for a result with request code 2002. That
        // result is then delivered through the shadow as though the import had returned it.
        a.insertButton.performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ImportAudioActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2002, next.requestCode);

        RMPrj prj = BelvaTecActivity.currentProject();
        // The cursor moves to 44100, 1 s in, before the result arrives. Track 1 is still active
        // from openClipWithTwoFiles, so the new clip becomes the second on track 1 and begins
        // there.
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
        // Counts every byte the shadow AudioTrack receives, from any thread, hence the AtomicLong.
        speaker = (track, audioData, format) -> written.addAndGet(audioData.length);
        ShadowAudioTrack.addAudioDataListener(speaker);
        BelvaTecActivity a = openClipWithTwoFiles();
        a.transport.playBtn.performClick();
        // Waits up to 60 s for the mix to reach 4 * 4410 bytes; if it never does, the assert below
        // reports the count.
        RecordTest.waitFor(() -> written.get() >= 4 * 4410, 60000);
        assertTrue("bytes written to the speaker: " + written.get(), written.get() >= 4 * 4410);
        // The play button stays selected while playing.
        assertTrue(a.transport.playBtn.isSelected());
        // A second tap stops it.
        a.transport.playBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.transport.playBtn.isSelected());
    }

    @Test
    public void playWithLoopPlayOffStopsAtTheEndWithTheCursorThere() throws Exception {
        BelvaTecActivity a = openClipWithTwoFiles();
        // The loop-play switch of the settings, off.
        ((SharedPreferences) SettingsStore.sInstance.preferences).edit().putBoolean("isMTLoopPlay", false).commit();
        RMPrj prj = BelvaTecActivity.currentProject();
        a.transport.playBtn.performClick();
        assertTrue(a.transport.playBtn.isSelected());
        // Polls for up to 60 s while playing, running the main looper every 10 ms. Any cursor seen
        // strictly between 0 and 22050 shows the cursor moved during play.
        long midway = -1, end = System.currentTimeMillis() + 60000;
        while (a.transport.playBtn.isSelected() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (prj.getHeadCursorPos() > 0 && prj.getHeadCursorPos() < 22050) midway = prj.getHeadCursorPos();
            Thread.sleep(10);
        }
        assertFalse(a.transport.playBtn.isSelected());
        assertEquals(1, a.currentMode());
        // The cursor went along with the play and stays at the end of the clips.
        assertTrue("cursor while playing: " + midway, midway > 0);
        // 22050 samples is the end of both clips: 22050 / 44100 = 0.5 s, shown as 00:00.500.
        assertEquals(22050, prj.getHeadCursorPos());
        assertEquals("00:00.500", a.transport.timeText.getText().toString());
    }

    @Test
    public void draggingTheTracksWhilePlayingPlaysOnFromTheNewCursor() throws Exception {
        BelvaTecActivity a = openClipWithTwoFiles();
        RMPrj prj = BelvaTecActivity.currentProject();
        RecordServiceBinder service = a.recordService;
        a.transport.playBtn.performClick();
        // Waits until the cursor reaches 11025, a quarter second in, so there is room to drag
        // back.
        RecordTest.waitFor(() -> prj.getHeadCursorPos() >= 11025, 60000);
        assertTrue("the cursor goes along with the play", prj.getHeadCursorPos() >= 11025);
        // A finger drags the tracks right, back to the start, and rests before it lifts (no fling).
        View tracks = a.findViewById(R.id.newTrackViewID);
        // Starts at mid-width, 70% down the first row, and moves right by a quarter of the width
        // in 10 steps 20 ms apart.
        float x = tracks.getWidth() / 2f, y = a.mMTRecView.scrollView.trackHeight * 0.7f, dx = tracks.getWidth() / 4f;
        long t = SystemClock.uptimeMillis();
        tracks.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            tracks.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        assertEquals(2, service.audioOutput.state); // paused while the finger is down
        // This move repeats the end point 500 ms after the tenth step, and the lift follows 50 ms
        // later.
        tracks.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        tracks.dispatchTouchEvent(MotionEvent.obtain(t, t + 750, MotionEvent.ACTION_UP, x + dx, y, 0));
        // After the lift, the output leaves the paused state 2 for state 3 and the cursor is back
        // near the start. The player's stream position sits at the cursor or less than 4096 past
        // it, so play continued from the new cursor.
        long cursor = prj.getHeadCursorPos(), stream = BelvaTecActivity.getPlayer().getPosition();
        assertEquals(3, service.audioOutput.state);
        assertTrue("cursor " + cursor, cursor < 5000);
        assertTrue("stream " + stream + " cursor " + cursor, stream >= cursor && stream < cursor + 4096);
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
        // A tap at sample 11025, half a row down on row 0, hits only the first track's clip.
        tap(tracks, xOf(a, 11025), rowHeight / 2);
        assertTrue(prj.isTrackObjActive(0, 0));
        assertFalse(prj.isTrackObjActive(1, 0));
        assertTrue(a.editTool.deleteBtn.isEnabled());

        // Split cuts the selected clip at the cursor, 11025, giving 0..11025 and 11025..22050.
        prj.setHeadCursorPos(11025);
        a.resetUi();
        a.editTool.splitBtn.performClick();
        assertEquals(2, prj.getTrackAudioCount(0));
        a.transport.undoBtn.performClick();
        assertEquals(1, prj.getTrackAudioCount(0));
        a.transport.redoBtn.performClick();
        assertEquals(2, prj.getTrackAudioCount(0));

        // A tap at 5000 selects the left piece; deleting it leaves the right piece, still starting
        // at 11025.
        tap(tracks, xOf(a, 5000), rowHeight / 2);
        a.editTool.deleteBtn.performClick();
        assertEquals(1, prj.getTrackAudioCount(0));
        assertEquals(11025, prj.getTrackAudioMode0(0, 0).beginPos);
    }

    @Test
    public void saveAndExitSavesTheProjectWritesTheCoverAndUpdatesTheRow() throws Exception {
        BelvaTecActivity a = openClipWithTwoFiles();
        a.headerView.backBtn.performClick();
        RecordTest.waitFor(a::isFinishing, 60000);
        assertTrue(a.isFinishing());
        File dir = RMPrj.getProjectDir(clip.getUuid());
        assertTrue(new File(dir, "folder.jpg").length() > 0);
        RMPrj saved = new RMPrj();
        // Reloads the saved project.prj into a fresh RMPrj, so what was written is checked rather
        // than what is in memory.
        assertTrue(saved.newProjectWithFile(new File(dir, "project.prj").getPath()));
        assertEquals(2, saved.getTrackCount());
        assertEquals(1, saved.getTrackAudioCount(1));
        RMClipListModel row = EZAudioCutMTAPP.instance.getClipsListDAO().modelsWithUUID(clip.getUuid()).get(0);
        // The row began with a modify date of 0, so any later time shows the save updated it.
        assertTrue(row.getModifyDate().getTime() > 0);
    }

    /** A finger drag on the track area from (x, y) by (dx, dy) px, in small steps. */
    public static void drag(View v, float x, float y, float dx, float dy) {
        // Ten moves 20 ms apart each cover a tenth of (dx, dy). The lift comes 50 ms after the
        // last move, at the end point, and then 1 s of scheduled time is idled.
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
        // The drag covers xOf(27050) − xOf(5000), which is 22050 samples. The begin should land
        // near 22050, within 2000, and the length stays 22050.
        long begin = prj.getTrackAudioMode0(0, 0).beginPos;
        assertTrue("begin " + begin, Math.abs(begin - 22050) < 2000);
        assertEquals(22050, prj.getTrackAudioMode0(0, 0).endPos - begin);
        // The handle at the bottom right trims the end, the one at the top right fades it out.
        drag(tracks, xOf(a, 43000), h - 6, xOf(a, 25000) - xOf(a, 43000), 0);
        // The trim handle, grabbed at 43000 near the moved end and pulled left by 18000 samples,
        // must leave the end between 22050 and 40000.
        RMAudioModel m = prj.getTrackAudioMode0(0, 0);
        assertTrue("end " + m.endPos, m.endPos < 40000 && m.endPos > 22050);
        // The fade handle is grabbed 500 samples inside the end, 6 px from the top, and pulled
        // 25000 samples left.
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
        // The first clip is selected, copied and pasted at 44100 on its own track, where nothing
        // else lies.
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
        // The marker query covers the whole timeline of track 0, object 0.
        assertEquals(1, prj.getObjMarkerInfoWithRange(0, 0, 0, Long.MAX_VALUE).length);
        a.editTool.leftMuteBtn.performClick();
        assertEquals(0, prj.getTrackAudioMode0(0, 0).streams[0].nLeftChannelType);
        // Cut removes the selected first clip, so the pasted copy becomes object 0.
        a.editTool.cutBtn.performClick();
        assertEquals(1, prj.getTrackAudioCount(0));
        assertEquals(44100, prj.getTrackAudioMode0(0, 0).beginPos);
    }

    /** Two fingers at x, their span growing from span0 to span1 px: a pinch that zooms in around x. */
    public static void pinch(View v, float x, float y, float span0, float span1) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pp[1].id = 1;
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - span0 / 2, y, 0));
        // Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP refer
        // to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The first pass puts the second finger down at span0. The next ten moves spread both
        // fingers evenly around x; for example, 50 to 400 px grows the span by 35 px per step.
        for (int i = 0; i <= 10; i++) {
            float s = span0 + (span1 - span0) * i / 10;
            pc[0].x = x - s / 2; pc[0].y = y; pc[1].x = x + s / 2; pc[1].y = y;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | second : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i + 20, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_POINTER_UP | second, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        // The second finger lifts first, then the first finger at its last position.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 260, MotionEvent.ACTION_UP, pc[0].x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void afterAPinchAVolumePointIsAddedDraggedAndDeletedAndTheLeftHandlesTrimAndFadeIn() throws Exception {
        BelvaTecActivity a = openClipWithTwoFiles();
        RMPrj prj = BelvaTecActivity.currentProject();
        View tracks = a.findViewById(R.id.newTrackViewID);
        float h = a.mMTRecView.scrollView.trackHeight;
        // The volume-line switch of the edit settings, on.
        ((SharedPreferences) SettingsStore.sInstance.preferences).edit().putBoolean("EnableMTVPLineAdjust", true).commit();
        // Zoomed in, the half-second clip is wider than its handles.
        pinch(tracks, xOf(a, 11025), h * 0.7f, 50, 400);
        // After the zoom, the 22050-sample clip must be more than 200 px wide.
        assertTrue(xOf(a, 22050) - xOf(a, 0) > 200);
        tap(tracks, xOf(a, 5000), h * 0.7f);
        // A tap on the selected clip's volume line (at the top: full volume) adds a point there;
        // dragged down, the point lowers the volume.
        tap(tracks, xOf(a, 11025), 12);
        // The tap at y 12, on the selected clip's volume line, adds a point for 3 in all; deleting
        // one below brings it back to 2.
        assertEquals(3, prj.getVPCount(0, 0));
        drag(tracks, xOf(a, 11025), 12, 0, h / 4);
        // Index 1 of the points over 0..22050 is read as the added one; after the drag down, its
        // volume must be below 380.
        RMVPModelInfo point = prj.getAudioVPModelFromRange(0, 0, 0, 22050)[1];
        assertTrue(point.sVolume < 380);
        // A tap on the point offers to delete it.
        tap(tracks, xOf(a, point.lPos), 12 + h / 4);
        ((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        // The first child of the latest popup's content view was tapped as the delete choice.
        assertEquals(2, prj.getVPCount(0, 0));
        // The handle at the bottom left trims the start, the one at the top left fades it in.
        drag(tracks, xOf(a, 0) + 10, h - 6, xOf(a, 5000) - xOf(a, 0), 0);
        // The start handle moved right by the pixels of 5000 samples. The begin passes 3000,
        // lTrimLen equals it, and the end stays at 22050.
        RMAudioModel m = prj.getTrackAudioMode0(0, 0);
        assertTrue("begin " + m.beginPos, m.beginPos > 3000 && m.lTrimLen == m.beginPos && m.endPos == 22050);
        // The fade-in handle, 10 px inside the new start at the top, moves the same distance.
        drag(tracks, xOf(a, m.beginPos) + 10, 6, xOf(a, 5000) - xOf(a, 0), 0);
        assertTrue("fade " + prj.getTrackAudioMode0(0, 0).fadeInLen, prj.getTrackAudioMode0(0, 0).fadeInLen > 3000);
    }

    @Test
    public void rightMuteAndTheLeftAndRightSimulateButtonsSetTheClipsChannels() throws Exception {
        BelvaTecActivity a = openClipWithTwoFiles();
        RMPrj prj = BelvaTecActivity.currentProject();
        tap(a.findViewById(R.id.newTrackViewID), xOf(a, 5000), a.mMTRecView.scrollView.trackHeight * 0.7f);
        assertTrue(a.editTool.rightMuteBtn.isEnabled());
        // Channel types: 0 silent, 1 the source's left, 2 its right.
        a.editTool.rightMuteBtn.performClick();
        // Right mute sets only the right channel type to 0. Each simulate button then feeds both
        // outputs from one source channel.
        assertEquals(0, prj.getTrackAudioMode0(0, 0).streams[0].nRightChannelType);
        a.editTool.leftSimulatorBtn.performClick();
        assertEquals(1, prj.getTrackAudioMode0(0, 0).streams[0].nLeftChannelType);
        assertEquals(1, prj.getTrackAudioMode0(0, 0).streams[0].nRightChannelType);
        a.editTool.rightSimulatorBtn.performClick();
        assertEquals(2, prj.getTrackAudioMode0(0, 0).streams[0].nLeftChannelType);
        assertEquals(2, prj.getTrackAudioMode0(0, 0).streams[0].nRightChannelType);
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

    @Test
    public void aTapOnTheRulerMovesTheCursorAndTheTimeFollows() throws Exception {
        BelvaTecActivity a = openClipWithTwoFiles();
        RMPrj prj = BelvaTecActivity.currentProject();
        View ruler = a.mMTRecView.timeLineView;
        // The x is computed as in xOf, but with the ruler's width. 11030 samples is 250.1 ms,
        // shown as 00:00.250.
        tap(ruler, (float) ((11030 - prj.getCurUnitPos()) * (double) ruler.getWidth() / prj.getPageRange()), ruler.getHeight() / 2f);
        assertEquals("00:00.250", a.transport.timeText.getText().toString());
    }

    @Test
    public void eachMixerRowIsBesideItsTrackAlsoWhenTheTracksScroll() throws Exception {
        BelvaTecActivity a = openClipWithTwoFiles();
        NewMTTrackWav tracks = a.mMTRecView.scrollView;
        android.widget.ListView mixer = a.mMTRecView.miniPan.listView;
        // Before any scrolling, the first mixer row is one track high and level with the top of
        // the track area.
        assertEquals(Math.round(tracks.trackHeight), mixer.getChildAt(0).getHeight());
        assertEquals(screenY(tracks), screenY(mixer.getChildAt(0)));
        // The finger pulls the tracks up, right of the clips: the mixer follows, track 2's row beside its clips.
        drag(a.findViewById(R.id.newTrackViewID), tracks.getWidth() * 0.9f, tracks.getHeight() * 0.8f, 0, -tracks.getHeight() * 0.6f);
        // The scroll offset is read in dp and converted to pixels with the display density; for
        // example, 30 dp at xhdpi density 2 is 60 px.
        float scrolled = (float) tracks.getContentOffsetYDip() * tracks.getResources().getDisplayMetrics().density;
        assertTrue("scrolled " + scrolled, scrolled > 0);
        // ListView children start at the first visible position, so the row for track index 1 is
        // child 1 minus that position.
        View row = mixer.getChildAt(1 - mixer.getFirstVisiblePosition());
        // Track 2 begins one track height below the top, minus the scroll. For example, with 120
        // px rows and 50 px scrolled, its row is 70 px down, within 1 px.
        assertEquals(screenY(tracks) + Math.round(tracks.trackHeight - scrolled), screenY(row), 1);
    }

    /**
     * Returns the view's top in screen coordinates, the y from getLocationOnScreen.
     */
    public static int screenY(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return xy[1];
    }

    @Test
    public void backFromTheStEditorTheClipsShowAndOneOpensAgain() throws Exception {
        BelvaTecActivity a = openClipWithTwoFiles();
        // The single-track editor is opened on a, a 5000..15000 selection is cut, and the editor
        // is left. Its finish is waited for up to 60 s.
        com.midatia.newstudio_code.st.STEditActivity st = com.midatia.newstudio_code.st.STEditorTest.openEditor(a).get();
        st.getProject().setSelRange(5000, 15000);
        st.toolView.cutButton.performClick();
        st.headerView.backButton.performClick();
        RecordTest.waitFor(st::isFinishing, 60000);
        // The editor's result code is handed back to a with request code 2001. After that, the
        // clips' start must be on screen, and the single-track editor must open again without
        // finishing at once.
        a.onActivityResult(2001, shadowOf(st).getResultCode(), null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("the clips' start at x " + xOf(a, 0), xOf(a, 0) >= 0 && xOf(a, 0) < a.mMTRecView.scrollView.getWidth());
        assertFalse(com.midatia.newstudio_code.st.STEditorTest.openEditor(a).get().isFinishing());
    }
}
