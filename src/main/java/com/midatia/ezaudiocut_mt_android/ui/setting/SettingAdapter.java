/*
 * ListView adapter for the settings screen. It renders each MethodEntry from the activity's model
 * array in a layout chosen by entry.code: 3 is a switch, 1 a title/subtitle row with an indicator
 * icon, 2 a title/detail row, and 4 a separator. Each inflated row keeps a SettingItemHolder as
 * its tag, and the holder's type is compared with the entry code to decide whether a recycled view
 * can be reused. Switch rows tag their Switch with the row position, which SwitchItemCheckListener
 * uses to find and update the model before calling the activity.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.midatia.newstudio_android_cn.R;

public final class SettingAdapter extends BaseAdapter {
    public final SettingActivity activity;

    public SettingAdapter(SettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // getModels() is read on every call, so the count follows whatever array the activity
        // currently returns.
        return activity.getModels().length;
    }

    @Override
    public final Object getItem(int position) {
        // Items and ids are not used; rows are read from getModels() by position.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MethodEntry entry = activity.getModels()[position];
        View contentView = convertView;
        if (contentView != null) {
            SettingItemHolder existing = (SettingItemHolder) contentView.getTag();
            // A recycled view of another row type cannot be reused
            if (existing != null && existing.type != entry.code) {
                contentView = null;
            }
        }

        if (contentView == null) {
            int code = entry.code;
            // Each branch stores its holder as the view's tag, which the binding step below reads
            // back.
            if (code == 3) {
                contentView = activity.getLayoutInflater().inflate(R.layout.item_setting_switch, null);
                SwitchItem item = new SwitchItem();
                item.toggleSwitch = (Switch) contentView.findViewById(R.id.switch1);
                item.titleView = (TextView) contentView.findViewById(R.id.titleID);
                contentView.setTag(item);
                // SwitchItemCheckListener reads this position to tell which model was toggled.
                item.toggleSwitch.setTag(position);
                // The activity's shared listener is attached here and attached again on every
                // bind.
                item.toggleSwitch.setOnCheckedChangeListener(activity.checkedChangeListener);
            } else if (code == 1) {
                contentView = activity.getLayoutInflater().inflate(R.layout.item_setting_indicatior, null);
                TextImageItem source = new TextImageItem();
                source.subtitleView = (TextView) contentView.findViewById(R.id.detailID);
                source.titleView = (TextView) contentView.findViewById(R.id.titleID);
                source.iconView = (ImageView) contentView.findViewById(R.id.redCircleID);
                contentView.setTag(source);
            } else if (code == 2) {
                contentView = activity.getLayoutInflater().inflate(R.layout.item_setting_detail, null);
                DetailItemHolder holder = new DetailItemHolder();
                holder.detailView = (TextView) contentView.findViewById(R.id.detailID);
                holder.titleView = (TextView) contentView.findViewById(R.id.titleID);
                contentView.setTag(holder);
            } else if (entry.code == 4) {
                contentView = activity.getLayoutInflater().inflate(R.layout.item_setting_sepline, null);
                contentView.setTag(new PlainItem());
            }
        } else {
            // A reused switch row may now stand for a different entry, so its Switch gets the new
            // position; other row types carry no position.
            SettingItemHolder tag = (SettingItemHolder) contentView.getTag();
            if (tag != null && tag.type == 3) {
                SwitchItem holder = (SwitchItem) tag;
                contentView.setTag(holder);
                holder.toggleSwitch.setTag(position);
            }
        }

        // Binding runs for new and reused views alike. Null labels and descriptions become empty
        // text, so a recycled row never keeps old strings.
        SettingItemHolder item = (SettingItemHolder) contentView.getTag();
        int type = entry.code;
        String subtitle = entry.description;
        String title = entry.label;
        // Code 4 has no case: separator rows have nothing to bind.
        switch (type) {
            case 3:
                SwitchItem switchItem = (SwitchItem) item;
                if (title != null) {
                    switchItem.titleView.setText(title);
                } else {
                    switchItem.titleView.setText("");
                }
                // setChecked calls the listener when the state changes, so the listener is detached
                // while the model state is applied and attached again afterwards.
                switchItem.toggleSwitch.setOnCheckedChangeListener(null);
                switchItem.toggleSwitch.setChecked(entry.enabled);
                switchItem.toggleSwitch.setOnCheckedChangeListener(activity.checkedChangeListener);
                break;
            case 1:
                TextImageItem imageItem = (TextImageItem) item;
                if (title != null) {
                    imageItem.titleView.setText(title);
                } else {
                    imageItem.titleView.setText("");
                }
                if (subtitle != null) {
                    imageItem.subtitleView.setText(subtitle);
                } else {
                    imageItem.subtitleView.setText("");
                }
                // For code-1 rows, enabled drives the indicator icon. INVISIBLE keeps the icon's
                // space, so the text does not shift.
                imageItem.iconView.setVisibility(entry.enabled ? View.VISIBLE : View.INVISIBLE);
                break;
            case 2:
                DetailItemHolder detailItemHolder = (DetailItemHolder) item;
                if (title != null) {
                    detailItemHolder.titleView.setText(title);
                } else {
                    detailItemHolder.titleView.setText("");
                }
                if (subtitle != null) {
                    detailItemHolder.detailView.setText(subtitle);
                } else {
                    detailItemHolder.detailView.setText("");
                }
                break;
        }
        return contentView;
    }
}
