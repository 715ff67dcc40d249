/*
 * The number of cells comes from the delegate: getItemCount returns a track count only when the
 * delegate is a TypedHolder, casting its extra to MTTrackControl, and 0 otherwise, including
 * before setDelgate. setDelgate stores the delegate and refreshes, and refreshSettings has to be
 * called again whenever the track count changes. Each cell is built in code as a track-number
 * label followed by EQ, delay and reverb buttons. Each button calls the matching delegate method
 * with the cell's position, read when it is tapped.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.newstudio_android_cn.R;

import app.core.TypedHolder;
import app.list.SpacingItemDecoration;
import trackfilter.TrackFilterDelegate;

/**
 * The effects row of the multi-track editor: one cell per track with buttons that open the
 * track's EQ, delay and reverb editors through the delegate.
 */
public class MTTrackFilterSettingView extends RecyclerView {
    public TrackFilterDelegate delegate;

    public MTTrackFilterSettingView(Context context) {
        super(context);
        init(context);
    }

    public MTTrackFilterSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The spacing is 4 dp converted to pixels, so a density of 2.75 gives 11 px.
        addItemDecoration(new SpacingItemDecoration(this, Math.round(4 * context.getResources().getDisplayMetrics().density), 3));
        setAdapter(new CellAdapter(this));
    }

    public final void setDelgate(TrackFilterDelegate delegate) {
        this.delegate = delegate;
        refreshSettings();
    }

    /** Rebuilds the cells, e.g. after tracks were added or removed. */
    public final void refreshSettings() {
        // Does nothing while no adapter is set.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    static final class CellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final MTTrackFilterSettingView view;

        CellAdapter(MTTrackFilterSettingView view) {
            this.view = view;
        }

        @Override
        public int getItemCount() {
            if (!(view.delegate instanceof TypedHolder)) {
                return 0;
            }
            // Read on every call, so the count follows the track control after each
            // refreshSettings.
            return ((MTTrackControl) ((TypedHolder) view.delegate).extra).getTrackCnt();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            cell.addView(new TextView(context));
            // Child order matters: onBindViewHolder finds the label at 0 and the EQ, delay and
            // reverb buttons at 1, 2 and 3.
            for (int title : new int[]{R.string.a3_fx_eq, R.string.delay, R.string.a3_fx_reverb}) {
                Button button = new Button(context);
                button.setText(title);
                cell.addView(button);
            }
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LinearLayout cell = (LinearLayout) holder.itemView;
            ((TextView) cell.getChildAt(0)).setText(String.valueOf(position + 1));
            // The listeners are reset on every bind so a recycled cell acts for its new track, and
            // the position is read when the button is tapped.
            cell.getChildAt(1).setOnClickListener(v -> view.delegate.showEqEditor(holder.getAdapterPosition()));
            cell.getChildAt(2).setOnClickListener(v -> view.delegate.showDelayEditor(holder.getAdapterPosition()));
            cell.getChildAt(3).setOnClickListener(v -> view.delegate.showReverbEditor(holder.getAdapterPosition()));
        }
    }
}
