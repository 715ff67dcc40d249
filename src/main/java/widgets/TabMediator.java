/*
 * populate rebuilds the tabs from an adapter. syncSelection later selects the tab for a page,
 * reading the tabLayout and viewPager fields, which must first be set to a TabLayout and a
 * ViewPager.
 */
package widgets;

import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;

/**
 * Keeps a TabLayout's tabs in step with a ViewPager's adapter: one tab per page, titled by the
 * adapter, with the pager's current item selected.
 */
public final class TabMediator {
    public Object tabLayout;
    public Object viewPager;
    public Object observer;
    public Runnable pendingPopulate;
    public boolean attached;

    public void populate(TabLayout tabs, PagerAdapter adapter, int currentItem) {
        tabs.removeAllTabs();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Tabs are added unselected, so that only the clamped selection below picks the
            // current tab.
            tabs.addTab(tabs.newTab().setText(adapter.getPageTitle(i)), false);
        }
        if (count > 0) {
            // Clamps to the tab range: with 3 pages, 5 becomes 2 and -1 becomes 0.
            int selected = Math.min(Math.max(currentItem, 0), count - 1);
            if (selected != tabs.getSelectedTabPosition()) {
                TabLayout.Tab tab = tabs.getTabAt(selected);
                if (tab != null) {
                    tab.select();
                }
            }
        }
    }

    /** Selects the tab of the pager's current page; position -1 means "whatever is current". */
    public void syncSelection(int position) {
        TabLayout tabs = (TabLayout) tabLayout;
        int current = position >= 0 ? position : ((androidx.viewpager.widget.ViewPager) viewPager).getCurrentItem();
        // A position past the last tab gives null, and then nothing is selected.
        TabLayout.Tab tab = tabs.getTabAt(current);
        if (tab != null) {
            tab.select();
        }
    }
}
