/*
 * Callback for a tap on a filter preset row, by index.
 */
package fx.listener;

/** Told which row of a filter's preset list was tapped. */
public interface SeekPresetListener {
    void onPresetSelected(int index);
}
