/*
 * Checks the project engine through one open clip: setup stores a fresh clip record and opens it
 * with the project manager, and most tests then build a two-track project from two generated WAV
 * files. The tests drive RMPrj edits (split, move, edge and fade drags, delete, copy and paste,
 * merge, single-track editing, undo and redo) and check clip geometry through a six-number
 * snapshot. Positions and lengths are sample frames at 44.1 kHz, so 22050 is half a second. Later
 * tests save, close and reopen the project, reopen it from its autosave, copy its folder under a
 * new clip id and delete a track, checking that the mixer settings held by the project manager
 * follow.
 */
package com.midatia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import java.io.File;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.projectopen.RecordingController;

/**
 * The project engine as the editors drive it: the project manager opens a clip's project, the
 * import result is placed at the head cursor of the active track, and edits go through RMPrj.
 */
@RunWith(RobolectricTestRunner.class)
public class RMPrjTest {
    private EZAudioCutMTAPP app;
    private RecordingController pm;
    /**
     * The clip record whose project is open in every test; the reopen tests pass this same record
     * back to openClip.
     */
    private RMClipListModel clip;

    @Before
    public void openNewProject() {
        // The consent preference is committed before initServices runs, and projectManager is read
        // only after that call.
        app = EZAudioCutMTAPP.instance;
        app.getSharedPreferences("appInfo", 0).edit().putBoolean("haveAgreenPrivacy", true).commit();
        app.initServices();
        pm = app.projectManager;
        // A random UUID gives each test its own project, and the project's name is that UUID. The
        // record is stored through the DAO before openClip is called.
        clip = new RMClipListModel();
        clip.setUuid(java.util.UUID.randomUUID().toString());
        clip.setFileName("Test");
        clip.setCreateDate(new Date());
        clip.setModifyDate(new Date());
        app.getClipsListDAO().addModel(clip);
        assertTrue(pm.openClip(clip));
    }

    /** A 44.1 kHz 16-bit stereo WAV of frames frames in the project folder, as the import copies it. */
    static String wav(String dir, String name, int frames, int left, int right) throws Exception {
        // Each channel is a 441 Hz sine with its own peak, which repeats every 100 frames at 44100
        // frames per second. Only the bare name is returned, and insert passes it as the storage
        // name.
        AudioIoTest.wav(new File(dir, name), 44100, 2, frames, (i, c) -> (int) ((c == 0 ? left : right) * Math.sin(2 * Math.PI * 441 * i / 44100.0)));
        return name;
    }

    /** As BelvaTecActivity does with an import result: at the head cursor of the active track. */
    private void insert(RMPrj prj, String storageName, String markName) {
        // Start and track are read from the project when insert is called, so callers set the head
        // cursor and active track first. A zero return from addAudioToTrack fails the test.
        long start = prj.getHeadCursorPos();
        int track = prj.getActiveTrackIndex();
        assertTrue(prj.addAudioToTrack(storageName, markName, track, start) != 0);
    }

    /** Two imports on two tracks: track 0 gets A (0.5 s) at 0, track 1 gets B (0.25 s) at 0.25 s. */
    private RMPrj twoTracks() throws Exception {
        // A is 22050 frames with peaks 16000 and 8000, placed on track 0 at cursor 0. newTrack,
        // setActiveIdx(1) and a cursor of 11025 then put the 11025-frame B on track 1 from 11025
        // to 22050, so both clips end at frame 22050.
        RMPrj prj = pm.getCurrentProject();
        insert(prj, wav(pm.getProjectDir(), "a.wav", 22050, 16000, 8000), "A");
        prj.newTrack();
        prj.setActiveIdx(1);
        prj.setHeadCursorPos(11025);
        insert(prj, wav(pm.getProjectDir(), "b.wav", 11025, 4000, 4000), "B");
        return prj;
    }

