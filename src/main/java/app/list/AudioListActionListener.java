/*
 * Handles button clicks on the audio list screen, using a kind code fixed at construction: 0 opens
 * settings, possibly after showing an ad, 1 starts multi-select with an action mode, 2 moves the
 * selected audios to the recycle bin, and any other value shares them. Every branch reads and
 * writes the fragment's public fields directly: adapter, models, action mode, toolbar and list
 * view. Kinds 2 and above dereference the adapter without a null check, so they assume the
 * fragment has already built its adapter.
 */
package app.list;

import android.app.Activity;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;

import app.ads.AdManager;

import app.ads.AdView;

import app.recycle.ui.MultiSelectActionCallback;

import app.share.RMAudioShareTools;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.newstudio_code.audios.NewAudioListFragment;
import com.midatia.newstudio_code.setting.NewSettingActivity;

import java.util.ArrayList;
import java.util.Date;

import app.util.ActivityUtils;

public final class AudioListActionListener implements View.OnClickListener {
   /**
    * Picks the branch of onClick; any value other than 0, 1 or 2 falls through to sharing.
    */
   public final int kind;
   public final NewAudioListFragment fragment;

   public AudioListActionListener(NewAudioListFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      switch (this.kind) {
      case 0: {
         // open the settings screen
         NewAudioListFragment fragment = this.fragment;
         // Clicks are ignored while a load is pending or when the fragment is not attached to a
         // host.
         if (!fragment.loadPending && fragment.isAdded() && fragment.getHost() != null) {
            Activity activity = fragment.getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
               Intent intent = new Intent(activity, NewSettingActivity.class);
               if (ActivityUtils.isActivityAlive(activity)) {
                  // The ad step runs only for users without ad-free status, and only when
                  // AdManager currently has an ad view.
                  if (!ActivityUtils.isAdFree()) {
                     AdView adView = AdManager.getAdView();
                     if (adView != null) {
                        adView.show();
                     }
                  }

                  // Liveness is checked again after the ad call, so settings start only if the
                  // activity is still alive at that point.
                  if (ActivityUtils.isActivityAlive(activity)) {
                     activity.startActivity(intent);
                  }
               }
            }
         }
         return;
      }
      case 1: {
         // enter multi-select mode
         NewAudioListFragment fragment = this.fragment;
         MediaListAdapter adapter = fragment.listAdapter;
         // With no adapter or an empty list, multi-select is not entered.
         if (adapter != null && adapter.getItemCount() > 0) {
            fragment.listAdapter.setSelectionMode(true);
            // The callback and the action mode are both stored on the fragment, so the delete
            // branch can later finish the action mode.
            MultiSelectActionCallback callback = fragment.selectionHelper = new MultiSelectActionCallback(2, fragment);
            fragment.actionMode = fragment.recyclerView.startActionMode(callback);
         }
         return;
      }
      case 2: {
         // move the selected audios to the recycle bin
         NewAudioListFragment fragment = this.fragment;
         ArrayList selected = fragment.listAdapter.getSelectedIndices();
         if (selected != null && selected.size() != 0) {
            // Going from the last selected index to the first keeps earlier positions valid while
            // removing, provided the indices are ascending. For example, with [1, 3], 3 is removed
            // first and 1 still names the same model.
            for (int i = selected.size() - 1; i >= 0; i--) {
               int position = (Integer) selected.get(i);
               RMAudioListModel model = (RMAudioListModel) fragment.audioModels.get(position);
               // Each model is flagged as recycled with the current date and saved through the DAO
               // before it is dropped from the in-memory list.
               model.setRecycle(true);
               model.setDeleteDate(new Date());
               EZAudioCutMTAPP.instance.getAudioListDAO().update(model);
               fragment.audioModels.remove(position);
            }

            // The models reload, as after the preview's delete, so no filter shows the stale ones.
            fragment.reloadModels();
            // After the reload, the screen leaves selection mode: the select button updates, the
            // bottom navigation shows again, the toolbar hides and any action mode is finished.
            fragment.updateSelectButton();
            ((MainActivity) fragment.getActivity()).setBottomNavHidden(Boolean.FALSE);
            fragment.toolbar.setVisibility(View.GONE);
            ActionMode actionMode = fragment.actionMode;
            if (actionMode != null) {
               actionMode.finish();
            }
         }
         return;
      }
      default: {
         // share the selected audios
         NewAudioListFragment fragment = this.fragment;
         ArrayList selected = fragment.listAdapter.getSelectedIndices();
         if (selected != null && selected.size() != 0) {
            ArrayList models = new ArrayList<>();
            // Models are collected in the order of the selected indices and handed to the share
            // dialog unchanged.
            for (int i = 0; i < selected.size(); i++) {
               int position = (Integer) selected.get(i);
               models.add((RMAudioListModel) fragment.audioModels.get(position));
            }

            RMAudioShareTools.showShareDialog(fragment.getActivity(), models);
         }
         return;
      }
      }
   }
}
