/*
 * Deferred tab work for a TabMediator. Mode 0 rebuilds the tabs from the pager's current adapter
 * and item. Any other mode clears pendingPopulate and snaps the tab strip's scroll position to the
 * selected tab with no offset.
 */
package widgets;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class TabRestoreTask implements Runnable {
    public final int mode;
    public final TabMediator mediator;

    public TabRestoreTask(TabMediator tabMediator, int i) {
        this.mode = i;
        this.mediator = tabMediator;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                TabMediator mediator = this.mediator;
                TabLayout tabLayout = (TabLayout) mediator.tabLayout;
                ViewPager viewPager = (ViewPager) mediator.viewPager;
                mediator.populate(tabLayout, viewPager.getAdapter(), viewPager.getCurrentItem());
                return;
            default:
                TabMediator tabMediator = this.mediator;
                // Clearing pendingPopulate first marks this scheduled pass as done.
                tabMediator.pendingPopulate = null;
                TabLayout tabLayout2 = (TabLayout) tabMediator.tabLayout;
                tabLayout2.setScrollPosition(tabLayout2.getSelectedTabPosition(), 0.0f, false);
                return;
        }
    }
}
