/*
 * Acts as the ExportCallback for one range of a track-by-track export described by a SaveJob.
 * Progress goes to the job's SegmentBatch, and the exporter is cancelled once the editor is
 * aborted. On finish, a successful file gets track markers, is registered and is appended to the
 * job's clips. The callback then either asks the editor to export the next pending track or
 * flushes the batch, and finally frees the editor's worker slot.
 */
package app.audio.task;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;

import java.util.ArrayList;

import app.audio.model.AudioRange;

import app.audio.AudioFormat;
import app.melmeno.ExportCallback;
import app.melmeno.ResampleExporter;

public final class SaveSegmentTask implements ExportCallback {
    public final SaveJob job;
    public final ResampleExporter token;
    public final AudioFormat segment;
    public final boolean copyMode;
    public final AudioRange range;
    public final long start;
    public final String name;
    public final long time;
    public final ExportDelegate editor;

    public SaveSegmentTask(ExportDelegate editor, SaveJob j, ResampleExporter t, AudioFormat s, boolean c, AudioRange w, long st, String n, long tm) {
        this.job = j; this.token = t; this.segment = s; this.copyMode = c; this.range = w; this.start = st; this.name = n; this.time = tm;
        this.editor = editor;
    }

    @Override
    public void onProgress(float p) {
        SaveJob j = job;
        j.batch.reportProgress(j.range.trackIndex, p, j.index);
        // The abort flag is checked on each progress call, so a cancel takes effect at the next
        // progress report.
        if (j.batch.editor.aborted) {
            token.cancel();
        }
    }

    @Override
    public int readData(byte[] buf, int size) {
        return ExportDelegate.readExportBytes(editor, buf, size);
    }

    @Override
    public void onFinished(String fmRaw, String fmAac, boolean isSuccess) {
        editor.stopStreamEngine();
        RMAudioListModel ds;
        if (!isSuccess || editor.aborted) {
            ds = null;
        } else {
            // Markers use the track index, the start offset given at construction, the range begin
            // and the head cursor.
            ExportDelegate.writeTrackMarkers(editor, segment, copyMode, fmRaw, range.trackIndex, start,
                    range.begin, editor.project.getHeadCursorPos());
            ds = ExportDelegate.registerExportedFile(editor, segment, fmRaw, name, time);
        }
        SaveJob j = job;
        boolean r = (ds != null);
        SegmentBatch b = j.batch;
        ArrayList<RMAudioListModel> c = j.clips;
        if (r && ds != null) c.add(ds);
        // With ranges still pending, for example two left, export goes on; an abort or an empty
        // list ends the run.
        boolean shouldFlush = b.editor.aborted || j.pending.isEmpty();
        if (shouldFlush) {
            c.isEmpty();
            b.flush();
        } else {
            boolean hasNext = j.editor.exportNextTrack(j.pending, j.segment, j.info, j.timestamp, j.finished, j.retry, j.clips, j.batch);
            // If exportNextTrack starts nothing, the batch is flushed here so the run still
            // finishes.
            if (!hasNext) {
                c.isEmpty();
                b.flush();
            }
        }
        // Runs after exportNextTrack, so a new exporter it stored in currentWorker no longer
        // matches token and is kept.
        if (editor.currentWorker == token) editor.currentWorker = null;
    }
}
