/*
 * Caches the views of one clip row, looked up by id once when the holder is created. Binding code
 * can then set the title, date, cover, info button and checkbox without searching the row again.
 */
package app.clip.listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.common.ImageViewLoader;
import com.midatia.newstudio_android_cn.R;

import androidx.recyclerview.widget.RecyclerView;

public final class ClipViewHolder extends RecyclerView.ViewHolder {

    public final ImageViewLoader coverImage;
    public final TextView fileNameText;
    public final TextView dateText;
    public final ImageButton actionButton;
    public final CheckBox checkBox;

    public ClipViewHolder(View itemView) {
        super(itemView);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageViewID);
        this.fileNameText = (TextView) itemView.findViewById(R.id.titleID);
        this.dateText = (TextView) itemView.findViewById(R.id.detailID);
        this.actionButton = (ImageButton) itemView.findViewById(R.id.infoBtnID);
        this.checkBox = (CheckBox) itemView.findViewById(R.id.checkBoxID);
        // Only the ImageViewLoader wrapping the cover ImageView is stored, not the ImageView
        // itself.
        this.coverImage = new ImageViewLoader(imageView);

    }
}
