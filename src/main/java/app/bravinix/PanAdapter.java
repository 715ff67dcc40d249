/*
 * Backs the track pan list: each track in tracks becomes one row bound by bindTrackCell, and one
 * extra last row holds the add and delete track buttons. All rows share five PanClickListener
 * instances; track buttons learn their row from the position stored as each view's tag during
 * binding. Recycled views are reused only when their tag holder matches the row type, and each
 * track row's height is set from cellHeight in dp. selectedIndex picks the highlighted row's
 * background from the control's colours.
 */
package app.bravinix;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackPanControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TrackPan;
import com.midatia.newstudio_android_cn.R;

import app.launcher.AppLauncher;

public final class PanAdapter extends BaseAdapter {

    /** Currently-highlighted row. -1 = no selection. */
    public int selectedIndex = -1;
    /** Row height in dp. */
    public int cellHeight = 106;
    public boolean selectionEnabled = false;

    public final MTTrackPanControl control;
    /**
     * Positions recorded by selectPosition, without duplicates.
     */
    public final java.util.ArrayList<Integer> selectedPositions = new java.util.ArrayList<>();
    public java.util.ArrayList<TrackPanItem> tracks;

    // Shared click listeners: kinds 0-2 for the three track buttons, 3 and 4 for the
    // add/delete-track footer.
    public final PanClickListener toggleOneListener = new PanClickListener(this, 0);
    public final PanClickListener toggleTwoListener = new PanClickListener(this, 1);
    public final PanClickListener toggleThreeListener = new PanClickListener(this, 2);
    public final PanClickListener addTrackListener = new PanClickListener(this, 3);
    public final PanClickListener deleteTrackListener = new PanClickListener(this, 4);

    public PanAdapter(MTTrackPanControl control) {
        super();
        this.control = control;
    }

    /**
     * Adds position only when it lies in [0, cellWidth) and is not already recorded; with
     * cellWidth 5, position 5 is ignored.
     */
    public final void selectPosition(int position, int cellWidth) {
        if (position >= 0 && position < cellWidth) {
            Integer current = 0 + position;
            if (!selectedPositions.contains(current)) {
                selectedPositions.add(current);
            }
        }
    }

    /**
     * Binds the track model at {@code position} onto the row's {@link TrackPan}: button
     * selection states and listeners, volume bar, title, position tags and background.
     */
    public final void bindTrackCell(PanCellHolder view, int position) {
        TrackPanItem track = tracks.get(position);

        // Button states and listeners are reset on every bind, so a recycled row never shows
        // another track's state.
        view.pan.muteButton.setSelected(track.muted);
        view.pan.muteButton.setOnClickListener(toggleOneListener);

        view.pan.soloButton.setSelected(track.soloed);
        view.pan.soloButton.setOnClickListener(toggleTwoListener);

        view.pan.recordButton.setSelected(track.recording);
        view.pan.recordButton.setOnClickListener(toggleThreeListener);

        // Volume bar
        float dbScaled = AppLauncher.dbToProgress(track.volume);
        view.pan.volumeBar.setProgress(dbScaled);

        // Track name + tag wiring
        view.pan.titleText.setText(String.format("Track %d", position + 1));
        // The tags must hold the current position, because PanClickListener reads them to tell
        // which track a click belongs to.
        view.pan.setTag(position);
        view.pan.recordButton.setTag(position);
        view.pan.soloButton.setTag(position);
        view.pan.muteButton.setTag(position);

        // Highlighted vs normal background
        final int bg = (selectedIndex == position) ? control.highlightColor : control.normalColor;
        view.pan.setBackgroundColor(bg);
    }

    // One extra row for the add/delete footer.
    @Override public int getCount() {
        // A null track list still yields the footer row.
        return (tracks != null) ? tracks.size() + 1 : 1;
    }

    @Override public Object getItem(int position) {
        return null;
    }

    @Override public long getItemId(int position) {
        return 0L;
    }

    // Type 0 = track rows; type 1 = the add/delete track footer (last row).
    @Override public int getItemViewType(int position) {
        // With three tracks the count is 4, so position 3 is the footer.
        return (getCount() - 1 == position) ? 1 : 0;
    }

    @Override public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, android.view.ViewGroup parent) {
        final int trackCount = (tracks != null) ? tracks.size() : 0;
        final boolean isAddDelete = getItemViewType(position) == 1;

        if (isAddDelete) {
            // A recycled view is reused only if its tag is a NewTrackHolder, so a track row is
            // never handed back as the footer.
            if (view == null || !(view.getTag() instanceof NewTrackHolder)) {
                view = LayoutInflater.from(control.getContext())
                        .inflate(R.layout.item_pan_new_cell, parent, false);
                final NewTrackHolder vh = new NewTrackHolder();
                vh.newTrackButton = (Button) view.findViewById(R.id.newTrackID);
                vh.deleteTrackButton = (Button) view.findViewById(R.id.deleteTrackID);
                view.setTag(vh);
                vh.newTrackButton.setOnClickListener(addTrackListener);
                vh.deleteTrackButton.setOnClickListener(deleteTrackListener);
            }
            return view;
        }

        // then normal track row
        PanCellHolder vh = null;
        boolean isNew = true;
        // A view whose tag is not a PanCellHolder is discarded and a fresh row is inflated.
        if (view != null && (view.getTag() instanceof PanCellHolder)) {
            vh = (PanCellHolder) view.getTag();
            isNew = false;
        }
        if (isNew) {
            view = LayoutInflater.from(control.getContext())
                    .inflate(R.layout.item_pan_cell, parent, false);
            vh = new PanCellHolder();
            vh.pan = (TrackPan) view.findViewById(R.id.trackPansID);
            view.setTag(vh);
        }

        // Final height constraint (dp / density pass)
        final int targetHeight = (int) android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP,
                cellHeight,
                parent.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Layout params are replaced only when they are not list params or the height differs,
        // which avoids reassigning them on every bind.
        if (!(lp instanceof android.widget.AbsListView.LayoutParams)
                || lp.height != targetHeight) {
            view.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                    android.widget.AbsListView.LayoutParams.MATCH_PARENT, targetHeight));
        }

        // Bind the row to its track model
        bindTrackCell(vh, position);
        return view;
    }
}
