/*
 * Supplies the rows of the mini-pan track list: one row per entry in items, each read as an
 * EditState, followed by a single add-track row. Each track row uses one of two layouts, chosen by
 * the pan's compactMode flag. A recycled view is reused only when its tag holds the matching
 * holder type. Rows show the state's mute, solo, record, mode and volume values, attach the pan's
 * shared click listeners, and tag every control with the row index so those listeners can tell
 * which track was pressed.
 */
package app.belvatec;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import app.util.PathUtils;

import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.NewMiniPan;
import com.midatia.newstudio_code.mt.pan.NewMiniPanExpandedView;
import com.midatia.newstudio_code.mt.pan.NewMiniPanFoldView;

import java.util.ArrayList;

public final class MiniPanTrackAdapter extends BaseAdapter {

	public final NewMiniPan pan;

	/**
	 * Track states, cast to EditState in getView; null counts as no tracks, which leaves only the
	 * add-track row.
	 */
	public ArrayList items;
	/**
	 * Index of the highlighted row; the MIN_VALUE start matches no row index, so nothing is
	 * highlighted until it is set.
	 */
	public int selectedIndex = Integer.MIN_VALUE;
	public boolean loaded;
	public boolean compactMode;

	public MiniPanTrackAdapter(final NewMiniPan miniPan) {
		this.pan = miniPan;
	}

	// one row per track plus the trailing "new track" row
	@Override
	public final int getCount() {
		return items != null ? items.size() + 1 : 1;
	}

	/**
	 * Rows are bound straight from items in getView, so no item object or id is exposed.
	 */
	@Override
	public final Object getItem(int p1) {
		return null;
	}

	@Override
	public final long getItemId(int p1) {
		return 0;
	}

	@Override
	public final int getItemViewType(int position) {
		// The last position is the add-track row (type 1): with three items the count is 4, so
		// position 3 gets type 1 and positions 0 to 2 get type 0.
		return getCount() - 1 == position ? 1 : 0;
	}

	@Override
	public final int getViewTypeCount() {
		// Two view types let the list recycle add-track rows and track rows separately.
		return 2;
	}

