/*
 * Gives each holder its own SHA-256 MessageDigest, because a digest instance keeps internal state
 * and is not thread-safe.
 */
package app.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** A pooled SHA-256 digest. */
public class DigestHolder {
    public final MessageDigest messageDigest;

    public DigestHolder() {
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256; the checked exception is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }
}
