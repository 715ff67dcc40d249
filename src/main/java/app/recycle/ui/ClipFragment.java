/*
 * Shows the recycle bin's projects and lets the user restore or delete them, either one row at a
 * time through a choice dialog or several at once through selection mode and a bottom toolbar. v
 * builds the view, wires the toolbar buttons to DismissListener and the rows to ItemClickListener,
 * then reloadData starts a background RecycleLoadTask whose callback replaces clipModels.
 * operateOnUuids submits a UuidOperationTask and leaves selection. x tears down and bumps
 * generation so that late results are ignored. The operating flag, together with the shared
 * AppState.busy, blocks new actions while work runs.
 */
package app.recycle.ui;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseFragment;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleSelectedTool;
import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.function.Consumer;

import app.audio.ui.ItemClickListener;
import app.dialog.ChoiceDialog;
import app.tasks.TaskRunnable;

/**
 * Recycle-bin list of projects (clips), the counterpart of RecycleAudioFragment. generation is
 * increased whenever a load starts or the view is torn down, so a stale load result is dropped.
 */
public class ClipFragment extends BaseFragment {
    public CheckableListAdapter adapter;
    /**
     * The adapter reads this list directly, so after it is replaced the adapter must be notified;
     * the load callback does that through setSelectionMode(false).
     */
    public ArrayList<RMClipListModel> clipModels = new ArrayList<>();
    public MultiSelectActionCallback actionCallback;
    public ActionMode actionMode;
    /**
     * Compared with the value a load captured when it started.
     */
    public int generation;
    public ListView listView;
    /**
     * Set when a load starts and cleared by that load's callback.
     */
    public boolean operating;
    public boolean selectionMode;
    /**
     * The open per-row choice dialog, kept so it can be cancelled before an operation or at
     * teardown; DismissListener and RecoverListener set it back to null.
     */
    public ChoiceDialog pendingTask;
    public androidx.appcompat.app.AlertDialog progressDialog;
    public RecycleSelectedTool toolbar;
    public boolean viewDestroyed;

    /** false while an operation runs or there is no live activity. */
    public final boolean canOperate() {
        // Also checks the shared AppState.busy, so a task started elsewhere blocks this fragment
        // too.
        return (this.operating || AppState.busy) ? false : getActiveActivity() != null;
    }

    public final void cancelPendingTask() {
        ChoiceDialog dialog = this.pendingTask;
        if (dialog == null) {
            return;
        }
        try {
            // Cancelling can throw if the dialog's window is already gone; the error is swallowed
            // so the field is still cleared and teardown goes on.
            dialog.cancel();
        } catch (RuntimeException ignored) {
        }
        this.pendingTask = null;
    }

    public final FragmentActivity getActiveActivity() {
        FragmentActivity activity = getActivity();
        // Null once the view is torn down, before the fragment is added, or while the activity is
        // finishing or destroyed; callers take null as the sign to do nothing.
        if (!this.viewDestroyed && isAdded() && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return activity;
        }
        return null;
    }

    public final boolean hasItems() {
        if (this.operating || AppState.busy) {
            return false;
        }
        // Reports no items while busy, so a caller treats the list as empty during a load or an
        // operation.
        return this.clipModels != null && this.clipModels.size() > 0;
    }

    /** Loads the recycled projects again. */
    public final void reloadData() {
        // Before v has created the adapter there is nothing to fill.
        if (getActiveActivity() == null || this.adapter == null) {
            return;
        }
        // Pre-increment gives this load its own number. Example: load A takes 3, a second reload
        // takes 4, and A's late result finds generation 4 and is dropped; x bumps it the same way.
        final int currentGeneration = ++this.generation;
        this.operating = true;
        Consumer<Object> callback = result -> {
            if (this.generation != currentGeneration || this.viewDestroyed) {
                return;
            }
            this.operating = false;
            // A null result from a failed query becomes an empty list rather than leaving the old
            // rows in place.
            this.clipModels = result != null ? (ArrayList<RMClipListModel>) result : new ArrayList<>();
            if (this.adapter != null) {
                // Turning selection off both resets the checked flags to fit the new list and
                // notifies the ListView.
                this.adapter.setSelectionMode(false);
            }
            FragmentActivity activity = getActiveActivity();
            if (activity instanceof RecycleBinActivity) {
                ((RecycleBinActivity) activity).refreshToolbar();
            }
        };
        // RecycleLoadTask(1) queries clips; it runs on the shared executor, wrapped in a
        // TaskRunnable together with the callback.
        AppState.executor.execute(new TaskRunnable(new RecycleLoadTask(1), 9, callback));
    }

    /** Uuids of the checked rows; empty outside selection mode. */
    public final HashSet collectSelectedUuids() {
        HashSet set = new HashSet();
        CheckableListAdapter listAdapter = this.adapter;
        if (listAdapter == null || !listAdapter.selectionMode || listAdapter.checked == null) {
            return set;
        }
        // Clamps to the shorter length in case the list changed after selection began.
        int n = Math.min(this.clipModels.size(), listAdapter.checked.length);
        for (int i = 0; i < n; i++) {
            if (listAdapter.checked[i]) {
                // A set collapses duplicate uuids, so each project is handled once.
                set.add(this.clipModels.get(i).getUuid());
            }
        }
        return set;
    }

    /** Restores (restore true) or deletes the projects with these uuids, then leaves selection. */
    public final void operateOnUuids(HashSet set, boolean restore) {
        // With nothing checked this returns at once, so selection mode stays on.
        if (!canOperate() || set.isEmpty()) {
            return;
        }
        // The copy gives the task its own collection. Only when submitIfIdle accepts the task does
        // the UI leave selection; if it refuses, the checks stay as they were.
        if (AppState.submitIfIdle(new UuidOperationTask(new HashSet(set), restore, 1))) {
            cancelPendingTask();
            ActionMode mode = this.actionMode;
            if (mode != null) {
                mode.finish();
                this.actionMode = null;
            }
            this.adapter.setSelectionMode(false);
            this.toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public final View v(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Reset because the same fragment can build a new view after x set it to true.
        this.viewDestroyed = false;
        View view = layoutInflater.inflate(R.layout.fragment_recycle_audio, viewGroup, false);
        this.listView = (ListView) view.findViewById(R.id.listViewID);
        this.toolbar = (RecycleSelectedTool) view.findViewById(R.id.toolbarID);
        // The toolbar is shown only during selection mode.
        this.toolbar.setVisibility(View.GONE);
        // Button kind 0 restores the checked projects and kind 1 deletes them.
        this.toolbar.leftButton.setOnClickListener(new DismissListener(this, 0));
        this.toolbar.rightButton.setOnClickListener(new DismissListener(this, 1));
        // Mode 1 makes the adapter read this fragment's clipModels.
        this.adapter = new CheckableListAdapter(1, this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ItemClickListener(8, this));
        // The first load starts as soon as the view exists; until it returns, the adapter shows
        // the current clipModels, empty at first.
        reloadData();
        return view;
    }

    @Override
    public final void x() {
        // Raised first so getActiveActivity returns null and any callback still running drops its
        // result.
        this.viewDestroyed = true;
        // Bumping generation voids a load still in flight even if the view is built again before
        // it returns.
        this.generation++;
        cancelPendingTask();
        ActionMode mode = this.actionMode;
        if (mode != null) {
            mode.finish();
            this.actionMode = null;
        }
        this.actionCallback = null;
        this.F = true;
    }
}
