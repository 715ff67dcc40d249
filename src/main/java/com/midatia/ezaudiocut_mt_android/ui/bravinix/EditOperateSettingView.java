package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSwitchTitleView;
import com.midatia.newstudio_android_cn.R;

/**
 * The edit-settings popup of the older multi-track screen: switches for fade, volume-line and
 * trim handles, markers and edge snapping, and a track-height slider (0 to 100).
 */
public class EditOperateSettingView extends LinearLayout {
    public final RMSwitchTitleView fadeAdjustItem;
    public final RMSwitchTitleView vpLineAdjustItem;
    public final RMSwitchTitleView trimAdjustItem;
    public final RMSwitchTitleView showMarkerItem;
    public final RMSwitchTitleView snapEdgeItem;
    public final SeekBar trackHeightSeekBar;

    public EditOperateSettingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        fadeAdjustItem = addItem(context, R.string.a4_fade_adjust);
        vpLineAdjustItem = addItem(context, R.string.a4_vp_line_adjust);
        trimAdjustItem = addItem(context, R.string.a4_trim_adjust);
        showMarkerItem = addItem(context, R.string.setting_enable_show_marker);
        snapEdgeItem = addItem(context, R.string.setting_enable_snap_audio);
        TextView heightTitle = new TextView(context);
        heightTitle.setText(R.string.a4_track_height);
        addView(heightTitle);
        trackHeightSeekBar = new SeekBar(context);
        trackHeightSeekBar.setMax(100);
        addView(trackHeightSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private RMSwitchTitleView addItem(Context context, int titleRes) {
        RMSwitchTitleView item = new RMSwitchTitleView(context);
        item.titleView.setText(titleRes);
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return item;
    }
}
