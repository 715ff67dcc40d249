/*
 * Each kind uses only part of the three interfaces, and the unused methods stay inert. The item
 * list is private, and every list method locks the object, so TrackList callers on different
 * threads see consistent contents.
 */
package app.services;

import app.json.ObjectFactory;

import com.midatia.ezaudiocut_mt_android.ui.setting.ProgressListener;

import editor.model.TrackList;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One small helper serving several callers, picked by kind: 18 and 19 make a new LinkedHashSet or
 * ConcurrentHashMap (ObjectFactory); 14 is a plain item list (TrackList); 5 is a progress listener
 * with no indicator; 7 and 10 tell the time (wall clock, milliseconds); 20 is an ad callback
 * that does nothing.
 */
public final class ImportHelper implements ObjectFactory, TrackList, ProgressListener {
    public final int kind;
    private final ArrayList<Object> list = new ArrayList<>();

    public ImportHelper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object construct() {
        // Kind 19 gives a ConcurrentHashMap; every other kind, 18 included, gives a LinkedHashSet.
        return kind == 19 ? new ConcurrentHashMap<>() : new LinkedHashSet<>();
    }

    /** Current time in ms: wall clock. */
    public long getTime() {
        return System.currentTimeMillis();
    }

    @Override
    public synchronized List items() {
        // Returns a copy, so callers can iterate without holding the lock, and changes to the copy
        // do not reach the list.
        return new ArrayList<>(list);
    }

    @Override
    public synchronized void addItem(Object item) {
        list.add(item);
    }

    @Override
    public synchronized void updateRange(long start, int index, long count) {
        // Replaces the item at index with the pair {start, count}. Example: updateRange(100, 0, 5)
        // stores [100, 5] at index 0. An index out of range is ignored.
        if (index >= 0 && index < list.size()) list.set(index, new long[]{start, count});
    }

    @Override
    public synchronized void remove(int index) {
        // An out-of-range index is ignored rather than throwing.
        if (index >= 0 && index < list.size()) list.remove(index);
    }

    @Override
    public synchronized Object itemAt(int index) {
        // Returns null for an out-of-range index, so null can also mean that a null item is stored
        // there.
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    @Override
    public void setLoading(boolean value) {
    }

    @Override
    public void dismiss() {
    }
}
