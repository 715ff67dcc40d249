/*
 * A scrollable custom view whose scroll state is a pair of content offsets in dip, clamped between
 * the content insets and the content size minus the view size. Content size, insets and offsets
 * are set from outside, and every offset change goes through setContentOffset, which clamps,
 * redraws and reports to the ScrollEventListener with a ScrollReason. Touch handling turns finger
 * movement past the touch slop into USER_DRAG offsets and a fast release into a fling on one
 * shared ValueAnimator, whose steps arrive as USER_DECELERATION. The delegate sees onScrollBegin
 * once a drag starts, onTrackingChanged on release and onScrollEnd when the drag or the fling
 * finishes.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

/**
 * A view that scrolls a content area measured in dip (offsets held as doubles, so long projects
 * don't overflow). Subclasses draw in drawContent and place things with dipToViewX. Drags scroll
 * the content, a release with speed flings it; every change of offset is told to the delegate.
 */
public class RM64UIScrollView extends View {

    /**
     * The content point, in dip, at the view's left edge; it ranges from -contentInsetXDip up to
     * maxOffsetXDip().
     */
    public double contentOffsetXDip;
    public double contentOffsetYDip;
    public double contentWidthDip;
    public double contentHeightDip;
    /**
     * Insets add scroll room on both sides of the content, which is why updateScrollable adds each
     * one twice.
     */
    public double contentInsetXDip;
    public double contentInsetYDip;
    /** The content is wider or taller than the view. */
    public boolean isContentScrollable;

    public boolean scrollEnabledX = true;
    public boolean scrollEnabledY = true;
    public boolean bouncesX = true;
    public boolean bouncesY = true;
    public boolean drawDefaultContentBackground = true;
    public boolean showsHorizontalScrollIndicator = true;
    public boolean showsVerticalScrollIndicator = true;

    /** A finger is dragging the content. */
    public boolean dragging;
    /** The content is still moving after a fling. */
    public boolean decelerating;
    /**
     * Reason given with the most recent offset change, so listeners can tell drags and flings from
     * code-driven moves.
     */
    public ScrollReason currentScrollSource = ScrollReason.UNKNOWN;
    /**
     * One animator serves every fling; fling() replaces its listeners and values each time, and
     * stopDeceleration cancels it.
     */
    public final ValueAnimator flingAnimator = new ValueAnimator();
    public ScrollEventListener scrollListener;

    /**
     * Obtained on the first touch event of a gesture and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    /**
     * Set once the finger has moved touchSlop pixels from the down point; until then the gesture
     * may still be a tap.
     */
    private boolean pastSlop;
    private final int touchSlop;
    private final int minFlingVelocity;

    public RM64UIScrollView(Context context) {
        this(context, null);
    }

