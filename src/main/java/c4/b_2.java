/*
 * A single-method interface that takes a view and returns a boolean.
 */
package c4;

import android.view.View;

/**
 * An accessibility action performed on a view.
 */
public interface b_2 {
    boolean a(View view);
}
