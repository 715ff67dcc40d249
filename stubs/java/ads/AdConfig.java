package ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's configuration (the SDK can't be had): no ad is ever shown, and
 * nothing a purchase grants is granted here.
 */
public final class AdConfig {

    public static boolean shouldShowAds(Context context) {
        return false;
    }

    public static boolean isAdFree() {
        return false;
    }
}
