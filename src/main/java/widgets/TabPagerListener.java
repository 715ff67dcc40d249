/*
 * Keeps a TabMediator's data-set observer and tabs in step when its ViewPager gets a new adapter.
 * The observer moves from the old adapter to the new one, and the tabs are rebuilt from the new
 * adapter at the pager's current item.
 */
package widgets;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import android.database.DataSetObserver;

import androidx.viewpager.widget.PagerAdapter;

public final class TabPagerListener implements ViewPager.OnAdapterChangeListener {
    public final TabMediator mediator;

    public TabPagerListener(TabMediator tabMediator) {
        this.mediator = tabMediator;
    }

    @Override
    public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        TabMediator tabMediator = this.mediator;
        DataSetObserver dataSetObserver = (DataSetObserver) tabMediator.observer;
        ViewPager viewPager2 = (ViewPager) tabMediator.viewPager;
        // Adapter changes from any pager other than the one the mediator manages are ignored.
        if (viewPager2 != viewPager) {
            return;
        }
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(dataSetObserver);
        }
        tabMediator.populate((TabLayout) tabMediator.tabLayout, newAdapter, viewPager2.getCurrentItem());
    }
}
