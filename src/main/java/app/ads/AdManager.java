/*
 * Keeps one process-wide instance: each constructor call replaces it, and getInstance builds one
 * with a null context when none exists yet. The static ad getters return nothing, showAd always
 * reports immediate continuation and report does nothing. checkAccess is the only method whose
 * answer varies, and it depends solely on the advanced-version check.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import app.projectopen.AdvanceVersionChecker;
import app.util.DensityUtil;
import app.vip.VipState;

/**
 * The app's ad and free-use gate. No ad network is linked into this build, so no ad ever loads:
 * every ad getter returns null and callers go on as they do when none is loaded. The processing
 * gate stays in force: it passes only for the advanced (VIP) version and otherwise asks the user
 * to upgrade.
 */
public final class AdManager {
    private static AdManager instance;

    public final Context context;
    /** Parts of the ad SDK; none is linked, so they stay null. */
    public bridge.SdkBridge bridge;
    public adviews.AdHolder primaryHolder;
    public adviews.AdHolder secondaryHolder;

    public AdManager(Context context) {
        this.context = context;
        // The most recently constructed manager becomes the shared one, replacing any earlier
        // instance.
        instance = this;
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager(null);
        }
        return instance;
    }

    /** The loaded interstitial or banner ad; none ever loads. */
    public static AdView getAdView() {
        return null;
    }

    /** The transition ad shown when the editor opens; none ever loads. */
    public static adview.TransitionAd getTransitionAd() {
        return null;
    }

    /** The rewarded-ad gate for effects; none is available. */
    public static adgate.AdGate getAdGate() {
        return null;
    }

    public static VipState getVipState() {
        // A fresh VipState on each call; nothing is kept between calls.
        return new VipState();
    }

    /**
     * Whether the user may process audio of the given length. Only the advanced version passes;
     * otherwise the upgrade prompt is shown.
     */
    public boolean checkAccess(Activity activity, long length) {
        if (AdvanceVersionChecker.isAdvanceVersion()) {
            return true;
        }
        // The prompt is skipped for a missing or finishing activity, but false is still returned,
        // so the caller stops either way.
        if (activity != null && !activity.isFinishing()) {
            DensityUtil.promptUpgrade(activity);
        }
        return false;
    }

    /**
     * Shows an ad before the action the callback stands for. Returns 1 when the action goes on
     * at once: no ad is loaded, so it always does.
     */
    public int showAd(Activity activity, Object callback) {
        return 1;
    }

    /** Reports an ad-gated use (its id or length); nothing is sent. */
    public void report(long trackId, boolean shown) {
    }
}
