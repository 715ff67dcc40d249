/*
 * Single-method interface, so a lambda can serve as the factory.
 */
package presenter;

/** Makes the presenter for a host. */
public interface PresenterFactory {
    Presenter createPresenter(PresenterHost host);
}
