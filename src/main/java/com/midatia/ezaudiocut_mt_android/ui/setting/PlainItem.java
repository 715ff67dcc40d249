/*
 * Settings row holder with no views of its own, tagged as type 4.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

public final class PlainItem extends SettingItemHolder {
    public PlainItem() {
        this.type = 4;
    }
}
