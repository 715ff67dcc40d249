package droidninja.filepicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * Stand-in for the droidninja file picker's animated check box (not available). s = checked,
 * t = a tick is being drawn, i = how far the tick is drawn (0..1); d() and e() show the checked
 * and the unchecked state.
 */
public class SmoothCheckBox extends View implements Checkable {
    public boolean s;
    public boolean t;
    public float i;

    public SmoothCheckBox(Context context) {
        super(context);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        s = checked;
        if (checked) {
            d();
        } else {
            e();
        }
    }

    @Override
    public boolean isChecked() {
        return s;
    }

    /**
     * Only s is flipped here: there is no redraw and no call to d() or e(). The library's toggle
     * goes through setChecked, so it also updates the drawn state.
     */
    @Override
    public void toggle() {
        s = !s;
    }

    /** Shows the checked state. */
    public void d() {
        i = 1.0f;
        setSelected(true);
        invalidate();
    }

    /** Shows the unchecked state. */
    public void e() {
        i = 0.0f;
        setSelected(false);
        invalidate();
    }
}
