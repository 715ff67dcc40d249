/*
 * Contract for a progress indicator that can switch its loading state and be dismissed.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

public interface ProgressListener {
    void setLoading(boolean value);

    void dismiss();
}
