/*
 * RecyclerView adapter that shows each clip's file name in a platform one-line row. It keeps no
 * copy of the data and reads activity.clips on every count and bind.
 */
package recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;

/** The clip names shown in ImportClipActivity; read from the activity's current list. */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {
    public final ImportClipActivity activity;

    public ItemAdapter(ImportClipActivity activity) {
        this.activity = activity;
    }

    /**
     * Rebinds every row. This is needed after the activity changes or replaces clips, because the
     * adapter cannot detect that itself.
     */
    public void notifyChanged() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The position is taken as valid because getItemCount reports the size of this same list.
        RMClipListModel clip = activity.clips.get(position);
        holder.title.setText(clip.getFileName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return activity.clips == null ? 0 : activity.clips.size();
    }

    /**
     * Caches the platform row's text1 view so that binding skips a lookup.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView title;

        public Holder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(android.R.id.text1);
        }
    }
}
