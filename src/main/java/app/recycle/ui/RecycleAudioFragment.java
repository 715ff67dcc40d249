/*
 * Lists recycle-bin audio items in a ListView through a CheckableListAdapter and runs loads and
 * bulk operations on them in the background. canOperate and hasItems refuse while operating or
 * AppState.busy is set. getActiveActivity lets UI work go ahead only while the fragment is
 * attached to a live activity. reloadData and x both close the pending choice dialog, progress
 * dialog and action mode before the data or view changes. collectSelectedUuids turns checked rows
 * into item UUIDs, and operateOnUuids submits them as one task.
 */
package app.recycle.ui;

import app.tasks.TaskRunnable;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseFragment;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleSelectedTool;
import com.midatia.newstudio_android_cn.R;

import app.audio.ui.ItemClickListener;

import java.util.ArrayList;
import java.util.HashSet;

import app.dialog.ChoiceDialog;

/**
 * Recycle-bin audio list. generation is increased whenever a load starts or the view is torn down,
 * and operating blocks new operations once a reload has been started.
 */
public class RecycleAudioFragment extends BaseFragment {
    /**
     * Null until v runs, and reloadData returns early while it is null.
     */
    public CheckableListAdapter adapter;
    /**
     * Holds RMAudioListModel entries; collectSelectedUuids casts each picked entry to read its
     * UUID.
     */
    public ArrayList audioItems = new ArrayList();
    public MultiSelectActionCallback actionCallback;
    public ActionMode actionMode;
    public int generation;
    public ListView listView;
    public boolean operating;
    /**
     * Cancelled and cleared by cancelPendingTask before every reload, accepted operation and view
     * teardown.
     */
    public ChoiceDialog pendingTask;
    public androidx.appcompat.app.AlertDialog progressDialog;
    public RecycleSelectedTool toolbar;
    public boolean viewDestroyed;

    public final boolean canOperate() {
        return (this.operating || AppState.busy) ? false : getActiveActivity() != null;
    }

    /**
     * A RuntimeException from cancel is swallowed, so pendingTask is still set to null afterwards.
     */
    public final void cancelPendingTask() {
        ChoiceDialog adView = this.pendingTask;
        if (adView == null) {
            return;
        }
        try {
            adView.cancel();
        } catch (RuntimeException ignored) {
        }
        this.pendingTask = null;
    }

    /**
     * Returns null once the view is marked destroyed, before the fragment is added, or while its
     * activity is finishing or destroyed. Callers need only one null check before touching the UI.
     */
    public final FragmentActivity getActiveActivity() {
        FragmentActivity activity = getActivity();
        if (!this.viewDestroyed && isAdded() && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return activity;
        }
        return null;
    }

    /**
     * Returns false during any operation even when items exist, and false for a null or empty
     * list.
     */
    public final boolean hasItems() {
        if (this.operating || AppState.busy) {
            return false;
        }
        java.util.ArrayList arrayList = this.audioItems;
        return arrayList != null && arrayList.size() > 0;
    }

