/*
 * Acts as the ExportCallback for one CutRange of a cut-range batch described by an UploadJob.
 * Progress is reported to the job's batch, and the exporter is cancelled after an abort. A
 * successful file gets markers from the range, is registered and is added to the job's clips.
 * Afterwards the next item is requested through exportNextBatchItem or the batch is flushed, and
 * the editor's worker slot is cleared if it still holds this exporter.
 */
package app.audio.task;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;

import java.util.ArrayList;

import app.audio.model.CutRange;

import app.audio.AudioFormat;
import app.melmeno.ExportCallback;
import app.melmeno.ResampleExporter;

public final class UploadSegmentTask implements ExportCallback {
    public final UploadJob job;
    public final ResampleExporter token;
    public final AudioFormat segment;
    public final boolean copyMode;
    public final CutRange range;
    public final String name;
    public final long time;
    public final ExportDelegate editor;

    public UploadSegmentTask(ExportDelegate editor, UploadJob j, ResampleExporter t, AudioFormat s, boolean c, CutRange w, String n, long tm) {
        this.job = j; this.token = t; this.segment = s; this.copyMode = c; this.range = w; this.name = n; this.time = tm;
        this.editor = editor;
    }

    @Override
    public void onProgress(float p) {
        UploadJob j = job;
        j.batch.reportProgress(j.range.trackIndex, p, j.index);
        // Polled on each progress report, and only this segment's exporter is cancelled.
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
            // Markers use the range's begin and end, with begin repeated as the last position
            // where SaveSegmentTask passes the head cursor.
            ExportDelegate.writeTrackMarkers(editor, segment, copyMode, fmRaw, range.trackIndex, range.begin,
                    range.end, range.begin);
            ds = ExportDelegate.registerExportedFile(editor, segment, fmRaw, name, time);
        }
        UploadJob j = job;
        SegmentBatch b = j.batch;
        boolean added = (ds != null);
        ArrayList<RMAudioListModel> c = j.clips;
        if (added && ds != null) c.add(ds);
        // An abort ends the chain even with ranges pending; otherwise an empty pending list ends
        // it.
        boolean shouldFlush = b.editor.aborted || j.pending.isEmpty();
        if (shouldFlush) {
            c.isEmpty();
            b.flush();
        } else {
            boolean hasNext = j.editor.exportNextBatchItem(j.segment, j.info, j.retry, j.timestamp, j.pending, j.clips, j.batch);
            // When no further item starts, flushing here keeps the batch from being left
            // unfinished.
            if (!hasNext) {
                c.isEmpty();
                b.flush();
            }
        }
        if (editor.currentWorker == token) editor.currentWorker = null;
    }
}
