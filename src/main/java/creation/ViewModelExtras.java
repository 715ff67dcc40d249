/*
 * A mutable key-value bag: the map reference is final, but its contents can change, and keys may
 * be any object.
 */
package creation;

import java.util.HashMap;

/** Extra values handed to a view-model factory when it creates a model. */
public class ViewModelExtras {
    public final HashMap<Object, Object> values = new HashMap<>();
}
