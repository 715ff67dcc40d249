/*
 * Single-method callback shared by record start and the stop pipeline.
 */
package com.midatia.core.RMRecordInfo;

/**
 * Told whether a recording step went through: started for a record start, and for the stop
 * pipeline whether its save finished.
 */
public interface RecordCallback {
    void onStateChanged(boolean ok);
}
