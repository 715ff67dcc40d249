/*
 * Adds grid gaps around RecyclerView items, with kind choosing which host supplies the column
 * count: 0 reads spanCount from a NewAudioListFragment, 1 and 2 read columnCount from the
 * share-provider or import activity, and any other kind lays out a single row sized by an
 * MTTrackControl's track count. Every grid cell gets a left and bottom gap. Only cells in the last
 * column add a right gap, and only the first row adds a top gap, so spacing appears once between
 * neighbours and on all outer edges. Offsets not set here keep the values RecyclerView passed in.
 */
package app.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioShareProviderActivity;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFilterSettingView;
import com.midatia.newstudio_code.audios.NewAudioListFragment;

import app.core.TypedHolder;


import trackfilter.TrackFilterDelegate;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int kind;
    public final Object host;
    public final int spacing;

    public SpacingItemDecoration(Object host, int spacing, int kind) {
        this.kind = kind;
        this.host = host;
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State recordRecoveryHost) {
        switch (kind) {
            case 0:
                rect.left = spacing;
                rect.bottom = spacing;
                int position = recyclerView.getChildLayoutPosition(view);
                NewAudioListFragment audioFragment = (NewAudioListFragment) host;
                // Column test by layout position, e.g. spanCount 3: position 5 gives 5 % 3 = 2,
                // which equals 3 - 1, so it is in the last column and gets the right gap.
                if (position % audioFragment.spanCount == audioFragment.spanCount - 1) {
                    rect.right = spacing;
                }
                // Adapter positions 0 up to spanCount - 1 form the first row, e.g. positions 0, 1
                // and 2 for spanCount 3.
                if (recyclerView.getChildAdapterPosition(view) < audioFragment.spanCount) {
                    rect.top = spacing;
                    return;
                }
                return;
            case 1:
                AudioShareProviderActivity providerActivity = (AudioShareProviderActivity) host;
                // A one-column list gets no side spacing, only a 1-pixel bottom offset between
                // rows.
                if (providerActivity.columnCount == 1) {
                    rect.bottom = 1;
                    return;
                }
                rect.left = spacing;
                rect.bottom = spacing;
                int position2 = recyclerView.getChildLayoutPosition(view);
                AudioShareProviderActivity shareActivity = (AudioShareProviderActivity) host;
                if (position2 % shareActivity.columnCount == shareActivity.columnCount - 1) {
                    rect.right = spacing;
                }
                if (recyclerView.getChildAdapterPosition(view) < shareActivity.columnCount) {
                    rect.top = spacing;
                    return;
                }
                return;
            case 2:
                AudioImportActivity importActivity = (AudioImportActivity) host;
                if (importActivity.columnCount == 1) {
                    rect.bottom = 1;
                    return;
                }
                rect.left = spacing;
                rect.bottom = spacing;
                int position3 = recyclerView.getChildLayoutPosition(view);
                AudioImportActivity activity = (AudioImportActivity) host;
                if (position3 % activity.columnCount == activity.columnCount - 1) {
                    rect.right = spacing;
                }
                if (recyclerView.getChildAdapterPosition(view) < activity.columnCount) {
                    rect.top = spacing;
                    return;
                }
                return;
            default:
                // Row layout: every item gets left, top and bottom gaps, and only the item at
                // position trackCnt - 1 also gets a right gap.
                rect.left = spacing;
                rect.bottom = spacing;
                rect.top = spacing;
                TrackFilterDelegate delegate = ((MTTrackFilterSettingView) host).delegate;
                // With no delegate, no track count is known, so no item gets a right gap.
                if (delegate != null) {
                    MTTrackControl trackControl = (MTTrackControl) ((TypedHolder) delegate).extra;
                    int trackCnt = trackControl.getTrackCnt();
                    if (recyclerView.getChildLayoutPosition(view) == trackCnt - 1) {
                        rect.right = spacing;
                        return;
                    }
                    return;
                }
        }
    }
}
