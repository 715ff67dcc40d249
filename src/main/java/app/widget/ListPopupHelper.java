/*
 * Reaches private members of two library widgets by reflection. of reads the text view's popup
 * field and wraps it together with its list, and clickSuggestion invokes the search view's private
 * click handler. Reflection errors are swallowed, so a missing member leaves the helper with a
 * null popup and list, or makes the click do nothing.
 */
package app.widget;

import android.widget.ListView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.SearchView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Access to the drop-down list that MaterialAutoCompleteTextView and SearchView keep to
 * themselves, for the item-click handling they route through ItemClickListener.
 */
public final class ListPopupHelper {
    public final ListPopupWindow popupWindow;
    public final ListView listView;

    private ListPopupHelper(ListPopupWindow popup) {
        this.popupWindow = popup;
        // getListView is read once here, so it is null if the popup had not been shown when the
        // helper was made.
        this.listView = popup != null ? popup.getListView() : null;
    }

    /** The drop-down of the text view (its private "modalListPopup"). */
    public static ListPopupHelper of(MaterialAutoCompleteTextView view) {
        ListPopupWindow popup = null;
        try {
            Field field = MaterialAutoCompleteTextView.class.getDeclaredField("modalListPopup");
            // setAccessible is required because the field is private.
            field.setAccessible(true);
            popup = (ListPopupWindow) field.get(view);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
        return new ListPopupHelper(popup);
    }

    public void dismiss() {
        // Does nothing when no popup was found.
        if (popupWindow != null) popupWindow.dismiss();
    }

    /** Puts the chosen item's text into the field without filtering again. */
    public static void select(MaterialAutoCompleteTextView view, Object item) {
        // Passing false as the second argument stops setText from running the adapter filter, so
        // the list does not open again.
        view.setText(item == null ? "" : item.toString(), false);
    }

    /** Runs SearchView's own handling of a click on suggestion position. */
    public static void clickSuggestion(SearchView view, int position) {
        try {
            Method method = SearchView.class.getDeclaredMethod("onItemClicked", int.class, int.class, String.class);
            method.setAccessible(true);
            // The trailing 0 and null fill the handler's int and String parameters.
            method.invoke(view, position, 0, null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }
}
