package m5;

/**
 * Stand-in for a Google Play services API connection (gms is not available): l its manager, b its
 * client; o() reports a failed connection.
 */
public class i_2 {
    public c_2 l;
    public com.google.android.gms.common.internal.a_2 b;
    public Object lastFailure;

    public void o(k5.a_2 result, Exception error) {
        lastFailure = result;
    }
}
