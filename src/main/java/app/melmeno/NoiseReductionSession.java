/*
 * Holds the state that one noise-reduction pass shares between its worker and whoever stops it.
 * busy and stopRequested are volatile so that changes made on one thread are seen on the other.
 * The two methods free the native denoiser handles and remove partial output.
 */
package app.melmeno;

import com.midatia.core.RMEny;
import com.midatia.core.RMRNNNR;

import app.audio.AudioEncoder;
import app.audio.processing.TaskProgressCallback;

import java.io.File;

public final class NoiseReductionSession {
    public TaskProgressCallback host;
    public volatile boolean busy;
    public long totalSamples;
    public String outputPath;
    public String title;
    public RMEny encoder;
    public AudioEncoder recorder;
    public RMRNNNR leftDenoiser;
    public RMRNNNR rightDenoiser;
    public Thread worker;
    public volatile boolean stopRequested;

    /**
     * A zero handle is not deleted, and each field is set to null so that a second call does
     * nothing.
     */
    public final void releaseDenoisers() {
        RMRNNNR leftDenoiser = this.leftDenoiser;
        if (leftDenoiser != null) {
            long handle = leftDenoiser.handle;
            if (handle != 0L) {
                leftDenoiser.Delete(handle);
            }
            this.leftDenoiser = null;
        }
        RMRNNNR rightDenoiser = this.rightDenoiser;
        if (rightDenoiser != null) {
            long handle = rightDenoiser.handle;
            if (handle != 0L) {
                rightDenoiser.Delete(handle);
            }
            this.rightDenoiser = null;
        }
    }

    /**
     * The writer is closed before its .wfm side file is deleted, and the encoder is released
     * before the output file itself is deleted.
     */
    public final void cleanupOutput() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
        File dataFile = new File(outputPath + ".wfm");
        if (dataFile.exists()) dataFile.delete();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        File outFile = new File(outputPath);
        if (outFile.exists()) outFile.delete();
    }
}
