package app.events;

/**
 * The controller of an in-app browser page, told about taps on its buttons.
 */
public interface BrowserListener {
}
