/*
 * Feeds the help screen's list from the activity's MethodEntry array, one row per entry. getView
 * reuses a recycled row only when its holder type matches the entry's code. Otherwise it inflates
 * the layout for that code and keeps the found text views in a holder set as the view's tag. It
 * then binds the title and detail text, writing an empty string for null values so a reused row
 * never shows stale text. getItem and getItemId return fixed placeholders, so callers work by
 * position into getModels.
 */
package com.midatia.newstudio_code.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.setting.DetailItemHolder;
import com.midatia.ezaudiocut_mt_android.ui.setting.MethodEntry;
import com.midatia.ezaudiocut_mt_android.ui.setting.PlainItem;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingItemHolder;
import com.midatia.ezaudiocut_mt_android.ui.setting.SwitchItem;
import com.midatia.ezaudiocut_mt_android.ui.setting.TextImageItem;
import com.midatia.newstudio_android_cn.R;

public final class HelpListAdapter extends BaseAdapter {
    public final NewHelpActivity activity;

    public HelpListAdapter(NewHelpActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The count is read from the activity's array on every call, so it follows whatever getModels
     * currently returns.
     */
    public final int getCount() {
        final NewHelpActivity activity = this.activity;
        return activity.getModels().length;
    }


    /**
     * Returns null; rows are identified by position into getModels() rather than by item object.
     */
    public final Object getItem(int position) {
        return null;
    }


    public final long getItemId(int position) {
        return 0L;
    }


    // Cell types: 1 = indicator cell, 2 = detail cell, 3 = switch cell, 4 = separator line
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Each row is resolved by position into the same array that getCount measures, so both
        // must see the same models.
        final NewHelpActivity activity = this.activity;
        final MethodEntry model = activity.getModels()[position];
        View view = convertView;
        // A recycled row is dropped when its holder was built for another cell type. For example,
        // a separator row (code 4) offered for a detail entry (code 2) is discarded and a fresh
        // detail layout is inflated. A row whose tag is null is kept as is.
        if (view != null) {
            SettingItemHolder holder = (SettingItemHolder) view.getTag();
            if ((holder != null) && (holder.type != model.code)) {
                view = null;
            }
        }
        if (view == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            int code = model.code;
            if (code == 1) {
                // Inflated with a null parent, so the item layout's root layout params are not
                // resolved against the list.
                view = inflater.inflate(R.layout.item_setting_indicatior, null);
                SettingItemHolder holder = new TextImageItem();
                ((TextImageItem) holder).subtitleView = ((TextView) view.findViewById(R.id.detailID));
                ((TextImageItem) holder).titleView = ((TextView) view.findViewById(R.id.titleID));
                view.setTag(holder);
            } else {
                if (code == 2) {
                    view = inflater.inflate(R.layout.item_setting_detail, null);
                    SettingItemHolder holder = new DetailItemHolder();
                    ((DetailItemHolder) holder).detailView = ((TextView) view.findViewById(R.id.detailID));
                    ((DetailItemHolder) holder).titleView = ((TextView) view.findViewById(R.id.titleID));
                    view.setTag(holder);
                } else {

                    if (code == 4) {
                        view = inflater.inflate(R.layout.item_setting_sepline, null);
                        // Separator rows get a holder with no views, and the binding below has no
                        // branch for code 4, so nothing is written into them.
                        SettingItemHolder holder = new PlainItem();
                        view.setTag(holder);
                    }
                }
            }
        }
        // The holder is read back from the tag whether the view was just inflated or recycled, so
        // binding follows one path for both.
        SettingItemHolder holder = (SettingItemHolder) view.getTag();
        int code = model.code;
        String title = model.label;
        String detail = model.description;
        // Switch rows show the label and set the toggle to the entry's enabled flag.
        if (code == 3) {
            TextView textView = ((SwitchItem) holder).titleView;
            // A null label becomes an empty string, so a reused row never keeps a previous entry's
            // title.
            if (title != null) {
                textView.setText(title);
            } else {
                textView.setText("");
            }
            SwitchItem localSwitchItem = (SwitchItem) holder;
            localSwitchItem.toggleSwitch.setChecked(model.enabled);
        } else if (code == 1) {
            TextView textView =  ((TextImageItem) holder).titleView;
            if (title != null) {
                textView.setText(title);
            } else {
                textView.setText("");
            }
            TextView localTextView2 = ((TextImageItem) holder).subtitleView;
            if (detail != null) {
                localTextView2.setText(detail);
            } else {
                localTextView2.setText("");
            }
        } else if (code == 2) {
            TextView textView =  ((DetailItemHolder) holder).titleView;
            if (title != null) {
                textView.setText(title);
            } else {
                textView.setText("");
            }
            TextView localTextView2 = ((DetailItemHolder) holder).detailView;
            if (detail != null) {
                localTextView2.setText(detail);
            } else {
                localTextView2.setText("");
            }
        }
        return view;

    }
}
