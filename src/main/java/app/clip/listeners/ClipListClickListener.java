/*
 * Handles the clip list's button and toolbar clicks for one NewClipListFragment, with the action
 * code fixed at construction choosing the branch. Action 0 marks the selected clips as recycled,
 * saves them, drops them from the list and leaves selection mode. Action 1 opens settings, first
 * showing an ad when the app is not ad-free. Actions 2 and 4 call showClipDialog, with 4 launching
 * the intro instead on the very first tap. Action 3 toggles selection mode, and any other code
 * shares the selected clips.
 */
package app.clip.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.recycle.ui.MultiSelectActionCallback;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.newstudio_code.clips.NewClipListFragment;
import com.midatia.newstudio_code.setting.NewHelpActivity;
import com.midatia.newstudio_code.setting.NewSettingActivity;

import app.ads.AdManager;
import app.ads.AdView;
import app.util.ActivityUtils;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Date;

public final class ClipListClickListener implements View.OnClickListener {
    public final int action;
    public final NewClipListFragment fragment;

    public ClipListClickListener(NewClipListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                NewClipListFragment fragment = this.fragment;

                // Indices are handled in the order the adapter returns them, and the loop stops at
                // the first index beyond clipModels, skipping any after it. Each clip gets the
                // recycle flag and the current time as delete date, and is saved through the DAO.
                ArrayList selected = fragment.clipAdapter.getSelectedIndices();
                if (selected != null && selected.size() != 0) {
                    ArrayList<RMClipListModel> toRemove = new ArrayList<>();

                    for (Object obj : selected) {
                        int idx = (Integer) obj;

                        if (idx >= fragment.clipModels.size()) {
                            break;
                        }

                        RMClipListModel model = fragment.clipModels.get(idx);
                        model.setRecycle(true);
                        model.setDeleteDate(new Date());

                        EZAudioCutMTAPP.instance.getClipsListDAO().update(model);

                        toRemove.add(model); // 收集要删除的对象
                    }

                    // 批量把选中的对象从原始列表中移除
                    fragment.clipModels.removeAll(toRemove);

                    // Removal waits until every index has been read, because removing inside the
                    // loop would shift the indices still to be used. removeAll then drops each
                    // list element equal to a collected model.
                    fragment.updateButtonState();
                    fragment.clipAdapter.setSelectionMode(false);
                    // The rows after the removed ones now show other clips: all rebind in full.
                    fragment.clipAdapter.notifyDataSetChanged();
                    ((MainActivity) fragment.getActivity()).setBottomNavHidden(Boolean.FALSE);

                    // 关闭多选 Toolbar 并显示添加按钮
                    fragment.toolbar.setVisibility(View.GONE);
                    fragment.addClipButton.setVisibility(View.VISIBLE);

                    // 结束 ActionMode
                    if(fragment.actionMode != null) {
                        fragment.actionMode.finish();
                    }
                }
                return;
            }
            case 1: {
                Intent mainActivity = new Intent();
                // getContext returns null once the fragment is detached, and the tracker's
                // reference or its referent can also be null, which leaves context null for
                // setClass.
                Context context = this.fragment.getContext();
                if (context == null) {
                    // 回退到当前前台的 Activity
                    Reference activityRef = EZAudioCutMTAPP.instance.activityTracker.activityRef;
                    context = activityRef != null ? (Activity) activityRef.get() : null;
                }
                mainActivity.setClass(context, NewSettingActivity.class);
                Activity mainActivity1 = this.fragment.getActivity();
                // The ad is shown only while the fragment's activity is alive and the app is not
                // ad-free. Liveness is checked again before startActivity, so settings start only
                // from an activity still alive at that point.
                if (ActivityUtils.isActivityAlive(mainActivity1)) {
                    if (!ActivityUtils.isAdFree()) {
                        AdView adView = AdManager.getAdView();
                        if (adView != null) {
                            adView.show();
                        }
                    }

                    if (ActivityUtils.isActivityAlive(mainActivity1)) {
                        mainActivity1.startActivity(mainActivity);
                    }
                }
                return;
            }
            case 2: {
                this.fragment.showClipDialog(null, null, false);
            }
            return;
            case 3: {
                NewClipListFragment fragment = this.fragment;
                // Nothing happens with a missing or empty adapter. Otherwise selection mode is
                // toggled, and a new MultiSelectActionCallback with code 3 is started on the
                // RecyclerView, replacing the fragment's previous clipSelection and actionMode.
                if (fragment.clipAdapter != null && fragment.clipAdapter.getItemCount() != 0) {
                    fragment.clipAdapter.setSelectionMode(!fragment.clipAdapter.selectionMode);
                    fragment.clipSelection = new MultiSelectActionCallback(3, fragment);
                    fragment.actionMode = fragment.recyclerView.startActionMode(fragment.clipSelection);
                }
                return;
            }
            case 4: {
                NewClipListFragment fragment = this.fragment;

                SharedPreferences sharedPreferences = fragment.getActivity().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
                // The flag defaults to true when never stored and is written false with apply
                // before the launch. So the intro opens on the first tap only, and every later tap
                // goes to showClipDialog.
                boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
                if (isFirstRun) {
                    sharedPreferences.edit().putBoolean("isFirstRun", false).apply();
                }

                if (isFirstRun) {
                    fragment.activityResultLauncher.launch(NewHelpActivity.getIntroIntent(fragment.getActivity(), false));
                } else {
                    fragment.showClipDialog(null, null, false);
                }
                return;
            }
            default: {
                NewClipListFragment fragment = this.fragment;
                // An empty or missing selection shares nothing; otherwise the clips are gathered
                // in the order of getSelectedIndices and passed to shareClips as one list.
                ArrayList selected = fragment.clipAdapter.getSelectedIndices();
                if (selected == null || selected.size() == 0) {
                    return;
                }

                ArrayList<RMClipListModel> medias = new ArrayList<>();

                for (Object obj : selected) {
                    medias.add(fragment.clipModels.get((Integer) obj));
                }

                fragment.shareClips(medias);
                return;
            }
        }
    }

}
