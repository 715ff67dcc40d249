/*
 * Serves both as the selection toolbar's button handler and as the choice dialog's dismiss handler
 * for either recycle-bin fragment. It checks the fragment type at run time and calls the matching
 * method on that fragment.
 */
package app.recycle.ui;

import android.content.DialogInterface;
import android.view.View;

import java.util.HashSet;

/**
 * For a recycle-bin list (RecycleAudioFragment or ClipFragment): kind 0 restores the checked
 * items, kind 1 deletes them for good, kind 2 is the choice dialog's dismiss listener and forgets
 * the pending dialog.
 */
public final class DismissListener implements View.OnClickListener, DialogInterface.OnDismissListener {
    public final Object fragment;
    public final int kind;

    public DismissListener(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Only kind 0 restores; every other kind deletes.
        boolean restore = kind == 0;
        if (fragment instanceof RecycleAudioFragment) {
            RecycleAudioFragment f = (RecycleAudioFragment) fragment;
            f.operateOnUuids(f.collectSelectedUuids(), restore);
        } else {
            ClipFragment f = (ClipFragment) fragment;
            f.operateOnUuids(f.collectSelectedUuids(), restore);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Forgets the dialog so a later cancelPendingTask does not touch one that is already
        // closed; kind is not checked here.
        if (fragment instanceof RecycleAudioFragment) {
            ((RecycleAudioFragment) fragment).pendingTask = null;
        } else {
            ((ClipFragment) fragment).pendingTask = null;
        }
    }
}
