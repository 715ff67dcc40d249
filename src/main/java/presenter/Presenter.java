package presenter;

/** Shows things for a host view. */
public interface Presenter {
}
