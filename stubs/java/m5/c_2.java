package m5;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' API manager (gms is not available): j maps API keys to
 * their connection holders (none ever connect here), m is its handler.
 */
public class c_2 {
    public final Map<a_2, i_2> j = new HashMap<>();
    public final Handler m = new Handler(Looper.getMainLooper());
}
