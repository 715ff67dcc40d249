/*
 * Callback interface with a single method that takes the finished StatusResult.
 */
package app.results;

import app.status.StatusResult;

/** Receives a finished result. */
public interface ResultListener {
    void onResult(StatusResult result);
}
