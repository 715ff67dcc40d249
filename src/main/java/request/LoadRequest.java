/*
 * Contract to start, clear and query the state of one load.
 */
package request;

/**
 * One load (of an image or a file) that can be started, cleared and asked for its state.
 */
public interface LoadRequest {
    void begin();

    void clear();

    boolean isComplete();

    boolean isCleared();
}
