package vc;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.WeakHashMap;

/**
 * Stand-in for the BasePopup library's options (not served). Only j (content gravity) and p
 * (content margins) are read by the stand-in popup; the rest is kept as set.
 */
public class b_2 {
    public g_2 a;
    public WeakHashMap b;
    public int c;
    public int d;
    public int e;
    public Animation h;
    public Animation i;
    public int j;
    public Rect k;
    public Drawable l;
    public int m;
    public int o;
    public ViewGroup.MarginLayoutParams p;
    public Rect s;
    public Rect t;
    public int u;
    public int v;
    public int w;
    public Object x;
}
