/*
 * Reads one State element of a ConstraintLayout StateSet from the parser's current position,
 * taking its android:id and constraints attributes. The constructor leaves variants empty.
 */
package app.state;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import androidx.constraintlayout.widget.R;

import java.util.ArrayList;

/**
 * One State of a StateSet: its id (key), the constraint set it uses by default, and the size
 * variants that may replace that set.
 */
public final class EditorHost {
    public int key = -1;
    public int defaultState = -1;
    public final ArrayList variants = new ArrayList();

    public EditorHost(Context context, XmlResourceParser parser) {
        TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), R.styleable.State);
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.State_android_id) {
                // getResourceId falls back to the current value, so a missing id stays -1.
                key = a.getResourceId(attr, key);
            } else if (attr == R.styleable.State_constraints) {
                defaultState = a.getResourceId(attr, defaultState);
            }
        }
        // The TypedArray must be recycled once its attributes are read.
        a.recycle();
    }
}
