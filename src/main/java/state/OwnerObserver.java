/*
 * Removes itself from the source's lifecycle on the first ON_CREATE and ignores every other event.
 * kind and owner are only stored.
 */
package state;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Waits for its owner's ON_CREATE once and then stops observing.
 */
public final class OwnerObserver implements LifecycleEventObserver {
    public final int kind;
    public final LifecycleOwner owner;

    public OwnerObserver(int kind, LifecycleOwner owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            // Removing from source detaches from whichever lifecycle actually delivered the event.
            source.getLifecycle().removeObserver(this);
        }
    }
}
