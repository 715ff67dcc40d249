/*
 * Returns a new instance on each construct() call, chosen by kind; any other kind, including a
 * negative one, yields an ArrayList.
 */
package app.factories;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.TreeMap;

import app.digest.DigestHolder;
import app.json.ObjectFactory;

/**
 * Makes one kind of object: 17 a digest holder, 18 a queue, 19 a sorted map, anything else a list.
 */
public class MultiFactory implements ObjectFactory {
    public final int kind;

    public MultiFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object construct() {
        switch (kind) {
            case 17:
                // Throws only if the platform lacks SHA-256.
                return new DigestHolder();
            case 18:
                return new ArrayDeque<>();
            case 19:
                return new TreeMap<>();
            default:
                return new ArrayList<>();
        }
    }
}
