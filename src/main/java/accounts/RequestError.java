/*
 * Checked exception carrying a message and its underlying cause together.
 */
package accounts;

/**
 * Why a download request failed.
 */
public class RequestError extends Exception {
    public RequestError(String message, Throwable cause) {
        super(message, cause);
    }
}
