package n5;

/** Stand-in for Google Play services' sign-in failure callback (gms is not available). */
public interface b_2 {
    void a(k5.a_2 result);
}