	@Override
	public final View getView(int index, View view, ViewGroup group) {
		final NewMiniPan info = pan;
		final int normalColor = info.normalColor;
		final int highlightColor = info.highlightColor;
		// Listener slots 0 to 3 go to the mute, solo, record and mode buttons; slot 4 goes to the
		// add button and slot 5 to delete.
		final MiniPanClickListener btnListener = info.scrollListener3;
		final MiniPanClickListener receivedBtnListener = info.scrollListener2;
		final MiniPanClickListener soloBtnListener = info.scrollListener1;
		final MiniPanClickListener muteTrackBtnListener = info.scrollListener0;

		if (getItemViewType(index) == 1) {
			// A recycled view is reused only when it is already an add-track row; anything else is
			// replaced by a new inflation.
			if (view == null || !(view.getTag() instanceof NewTrackHolder)) {
				final View convertView = LayoutInflater.from(info.getContext()).inflate(R.layout.new_mini_pan_new_track, null);
				final NewTrackHolder newTrackHolder = new NewTrackHolder();
				newTrackHolder.addButton = (ImageButton) convertView.findViewById(R.id.newTrackID);
				convertView.setTag(newTrackHolder);
				newTrackHolder.addButton.setOnClickListener(info.scrollListener4);
				return convertView;
			}
			return view;
		}
		final int selectedIndex = this.selectedIndex;
		// The pan's compactMode flag picks the layout: true builds the expanded row, which has
		// delete, volume, panner and effect text; false builds the fold row.
		if (info.compactMode) {
			ExpandedTrackHolder expandedTrackHolder = null;
			boolean needsInflate = true;
			// A recycled view whose tag is not an ExpandedTrackHolder, such as a fold row after a
			// mode switch, forces a new inflation.
			if (view != null) {
				final Object tag = view.getTag();
				if (tag instanceof ExpandedTrackHolder) {
					expandedTrackHolder = (ExpandedTrackHolder) tag;
					needsInflate = false;
				}
			}
			if (needsInflate) {
				final View containerView = LayoutInflater.from(info.getContext()).inflate(R.layout.new_mini_pan_expand_container, null);
				expandedTrackHolder = new ExpandedTrackHolder();
				expandedTrackHolder.expandedView = (NewMiniPanExpandedView) containerView.findViewById(R.id.trackPansID);
				containerView.setTag(expandedTrackHolder);
			}
			final NewMiniPanExpandedView expandedView = expandedTrackHolder.expandedView;
			// The add-track position was handled above, so index here is below items.size().
			final EditState state = (EditState) items.get(index);
			expandedView.m_muteButton.setSelected(state.mute);
			expandedView.m_muteButton.setOnClickListener(muteTrackBtnListener);
			expandedView.m_soloButton.setSelected(state.solo);
			expandedView.m_soloButton.setOnClickListener(soloBtnListener);
			expandedView.m_recButton.setSelected(state.active);
			expandedView.m_recButton.setOnClickListener(receivedBtnListener);
			expandedView.m_deleteButton.setOnClickListener(info.scrollListener5);
			expandedView.trackMarkBtn.setOnClickListener(btnListener);
			expandedView.trackMarkBtn.setSelected(state.mode);
			expandedView.setVolGainDB(state.volume);
			// Tracks are numbered from 1, so index 0 shows the track string followed by " 1".
			expandedView.m_trackTitle.setText(PathUtils.builder(info.getContext().getString(R.string.track), " ").append(index + 1).toString());
			// Each control carries the row index as an Integer tag, which the click listeners
			// unbox to find the track.
			expandedView.setTag(Integer.valueOf(index));
			expandedView.m_recButton.setTag(Integer.valueOf(index));
			expandedView.m_soloButton.setTag(Integer.valueOf(index));
			expandedView.m_muteButton.setTag(Integer.valueOf(index));
			expandedView.trackMarkBtn.setTag(Integer.valueOf(index));
			expandedView.m_deleteButton.setTag(Integer.valueOf(index));
			expandedView.m_volumeSlider.setTag(Integer.valueOf(index));
			expandedView.m_pannerSlider.setTag(Integer.valueOf(index));
			expandedView.setBackgroundColor((selectedIndex == index) ? highlightColor : normalColor);
			// Palette rows repeat by index modulo the palette count; column 5 marks the selected
			// row and column 4 the others. With 8 palettes, track index 9 would use palette row 1.
			expandedView.colorView.setBackgroundColor((selectedIndex == index) ? ColorPalette.colorPalettes[index % ColorPalette.colorPalettes.length][5] : ColorPalette.colorPalettes[index % ColorPalette.colorPalettes.length][4]);
			expandedView.m_callback = info.refreshTask;
			expandedView.m_fxDescText.setText(state.filterSummary);
			return expandedView;
		}
		// Fold layout: the same binding without delete, volume, panner or effect text; the mode
		// state drives the fx button instead of the mark button.
		FoldTrackHolder foldTrackHolder = null;
		boolean needsInflate = true;
		if (view != null) {
			final Object tag = view.getTag();
			if (tag instanceof FoldTrackHolder) {
				foldTrackHolder = (FoldTrackHolder) tag;
				needsInflate = false;
			}
		}
		if (needsInflate) {
			final View containerView = LayoutInflater.from(info.getContext()).inflate(R.layout.new_mini_pan_fold_container, null);
			foldTrackHolder = new FoldTrackHolder();
			foldTrackHolder.foldView = (NewMiniPanFoldView) containerView.findViewById(R.id.trackPansID);
			containerView.setTag(foldTrackHolder);
		}
		final NewMiniPanFoldView foldView = foldTrackHolder.foldView;
		final EditState state = (EditState) items.get(index);
		foldView.muteButton.setSelected(state.mute);
		foldView.muteButton.setOnClickListener(muteTrackBtnListener);
		foldView.soloButton.setSelected(state.solo);
		foldView.soloButton.setOnClickListener(soloBtnListener);
		foldView.recButton.setSelected(state.active);
		foldView.recButton.setOnClickListener(receivedBtnListener);
		foldView.fxButton.setOnClickListener(btnListener);
		foldView.fxButton.setSelected(state.mode);
		foldView.trackTitle.setText(PathUtils.builder(info.getContext().getString(R.string.track), " ").append(index + 1).toString());
		foldView.setTag(Integer.valueOf(index));
		foldView.recButton.setTag(Integer.valueOf(index));
		foldView.soloButton.setTag(Integer.valueOf(index));
		foldView.muteButton.setTag(Integer.valueOf(index));
		foldView.fxButton.setTag(Integer.valueOf(index));
		foldView.setBackgroundColor((selectedIndex == index) ? highlightColor : normalColor);
		foldView.colorView.setBackgroundColor((selectedIndex == index) ? ColorPalette.colorPalettes[index % ColorPalette.colorPalettes.length][5] : ColorPalette.colorPalettes[index % ColorPalette.colorPalettes.length][4]);
		return foldView;
	}
}
