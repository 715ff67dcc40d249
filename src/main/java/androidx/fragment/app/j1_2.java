/*
 * Two public fields set by the caller; nothing here validates them.
 */
package androidx.fragment.app;

/**
 * A pending change of a fragment's view (TaskRunnable kind 1): a is the visibility state to apply,
 * c the fragment.
 */
public class j1_2 {
    public int a;
    public Fragment c;
}
