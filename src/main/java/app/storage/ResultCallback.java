package app.storage;

/** Told the outcome of a storage scan or clean-up. */
public interface ResultCallback {
    void onResult(ProjectState state);
}
