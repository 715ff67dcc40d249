/*
 * Answers position questions along one axis so that the same code can serve horizontal and
 * vertical lists. startBound and endBound give the content area inside the padding; viewStart and
 * viewEnd give a child's decorated edges widened by its margins. All values are in the layout
 * manager's pixel coordinates.
 */
package app.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The visible span of a layout manager along one orientation (0 horizontal, 1 vertical), and a
 * child's start and end along it, margins included.
 */
public class OrientationBounds {
    public final int orientation;
    public final Children layoutManager;

    public OrientationBounds(RecyclerView.LayoutManager manager, int orientation) {
        this.orientation = orientation;
        this.layoutManager = new Children(manager);
    }

    public int startBound() {
        RecyclerView.LayoutManager m = layoutManager.manager;
        // Any orientation other than 0 is treated as vertical.
        return orientation == 0 ? m.getPaddingLeft() : m.getPaddingTop();
    }

    public int endBound() {
        RecyclerView.LayoutManager m = layoutManager.manager;
        // A list 1080 px wide with 16 px padding on each side spans 16 to 1064.
        return orientation == 0 ? m.getWidth() - m.getPaddingRight() : m.getHeight() - m.getPaddingBottom();
    }

    public int viewStart(View view) {
        // The view must carry RecyclerView.LayoutParams, as the manager's children do; otherwise
        // the cast fails.
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        RecyclerView.LayoutManager m = layoutManager.manager;
        // Decorated edges include item decorations, and subtracting the margin pushes the start
        // outward: decorated left 100 with margin 8 gives 92.
        return orientation == 0 ? m.getDecoratedLeft(view) - p.leftMargin : m.getDecoratedTop(view) - p.topMargin;
    }

    public int viewEnd(View view) {
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        RecyclerView.LayoutManager m = layoutManager.manager;
        // Adds the end margin so that start and end cover all the space the child takes.
        return orientation == 0 ? m.getDecoratedRight(view) + p.rightMargin : m.getDecoratedBottom(view) + p.bottomMargin;
    }

    /** The children of the layout manager by index. */
    public static final class Children {
        public final RecyclerView.LayoutManager manager;

        public Children(RecyclerView.LayoutManager manager) {
            this.manager = manager;
        }

        /**
         * The index counts children currently attached to the manager; it is not an adapter
         * position.
         */
        public View childAt(int index) {
            return manager.getChildAt(index);
        }
    }
}
