/*
 * Separates the first input path in two passes, indexed 0 and 1, each on its own SeparatorThread
 * sharing the session's Spleeter. It then merges each matching pair of pass outputs with one
 * ChunkWorker thread per stem. The passes run in parallel only in a 64-bit process with enough
 * memory; otherwise pass 2 starts after pass 1, and only if nothing was cancelled and pass 1
 * produced stems. Two CountDownLatches order the phases and spl.cancelled is the shared stop
 * signal. The result goes to uiHelper.onComplete, and the intermediate pass files are deleted
 * either way.
 */
package app.audio.processing;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.i_2;

import app.audio.AudioConfig;
import app.audio.AudioFormat;
import app.deviceid.OpenIdHolder;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import separation.ChunkWorker;
import separation.SeparatorThread;
import separation.Spleeter;
import app.helpers.IntentFactory;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public final class SeparateTask implements Runnable {
    public final String[] paths;
    public final Context context;
    public final String outputDir;
    public final i_2 holder;
    public final float[] progressBuf;
    public final float[] gains;
    public final SeparateCallback host;

    public SeparateTask(SeparateCallback host, String[] paths, Context context, String outputDir, i_2 holder, float[] progressBuf, float[] gains) {
        this.paths = paths;
        this.context = context;
        this.outputDir = outputDir;
        this.holder = holder;
        this.progressBuf = progressBuf;
        this.gains = gains;
        this.host = host;
    }

    @Override
    public final void run() {
        String inputPath = paths[0];
        SeparationSession session = host.session;
        final Spleeter spl = session.separator;
        final Context ctx = this.context;
        final String dir = this.outputDir;
        AudioFormat format = AudioFormat.FLAC;
        final OpenIdHolder uiHelper = new OpenIdHolder(this, holder, progressBuf, gains, inputPath);

        long phaseStartNs = SystemClock.elapsedRealtimeNanos();

        boolean allocFailed = Spleeter.isMemoryLow(ctx);
        // Run both offset passes in parallel only in a 64-bit process with plenty of free memory.
        boolean offsetParallelSeparation = false;
        // Parallel mode needs totalMem above the first threshold, availMem at or above the second,
        // and no low-memory flag; without an ActivityManager it stays serial.
        if (android.os.Process.is64Bit()) {
            ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                offsetParallelSeparation = memoryInfo.totalMem > 8589934592L && !memoryInfo.lowMemory
                        && memoryInfo.availMem >= 3221225472L;
            }
        }
        // When memory is already reported low, finalization, a garbage collection and a 250 ms
        // pause run before the passes start.
        if (allocFailed) {
            System.runFinalization();
            System.gc();
            try {
                Thread.sleep(250L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        // When the fragment delegate still has an Activity, the chosen mode is written to the
        // boolean array in holder.b. The dialog detail also gets the trimmed text from holder.c,
        // followed by (⇉) for parallel or (→) for serial.
        final i_2 holder = (i_2) uiHelper.holder;
        ClipProcessDelegate braviNixFragmentDelegate = (ClipProcessDelegate) holder.d;
        if (braviNixFragmentDelegate.getActivity() != null) {
            boolean[] parallelModeRef = (boolean[]) holder.b;
            parallelModeRef[0] = offsetParallelSeparation;
            final ProgressDialog2 dialog = braviNixFragmentDelegate.progressDialog;
            if (dialog != null) {
                String modeHint = offsetParallelSeparation ? "(⇉)" : "(→)";
                final StringBuilder progressDetails = new StringBuilder();
                String detailPage = (String) holder.c;
                detailPage = detailPage.trim();
                progressDetails.append(detailPage).append(modeHint);
                dialog.postDetail(progressDetails.toString());
            }
        }

        // Each two-slot array is indexed by pass number, so the two threads write separate slots;
        // progressCopy1, pauseLock and flag are shared by both threads.
        float[] progressCopy1 = {0.0F, 0.0F};
        final Object pauseLock = new Object();
        boolean[] flag = {true};
        final long[] separationStartNs = {0L, 0L};
        final long[] separationEndNs = {0L, 0L};
        final CountDownLatch separationLatch = new CountDownLatch(2);
        final String[][] passStems = {null, null};
        final String[][] substemPaths = {null, null};

        // Both threads are created in Spleeter.threadGroup with a requested stack size of 10240 ×
        // 1024 = 10,485,760 bytes.
        Thread spleeterThread1 = new Thread(Spleeter.threadGroup, new SeparatorThread(spl, separationStartNs, inputPath, ctx, dir, pauseLock, flag, uiHelper, progressCopy1, passStems, substemPaths, separationEndNs, separationLatch, 0), "SpleeterThread1", 10240L * 1024L);
        Thread spleeterThread2 = new Thread(Spleeter.threadGroup, new SeparatorThread(spl, separationStartNs, inputPath, ctx, dir, pauseLock, flag, uiHelper, progressCopy1, passStems, substemPaths, separationEndNs, separationLatch, 1), "SpleeterThread2", 10240L * 1024L);
        spleeterThread1.start();
        if (offsetParallelSeparation) {
            Log.i("RMSpleeterProcess", "Offset separation mode: parallel");
            spleeterThread2.start();
        } else {
            Log.i("RMSpleeterProcess", "Offset separation mode: serial");
            boolean interrupted = false;
            // join is retried until pass 1 has ended. An interrupt is remembered, then restored
            // and turned into cancellation once the thread is gone.
            while (spleeterThread1.isAlive()) {
                try {
                    spleeterThread1.join();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
                spl.cancelled = true;
            }
            if (!spl.cancelled && passStems[0] != null) {
                spleeterThread2.start();
            } else {
                // The latch starts at 2, so when pass 2 is skipped this countDown supplies the
                // missing count and the await below does not wait for a pass that never runs.
                separationLatch.countDown();
            }
        }

        try {
            separationLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            spl.cancelled = true;
        }

        // If pass 2 never ran, its end time stays 0, so the wall end is pass 1's end.
        long separationWallEndNs = Math.max(separationEndNs[0], separationEndNs[1]);

        if (!spl.cancelled) {
            String[] firstStems = passStems[0];
            if (firstStems != null && passStems[1] != null) {
                int length = firstStems.length;
                // Each stem's share of progress is 0.4 divided by the stem count, for example 0.1
                // each for 4 stems.
                float progressStep = 0.4F / length;
                float[] chunkProgress = new float[length];
                boolean[] chunkDone = new boolean[length];
                CountDownLatch mergeLatch = new CountDownLatch(length);
                for (int i = 0; i < length; i++) {
                    chunkDone[i] = false;
                    chunkProgress[i] = 0.0F;
                }
                String extension = AudioConfig.extension(format);
                String[] mergedPaths = new String[length];
                for (int i = 0; i < length; i++) {
                    String firstPath = passStems[0][i];
                    String secondPath = passStems[1][i];
                    // Each merged file gets a fresh random UUID name in dir with the FLAC
                    // extension.
                    String outPath = mergedPaths[i] = IntentFactory.concat(dir, "/", UUID.randomUUID().toString() + "." + extension);
                    new Thread(new ChunkWorker(spl, firstPath, secondPath, outPath, chunkProgress, i, progressStep, length, uiHelper, chunkDone, mergeLatch)).start();
                }
                try {
                    mergeLatch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    spl.cancelled = true;
                }
                long phaseEndNs = SystemClock.elapsedRealtimeNanos();
                // Durations are nanosecond differences divided by 1E06 to give milliseconds; the
                // merge/encode span starts at the later pass end.
                Log.i("RMSpleeterProcess",
                        String.format("Phase timing (%s): pass1 %.1f ms, pass2 %.1f ms, separation wall %.1f ms, merge/encode %.1f ms, total %.1f ms",
                        offsetParallelSeparation ? "parallel" : "serial",
                        Double.valueOf((separationEndNs[0] - separationStartNs[0]) / 1E06),
                        Double.valueOf((separationEndNs[1] - separationStartNs[1]) / 1E06),
                        Double.valueOf((separationWallEndNs - phaseStartNs) / 1E06),
                        Double.valueOf((phaseEndNs - separationWallEndNs) / 1E06),
                        Double.valueOf((phaseEndNs - phaseStartNs) / 1E06)));
                // Success requires no cancellation and every ChunkWorker's chunkDone slot set; a
                // single unset slot fails the whole merge.
                boolean success = !spl.cancelled;
                for (int i = 0; i < length; i++) {
                    success = success && chunkDone[i];
                }
                if (success) {
                    uiHelper.onProgress(1.0F);
                    // Substem paths are taken only from pass 0.
                    uiHelper.onComplete(Boolean.TRUE, mergedPaths, substemPaths[0]);
                } else {
                    uiHelper.onComplete(Boolean.FALSE, (String[]) null, (String[]) null);

                    // On failure, each merged output and its .wfm sibling are deleted if they
                    // exist.
                    for (int i = 0; i < length; ++i) {
                        String p = mergedPaths[i];
                        if (p != null) {
                            File f = new File(p);
                            if (f.exists()) {
                                f.delete();
                            }

                            f = new File(p.concat(".wfm"));
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                    }
                }
                Spleeter.deleteFiles(passStems[0]);
                Spleeter.deleteFiles(passStems[1]);
                // Returning here skips the generic failure report below, since both pass outputs
                // were already deleted.
                return;
            }
        }
        // Reached when the run was cancelled or when either pass left its stems slot null.
        Log.d("Gen Failed Or Cancel", "Spleeter");
        uiHelper.onComplete(Boolean.FALSE, (String[]) null, (String[]) null);
        Spleeter.deleteFiles(passStems[0]);
        Spleeter.deleteFiles(passStems[1]);
    }
}
