/*
 * Packs many small deferred jobs into one Runnable. The constructor stores an integer kind and a
 * target, and run() switches on kind, casts the target to the type that case expects, and acts on
 * it. Several kinds (3, 6, 7 and 19) re-post this same instance on a handler or view, which turns
 * them into periodic loops. Kinds 8, 9 and 10 are blocking audio jobs. Each pulls 16-bit stereo
 * PCM from a delegate in reads of up to 8192 bytes, writes it through native engines and encoders,
 * and reports progress. Each then hands a success flag back to its owning task. The kind must
 * match the target's runtime type, or the cast throws ClassCastException.
 */
package app.task2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.helper.widget.Carousel;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.state.StateHolder;

import app.audio.AudioConfig;
import app.audio.AudioEncoder;
import app.audio.AudioFormat;
import app.audio.processing.ClipProcessDelegate;
import app.audio.processing.ClipTask;
import app.audio.processing.EffectResultRunnable;
import app.audio.processing.SeparateSaveTask;
import app.audio.processing.TaskProgressCallback;
import app.audio.processing.TempAudioFiles;
import app.bravinix.EventDispatcher;
import app.bravinix.ShortPair;
import app.bravinix.ViewState;
import app.melmeno.WaveCache;
import app.compat.ContentHolder;
import app.list.MediaListAdapter;
import app.storage.StorageSpaceManager;
import app.widget.TouchTarget;
import recorder.service.RecordPipeline;

import app.clipzip.ClipZipContext;
import app.logging.ErrorLogger;
import app.ref.CleanupRef;
import app.viewtags.ViewTagStore;
import app.identifier.IdStatistics;
import app.flags.FlagHolder;
import app.flags.FlagListener;
import app.flags.ProgressHolder;
import app.flags.RefreshTarget;
import app.recycler.AnimationController;
import app.scroll.FlingController;
import app.scroll.FlingState;

import com.alipay.sdk.app.PayResultActivity;
import com.midatia.core.RMAudioLib.RMMuteRemover;
import com.midatia.core.RMEny;
import com.midatia.core.ffmpeg.RMFFLoundNorm;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;
import com.midatia.ezaudiocut_mt_android.ui.common.AppBootstrap;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActivityNavigator;
import com.midatia.newstudio_code.clips.NewClipListFragment;

import java.lang.ref.ReferenceQueue;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Holds no state beyond its two final fields, so one instance can be posted again and again and
 * each run() takes the same branch.
 */
public final class TaskRunner implements Runnable {

    /**
     * Object that the chosen case casts and works on; the type it must have depends on kind.
     */
    public final Object target;

    /**
     * Selects the branch of run(). Values 0 to 20 have their own cases; any other value treats
     * target as an Activity and finishes it.
     */
    public final int kind;

    /**
     * Pairs a kind with its target without checking that they match, so a mismatch only shows up
     * as a cast failure when run() executes.
     */
    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind to 1 and uses the state holder as the target; the host argument is not stored.
     */
    public TaskRunner(TaskHost host, StateHolder state) {
        kind = 1;
        this.target = state;
    }

