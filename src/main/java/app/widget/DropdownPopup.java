/*
 * A ListPopupWindow that also remembers the last adapter it was given and, after each show, the
 * list view the window built.
 */
package app.widget;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.ListPopupWindow;

/** A spinner's drop-down list: the popup, its list and the adapter shown in it. */
public class DropdownPopup extends ListPopupWindow {
    public ListAdapter adapter;
    public ListView listView;

    public DropdownPopup(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The field follows every setAdapter call, including null.
        this.adapter = adapter;
    }

    @Override
    public void show() {
        super.show();
        // The list view is created during show, so it is captured only after super.show.
        this.listView = getListView();
    }
}
