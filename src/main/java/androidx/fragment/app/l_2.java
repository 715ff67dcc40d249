package androidx.fragment.app;

/** The controller that runs fragment view changes. */
public class l_2 {
}
