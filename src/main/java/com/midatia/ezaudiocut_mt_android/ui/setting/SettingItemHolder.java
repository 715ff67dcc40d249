/*
 * Base for setting-row holders; type holds the row code that SettingAdapter checks before reusing
 * a recycled view.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

public abstract class SettingItemHolder {
    public int type;
}
