package processing;

/** A cancellable job and the thread it runs on. */
public class ProcessingJob {
    public volatile boolean cancelled;
    public volatile Thread worker;
}
