/*
 * Has two roles, chosen by the constructor. Built from a SeparationSession and a SeparateCallback,
 * it acts as the ExportCallback for a separation: it forwards throttled progress, reads 4-byte
 * frames from the session's streams, and reports the two output paths on finish. Built from an
 * ExportDelegate, a percentage and an optional detail string, it is a snapshot for updateDialog.
 * task and successCallback are cast inside each method, so calling a method of the other role
 * throws ClassCastException.
 */
package app.audio.task;

import android.app.Activity;

import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import app.melmeno.ExportCallback;

import app.audio.processing.SeparateCallback;
import app.audio.processing.SeparationSession;

/**
 * 音频抽离的进度与完成回调，同时用于更新进度对话框。
 */
public final class ExportProgress implements DialogUpdater, ExportCallback {
    /**
     * 当前进度
     */
    public float progress;

    /**
     * 抽离回调（SeparateCallback），或进度详情文本（String）
     */
    public final Object successCallback;

    /**
     * 抽离会话（SeparationSession），或编辑器（ExportDelegate）
     */
    public final Object task;

    /**
     * 构造函数。
     *
     * @param task            音频抽离会话。
     * @param successCallback 抽离的进度与完成回调。
     */
    public ExportProgress(SeparationSession task, SeparateCallback successCallback) {
        this.progress = 0;
        this.successCallback = successCallback;
        this.task = task;
    }

    @Override
    public void onProgress(float progress) {
        // Compares against the last forwarded value and passes the raw 0–1 fraction, unscaled, to
        // the callback.
        if (Math.abs(progress - this.progress) > 0.001) {
            this.progress = progress;
            ((SeparateCallback) this.successCallback).onProgress(progress);
        }
    }

    @Override
    public int readData(byte[] buffer, int bufferLen) {
        SeparationSession session = (SeparationSession) this.task;
        if (!session.cancelled && !session.streams.isStopped()) {
            // 每帧 4 字节
            int frames = session.streams.readFrames(0, buffer, bufferLen / 4);
            // Checked again after the read, so a cancel or stop during readFrames gives -1 and
            // drops the frames just read.
            if (!session.cancelled && !session.streams.isStopped()) {
                // For example, 1000 frames read into a 4096-byte buffer return 4000, while a
                // bufferLen of 4098 still asks for only 1024 frames.
                return frames * 4;
            }
        }
        return -1;
    }

    @Override
    public void updateDialog(Activity activity) {
        ProgressDialog2 progressDialog = ((ExportDelegate) this.task).progressDialog;
        // Nothing changes when there is no dialog or it is hidden; the detail text is posted only
        // when one was given.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.updateProgress(this.progress);

            String progressDetail = (String) this.successCallback;
            if (progressDetail != null) {
                progressDialog.postDetail(progressDetail);
            }
        }
    }

    @Override
    public void onFinished(String tempPathOutSep0, String tempPathOutSep1, boolean isSuccess) {

        RMStreamManager streams = ((SeparationSession) this.task).streams;
        if (streams != null) {
            streams.release();
        }

        SeparationSession session = (SeparationSession) this.task;
        // The exporter reference is cleared after the streams are released and before the callback
        // runs.
        session.exporter = null;

        // Success needs both the exporter's flag and an uncancelled session; otherwise onComplete
        // gets FALSE and null arrays.
        if (isSuccess && !session.cancelled) {
            // Each path goes into its own one-element array, the first path as onComplete's first
            // array and the second as its second.
            String[] tempPathOutSeps = {tempPathOutSep0};
            String[] tempPathInSeps = {tempPathOutSep1};
            ((SeparateCallback) this.successCallback).onComplete(Boolean.TRUE, tempPathOutSeps, tempPathInSeps);
            return;
        }
        ((SeparateCallback) this.successCallback).onComplete(Boolean.FALSE, null, null);
    }

    /**
     * 构造用于更新进度对话框的实例。
     *
     * @param editor   编辑器。
     * @param progress 进度。
     * @param detail   进度详情文本，可为 null。
     */
    public ExportProgress(ExportDelegate editor, float progress, String detail) {
        this.progress = progress;
        this.successCallback = detail;
        this.task = editor;
    }
}
