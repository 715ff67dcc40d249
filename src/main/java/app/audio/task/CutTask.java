/*
 * Implements ExportCallback for a single cut or mix-down export tied to one ExportDelegate and one
 * ResampleExporter token. onProgress throttles updates and posts a 0–100 percentage to the
 * editor's main handler. readData forwards each read to ExportDelegate.readExportBytes. onFinished
 * stops the stream engine, writes markers and registers the output on success, announces the new
 * track, and then frees the worker slot. The kind value decides how range is cast and which marker
 * positions are written.
 */
package app.audio.task;

import com.midatia.core.DispatchRunnable;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;

import java.util.ArrayList;

import app.audio.model.MarkerRange;

import app.audio.AudioFormat;
import app.melmeno.ExportCallback;
import app.melmeno.ResampleExporter;

/**
 * 音频裁剪导出任务的回调。
 */
public final class CutTask implements ExportCallback {

    /**
     * 当前任务进度（0.0 ~ 1.0）
     */
    public float progress;

    /**
     * Zero makes onFinished read range as an RMRange and use its selection and the head cursor;
     * any other value reads it as a MarkerRange.
     */
    public final int kind;
    public final ExportDelegate editor;
    public final AudioFormat segment;
    public final boolean copyMode;
    /**
     * Held as Object and cast in onFinished by kind, so it must be an RMRange when kind is 0 and a
     * MarkerRange otherwise, or the cast throws ClassCastException.
     */
    public final Object range;
    public final String name;
    public final long time;
    /**
     * The exporter this callback belongs to; onFinished compares it by identity with
     * editor.currentWorker.
     */
    public final ResampleExporter token;

    /**
     * 构造函数。
     *
     * @param editor 编辑器
     * @param s      segment
     * @param c      copyMode
     * @param w      range
     * @param n      name
     * @param t      timestamp
     * @param ra     token
     * @param kind   范围类型
     */
    public CutTask(ExportDelegate editor, AudioFormat s, boolean c, Object w, String n, long t, ResampleExporter ra, int kind) {
        this.kind = kind;
        this.segment = s;
        this.copyMode = c;
        this.range = w;
        this.name = n;
        this.time = t;
        this.token = ra;
        this.editor = editor;
    }

    @Override
    public void onProgress(float p) {
        switch (kind) {
            case 0:
                // 仅当进度变化超过 0.1% 时才更新 UI
                if (Math.abs(p - progress) > 0.001f) {
                    // progress is set only when a post happens, so the threshold is measured from
                    // the last posted value: from 0.500, 0.5005 is dropped, and a later 0.5011
                    // differs by 0.0011 and is posted as 50.11.
                    progress = p;
                    editor.mainHandler.post(new DispatchRunnable(editor, 15, new ExportProgress(editor, p * 100f, null)));
                }
                break;
            default:
                if (Math.abs(p - progress) > 0.001f) {
                    progress = p;
                    editor.mainHandler.post(new DispatchRunnable(editor, 15, new ExportProgress(editor, p * 100f, null)));
                }
                break;
        }
    }

    @Override
    public int readData(byte[] buf, int size) {
        switch (kind) {
            case 0:
                return ExportDelegate.readExportBytes(editor, buf, size);
            default:
                return ExportDelegate.readExportBytes(editor, buf, size);
        }
    }

    @Override
    public void onFinished(String fmRaw, String fmAac, boolean isSuccess) {
        switch (kind) {
            case 0:
                // The engine is stopped before the outcome is checked, so it stops on success,
                // failure and abort alike.
                editor.stopStreamEngine();
                RMAudioListModel cutDsFile;
                // A failed export or the editor's abort flag skips marker writing and
                // registration, leaving nothing to announce.
                if (!isSuccess || editor.aborted) {
                    cutDsFile = null;
                } else {
                    RMRange ra = (RMRange) range;
                    // Markers are written before the file is registered, using the selection
                    // bounds and the current head cursor position.
                    ExportDelegate.writeMixDownMarkers(
                            editor, segment, copyMode, fmRaw, ra.selBegin, ra.selEnd, editor.project.getHeadCursorPos()
                    );
                    cutDsFile = ExportDelegate.registerExportedFile(editor, segment, fmRaw, name, time);
                }

                if (cutDsFile != null) {
                    ArrayList<RMAudioListModel> cutDsFile2 = new ArrayList<>();
                    cutDsFile2.add(cutDsFile);
                    editor.notifyTracksAdded(cutDsFile2);
                }
                // Cleared only while currentWorker still holds this token, so a different exporter
                // stored there is left in place.
                if (editor.currentWorker == this.token) {
                    editor.currentWorker = null;
                }
                editor.markFinished();
                break;
            default:
                editor.stopStreamEngine();
                RMAudioListModel processDs;
                if (!isSuccess || editor.aborted) {
                    processDs = null;
                } else {
                    // Other kinds use the MarkerRange bounds, and its begin is also passed as the
                    // last position, where the kind 0 path passes the head cursor.
                    MarkerRange ra = (MarkerRange) range;
                    ExportDelegate.writeMixDownMarkers(editor, segment, copyMode, fmRaw,
                            ra.begin, ra.end, ra.begin);
                    processDs = ExportDelegate.registerExportedFile(editor, segment, fmRaw, name, time);
                }

                if (processDs != null) {
                    ArrayList<RMAudioListModel> list = new ArrayList<>();
                    list.add(processDs);
                    editor.notifyTracksAdded(list);
                }
                if (editor.currentWorker == this.token) {
                    editor.currentWorker = null;
                }
                editor.markFinished();
                break;
        }
    }
}
