/*
 * Handles progress and the final hand-off for a multi-range export. reportProgress turns a track
 * index, a fraction and a remaining count into a message and posts it, with a percentage snapshot,
 * to the editor's main handler. flush passes the clips and results lists to
 * ExportDelegate.finishSession.
 */
package app.audio.task;

import com.midatia.core.DispatchRunnable;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import app.audio.model.TrackState;

import java.util.ArrayList;

/**
 * 分段批量导出的进度上报与收尾。
 */
public final class SegmentBatch {

    /**
     * Selects the switch branch in flush and reportProgress; the branches shown make the same
     * calls.
     */
    public final int kind;

    /**
     * 总范围数量
     */
    public final int length;

    /**
     * 缓存的试听数据集合
     */
    public final ArrayList<TrackState> clips;

    /**
     * 原始结果列表
     */
    public final ArrayList results;

    public final ExportDelegate editor;

    public SegmentBatch(ExportDelegate editor, int length, ArrayList<TrackState> clips, ArrayList results, int kind) {
        this.kind = kind;
        this.length = length;
        this.clips = clips;
        this.results = results;
        this.editor = editor;
    }

    /**
     * 所有范围处理完毕后刷新最终结果。
     */
    public void flush() {
        switch (kind) {
            case 0:
                // The stored clips and results lists are passed as they are.
                ExportDelegate.finishSession(editor, this.clips, this.results);
                break;
            default:
                ExportDelegate.finishSession(editor, this.clips, this.results);
                break;
        }
    }

    /**
     * 上报单个范围处理结果并更新进度。
     *
     * @param i         当前索引
     * @param p         进度
     * @param remaining 剩余任务数量
     */
    public void reportProgress(int i, float p, int remaining) {
        switch (kind) {
            case 0:
                // length - remaining gives the finished count: with 5 ranges and 3 remaining, 2 is
                // passed along with the track index and the total.
                String msg = ExportDelegate.buildProgressMessage(editor, i, this.length - remaining, length);
                // p*100 turns the fraction into a percentage, so 0.4 becomes 40, and the message
                // goes with it as the detail text.
                editor.mainHandler.post(
                        new DispatchRunnable(editor, 15, new ExportProgress(editor, p * 100f, msg)));
                break;
            default:
                // 更新进度 UI
                String msg2 = ExportDelegate.buildProgressMessage(editor, i, this.length - remaining, length);
                editor.mainHandler.post(
                        new DispatchRunnable(editor, 15, new ExportProgress(editor, p * 100f, msg2)));
                break;
        }
    }
}