    /**
     * Returns {beginPos, endPos, lTrimLen, rTrimLen, fadeInLen, fadeOutLen} for
     * getTrackAudioMode0(t, o). The model goes back to RMAudioModel.recycle once its values are
     * copied, so the array is all a caller keeps.
     */
    private static long[] clip(RMPrj prj, int t, int o) {
        RMAudioModel m = prj.getTrackAudioMode0(t, o);
        long[] v = {m.beginPos, m.endPos, m.lTrimLen, m.rTrimLen, m.fadeInLen, m.fadeOutLen};
        RMAudioModel.recycle(m);
        return v;
    }

    @Test
    public void twoImportedFilesOnTwoTracks() throws Exception {
        RMPrj prj = twoTracks();
        assertEquals(2, prj.getTrackCount());
        assertEquals(1, prj.getTrackAudioCount(0));
        assertEquals(1, prj.getTrackAudioCount(1));
        // Trims and fades start at zero. B ends at 11025 + 11025 = 22050, the same frame as A,
        // which is why getPrjLen is 22050 and not the sum of the two lengths.
        assertEquals("[0, 22050, 0, 0, 0, 0]", java.util.Arrays.toString(clip(prj, 0, 0)));
        assertEquals("[11025, 22050, 0, 0, 0, 0]", java.util.Arrays.toString(clip(prj, 1, 0)));
        assertEquals(22050, prj.getPrjLen());
        // The project is named after the clip's UUID, not its file name "Test".
        assertEquals(clip.getUuid(), prj.getPrjName());
        // Placing B also leaves a waveform file named b.wav.wfm beside the audio in the project
        // folder.
        assertTrue(new File(pm.getProjectDir(), "b.wav.wfm").isFile());
    }

    @Test
    public void editsUndoAndRedo() throws Exception {
        RMPrj prj = twoTracks();
        // Split A at 0.25 s.
        assertTrue(prj.selectAt(0, 100));
        prj.setHeadCursorPos(11025);
        assertTrue(prj.canSplit());
        assertTrue(prj.splitAtHeadCursor());
        // Each half still refers to the whole 22050-frame source. The first half hides the last
        // 11025 frames as a right trim, and the second hides the first 11025 as a left trim.
        assertEquals("[0, 11025, 0, 11025, 0, 0]", java.util.Arrays.toString(clip(prj, 0, 0)));
        assertEquals("[11025, 22050, 11025, 0, 0, 0]", java.util.Arrays.toString(clip(prj, 0, 1)));
        // Drag the second half 0.1 s right, over a preview, then drop it.
        prj.unselAllObject();
        prj.setTrackObjActive(0, 1, true);
        // Only the second half is active, so only it moves. The two moveActiveObjects calls each
        // carry an offset, and only the last one counts: the clip begins at 11025 + 4410 = 15435,
        // not 11025 + 2000 + 4410.
        RMMoveAudioInfo move = prj.prepareMoveActiveObjects(0);
        move.panEndTrkIndex = 0;
        move.lOffSet = 2000;
        prj.moveActiveObjects(move, 0);
        move.lOffSet = 4410;
        prj.moveActiveObjects(move, 1);
        assertEquals(15435, clip(prj, 0, 1)[0]);
        // Fade-in handle dragged 1000 right; fade-out handle and right edge dragged left (the
        // editors negate the drag for the end side).
        RMObjAdjustInfo adj = prj.prepareAdjust(0, 0, 441, 3);
        // Mode 3 on the first clip of track 0 with an offset of 1000 gives a fade-in of 1000.
        adj.lOffset = 1000;
        prj.adjustObj(adj, 1);
        adj = prj.prepareAdjust(0, 0, 441, 4);
        adj.lOffset = -(-2205);
        prj.adjustObj(adj, 1);
        adj = prj.prepareAdjust(0, 0, 441, 2);
        // The right edge comes in by 1025, so the end is 11025 - 1025 = 10000 and the right trim
        // grows from 11025 to 12050.
        adj.lOffset = -(-1025);
        prj.adjustObj(adj, 1);
        assertEquals("[0, 10000, 0, 12050, 1000, 2205]", java.util.Arrays.toString(clip(prj, 0, 0)));
        // Delete B, then copy the first half of A and paste it on track 1 at 1 s.
        prj.unselAllObject();
        // Only B, the single clip on track 1, is active, so the removal leaves track 1 empty.
        prj.setTrackObjActive(1, 0, true);
        assertTrue(prj.canDeleteActive());
        assertTrue(prj.removeActiveObjects());
        assertEquals(0, prj.getTrackAudioCount(1));
        // Frame 0 selects the first half of A, now 10000 frames long and carrying its fades, and
        // copyActiveObjects takes that clip.
        prj.selectAt(0, 0);
        prj.copyActiveObjects();
        prj.setActiveIdx(1);
        prj.setHeadCursorPos(44100);
        assertTrue(prj.canPaste());
        // The test expects 0 from pasteObjects. The copy lands at the head cursor 44100 on active
        // track 1 with its trims and fades, so it ends at 44100 + 10000 = 54100, which becomes
        // getPrjEnd.
        assertEquals(0, prj.pasteObjects());
        assertEquals("[44100, 54100, 0, 12050, 1000, 2205]", java.util.Arrays.toString(clip(prj, 1, 0)));
        assertEquals(54100, prj.getPrjEnd());
        // Undo the paste and the delete; redo the delete.
        assertTrue(prj.undoWithSceneType() > 0);
        assertEquals(0, prj.getTrackAudioCount(1));
        assertTrue(prj.undoWithSceneType() > 0);
        assertEquals("[11025, 22050, 0, 0, 0, 0]", java.util.Arrays.toString(clip(prj, 1, 0)));
        assertTrue(prj.canRedo());
        assertTrue(prj.redoWithSceneType() > 0);
        assertEquals(0, prj.getTrackAudioCount(1));
        // Undo the delete, the three drags on A and the move: back to the split.
        for (int i = 0; i < 5; i++) assertTrue(prj.undoWithSceneType() > 0);
        assertEquals("[0, 11025, 0, 11025, 0, 0]", java.util.Arrays.toString(clip(prj, 0, 0)));
        assertEquals("[11025, 22050, 11025, 0, 0, 0]", java.util.Arrays.toString(clip(prj, 0, 1)));
    }

