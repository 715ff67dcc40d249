/*
 * Mutable holder for an index, left and right gain, and playing and looping flags.
 */
package app.bravinix;

public final class ViewState
{
    public int index;
    public float leftGain;
    public float rightGain;
    public boolean playing;
    public boolean looping;
}
