/*
 * Three public fields with Java defaults (false, false and null) and no behaviour.
 */
package y0;

import android.database.Cursor;

/**
 * Cursor-backed adapter state: a is whether the data is valid, b whether the cursor requeries on
 * change, c the cursor itself.
 */
public class a_2 {
    public boolean a;
    public boolean b;
    public Cursor c;
}
