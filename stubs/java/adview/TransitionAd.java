package adview;

/**
 * Stand-in for the ads SDK's full-screen transition ad (the SDK can't be had): it never loads,
 * so show() shows nothing.
 */
public final class TransitionAd {

    public void show() {
    }
}