    public final void reloadData() {
        if (getActiveActivity() == null || this.adapter == null) {
            return;
        }
        // The new value goes to RecycleLoadCallback below, and any later reload or x raises
        // generation past it.
        int currentGeneration = ++this.generation;
        this.operating = true;
        cancelPendingTask();
        // The field is cleared before dismiss, so it is already null even if dismiss throws.
        androidx.appcompat.app.AlertDialog dialog = this.progressDialog;
        this.progressDialog = null;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
            }
        }
        // finish runs the callback's onDestroyActionMode, which turns off selection mode and hides
        // the toolbar; the field is nulled afterwards.
        ActionMode actionMode = this.actionMode;
        if (actionMode != null) {
            actionMode.finish();
            this.actionMode = null;
        }
        this.adapter.setSelectionMode(false);
        this.toolbar.setVisibility(android.view.View.GONE);
        FragmentActivity activity = getActiveActivity();
        if (activity instanceof RecycleBinActivity) {
            ((RecycleBinActivity) activity).refreshToolbar();
        }
        // The load runs on AppState.executor, not on the calling thread.
        RecycleLoadTask loadTask = new RecycleLoadTask(0);
        RecycleLoadCallback loadCallback = new RecycleLoadCallback(currentGeneration, 0, this);
        AppState.executor.execute(new TaskRunnable(loadTask, 9, loadCallback));
    }

    /**
     * Works in two passes. First it gathers the checked indices below both the host's list size
     * and the checked length. For example, 4 items with checked {true,false,true,true,true} give
     * 0, 2 and 3. Then each index is rechecked against this fragment's audioItems before its UUID
     * is added. Outside selection mode, or with no checked array, the set comes back empty, and
     * the set drops duplicate UUIDs.
     */
    public final HashSet collectSelectedUuids() {
        HashSet hashSet = new HashSet();
        CheckableListAdapter listAdapter = this.adapter;
        java.util.ArrayList inBounds;
        // Indices of checked rows that still have a matching item in the host's list
        if (listAdapter.selectionMode && listAdapter.checked != null) {
            int min = Math.min(((RecycleAudioFragment) listAdapter.host).audioItems.size(), listAdapter.checked.length);
            inBounds = new ArrayList();
            for (int i = 0; i < min; i++) {
                if (listAdapter.checked[i]) {
                    inBounds.add(Integer.valueOf(i));
                }
            }
        } else {
            inBounds = null;
        }
        if (inBounds != null) {
            for (Object item : inBounds) {
                Integer num = (Integer) item;
                if (num != null && num.intValue() >= 0 && num.intValue() < this.audioItems.size()) {
                    hashSet.add(((RMAudioListModel) this.audioItems.get(num.intValue())).getUuid());
                }
            }
        }
        return hashSet;
    }

    /**
     * Does nothing when canOperate fails or the set is empty. The task gets a copy of the set, so
     * later changes to the caller's set do not reach it. Dialogs, action mode and selection UI are
     * closed only when submitIfIdle accepts the task; if it refuses, the selection stays as it is.
     */
    public final void operateOnUuids(HashSet set, boolean flag) {
        if (canOperate()) {
            if (set.isEmpty()) {
                return;
            }
            if (AppState.submitIfIdle(new UuidOperationTask(new HashSet(set), flag, 0))) {
                cancelPendingTask();
                androidx.appcompat.app.AlertDialog dialog = this.progressDialog;
                this.progressDialog = null;
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (RuntimeException ignored) {
                    }
                }
                ActionMode actionMode = this.actionMode;
                if (actionMode != null) {
                    actionMode.finish();
                    this.actionMode = null;
                }
                this.adapter.setSelectionMode(false);
                this.toolbar.setVisibility(android.view.View.GONE);
            }
        }
    }

    @Override
    public final void t(Bundle bundle) {
        super.t(bundle);
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            arguments.getString("param1");
            getArguments().getString("param2");
        }
    }

    /**
     * viewDestroyed is cleared first because getActiveActivity returns null while it is set.
     * reloadData runs last because it returns early until adapter is assigned.
     */
    @Override
    public final android.view.View v(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.viewDestroyed = false;
        android.view.View inflate = layoutInflater.inflate(R.layout.fragment_recycle_audio, viewGroup, false);
        this.listView = (ListView) inflate.findViewById(R.id.listViewID);
        RecycleSelectedTool recycleSelectedTool = (RecycleSelectedTool) inflate.findViewById(R.id.toolbarID);
        this.toolbar = recycleSelectedTool;
        // Hidden at first; onCreateActionMode in MultiSelectActionCallback shows it.
        recycleSelectedTool.setVisibility(android.view.View.GONE);
        // Both toolbar buttons use DismissListener, told apart by the second argument.
        this.toolbar.leftButton.setOnClickListener(new DismissListener(this, 0));
        this.toolbar.rightButton.setOnClickListener(new DismissListener(this, 1));
        CheckableListAdapter checkableListAdapter = new CheckableListAdapter(0, this);
        this.adapter = checkableListAdapter;
        this.listView.setAdapter(checkableListAdapter);
        this.listView.setOnItemClickListener(new ItemClickListener(7, this));
        reloadData();
        return inflate;
    }

    /**
     * Marking the view destroyed and increasing generation makes getActiveActivity return null and
     * makes an in-flight load callback hold an old generation. Any open dialog and action mode
     * are closed as well.
     */
    @Override
    public final void x() {
        this.viewDestroyed = true;
        this.generation++;
        cancelPendingTask();
        androidx.appcompat.app.AlertDialog dialog = this.progressDialog;
        this.progressDialog = null;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
            }
        }
        ActionMode actionMode = this.actionMode;
        if (actionMode != null) {
            actionMode.finish();
            this.actionMode = null;
        }
        // Cleared after finish, so its onDestroyActionMode has already run against this fragment.
        this.actionCallback = null;
        this.F = true;
    }
}
