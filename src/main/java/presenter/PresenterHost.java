package presenter;

/** The view a presenter serves. */
public interface PresenterHost {
}
