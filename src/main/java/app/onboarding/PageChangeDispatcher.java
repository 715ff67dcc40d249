/*
 * A page-change callback with two modes. In mode 0 it keeps an onboarding activity's pager in step
 * with its page adapter: it syncs the page state once scrolling is idle, and it stops autoplay
 * when a drag or settle starts. In mode 1 it forwards each event to a list of callbacks, with
 * initial capacity 3, in order. A ConcurrentModificationException raised during forwarding is
 * rethrown as IllegalStateException.
 */
package app.onboarding;

import androidx.viewpager2.widget.ViewPager2;

import com.midatia.ezaudiocut_mt_android.ui.introvideo.OnboardingActivity;


import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;

public final class PageChangeDispatcher extends ViewPager2.OnPageChangeCallback {
    public final int mode;
    public final Object target;

    public PageChangeDispatcher() {
        this.mode = 1;
        // Mode 1 starts with an empty callback list.
        this.target = new ArrayList(3);
    }

    public PageChangeDispatcher(OnboardingActivity activity) {
        this.mode = 0;
        this.target = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        switch (this.mode) {
            case 0:
                OnboardingActivity onboardingActivity = (OnboardingActivity) this.target;
                OnboardingPageAdapter onboardingPageAdapter = onboardingActivity.pageAdapter;
                if (onboardingPageAdapter != null) {
                    // 0 is the idle scroll state, when the pager has come to rest on a page.
                    if (i == 0) {
                        onboardingActivity.syncPageState();
                        return;
                    } else if (onboardingPageAdapter.autoPlay) {
                        // Any other state (dragging or settling) turns autoPlay off. Re-checking
                        // every attached holder then releases each player, because no holder is
                        // active any more. The set is copied, so changes to attached cannot
                        // disturb the loop.
                        onboardingPageAdapter.autoPlay = false;
                        HashSet hashSet = new HashSet(onboardingPageAdapter.attached);
                        Iterator it = hashSet.iterator();
                        while (it.hasNext()) {
                            onboardingPageAdapter.playIfActive((OnboardingPageHolder) it.next());
                        }
                        return;
                    } else {
                        return;
                    }
                }
                return;
            default:
                try {
                    ArrayList callbacks = (ArrayList) this.target;
                    int size = callbacks.size();
                    for (int index = 0; index < size; index++) {
                        ((ViewPager2.OnPageChangeCallback) callbacks.get(index)).onPageScrollStateChanged(i);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }

    @Override
    public final void onPageSelected(int i) {
        int i2 = this.mode;
        Object obj = this.target;
        switch (i2) {
            case 0:
                OnboardingActivity onboardingActivity = (OnboardingActivity) obj;
                int i3 = OnboardingActivity.INITIAL_PAGE;
                // The buttons change at once, but the page state is synced only while idle;
                // mid-scroll the sync waits for onPageScrollStateChanged to report idle.
                onboardingActivity.updateButtons(i);
                ViewPager2 viewPager = onboardingActivity.viewPager;
                if (viewPager != null && viewPager.getScrollState() == 0) {
                    onboardingActivity.syncPageState();
                    return;
                }
                return;
            default:
                try {
                    ArrayList callbacks = (ArrayList) obj;
                    int size = callbacks.size();
                    for (int index = 0; index < size; index++) {
                        ((ViewPager2.OnPageChangeCallback) callbacks.get(index)).onPageSelected(i);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
        // Only mode 1 forwards scroll offsets; mode 0 ignores them.
        switch (this.mode) {
            case 1:
                try {
                    ArrayList callbacks = (ArrayList) this.target;
                    int size = callbacks.size();
                    for (int index = 0; index < size; index++) {
                        ((ViewPager2.OnPageChangeCallback) callbacks.get(index)).onPageScrolled(i, f, i2);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
            default:
                return;
        }
    }
}
