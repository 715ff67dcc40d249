/*
 * Item-click listener for an alert dialog's list that calls params.m with the dialog and the
 * tapped position.
 */
package g;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a tap on an alert dialog's list item to the item listener of its params.
 */
public final class AlertListItemClickListener implements AdapterView.OnItemClickListener {
    public final e_2 params;
    public final g_2 controller;

    public AlertListItemClickListener(e_2 params, g_2 controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        params.m.onClick(controller.dialog, position);
        // With n set (single choice) the dialog stays open after the tap; other lists close.
        if (!params.n) {
            controller.dialog.dismiss();
        }
    }
}
