/*
 * Reads the seek bar's AppCompatSeekBar style attributes for a thumb, a tick-mark drawable and its
 * tint, and later draws that tick mark at each step of the bar. loadFromAttributes stores the tint
 * list and mode with their has-flags. applyTickMarkTint reapplies them whenever either flag is
 * set, and drawTickMarks must be called from the seek bar's drawing with its canvas.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;




public final class SeekBarTickHelper extends CountdownTimer {
    public Drawable tickMark;
    public ColorStateList tickTintList = null;
    public PorterDuff.Mode tickTintMode = null;
    public boolean hasTickTint = false;
    public boolean hasTickTintMode = false;
    public final AppCompatSeekBar seekBar;

    public SeekBarTickHelper(AppCompatSeekBar seekBar) {
        super(seekBar);
        this.seekBar = seekBar;
    }

    @Override
    public final void loadFromAttributes(AttributeSet attributeSet, int n) {
        super.loadFromAttributes(attributeSet, n);
        AppCompatSeekBar appCompatSeekBar = this.seekBar;
        Context context = appCompatSeekBar.getContext();
        int[] attrs = androidx.appcompat.R.styleable.AppCompatSeekBar;
        // Style indices used below: 0 gives the thumb drawable, 1 the tick mark, 2 its tint list
        // and 3 its tint mode.
        TintTypedArray tintArray = TintTypedArray.obtainStyledAttributes(context, attributeSet, attrs, n, 0);
        TypedArray typedArray = tintArray.getWrappedTypeArray();
        // Records the resolved attributes on the view so layout tooling can inspect them; it does
        // not affect drawing.
        ViewCompat.saveAttributeDataForStyleable(appCompatSeekBar, appCompatSeekBar.getContext(), attrs, attributeSet, tintArray.getWrappedTypeArray(), n, 0);
        Drawable drawable = tintArray.getDrawableIfKnown(0);
        if (drawable != null) {
            appCompatSeekBar.setThumb(drawable);
        }
        Drawable newTickMark = tintArray.getDrawable(1);
        Drawable oldTickMark = this.tickMark;
        // The old tick mark is detached first so it can no longer call back into the seek bar
        // after being replaced.
        if (oldTickMark != null) {
            oldTickMark.setCallback(null);
        }
        this.tickMark = newTickMark;
        if (newTickMark != null) {
            newTickMark.setCallback(appCompatSeekBar);
            DrawableCompat.setLayoutDirection(newTickMark, appCompatSeekBar.getLayoutDirection());
            // A stateful drawable is brought into line with the seek bar's current state at once;
            // otherwise it would show its default state until the next state change.
            if (newTickMark.isStateful()) {
                newTickMark.setState(appCompatSeekBar.getDrawableState());
            }
            // At this point the tint fields still hold values from any earlier load; the call
            // after recycle applies the ones just read.
            this.applyTickMarkTint();
        }
        appCompatSeekBar.invalidate();
        if (typedArray.hasValue(3)) {
            this.tickTintMode = DrawableUtils.parseTintMode(typedArray.getInt(3, -1), this.tickTintMode);
            this.hasTickTintMode = true;
        }
        if (typedArray.hasValue(2)) {
            this.tickTintList = tintArray.getColorStateList(2);
            this.hasTickTint = true;
        }
        tintArray.recycle();
        this.applyTickMarkTint();
    }

    public final void applyTickMarkTint() {
        if (this.tickMark != null && (this.hasTickTint || this.hasTickTintMode)) {
            // Mutated before tinting so the tint lands on this drawable's own state and not on
            // constant state shared with other users of the same resource.
            this.tickMark = this.tickMark.mutate();
            if (this.hasTickTint) {
                DrawableCompat.setTintList(this.tickMark, this.tickTintList);
            }
            if (this.hasTickTintMode) {
                DrawableCompat.setTintMode(this.tickMark, this.tickTintMode);
            }
            if (this.tickMark.isStateful()) {
                this.tickMark.setState(this.seekBar.getDrawableState());
            }
        }
    }

    public final void drawTickMarks(Canvas canvas) {
        if (this.tickMark != null) {
            int max = this.seekBar.getMax();
            if (max > 1) {
                int width = this.tickMark.getIntrinsicWidth();
                int height = this.tickMark.getIntrinsicHeight();
                // A negative intrinsic size falls back to a half-size of 1, i.e. a 2x2 tick; the
                // bounds are centred on the origin so each translate below places a tick's centre.
                int halfWidth = width >= 0 ? width / 2 : 1;
                int halfHeight = height >= 0 ? height / 2 : 1;
                this.tickMark.setBounds(- halfWidth, - halfHeight, halfWidth, halfHeight);
                // Step width over the padded content, e.g. width 300, padding 10 left and 10
                // right, max 4: spacing is 280 / 4 = 70.
                float spacing = (float)(this.seekBar.getWidth() - this.seekBar.getPaddingLeft() - this.seekBar.getPaddingRight()) / (float)max;
                int saveCount = canvas.save();
                canvas.translate((float)this.seekBar.getPaddingLeft(), (float)(this.seekBar.getHeight() / 2));
                int tick = 0;
                // Draws max + 1 ticks, both ends included; the example above gives tick centres at
                // x = 10, 80, 150, 220 and 290 on the vertical middle.
                do {
                    if (tick > max) {
                        break;
                    }
                    this.tickMark.draw(canvas);
                    canvas.translate(spacing, 0.0f);
                    ++tick;
                } while (true);
                // Undoes all the translates so later drawing on this canvas is unaffected.
                canvas.restoreToCount(saveCount);
            }
        }
    }
}
