/*
 * An indexed list of untyped items with add, remove, lookup and a range update taking start, index
 * and count.
 */
package editor.model;

import java.util.List;

public interface TrackList {
    public List items();
    public void addItem(Object item);
    public void updateRange(long start, int index, long count);
    public void remove(int index);
    public Object itemAt(int index);
}
