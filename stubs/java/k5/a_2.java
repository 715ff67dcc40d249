package k5;

/** Stand-in for Google Play services' connection result (gms is not available): a status code. */
public class a_2 {
    public final int code;

    public a_2(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + code + "}";
    }
}
