/*
 * Looks up every row view once in the constructor and keeps it in a final field, so binding a row
 * sets texts and the check box without searching the view tree again. The field names differ from
 * some layout ids: locationText reads R.id.textView_detail and newItemMark reads R.id.newLogo.
 */
package app.audioselect;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.newstudio_android_cn.R;

/** A row of the audio library list (R.layout.fragment_audio_list_item). */
public final class ListItemHolder extends RecyclerView.ViewHolder {
    public final CheckBox checkBox;
    public final TextView fileNameText;
    public final TextView dateText;
    public final TextView durationText;
    public final TextView fileTypeText;
    public final TextView sourceTypeText;
    public final TextView locationText;
    public final TextView fileSizeText;
    public final View newItemMark;

    public ListItemHolder(View view) {
        super(view);
        this.checkBox = view.findViewById(R.id.checkBoxID);
        this.fileNameText = view.findViewById(R.id.textView_Title);
        this.dateText = view.findViewById(R.id.textView_date);
        this.durationText = view.findViewById(R.id.textView_duration);
        this.fileTypeText = view.findViewById(R.id.audioType);
        this.sourceTypeText = view.findViewById(R.id.audioSrc);
        this.locationText = view.findViewById(R.id.textView_detail);
        this.fileSizeText = view.findViewById(R.id.textViewFileSizeID);
        // findViewById returns null for an id missing from the inflated layout, so a layout
        // without that view leaves its field null for the binding code to check.
        this.newItemMark = view.findViewById(R.id.newLogo);
    }
}
