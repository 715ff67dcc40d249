package widgets;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import g2.a_2;
import g2.h;
import g2.j_2;

public final class TabPagerListener implements h {
    public final TabMediator mediator;

    public TabPagerListener(TabMediator tabMediator) {
        this.mediator = tabMediator;
    }

    @Override
    public void d(ViewPager viewPager, a_2 oldAdapter, a_2 newAdapter) {
        TabMediator tabMediator = this.mediator;
        j_2 dataSetObserver = (j_2) tabMediator.observer;
        ViewPager viewPager2 = (ViewPager) tabMediator.viewPager;
        // Adapter changes from any pager other than the mediator's are ignored.
        if (viewPager2 != viewPager) {
            return;
        }
        // The observer moves from the old adapter to the new one, so it stays registered on at
        // most one adapter. Tabs are then rebuilt at the pager's current item, with a null adapter
        // if there is none.
        if (oldAdapter != null) {
            oldAdapter.a.unregisterObserver(dataSetObserver);
        }
        if (newAdapter != null) {
            newAdapter.a.registerObserver(dataSetObserver);
        }
        tabMediator.populate((TabLayout) tabMediator.tabLayout, newAdapter, viewPager2.getCurrentItem());
    }
}
