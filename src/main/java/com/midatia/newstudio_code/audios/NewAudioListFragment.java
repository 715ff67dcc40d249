/*
 * Shows the audio records that are not in the recycle bin as a grid, filtered by source type
 * through a segmented control in the action bar. v builds the screen: it installs the custom
 * action bar with its setting and select buttons, loads records from the DAO, inflates the
 * RecyclerView once with a column count based on width, and registers a receiver for insert
 * notices. reloadModels re-reads and re-filters the data after leaving selection mode, and x
 * removes listeners, the receiver and the dialog when the view goes away. allModels holds every
 * record and audioModels the visible subset, and the two may be the same list.
 */
package com.midatia.newstudio_code.audios;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.OperationType;
import app.audio.ui.CheckedChangeListener;
import app.audioselect.AudioSelectDialog;
import app.list.AudioListActionListener;
import app.list.LayoutChangeListener;
import app.list.MediaListAdapter;
import app.list.SpacingItemDecoration;
import app.recycle.ui.MultiSelectActionCallback;
import app.share.BackgroundJob;
import app.task.TaskRunner;
import app.ui.MultiActionHandler;
import app.util.DensityUtil;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioSeletedTool;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseFragment;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActionReceiver;
import com.midatia.newstudio_android_cn.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class NewAudioListFragment extends BaseFragment {

    public SegmentedGroup segmentedGroup;

    public ImageButton settingButton;
    public ImageButton selectButton;

    public GridLayoutManager layoutManager;
    public View contentView;
    public RecyclerView recyclerView;
    /**
     * Column count; v recalculates it from the width and uses the stored value only when no
     * Context is available.
     */
    public int spanCount = 1;
    /**
     * Width in pixels used for the last column calculation; -1 until v has run.
     */
    public int lastWidth = -1;
    public final LayoutChangeListener layoutChangeListener = new LayoutChangeListener(0, this);

    /**
     * Runnable that x removes from the RecyclerView's pending callbacks.
     */
    public final TaskRunner reloadTask = new TaskRunner(26, this);

    /**
     * Id of the checked segment; the all-audio id maps to no OperationType, so no filter is
     * applied.
     */
    public int currentTypeId = R.id.allAudioID;

    public MediaListAdapter listAdapter;
    public ArrayList allModels;// 全部数据
    public ArrayList audioModels;// 分类显示

    public ActionReceiver insertReceiver;

    public AudioSeletedTool toolbar;
    public MultiSelectActionCallback selectionHelper;
    public ActionMode actionMode;
    public Context receiverContext;
    /**
     * True from x until the next call to v.
     */
    public boolean viewDestroyed;

    public boolean loadPending = false;

    public AudioSelectDialog loadingDialog;

    /**
     * Maps currentTypeId to an OperationType. For example, the record segment keeps the records
     * whose getSouceType equals RECORD.tag. Any unmapped id makes audioModels the same list as
     * allModels, and a null allModels leaves audioModels unchanged.
     */
    public final void filterAudioModels()
    {
        if (allModels == null)
        {
            return;
        }

        OperationType operationType = null;

        if (currentTypeId == R.id.typeImportID) {
            operationType = OperationType.IMPORT;
        } else if (currentTypeId == R.id.typeRecordID) {
            operationType = OperationType.RECORD;
        } else if (currentTypeId == R.id.typeDownloadID) {
            operationType = OperationType.DOWNLOAD;
        } else if (currentTypeId == R.id.typeExportID) {
            operationType = OperationType.EXPORT;
        }
        if (operationType == null) {
            audioModels = allModels;
            return;
        }
        // clear
        if (audioModels == allModels) {
            // Reached only while audioModels is the same list as allModels; dropping that alias
            // stops the clear() below from emptying the full list.
            audioModels = null;
        }
        if (audioModels == null) {
            audioModels = new ArrayList();
        } else {
            audioModels.clear();
        }

        for (int i = 0; i < allModels.size(); i++) {
            RMAudioListModel model = (RMAudioListModel)allModels.get(i);
            String type = model.getSouceType();
            if (type.equals(operationType.tag)) {
                audioModels.add(model);
            }
        }
    }

    /**
     * Ends selection before the data changes, either by finishing the ActionMode or by turning off
     * the adapter's selection mode. It then re-queries, re-filters and refreshes the list, which
     * needs listAdapter, so v must have run first.
     */
    public final void reloadModels()
    {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        } else if (listAdapter != null && listAdapter.selectionMode) {
            listAdapter.setSelectionMode(false);
        }
        selectionHelper = null;

        allModels = EZAudioCutMTAPP.instance.getAudioListDAO().allModelWithOutInRecycle();
        this.filterAudioModels();
        updateSelectButton();
        listAdapter.notifyDataSetChanged();
    }

    public final void updateSelectButton()
    {
        if (selectButton != null) {
            // Select is disabled when the current segment shows nothing.
            boolean empty = audioModels == null || audioModels.isEmpty();
            selectButton.setEnabled(!empty);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final View v(LayoutInflater inflater, @Nullable ViewGroup container) {
        viewDestroyed = false;
        AppCompatActivity compatActivity = (AppCompatActivity)getActivity();
        ActionBar supportActionBar = compatActivity.getSupportActionBar();
        if (supportActionBar != null)
        {
            supportActionBar.setDisplayShowCustomEnabled(true);
            // The custom view is set on each call, so its buttons are looked up again every time.
            supportActionBar.setCustomView(R.layout.fragment_new_audio_actionbar);
            @SuppressLint("RestrictedApi") View contentView = supportActionBar.getCustomView();
            if (contentView != null)
            {
                segmentedGroup = (SegmentedGroup) contentView.findViewById(R.id.segmentedControl);
                settingButton = contentView.findViewById(R.id.settingID);
                selectButton = contentView.findViewById(R.id.selectID);

                settingButton.setOnClickListener(new AudioListActionListener(this, 0));
                segmentedGroup.setOnCheckedChangeListener(new CheckedChangeListener(4, this));
                // The listener is attached before check, so re-applying the saved segment goes
                // through the same listener.
                segmentedGroup.check(currentTypeId);
            }
            selectButton.setOnClickListener(new AudioListActionListener(this, 1));
        }

        // Runs on the first load only, while audioModels is still null. The records are read
        // synchronously, and a MultiActionHandler over the same list is then queued in the
        // background. audioModels falls back to an empty list, while allModels may stay null, in
        // which case filterAudioModels returns early.
        if (audioModels == null)
        {
            allModels = EZAudioCutMTAPP.instance.getAudioListDAO().allModelWithOutInRecycle();
            if (allModels != null) {
                MultiActionHandler handler = new MultiActionHandler(this, allModels, 13, false);
                BackgroundJob.runInBackground(requireContext(), handler);
            }
            audioModels = allModels != null ? allModels : new ArrayList();
        }
        // contentView survives x, so the list, decoration, adapter and layout listener are created
        // once and reused by later calls.
        if (this.contentView == null)
        {
            this.contentView = inflater.inflate(R.layout.fragment_audio_list, container, false);
            this.recyclerView = contentView.findViewById(R.id.recycle_view);

            this.toolbar = contentView.findViewById(R.id.toolbarID);
            toolbar.setVisibility(View.GONE);

            toolbar.rightButton.setOnClickListener(new AudioListActionListener(this, 2));

            toolbar.leftButton.setOnClickListener(new AudioListActionListener(this, 3));

            // Uses the container's width, or the screen width if the container has no width yet
            // (0), and clamps the result to at least 1.
            int width = container != null ? container.getWidth() : 0;

            if (width <= 0) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                width = metrics.widthPixels;
            }
            width = Math.max(1, width);

            this.lastWidth = width;

            Context context = this.getContext();
            int ss;
            if (context == null) {
                ss = Math.max(1, this.spanCount);
            } else {
                // The column count is the width divided by 380 dp in pixels, with a minimum of 1.
                // At density 2.625, 380 dp is about 998 px, so a width of 1080 px gives one column
                // and 2400 px gives two.
                int itemWidth = DensityUtil.dpToPx(380.0F, context);
                ss = Math.max(1, width/ Math.max(1, itemWidth));
            }
            this.spanCount = ss;

            this.layoutManager = new GridLayoutManager(getContext(), ss);
            this.recyclerView.setLayoutManager(layoutManager);

            int spacing = DensityUtil.dpToPx(1.0F, this.getContext());
            SpacingItemDecoration decoration = new SpacingItemDecoration(this, spacing, 0);
            this.recyclerView.addItemDecoration(decoration);

            this.listAdapter = new MediaListAdapter(this, 0);
            this.recyclerView.setAdapter(listAdapter);

            this.recyclerView.setItemAnimator(null);
            this.recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        }

        updateSelectButton();

        // Unregisters any receiver from an earlier call so that repeated calls to v do not stack
        // registrations; an IllegalArgumentException from a receiver that is not registered is
        // ignored.
        if (insertReceiver != null && (receiverContext != null)) {
            try {
                receiverContext.unregisterReceiver(insertReceiver);
            } catch (IllegalArgumentException ignore) {}
        }

        insertReceiver = null;
        receiverContext = null;

        // This local shadows the field. The application context is preferred so the registration
        // is not tied to the activity, and the field stores whichever context was used so the same
        // one unregisters the receiver.
        Context receiverContext = NewAudioListFragment.this.getContext();
        if (receiverContext != null) {
            Context applicationContext = receiverContext.getApplicationContext();
            receiverContext = applicationContext != null ? applicationContext : receiverContext;

            IntentFilter filter = new IntentFilter();
            filter.addAction("Notice_Insert_AudioFile");
            ActionReceiver receiver = new ActionReceiver(7, this);
            // From Android 13 the flag overload is available; RECEIVER_NOT_EXPORTED limits
            // delivery to broadcasts from within this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                receiverContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                receiverContext.registerReceiver(receiver, filter);
            }

            insertReceiver = receiver;
            this.receiverContext = receiverContext;
        }

        return contentView;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final void x() {
        viewDestroyed = true;

        if (settingButton != null) {
            settingButton.setOnClickListener(null);
            settingButton = null;
        }
        if (selectButton != null) {
            selectButton.setOnClickListener(null);
            selectButton = null;
        }
        if (this.segmentedGroup != null) {
            segmentedGroup.setOnCheckedChangeListener(null);
            segmentedGroup = null;
        }

        if (recyclerView != null)
        {
            // Drops a pending reload so it does not run after the view is gone.
            recyclerView.removeCallbacks(reloadTask);
            recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
        }

        // The fields are cleared before unregistering, so a later call to v finds nothing left to
        // unregister.
        ActionReceiver actionReceiver = insertReceiver;
        Context theReceiverContext = receiverContext;
        insertReceiver = null;
        receiverContext = null;

        if ((actionReceiver != null) && (theReceiverContext != null)) {
            try {
                theReceiverContext.unregisterReceiver(actionReceiver);
            } catch (IllegalArgumentException ignore) {}
        }

        // The dialog is dismissed, but the loadingDialog field keeps its reference.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        F = true;
    }

}
