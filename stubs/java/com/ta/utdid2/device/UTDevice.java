package com.ta.utdid2.device;

import android.content.Context;

/** Stand-in for the utdid device-id SDK (not available): there is no device id. */
public final class UTDevice {
    private UTDevice() {
    }

    public static String getUtdid(Context context) {
        return null;
    }
}
