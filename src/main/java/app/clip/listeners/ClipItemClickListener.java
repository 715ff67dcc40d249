/*
 * Handles clicks on a clip list row. It reads the row's adapter position from the holder and the
 * list state from the adapter's host, which it casts to NewClipListFragment. Action 0 is the row
 * tap: in selection mode it flips the row's selected flag and refreshes the action mode, and
 * otherwise it opens the clip after a storage check. Any other action replaces the fragment's
 * current clip info dialog with a new one for the tapped clip.
 */
package app.clip.listeners;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.list.MediaListAdapter;
import app.storage.StorageDialogs;

import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.clips.NewClipListFragment;

import app.ui.MultiActionHandler;
import app.cliplist.ClipCallback;
import app.clipinfo.ClipInfoDialog;

public final class ClipItemClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0 for the row tap, and any other value for the info dialog.
     */
    public final int action;
    public final ClipViewHolder holder;
    public final MediaListAdapter adapter;

    public ClipItemClickListener(MediaListAdapter adapter, ClipViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                NewClipListFragment fragment = (NewClipListFragment) this.adapter.host;
                // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the row is being
                // rebound or removed. That value, or a position past the end of clipModels, ends
                // the click with no effect.
                int pos = this.holder.getAdapterPosition();
                if (pos == -1 || pos >= fragment.clipModels.size()) {
                    return;
                }

                if (fragment.clipAdapter.selectionMode) {
                    boolean[] selectedStates = fragment.clipAdapter.selected;
                    // If the selected array is missing or shorter than the list, the row reads as
                    // unchecked, so the tap checks the box but stores nothing. With an in-range
                    // entry, the stored flag is inverted and the checkbox follows it.
                    boolean inRange = selectedStates != null && pos >= 0 && pos < selectedStates.length;
                    boolean checked = inRange && selectedStates[pos];
                    checked = !checked;
                    if (inRange) {
                        selectedStates[pos] = checked;
                    }
                    this.holder.checkBox.setChecked(checked);

                    // 通知 ActionMode 更新选中计数
                    if (fragment.clipSelection != null) {
                        // Counts are pushed only while a selection callback exists, and
                        // invalidating the action mode makes it prepare its menu again with the
                        // new count.
                        fragment.clipSelection.updateCounts(
                                fragment.clipAdapter.getSelectedCount(),
                                fragment.clipModels.size()
                        );
                        if (fragment.actionMode != null) {
                            fragment.actionMode.invalidate();
                        }
                    }
                } else {
                    // A null activity drops the tap; otherwise ClipCallback gets the fragment, the
                    // position and the code 2 through the storage check.
                    FragmentActivity activity = fragment.getSafeActivity();
                    if (activity != null) {
                        StorageDialogs.checkStorageThen(activity, new ClipCallback(fragment, pos, 2));
                    }
                }
                return;
            }

            default: {
                NewClipListFragment fragment = (NewClipListFragment) this.adapter.host;
                int pos = this.holder.getAdapterPosition();
                if (pos == -1 || pos >= fragment.clipModels.size()) {
                    return;
                }

                // The dialog needs a live activity as its context; without one nothing is shown.
                Context context = fragment.getSafeActivity();
                if (context == null) {
                    return;
                }
                if (fragment.clipModels == null
                        || pos < 0
                        || pos >= fragment.clipModels.size()) {
                    return;
                }
                // The fragment tracks only one info dialog. The previous one is unlinked and its
                // callback cleared first, so its buttons no longer reach a handler. A failed
                // dismiss is only logged, so the new dialog still opens.
                if (fragment.clipInfoDialog != null) {
                    ClipInfoDialog old = fragment.clipInfoDialog;
                    fragment.clipInfoDialog = null;
                    // 清理回调
                    old.actionCallback = null;
                    try {
                        old.dismiss();
                    } catch (RuntimeException ex) {
                        Log.w("NewClipListFragment", "Unable to dismiss clip info", ex);
                    }
                }

                RMClipListModel clip = fragment.clipModels.get(pos);
                MultiActionHandler actionHandler =
                        new MultiActionHandler(fragment, clip, 15, false);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                ClipInfoDialog dialog = new ClipInfoDialog(context, R.style.FilterGainDialog);
                // Portrait picks the portrait layout; any other orientation, including undefined,
                // uses the default layout.
                boolean isPortrail = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                View dialogView;
                if (isPortrail) {
                    dialogView = inflater.inflate(R.layout.dialog_clip_info_portrail, null);
                } else {
                    dialogView = inflater.inflate(R.layout.dialog_clip_info, null);
                }


                dialog.addContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.MATCH_PARENT));
                // Scales the window's current width attribute to 90 percent with truncation, e.g.
                // 1000 becomes 900, then writes it back.
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = (int) (lp.width * 0.9f);
                dialog.getWindow().setAttributes(lp);

                // A null entry in clipModels still opens the dialog, just without clipModel set or
                // refreshInfo called.
                if (clip != null) {
                    dialog.clipModel = clip;
                    dialog.refreshInfo();
                }

                dialog.actionCallback = actionHandler;
                dialog.setCanceledOnTouchOutside(true);
                // The field is set before show. If show throws, as logged for activity teardown,
                // the callback is cleared, and the field is reset only if no newer dialog has
                // replaced it.
                fragment.clipInfoDialog = dialog;
                try {
                    dialog.show();
                } catch (RuntimeException ex) {
                    Log.w("NewClipListFragment", "Skip clip info after Activity teardown", ex);
                    dialog.actionCallback = null;
                    if (fragment.clipInfoDialog == dialog) {
                        fragment.clipInfoDialog = null;
                    }
                }
            }

        }
    }

}
