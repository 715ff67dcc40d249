/*
 * Wraps a finish call so it can be posted to another thread. Running it passes code to the
 * listener's onScanFinished; a null listener throws at that point.
 */
package storagescan;

import scanui.ScanListener;

/** Tells a scan listener that the scan ended with code (0 done, 1 failed). */
public class ScanCompletion implements Runnable {
    public final ScanListener listener;
    public final int code;

    public ScanCompletion(ScanListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        listener.onScanFinished(code);
    }
}
