/*
 * Shows a colored storage warning at the top of an activity's content root and pushes the anchored
 * content down by the banner's height. The constructor adds a full-width wrapper holding a hidden
 * label. When the anchor is the action bar root LinearLayout, it also inserts a zero-height Space
 * as that layout's first child; for any other anchor, the anchor's top padding grows instead.
 * showStatus sets the text, color and spacer height from a ProjectState. applyInsets moves the
 * wrapper below the top inset and pads the label clear of side insets. While suppressed is true,
 * none of these update anything.
 */
package app.storage;

import app.audio.ui.TaskDispatcher;
import app.layout.LayoutChangeDispatcher;
import app.onboarding.ActionClickListener;
import app.tasks.TaskRunnable;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

import androidx.core.view.ViewCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

public final class StorageBanner {
    /**
     * Sizes are given in dp and converted once, at construction, through dpToPx.
     */
    private static final int HORIZONTAL_PADDING_DP = 16;
    private static final int MIN_HEIGHT_DP = 40;
    private static final int VERTICAL_PADDING_DP = 9;
    public final BaseActivity activity;
    public final ViewGroup container;
    public final View anchor;
    public final FrameLayout wrapper;
    public final TextView label;
    public final Space spacer;
    /**
     * The anchor's top padding at construction. In padding mode the banner height is added to this
     * base, so a height of 0 restores it.
     */
    public final int originalPaddingTop;
    public final int minHeight;
    public final int horizontalPadding;
    public final int verticalPadding;
    public boolean bannerShown;
    /**
     * When true, showStatus, refreshInsets and applyInsets return without changing any view.
     */
    public boolean suppressed;

    public StorageBanner(BaseActivity activity, ViewGroup contentRoot, View anchor) {
        this.activity = activity;
        this.container = contentRoot;
        this.anchor = anchor;
        this.originalPaddingTop = anchor.getPaddingTop();
        // The Space starts at zero height so it takes no room until a banner is shown.
        if (anchor.getId() == R.id.action_bar_root
                && anchor instanceof LinearLayout) {
            this.spacer = new Space(activity);
            LinearLayout linearLayout = (LinearLayout) anchor;
            linearLayout.addView(this.spacer, 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0));
        } else {
            this.spacer = null;
        }
        this.minHeight = dpToPx(MIN_HEIGHT_DP);
        this.horizontalPadding = dpToPx(HORIZONTAL_PADDING_DP);
        this.verticalPadding = dpToPx(VERTICAL_PADDING_DP);