    public RM64UIScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RM64UIScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RM64UIScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        flingAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
    }

    /**
     * Keeps NaN and infinite offsets (from a zero density or bad input) out of the stored
     * position.
     */
    public static boolean isValid(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    public void setDelegate(ScrollEventListener listener) {
        this.scrollListener = listener;
    }

    public final float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    public double getContentOffsetXDip() {
        return contentOffsetXDip;
    }

    public double getContentOffsetYDip() {
        return contentOffsetYDip;
    }

    /** Content x in dip to x in this view's pixels. */
    public float dipToViewX(double dip) {
        // With the offset at 100 dip and density 2, content x 150 dip lands at (150 - 100) * 2 =
        // 100 px.
        return (float) ((dip - contentOffsetXDip) * getDensity());
    }

    /** x in this view's pixels to content x in dip. */
    public double viewXToDip(double px) {
        // The inverse of dipToViewX: 100 px at density 2 with offset 100 dip gives 100 / 2 + 100 =
        // 150 dip.
        return px / getDensity() + contentOffsetXDip;
    }

    public float dipToPx(double dip) {
        return (float) (dip * getDensity());
    }

    public double pxToDip(double px) {
        return px / getDensity();
    }

    /** Whether view x {@code px} lies on screen, with {@code margin} pixels to spare. */
    public boolean isVisibleX(float px, float margin) {
        return px >= -margin && px <= getWidth() + margin;
    }

    public void setContentSize(double widthDip, double heightDip) {
        // Subclasses read the content (e.g. the track rows) when measured, so a new size measures again.
        if (widthDip != contentWidthDip || heightDip != contentHeightDip) requestLayout();
        this.contentWidthDip = widthDip;
        this.contentHeightDip = heightDip;
        // The bounds are recomputed before the offset is re-clamped below, since maxOffsetXDip and
        // maxOffsetYDip depend on the new size.
        updateScrollable();
        // The offset is told again only when the new size moved it.
        double x = Math.max(-contentInsetXDip, Math.min(contentOffsetXDip, maxOffsetXDip()));
        double y = Math.max(minOffsetYDip(), Math.min(contentOffsetYDip, maxOffsetYDip()));
        // Example: shrinking content from 1000 to 300 dip in a 200 dip wide view with no inset
        // pulls an offset of 700 back to 100, and that move is reported as PROGRAMMATIC.
        if (x != contentOffsetXDip || y != contentOffsetYDip) {
            setContentOffset(x, y, ScrollReason.PROGRAMMATIC);
        } else {
            invalidate();
        }
    }

    public void setContentInset(double insetXDip, double insetYDip) {
        // The current offset is not re-clamped here; the new bounds apply from the next
        // setContentOffset or setContentSize.
        this.contentInsetXDip = insetXDip;
        this.contentInsetYDip = insetYDip;
        updateScrollable();
    }

    private void updateScrollable() {
        // getWidth and getHeight are 0 before the first layout, so onSizeChanged calls this again
        // once the real size is known.
        double viewW = pxToDip(getWidth());
        double viewH = pxToDip(getHeight());
        isContentScrollable = contentWidthDip + 2 * contentInsetXDip > viewW
                || contentHeightDip + 2 * contentInsetYDip > viewH;
    }

    public final double maxOffsetXDip() {
        // Content 1000 dip, inset 20, view 400 px at density 2 (200 dip): the maximum is 1000 + 20
        // - 200 = 820. Content narrower than the view pins both ends at -20.
        return Math.max(-contentInsetXDip, contentWidthDip + contentInsetXDip - pxToDip(getWidth()));
    }

    /** Without vertical bounce the content keeps to its own top and bottom, as a list beside it does. */
    public final double minOffsetYDip() {
        return bouncesY ? -contentInsetYDip : 0;
    }

    public final double maxOffsetYDip() {
        // With bouncesY off the range is 0 to content height minus view height; with it on and
        // inset 10 it is -10 to height + 10 - view height, never below the minimum.
        return Math.max(minOffsetYDip(), contentHeightDip - minOffsetYDip() - pxToDip(getHeight()));
    }

    /** Moves the content to the given offset (clamped to the content), and tells the delegate. */
    public void setContentOffset(double xDip, double yDip, ScrollReason reason) {
        // Bad values are dropped silently: no fling is stopped and the listener is not told.
        if (!isValid(xDip) || !isValid(yDip)) {
            return;
        }
        // Any offset set from outside a fling ends the fling.
        if (reason != ScrollReason.USER_DECELERATION) {
            stopDeceleration();
        }
        // Clamping here is also what holds a fling at the content's edge while its animator keeps
        // running.
        double x = Math.max(-contentInsetXDip, Math.min(xDip, maxOffsetXDip()));
        double y = Math.max(minOffsetYDip(), Math.min(yDip, maxOffsetYDip()));
        this.contentOffsetXDip = x;
        this.contentOffsetYDip = y;
        this.currentScrollSource = reason;
        invalidate();
        // The listener receives the clamped offset, not the one asked for.
        if (scrollListener != null) {
            scrollListener.onScroll(x, y, reason);
        }
    }

    public ScrollReason getCurrentScrollSource() {
        return currentScrollSource;
    }

    public boolean isDecelerating() {
        return decelerating;
    }

    public boolean isScrolling() {
        // True from the moment a drag passes the slop until the fling, if any, ends.
        return dragging || decelerating;
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabledX = enabled;
        this.scrollEnabledY = enabled;
    }

    public void setScrollEnabledX(boolean enabled) {
        this.scrollEnabledX = enabled;
    }

    public void setScrollEnabledY(boolean enabled) {
        this.scrollEnabledY = enabled;
    }

    public void setBouncesX(boolean bounces) {
        this.bouncesX = bounces;
    }

    public void setBouncesY(boolean bounces) {
        this.bouncesY = bounces;
    }

    public void setDrawDefaultContentBackground(boolean draw) {
        this.drawDefaultContentBackground = draw;
        invalidate();
    }

    public void setShowsHorizontalScrollIndicator(boolean shows) {
        this.showsHorizontalScrollIndicator = shows;
    }

    public void setShowsVerticalScrollIndicator(boolean shows) {
        this.showsVerticalScrollIndicator = shows;
    }

    /** Stops a running fling where it is. */
    public void stopDeceleration() {
        // ValueAnimator.cancel still fires onAnimationEnd, so the fling's end listener clears
        // decelerating and sends onScrollEnd.
        if (flingAnimator.isRunning()) {
            flingAnimator.cancel();
        }
    }

    /** Subclasses draw their content here. */
    public void drawContent(Canvas canvas) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Subclasses that paint their own background turn this off to avoid painting the area
        // twice.
        if (drawDefaultContentBackground) {
            canvas.drawColor(Color.WHITE);
        }
        drawContent(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view's size is part of the scrollable test, so it is re-evaluated whenever the view
        // is resized.
        updateScrollable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With both axes off, touches are not consumed and pass on to other views.
        if (!scrollEnabledX && !scrollEnabledY) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch catches content that is still flinging.
                stopDeceleration();
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                pastSlop = false;
                // Claiming the down event is needed to receive the moves and up that follow.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                if (!pastSlop) {
                    // Small moves are ignored, so a tap never scrolls and never starts a drag.
                    if (Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                        return true;
                    }
                    pastSlop = true;
                    dragging = true;
                    // From here on parent scroll containers may not take the gesture away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (scrollListener != null) {
                        scrollListener.onScrollBegin();
                    }
                }
                // Offsets move against the finger: dragging right by 20 px at density 2 gives dx =
                // -10 dip, showing content further left.
                double dx = scrollEnabledX ? pxToDip(lastX - x) : 0.0;
                double dy = scrollEnabledY ? pxToDip(lastY - y) : 0.0;
                lastX = x;
                lastY = y;
                setContentOffset(contentOffsetXDip + dx, contentOffsetYDip + dy, ScrollReason.USER_DRAG);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean wasDragging = dragging;
                dragging = false;
                boolean flung = false;
                // Only a real drag ending in ACTION_UP can fling; a cancel or a tap stops in
                // place.
                if (wasDragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Units of 1000 ms give velocities in pixels per second, the unit fling()
                    // expects.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = scrollEnabledX ? velocityTracker.getXVelocity() : 0f;
                    float vy = scrollEnabledY ? velocityTracker.getYVelocity() : 0f;
                    // Speed on either axis above the system minimum is enough to fling both axes.
                    if (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity) {
                        flung = fling(vx, vy);
                    }
                }
                // The tracker is released with every gesture, so the next down obtains a new one.
                velocityTracker.recycle();
                velocityTracker = null;
                // Taps report nothing. After a fling, onScrollEnd is held back until the animator
                // ends.
                if (wasDragging && scrollListener != null) {
                    scrollListener.onTrackingChanged(flung);
                    if (!flung) {
                        scrollListener.onScrollEnd();
                    }
                }
                return true;
            }
            default:
                return true;
        }
    }

    /** Glides the content on with the release speed (px/s), slowing down over about a second. */
    private boolean fling(float vx, float vy) {
        // The start offset is captured once; each animation step places the content at start plus
        // a fraction of the distance.
        final double startX = contentOffsetXDip;
        final double startY = contentOffsetYDip;
        // Distance covered while slowing down evenly over 0.8 s: v * t / 2.
        final double distX = -pxToDip(vx) * 0.4;
        // Negated for the same reason as a drag. A release at -2000 px/s at density 2 is -1000
        // dip/s, so the content travels 400 dip toward larger offsets.
        final double distY = -pxToDip(vy) * 0.4;
        // Listeners left from an earlier fling would otherwise still move the content from their
        // old start.
        flingAnimator.removeAllUpdateListeners();
        flingAnimator.removeAllListeners();
        // The fraction runs 0 to 1 through the DecelerateInterpolator set in the constructor, so
        // the glide slows toward its end.
        flingAnimator.setFloatValues(0f, 1f);
        flingAnimator.setDuration(800L);
        flingAnimator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            // USER_DECELERATION keeps setContentOffset from cancelling the fling it is part of.
            setContentOffset(startX + distX * f, startY + distY * f, ScrollReason.USER_DECELERATION);
        });
        flingAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Also reached after cancel, so a fling interrupted by a touch or a programmatic
                // offset still ends with onScrollEnd.
                decelerating = false;
                if (scrollListener != null) {
                    scrollListener.onScrollEnd();
                }
            }
        });
        // Set before start, so listeners running during the first frame already see isScrolling()
        // as true.
        decelerating = true;
        flingAnimator.start();
        // Always true once called; callers use it to hold back onScrollEnd until the animator
        // ends.
        return true;
    }
}
