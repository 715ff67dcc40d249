/*
 * Runs one of three background jobs, picked by mode, with its arguments passed in first to fourth
 * and cast inside each branch. Mode 0 adds a finished recording to the current project and saves a
 * record version, reporting stages and the final code through the shared ProcessState. Mode 1
 * streams PCM from a ClipProcessDelegate through profile-based noise reduction into an encoder and
 * a waveform envelope, posts weighted progress, and ends with one requestLoad call on the holder.
 * Any other mode turns separated PCM files into a SeparationResult and posts it to the activity.
 */
package com.midatia.core.RMRecordInfo;

import android.os.SystemClock;
import android.util.Log;

import app.audio.AudioConfig;
import app.audio.AudioEncoder;
import app.audio.AudioFormat;
import app.melmeno.NoiseProfileTask;
import app.clipzip.ClipZipContext;
import com.midatia.core.NoiseReductionParams;
import com.midatia.core.RMEny;
import com.midatia.core.RMNoiseReduction;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.db.AudioLibrarySaver;
import com.midatia.ezaudiocut_mt_android.ui.common.ShareRunnable;
import app.core.TypedHolder;
import app.audio.processing.ClipProcessDelegate;
import separation.SeparatedTrack;
import separation.SeparationResult;
import app.share.ProgressUpdater;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch of run: 0, 1, or anything else for the separation result.
     */
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Serializable fourth;

    public BackgroundTask(Object first, Object second, Object third, Serializable fourth, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            // Mode 0 always ends with exactly one state.finish, either here or later through
            // RecordResultCallback.
            case 0: {
                ClipZipContext request = (ClipZipContext) this.first;
                RecordItem item = (RecordItem) this.second;
                SheetOffsetPoster callback = (SheetOffsetPoster) this.third;
                File source = (File) this.fourth;
                ProcessState state = (ProcessState) request.processState;
                // Checked before any project work, so a cancelled request finishes with code 11
                // without touching the project.
                if (state.cancelled) {
                    state.finish(new SaveExitCallback(11, item, 0));
                    return;
                }
                RMRecordCacheInfo cacheInfo = (RMRecordCacheInfo) item.info;
                RMPrj prj = state.engine.getCurrentProject();
                // No open project, or a recording the project no longer treats as pending, ends
                // with code 7.
                if (prj == null || !prj.isRecordingPending(cacheInfo)) {
                    state.finish(new SaveExitCallback(7, item, 0));
                    return;
                }
                state.updateProgress(4, 0.0f);
                // If the project already references the file by its cached path or its source
                // name, it is not added again and index stays 0.
                boolean visiblePath = prj.containsAudioSrcFile(cacheInfo.filePath) || prj.containsAudioSrcFile(source.getName());
                int index = 0;
                if (!visiblePath) {
                    // nTrack must be a valid track index, from 0 to getTrackCount() - 1.
                    if (cacheInfo.nTrack < 0 || cacheInfo.nTrack >= prj.getTrackCount()) {
                        state.finish(new SaveExitCallback(8, item, 0));
                        return;
                    }
                    String mark = cacheInfo.markName != null ? cacheInfo.markName : "";
                    File target = (File) callback.target;
                    // Carry over the suffix the target file name adds to the source file name.
                    if (callback.posted && callback.callback != null
                            && ((RecordItem) callback.callback).file != null && target != null) {
                        String sourceName = ((File) ((RecordItem) callback.callback).file).getName();
                        String targetName = target.getName();
                        if (targetName.startsWith(sourceName)) {
                            String suffix = targetName.substring(sourceName.length());
                            if (suffix.length() != 0) {
                                mark = mark.concat(suffix);
                            }
                        }
                    }
                    // addAudioToTrack returning 0 counts as failure and finishes with code 8.
                    if (prj.addAudioToTrack(source.getName(), mark, cacheInfo.nTrack, cacheInfo.recStartPos) == 0) {
                        state.finish(new SaveExitCallback(8, item, 0));
                        return;
                    }
                    // The record's position is passed on to every later finish call of this
                    // branch.
                    index = prj.indexOfRecord(cacheInfo);
                }
                state.updateProgress(5, 0.0f);
                // A false return means no save was started, so code 9 is reported here; otherwise
                // RecordResultCallback.onFinished reports the result.
                if (!prj.recordSaver.saveRecordVersion(prj, cacheInfo,
                        new RecordResultCallback(state, item, callback, source, cacheInfo, prj, visiblePath, index))) {
                    state.finish(new SaveExitCallback(9, item, index));
                }
                return;
            }
            case 1: {
                // Mode 1: resultOverride is the code passed to requestLoad if any step fails.
                NoiseProfileTask task = (NoiseProfileTask) this.first;
                TypedHolder holder = (TypedHolder) this.second;
                String inputFile = (String) this.third;
                String outputPath = (String) this.fourth;
                // Code reported on failure; it follows the stage that was running.
                int resultOverride = 1;
                RMEny envelope = null;
                AudioEncoder recorder = null;
                float lastProgress = -1.0f;
                boolean success = false;
                try {
                    // The profile PCM is copied into a direct buffer in native byte order, which
                    // is how the filter reads it.
                    ByteBuffer input = ByteBuffer.allocateDirect(task.pcm.length).order(ByteOrder.nativeOrder());
                    input.put(task.pcm).rewind();
                    try (RMNoiseReduction filter = new RMNoiseReduction()) {
                        resultOverride = 2;
                        // Samples are 4 bytes each, so a 4096-byte profile gives 1024 samples.
                        if (!filter.buildProfile(input, task.pcm.length / Integer.BYTES)) {
                            throw new IllegalStateException("Noise profile failed");
                        }
                        NoiseReductionParams profile = new NoiseReductionParams();
                        profile.reductionDb = 6.0f;
                        profile.sensitivity = 6.0f;
                        profile.smoothingBands = 6;
                        resultOverride = 4;
                        // The envelope and the encoder both write to inputFile, which is why
                        // failure deletes inputFile and its .wfm file.
                        envelope = new RMEny(inputFile, 2);
                        envelope.open();
                        AudioConfig config = new AudioConfig();
                        config.sampleRate = 44100;
                        config.channels = 2;
                        config.bitrate = 256000;
                        recorder = new AudioEncoder(inputFile, config, AudioFormat.FLAC);
                        if (!recorder.start()) {
                            throw new IllegalStateException("Recorder prepare failed");
                        }
                        // Each read is at most 8192 samples, or 32768 bytes, matching buffer; the
                        // output buffer holds eight times that.
                        ByteBuffer pcm = ByteBuffer.allocateDirect(32768).order(ByteOrder.nativeOrder());
                        ByteBuffer output = ByteBuffer.allocateDirect(262144).order(ByteOrder.nativeOrder());
                        byte[] buffer = new byte[32768];
                        filter.start();
                        long inputSamples = 0L;
                        long outputSamples = 0L;
                        int retries = 0;
                        // Stops early on cancellation; the cancel check after the loop turns that
                        // into failure code 5.
                        while (!task.cancelled && inputSamples < task.lengthSamples) {
                            int maxSamples = (int) Math.min(8192L, task.lengthSamples - inputSamples);
                            int chunkBytes = maxSamples * Integer.BYTES;
                            resultOverride = 1;
                            int result = ((ClipProcessDelegate) holder.extra).readStreamData(buffer, chunkBytes);
                            // Wait for PCM data, giving up after 200 empty reads in a row.
                            if (result <= 0) {
                                // The retry count resets on every non-empty read, so only 200
                                // empty reads in a row, about two seconds of 10 ms sleeps, fail.
                                if (++retries >= 200) {
                                    throw new IllegalStateException("PCM read failed");
                                }
                                SystemClock.sleep(10L);
                                continue;
                            }
                            retries = 0;
                            // Rounds down to whole 4-byte samples, so 10 bytes read keeps 8;
                            // anything under 4 bytes leaves 0 and is skipped.
                            int bytesRead = Math.min(result, chunkBytes) & ~(Integer.BYTES - 1);
                            if (bytesRead == 0) {
                                continue;
                            }
                            int samples = bytesRead / Integer.BYTES;
                            pcm.clear();
                            pcm.put(buffer, 0, bytesRead).rewind();
                            inputSamples += samples;
                            // Only the chunk that reaches lengthSamples is flagged as the end of
                            // input.
                            boolean endOfInput = inputSamples == task.lengthSamples;
                            output.clear();
                            resultOverride = 3;
                            // produced counts samples written into output; a negative value means
                            // failure.
                            int produced = filter.process(pcm, samples, output, endOfInput, profile);
                            if (produced < 0) {
                                throw new IllegalStateException("Noise reduction failed");
                            }
                            resultOverride = 4;
                            // Limits the output buffer to the produced bytes before copying them
                            // out in chunks of up to 32768 bytes.
                            output.position(0);
                            output.limit(produced * Integer.BYTES);
                            while (!task.cancelled && output.hasRemaining()) {
                                int chunk = Math.min(buffer.length, output.remaining());
                                output.get(buffer, 0, chunk);
                                // Every chunk goes to the envelope with 2 channels and to encoder
                                // track 0, and outputSamples counts them.
                                envelope.appendPCM(buffer, 0, chunk, 2);
                                recorder.write(0, buffer, chunk);
                                outputSamples += chunk / Integer.BYTES;
                            }
                            // Output weighs 75% and input 25%; progress stays below 98% until done.
                            double weighted = (outputSamples * 0.75 + inputSamples * 0.25) * 0.98f;
                            // With lengthSamples 1000, 1000 read and 800 written: (600 + 250) *
                            // 0.98 = 833, so 0.833 is reported.
                            float reported = Math.max(0.0f, Math.min(1.0f, (float) (weighted / task.lengthSamples)));
                            // Posts the first value, the value 1.0, and otherwise only changes of
                            // at least half a percent.
                            if (lastProgress < 0.0f || reported >= 1.0f || reported - lastProgress >= 0.005f) {
                                ClipProcessDelegate.postToActivity((ClipProcessDelegate) holder.extra,
                                        new ProgressUpdater(holder, reported, 1));
                                lastProgress = reported;
                            }
                        }
                        filter.flush();
                        // The written total must equal lengthSamples exactly, otherwise the run
                        // fails with the last stage code.
                        if (outputSamples != task.lengthSamples) {
                            throw new IllegalStateException("Noise reduction output is incomplete");
                        }
                    }
                    // The filter is closed by try-with-resources before this check runs.
                    if (task.cancelled) {
                        throw new IllegalStateException("Cancelled");
                    }
                    // These are set to null after closing so the finally block does not close them
                    // a second time.
                    envelope.close();
                    envelope = null;
                    recorder.release();
                    recorder = null;
                    float finalProgress = Math.max(0.0f, Math.min(1.0f, 1.0f));
                    // A final 1.0 is posted only if the loop did not already report it.
                    if (finalProgress > lastProgress) {
                        ClipProcessDelegate.postToActivity((ClipProcessDelegate) holder.extra,
                                new ProgressUpdater(holder, finalProgress, 1));
                    }
                    success = true;
                } catch (OutOfMemoryError e) {
                    resultOverride = 6;
                    Log.e("ProfileNoiseReduction", "Not enough memory for profile noise reduction", e);
                } catch (Throwable e) {
                    // A failure while cancelled reports code 5; any other failure keeps the stage
                    // code.
                    if (task.cancelled) {
                        resultOverride = 5;
                    }
                    Log.e("ProfileNoiseReduction", "Profile noise reduction failed", e);
                } finally {
                    // On failure the partial files are removed and requestLoad gets the failure
                    // code with false; on success it gets 0 with true.
                    if (!success) {
                        if (envelope != null) {
                            envelope.close();
                        }
                        if (recorder != null) {
                            recorder.release();
                        }
                        new File(inputFile).delete();
                        new File(inputFile.concat(".wfm")).delete();
                        holder.requestLoad(resultOverride, outputPath, false);
                        // worker is cleared on both the failure and success paths, once the
                        // outcome has been passed to requestLoad.
                        task.worker = null;
                    }
                }
                if (success) {
                    holder.requestLoad(0, outputPath, true);
                    task.worker = null;
                }
                return;
            }
            default: {
                // Default mode: second is the success flag, third the PCM paths, fourth the output
                // paths at the same indexes.
                androidx.lifecycle.i_2 task = (androidx.lifecycle.i_2) this.first;
                Boolean success = (Boolean) this.second;
                String[] pcmPaths = (String[]) this.third;
                String[] outputPaths = (String[]) this.fourth;
                SeparationResult result = new SeparationResult();
                result.tracks = new ArrayList<>();
                // A null success counts as false, and both path arrays must have equal length.
                boolean hasData = Boolean.TRUE.equals(success) && pcmPaths != null && outputPaths != null
                        && pcmPaths.length == outputPaths.length;
                if (hasData) {
                    try {
                        for (int i = 0; i < pcmPaths.length; i++) {
                            long durationMs = AudioLibrarySaver.readDurationMs(pcmPaths[i]);
                            SeparatedTrack section = new SeparatedTrack();
                            section.pcmPath = pcmPaths[i];
                            section.outputPath = outputPaths[i];
                            // Converts milliseconds to samples at 44100 Hz, so 2500 ms gives
                            // 110250 samples.
                            section.sampleCount = durationMs * 44100L / 1000L;
                            section.enabled = true;
                            result.tracks.add(section);
                        }
                    } catch (IOException | RuntimeException e) {
                        Log.e("ClipProcessDelegate", "Unable to read separated audio metadata", e);
                        // A read error marks the whole result as empty, even though tracks may
                        // already hold some entries.
                        hasData = false;
                    }
                }
                // The PCM files and their waveforms are deleted when nothing usable was read or
                // the delegate was cancelled.
                if (!hasData || ((ClipProcessDelegate) task.d).cancelled) {
                    if (pcmPaths != null) {
                        for (String pcm : pcmPaths) {
                            AudioLibrarySaver.deleteWithWaveform(pcm);
                        }
                    }
                }
                // The posted success flag is true only when the data was read and the delegate was
                // not cancelled.
                ClipProcessDelegate.postToActivity((ClipProcessDelegate) task.d,
                        new ShareRunnable(task, hasData && !((ClipProcessDelegate) task.d).cancelled, result, 3));
                return;
            }
        }
    }
}
