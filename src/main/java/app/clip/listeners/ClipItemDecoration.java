/*
 * Adds grid spacing around each clip tile so that the outer edges and the gaps between columns all
 * measure spacing pixels. Every tile also gets space below it, and the first row gets space above.
 * The host is either the clip list fragment (mode 0) or the import activity (mode 1). Both supply
 * spanCount, and the two branches of getItemOffsets differ only in the host type they cast to.
 */
package app.clip.listeners;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;
import com.midatia.newstudio_code.clips.NewClipListFragment;


public final class ClipItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Fixed by the constructor used and picks the host cast in getItemOffsets.
     */
    public final int mode;
    public final Object host;
    public final int spacing;
    public final int edgeOffset;
    public final int gapOffset;
    public final int halfGap;

    public ClipItemDecoration(NewClipListFragment fragment, int spacing) {
        this.mode = 0;
        this.host = fragment;
        this.spacing = spacing;
        // 计算间距
        int totalGap = (fragment.spanCount + 1) * spacing / fragment.spanCount;

        // Each column gets totalGap = (spanCount + 1) * spacing / spanCount of horizontal offset,
        // split so that neighbours add up to spacing. With spanCount 3 and spacing 12, totalGap is
        // 16, edgeOffset 12, gapOffset 4 and halfGap 8. The columns then get left|right offsets of
        // 12|4, 8|8 and 4|12, giving gaps of 12. Division truncates, and a spanCount of 0 throws
        // ArithmeticException.
        this.edgeOffset = spacing;
        this.gapOffset = totalGap - spacing;
        this.halfGap = totalGap / 2;
    }

    /**
     * The same derivation from the activity's spanCount. These offsets are fixed here, while the
     * column test reads spanCount on each call.
     */
    public ClipItemDecoration(ImportClipActivity activity, int spacing) {
        this.mode = 1;
        this.host = activity;
        this.spacing = spacing;
        // 计算间距
        int totalGap = (activity.spanCount + 1) * spacing / activity.spanCount;

        this.edgeOffset = spacing;
        this.gapOffset = totalGap - spacing;
        this.halfGap = totalGap / 2;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        switch (this.mode){
            case 0:{
                // The column is the layout position modulo spanCount. With spanCount 1 every tile
                // takes the first branch and gets spacing on both sides, since gapOffset is 2 *
                // spacing - spacing.
                outRect.bottom = this.spacing;
                // 设置每列的间距
                if(parent.getChildLayoutPosition(view) % ((NewClipListFragment)this.host).spanCount == 0) {
                    outRect.left = this.edgeOffset;
                    outRect.right = this.gapOffset;
                } else if(parent.getChildLayoutPosition(view) % ((NewClipListFragment)this.host).spanCount == ((NewClipListFragment)this.host).spanCount - 1) { // 最后一列
                    outRect.right = this.edgeOffset;
                    outRect.left = this.gapOffset;
                } else { // 其他列
                    outRect.right = outRect.left = this.halfGap;
                }
                // 设置头部的间距
                if(parent.getChildAdapterPosition(view) < ((NewClipListFragment)this.host).spanCount) {
                    // Only adapter positions below spanCount, the first row, get top spacing;
                    // later rows leave top untouched.
                    outRect.top = this.spacing;
                }

                return;
            }
            case 1:{
                // Mirrors mode 0, using the import activity's spanCount.
                outRect.bottom = this.spacing;
                // 设置每列的间距
                if(parent.getChildLayoutPosition(view) % ((ImportClipActivity)this.host).spanCount == 0) {
                    outRect.left = this.edgeOffset;
                    outRect.right = this.gapOffset;
                } else if(parent.getChildLayoutPosition(view) % ((ImportClipActivity)this.host).spanCount == ((ImportClipActivity)this.host).spanCount - 1) { // 最后一列
                    outRect.right = this.edgeOffset;
                    outRect.left = this.gapOffset;
                } else { // 其他列
                    outRect.right = outRect.left = this.halfGap;
                }
                // 设置头部的间距
                if(parent.getChildAdapterPosition(view) < ((ImportClipActivity)this.host).spanCount) {
                    outRect.top = this.spacing;
                }

                return;
            }
        }
    }

}
