/*
 * Listens to adapter data changes and, on a change or an invalidation alike, has the mediator
 * rebuild the tabs from the pager's adapter and current item.
 */
package pager;

import android.database.DataSetObserver;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import widgets.TabMediator;

/** Rebuilds the mediator's tabs whenever the pager's adapter data changes. */
public class PagerDataObserver extends DataSetObserver {
    public final int kind;
    public final TabMediator mediator;

    public PagerDataObserver(int kind, TabMediator mediator) {
        this.kind = kind;
        this.mediator = mediator;
    }

    /**
     * Reads the adapter and the current item at call time, so the rebuild sees the data as it is
     * after the change.
     */
    void repopulate() {
        ViewPager pager = (ViewPager) mediator.viewPager;
        mediator.populate((TabLayout) mediator.tabLayout, pager.getAdapter(), pager.getCurrentItem());
    }

    @Override
    public void onChanged() {
        repopulate();
    }

    @Override
    public void onInvalidated() {
        repopulate();
    }
}
