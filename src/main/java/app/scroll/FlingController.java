/*
 * Groups the touched view, the list being scrolled and a FlingState, with flags for the
 * auto-scroll's run state.
 */
package app.scroll;

import android.widget.ListView;

import app.widget.TouchTarget;

/** Scrolls a list automatically while the finger rests near an edge. */
public class FlingController {
    public final TouchTarget view;
    public final ListView listView;
    public final FlingState scroller = new FlingState();
    public boolean running;
    public boolean justStarted;
    public boolean needsCancel;

    public FlingController(TouchTarget view, ListView listView) {
        this.view = view;
        this.listView = listView;
    }

    /** True while the list can still scroll in the current direction. */
    public boolean shouldContinue() {
        // The multiplier's sign picks the direction: zero or positive checks scrolling down (1),
        // negative checks up (-1). Example: with multiplier -2 at the very top this returns false.
        return listView.canScrollList(scroller.multiplier >= 0 ? 1 : -1);
    }
}
