/*
 * A single mutable boolean flag, false when constructed.
 */
package menu;

/**
 * State of a cascading popup menu that a submenu step reads: closeImmediately is set while the
 * previously open submenu is closed, so that close happens without animation.
 */
public final class CascadingPopup {
    public boolean closeImmediately;
}
