/*
 * An immutable pair set once by the constructor: the first argument goes to timeMillis and the
 * second to level.
 */
package storagescan;

/** What a cleanup freed: timeMillis holds the bytes freed and level the number of files deleted. */
public class DeleteResult {
    public final long timeMillis;
    public final int level;

    public DeleteResult(long bytesFreed, int filesDeleted) {
        this.timeMillis = bytesFreed;
        this.level = filesDeleted;
    }
}
