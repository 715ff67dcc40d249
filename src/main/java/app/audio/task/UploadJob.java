/*
 * Holds one step of an export split by cut ranges: the current CutRange, the remaining-count
 * index, the pending ranges and the collected clips. It also holds the format, config, retry flag
 * and timestamp passed on to exportNextBatchItem. UploadSegmentTask reads it when a segment
 * finishes.
 */
package app.audio.task;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;

import java.util.ArrayList;
import java.util.Date;

import app.audio.model.CutRange;

import app.audio.AudioConfig;
import app.audio.AudioFormat;

/**
 * 按裁剪范围分段导出任务的参数。
 */
public final class UploadJob {

    /**
     * 进度上报与收尾对象
     */
    public final SegmentBatch batch;

    /**
     * 当前剩余任务数量
     */
    public final int index;

    /**
     * 当前片段范围
     */
    public final CutRange range;

    /**
     * 已导出的音频列表
     */
    public final ArrayList<RMAudioListModel> clips;

    /**
     * 剩余任务列表
     */
    public final ArrayList<CutRange> pending;

    /**
     * 输出音质
     */
    public final AudioFormat segment;

    /**
     * Forwarded unchanged to exportNextBatchItem.
     */
    public final boolean retry;

    /**
     * 时间戳
     */
    public final Date timestamp;

    /**
     * 编辑参数信息
     */
    public final AudioConfig info;
    public final ExportDelegate editor;

    /**
     * Arguments are stored by reference, with the retry flag before the timestamp.
     */
    public UploadJob(ExportDelegate editor, SegmentBatch b, CutRange ra, int r, ArrayList<RMAudioListModel> c, ArrayList<CutRange> q, AudioFormat s, AudioConfig i, boolean s0, Date t) {
        this.batch = b;
        this.range = ra;
        this.index = r;
        this.clips = c;
        this.pending = q;
        this.segment = s;
        this.info = i;
        this.retry = s0;
        this.timestamp = t;
        this.editor = editor;
    }
}
