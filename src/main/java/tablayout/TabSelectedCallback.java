/*
 * Moves the ViewPager held by the TabMediator to the selected tab's page with a smooth scroll.
 * Unselecting and reselecting a tab do nothing.
 */
package tablayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import widgets.TabMediator;

/** Shows the page of the tab the user selects. */
public class TabSelectedCallback implements TabLayout.OnTabSelectedListener {
    public final int kind;
    public final TabMediator mediator;

    public TabSelectedCallback(int kind, TabMediator mediator) {
        this.kind = kind;
        this.mediator = mediator;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ViewPager pager = (ViewPager) mediator.viewPager;
        // Skipping the move when the pager is already on that page avoids a redundant page change
        // when the selection came from the pager itself.
        if (pager.getCurrentItem() != tab.getPosition()) {
            pager.setCurrentItem(tab.getPosition(), true);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
