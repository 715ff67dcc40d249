/*
 * Declares one no-argument callback, onFinished, which implementers provide and callers invoke.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public interface Finishable {
    void onFinished();
}
