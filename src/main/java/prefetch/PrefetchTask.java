/*
 * Mutable fields with defaults of false, zero and null, so one instance can be refilled for
 * another item.
 */
package prefetch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One item a list asks to have laid out ahead of scrolling: which list, whether it is needed at
 * once, how fast the list moves and how far away the item is.
 */
public class PrefetchTask {
    public boolean immediate;
    public int velocity;
    public int distance;
    public RecyclerView recyclerView;
    public int position;
}
