/*
 * Only onDismiss and onModelChanged must be implemented. dispatchAction defaults to doing nothing,
 * so implementers that ignore buttons can skip it.
 */
package app.actions;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;

/**
 * Receives what the user does in an audio preview dialog: an action button (0 edit, 1 share,
 * 2 move to the recycle bin), a change to the previewed model, and the dialog closing.
 */
public interface ActionListener {
    default void dispatchAction(int action) {
    }

    void onDismiss();

    void onModelChanged(RMAudioListModel model);
}