    @Test
    public void mergingTheHalvesOfASplitKeepsTheVolumeSetOnTheSecondHalf() throws Exception {
        RMPrj prj = twoTracks();
        assertTrue(prj.selectAt(0, 100));
        prj.setHeadCursorPos(11025);
        assertTrue(prj.splitAtHeadCursor());
        // A volume point at 0.4 s on the second half, pulled down to a quarter.
        assertTrue(prj.addVP(0, 17640));
        RMVPModelInfo[] points = prj.getAudioVPModel(0, 1);
        int index = 0;
        while (points[index].lPos != 17640) index++;
        RMVPMoveInfo move = prj.prepareMoveVP(0, 1, index);
        // A volume of 100 against the 400 that the other points carry is the quarter the comment
        // above describes.
        move.sVolume = 100;
        prj.moveVP(move, true);
        prj.unselAllObject();
        // Both halves are made active before mergeActive. The test expects 0 from it and a single
        // clip on the track afterwards.
        prj.setTrackObjActive(0, 0, true);
        prj.setTrackObjActive(0, 1, true);
        assertEquals(0, prj.mergeActive());
        assertEquals(1, prj.getTrackAudioCount(0));
        StringBuilder merged = new StringBuilder();
        for (RMVPModelInfo point : prj.getAudioVPModel(0, 0)) merged.append(point.lPos).append('=').append(point.sVolume).append(' ');
        // The merged clip keeps the point at 17640 with volume 100. It also has a point at 11025,
        // where the two halves met, with the surrounding volume of 400.
        assertEquals("0=400 11025=400 17640=100 22050=400 ", merged.toString());
    }

