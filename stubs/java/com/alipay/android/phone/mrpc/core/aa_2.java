package com.alipay.android.phone.mrpc.core;

/**
 * Stand-in for the Alipay SDK (not available): the RPC configuration, holding the service URL.
 */
public class aa_2 {
    public String url;

    public void a(String url) {
        this.url = url;
    }
}
