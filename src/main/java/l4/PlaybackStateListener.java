package l4;

/**
 * Progress, status and error code of a running download.
 */
public interface a_2 {
    void onProgressStateChanged(int progress);

    void onStatusChanged(int status);

    void onErrorCodeChanged(int errorCode);
}
