/*
 * Immutable result built by ProjectLoader.load; it is false with 0 when no loadable project file
 * was found.
 */
package appsupport;

/** What loading a project folder found: whether it opens, and its length in frames. */
public class ProjectInfo {
    public final boolean valid;
    public final long duration;

    public ProjectInfo(boolean valid, long duration) {
        this.valid = valid;
        this.duration = duration;
    }
}
