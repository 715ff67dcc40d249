package com.midatia.ezaudiocut_mt_android.ui.common;

/**
 * Marks an activity that can host the recording-cache recovery (RecordRecovery); only such
 * activities may create one.
 */
public interface RecordRecoveryHost {
}
