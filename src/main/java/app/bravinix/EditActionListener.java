/*
 * Implementers receive both callbacks; neither returns a value, so nothing comes back through this
 * interface.
 */
package app.bravinix;

/** Delegate of the track filter view: asked to run BPM detection on the edited clip. */
public interface EditActionListener {
    void onBraviNixRequested();

    /** Told when the FX settings of the panel changed. */
    void onChanged();
}
