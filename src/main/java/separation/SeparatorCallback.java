package separation;

/** Progress (0..1) and outcome of a separation step; on success paths and gains are set. */
public interface SeparatorCallback {
    void onProgress(float progress);

    void onComplete(Boolean success, String[] paths, String[] gains);
}
