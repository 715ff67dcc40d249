package com.alipay.android.phone.mrpc.core;

import android.content.Context;

/**
 * Stand-in for the Alipay SDK (not available): the RPC proxy factory. Without the SDK there is no
 * service to reach, so it hands out no proxy.
 */
public class h {
    public final Context context;

    public h(Context context) {
        this.context = context;
    }

    public <T> T a(Class<T> serviceClass, aa_2 config) {
        return null;
    }
}
