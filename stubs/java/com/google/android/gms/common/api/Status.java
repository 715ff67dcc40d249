package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status (gms is not available here): a status code and an
 * optional message. No Play services call ever produces one on this host.
 */
public final class Status {
    public final int statusCode;
    public final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }
}
