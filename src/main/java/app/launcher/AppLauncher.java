/*
 * Groups stateless conversions and checks used by volume sliders and the export flow. The gain
 * helpers form round trips: toDecibels and dbToProgress pass through the linear volume, and
 * toProgress inverts progressToVolume within 0..1. canExport combines the version check with
 * isVipFormat and opens the upgrade screen as a side effect when it refuses.
 */
package app.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.audio.AudioFormat;
import app.audio.AudioQuality;
import app.projectopen.AdvanceVersionChecker;
import app.util.DensityUtil;
import app.audio.model.ExportRequest;

/**
 * Small static helpers: gain conversions between slider progress, dB and linear factors, the app
 * store page, the VIP export checks and the failure check of a resumed suspend call.
 *
 * Slider progress 0..1 maps to a linear volume (1.5 * progress)^2, so progress 2/3 is unity
 * (0 dB), 1 is +7 dB and 0 is silence.
 */
public final class AppLauncher {
    /** Lowest dB value a slider reports; progress 0 is clamped here. */
    public static final float MIN_DB = -60f;

    private AppLauncher() {
    }

    /** dB to linear gain: 0 dB gives 1, -6 dB about 0.5. */
    public static float toLinearGain(float db) {
        // The amplitude formula 10^(dB/20): +6 dB gives about 2, -60 dB gives 0.001.
        return (float) Math.pow(10.0, db / 20.0);
    }

    /** Slider progress to linear volume. */
    public static float progressToVolume(float progress) {
        // Progress out of range is clamped, so 1.2 gives the same 2.25 as 1.
        float p = Math.max(0f, Math.min(1f, progress));
        float v = 1.5f * p;
        return v * v;
    }

    /** Linear volume to slider progress. */
    public static float toProgress(float volume) {
        // Zero or negative volume maps to progress 0, so no square root of a negative is taken.
        if (volume <= 0f) {
            return 0f;
        }
        // Inverse of progressToVolume: volume 1 gives sqrt(1)/1.5 = 0.667, and volumes above 2.25
        // clamp to 1.
        return Math.max(0f, Math.min(1f, (float) Math.sqrt(volume) / 1.5f));
    }

    /** Slider progress to dB, clamped below at MIN_DB. */
    public static float toDecibels(float progress) {
        float volume = progressToVolume(progress);
        // Progress 0 gives volume 0, whose logarithm would be minus infinity.
        if (volume <= 0f) {
            return MIN_DB;
        }
        // Progress 1 gives 20*log10(2.25) = 7.04 dB; progress 0.1 gives volume 0.0225, which is
        // -32.96 dB.
        return Math.max(MIN_DB, (float) (20.0 * Math.log10(volume)));
    }

    /** dB to slider progress. */
    public static float dbToProgress(float db) {
        // At or below the floor the slider sits at 0, the mirror of the clamp in toDecibels.
        if (db <= MIN_DB) {
            return 0f;
        }
        // 0 dB gives gain 1 and progress 0.667; +10 dB gives gain 3.16, clamped to progress 1.
        return toProgress(toLinearGain(db));
    }

    /**
     * Opens the store page of appPackage, in the store app storePackage when given. Without such a
     * store the page opens in whatever handles market links.
     */
    public static void openAppStore(Context context, String appPackage, String storePackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        // NEW_TASK lets a context that is not an activity start the store.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An empty storePackage is treated like null, so no store app is pinned.
        if (storePackage != null && storePackage.length() > 0) {
            intent.setPackage(storePackage);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no store pinned the unpinned open has already failed, so the method only logs.
            if (storePackage == null) {
                Log.w("AppLauncher", "No app store to open " + appPackage, e);
                return;
            }
            // Retries without the package so that any handler of market links can open it.
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                Log.w("AppLauncher", "No app store to open " + appPackage, e2);
            }
        }
    }

    /** MP3 is the only export format without VIP. */
    public static boolean isVipFormat(AudioFormat format) {
        // A null format does not count as VIP.
        return format != null && format != AudioFormat.MP3;
    }

    /** Low and Medium are the qualities without VIP. */
    public static boolean isVipQuality(AudioQuality quality) {
        // Only High and UltraHigh count; null gives false.
        return quality == AudioQuality.High || quality == AudioQuality.UltraHigh;
    }

    /**
     * A VIP format needs the advanced version; without it the upgrade screen opens and the export
     * is refused.
     */
    public static boolean canExport(ExportRequest exportInfo, Activity activity) {
        // The advanced version may export in any format.
        if (AdvanceVersionChecker.isAdvanceVersion()) {
            return true;
        }
        // Only the format is checked here, not the quality; a missing request or params lets the
        // export go on.
        if (exportInfo != null && exportInfo.params != null && isVipFormat(exportInfo.params.format)) {
            DensityUtil.promptUpgrade(activity);
            return false;
        }
        return true;
    }

    /** A resumed suspend call that carries a failure rethrows it. */
    public static void throwOnFailure(Object result) {
        // Unchecked exceptions and errors are rethrown unchanged, and other throwables are wrapped
        // in a RuntimeException. Any result that is not a Throwable returns normally.
        if (result instanceof RuntimeException) {
            throw (RuntimeException) result;
        }
        if (result instanceof Error) {
            throw (Error) result;
        }
        if (result instanceof Throwable) {
            throw new RuntimeException((Throwable) result);
        }
    }
}
