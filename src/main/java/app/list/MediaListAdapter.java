/*
 * Adapts one RecyclerView to either an audio list or a clip list: mode 0 reads RMAudioListModel
 * rows from a NewAudioListFragment host, and other modes read RMClipListModel rows from a
 * NewClipListFragment host. Every read goes back to the host's list, so row count and content
 * always follow that list. The adapter also owns the multi-select state that the host toggles
 * through setSelectionMode. In clip mode, that state reaches the rows through a partial update
 * carrying NewClipListFragment.CLIP_OP_LOCK, which the payload bind turns into a checkbox-only
 * refresh.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.ui.MultiClickListener;

import app.clip.listeners.ClipItemClickListener;
import app.clip.listeners.ClipViewHolder;

import app.audioselect.ListItemHolder;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseFragment;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.audios.NewAudioListFragment;
import com.midatia.newstudio_code.clips.NewClipListFragment;

import app.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

import app.project.ActiveProject;

import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class MediaListAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Picks the list and row type in every override: 0 means audio rows; any other value means
     * clip rows, though payload binding and recycling act only for exactly 1.
     */
    public final int mode;
    public final BaseFragment host;

    /**
     * While true, row checkboxes are shown and the selected flags are read; while false, every
     * getter treats the selection as empty.
     */
    public boolean selectionMode;
    /**
     * Per-row flags indexed by adapter position, sized from the host list when selection mode
     * starts; each reader bounds-checks against its length, so rows added later read as
     * unselected.
     */
    public boolean[] selected;

    public MediaListAdapter(BaseFragment fragment, int mode) {
        this.mode = mode;
        this.selectionMode = false;
        this.selected = null;
        this.host = fragment;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Installs a ModuloSpanSizeLookup built with 0 for audio mode or 1 otherwise, but only
        // when the RecyclerView already has a GridLayoutManager; any other layout manager is left
        // untouched.
        switch (mode) {
            case 0:
                LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    ((GridLayoutManager) layoutManager).setSpanSizeLookup(new ModuloSpanSizeLookup(0));
                    return;
                }
                return;
            default:
                LayoutManager layoutManager2 = recyclerView.getLayoutManager();
                if (layoutManager2 instanceof GridLayoutManager) {
                    ((GridLayoutManager) layoutManager2).setSpanSizeLookup(new ModuloSpanSizeLookup(1));
                    return;
                }
                return;
        }
    }

    @Override
    public final int getItemCount() {
        // A null host list counts as empty rather than failing, so the adapter can be attached
        // before the host has loaded its models.
        switch (mode) {
            case 0:
                ArrayList arrayList = ((NewAudioListFragment) host).audioModels;
                return arrayList == null ? 0 : arrayList.size();
            default:
                ArrayList arrayList2 = ((NewClipListFragment) host).clipModels;
                return arrayList2 != null ? arrayList2.size() : 0;
        }
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        switch (mode) {
            case 0:
                ListItemHolder listItemHolder = (ListItemHolder) viewHolder;
                RMAudioListModel rMAudioListModel = (RMAudioListModel) (((NewAudioListFragment) host).audioModels).get(position);
                CheckBox checkBox = listItemHolder.checkBox;
                checkBox.setVisibility(8);
                listItemHolder.fileNameText.setText(rMAudioListModel.getFileName());
                listItemHolder.dateText.setText(ActiveProject.formatDate(rMAudioListModel.getCreateDate(), 1));
                listItemHolder.durationText.setText(TimeFormatter.formatDuration(rMAudioListModel.getDuration()));
                listItemHolder.fileTypeText.setText(rMAudioListModel.getFileType().toUpperCase());
                listItemHolder.sourceTypeText.setText(rMAudioListModel.getSouceType());
                listItemHolder.locationText.setText(rMAudioListModel.getLocationString());
                // Converts bytes to mebibytes with two decimals, e.g. 3145728 bytes gives 3145728
                // / 1024 / 1024 = 3.00, shown as "3.00M"; the decimal separator follows the
                // default locale.
                listItemHolder.fileSizeText.setText(String.format("%.02fM", new Object[]{Float.valueOf((((float) rMAudioListModel.getFileSize()) / 1024.0f) / 1024.0f)}));
                // Re-derived on every bind because holders are reused; a position outside the flag
                // array, such as a row added after selection started, shows unchecked.
                checkBox.setChecked(selectionMode && selected != null && position >= 0 && position < selected.length && selected[position]);
                // GONE removes the checkbox from the row layout outside selection mode, unlike
                // clip rows, which use INVISIBLE.
                checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
                listItemHolder.newItemMark.setVisibility(rMAudioListModel.isNewItem() ? View.VISIBLE : View.GONE);
                // Set on every bind so the listener holds the holder now showing this row.
                listItemHolder.itemView.setOnClickListener(new MultiClickListener(this, 1, listItemHolder));
                return;
            default:
                ClipViewHolder holder = (ClipViewHolder) viewHolder;
                // The whole row and the action button get separate listeners, told apart by the
                // trailing 0 or 1.
                holder.itemView.setOnClickListener(new ClipItemClickListener(this, holder, 0));
                holder.actionButton.setOnClickListener(new ClipItemClickListener(this, holder, 1));
                RMClipListModel model = (RMClipListModel) ((NewClipListFragment) host).clipModels.get(position);
                holder.fileNameText.setText(model.getFileName());
                String rootPath = EZAudioCutMTAPP.instance.utilHolder.getClipsDirectory();
                String path = rootPath + "/" + model.getUuid() + "/folder.jpg";
                // The no-cache request is one-shot: when the flag is true it is cleared here, and
                // setImage is called once with false as its last argument; later binds pass true
                // again.
                boolean z = model.refreshImgNoCache;
                if (z) {
                    model.refreshImgNoCache = false;
                }
                holder.coverImage.setImage(path, NewClipListFragment.cachedBackground, !z);
                holder.dateText.setText(ActiveProject.formatDate(model.getModifyDate(), 1));
                // Shares the checkbox logic with the CLIP_OP_LOCK payload path, so a full bind and
                // a selection refresh show the same state.
                updateCheckState(holder, position);
                return;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position, List payloads) {
        switch (mode) {
            case 1:
                ClipViewHolder holder = (ClipViewHolder) viewHolder;
                View view = holder.itemView;
                // REFRESH_LOCK only forces the row view to lay itself out again; no data is
                // rebound.
                boolean handled = payloads.contains(NewClipListFragment.REFRESH_LOCK);
                if (handled) {
                    view.forceLayout();
                    view.requestLayout();
                    handled = true;
                }
                // CLIP_OP_LOCK, sent by setSelectionMode, refreshes just the checkbox and action
                // button. Rebinding in full would also reload the cover image.
                boolean stateChanged = payloads.contains(NewClipListFragment.CLIP_OP_LOCK);
                if (stateChanged) {
                    updateCheckState(holder, position);
                    handled = true;
                }
                // Payloads not handled above need a full rebind
                if (!handled) {
                    onBindViewHolder(holder, position);
                    return;
                }
                return;
            default:
                // Audio mode gets RecyclerView's default handling, which ends in the full
                // onBindViewHolder.
                super.onBindViewHolder(viewHolder, position, payloads);
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (mode) {
            case 0:
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_audio_list_item, parent, false);
                return new ListItemHolder(inflate);
            default:
                View inflate2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_clip_item, parent, false);
                return new ClipViewHolder(inflate2);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder viewHolder) {
        switch (mode) {
            // Clip holders drop both click listeners and reset the cover image before reuse; audio
            // holders need nothing because their listener is replaced on each bind.
            case 1:
                ClipViewHolder holder = (ClipViewHolder) viewHolder;
                holder.itemView.setOnClickListener(null);
                holder.actionButton.setOnClickListener(null);
                holder.coverImage.reset();
                return;
            default:
        }
    }

    public void updateCheckState(ClipViewHolder holder, int i) {
        CheckBox checkBox = holder.checkBox;
        boolean isSelectionMode = selectionMode;
        // The checkbox and action button trade places: each is INVISIBLE, keeping its layout
        // space, while the other is shown, so the row does not shift when selection mode toggles.
        checkBox.setVisibility(isSelectionMode ? View.VISIBLE : View.INVISIBLE);
        boolean z = !isSelectionMode;
        holder.actionButton.setVisibility(z ? View.VISIBLE : View.INVISIBLE);
        boolean z2 = false;
        if (isSelectionMode && selected != null && i >= 0 && i < selected.length && selected[i]) {
            z2 = true;
        }
        checkBox.setChecked(z2);
    }

    public final int getSelectedCount() {
        switch (mode) {
            case 0:
                if (!selectionMode || selected == null) {
                    return 0;
                }
                // Counting stops at the shorter of list and flag array, e.g. 5 rows with 3 flags
                // {true, false, true} gives 2.
                int min = Math.min(getItemCount(), selected.length);
                int i = 0;
                for(int index=0;index<min;index++) {
                    if (selected[index]) {
                        i++;
                    }
                }
                return i;
            default:
                if (!selectionMode || selected == null) {
                    return 0;
                }
                int min2 = Math.min(getItemCount(), selected.length);
                int i2 = 0;
                for(int index=0;index<min2;index++) {
                    if (selected[index]) {
                        i2++;
                    }
                }
                return i2;
        }
    }

    public final ArrayList getSelectedIndices() {
        switch (mode) {
            case 0:
                if (selectionMode) {
                    boolean[] flags = selected;
                    if (flags != null) {
                        // Returns positions of set flags, e.g. flags {false, true, true} with 3
                        // rows give [1, 2]; the result is null outside selection mode and may be
                        // an empty list inside it.
                        int min = Math.min(getItemCount(), flags.length);
                        ArrayList indices = new ArrayList();
                        for(int index=0;index<min;index++) {
                            if (flags[index]) {
                                indices.add(Integer.valueOf(index));
                            }
                        }
                        return indices;
                    }
                }
                return null;
            default:
                if (selectionMode) {
                    boolean[] flags2 = selected;
                    if (flags2 != null) {
                        int min2 = Math.min(getItemCount(), flags2.length);
                        ArrayList indices2 = new ArrayList();
                        for(int index=0;index<min2;index++) {
                            if (flags2[index]) {
                                indices2.add(Integer.valueOf(index));
                            }
                        }
                        return indices2;
                    }
                }
                return null;
        }
    }

    public final void setSelectionMode(boolean mode) {
        switch (this.mode) {
            case 0:
                if (mode) {
                    ArrayList arrayList = ((NewAudioListFragment) host).audioModels;
                    // Audio mode always starts with a fresh all-false array, zero-length when the
                    // list is null, and redraws every row so the GONE checkboxes appear or vanish.
                    selected = new boolean[arrayList != null ? arrayList.size() : 0];
                    selectionMode = true;
                } else {
                    selectionMode = false;
                    selected = null;
                }
                notifyDataSetChanged();
                return;
            default:
                // In clip mode the mode flag is set before the list checks, so it changes even
                // when the method returns early below.
                selectionMode = mode;
                if (mode) {
                    ArrayList arrayList2 = ((NewClipListFragment) host).clipModels;
                    // With a null or empty clip list it returns without allocating flags or
                    // notifying, leaving the previous flag array in place.
                    if (arrayList2 == null) {
                        return;
                    }
                    int size = arrayList2.size();
                    if (size == 0) {
                        return;
                    }
                    selected = new boolean[size];
                    for(int index=0;index<size;index++) {
                        selected[index] = false;
                    }
                } else {
                    selected = null;
                }
                if (getItemCount() > 0) {
                    // Notifies with the CLIP_OP_LOCK payload so only checkbox state is refreshed;
                    // with zero rows there is nothing to notify.
                    notifyItemRangeChanged(0, getItemCount(), NewClipListFragment.CLIP_OP_LOCK);
                    return;
                }
        }
    }
}
