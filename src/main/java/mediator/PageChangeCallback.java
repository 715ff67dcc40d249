/*
 * Keeps the tab strip in step with the pager: every page selection selects the tab at the same
 * index.
 */
package mediator;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import widgets.TabMediator;

/** Selects the tab of the page the pager settles on. */
public class PageChangeCallback extends ViewPager.SimpleOnPageChangeListener {
    public final TabMediator mediator;

    public PageChangeCallback(TabMediator mediator) {
        this.mediator = mediator;
    }

    @Override
    public void onPageSelected(int position) {
        TabLayout tabs = (TabLayout) mediator.tabLayout;
        TabLayout.Tab tab = tabs.getTabAt(position);
        // Skips a missing tab and the tab already selected, since selecting that one again would
        // report a reselection to tab listeners.
        if (tab != null && tabs.getSelectedTabPosition() != position) {
            tab.select();
        }
    }
}
