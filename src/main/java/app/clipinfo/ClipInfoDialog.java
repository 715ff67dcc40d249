/*
 * refreshInfo fills each text view from clipModel and wires the buttons. Every listener it sets
 * replaces the previous one, so it can be called again to redisplay. Views are looked up by id on
 * each call and missing ones are skipped, so layouts lacking some fields or buttons still work.
 * rename() writes through the clips DAO and then redraws the list adapter of a NewClipListFragment
 * found in actionCallback.secondary.
 */
package app.clipinfo;

import android.app.Dialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.clips.NewClipListFragment;

import app.ui.MultiActionHandler;
import app.util.TimeFormatter;

/**
 * Shows the details of one clip (name, dates, length, size, notes). The caller adds the content
 * view, sets clipModel and calls refreshInfo; actionCallback receives the clip's actions. The
 * name is edited in place and stored on OK.
 */
public class ClipInfoDialog extends Dialog {
    public RMClipListModel clipModel;
    public MultiActionHandler actionCallback;

    public ClipInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public final void refreshInfo() {
        RMClipListModel clip = clipModel;
        // Before clipModel is set, nothing is shown and the buttons keep no listeners.
        if (clip == null) {
            return;
        }
        setText(R.id.titleID, clip.getFileName());
        // Both dates use a 24-hour clock, from HH in the pattern, formatted in the device's time
        // zone.
        setText(R.id.createDateID, DateFormat.format("yyyy-MM-dd HH:mm", clip.getCreateDate()));
        setText(R.id.textView_date, DateFormat.format("yyyy-MM-dd HH:mm", clip.getModifyDate()));
        setText(R.id.textView_duration, TimeFormatter.formatDuration(clip.getDuration()));
        // The size string picks its unit and decimals from the byte count and the context's
        // locale.
        setText(R.id.textViewFileSizeID, Formatter.formatFileSize(getContext(), clip.getSize()));
        setText(R.id.detailID, clip.getDetail());
        View close = findViewById(R.id.okBtnID);
        if (close != null) {
            // OK saves an edited name instead of only closing the dialog.
            close.setOnClickListener(v -> rename());
        }
        // The clip's actions (0 open, 1 copy, 2 recycle, 3 share) go to the list's handler.
        int[] buttons = {R.id.editBtnID, R.id.copyID, R.id.deleteID, R.id.exportID};
        for (int i = 0; i < buttons.length; i++) {
            // Copied into a final local so each lambda keeps its own button index.
            final int action = i;
            View button = findViewById(buttons[i]);
            if (button != null) {
                button.setOnClickListener(v -> {
                    // The dialog closes first and then the handler receives the index; with no
                    // handler, the button only closes the dialog.
                    MultiActionHandler callback = actionCallback;
                    dismiss();
                    if (callback != null) {
                        callback.onMenuAction(action);
                    }
                });
            }
        }
    }

    /** OK: a changed, non-blank name is stored in the clip's row and shown in the list. */
    private void rename() {
        TextView title = findViewById(R.id.titleID);
        RMClipListModel clip = clipModel;
        // A missing title view gives an empty name, which stores nothing. Surrounding spaces are
        // trimmed, so " a " is saved as "a".
        String name = title == null ? "" : title.getText().toString().trim();
        // An empty name or the unchanged name only closes the dialog, with no DAO write.
        if (clip != null && name.length() > 0 && !name.equals(clip.getFileName())) {
            clip.setFileName(name);
            EZAudioCutMTAPP.instance.getClipsListDAO().update(clip);
            // Only an owner that is a NewClipListFragment gets its adapter redrawn here.
            if (actionCallback != null && actionCallback.secondary instanceof NewClipListFragment) {
                NewClipListFragment fragment = (NewClipListFragment) actionCallback.secondary;
                if (fragment.clipAdapter != null) {
                    fragment.clipAdapter.notifyDataSetChanged();
                }
            }
        }
        // Reached on every path, whether or not a name was saved.
        dismiss();
    }

    private void setText(int id, CharSequence text) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
