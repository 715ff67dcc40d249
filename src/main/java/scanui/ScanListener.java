/*
 * Listener contract; the list is raw-typed, so receivers cast its elements.
 */
package scanui;

import java.util.ArrayList;

/** Receives the entries found by a storage scan, then its end: code 0 done, 1 failed. */
public interface ScanListener {
    void onEntries(ArrayList entries);

    void onScanFinished(int code);
}
