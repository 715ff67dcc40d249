/*
 * Builds the settings list rows from the activity's model array, one MethodEntry per row. getView
 * chooses a layout by entry.code, keeps the row's child views in a holder stored as the view's
 * tag, and then fills in the label, description and enabled state. getCount reads the array length
 * on every call, while getItem and getItemId return fixed placeholders. Switch rows share the
 * activity's checkedChangeListener and store their row position as the switch's tag.
 */
package com.midatia.newstudio_code.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.setting.DetailItemHolder;
import com.midatia.ezaudiocut_mt_android.ui.setting.MethodEntry;
import com.midatia.ezaudiocut_mt_android.ui.setting.PlainItem;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingItemHolder;
import com.midatia.ezaudiocut_mt_android.ui.setting.SwitchItem;
import com.midatia.ezaudiocut_mt_android.ui.setting.TextImageItem;
import com.midatia.newstudio_android_cn.R;

public final class SettingListAdapter extends BaseAdapter {
    /**
     * Supplies both the model array and the layout inflater; the adapter keeps no list of its own.
     */
    public final NewSettingActivity activity;

    public SettingListAdapter(NewSettingActivity newSettingActivity) {
        this.activity = newSettingActivity;
    }

    @Override
    public final int getCount() {
        // The length is read fresh on each call rather than cached, so the row count follows
        // whatever array getModels currently returns.
        return this.activity.getModels().length;
    }

    @Override
    public final Object getItem(int position) {
        // Rows are looked up by position inside getView, so no item object is exposed and callers
        // of getItem get null.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public final View getView(int iIndex, View view, ViewGroup viewGroup) {
        NewSettingActivity mySettingActivity = this.activity;
        // The position indexes straight into the model array, and getCount keeps it in range.
        MethodEntry entry = mySettingActivity.getModels()[iIndex];
        View newView = null;
        if (view != null) {
            // Example: a switch row (type 3) recycled for a detail entry (code 2) is dropped here
            // and re-inflated below; a view with no tag is kept as it is.
            SettingItemHolder oldHolder = (SettingItemHolder) view.getTag();
            // A recycled row of another item type cannot be reused
            if (oldHolder != null && oldHolder.type != entry.code) {
                view = null;
            }
        }
        if (view == null) {
            // Item types: 1 indicator, 2 detail, 3 switch, 4 separator line
            int code = entry.code;
            // Each branch inflates with a null parent, builds the matching holder and stores it as
            // the view's tag so recycled rows can skip the findViewById lookups.
            if (code == 3) {
                newView = mySettingActivity.getLayoutInflater().inflate(R.layout.item_setting_switch, null);
                SwitchItem switchItem = new SwitchItem();
                switchItem.toggleSwitch = (Switch) newView.findViewById(R.id.switch1);
                switchItem.titleView = (TextView) newView.findViewById(R.id.titleID);
                newView.setTag(switchItem);
                // The switch stores the position of the row it currently shows, and the else
                // branch below rebinds it when the view is reused.
                switchItem.toggleSwitch.setTag(iIndex);
                switchItem.toggleSwitch.setOnCheckedChangeListener(mySettingActivity.checkedChangeListener);
            } else if (code == 1) {
                newView = mySettingActivity.getLayoutInflater().inflate(R.layout.item_setting_indicatior, null);
                TextImageItem holder = new TextImageItem();
                holder.subtitleView = (TextView) newView.findViewById(R.id.detailID);
                holder.titleView = (TextView) newView.findViewById(R.id.titleID);
                holder.iconView = (ImageView) newView.findViewById(R.id.redCircleID);
                newView.setTag(holder);
            } else if (code == 2) {
                newView = mySettingActivity.getLayoutInflater().inflate(R.layout.item_setting_detail, null);
                DetailItemHolder holder = new DetailItemHolder();
                holder.detailView = (TextView) newView.findViewById(R.id.detailID);
                holder.titleView = (TextView) newView.findViewById(R.id.titleID);
                newView.setTag(holder);
            } else if (code == 4) {
                newView = mySettingActivity.getLayoutInflater().inflate(R.layout.item_setting_sepline, null);
                // Separator rows have no child views to bind, so an empty holder only marks the
                // row type.
                newView.setTag(new PlainItem());
            }
            view = newView;
        } else {
            SettingItemHolder oldHolder = (SettingItemHolder) view.getTag();
            // Only switch rows need rebinding here, because the position in the switch's tag
            // changes when the view shows another entry; the other holders carry no position.
            if (oldHolder != null && oldHolder.type == 3) {
                SwitchItem switchItem = (SwitchItem) oldHolder;
                view.setTag(switchItem);
                switchItem.toggleSwitch.setTag(iIndex);
            }
        }
        // Binding runs for every row, new or recycled, because a reused view still shows the
        // previous entry's text.
        SettingItemHolder holder2 = (SettingItemHolder) view.getTag();
        int code2 = entry.code;
        String description = entry.description;
        String label = entry.label;
        if (code2 == 3) {
            SwitchItem switchItem = (SwitchItem) holder2;
            // A null label becomes an empty string so that a recycled row does not keep its old
            // title; the same rule applies to descriptions below.
            if (label != null) {
                switchItem.titleView.setText(label);
            } else {
                switchItem.titleView.setText("");
            }
            // setChecked calls the listener when the state changes, so the listener is detached
            // while the model state is applied and attached again afterwards.
            switchItem.toggleSwitch.setOnCheckedChangeListener(null);
            switchItem.toggleSwitch.setChecked(entry.enabled);
            switchItem.toggleSwitch.setOnCheckedChangeListener(mySettingActivity.checkedChangeListener);
        } else if (code2 == 1) {
            TextImageItem textImageItem = (TextImageItem) holder2;
            if (label != null) {
                textImageItem.titleView.setText(label);
            } else {
                textImageItem.titleView.setText("");
            }
            if (description != null) {
                textImageItem.subtitleView.setText(description);
            } else {
                textImageItem.subtitleView.setText("");
            }
            // 0 and 4 are View.VISIBLE and View.INVISIBLE, so a disabled entry hides the icon but
            // keeps its space in the layout.
            textImageItem.iconView.setVisibility(entry.enabled ? 0 : 4);
        } else if (code2 == 2) {
            DetailItemHolder detailHolder = (DetailItemHolder) holder2;
            if (label != null) {
                detailHolder.titleView.setText(label);
            } else {
                detailHolder.titleView.setText("");
            }
            if (description != null) {
                detailHolder.detailView.setText(description);
            } else {
                detailHolder.detailView.setText("");
            }
        }
        // Separator rows (code 4) match none of the binding branches and are returned as inflated.
        return view;
    }
}
