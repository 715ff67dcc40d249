/*
 * Callback contract that AutoSaveCoordinator.finish posts to the main looper.
 */
package com.midatia.core.RMRecordInfo;

/**
 * Told on the main thread whether a recording autosave was written.
 */
public interface AutoSaveListener {
    void onFinished(boolean saved);
}
