/*
 * Background job behind restore and permanent delete in both recycle-bin lists. For each uuid it
 * looks up the matching rows, then either clears their recycle flag and updates them, or removes
 * their files and deletes the rows. A failure does not stop the loop; it only turns the combined
 * result false, so the remaining items are still handled.
 */
package app.recycle.ui;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.AudioLibrarySaver;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import fileutil.FileTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Callable;

/**
 * Works on the recycle-bin items with the given uuids: restore (restore true) puts them back into
 * the lists, otherwise they are deleted for good with their files. Kind 0 handles audio, kind 1
 * clips. Returns TRUE when every item was handled.
 */
public final class UuidOperationTask implements Callable<Boolean> {
    public final HashSet uuids;
    public final boolean restore;
    public final int kind;

    public UuidOperationTask(HashSet uuids, boolean restore, int kind) {
        this.uuids = uuids;
        this.restore = restore;
        this.kind = kind;
    }

    @Override
    public Boolean call() {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        // Starts true and is only ANDed. Example: with three uuids whose second update returns
        // false, the result is FALSE, yet the first and third are still done.
        boolean ok = true;
        for (Object uuid : uuids) {
            if (kind == 0) {
                ArrayList<RMAudioListModel> models = app.getAudioListDAO().findModelWithAudioName((String) uuid);
                // A null lookup counts as a failure; an empty list counts as success with nothing
                // done.
                if (models == null) {
                    ok = false;
                    continue;
                }
                for (RMAudioListModel model : models) {
                    if (restore) {
                        model.setRecycle(false);
                        // The &= operator does not short-circuit, so this update still runs after
                        // earlier failures.
                        ok &= app.getAudioListDAO().update(model);
                    } else {
                        // The path is the record directory, "/", the uuid and "." plus the file
                        // type, for example dir/abc.m4a. The outcome of the file removal is not
                        // counted; only the DAO delete affects ok.
                        AudioLibrarySaver.deleteWithWaveform(app.utilHolder.getRecordDirectory() + "/" + model.getUuid() + "." + model.getFileType());
                        ok &= app.getAudioListDAO().delete(model);
                    }
                }
            } else {
                ArrayList<RMClipListModel> clips = app.getClipsListDAO().modelsWithUUID((String) uuid);
                if (clips == null) {
                    ok = false;
                    continue;
                }
                for (RMClipListModel clip : clips) {
                    if (restore) {
                        clip.setRecycle(false);
                        ok &= app.getClipsListDAO().update(clip);
                    } else {
                        // Removes the clip's whole folder, named by its uuid, under the clips
                        // directory; this outcome is not counted either.
                        FileTools.deleteTree(new File(app.utilHolder.getClipsDirectory(), clip.getUuid()));
                        ok &= app.getClipsListDAO().delete(clip);
                    }
                }
                // Set after every clip uuid that was found, for restore and delete alike; it is
                // not set for audio or after a failed lookup.
                app.isEnabled = true;
            }
        }
        return ok;
    }
}
