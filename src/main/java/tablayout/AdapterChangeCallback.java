/*
 * Listens for ViewPager adapter swaps and rebuilds the TabLayout from the pager each time by
 * calling setupWithViewPager again; the old and new adapters are not inspected.
 */
package tablayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/** Re-links the tabs when the pager gets a new adapter. */
public class AdapterChangeCallback implements ViewPager.OnAdapterChangeListener {
    public final TabLayout tabLayout;
    public final int kind;

    public AdapterChangeCallback(TabLayout tabLayout, int kind) {
        this.tabLayout = tabLayout;
        this.kind = kind;
    }

    @Override
    public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        tabLayout.setupWithViewPager(viewPager);
    }
}
