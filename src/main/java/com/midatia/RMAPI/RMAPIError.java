/*
 * Holds the numeric code and message of a server error; both are set at construction and stay
 * public for callers to change.
 */
package com.midatia.RMAPI;

/**
 * Account/VIP server data: the error part of a server answer.
 */
public class RMAPIError {
    public int err_code;
    public String err_msg;

    public RMAPIError(int err_code, String err_msg) {
        this.err_code = err_code;
        this.err_msg = err_msg;
    }
}
