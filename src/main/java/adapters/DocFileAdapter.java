/*
 * Binds paths from items into plain TextView rows built in code, so no layout resource is needed.
 * With showCamera set, positions shift by one: position 0 maps to index -1 and shows "+" with no
 * tag, and position p shows items[p-1]. Each file row stores its full path as the view tag, so the
 * shared clickListener can read which path was tapped from the view it receives. The selection
 * list is only read here; callers change it and then call refresh.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import solraren.MediaFileFragment;

/**
 * The picker's file rows: one file name per row, marked when its path is selected; the first row
 * is the camera entry when showCamera is set. A tap goes to clickListener with the row view.
 */
public class DocFileAdapter extends RecyclerView.Adapter<DocFileAdapter.Holder> {
    public final Context context;
    public final RequestManager requestManager;
    public List items;
    public ArrayList selectedPaths;
    public final boolean showCamera;
    public final MediaFileFragment fragment;
    public View.OnClickListener clickListener;

    public DocFileAdapter(Context context, RequestManager requestManager, List items, ArrayList selectedPaths, boolean showCamera, MediaFileFragment fragment) {
        this.context = context;
        this.requestManager = requestManager;
        this.items = items;
        this.selectedPaths = selectedPaths;
        this.showCamera = showCamera;
        this.fragment = fragment;
    }

    /**
     * Rebinds every row, for example after selectedPaths or items change; no finer change events
     * are sent.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setPadding(24, 24, 24, 24);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Example: with the camera row, position 3 reads items[2]; without it, position 3 reads
        // items[3].
        int index = showCamera ? position - 1 : position;
        if (index < 0) {
            holder.title.setText("+");
            // The null tag sets the camera row apart from file rows, which carry their path.
            holder.title.setTag(null);
        } else {
            String path = String.valueOf(items.get(index));
            holder.title.setText(new File(path).getName());
            holder.title.setTag(path);
            // Selected state is set again on every file-row bind, so a recycled file row does not
            // keep the state of its earlier path.
            holder.title.setSelected(selectedPaths != null && selectedPaths.contains(path));
        }
        holder.title.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // A null items list counts as empty, leaving only the camera row if it is shown.
        return (items == null ? 0 : items.size()) + (showCamera ? 1 : 0);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView title;

        public Holder(TextView itemView) {
            super(itemView);
            this.title = itemView;
        }
    }
}
