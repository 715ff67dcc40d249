/*
 * Runs one pass of spleeter.separate on the input; both passes share arrays indexed by pass and
 * one lock for progress. It stores the returned stem paths and clears flag[0] on a null result. In
 * finally it records the end time and counts down the latch, so the waiter is released even when
 * separate throws.
 */
package separation;

import android.content.Context;
import android.os.SystemClock;

import java.util.concurrent.CountDownLatch;

/**
 * One separation pass (pass 0 or 1) of the input WAV: the stems it writes go to
 * passStems[pass] and substemPaths[pass]. Progress of both passes is kept in progress[] and
 * reported together as the 0.1..0.6 part of the whole run. Start and end times are recorded and
 * the latch counted down when the pass ends, whatever the outcome.
 */
public final class SeparatorThread implements Runnable {
    public final Spleeter spleeter;
    public final long[] startNs;
    public final String inputPath;
    public final Context context;
    public final String outputDir;
    public final Object pauseLock;
    public final boolean[] flag;
    public final SeparatorCallback callback;
    public final float[] progress;
    public final String[][] passStems;
    public final String[][] substemPaths;
    public final long[] endNs;
    public final CountDownLatch latch;
    public final int pass;

    public SeparatorThread(Spleeter spleeter, long[] startNs, String inputPath, Context context, String outputDir,
                           Object pauseLock, boolean[] flag, SeparatorCallback callback, float[] progress,
                           String[][] passStems, String[][] substemPaths, long[] endNs, CountDownLatch latch, int pass) {
        this.spleeter = spleeter;
        this.startNs = startNs;
        this.inputPath = inputPath;
        this.context = context;
        this.outputDir = outputDir;
        this.pauseLock = pauseLock;
        this.flag = flag;
        this.callback = callback;
        this.progress = progress;
        this.passStems = passStems;
        this.substemPaths = substemPaths;
        this.endNs = endNs;
        this.latch = latch;
        this.pass = pass;
    }

    @Override
    public void run() {
        // Taken before the call, so the pass's timing covers the whole separation.
        startNs[pass] = SystemClock.elapsedRealtimeNanos();
        try {
            String[] stems = spleeter.separate(inputPath, outputDir, p -> {
                // Both passes write progress and report under the same lock, so the sum reads a
                // consistent pair.
                synchronized (pauseLock) {
                    progress[pass] = p;
                    // For example, passes at 0.4 and 0.6 report 0.1 + 0.25 × 1.0 = 0.35, and both
                    // done give 0.6.
                    callback.onProgress(0.1f + 0.25f * (progress[0] + progress[1]));
                }
            });
            passStems[pass] = stems;
            // Both arrays receive the same array reference.
            substemPaths[pass] = stems;
            if (stems == null) {
                // Only ever cleared here; a null result from either pass marks the whole run
                // failed.
                flag[0] = false;
            }
        } finally {
            endNs[pass] = SystemClock.elapsedRealtimeNanos();
            latch.countDown();
        }
    }
}
