/*
 * One instance tracks a single open clip: openClip closes whatever was open, points currentList at
 * the new clip so getProjectDir can resolve its folder, then loads or creates the RMPrj and builds
 * the mixer state and renderer from it. saveProject writes back to the same folder, and
 * closeProject clears everything. The fields are public and read directly, and they are null
 * whenever no project is open.
 */
package app.projectopen;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.ProcessState;
import com.midatia.core.RMRecordInfo.RecordSegment;
import com.midatia.core.RMRecordMoveInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import java.io.File;

import app.envelope.WaveClipRenderer;

/**
 * Holds the open project (the clip being edited): its RMPrj, its list row, its directory, the
 * mixer state of its tracks and the clip renderer, and the transport state shared by the editors
 * (playState: 1 idle, 2 playing, 3 recording; editMode: the drag going on in a track view, 1
 * none). Opens, saves and closes the project of a clip.
 */
public final class RecordingController {
    /** File of the project inside the clip's directory. */
    public static final String PROJECT_FILE_NAME = "project.prj";

    public RMPrj project;
    public RMClipListModel currentList;
    public RMVolPanInfo volPanInfo;
    public WaveClipRenderer waveClipRenderer;

    public int playState = 1;
    public int editMode = 1;
    /** The recording going on, and how far it has moved; null when not recording. */
    public RecordSegment recordSegment;
    public RMRecordMoveInfo recordMoveInfo;
    /** The recovery of an interrupted recording, kept across screens; null when none ran. */
    public ProcessState recoveryState;

    public RMPrj getCurrentProject() {
        return project;
    }

    public RMVolPanInfo getVolPanInfo() {
        return volPanInfo;
    }

    public WaveClipRenderer getWaveClipRenderer() {
        return waveClipRenderer;
    }

    public boolean isProjectOpen() {
        return project != null;
    }

    public boolean isRecording() {
        return playState == 3;
    }

    /** Whether the editor is up to show recovery progress: a project is open. */
    public boolean isActive(boolean portrait) {
        return isProjectOpen();
    }

    /** Uuid of the open clip, or null. */
    public String getCurrentId() {
        return currentList == null ? null : currentList.getUuid();
    }

    /** File name the open clip was made from, or null. */
    public String getOriginalFileName() {
        return currentList == null ? null : currentList.getFileName();
    }

    public boolean hasProjectDir() {
        return getProjectDir() != null;
    }

    /** Directory of the open clip (project file, audio, recordings, work files), or null. */
    public String getProjectDir() {
        if (currentList == null) {
            return null;
        }
        // The folder is derived from the clip's uuid and is created on first use, so merely asking
        // for the directory can make it on disk.
        File dir = RMPrj.getProjectDir(currentList.getUuid());
        if (dir == null) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Opens the project of {@code clip}, closing any other first; a clip without a project file
     * gets a new empty project.
     */
    public Boolean openClip(RMClipListModel clip) {
        closeProject();
        currentList = clip;
        // currentList must be set first, since getProjectDir reads it; on failure it is cleared
        // again so no half-opened clip remains.
        String dir = getProjectDir();
        if (dir == null) {
            currentList = null;
            return Boolean.FALSE;
        }
        File file = new File(dir, PROJECT_FILE_NAME);
        RMPrj prj = new RMPrj();
        // Reads as (file missing or loadable) ? load from path : empty project, so an existing
        // file that cannot be loaded is not opened and an empty project is created instead.
        boolean opened = !file.exists() || RMPrj.isProjectFileLoadable(file.getAbsolutePath())
                ? prj.newProjectWithFile(file.getAbsolutePath())
                : prj.newProject();
        // A project is named after its clip folder (a copied one too), where its relative file names resolve.
        if (opened && !clip.getUuid().equals(prj.getPrjName())) prj.renamePrjName(clip.getUuid());
        if (!opened) {
            currentList = null;
            return Boolean.FALSE;
        }
        project = prj;
        // A take that was cut off left its recovery cache beside the project: it is offered again.
        prj.restoreRecordingCache();
        // Built from the new project on each open; closeProject already cleared the previous ones.
        volPanInfo = new RMVolPanInfo(prj);
        waveClipRenderer = new WaveClipRenderer(prj);
        // Transport starts idle with no drag, whatever the previous clip left.
        playState = 1;
        editMode = 1;
        return Boolean.TRUE;
    }

    /** Saves the open project into its clip directory. */
    public Boolean saveProject() {
        String dir = getProjectDir();
        if (project == null || dir == null) {
            return Boolean.FALSE;
        }
        boolean saved = project.saveAsFile(new File(dir, PROJECT_FILE_NAME).getAbsolutePath());
        // The list row's modify date is stamped and stored only after a successful write.
        if (saved && currentList != null) {
            currentList.setModifyDate(new java.util.Date());
            EZAudioCutMTAPP.instance.getClipsListDAO().update(currentList);
        }
        return saved;
    }

    public void closeProject() {
        RMPrj prj = project;
        // References are cleared before prj.closeProject runs, so the project is already gone from
        // this holder while it closes; recoveryState is left as it was.
        project = null;
        volPanInfo = null;
        waveClipRenderer = null;
        recordSegment = null;
        recordMoveInfo = null;
        currentList = null;
        playState = 1;
        editMode = 1;
        if (prj != null) {
            prj.closeProject();
        }
    }

    public ProcessState obtainRecoveryState() {
        if (recoveryState == null) {
            // Made lazily and never reset here, so every screen that asks for it shares the same
            // recovery state.
            recoveryState = new ProcessState(this);
        }
        return recoveryState;
    }

    /** Whether an interrupted recording of the open project left cache files to recover. */
    public boolean hasRecoverableCache(boolean studioMode) {
        // True when a project is open and the cache lookup for its name returns a directory.
        return project != null && RMPrj.cacheDirFor(project.getPrjName()) != null;
    }
}