    @Test
    public void singleTrackEditOfAClipGoesBackIntoItsTrack() throws Exception {
        RMPrj prj = twoTracks();
        // Frame 12000 on track 1 lies inside B, which spans 11025 to 22050.
        assertTrue(prj.selectAt(1, 12000));
        // As STEditActivity starts and BelvaTecActivity ends it (request 2001).
        assertTrue(prj.isStMode() == 0 && prj.beginEditObj() != 0);
        assertEquals(1, prj.getTrackCount());
        // In single-track mode the project shows only B, as one track starting at 0 with its own
        // 11025 frames.
        assertEquals("[0, 11025, 0, 0, 0, 0]", java.util.Arrays.toString(clip(prj, 0, 0)));
        prj.setHeadCursorPos(5000);
        // This split is at frame 5000 of the clip itself. After endEditObj it maps back to 11025 +
        // 5000 = 16025 on track 1.
        assertTrue(prj.splitAtHeadCursor());
        prj.endEditObj();
        assertEquals(0, prj.isStMode());
        assertEquals(2, prj.getTrackAudioCount(1));
        // The first piece hides 11025 - 5000 = 6025 frames on the right, and the second hides 5000
        // frames on the left.
        assertEquals("[11025, 16025, 0, 6025, 0, 0]", java.util.Arrays.toString(clip(prj, 1, 0)));
        assertEquals("[16025, 22050, 5000, 0, 0, 0]", java.util.Arrays.toString(clip(prj, 1, 1)));
        assertEquals(1, prj.getTrackAudioCount(0));
        // A single undo takes back the split made during the single-track session, leaving track 1
        // with one clip.
        assertTrue(prj.undoWithSceneType() > 0);
        assertEquals(1, prj.getTrackAudioCount(1));
    }

    @Test
    public void saveCloseAndReopen() throws Exception {
        RMPrj prj = twoTracks();
        prj.selectAt(0, 0);
        prj.setHeadCursorPos(5000);
        // Splits A at 5000. Mode 4 is the same fade-out drag used in editsUndoAndRedo, here 3000
        // frames on the second piece.
        prj.splitAtHeadCursor();
        RMObjAdjustInfo adj = prj.prepareAdjust(0, 1, 441, 4);
        adj.lOffset = 3000;
        prj.adjustObj(adj, 1);
        // The mini pan's settings of track 1: muted, -3 dB, panned left, with an EQ preset on.
        RMVolPanInfo mixer = pm.getVolPanInfo();
        // Track 1's mute, volume, pan and EQ are set through the project manager's mixer object,
        // and track 0 is left unchanged for comparison.
        mixer.setMute(1, true);
        mixer.setTrackVolume(1, -3f);
        mixer.setTrackPan(1, -0.5f);
        mixer.setEqInfo(1, RMVolPanInfo.eqPresets()[2]);
        mixer.setEqEnabled(1, true);
        assertTrue(pm.saveProject());
        // closeProject leaves the old object's prjHandle at 0. From here the test reads the
        // reopened project from getCurrentProject.
        pm.closeProject();
        assertEquals(0, prj.prjHandle);

        assertTrue(pm.openClip(clip));
        RMPrj again = pm.getCurrentProject();
        assertEquals(2, again.getTrackCount());
        assertEquals(2, again.getTrackAudioCount(0));
        // After the split at 5000, the first piece's right trim is 22050 - 5000 = 17050.
        assertEquals("[0, 5000, 0, 17050, 0, 0]", java.util.Arrays.toString(clip(again, 0, 0)));
        assertEquals("[5000, 22050, 5000, 0, 0, 3000]", java.util.Arrays.toString(clip(again, 0, 1)));
        assertEquals("[11025, 22050, 0, 0, 0, 0]", java.util.Arrays.toString(clip(again, 1, 0)));
        // The stored stream path resolves to a.wav inside the project folder.
        assertEquals(new File(pm.getProjectDir(), "a.wav").getPath(), again.getTrackAudioMode0(0, 0).streams[0].filePath);
        // A reopened project starts with an empty undo history.
        assertFalse(again.canUndo());
        mixer = pm.getVolPanInfo();
        assertFalse(mixer.isMute(0));
        assertTrue(mixer.isMute(1));
        assertEquals(-3f, mixer.getVolume(1), 0);
        assertEquals(-0.5f, mixer.getPan(1), 0);
        assertTrue(mixer.isEQEnabled(1));
        // The EQ read back has nType 3 and the same value in band 9 as eqPresets()[2].
        assertEquals(3, mixer.getEQInfo(1).nType);
        assertEquals(RMVolPanInfo.eqPresets()[2].bands[9], mixer.getEQInfo(1).bands[9], 0);
    }

