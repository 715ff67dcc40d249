/*
 * Forwards list item taps to the owning activity by position. Mode 0 treats the activity as the
 * help screen, and any other mode treats it as the settings screen.
 */
package com.midatia.newstudio_code.setting;

import android.view.View;
import android.widget.AdapterView;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {

    public static final int SCOPE_HELP_DEFAULT = 0;
    public static final int SCOPE_SETTING_DEFAULT = 1;

    public final int mode;
    public final BaseActivity activity;

    public ListItemClickListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (mode) {
            case SCOPE_HELP_DEFAULT:
                ((NewHelpActivity) this.activity).onItemCellClick(position);
                break;
            default: {
                // Any mode other than 0 needs a NewSettingActivity, because the activity is cast
                // to it here.
                NewSettingActivity activity = (NewSettingActivity) this.activity;
                // Adjust position due to the header view in the list view
                activity.onItemCellClick(
                        activity.useRuomuServer ? position - 1 : position
                );
                break;
            }
        }
    }
}
