/*
 * newEditable wraps the source in a new SpannableStringBuilder on every call. LOCK, instance and
 * changeWatcherClass are static and are not set in this class. instance is volatile, so a value
 * written to it is seen by other threads.
 */
package edit;

import android.text.Editable;
import android.text.SpannableStringBuilder;

/**
 * One shared Editable.Factory for edit fields. changeWatcherClass holds the platform's
 * DynamicLayout change watcher class when it could be found.
 */
public final class EditableFactory extends Editable.Factory {
    public static final Object LOCK = new Object();
    public static volatile EditableFactory instance;
    public static Class changeWatcherClass;

    @Override
    public Editable newEditable(CharSequence source) {
        // Each call returns a fresh builder holding a copy of the source's text and spans.
        return new SpannableStringBuilder(source);
    }
}