    @Test
    public void unsavedSessionReopensAtItsAutosave() throws Exception {
        RMPrj prj = twoTracks();
        // The saved file still contains B. The delete that follows exists only in memory until the
        // autosave is written.
        assertTrue(pm.saveProject());
        prj.unselAllObject();
        prj.setTrackObjActive(1, 0, true);
        assertTrue(prj.removeActiveObjects());
        // The autosave taken before a recording starts, on the recorder's worker thread.
        boolean[] saved = new boolean[1];
        // The second call runs only if the first returns true. The thread is joined before the
        // one-element array is read, which carries the result out of the lambda.
        Thread worker = new Thread(() -> saved[0] = prj.prepareAutoSaveForRecord() && prj.saveCurrentAutoSaveVersion());
        worker.start();
        worker.join();
        assertTrue(saved[0]);
        pm.closeProject();

        // Reopening gives the autosaved state, with track 1 empty and A still on track 0.
        assertTrue(pm.openClip(clip));
        assertEquals(0, pm.getCurrentProject().getTrackAudioCount(1));
        assertEquals(1, pm.getCurrentProject().getTrackAudioCount(0));
        assertTrue(pm.saveProject());
        // Saving the reopened project removes the .autosave file that sat beside the project file.
        assertFalse(new File(pm.getProjectDir(), RecordingController.PROJECT_FILE_NAME + ".autosave").exists());
    }

    @Test
    public void copiedProjectFolderOpensAsItsOwnProject() throws Exception {
        twoTracks();
        assertTrue(pm.saveProject());
        // The folder is taken from the saved project before it is closed. Its files are then
        // copied one by one into the directory that RMPrj.getProjectDir gives for the new UUID.
        File from = new File(pm.getProjectDir());
        pm.closeProject();
        // The copy's record is never added to the DAO; openClip receives the model directly.
        RMClipListModel copy = new RMClipListModel();
        copy.setUuid(java.util.UUID.randomUUID().toString());
        copy.setFileName("Copy");
        copy.setCreateDate(new Date());
        copy.setModifyDate(new Date());
        File to = RMPrj.getProjectDir(copy.getUuid());
        to.mkdirs();
        for (File f : from.listFiles()) java.nio.file.Files.copy(f.toPath(), new File(to, f.getName()).toPath());

        assertTrue(pm.openClip(copy));
        RMPrj prj = pm.getCurrentProject();
        // The project name follows the new UUID, and b.wav resolves inside the new folder rather
        // than the one it was copied from.
        assertEquals(copy.getUuid(), prj.getPrjName());
        assertEquals(new File(to, "b.wav").getPath(), prj.getTrackAudioMode0(1, 0).streams[0].filePath);
    }

    @Test
    public void deletedTrackTakesItsMixerSettingsAlong() throws Exception {
        RMPrj prj = twoTracks();
        prj.newTrack();
        // The new third track gets the mute and -6 dB settings before track 1 is deleted.
        pm.getVolPanInfo().setMute(2, true);
        pm.getVolPanInfo().setTrackVolume(2, -6f);
        prj.deleteTrack(1);
        assertEquals(2, prj.getTrackCount());
        // Indices above the deleted track shift down by one, so the settings of the old track 2
        // now read back at index 1, while track 0 stays unmuted.
        assertTrue(pm.getVolPanInfo().isMute(1));
        assertEquals(-6f, pm.getVolPanInfo().getVolume(1), 0);
        assertFalse(pm.getVolPanInfo().isMute(0));
    }
}
