/*
 * Unit conversions all read the density factor from the context's display metrics, and the int
 * results round half up by adding 0.5 before truncating. The class also hides the soft keyboard,
 * starts the purchase screen and carries a static flag for a pending payment.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipActivity;

/**
 * Converts between dip, sp and pixels with the screen density, and opens the upgrade screen.
 */
public final class DensityUtil {

    /**
     * Set while a WeChat pay request is out; the purchase screen then checks the account once on
     * its next start.
     */
    public static boolean payInProgress = false;

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(double dp, Context context) {
        // For example, 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28 px. Negative values
        // truncate toward zero, so -10 dp gives -27, not -28.
        return (int) (dp * getDensity(context) + 0.5d);
    }

    public static float pxToDip(double px, Context context) {
        // No rounding here, so 100 px at density 3 returns about 33.33.
        return (float) (px / getDensity(context));
    }

    public static int pxToDipInt(double px, Context context) {
        // For example, 100 px at density 3 gives 33.33 + 0.5, truncated to 33.
        return (int) (px / getDensity(context) + 0.5d);
    }

    public static float spToPx(float sp, Context context) {
        // This uses the scaled density, so the user's font-size setting changes the result, unlike
        // dpToPx.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /** Width of a one-dip line, at least one pixel. */
    public static float lineWidth(Context context) {
        // Densities below 1 are raised to one pixel; for example, density 0.75 gives 1 and density
        // 3 gives 3.
        return Math.max(1.0f, getDensity(context));
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With no focused view, the decor view's window token is used instead, because hiding
            // the keyboard only needs a token of this window.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing input method service leaves the keyboard as it is.
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Opens the VIP purchase screen. */
    public static void promptUpgrade(Activity activity) {
        activity.startActivity(new Intent(activity, BuyVipActivity.class));
    }
}
