/*
 * Supplies empty collections through ObjectFactory, with the kind fixed at construction. Each
 * construct call returns a new instance.
 */
package app.imports;

import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;

import app.json.ObjectFactory;

/**
 * Makes one kind of collection: 18 a sorted set, 19 a concurrent navigable map, 20 a linked map.
 */
public class ImportTracker implements ObjectFactory {
    public final int kind;

    public ImportTracker(int kind) {
        this.kind = kind;
    }

    @Override
    public Object construct() {
        switch (kind) {
            case 18:
                return new TreeSet<>();
            case 19:
                return new ConcurrentSkipListMap<>();
            case 20:
                return new LinkedHashMap<>();
            // Any other kind yields a TreeMap. The tree collections use natural ordering, so their
            // elements or keys must be Comparable.
            default:
                return new TreeMap<>();
        }
    }
}
