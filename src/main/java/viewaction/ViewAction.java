/*
 * A single-method interface; implementations decide the handled result for each view.
 */
package viewaction;

import android.view.View;

/** An action performed on a view; returns whether it was handled. */
public interface ViewAction {
    boolean onDragHandleCheck(View view);
}