        // The wrapper is added over the content with top gravity. Marking it not important for
        // accessibility does not hide the label inside it.
        this.wrapper = new FrameLayout(activity);
        this.wrapper.setClipChildren(false);
        this.wrapper.setClipToPadding(false);
        this.wrapper.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        contentRoot.addView(this.wrapper, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP));
        this.label = new TextView(activity);
        this.label.setTextColor(androidx.core.content.ContextCompat.getColor(activity,
                R.color.colorWhite));
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        this.label.setGravity(Gravity.CENTER_VERTICAL);
        this.label.setMinHeight(minHeight);
        // Long messages wrap to at most two lines and end in an ellipsis, which keeps the banner's
        // height bounded.
        this.label.setMaxLines(2);
        this.label.setEllipsize(TextUtils.TruncateAt.END);
        this.label.setPadding(horizontalPadding, verticalPadding,
                horizontalPadding, verticalPadding);
        this.label.setVisibility(TextView.GONE);
        this.label.setOnClickListener(new ActionClickListener(5, activity));
        this.wrapper.addView(this.label, new FrameLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT));
        // Layout changes, inset dispatches and a posted task all call back into this object.
        // requestApplyInsets asks for a fresh inset dispatch to the listener set just above.
        wrapper.addOnLayoutChangeListener(new LayoutChangeDispatcher(1, this));
        TaskDispatcher insetsListener = new TaskDispatcher(9, this);
        ViewCompat.setOnApplyWindowInsetsListener(wrapper, insetsListener);
        wrapper.post(new TaskRunnable(this, 18, contentRoot));
        ViewCompat.requestApplyInsets(wrapper);
    }

    /**
     * Negative heights become 0. In spacer mode only the Space's height changes. In padding mode
     * the anchor's top padding becomes the original padding plus the height; for example, 8 px
     * plus a 120 px banner gives 128 px. Neither mode calls a layout method when the value is
     * already right.
     */
    public void setSpacerHeight(int height) {
        int safeHeight = Math.max(0, height);
        View currentSpacer = spacer;
        if (currentSpacer != null) {
            ViewGroup.LayoutParams params = currentSpacer.getLayoutParams();
            if (params.height != safeHeight) {
                params.height = safeHeight;
                currentSpacer.setLayoutParams(params);
            }
        } else {
            int newPaddingTop = originalPaddingTop + safeHeight;
            View currentAnchor = anchor;
            if (currentAnchor.getPaddingTop() != newPaddingTop) {
                currentAnchor.setPadding(
                        currentAnchor.getPaddingLeft(), newPaddingTop,
                        currentAnchor.getPaddingRight(),
                        currentAnchor.getPaddingBottom());
            }
        }
    }

    /**
     * Multiplies by the display density and rounds; for example, 16 dp at density 2.75 gives 44
     * px.
     */
    public int dpToPx(int dp) {
        return Math.round(dp * activity.getResources()
                .getDisplayMetrics().density);
    }

    /**
     * Applies the insets the container's root has now, then asks for another dispatch.
     */
    public void refreshInsets() {
        if (suppressed) {
            return;
        }
        applyInsets(ViewCompat.getRootWindowInsets(container));
        ViewCompat.requestApplyInsets(wrapper);
    }

    /**
     * A null status, a checkedAt of 0 or less, or level 1 hides the label and sets the spacer
     * height to 0. When suppressed, nothing changes at all.
     */
    public void showStatus(ProjectState status) {
        if (suppressed || status == null || status.checkedAt <= 0L
                || status.level == 1) {
            if (suppressed) {
                return;
            }
            bannerShown = false;
            label.setVisibility(View.GONE);
            setSpacerHeight(0);
            return;
        }

        CharSequence text;
        int background;
        // Level 2 uses the warning text and color, and level 3 the critical ones. Every other
        // level, including 4 for unknown space, gets the unavailable text on the critical color.
        if (status.level == 2) {
            text = activity.getString(R.string.storage_warning_banner,
                    Formatter.formatFileSize(activity,
                            status.availableBytes));
            background = R.color.storage_warning_background;
        } else if (status.level == 3) {
            text = activity.getString(R.string.storage_critical_banner,
                    Formatter.formatFileSize(activity,
                            status.availableBytes));
            background = R.color.storage_critical_background;
        } else {
            text = activity.getString(R.string.storage_unavailable_banner);
            background = R.color.storage_critical_background;
        }
        bannerShown = true;
        this.label.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, background));
        this.label.setText(text);
        this.label.setVisibility(View.VISIBLE);
        // Before the next layout pass, the wrapper's measured height can be zero or left over from
        // earlier text, so minHeight serves as the floor.
        setSpacerHeight(Math.max(wrapper.getMeasuredHeight(), minHeight));
        refreshInsets();
    }

    public void applyInsets(WindowInsetsCompat insetsRef) {
        if (suppressed) {
            return;
        }
        // The root's current insets take priority over the argument. The argument is used only
        // when the root has none, and with neither, every inset stays 0.
        WindowInsetsCompat currentInsets = ViewCompat.getRootWindowInsets(container);
        if (currentInsets != null) {
            insetsRef = currentInsets;
        }
        int topInset = 0;
        int leftSafeInset = 0;
        int rightSafeInset = 0;
        if (insetsRef != null) {
            WindowInsetsCompat insetsCompat = insetsRef;
            // Top inset from type mask 1, side insets from type mask 135.
            topInset = insetsCompat.getInsets(1).top;
            Insets safeInsets = insetsCompat.getInsets(135);
            leftSafeInset = safeInsets.left;
            rightSafeInset = safeInsets.right;
        }
        // Side insets are added to the base padding. For example, a 24 px left inset with 44 px
        // padding gives 68 px start padding. Vertical padding never changes here.
        int targetPaddingStart = leftSafeInset + horizontalPadding;
        int targetPaddingEnd = rightSafeInset + horizontalPadding;
        if (label.getPaddingLeft() != targetPaddingStart
                || label.getPaddingRight() != targetPaddingEnd) {
            label.setPadding(targetPaddingStart, verticalPadding,
                    targetPaddingEnd, verticalPadding);
        }
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) wrapper.getLayoutParams();
        // The top margin is set equal to the top inset, and layout params are reapplied only when
        // it changed.
        if (params.topMargin != topInset) {
            params.topMargin = topInset;
            wrapper.setLayoutParams(params);
        }
    }
}
