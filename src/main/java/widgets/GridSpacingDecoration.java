package widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


/**
 * Spreads a 5px gap evenly across the columns of a grid and adds it above every row but the first.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;

    public GridSpacingDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // These calls throw NullPointerException early on a null argument.
        rect.getClass();
        view.getClass();
        state.getClass();
        int position = recyclerView.getChildAdapterPosition(view);
        int i = this.spanCount;
        int column = position % i;
        // With spanCount 3, the columns get left/right of 0/4, 1/2 and 3/0. Each touching pair
        // sums to 5px.
        rect.left = (column * 5) / i;
        rect.right = 5 - (((column + 1) * 5) / i);
        // Positions below spanCount form the first row and get no top gap.
        if (position >= i) {
            rect.top = 5;
        }
    }
}
