/*
 * Keys compare and hash by the wrapped value, so distinct wrappers of equal values find the same
 * map slot; a null value hashes to 0. offer only sets a flag.
 */
package app.pool;

/** A key of a grouped pool; offer() hands it back to its key pool for reuse. */
public class PooledKey {
    public final Object value;
    public boolean offered;

    public PooledKey(Object value) {
        this.value = value;
    }

    public void offer() {
        offered = true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PooledKey && java.util.Objects.equals(((PooledKey) o).value, value);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
