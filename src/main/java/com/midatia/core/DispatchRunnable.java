/*
 * Runs one of many unrelated jobs, picked by the integer taskKind, on whatever thread or handler
 * it is posted to. Each branch casts the untyped target and payload fields to the types that kind
 * expects, so the code that builds an instance must pair the kind with matching objects or run()
 * throws ClassCastException. The long-running kinds (0, 1, 23, 25, 26, 27) pull 4-byte PCM frames
 * from a reader or stream in a loop, feed an encoder and an RMEny engine, and report progress as
 * they go. They finish by closing or deleting their outputs and then handing a success flag to a
 * callback or posting an EffectResultRunnable. The short kinds show toasts or alerts, deliver
 * results to listeners, keep activity-recreation bookkeeping, or clean up after a failed download.
 * Kind 9 is the only one that reposts itself, and it does so while a swipe-dismiss settle keeps
 * running.
 */
package com.midatia.core;

import com.midatia.core.RMRecordInfo.SaveExitCallback;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.midatia.RMAPI.RMServerAPI;
import com.midatia.core.RMVocalRemove.RMVocalRemove;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.common.ChoiceDialogBuilder;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipListActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.DeleteUserActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.ModifyUserNameActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.ResetPasswordActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.UserInfoActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.ResetPasswordMmsCodeCallback;
import com.midatia.ezaudiocut_mt_android.ui.setting.ResetPasswordUserInfoCallback;
import com.midatia.ezaudiocut_mt_android.ui.setting.VipInfoCallback;
import com.midatia.ezaudiocut_mt_android.ui.setting.SendCodeCallback;
import com.midatia.ezaudiocut_mt_android.ui.setting.UserInfoCallback;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.SpleeterResultActivity;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_code.st.STEditActivity;

