/*
 * A single public slot; whoever posts and runs the runnable must manage it.
 */
package androidx.activity;

/**
 * Holds the one runnable waiting for the next frame; it is cleared once it has run.
 */
public final class o_2 {
    public Runnable b;
}
