package recorder.service;

/** Told when the record service has stopped playback or recording after a stop request. */
public interface ExitCallback {
    /** Called once the stop has finished, with the flag the service ended the stop with. */
    void onFinished(boolean flag);
}
