/*
 * Groups the response type and the two-method callback for an SMS-code request; the response adds
 * no fields to the base response.
 */
package com.midatia.RMAPI;

/**
 * Account/VIP server data: the answer to a request for an SMS verification code.
 */
public class RMMMSCode {
    public static class RMMMSCodeResponse extends RMServerAPI.RMResponse {
    }

    public interface RMMMSCodeCallback {
        void requestFailed(Exception error);

        void requestSucceed(RMMMSCodeResponse response);
    }
}
