/*
 * Holds the lifecycle observer of one bottom sheet in a field that callers set and read.
 */
package bottomsheet;

import androidx.lifecycle.LifecycleObserver;

/** A bottom sheet that follows a lifecycle through its observer. */
public class BottomSheetHost {
    public LifecycleObserver lifecycleObserver;
}
