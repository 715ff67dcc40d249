package adgate;

import android.app.Activity;

import callbacks.SimpleCallback;

/**
 * Stand-in for the ads SDK (its vendor unknown, not available): the gate that unlocks a feature
 * after a rewarded ad. No ad ever loads here, so check answers -1 (not unlocked; prompt only).
 */
public class AdGate {
    public int check(Activity activity, SimpleCallback callback) {
        return -1;
    }
}
