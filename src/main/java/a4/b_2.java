/*
 * Wraps a byte array as a resource: get returns the same array, not a copy, and e does nothing.
 */
package a4;

/**
 * A resource holding encoded bytes.
 */
public final class b_2 implements q3.z_2 {
    public final byte[] bytes;

    public b_2(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public Object get() {
        return bytes;
    }

    @Override
    public void e() {
    }
}
