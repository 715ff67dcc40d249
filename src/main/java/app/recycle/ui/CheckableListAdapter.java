/*
 * Backs a recycle-bin ListView for either of two fragments, reading the row list from the host
 * fragment on every call, so the adapter keeps no copy of its own. items() picks the host's audio
 * or clip list by mode, and getCount, getItem and getView all go through it. setSelectionMode
 * sizes the checked flags from the count at that moment. getSelectedCount and getView both clamp
 * to the shorter of the flags and the list, so a reload that changes the row count cannot index
 * past either.
 */
package app.recycle.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;


import app.project.ActiveProject;
import app.util.TimeFormatter;

/**
 * The recycle bin's list rows with a check box each. Mode 0 shows the recycled audio of a
 * RecycleAudioFragment, mode 1 the recycled clips of a ClipFragment. checked holds one flag per
 * row while selection mode is on and is null otherwise.
 */
public final class CheckableListAdapter extends BaseAdapter {
    public final int mode;
    /**
     * Cast to RecycleAudioFragment when mode is 0 and to ClipFragment otherwise, so it has to
     * match the mode or items() throws ClassCastException.
     */
    public final Object host;
    public boolean selectionMode;
    public boolean[] checked;

    public CheckableListAdapter(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    public final ArrayList items() {
        // Any mode other than 0 reads the clip list. A null host list gives a fresh empty list, so
        // the count is 0 rather than a NullPointerException.
        ArrayList list = mode == 0 ? ((RecycleAudioFragment) host).audioItems : ((ClipFragment) host).clipModels;
        return list == null ? new ArrayList() : list;
    }

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow a row across reloads.
        return position;
    }

    /** Entering selection mode starts with every row unchecked; leaving drops the flags. */
    public final void setSelectionMode(boolean on) {
        selectionMode = on;
        // The array is sized to the count at this moment; if the host list grows later, rows past
        // its end read as unchecked.
        checked = on ? new boolean[getCount()] : null;
        notifyDataSetChanged();
    }

    public final int getSelectedCount() {
        if (!selectionMode || checked == null) {
            return 0;
        }
        int count = 0;
        // Example: with 5 flags left over and only 3 rows after a reload, only the first 3 flags
        // are counted.
        int n = Math.min(checked.length, getCount());
        for (int i = 0; i < n; i++) {
            if (checked[i]) {
                count++;
            }
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        AudioItemViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_audio_list_item, parent, false);
            holder = new AudioItemViewHolder(view);
            // The holder rides on the view as its tag, so a recycled row reuses its looked-up
            // child views.
            view.setTag(holder);
        } else {
            holder = (AudioItemViewHolder) view.getTag();
        }
        Object item = getItem(position);
        // Rows are told apart by model class, not by mode; anything that is not an audio model is
        // cast to a clip model.
        if (item instanceof RMAudioListModel) {
            RMAudioListModel audio = (RMAudioListModel) item;
            holder.titleView.setText(audio.getFileName());
            holder.dateView.setText(ActiveProject.formatDate(audio.getDeleteDate(), 1));
            holder.durationView.setText(TimeFormatter.formatDuration(audio.getDuration()));
            holder.audioTypeView.setText(audio.getFileType().toUpperCase());
            holder.audioSrcView.setText(audio.getSouceType());
            holder.detailView.setText(audio.getLocationString());
        } else {
            RMClipListModel clip = (RMClipListModel) item;
            holder.titleView.setText(clip.getFileName());
            holder.dateView.setText(ActiveProject.formatDate(clip.getDeleteDate(), 1));
            holder.durationView.setText(TimeFormatter.formatDuration(clip.getDuration()));
            // Clip rows blank the type and source fields because a recycled view may still carry
            // an audio row's text.
            holder.audioTypeView.setText("");
            holder.audioSrcView.setText("");
            holder.detailView.setText(clip.getDetail());
        }
        holder.newLogoView.setVisibility(View.GONE);
        holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // Uses the same bounds check as getSelectedCount, so a row past the end of the flags shows
        // unchecked instead of throwing.
        holder.checkBox.setChecked(selectionMode && checked != null && position < checked.length && checked[position]);
        return view;
    }
}
