/*
 * Bridges a PresetListAdapter, which builds its rows through getView, into a RecyclerView. setData
 * must run first: it makes the PresetListAdapter with index 0 checked, wraps it in a fresh
 * RowAdapter and forwards the preset adapter's change notices to that RowAdapter, so refresh() on
 * the preset side redraws the rows. setSelectIndex, getSelectIndex and getSelTitle all read
 * presetAdapter, so each depends on that earlier call. The layout manager is made once in the
 * constructor, and only its orientation changes later.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filterpreset.PresetListAdapter;

import fx.listener.SeekPresetListener;

import java.util.ArrayList;

/**
 * The preset list of a filter panel: one checkable row per preset title, laid out vertically or
 * horizontally. The rows come from a PresetListAdapter; a tap on a row checks it and tells
 * presetListener the row's index.
 */
public class FilterPresetView extends RecyclerView {
    public SeekPresetListener presetListener;
    public PresetListAdapter presetAdapter;
    public final LinearLayoutManager layoutManager;

    public FilterPresetView(Context context) {
        this(context, null);
    }

    public FilterPresetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical by default; setLayoutOrientation changes this same manager in place.
        layoutManager = new LinearLayoutManager(context, VERTICAL, false);
        setLayoutManager(layoutManager);
    }

    /** {@link RecyclerView#HORIZONTAL} or {@link RecyclerView#VERTICAL}. */
    public void setLayoutOrientation(int orientation) {
        layoutManager.setOrientation(orientation);
    }

    /** Shows these titles, with the first one checked. */
    public void setData(ArrayList<String> titles) {
        // A new PresetListAdapter on every call, so the checked row goes back to 0.
        presetAdapter = new PresetListAdapter(this, titles.toArray(new String[0]), 0);
        final RowAdapter rows = new RowAdapter();
        // Without this observer, refresh() on the preset adapter would never reach the
        // RecyclerView's rows.
        presetAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rows.notifyDataSetChanged();
            }
        });
        setAdapter(rows);
    }

    /** Checks row {@code index} without telling the listener. */
    public void setSelectIndex(int index) {
        // The index must be valid for getSelTitle to work; refresh then redraws the rows through
        // the observer.
        presetAdapter.selectedIndex = index;
        presetAdapter.refresh();
    }

    public int getSelectIndex() {
        return presetAdapter.selectedIndex;
    }

    /** The title of the checked row. */
    public String getSelTitle() {
        return presetAdapter.presetNames[presetAdapter.selectedIndex];
    }

    /** Hands the rows of presetAdapter to the RecyclerView, reusing each row view it made. */
    public final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Row 0 is used only to build a fresh view; onBindViewHolder fills it for its real
            // position.
            View row = presetAdapter.getView(0, null, parent);
            boolean horizontal = layoutManager.getOrientation() == HORIZONTAL;
            // Horizontal rows wrap their width so several fit side by side, while vertical rows
            // span the full width.
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    horizontal ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The view that getView returns is ignored, so the row on screen is always the
            // holder's own view.
            presetAdapter.getView(position, holder.itemView, FilterPresetView.this);
        }

        @Override
        public int getItemCount() {
            return presetAdapter.getCount();
        }
    }
}
