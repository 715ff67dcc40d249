/*
 * Wraps a string as a cache key whose equality, hash and digest bytes all come from that string.
 */
package app.keys;

import java.security.MessageDigest;

/** A cache key that can feed its bytes into a digest. */
public class CacheKey {
    public final String value;

    public CacheKey(String value) {
        this.value = value;
    }

    public void writeTo(MessageDigest digest) {
        // UTF-8 fixes the byte form, so the digest does not depend on the device's default
        // charset.
        digest.update(value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        // Equal only to another CacheKey with the same string. value must not be null, because
        // hashCode and writeTo dereference it.
        return o instanceof CacheKey && ((CacheKey) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
