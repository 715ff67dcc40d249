/*
 * Carries the state of one step in a track-by-track segment export: the range to write, the
 * remaining-count index, the pending ranges, and the list of exported clips. It also holds the
 * format, config, timestamp and flags needed to start the next step. SaveSegmentTask reads it to
 * report progress, collect results, and either request the next track or flush the batch.
 */
package app.audio.task;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;

import java.util.ArrayList;
import java.util.Date;

import app.audio.model.AudioRange;

import app.audio.AudioConfig;
import app.audio.AudioFormat;

/**
 * 分段导出任务的参数。
 */
public final class SaveJob {

    /**
     * 当前片段范围
     */
    public final AudioRange range;

    /**
     * 当前剩余任务数量
     */
    public final int index;

    /**
     * 剩余任务列表
     */
    public final ArrayList<AudioRange> pending;

    /**
     * 输出音质
     */
    public final AudioFormat segment;

    /**
     * 时间戳
     */
    public final Date timestamp;

    /**
     * 缓存的试听数据集合
     */
    public final ArrayList<RMAudioListModel> clips;

    /**
     * 编辑参数信息
     */
    public final AudioConfig info;

    /**
     * Receives each step's progress and is flushed when the run ends.
     */
    public final SegmentBatch batch;
    public final boolean finished;
    /**
     * Passed unchanged to exportNextTrack together with finished.
     */
    public final boolean retry;
    public final ExportDelegate editor;

    /**
     * The lists are stored by reference, so clips appended by a SaveSegmentTask are seen by any
     * later step that receives the same list.
     */
    public SaveJob(ExportDelegate editor, SegmentBatch b, AudioRange ra, int r, ArrayList<RMAudioListModel> c, ArrayList<AudioRange> q, AudioFormat s, AudioConfig i, Date t, boolean f, boolean s0) {
        this.batch = b;
        this.range = ra;
        this.index = r;
        this.clips = c;
        this.pending = q;
        this.segment = s;
        this.info = i;
        this.timestamp = t;
        this.finished = f;
        this.retry = s0;
        this.editor = editor;
    }
}