    @Override
    public final void run() {
        // Starts true and is cleared only in cases 8, 9 and 10, when their audio job was
        // cancelled, stopped or failed, just before the outcome is reported.
        boolean success = true;
        switch (kind) {
            case 0: {
                // The target is a holder whose inner target is the connection. Its client is told
                // to disconnect, with a reason text built from the client's own class name.
                ClientConnection connection = (ClientConnection) ((ContentHolder) target).target;
                com.google.android.gms.common.internal.a_2 client = connection.client;
                client.b((client.getClass().getName().concat(" disconnecting because it was signed out.")));
                return;
            }case 1:
                throw null;
            // Forces a full visual refresh of the clip grid. This is skipped once the fragment is
            // detached, or while its list or layout manager does not exist yet.
            case 2: {
                NewClipListFragment newClipListFragment = (((NewClipListFragment) target));
                if(newClipListFragment.detached)
                    return;
                
                if (newClipListFragment.recyclerView == null || newClipListFragment.gridLayoutManager == null)
                    return;
                
                int i = 0;
                // Marks every attached child as needing layout, so the next layout pass measures
                // each one again instead of reusing its cached size.
                for(; i < newClipListFragment.recyclerView.getChildCount(); i = i + 1) {
                    newClipListFragment.recyclerView.getChildAt(i).forceLayout();
                }

                if(newClipListFragment.clipAdapter != null && newClipListFragment.clipAdapter.getItemCount() > 0) {
                    MediaListAdapter adapter = newClipListFragment.clipAdapter;
                    // Rebinds every item with the refresh payload, letting payload-aware holders
                    // update their views in place.
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount(), NewClipListFragment.REFRESH_LOCK);
                }

                // Span sizes may change with the refresh, so cached span indices are dropped
                // before the next layout.
                newClipListFragment.gridLayoutManager.getSpanSizeLookup().invalidateSpanIndexCache();
                // Invalidates the item decorations of the list
                RecyclerView recyclerView = newClipListFragment.recyclerView;
                if(recyclerView.getItemDecorationCount() != 0) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Throws IllegalStateException if a layout or scroll is in progress, so this
                    // case must not run from inside a layout pass.
                    if (layoutManager != null)
                        layoutManager.assertNotInLayoutOrScroll("Cannot invalidate item decorations during a scroll or layout");

                    recyclerView.invalidateItemDecorations();
                    recyclerView.requestLayout();
                }

                // Layout and redraw are requested even when the list has no decorations, so the
                // forced child layouts take effect.
                newClipListFragment.recyclerView.requestLayout();
                newClipListFragment.recyclerView.invalidate();
                return;
            }case 3: {
                StorageSpaceManager storageSpaceManager = ((StorageSpaceManager) target);
                // Refreshes the storage figures and re-posts itself every 60000 ms (one minute)
                // for as long as notified stays set; clearing the flag ends the loop after the
                // current run.
                if(storageSpaceManager.notified) {
                    storageSpaceManager.refresh(true, null);
                    storageSpaceManager.mainHandler.postDelayed(this, 60000);
                }
                return;
            }case 4: {
                PayResultActivity payResultActivity = ((PayResultActivity) target);
                payResultActivity.finish();
                return;
            }case 5: {
                // Runs as a dedicated cleanup loop that occupies its thread. The resource field
                // must hold a ReferenceQueue of CleanupRef entries, and each entry is passed to
                // onReferenceCleared as it is dequeued.
                ClipZipContext clipZipContext = ((ClipZipContext) target);
                // Handles every reference enqueued after its referent was collected
                while (true) {
                    try {
                        // remove() blocks until a reference is enqueued. The loop keeps its
                        // thread until that thread is interrupted. An interrupt restores the
                        // flag and ends the loop.
                        clipZipContext.onReferenceCleared(((CleanupRef) ((ReferenceQueue) clipZipContext.resource).remove()));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }case 6: {
                EventDispatcher eventDispatcher = ((EventDispatcher) target);
                // Each tick dispatches one left/right level pair, then re-posts after frameDelay
                // ms while pending is true. An empty queue sends 0 and 0, so listeners receive
                // silence rather than a stale level.
                if(eventDispatcher.pending) {
                    ShortPair shortPair = ((ShortPair) eventDispatcher.queue.poll());
                    RecordPipeline recordPipeline = eventDispatcher.callback;
                    if (shortPair == null)
                        recordPipeline.dispatchLevels(((short) 0), ((short) 0));
                    else
                        recordPipeline.dispatchLevels(shortPair.leftValue, shortPair.rightValue);

                    eventDispatcher.handler.postDelayed(this, eventDispatcher.frameDelay);
                }
                return;
            }case 7: {
                TimeLineView timeLineView = ((TimeLineView) target);
                ViewState viewState = timeLineView.viewState;
                // Ticks every 35 ms only while animating, playing and a listener is set; once any
                // of these is false, no further run is posted.
                if(timeLineView.animating) {
                    if(viewState.playing) {
                        if(timeLineView.listener != null) {
                            if(viewState.looping)
                                viewState.index = viewState.index + 1;
                            
                            // Caps index at 30. For example, index 30 while looping becomes 31 and
                            // is clamped back to 30; index 12 becomes 13 and stays.
                            int clamped = 30;
                            int index = viewState.index;
                            if (index < clamped)
                                clamped = index;
                            
                            viewState.index = clamped;
                            // The listener receives rightGain, not the index just updated.
                            timeLineView.listener.onScrollMove(timeLineView, viewState.rightGain);
                            timeLineView.postDelayed(this, ((long)35));
                        }
                    }
                }
                return;
            }case 8: {
                // Splits a stereo stream into two files, one holding the left channel and one the
                // right, each still written as two-channel audio. Both engines and both encoders
                // must report ready before reading starts; any failure deletes the files and
                // reports null paths with false.
                WaveCache waveCache = ((WaveCache) target);
                waveCache.primaryEngine = new RMEny(waveCache.primaryPath, 2);
                waveCache.secondaryEngine = new RMEny(waveCache.secondaryPath, 2);
                // Both engines must pass isOpen(), or control falls through to the cleanup at the
                // end of this case.
                if(waveCache.primaryEngine.isOpen()) {
                    if(waveCache.secondaryEngine.isOpen()) {
                        waveCache.primaryEngine.open();
                        waveCache.secondaryEngine.open();
                        // Encoder settings are 44100 Hz, two channels and 256000 bit/s. Output is
                        // AAC, written at the same paths the engines use.
                        AudioConfig audioConfig = new AudioConfig();
                        audioConfig.sampleRate = 44100;
                        audioConfig.channels = 2;
                        audioConfig.bitrate = 256000;
                        waveCache.primaryCache = new AudioEncoder(waveCache.primaryPath, audioConfig, AudioFormat.AAC);
                        waveCache.secondaryCache = new AudioEncoder(waveCache.secondaryPath, audioConfig, AudioFormat.AAC);
                        if(waveCache.primaryCache.start()) {
                            if(waveCache.secondaryCache.start()) {
                                // Buffers hold 81920 bytes, but each read asks for a tenth of
                                // that, 8192 bytes or 2048 stereo frames. Each split buffer
                                // receives only as many bytes as were read, rounded down to whole
                                // frames, so it never overflows.
                                int inputStereoChunk = 81920;
                                byte[] audioData = new byte[inputStereoChunk];
                                ByteBuffer leftBuffer = ByteBuffer.allocate(inputStereoChunk);
                                ByteBuffer rightBuffer = ByteBuffer.allocate(inputStereoChunk);
                                long framesDone = 0;
                                while (true) {
                                    // startTime serves as the total frame count. Reading stops
                                    // when framesDone reaches it, when cancellation is seen, or
                                    // when the source returns a negative count.
                                    if(framesDone < waveCache.startTime) {
                                        if(waveCache.cancelled)
                                            break;

                                        int bytesRead = waveCache.saveTask.controller.readStreamData(audioData, inputStereoChunk / 10);
                                        // A negative read marks the job cancelled, so a source
                                        // that ends early leads to the files being deleted and a
                                        // false result.
                                        if(bytesRead < 0) {
                                            waveCache.cancelled = true;
                                            break;
                                        }

                                        // Each frame is four bytes, two 16-bit samples. A trailing
                                        // partial frame in a read is ignored, and a read with no
                                        // whole frame just reads again.
                                        int frameCount = bytesRead / 4;
                                        if(frameCount <= 0)
                                            continue;
                                        
                                        ((Buffer) leftBuffer).clear();
                                        ((Buffer) rightBuffer).clear();
                                        // Splits each 16-bit stereo frame into a left-only and a right-only stereo frame
                                        int frame = 0;
                                        // Example: frame bytes L0 L1 R0 R1 give leftBuffer L0 L1
                                        // L0 L1 and rightBuffer R0 R1 R0 R1, so each output plays
                                        // one source channel on both sides.
                                        while (frame < frameCount) {
                                            int base = frame * 4;
                                            leftBuffer.put(audioData[base]);
                                            int leftHigh = base + 1;
                                            leftBuffer.put(audioData[leftHigh]);
                                            leftBuffer.put(audioData[base]);
                                            leftBuffer.put(audioData[leftHigh]);
                                            int rightLow = base + 2;
                                            rightBuffer.put(audioData[rightLow]);
                                            int rightHigh = base + 3;
                                            rightBuffer.put(audioData[rightHigh]);
                                            rightBuffer.put(audioData[rightLow]);
                                            rightBuffer.put(audioData[rightHigh]);
                                            ++frame;
                                        }

                                        // Both engines and both encoders get the same byte count,
                                        // frameCount*4; arrayOffset() is 0 for buffers made by
                                        // allocate().
                                        waveCache.primaryEngine.appendPCM(leftBuffer.array(), leftBuffer.arrayOffset(), frameCount * 4, 2);
                                        waveCache.secondaryEngine.appendPCM(rightBuffer.array(), rightBuffer.arrayOffset(), frameCount * 4, 2);
                                        waveCache.primaryCache.write(leftBuffer.arrayOffset(), leftBuffer.array(), frameCount * 4);
                                        waveCache.secondaryCache.write(rightBuffer.arrayOffset(), rightBuffer.array(), frameCount * 4);
                                        framesDone += ((long)frameCount);
                                        // endTime mirrors the number of frames written so far.
                                        waveCache.endTime = framesDone;
                                        // Example: 2048 frames done out of a startTime of 204800
                                        // gives progress 0.01, shown as 1%.
                                        float progress = (float) framesDone / waveCache.startTime;
                                        SeparateSaveTask saveTask = waveCache.saveTask;
                                        ClipProcessDelegate controller = saveTask.controller;
                                        // Updates only when progress moved by more than 0.001
                                        // (0.1%), which limits dialog updates; the dialog is
                                        // touched only while the delegate still has an activity.
                                        if(Math.abs(progress - saveTask.progress) > 0.001) {
                                            saveTask.progress = progress;
                                            float percent = progress * 100f;
                                            if(controller.getActivity() != null && controller.progressDialog != null)
                                                controller.progressDialog.updateProgress(percent);
                                        }
                                    }
                                    else {
                                        break;
                                    }
                                }

                                // A cancelled job discards its partial files. A finished job
                                // closes its engines and encoders, so both outputs are complete
                                // before their paths are reported.
                                if(waveCache.cancelled) {
                                    waveCache.deleteFiles();
                                }
                                else {
                                    waveCache.primaryEngine.close();
                                    waveCache.secondaryEngine.close();
                                    waveCache.primaryCache.close();
                                    waveCache.secondaryCache.close();
                                }

                                SeparateSaveTask resultTask = waveCache.saveTask;
                                if(waveCache.cancelled)
                                    success = false;
                                
                                // Both paths are passed even after cancellation, together with
                                // success false.
                                resultTask.saveSeparated(waveCache.primaryPath, waveCache.secondaryPath, success);
                            }
                            else {
                                // Second encoder failed to start.
                                waveCache.deleteFiles();
                                waveCache.saveTask.saveSeparated(null, null, false);
                            }

                            return;
                        }

                        // First encoder failed to start.
                        waveCache.deleteFiles();
                        waveCache.saveTask.saveSeparated(null, null, false);
                        return;
                    }
                }

                // An engine failed the isOpen() check.
                waveCache.deleteFiles();
                waveCache.saveTask.saveSeparated(null, null, false);
                return;
            }case 9: {
                // Normalizes the loudness of the streamed clip into a new FLAC file. Its name is a
                // fixed prefix, a random UUID and the FLAC extension, placed under sourcePath. The
                // outcome is posted to the activity as an EffectResultRunnable of kind 6, carrying
                // that label and a success flag.
                ClipTask clipTask = ((ClipTask) target);
                clipTask.label = "LoundNorm_" + UUID.randomUUID().toString() + "." + AudioConfig.extension(AudioFormat.FLAC);
                // basePath is a plain string concatenation, so any separator between directory and
                // name must already end sourcePath.
                clipTask.basePath = clipTask.sourcePath + clipTask.label;
                clipTask.engine = new RMEny(clipTask.basePath, 2);
                RMEny rmEny = clipTask.engine;
                if(rmEny == null) {
                    // Releases the task's resources, clears the delegate's stream, then posts a
                    // failure result with the label.
                    ClipTask.releaseResources(clipTask);
                    TaskProgressCallback taskProgressCallback = clipTask.callback;
                    String label = clipTask.label;
                    ClipProcessDelegate delegate = taskProgressCallback.owner;
                    delegate.clearStream();
                    ClipProcessDelegate.postToActivity(delegate, new EffectResultRunnable(6, taskProgressCallback, label, false));
                }
                else {
                    rmEny.open();
                    AudioConfig audioConfig = new AudioConfig();
                    audioConfig.sampleRate = 44100;
                    audioConfig.channels = 2;
                    audioConfig.bitrate = 256000;
                    // Writer settings are 44100 Hz, two channels and 256000 bit/s; the FLAC writer
                    // and the engine share basePath.
                    clipTask.waveformWriter = new AudioEncoder(clipTask.basePath, audioConfig, AudioFormat.FLAC);
                    if(clipTask.waveformWriter.start()) {
                        int inputStereoChunk = 81920;
                        byte[] audioData = new byte[inputStereoChunk];
                        // Built from the task's minLevel, step and maxLevel. It is closed after
                        // the loop on both the stopped and the completed path.
                        RMFFLoundNorm loudnessNormalizer = new RMFFLoundNorm(clipTask.minLevel, clipTask.step, clipTask.maxLevel);
                        int framesDone = 0;
                        while (true) {
                            if (framesDone < clipTask.startTime) {
                                if(clipTask.stopped)
                                    break;

                                // Reads up to 8192 bytes; a negative count stops the job, which
                                // then reports failure.
                                int bytesRead = clipTask.callback.owner.readStreamData(audioData, inputStereoChunk / 10);
                                if(bytesRead < 0) {
                                    clipTask.stopped = true;
                                    break;
                                }

                                if(bytesRead <= 0)
                                    continue;

                                loudnessNormalizer.feed(audioData, bytesRead);
                                // framesDone counts input frames of 4 bytes each, not normalized
                                // output, so progress follows how much of the source has been
                                // consumed.
                                framesDone += bytesRead / 4;
                                while (true) {
                                    // Drains ready output into the same audioData array the input
                                    // came from, at most bytesRead bytes per call. The inner loop
                                    // ends when drain returns 0 or less.
                                    int drained = loudnessNormalizer.drain(audioData, bytesRead);
                                    if(drained <= 0)
                                        break;

                                    RMEny currentEngine = clipTask.engine;
                                    if(currentEngine != null)
                                        currentEngine.appendPCM(audioData, 0, drained, 2);

                                    clipTask.waveformWriter.write(0, audioData, drained);
                                    // Example: 51200 frames done out of a startTime of 512000
                                    // gives 0.1, shown as 10%. An update needs a change above
                                    // 0.001 and a dialog that is showing.
                                    float progress = (float) framesDone / clipTask.startTime;
                                    TaskProgressCallback callback = clipTask.callback;
                                    ClipProcessDelegate owner = callback.owner;
                                    if(Math.abs(progress - callback.lastProgress) > 0.001) {
                                        callback.lastProgress = progress;
                                        float percent = progress * 100f;
                                        if(owner.getActivity() != null && owner.progressDialog != null && owner.progressDialog.isShowing())
                                            owner.progressDialog.updateProgress(percent);
                                    }
                                }
                            }
                            else {
                                break;
                            }
                        }

                        // A stopped job releases everything. A finished one closes its engine and
                        // writer, so the file is complete before the result is posted.
                        if(clipTask.stopped) {
                            ClipTask.releaseResources(clipTask);
                        }
                        else {
                            RMEny engine = clipTask.engine;
                            if(engine != null)
                                engine.close();
                            
                            clipTask.waveformWriter.close();
                        }

                        loudnessNormalizer.close();
                        TaskProgressCallback taskProgressCallback = clipTask.callback;
                        if(clipTask.stopped)
                            success = false;
                        
                        String label = clipTask.label;
                        ClipProcessDelegate delegate = taskProgressCallback.owner;
                        delegate.clearStream();
                        // The delegate's stream is cleared before the outcome is posted back on
                        // the activity.
                        ClipProcessDelegate.postToActivity(delegate, new EffectResultRunnable(6, taskProgressCallback, label, success));
                        return;
                    }

                    // Writer failed to start: release resources and post failure with the same
                    // label.
                    ClipTask.releaseResources(clipTask);
                    TaskProgressCallback taskProgressCallback = clipTask.callback;
                    String label = clipTask.label;
                    ClipProcessDelegate delegate = taskProgressCallback.owner;
                    delegate.clearStream();
                    ClipProcessDelegate.postToActivity(delegate, new EffectResultRunnable(6, taskProgressCallback, label, false));
                }
                return;
            }case 10: {
                int inputStereoChunk = 81920;
                byte[] audioData = new byte[inputStereoChunk];
                // Removes silent stretches from the streamed audio into a FLAC file at
                // task.filePath, with offset and length passed as the remover's two setup values.
                // The context holding encoder, engine and remover is stored on task.stream before
                // reading, so commitAppend and flush act on it.
                TempAudioFiles task = ((TempAudioFiles) target);
                String outputPath = task.filePath;
                AudioFormat format = AudioFormat.FLAC;
                long muteThreshold = task.offset;
                long muteDuration = task.length;
                ClipZipContext stream = new ClipZipContext();
                stream.buffer = new byte[8192];
                // Arguments are 44100 Hz, 1411200 bit/s and two channels; 1411200 equals 44100 × 2
                // channels × 16 bits.
                AudioConfig audioConfig = new AudioConfig(44100, 1411200, 2);
                stream.encoder = new AudioEncoder(outputPath, audioConfig, format);
                RMEny engine = new RMEny(outputPath, 2);
                stream.resource = engine;
                engine.open();
                RMMuteRemover muteRemover = new RMMuteRemover();
                stream.muteRemover = muteRemover;
                // Appends below treat a zero handle as failure rather than calling into the
                // remover.
                muteRemover.handle = RMMuteRemover.open(muteThreshold, muteDuration, 2);
                task.stream = stream;

                int framesDone = 0;
                int errorCode;
                boolean successFlag;
                while (true) {
                    // Reading continues while frames remain and the task is not stopped. A
                    // negative read sets stopped, and every exit through this test sets errorCode
                    // 0.
                    if (framesDone < task.startTime && !task.stopped) {
                        int bytesRead = task.task.owner.readStreamData(audioData, inputStereoChunk / 10);
                        if (bytesRead >= 0) {
                            int frameCount = bytesRead / 4;
                            if (frameCount > 0) {
                                ClipZipContext current = task.stream;
                                RMMuteRemover remover = (RMMuteRemover) current.muteRemover;
                                if (remover != null) {
                                    long handle = remover.handle;
                                    // An append succeeds only with a remover, a nonzero handle, an
                                    // accepted append and a successful commitAppend. Any failed
                                    // step sets errorCode 1 and ends the loop.
                                    if (handle != 0L ? RMMuteRemover.appendPCM16(handle, audioData, bytesRead) : false) {
                                        successFlag = current.commitAppend();
                                    } else {
                                        successFlag = false;
                                    }
                                } else {
                                    successFlag = false;
                                }

                                if (!successFlag) {
                                    errorCode = 1;
                                    break;
                                }

                                framesDone += frameCount;
                                float progress = (float) framesDone / task.startTime;
                                TaskProgressCallback callback = task.task;
                                ClipProcessDelegate owner = callback.owner;
                                if (Math.abs(progress - callback.lastProgress) > 0.001) {
                                    callback.lastProgress = progress;
                                    float percent = progress * 100f;
                                    if (owner.getActivity() != null) {
                                        ProgressDialog2 progressDialog = owner.progressDialog;
                                        if (progressDialog != null) {
                                            progressDialog.updateProgress(percent);
                                        }
                                    }
                                }
                            }
                            // A read with no whole frame, 0 to 3 bytes, goes straight to the next
                            // read without progress.
                            continue;
                        }
                        task.stopped = true;
                    }
                    errorCode = 0;
                    break;
                }

                // Only a normal finish flushes the remover's tail with endAppendPCM and commits
                // it. Stopped runs, failed runs and runs whose final commit fails all delete the
                // temp files.
                if(!task.stopped && errorCode == 0) {
                    ClipZipContext current = task.stream;
                    RMMuteRemover remover = (RMMuteRemover) current.muteRemover;
                    if (remover != null) {
                        long handle = remover.handle;
                        if (handle != 0L ? RMMuteRemover.endAppendPCM(handle) : false) {
                            successFlag = current.commitAppend();
                        } else {
                            successFlag = false;
                        }
                    } else {
                        successFlag = false;
                    }

                    if(!successFlag) {
                        TempAudioFiles.deleteTempFiles(task);
                        errorCode = 1;
                    }
                    else {
                        // Writes out the completed output.
                        task.stream.flush();
                    }
                }
                else {
                    TempAudioFiles.deleteTempFiles(task);
                }
                TaskProgressCallback callback = task.task;
                // Reports failure if the task stopped or any error code is set; the result
                // runnable has kind 4 and carries the task name.
                if(task.stopped || errorCode != 0)
                    success = false;
                
                String name = task.name;
                ClipProcessDelegate owner = callback.owner;
                owner.clearStream();
                ClipProcessDelegate.postToActivity(owner, new EffectResultRunnable(4, callback, name, success));
                return;
            }case 11: {
                // Sums all twelve static counters across the three id groups; nothing is sent
                // while the sum is zero or less.
                int total = (IdStatistics.oaidCount1 + IdStatistics.oaidCount2 + IdStatistics.oaidCount3 + IdStatistics.oaidCount4 + (IdStatistics.vaidCount1 + IdStatistics.vaidCount2 + IdStatistics.vaidCount3 + IdStatistics.vaidCount4) + (IdStatistics.aaidCount1 + IdStatistics.aaidCount2 + IdStatistics.aaidCount3 + IdStatistics.aaidCount4));
                if(total > 0) {
                    // Builds a single row with one column per id group, each value produced by
                    // buildId from that group's four counters.
                    ContentValues[] contentValuesArray = new ContentValues[1];
                    ContentValues contentValues = new ContentValues();
                    contentValuesArray[0] = contentValues;
                    contentValues.put("oaid", IdStatistics.buildId(((IdStatistics) target), IdStatistics.oaidCount1, IdStatistics.oaidCount2, IdStatistics.oaidCount3, IdStatistics.oaidCount4));
                    contentValues.put("vaid", IdStatistics.buildId(((IdStatistics) target), IdStatistics.vaidCount1, IdStatistics.vaidCount2, IdStatistics.vaidCount3, IdStatistics.vaidCount4));
                    contentValues.put("aaid", IdStatistics.buildId(((IdStatistics) target), IdStatistics.aaidCount1, IdStatistics.aaidCount2, IdStatistics.aaidCount3, IdStatistics.aaidCount4));
                    AppBootstrap appBootstrap = IdStatistics.instance;
                    // Targets a fixed content provider URI. Any exception from the bulk insert is
                    // caught and logged, so a failed insert never escapes this runnable.
                    Uri parsedUri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/STATISTICS_vivo");
                    if (parsedUri != null) {
                        try {
                            StringBuilder message = new StringBuilder();
                            message.append("insert:");
                            // Logs the row count that bulkInsert returns.
                            message.append(appBootstrap.context.getContentResolver().bulkInsert(parsedUri, contentValuesArray));
                            Log.d("VMS_SDK_DB", message.toString());
                        } catch (Exception e) {
                            Log.e("VMS_SDK_DB", "return insert is error");
                        }
                    }
                    // All twelve counters reset to zero whether or not the insert succeeded, so
                    // the same counts are never sent twice.
                    IdStatistics.aaidCount2 = 0;
                    IdStatistics.aaidCount1 = 0;
                    IdStatistics.vaidCount2 = 0;
                    IdStatistics.vaidCount1 = 0;
                    IdStatistics.oaidCount2 = 0;
                    IdStatistics.oaidCount1 = 0;
                    IdStatistics.aaidCount4 = 0;
                    IdStatistics.aaidCount3 = 0;
                    IdStatistics.vaidCount4 = 0;
                    IdStatistics.vaidCount3 = 0;
                    IdStatistics.oaidCount4 = 0;
                    IdStatistics.oaidCount3 = 0;
                }
                return;
            }case 12: {
                FlagHolder forceDarkSupport = (((FlagHolder) target));

                // -8388609 has every bit set except bit 23 (value 8388608), so this clears that
                // one flag and keeps the others. The listener, if set, is told afterwards.
                forceDarkSupport.flags = forceDarkSupport.flags & -8388609;
                FlagListener flagListener = forceDarkSupport.listener;
                if(flagListener != null)
                    flagListener.notifyChanged();
                return;
            }case 13: {
                ProgressHolder progressHolder = ((ProgressHolder) target);
                progressHolder.tracker.reset();
                return;
            }case 14: {
                RefreshTarget refreshTarget = ((RefreshTarget) target);
                refreshTarget.refresh();
                return;
            }case 15: {
                AnimationController animationController = ((AnimationController) target);
                ValueAnimator valueAnimator = animationController.animator;
                // State 1 cancels the running animator first, and state 2 goes straight to the
                // fade; any other state leaves the animator untouched.
                int state = animationController.state;
                if(state == 1)
                    valueAnimator.cancel();
                else if(state != 2)
                    return;
                
                // State 3 marks the fade-out, so a repeat run returns early instead of restarting
                // it.
                animationController.state = 3;
                // Animates from the current value down to 0 over 500 ms; getAnimatedValue must
                // return a Float, or the cast fails.
                valueAnimator.setFloatValues((Float) valueAnimator.getAnimatedValue(), 0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            }case 16: {
                ((StaggeredGridLayoutManager) target).requestLayout();
                return;
            }case 17: {
                // Both import activities leave through the same navigation helper.
                ActivityNavigator.gotoMainOrAgreement((AudioImportActivity) target);
                return;
            }case 18: {
                ActivityNavigator.gotoMainOrAgreement(((ImportClipActivity) target));
                return;
            }case 19: {
                // Drives a fling-style list scroll one animation frame per run. It re-posts itself
                // through postOnAnimation until the controller stops running.
                FlingController flingController = ((FlingController) target);
                TouchTarget listeningView = flingController.view;
                FlingState flingState = flingController.scroller;
                if(flingController.running) {
                    // On the first frame after a start, this stamps the start and last times, sets
                    // endTime to -1 so the end check below stays off, and sets scale to 0.5.
                    if(flingController.justStarted) {
                        flingController.justStarted = false;
                        flingState.startTime = AnimationUtils.currentAnimationTimeMillis();
                        flingState.endTime = -1;
                        flingState.lastTime = flingState.startTime;
                        flingState.scale = 0.5f;
                    }

                    // Once endTime is positive, scrolling stops duration ms later. Example:
                    // endTime 1000 and duration 250 stop it at any time after 1250.
                    if(flingState.endTime > 0 && AnimationUtils.currentAnimationTimeMillis() > flingState.endTime + flingState.duration) {
                        flingController.running = false;
                    }
                    else if(flingController.shouldContinue()) {
                        // Sends one event with action 3 (ACTION_CANCEL), so the view drops any
                        // touch gesture it was tracking before the list scrolls.
                        if(flingController.needsCancel) {
                            flingController.needsCancel = false;
                            long eventTime = SystemClock.uptimeMillis();
                            MotionEvent motionEvent = MotionEvent.obtain(eventTime, eventTime, 3, 0, 0, 0);
                            listeningView.onTouchEvent(motionEvent);
                            motionEvent.recycle();
                        }

                        // lastTime 0 means timing never started. The warning is logged, and no
                        // delta or next frame follows, which ends the loop.
                        if(flingState.lastTime == 0) {
                            ErrorLogger.warn("Cannot compute scroll delta before calling start()");
                        }
                        else {
                            long now = AnimationUtils.currentAnimationTimeMillis();
                            float fraction = flingState.interpolate(now);
                            long elapsed = now - flingState.lastTime;
                            flingState.lastTime = now;
                            // fraction*4 - 4*fraction^2 equals 4f(1-f): 0 at f=0 and f=1, with a
                            // peak of 1 at f=0.5. Example: 16 ms elapsed, f=0.5 and multiplier 2
                            // give a delta of 32.
                            int delta = (int) (elapsed * (fraction * 4f + -4f * fraction * fraction) * flingState.multiplier);
                            flingController.listView.scrollListBy(delta);
                            WeakHashMap tagMap = ViewTagStore.tagMap;
                            // Schedules the next frame on the view's animation timing.
                            listeningView.postOnAnimation(this);
                        }
                    }
                    else {
                        flingController.running = false;
                    }
                }

                return;
            }case 20: {
                Carousel carousel = (Carousel) target;
                carousel.refresh();
                throw null;
            }default:
                ((Activity) target).finish();
                return;
        }
    }
}
