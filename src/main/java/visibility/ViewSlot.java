/*
 * The node is created with the slot and is never replaced, but its view field can be reassigned.
 */
package visibility;

import android.view.View;

/** A registered indicator view, held through node. */
public final class ViewSlot {
    /** Where the view sits. */
    public static final class Node {
        public View view;
    }

    public final Node node = new Node();

    public ViewSlot(View view) {
        this.node.view = view;
    }
}
