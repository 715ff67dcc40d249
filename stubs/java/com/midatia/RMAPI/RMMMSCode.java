package com.midatia.RMAPI;

/**
 * Stand-in for the account/VIP server client (the vendor's RMAPI library, not available):
 * the answer to a request for an SMS verification code.
 */
public class RMMMSCode {
    public static class RMMMSCodeResponse extends RMServerAPI.RMResponse {
    }

    public interface RMMMSCodeCallback {
        void requestFailed(Exception error);

        void requestSucceed(RMMMSCodeResponse response);
    }
}
