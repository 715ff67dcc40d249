/*
 * Declares a single callback that receives a changed Point.
 */
package app.bravinix;

import android.graphics.Point;

public interface PointListener {
    void onPointChanged(Point point);
}
