package app.clipinfo;

import android.app.Dialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.newstudio_android_cn.R;

import app.ui.MultiActionHandler;
import app.util.TimeFormatter;

/**
 * Shows the details of one clip (name, dates, length, size, notes). The caller adds the content
 * view, sets clipModel and calls refreshInfo; actionCallback receives the clip's actions.
 */
public class ClipInfoDialog extends Dialog {
    public RMClipListModel clipModel;
    public MultiActionHandler actionCallback;

    public ClipInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public final void refreshInfo() {
        RMClipListModel clip = clipModel;
        if (clip == null) {
            return;
        }
        setText(R.id.titleID, clip.getFileName());
        setText(R.id.createDateID, DateFormat.format("yyyy-MM-dd HH:mm", clip.getCreateDate()));
        setText(R.id.textView_date, DateFormat.format("yyyy-MM-dd HH:mm", clip.getModifyDate()));
        setText(R.id.textView_duration, TimeFormatter.formatDuration(clip.getDuration()));
        setText(R.id.textViewFileSizeID, Formatter.formatFileSize(getContext(), clip.getSize()));
        setText(R.id.detailID, clip.getDetail());
        View close = findViewById(R.id.okBtnID);
        if (close != null) {
            close.setOnClickListener(v -> dismiss());
        }
    }

    private void setText(int id, CharSequence text) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