import accounts.AccountAccessor;
import accounts.RequestError;
import apicommon.ConnectionStatus;
import app.services.ImportHelper;
import apimanager.ApiKey;
import apimanager.ApiManager;
import apimanager.ClientHandler;
import app.audio.AudioConfig;
import app.audio.AudioEncoder;
import app.audio.AudioFormat;
import app.audio.ui.DownloadErrorListener;
import app.audio.ui.ImportExtractionCallback;
import app.insert.ClipInsertHelper;
import clipinsert.KeyMapResult;
import app.request.DownloadTask;
import dragging.DragSettler;
import errors.ErrorReporter;
import app.melmeno.ExportCallback;
import app.melmeno.ResampleExporter;
import app.melmeno.TaskState;
import app.fontrequest.FontCallback;
import fontrequest.FontRequestHolder;
import app.core.TypedHolder;
import app.audio.processing.ClipProcessDelegate;
import app.audio.processing.EffectResultRunnable;
import app.audio.processing.TaskProgressCallback;
import recreate.RecreationCallbacks;
import recreate.Recreator;
import app.ui.MultiActionHandler;
import app.share.DialogUtils;
import app.share.ShareSession;
import app.audio.task.DialogUpdater;
import app.audio.task.ExportDelegate;
import text.TextHelper;
import app.util.TimeFormatter;
import viewsupport.ViewHelper;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One selector plus two untyped slots; run() reads them according to taskKind, and nothing else in
 * the class carries state between calls.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Values 0 to 28 have their own branch in run(); any other value falls to the default, which
     * treats target as an STEditActivity and payload as a String to toast.
     */
    public final int taskKind;
    /**
     * The role varies by kind: a message, an exception, a callback or a processor. Kind 17 puts
     * its message in target rather than here, unlike kinds 14, 16 and 24.
     */
    public final Object payload;
    public final Object target;

    /**
     * Takes payload before target, the reverse of the next constructor. The boolean is never
     * stored, so it has no effect on run().
     */
    public DispatchRunnable(Object payload, Object target, int taskKind, boolean flag) {
        this.taskKind = taskKind;
        this.payload = payload;
        this.target = target;
    }

    public DispatchRunnable(Object target, int taskKind, Object payload) {
        this.taskKind = taskKind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Fixes the kind at 9, so run() drives the settle loop of the given SwipeDismissBehavior and
     * reposts itself on the given view.
     */
    public DispatchRunnable(SwipeDismissBehavior behavior, View view, boolean flag) {
        this.taskKind = 9;
        this.target = behavior;
        this.payload = view;
    }

    /**
     * Kind 25: target is a ResampleExporter and payload an ExportCallback that supplies the PCM
     * data. Frames are 4 bytes, and durationMs is compared against a frame count, so it is treated
     * as the total number of frames. Each read goes straight to the writer or through the
     * resampler, and the finally block always releases the resampler, finalizes or cleans the
     * output, and reports exactly once through onFinished.
     */
    private final void runExportWorker() {
        // -16 is the value of Process.THREAD_PRIORITY_AUDIO, which keeps the export from being
        // starved by ordinary background threads.
        android.os.Process.setThreadPriority(-16);
        // 40960 bytes hold 10240 frames, well above the largest request of 1024 frames (4096
        // bytes) made below.
        byte[] pcmData = new byte[40960];
        long exportedDuration = 0;
        // Counts consecutive empty reads only. Because it is reset after every successful read, a
        // slow producer that sometimes delivers data never trips the 5000 limit.
        long idleCount = 0;
        boolean exportComplete = false;

        try {
            boolean readOk;
            while (true) {
                // Both reaching the full frame count and a cancel request end the loop with readOk
                // true. Cancellation is separated out later by the completed check, so a cancelled
                // export is cleaned up rather than reported as a read failure.
                if (!(exportedDuration < ((ResampleExporter) this.target).durationMs) || ((ResampleExporter) this.target).cancelRequested) {
                    readOk = true;
                    break;
                }
                int maxReadSamples = 1024;
                // Limits the last read to what is left. With durationMs 2500 and 2048 frames
                // already exported, min(1024, 452) gives 452 frames, so maxReadBytes becomes 1808.
                int remainingSamples = (int) Math.min(maxReadSamples, ((ResampleExporter) this.target).durationMs - exportedDuration);
                int maxReadBytes = remainingSamples * 4;
                int readBytes = ((ExportCallback) this.payload).readData(pcmData, maxReadBytes);
                // Zero bytes means the producer has nothing yet, which is not the end of the
                // stream. The worker sleeps 1 ms per empty read, so the 5000 limit gives the
                // producer at least about five seconds before the export is abandoned.
                if (readBytes == 0) {
                    idleCount++;
                    if (idleCount >= 5000L) {
                        Log.e("RMExportProcess", "Export aborted after repeated empty stream reads");
                        readOk = false;
                        break;
                    }
                    try {
                        Thread.sleep(1L);
                        continue;
                    } catch (InterruptedException e) {
                        // An interrupt that is not a cancel restores the thread's interrupt flag
                        // and keeps waiting. An interrupt that comes with cancelRequested set
                        // falls through to the normal exit below.
                        if (!((ResampleExporter) this.target).cancelRequested) {
                            Thread.currentThread().interrupt();
                            continue;
                        }
                    }
                    // Cancelled while waiting for data
                    readOk = true;
                    break;
                }
                // A negative count, more bytes than requested, or a partial frame (not a multiple
                // of 4) is treated as a stream failure, not an end of stream, so the output is
                // discarded.
                if (readBytes < 0 || readBytes > maxReadBytes || readBytes % 4 != 0) {
                    readOk = false;
                    break;
                }
                // Without resampling, the bytes go to writeSamples at once. Otherwise they pile up
                // in outBuffer, and flushFullBlocks drains only whole blocks, leaving any
                // remainder for flushRemaining after the loop.
                if (!((ResampleExporter) this.target).needsResample) {
                    ((ResampleExporter) this.target).writeSamples(0, pcmData, readBytes);
                } else {
                    ((ResampleExporter) this.target).outBuffer.put(pcmData, 0, readBytes);
                    if (!ResampleExporter.flushFullBlocks((ResampleExporter) this.target)) {
                        readOk = false;
                        break;
                    }
                }
                // Adds frames, not bytes. For example, 1808 bytes adds 452 frames, and with
                // durationMs 2500 the progress after 2500 frames is exactly 1.0.
                exportedDuration += (long) (readBytes / 4);
                float progress = ((float) exportedDuration) / ((ResampleExporter) this.target).durationMs;
                ((ExportCallback) this.payload).onProgress(progress);
                // The idle counter only counts consecutive empty reads
                idleCount = 0;
            }

            // The partial block still in outBuffer is flushed only on a clean, uncancelled finish.
            // A failed or cancelled run drops it, because that output is deleted anyway.
            if (readOk && !((ResampleExporter) this.target).cancelRequested) {
                if (((ResampleExporter) this.target).needsResample) {
                    readOk = ResampleExporter.flushRemaining((ResampleExporter) this.target);
                }
            }
            exportComplete = readOk;
        } catch (Throwable th) {
            // Catching Throwable, including Errors, sends every failure into the finally block, so
            // the resampler is released and the callback still fires.
            Log.e("RMExportProcess", "Export worker failed", th);
            exportComplete = false;
        } finally {
            // The resampler is released before the output is finalized. A failure here marks the
            // whole export as failed, even if every read succeeded.
            try {
                ((ResampleExporter) this.target).releaseResampler();
            } catch (Throwable th) {
                Log.e("RMExportProcess", "Unable to close export resampler", th);
                exportComplete = false;
            }

            // cancelRequested is read again here, so a cancel that arrives during flushRemaining
            // still discards the output.
            boolean completed = exportComplete && !((ResampleExporter) this.target).cancelRequested;

            try {
                // A failed or cancelled run goes through cleanupOutput. A successful run closes
                // the engine and then the writer, nulling each field so that a later cleanup does
                // not close them a second time.
                if (!completed) {
                    ((ResampleExporter) this.target).cleanupOutput();
                } else {
                    if (((ResampleExporter) this.target).engine != null) {
                        ((ResampleExporter) this.target).engine.close();
                        ((ResampleExporter) this.target).engine = null;
                    }

                    if (((ResampleExporter) this.target).writer != null) {
                        ((ResampleExporter) this.target).writer.close();
                        ((ResampleExporter) this.target).writer = null;
                    }
                }
            } catch (Throwable finalCleanupError) {
                // If closing the outputs throws, the export counts as failed and cleanupOutput is
                // tried as a fallback. An error from that fallback is only logged.
                Log.e("RMExportProcess", "Unable to finalize export output", finalCleanupError);

                try {
                    ((ResampleExporter) this.target).cleanupOutput();
                } catch (Throwable failedCleanupError) {
                    Log.e("RMExportProcess", "Unable to clean failed export output", failedCleanupError);
                }

                completed = false;
            }

            // An exception from the callback is logged and not passed on. running is cleared in
            // the inner finally, so the exporter is marked idle even when onFinished throws.
            try {
                ((ExportCallback) this.payload).onFinished(((ResampleExporter) this.target).outputPath, ((ResampleExporter) this.target).outputName, completed);
            } catch (Throwable callbackError) {
                Log.e("RMExportProcess", "Export completion callback failed", callbackError);
            } finally {
                ((ResampleExporter) this.target).running = false;
            }
        }
    }

    /**
     * Kind 26: target is a TaskState and payload the TaskProgressCallback whose owner supplies the
     * stream. Every 16-bit sample is negated (phase inversion) before it goes both to a FLAC
     * AudioEncoder at basePath and to the RMEny engine. The result is posted to the owner's
     * activity as an EffectResultRunnable with kind 3.
     */
    private final void encodeFlacDirect() {
        RMEny engine = new RMEny(((TaskState) this.target).basePath, 2);
        ((TaskState) this.target).engine = engine;

        if (((TaskState) this.target).engine == null) {
            TaskState.deleteOutput((TaskState) this.target);
            TaskProgressCallback dialog = (TaskProgressCallback) ((TaskState) this.target).dialog;
            String outputName = ((TaskState) this.target).outputName;
            ClipProcessDelegate owner = dialog.owner;
            owner.clearStream();
            ClipProcessDelegate.postToActivity(owner, new EffectResultRunnable(3, dialog, outputName, false));
            return;
        }

        RMEny engine2 = ((TaskState) this.target).engine;
        engine2.open();

        // 44100 Hz and 2 channels match the 4-byte frames and the 2-channel appendPCM calls below;
        // changing the channel count would break the byte arithmetic in the loop.
        AudioConfig config = new AudioConfig();
        config.sampleRate = 44100;
        config.channels = 2;
        config.bitrate = 256000;

        AudioEncoder writer = new AudioEncoder(((TaskState) this.target).basePath, config, AudioFormat.FLAC);
        ((TaskState) this.target).writer = writer;

        // If the encoder cannot start, the partial outputs are deleted, the owner's stream is
        // cleared and a failure result is posted, so the caller always gets exactly one result.
        if (!((TaskState) this.target).writer.start()) {
            TaskState.deleteOutput((TaskState) this.target);
            TaskProgressCallback dialog = (TaskProgressCallback) ((TaskState) this.target).dialog;
            String outputName = ((TaskState) this.target).outputName;
            ClipProcessDelegate owner = dialog.owner;
            owner.clearStream();
            ClipProcessDelegate.postToActivity(owner, new EffectResultRunnable(3, dialog, outputName, false));
            return;
        }

        // The buffer is 81920 bytes, while each read passes 8192 as its limit to readStreamData.
        byte[] pcmData = new byte[81920];
        int consumedFrames = 0;

        while (true) {
            // Progress is measured in frames against TaskState.duration, and the stopped flag can
            // also be set from outside to end the loop early.
            long totalFrames = consumedFrames;
            if (totalFrames >= ((TaskState) this.target).duration || ((TaskState) this.target).stopped) {
                break;
            }

            int readBytes = ((TaskProgressCallback) ((TaskState) this.target).dialog).owner.readStreamData(pcmData, 8192);

            // A negative read sets stopped. Any end of stream before duration frames have been
            // read is therefore reported as failure, and the output is deleted.
            if (readBytes < 0) {
                ((TaskState) this.target).stopped = true;
                break;
            }

            // A zero-byte read goes straight back to the loop check, with no sleep.
            if (readBytes > 0) {
                long frameCount = readBytes / 4;

                // Invert the phase of every 16-bit little-endian sample
                int sampleCount = (int) frameCount * 2;
                for (int i = 0; i < sampleCount; i++) {
                    int loIdx = i * 2;
                    int hiIdx = loIdx + 1;

                    // The high byte keeps its sign when shifted, and the low byte is masked with
                    // 0xFF so that its sign bit does not spread. Bytes 0x00 and 0x10 give 4096,
                    // which is negated to -4096 and stored back as 0x00 and 0xF0. Because the
                    // short negation overflows, -32768 stays -32768.
                    short sample = (short) ((pcmData[hiIdx] << 8) | (pcmData[loIdx] & 0xFF));
                    sample = (short) -sample;

                    pcmData[hiIdx] = (byte) (sample >> 8);
                    pcmData[loIdx] = (byte) sample;
                }

                if (frameCount > 0) {
                    ((TaskState) this.target).writer.write(0, pcmData, readBytes);
                    ((TaskState) this.target).engine.appendPCM(pcmData, 0, readBytes, 2);
                }

                // The running total is narrowed back to int, which assumes the frame count fits in
                // an int.
                consumedFrames = (int) (totalFrames + frameCount);

                // The dialog is updated only when progress moves by more than 0.001, and only
                // while the owner still has an activity and a progress dialog. For example, 0.2534
                // is shown as 25.34 percent.
                float progress = ((float) consumedFrames) / ((TaskState) this.target).duration;
                TaskProgressCallback callback = (TaskProgressCallback) this.payload;
                ClipProcessDelegate owner = callback.owner;
                if (Math.abs(progress - callback.lastProgress) > 0.001) {
                    callback.lastProgress = progress;
                    float percent = progress * 100.0F;
                    if (owner.getActivity() != null) {
                        ProgressDialog2 progressDialog = owner.progressDialog;
                        if (progressDialog != null) {
                            progressDialog.updateProgress(percent);
                        }
                    }
                }
            }
        }

        // stopped covers both an external stop and a negative read. In either case the partial
        // FLAC and engine output are deleted. Otherwise closing the engine and the writer
        // finalizes both files.
        boolean wasStopped = ((TaskState) this.target).stopped;

        if (wasStopped) {
            TaskState.deleteOutput((TaskState) this.target);
        } else {
            ((TaskState) this.target).engine.close();
            ((TaskState) this.target).writer.close();
        }

        // Whatever the outcome, the owner's stream is cleared and a single kind-3
        // EffectResultRunnable is posted with success equal to "not stopped".
        TaskProgressCallback dialog = (TaskProgressCallback) ((TaskState) this.target).dialog;
        boolean success = !((TaskState) this.target).stopped;
        String outputName = ((TaskState) this.target).outputName;
        ClipProcessDelegate owner = dialog.owner;
        owner.clearStream();
        ClipProcessDelegate.postToActivity(owner, new EffectResultRunnable(3, dialog, outputName, success));
    }

    /**
     * Kind 27 reverses the audio in time in two passes. The first pass spools the whole stream
     * into a temporary file at basePath plus ".pcm" (progress 0 to 0.5). The second pass reads
     * that file backwards in 4096-byte chunks, reverses the frame order within each chunk, and
     * feeds the FLAC encoder and the RMEny engine (progress 0.5 to 1). The result goes out as an
     * EffectResultRunnable with kind 2.
     */
    private final void encodeFlacViaPcm() {
        RMEny engine = new RMEny(((TaskState) this.target).basePath, 2);
        ((TaskState) this.target).engine = engine;

        if (((TaskState) this.target).engine == null) {
            TaskState.discardOutput((TaskState) this.target);
            TaskProgressCallback dialog = (TaskProgressCallback) ((TaskState) this.target).dialog;
            String outputName = ((TaskState) this.target).outputName;
            ClipProcessDelegate owner = dialog.owner;
            owner.clearStream();
            ClipProcessDelegate.postToActivity(owner, new EffectResultRunnable(2, dialog, outputName, false));
            return;
        }

        RMEny engine2 = ((TaskState) this.target).engine;
        engine2.open();

        AudioConfig config = new AudioConfig();
        config.sampleRate = 44100;
        config.channels = 2;
        config.bitrate = 256000;

        AudioEncoder writer = new AudioEncoder(((TaskState) this.target).basePath, config, AudioFormat.FLAC);
        ((TaskState) this.target).writer = writer;

        if (!((TaskState) this.target).writer.start()) {
            TaskState.discardOutput((TaskState) this.target);
            TaskProgressCallback dialog = (TaskProgressCallback) ((TaskState) this.target).dialog;
            String outputName = ((TaskState) this.target).outputName;
            ClipProcessDelegate owner = dialog.owner;
            owner.clearStream();
            ClipProcessDelegate.postToActivity(owner, new EffectResultRunnable(2, dialog, outputName, false));
            return;
        }

        byte[] pcmBuffer = new byte[81920];
        // A separate buffer is needed because the reversal reads from the front of pcmBuffer while
        // it writes, so reversing in place would overwrite frames not yet copied.
        byte[] swappedBuffer = new byte[81920];
        String pcmPath = TextHelper.append(new StringBuilder(), ((TaskState) this.target).basePath, ".pcm");

        // Created with 1 and used for writing here, and created with 2 and used for reading below.
        // A handle of 0 means the file did not open, and writes are then skipped.
        RMPCMFileWriter pcmWriter = new RMPCMFileWriter(1, pcmPath);
        int consumedFrames = 0;

        while (true) {
            long totalFrames = consumedFrames;
            if (totalFrames >= ((TaskState) this.target).duration || ((TaskState) this.target).stopped) {
                break;
            }

            int readBytes = ((TaskProgressCallback) ((TaskState) this.target).dialog).owner.readStreamData(pcmBuffer, 8192);

            if (readBytes < 0) {
                ((TaskState) this.target).stopped = true;
                break;
            }

            // Unlike kind 26, this pass does not change the samples; the bytes are spooled to the
            // temporary file exactly as read.
            int frameCount = readBytes / 4;
            if (frameCount > 0) {
                if (pcmWriter.handle != 0) {
                    pcmWriter.PCMWriteFileData(pcmWriter.handle, pcmBuffer, 0, readBytes);
                }
                consumedFrames += frameCount;

                // The first pass fills only the lower half of the progress range. With duration
                // 10000 and 5000 frames spooled, progress is 0.25.
                float progress = ((float) consumedFrames) / ((TaskState) this.target).duration * 0.5F;
                ((TaskProgressCallback) this.payload).onProgress(progress);
            }
        }

        // The writer is closed before the file is reopened for reading, so the length and the data
        // seen below are complete.
        pcmWriter.close();

        RMPCMFileWriter pcmReader = new RMPCMFileWriter(2, pcmPath);
        long pcmFileLength = 0;

        // If the reader did not open, the length stays 0, the reverse loop does not run, and
        // nothing more is written to the encoder.
        if (pcmReader.handle != 0) {
            pcmFileLength = pcmReader.PCMFileLen(pcmReader.handle);
        }

        long remainingBytes = pcmFileLength;

        // Read the temporary PCM file backwards and reverse the sample order
        while (remainingBytes > 0 && !((TaskState) this.target).stopped) {
            // Works from the end of the file toward the start. For a 10000-byte file, the chunks
            // are 4096 bytes at offset 5904, then 4096 bytes at offset 1808, then 1808 bytes at
            // offset 0. Because the chunks are also written out in this order, the whole stream
            // comes out reversed.
            int chunkBytes = Math.min(4096, (int) remainingBytes);
            long fileOffset = remainingBytes - chunkBytes;

            pcmReader.seek(fileOffset);
            long readBytes = pcmReader.read(pcmBuffer, chunkBytes);
            // The count goes down by the bytes actually read, so a short read leaves the rest to
            // be picked up by the next chunk.
            remainingBytes -= readBytes;

            long frameTotal = readBytes / 4L;
            int frameCount = (int) frameTotal;
            int sampleCount = frameCount * 2;

            // Reverses the frame order across the whole chunk; each channel keeps its place.
            // With two frames L0 R0 L1 R1 (8 bytes), i=0 copies bytes 4-5 (L1) to offset 0 and
            // i=1 copies bytes 6-7 (R1) to offset 2, giving L1 R1 L0 R0.
            for (int i = 0; i < sampleCount; i++) {
                int loIdx = i * 2;
                // i/2 counts frames from the end of the chunk, and (i%2)*2 picks the left sample
                // (offset 0) or the right sample (offset 2) within that frame. The +2 is undone by
                // the -2 and -1 below.
                int hiIdx = (frameCount - 1 - i / 2) * 4 + (i % 2) * 2 + 2;

                swappedBuffer[loIdx] = pcmBuffer[hiIdx - 2];
                swappedBuffer[loIdx + 1] = pcmBuffer[hiIdx - 1];
            }

            if (frameTotal > 0) {
                ((TaskState) this.target).writer.write(0, swappedBuffer, (int) readBytes);
                ((TaskState) this.target).engine.appendPCM(swappedBuffer, 0, (int) readBytes, 2);
            }

            // The second half of the range. With a 10000-byte file and 5904 bytes still unread,
            // progress is (1 - 0.5904) * 0.5 + 0.5 = 0.7048.
            float progress = (1.0f - (((float) remainingBytes) / pcmFileLength)) * 0.5f + 0.5f;
            ((TaskProgressCallback) this.payload).onProgress(progress);
        }

        pcmReader.close();

        // This method deletes the temporary .pcm file only on the success path. On the stopped
        // path it calls discardOutput instead.
        boolean wasStopped = ((TaskState) this.target).stopped;

        if (wasStopped) {
            TaskState.discardOutput((TaskState) this.target);
        } else {
            ((TaskState) this.target).engine.close();
            ((TaskState) this.target).writer.close();

            File tempPcmFile = new File(pcmPath);
            if (tempPcmFile.exists()) {
                tempPcmFile.delete();
            }
        }

        TaskProgressCallback dialog = (TaskProgressCallback) ((TaskState) this.target).dialog;
        boolean success = !((TaskState) this.target).stopped;
        String outputName = ((TaskState) this.target).outputName;
        ClipProcessDelegate owner = dialog.owner;
        owner.clearStream();
        ClipProcessDelegate.postToActivity(owner, new EffectResultRunnable(2, dialog, outputName, success));
    }

    /**
     * Each case casts target and payload to the types its kind expects, and every case returns, so
     * no case falls through into the next.
     */
    @Override
    public final void run() {
        int i = this.taskKind;

        switch (i) {
            // Kind 0: target is a WaveformFileGenerator and payload a SaveExitCallback. Frames
            // read from the generator's reader go to an optional encoder and always to the RMEny
            // engine, and onFinished reports success with outputPath and waveformPath.
            case 0: {
                WaveformFileGenerator task = (WaveformFileGenerator) this.target;
                SaveExitCallback callback = (SaveExitCallback) this.payload;
                boolean started = false;
                boolean success = false;
                boolean hadEncoderAtStart = false;

                try {
                    try {
                        // started becomes true only after prepare() succeeds. A cancel before
                        // that, or a failed prepare, leads to the cleanup and failure path further
                        // down.
                        if (!task.cancelled && task.prepare()) {
                            started = true;
                            // Recorded before the loop, because the source file is deleted at the
                            // end only if an encoder was present from the start.
                            hadEncoderAtStart = task.encoder != null;
                            int channelCount = task.reader.getClientASBD().channels;
                            int frameSize = task.reader.getClientASBD().bytesPerFrame;
                            double streamTotalSamples = task.reader.totalSample();
                            int readChunk = 8192;
                            // Holds 8192 frames. With 4-byte frames, that is 32768 bytes.
                            ByteBuffer readBuffer = ByteBuffer.allocate(frameSize * readChunk);
                            double writtenFrames = 0.0;
                            float lastReportedProgress = 0.0f;

                            while (true) {
                                if (task.cancelled) {
                                    success = false;
                                    break;
                                }
                                ((Buffer) readBuffer).clear();
                                int framesRead = task.reader.readPCMBuffer2(readBuffer, readChunk);

                                // A negative frame count means the reader has stopped. The run
                                // succeeds only if the reader reports no error.
                                if (framesRead < 0) {
                                    success = !task.reader.hasError();
                                    break;
                                }
                                if (framesRead == 0) {
                                    try {
                                        Thread.sleep(1L);
                                    } catch (InterruptedException e) {
                                        // An interrupt is turned into a cancel, so the next loop
                                        // check ends the run with success false, and the interrupt
                                        // flag is kept.
                                        Thread.currentThread().interrupt();
                                        task.cancelled = true;
                                    }
                                    continue;
                                }

                                int byteCount = framesRead * frameSize;

                                AudioEncoder encoder = task.encoder;
                                if (encoder != null) {
                                    // write takes the offset first and the array second, while
                                    // appendPCM takes the array first; the two calls pass the same
                                    // bytes.
                                    encoder.write(readBuffer.arrayOffset(), readBuffer.array(), byteCount);
                                }
                                task.eny.appendPCM(readBuffer.array(), readBuffer.arrayOffset(), byteCount, channelCount);

                                writtenFrames += (double) framesRead;
                                float progress;

                                // Clamped at 1.0. A total of 0 or below means the length is
                                // unknown, so progress stays at 0. With 44100 of 441000 samples
                                // written, progress is 0.1.
                                if (streamTotalSamples > 0.0) {
                                    progress = Math.min(1.0f, (float) (writtenFrames / streamTotalSamples));
                                } else {
                                    progress = 0.0f;
                                }
                                task.progress = progress;

                                // The callback fires only after progress rises by more than 0.005,
                                // which keeps it to about 200 calls over a full run.
                                if (progress - lastReportedProgress > 0.005f) {
                                    callback.onProgress(progress);
                                    lastReportedProgress = task.progress;
                                }
                            }
                        }
                    } catch (RuntimeException e) {
                        // A RuntimeException at any point, including inside the loop, clears
                        // started, so the code after the try runs the same cleanup and failure
                        // report as a failed prepare.
                        Log.e("RMEnyFileGen", "Unable to generate waveform file", e);
                        started = false;
                    }
                } catch (Throwable th) {
                    // Throwables other than RuntimeException, such as Errors, still release the
                    // generator, delete the outputs and report failure before being rethrown.
                    task.release();
                    task.deleteOutputs();
                    callback.onFinished(Boolean.FALSE, task.outputPath, task.waveformPath);
                    throw th;
                }

                if (!started) {
                    task.release();
                    task.deleteOutputs();
                    callback.onFinished(Boolean.FALSE, task.outputPath, task.waveformPath);
                    return;
                }

                // The generator is released before any file is deleted or success is reported, so
                // the outputs are closed by the time the callback sees them.
                task.release();

                // cancelled is checked again, so a cancel that arrives after the read loop ended
                // still turns the run into a failure.
                boolean runSuccess = !task.cancelled && success;

                // The source is deleted only when an encoder existed, the run succeeded and
                // deleteSource is set; a waveform-only run keeps the source.
                if (hadEncoderAtStart && runSuccess && task.deleteSource) {
                    new File(task.sourcePath).delete();
                }
                if (!runSuccess) {
                    task.deleteOutputs();
                }

                callback.onFinished(runSuccess, task.outputPath, task.waveformPath);
                return;
            }

            // Kind 1 follows the same loop shape as kind 0, with an ImportExtractionCallback. Here
            // the encoder is called without a null check, so prepare() must leave one in place,
            // and success is judged again from the files on disk.
            case 1: {
                WaveformFileGenerator provider = (WaveformFileGenerator) this.target;
                ImportExtractionCallback callback2 = (ImportExtractionCallback) this.payload;
                boolean started = false;
                boolean extractionComplete = false;

                try {
                    try {
                        // -16 is Process.THREAD_PRIORITY_AUDIO, the same priority the export
                        // worker uses.
                        android.os.Process.setThreadPriority(-16);

                        if (!provider.cancelled && provider.prepare()) {
                            started = true;
                            int channels = provider.reader.getClientASBD().channels;
                            int bytesPerFrame = provider.reader.getClientASBD().bytesPerFrame;
                            double totalAudioSamples = provider.reader.totalSample();
                            int preferredFrames = 8192;
                            ByteBuffer buffer = ByteBuffer.allocate(bytesPerFrame * preferredFrames);
                            long processedFrames = 0;
                            float reportedProgress = 0.0f;

                            while (true) {
                                if (provider.cancelled) {
                                    extractionComplete = false;
                                    break;
                                }

                                ((Buffer) buffer).clear();
                                int framesRead = provider.reader.readPCMBuffer2(buffer, preferredFrames);

                                if (framesRead < 0) {
                                    // A stream that ends without delivering any frames counts as
                                    // failure, even if the reader reports no error.
                                    if (!provider.reader.hasError() && processedFrames > 0) {
                                        extractionComplete = true;
                                    } else {
                                        extractionComplete = false;
                                    }
                                    break;
                                }

                                if (framesRead == 0) {
                                    try {
                                        Thread.sleep(1L);
                                    } catch (InterruptedException e) {
                                        Thread.currentThread().interrupt();
                                        provider.cancelled = true;
                                    }
                                    continue;
                                }

                                int writeBytes = framesRead * bytesPerFrame;
                                provider.encoder.write(buffer.arrayOffset(), buffer.array(), writeBytes);
                                provider.eny.appendPCM(buffer.array(), buffer.arrayOffset(), writeBytes, channels);

                                processedFrames += (long) framesRead;

                                float extractionProgress;
                                if (totalAudioSamples > 0.0) {
                                    extractionProgress = Math.min(1.0f, (float) (processedFrames / totalAudioSamples));
                                } else {
                                    extractionProgress = 0.0f;
                                }

                                provider.progress = extractionProgress;

                                if (extractionProgress - reportedProgress > 0.005f) {
                                    callback2.onProgress(extractionProgress);
                                    reportedProgress = provider.progress;
                                }
                            }
                        }
                    } catch (RuntimeException e) {
                        Log.e("RMVideoToAudio", "Unable to extract audio from video", e);
                        started = false;
                    }
                } catch (Throwable th) {
                    provider.release();
                    provider.deleteOutputs();
                    callback2.onTrackExtracted(provider.outputPath, Boolean.FALSE);
                    throw th;
                }

                if (!started) {
                    provider.release();
                    provider.deleteOutputs();
                    callback2.onTrackExtracted(provider.outputPath, Boolean.FALSE);
                    return;
                }

                provider.release();

                boolean runSuccess;
                // Even after a clean read, success requires both outputPath and waveformPath to be
                // set and both files to exist with a non-zero length.
                if (!provider.cancelled && extractionComplete && (provider.outputPath != null) && provider.waveformPath != null) {
                    File outputMp3 = new File(provider.outputPath);
                    File outputWaveform = new File(provider.waveformPath);
                    runSuccess = outputMp3.isFile() && (outputMp3.length() > 0) &&
                            outputWaveform.isFile() && (outputWaveform.length() > 0);
                } else {
                    runSuccess = false;
                }

                // Any failure removes both output files, and the callback then receives outputPath
                // together with false.
                if (!runSuccess) {
                    provider.deleteOutputs();
                }

                callback2.onTrackExtracted(provider.outputPath, runSuccess);
                return;
            }

            // Kind 2: payload is the signed order string for the Alipay SDK. PayTask.payV2 blocks
            // until the payment UI returns, so this kind has to run off the main thread.
            case 2: {
                BuyVipActivity activity = (BuyVipActivity) this.target;
                PayTask alipay = new PayTask(activity);
                Map<String, String> alipayResult = alipay.payV2((String) this.payload, true);
                Log.i("msp", alipayResult.toString());

                String resultStatus = null;
                String displayMessage = null;

                // Only the resultStatus value is used later. The result and memo entries are read
                // but do not affect the outcome.
                for (String key : alipayResult.keySet()) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = alipayResult.get(key);
                    } else if (TextUtils.equals(key, "result")) {
                        String resultData = alipayResult.get(key);
                    } else if (TextUtils.equals(key, "memo")) {
                        String memo = alipayResult.get(key);
                    }
                }

                int defaultPayType = BuyVipActivity.DEFAULT_PAY_TYPE;

                activity.getClass();

                // Maps each status code to the message shown to the user. Codes not listed here
                // get the generic other-error message.
                switch (resultStatus) {
                    case "9000":
                        displayMessage = "订单支付成功";
                        break;
                    case "8000":
                        displayMessage = "正在处理中，支付结果未知（有可能已经支付成功）";
                        break;
                    case "5000":
                        displayMessage = "重复请求";
                        break;
                    case "4000":
                        displayMessage = "订单支付失败";
                        break;
                    case "6001":
                        displayMessage = "用户中途取消";
                        break;
                    case "6002":
                        displayMessage = "网络连接出错";
                        break;
                    case "6004":
                        displayMessage = "支付结果未知（有可能已经支付成功）";
                        break;
                    default:
                        displayMessage = "其它支付错误";
                        break;
                }

                //获取用户
                if (TextUtils.equals(resultStatus, "9000") ||
                        TextUtils.equals(resultStatus, "8000") ||
                        TextUtils.equals(resultStatus, "6004")) {

                    // For 9000, 8000 and 6004, whose messages say the payment succeeded or may
                    // have succeeded, no message is shown. Instead the user's info is fetched
                    // again through RMServerAPI.checkUserLoginfo with a UserInfoCallback for this
                    // activity.
                    ImportHelper importHelper = new ImportHelper(5);
                    RMServerAPI.checkUserLoginfo(
                            new UserInfoCallback(activity, importHelper, true)
                    );
                    return;
                }

                // Every other status shows its message through the activity's postTitleMessage.
                BuyVipActivity.postTitleMessage(activity, displayMessage);
                return;
            }
            // Kind 3: the VIP list refresh failed. The pull-to-refresh spinner is stopped first,
            // so it does not keep spinning behind the alert.
            case 3: {
                VipInfoCallback callback3 = (VipInfoCallback) this.target;
                BuyVipListActivity listActivity = callback3.activity;
                listActivity.refreshLayout.setRefreshing(false);
                Exception exception3 = (Exception) this.payload;
                // A null exception falls back to a fixed text, so the alert always has a message.
                String msg3 = (exception3 != null) ? exception3.toString() : "未知错误";
                DialogUtils.showAlert(listActivity, "刷新失败！", msg3);
                return;
            }

            case 4: {
                SendCodeCallback callback4 = (SendCodeCallback) this.target;
                DeleteUserActivity deleteActivity = callback4.activity;
                int index = DeleteUserActivity.DEFAULT_INT;
                DialogUtils.showAlert(deleteActivity, "验证码发送失败！", null);
                // For example, an IOException produces the title text 发送失败 *（java.io.IOException:
                // ...), which leads with the fixed failure wording.
                String msg4 = "发送失败" + " *（" + ((Exception) this.payload).toString() + ")";
                deleteActivity.verifyPage.titleText.setText(msg4);
                return;
            }
            case 5: {
                ModifyUserNameActivity activity5 = (ModifyUserNameActivity) this.target;
                String message5 = (String) this.payload;
                int defVal5 = ModifyUserNameActivity.DEFAULT_MODE;
                DialogUtils.showAlert(activity5, "修改失败", message5);
                return;
            }
            case 6: {
                ResetPasswordActivity activity6 = ((ResetPasswordMmsCodeCallback) this.target).activity;
                int defVal6 = ResetPasswordActivity.DEFAULT_MODE;
                DialogUtils.showAlert(activity6, "验证码发送失败！", null);
                String msg6 = "发送失败" + " *（" + ((Exception) this.payload).toString() + ")";
                activity6.sendCodeView.titleText.setText(msg6);
                return;
            }
            case 7: {
                ResetPasswordActivity activity7 = ((ResetPasswordUserInfoCallback) this.target).activity;
                String msg7 = ((Exception) this.payload).toString();
                int defVal7 = ResetPasswordActivity.DEFAULT_MODE;
                DialogUtils.showAlert(activity7, "修改密码失败", msg7);
                return;
            }
            case 8: {
                UserInfoActivity activity8 = (UserInfoActivity) this.target;
                String message8 = (String) this.payload;
                int defVal8 = UserInfoActivity.defaultCode;
                DialogUtils.showAlert(activity8, "获取购买信息失败，请稍后重试", message8);
                return;
            }
            // Kind 9 asks the DragSettler for the behavior whether to keep settling. While it says
            // yes, this same runnable is reposted for the next animation frame. A null settler or
            // a finished settle ends the loop.
            case 9: {
                DragSettler barDelegate = DragSettler.of((SwipeDismissBehavior) this.target);
                if (barDelegate != null && barDelegate.continueSettling()) {
                    View barView = (View) this.payload;
                    WeakHashMap map = ViewHelper.viewMap;
                    barView.postOnAnimation(this);
                }
                return;
            }
            // Kind 10 stores target as the current activity of the RecreationCallbacks held in
            // payload.
            case 10: {
                Object lifecycleCallbacks = this.payload;
                ((RecreationCallbacks) lifecycleCallbacks).currentActivity = this.target;
                return;
            }
            // Kind 11 detaches the RecreationCallbacks (target) from the Application (payload), so
            // they stop receiving lifecycle events.
            case 11:
                ((Application) this.payload).unregisterActivityLifecycleCallbacks((RecreationCallbacks) this.target);
                return;
            // Kind 12 stops an activity through reflection on the activity thread object in
            // payload. It prefers the three-argument stop method that takes a reason string and
            // falls back to the two-argument one when that method was not found.
            case 12: {
                Object activityToken = this.target;
                Object activityThread = this.payload;
                try {
                    Method method = Recreator.stopWithReasonMethod;
                    if (method != null) {
                        method.invoke(activityThread, activityToken, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        Recreator.stopMethod.invoke(activityThread, activityToken, Boolean.FALSE);
                    }
                    return;
                } catch (RuntimeException e) {
                    // A subclass of RuntimeException is dropped silently. A plain RuntimeException
                    // is rethrown only when its message starts with "Unable to stop"; any other is
                    // dropped.
                    if (e.getClass() != RuntimeException.class) {
                        return;
                    }
                    if (e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                    return;
                } catch (Throwable e) {
                    // Other throwables, including exceptions raised by reflection, are logged and
                    // not passed on.
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
                    return;
                }
            }
            // Kind 13 sends payload through the DataReportService held in handler.secondary and
            // stores the result in the static MultiActionHandler.reportResult, where the last run
            // overwrites earlier ones.
            case 13: {
                MultiActionHandler handler = (MultiActionHandler) this.target;
                try {
                    MultiActionHandler.reportResult = ((DataReportService) handler.secondary).reportData((DataReportRequest) this.payload);
                    return;
                } catch (Throwable e) {
                    // On failure, the stored result is marked unsuccessful, and its resultCode
                    // carries a fixed prefix followed by the full stack trace.
                    DataReportResult res = new DataReportResult();
                    MultiActionHandler.reportResult = res;
                    res.success = false;
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    res.resultCode = "static data rpc upload error, " + sw.toString();

                    StringWriter finalSw = new StringWriter();
                    e.printStackTrace(new PrintWriter(finalSw));
                    finalSw.toString();
                    return;
                }
            }
            case 14: {
                // A duration of 0 is Toast.LENGTH_SHORT. Kinds 16, 17, 24 and the default branch
                // use it as well.
                Toast toast = Toast.makeText((SpleeterResultActivity) this.target, (String) this.payload, 0);
                toast.show();
                return;
            }
            case 15: {
                ExportDelegate delegate = (ExportDelegate) this.target;
                Activity act = delegate.getActivity();
                // The dialog is updated only while the delegate is still attached to an activity;
                // otherwise the update is dropped.
                if (act != null) {
                    ((DialogUpdater) this.payload).updateDialog(act);
                    return;
                }
                return;
            }
            case 16:
                // Uses the delegate's application context, so the toast can still show after the
                // delegate's activity has gone.
                Toast.makeText(((ExportDelegate) this.target).appContext, (String) this.payload, 0).show();
                return;
            // Kind 17 keeps the message in target and the session in payload. The session is
            // released whether or not an activity was there to show the toast.
            case 17: {
                ShareSession session = (ShareSession) this.payload;
                Activity context = session.getActivity();
                if (context != null) {
                    Toast.makeText(context, (String) this.target, 0).show();
                }
                session.release();
                return;
            }
            // Kind 18 handles a connection result for the client handler found in the ApiManager's
            // clients map under the ApiKey held in callback.items. If no handler is registered,
            // nothing happens.
            case 18: {
                ConnectionStatus result = (ConnectionStatus) this.payload;
                ChoiceDialogBuilder callback = (ChoiceDialogBuilder) this.target;
                com.google.android.gms.common.internal.a_2 client = (com.google.android.gms.common.internal.a_2) callback.context;
                ClientHandler clientHandler = (ClientHandler) ((ApiManager) callback.host).clients.get((ApiKey) callback.items);
                if (clientHandler != null) {
                    // Error code 0 sets cancelVisible and then branches on client.l(). Any other
                    // code is passed unchanged to the handler's onConnectionFailed.
                    if (result.errorCode == 0) {
                        callback.cancelVisible = true;
                        // When l() is true, f is called only if an AccountAccessor is stored in
                        // title, together with the set stored in detail.
                        if (client.l()) {
                            if (callback.cancelVisible) {
                                AccountAccessor resolvedCallback = (AccountAccessor) callback.title;
                                if (resolvedCallback != null) {
                                    client.f(resolvedCallback, (Set) callback.detail);
                                }
                            }
                        } else {
                            try {
                                // Otherwise f is called with no accessor and with either client.w
                                // or an empty set, depending on l().
                                client.f(null, client.l() ? client.w : Collections.EMPTY_SET);
                            } catch (SecurityException e) {
                                // A SecurityException is logged, passed to client.b, and reported
                                // to the handler as a new ConnectionStatus with code 10.
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                                client.b("Failed to get service from broker.");
                                clientHandler.onConnectionFailed(new ConnectionStatus(10, null, null), null);
                            }
                        }
                    } else {
                        clientHandler.onConnectionFailed(result, null);
                    }
                }
                return;
            }
            case 19: {
                BelvaTecActivity editActivity = (BelvaTecActivity) this.target;
                int audioIndex = ((RMAudioIndexInfo) this.payload).nTrkIdx;
                int flag = BelvaTecActivity.sharedState;
                // Kind 19 opens the single-track editor for the track index carried by the
                // RMAudioIndexInfo in payload.
                editActivity.openSingleTrackEditor(audioIndex, -1, true);
                return;
            }
            case 20: {
                FontRequestHolder holder = (FontRequestHolder) this.payload;
                Typeface typeface = (Typeface) this.target;
                Object listenerObj = holder.callback;
                FontCallback listener = (FontCallback) listenerObj;
                // Kind 20 hands the typeface to the holder's callback if one is set; a null
                // callback drops the result.
                if (listener != null) {
                    listener.deliver(typeface);
                }
                return;
            }
            // Kind 21 is a generic bridge: the Consumer in payload receives target.
            case 21:
                ((java.util.function.Consumer) this.payload).accept(this.target);
                return;
            case 22: {
                Context context2 = (Context) this.target;
                String jsonPath = (String) this.payload;
                // Kind 22 runs its checks only when jsonPath is empty or passes
                // ClipInsertHelper.isValid.
                if (TextUtils.isEmpty(jsonPath) || ClipInsertHelper.isValid(context2, jsonPath)) {
                    // Makes at most four attempts. Each attempt reads one value, and the case
                    // returns early as soon as that value is empty or fails isValid.
                    for (int attempt = 0; attempt < 4; attempt++) {
                        String value = null;
                        // The key map is loaded while holding the TimeFormatter class lock, so
                        // this load is serialized with any other code that locks that class.
                        synchronized (TimeFormatter.class) {
                            if (context2 != null) {
                                KeyMapResult keyMapResult = TimeFormatter.load(context2);
                                if (!keyMapResult.entries.isEmpty()) {
                                    try {
                                        // Takes the value of whichever entry the map's iterator
                                        // returns first. An exception here is reported and treated
                                        // as no value, which ends the case.
                                        value = (String) ((Map.Entry) keyMapResult.entries.entrySet().iterator().next())
                                                .getValue();
                                    } catch (Throwable e) {
                                        ErrorReporter.report(e);
                                        value = null;
                                    }
                                }
                            }
                        }

                        if (TextUtils.isEmpty(value)) {
                            return;
                        }

                        if (!ClipInsertHelper.isValid(context2, value)) {
                            return;
                        }
                    }
                }
                return;
            }
            // Kind 23 feeds stream audio through the RMVocalRemove in payload and writes the
            // result both to a WAV file at state.outputName and to the RMEny engine. The
            // EffectResultRunnable with kind 1 carries state.basePath, the reverse of the roles
            // these two fields play in kinds 26 and 27.
            case 23: {
                long totalFrames = 0L;
                TaskState state = (TaskState) this.target;
                RMEny engine = new RMEny(state.outputName, 2);
                state.engine = engine;

                if (state.engine == null) {
                    TaskProgressCallback dialog = (TaskProgressCallback) state.dialog;
                    ClipProcessDelegate owner = dialog.owner;
                    owner.clearStream();
                    ClipProcessDelegate.postToActivity(owner, new EffectResultRunnable(1, dialog, state.basePath, false));
                    return;
                }

                RMEny enyEngineInit = state.engine;
                enyEngineInit.open();

                AudioConfig config = new AudioConfig();
                config.sampleRate = 44100;
                config.channels = 2;
                config.bitrate = 256000;

                AudioEncoder enc = new AudioEncoder(state.outputName, config, AudioFormat.WAV);
                state.writer = enc;

                // If the WAV writer cannot start, the failure result is posted first and the
                // engine opened above is closed afterwards.
                if (!state.writer.start()) {
                    TaskProgressCallback dialog = (TaskProgressCallback) state.dialog;
                    ClipProcessDelegate owner = dialog.owner;
                    owner.clearStream();
                    ClipProcessDelegate.postToActivity(owner, new EffectResultRunnable(1, dialog, state.basePath, false));
                    state.engine.close();
                    return;
                }

                // 40960 bytes hold 10240 frames, more than any single read below requests.
                byte[] buffer = new byte[40960];

                while (true) {
                    if (totalFrames >= state.duration || state.stopped) {
                        break;
                    }

                    ClipProcessDelegate delegate = ((TaskProgressCallback) state.dialog).owner;
                    RMStreamManager streamManager = delegate.streamManager;
                    int bytesRead;

                    // A cancelled delegate, a missing stream manager or a finished stream all
                    // produce -1, which sets stopped. The output is therefore kept only if
                    // duration frames were reached before the stream reported that it had
                    // finished.
                    if (!delegate.cancelled && streamManager != null && !streamManager.isFinished()) {
                        // With fewer than 1024 frames buffered, the loop waits 1 ms instead of
                        // taking a short read.
                        if (streamManager.availableFrames() < 1024) {
                            bytesRead = 0;
                        } else {
                            bytesRead = delegate.readStreamData(buffer, 4096);
                        }
                    } else {
                        bytesRead = -1;
                    }

                    if (bytesRead < 0) {
                        state.stopped = true;
                        break;
                    }

                    // An interrupt during this wait is ignored; the loop only ends through
                    // duration, stopped or the -1 path above.
                    if (bytesRead == 0) {
                        try {
                            Thread.sleep(1L);
                        } catch (InterruptedException ignored) {
                        }
                        continue;
                    }

                    ((RMVocalRemove) this.payload).process(buffer, bytesRead);

                    if (state.writer != null) {
                        state.writer.write(0, buffer, bytesRead);
                    }
                    if (state.engine != null) {
                        state.engine.appendPCM(buffer, 0, bytesRead, 2);
                    }
                    // 4 bytes per frame, so a 4096-byte read adds 1024 frames to the count.
                    totalFrames += (long) (bytesRead / 4);

                    float progress = ((float) totalFrames) / state.duration;
                    TaskProgressCallback progressDlg = (TaskProgressCallback) state.dialog;
                    ClipProcessDelegate delegate2 = progressDlg.owner;
                    // The same throttle as in kind 26: the dialog is redrawn only when progress
                    // moves by more than 0.001, and only while the owner has an activity and a
                    // dialog.
                    if (Math.abs(progress - progressDlg.lastProgress) > 0.001) {
                        progressDlg.lastProgress = progress;
                        float percent = progress * 100.0f;
                        if (delegate2.getActivity() != null) {
                            ProgressDialog2 progressDialog = delegate2.progressDialog;
                            if (progressDialog != null) {
                                progressDialog.updateProgress(percent);
                            }
                        }
                    }
                }

                RMEny finishedEngine = state.engine;
                // On a stop, the engine is closed if it is still open, the waveform sidecar at
                // outputName plus ".wfm" is deleted, the writer is closed, and then the WAV file
                // itself is deleted.
                if (state.stopped) {
                    if (finishedEngine != null && finishedEngine.isOpen()) {
                        state.engine.close();
                        state.engine = null;
                    }

                    String wfmPath = TextHelper.append(new StringBuilder(), state.outputName, ".wfm");
                    File wfmFile = new File(wfmPath);

                    if (wfmFile.exists()) {
                        wfmFile.delete();
                    }

                    if (state.writer != null) {
                        state.writer.close();
                        state.writer = null;
                    }

                    File outputFile = new File(state.outputName);
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                } else {
                    // On success, closing the engine and the writer finalizes both files before
                    // the result is posted.
                    finishedEngine.close();
                    state.writer.close();
                }

                TaskProgressCallback resultDlg = (TaskProgressCallback) state.dialog;
                boolean success = !state.stopped;
                ClipProcessDelegate resultOwner = resultDlg.owner;
                resultOwner.clearStream();
                ClipProcessDelegate.postToActivity(resultOwner, new EffectResultRunnable(1, resultDlg, state.basePath, success));
                return;
            }
            case 24:
                Toast.makeText((ClipSingleEditActivity) this.target, (String) this.payload, 0).show();
                return;
            case 25:
                runExportWorker();
                return;
            case 26:
                encodeFlacDirect();
                return;
            case 27:
                encodeFlacViaPcm();
                return;
            // Kind 28 handles a failed download. The listener, if present, cleans up the UI and
            // the partial file. After that, the task's listeners are always cleared and the task
            // is removed from the shared TypedHolder map, so that map no longer holds it.
            case 28: {
                DownloadTask downloadTask28 = (DownloadTask) this.target;
                DownloadErrorListener callback28 = downloadTask28.errorListener;
                if (callback28 != null) {
                    Object error28 = this.payload;
                    ImportAudioActivity activity28 = (ImportAudioActivity) callback28.activity;
                    activity28.dismissDownloadDialog((ProgressDialog2) callback28.progressDialog);
                    // The partial download is deleted before any alert, so it is removed even when
                    // no alert is shown.
                    ImportAudioActivity.deleteDownloadFile(activity28, (String) callback28.sourcePath, (String) callback28.targetPath);
                    Log.e("Download failed", error28.toString());
                    // An alert is shown, and downloadId reset, only when the listener's requestId
                    // equals the activity's current teardownCounter and the activity is alive.
                    // Otherwise the cleanup above still runs without telling the user.
                    if (callback28.requestId == activity28.teardownCounter && activity28.isAlive()) {
                        activity28.downloadId = 0;
                        DialogUtils.showAlert(activity28, activity28.getString(R.string.downloading_audio_failed), null);
                    }
                }
                downloadTask28.completeListener = null;
                downloadTask28.errorListener = null;
                downloadTask28.zipContext = null;
                // Entries are keyed by the boxed task id, so this removes only this task's entry.
                TypedHolder holder28 = TypedHolder.getInstance();
                ((ConcurrentHashMap) holder28.data).remove(Integer.valueOf(downloadTask28.id));
                return;
            }
            // Any kind not listed above, including negative values, is treated as a toast on an
            // STEditActivity with a String message.
            default:
                Toast.makeText((STEditActivity) this.target, (String) this.payload, 0).show();
                return;
        }
    }
}
