/*
 * Lists a filter's preset names and checks the row at selectedIndex. Rows are reused, and a tap
 * goes through a shared dispatcher that holds this adapter and finds the row by its tag. After
 * selectedIndex changes, refresh() must be called so the visible rows redraw their checks.
 */
package app.filterpreset;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.FilterPresetView;

import app.events.ClickDispatcher;

/**
 * The preset names of a filter's preset list; the selected row is checked. A tap on a row (its tag
 * is its index) selects it and tells the preset view's listener (ClickDispatcher action 24).
 */
public final class PresetListAdapter extends BaseAdapter {
    public final FilterPresetView presetView;
    public final String[] presetNames;
    public int selectedIndex;

    public PresetListAdapter(FilterPresetView presetView, String[] presetNames, int selectedIndex) {
        this.presetView = presetView;
        this.presetNames = presetNames;
        this.selectedIndex = selectedIndex;
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return presetNames.length;
    }

    @Override
    public final Object getItem(int position) {
        return presetNames[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
            // The listener is attached once, when the row is created, and stays as the row is
            // reused; the position comes from the tag instead.
            row.setOnClickListener(new ClickDispatcher(24, this));
        }
        // The tag is set again on every bind, so a reused row reports its current position and not
        // the one it was created for.
        row.setTag(position);
        row.setText(presetNames[position]);
        // The check is set on every bind, so a reused row drops a stale mark.
        if (row instanceof android.widget.Checkable) {
            ((android.widget.Checkable) row).setChecked(position == selectedIndex);
        }
        return row;
    }
}
