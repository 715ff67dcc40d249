/*
 * Supplies the help list's rows from HelpAcivity.getModels(), choosing a row layout and view
 * holder from each entry's code. getView reuses a recycled cell only when its holder's type
 * matches the entry's code. Otherwise it inflates a new cell and stores a holder in the cell's
 * tag. It then fills the title and detail text from the entry's label and description, showing
 * null as empty. getItem and getItemId return constants, so rows are resolved only by position in
 * the activity's array.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.Help;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midatia.ezaudiocut_mt_android.ui.setting.DetailItemHolder;
import com.midatia.ezaudiocut_mt_android.ui.setting.MethodEntry;
import com.midatia.ezaudiocut_mt_android.ui.setting.PlainItem;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingItemHolder;
import com.midatia.ezaudiocut_mt_android.ui.setting.SwitchItem;
import com.midatia.ezaudiocut_mt_android.ui.setting.TextImageItem;
import com.midatia.newstudio_android_cn.R;

public final class HelpAdapter extends BaseAdapter {
    public final HelpAcivity activity;

    public HelpAdapter(HelpAcivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final int getCount() {
        // The count follows the cached model array, so it does not change after the first call.
        return this.activity.getModels().length;
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    @Override
    public final View getView(int i, View cell, ViewGroup parent) {
        HelpAcivity activity2 = this.activity;
        MethodEntry methodEntry = activity2.getModels()[i];
        // A recycled cell is only reused when it was built for the same item type
        if (cell != null) {
            // A recycled cell whose tag holds no holder is kept without a type check.
            SettingItemHolder settingItemHolder = (SettingItemHolder) cell.getTag();
            if (settingItemHolder != null && settingItemHolder.type != methodEntry.code) {
                cell = null;
            }
        }
        if (cell == null) {
            int i2 = methodEntry.code;
            if (i2 == 1) {
                // Inflating with a null parent means the root's layout parameters are not resolved
                // against the ListView.
                cell = activity2.getLayoutInflater().inflate(R.layout.item_setting_indicatior, null);
                TextImageItem item = new TextImageItem();
                item.subtitleView = cell.findViewById(R.id.detailID);
                item.titleView = cell.findViewById(R.id.titleID);
                cell.setTag(item);
            } else if (i2 == 2) {
                cell = activity2.getLayoutInflater().inflate(R.layout.item_setting_detail, null);
                DetailItemHolder item2 = new DetailItemHolder();
                item2.detailView = cell.findViewById(R.id.detailID);
                item2.titleView = cell.findViewById(R.id.titleID);
                cell.setTag(item2);
            } else if (i2 == 4) {
                cell = activity2.getLayoutInflater().inflate(R.layout.item_setting_sepline, null);
                cell.setTag(new PlainItem());
            }
        }
        // The casts below rely on the tag holder having been built for this entry's code, which
        // the reuse check above keeps true for recycled cells.
        SettingItemHolder item3 = (SettingItemHolder) cell.getTag();
        int i3 = methodEntry.code;
        String str = methodEntry.description;
        String str2 = methodEntry.label;
        if (i3 == 3) {
            ((SwitchItem) item3).titleView.setText(str2 != null ? str2 : "");
            ((SwitchItem) item3).toggleSwitch.setChecked(methodEntry.enabled);
            return cell;
        } else if (i3 == 1) {
            TextImageItem item4 = (TextImageItem) item3;
            // Both text views are always set, to empty when the value is null, so a recycled cell
            // never shows text left over from an earlier row.
            if (str2 != null) {
                item4.titleView.setText(str2);
            } else {
                item4.titleView.setText("");
            }
            if (str != null) {
                item4.subtitleView.setText(str);
            } else {
                item4.subtitleView.setText("");
            }
            return cell;
        } else if (i3 != 2) {
            // Separator rows (code 4) have nothing to fill and are returned as inflated.
            return cell;
        } else {
            DetailItemHolder item5 = (DetailItemHolder) item3;
            if (str2 != null) {
                item5.titleView.setText(str2);
            } else {
                item5.titleView.setText("");
            }
            if (str != null) {
                item5.detailView.setText(str);
                return cell;
            }
            item5.detailView.setText("");
            return cell;
        }
    }
}
