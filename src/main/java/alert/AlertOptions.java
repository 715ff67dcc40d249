/*
 * Mutable set of dialog settings that the caller fills field by field; nothing here checks them,
 * so null arrays and an unset style stay as given.
 */
package alert;

import android.content.Context;

import app.anim.AnimationCallback;

/**
 * What a choice dialog shows: a title, a message, extra options ({@code checkItems}) and buttons.
 * The listener gets the index of the chosen entry, counting the extra options first and then the
 * buttons.
 */
public final class AlertOptions {
    public Context context;
    public int style;
    public String title;
    public String message;
    public String[] checkItems;
    public String[] buttons;
    public AnimationCallback listener;
}
