package androidx.lifecycle;

/**
 * A view model made by a w0_2 factory.
 */
public class u0_2 {
}
