/*
 * Receives the result of a background load of the recycled audio. It keeps the generation taken
 * when that load started, so only the newest load's result reaches the fragment.
 */
package app.recycle.ui;

import androidx.fragment.app.FragmentActivity;

import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Takes the loaded recycle-bin audio (kind 0) into the fragment on the main thread. A result that
 * belongs to an older load (another generation) or arrives after the view is gone is dropped.
 */
public final class RecycleLoadCallback implements Consumer<Object> {
    public final int generation;
    public final int kind;
    public final RecycleAudioFragment fragment;

    public RecycleLoadCallback(int generation, int kind, RecycleAudioFragment fragment) {
        this.generation = generation;
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void accept(Object result) {
        // If reloadData or teardown has bumped fragment.generation since this load began, the
        // result is older and is ignored.
        if (fragment.generation != generation || fragment.viewDestroyed) {
            return;
        }
        fragment.operating = false;
        // A null result from a failed query becomes an empty list.
        fragment.audioItems = result != null ? (ArrayList) result : new ArrayList();
        if (fragment.adapter != null) {
            // Unlike the clip callback, the selection flags are not reset here; the adapter's
            // clamping keeps the old flags within range.
            fragment.adapter.notifyDataSetChanged();
        }
        FragmentActivity activity = fragment.getActiveActivity();
        // The toolbar refresh happens only when the host is the recycle bin activity.
        if (activity instanceof RecycleBinActivity) {
            ((RecycleBinActivity) activity).refreshToolbar();
        }
    }
}
