/*
 * Measured width and height, start and end padding, and layout params an extended floating action
 * button uses for one state.
 */
package fab;

import android.view.ViewGroup;

/**
 * The size an extended floating action button takes in one of its states.
 */
public interface FabSize {
    int getMeasuredWidthValue();

    int getMeasuredHeightValue();

    int getPaddingStartValue();

    int getPaddingEndValue();

    ViewGroup.LayoutParams createLayoutParams();
}
