/*
 * A plain view holder carrying two fields set by whoever binds the cell; both are null until
 * assigned, and neither is read here.
 */
package app.pickeradapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import solraren.MediaPickerState;
import solraren.SolraRenBaseFragment;

/**
 * A cell of the media picker's grid: the picker state it belongs to and, for the camera cell,
 * the picker fragment that starts a capture.
 */
public final class MediaHolder extends RecyclerView.ViewHolder {
    public MediaPickerState state;
    public SolraRenBaseFragment pickerFragment;

    public MediaHolder(View itemView) {
        super(itemView);
    }
}
