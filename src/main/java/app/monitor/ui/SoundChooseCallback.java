/*
 * One method, with no arguments and no result, makes up the whole contract.
 */
package app.monitor.ui;

/**
 * Told after a metronome voice was chosen and stored.
 */
public interface SoundChooseCallback {
    void onSoundChanged();
}
