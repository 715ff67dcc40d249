/*
 * Lets the delay settings views report two kinds of change to a delegate: the on/off switch and
 * new delay filter values. Implementers may leave hide as it is.
 */
package app.fx;

import com.midatia.core.RMFilter.RMDelayFilterInfo;

/** Delegate of the delay settings views: told when delay is switched and when its values change. */
public interface EnvelopeListener {
    void onEnabledChanged(boolean enabled);

    void onDelayFilterChanged(RMDelayFilterInfo filterInfo);

    /** Closes the settings view when the delegate shows one; nothing by default. */
    default void hide() {
    }
}
