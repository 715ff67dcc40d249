package m5;

/** Stand-in for a Google Play services API key (gms is not available). */
public class a_2 {
}
