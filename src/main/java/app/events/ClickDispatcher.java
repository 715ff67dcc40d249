/*
 * One View.OnClickListener class serves clicks for many unrelated screens and widgets. The
 * constructor stores an integer action code and a target object, and onClick switches on that
 * code, casts the target to the type that branch expects and runs that screen's click behaviour.
 * Only the switch ties a code to a target type, so a dispatcher built with a mismatched target
 * fails with ClassCastException when clicked, not when built. Several branches read private fields
 * of library classes by name through LibraryFields.get. Codes outside 0 to 24 fall to the default
 * branch, which treats the target as a TrackFilterHolder.
 */
package app.events;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.activity.d_2;
import android.os.Handler;
import android.content.DialogInterface;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.internal.NavigationMenuPresenter;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarMenuView;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioShareProviderActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.AudioSaveTask;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.DismissClickListener;
import com.midatia.ezaudiocut_mt_android.ui.common.LifecycleDismisser;
import com.midatia.ezaudiocut_mt_android.ui.common.MessageDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.MiniFilePlayer;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.FilterPresetView;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;
import com.midatia.ezaudiocut_mt_android.ui.introvideo.OnboardingActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorNavView;
import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.SpleeterResultActivity;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.export.ExportAdvQualityView;
import com.midatia.newstudio_code.mt.setting.EditSettingNavView;

import droidninja.filepicker.views.SmoothCheckBox;

import app.melmeno.MuteRemoveDialog;
import app.melmeno.NoiseSettingsDialog;
import app.filter.TrackFilterHolder;
import app.filterpreset.PresetListAdapter;
import fx.listener.SeekPresetListener;
import app.logging.ErrorLogger;
import app.pickeradapter.MediaHolder;
import app.projectopen.AdvanceVersionChecker;
import app.projectopen.RecordingController;
import app.share.ShareSession;
import app.spleeter.ResultDialogClickListener;
import app.spleeter.ResultDialogShowListener;
import app.spleeter.SaveFinishedCallback;
import app.spleeter.SaveTracksTask;
import app.spleeter.SpleeterTrack;
import app.util.TimeFormatter;

import solraren.SolraRenBaseFragment;
import solraren.SolraRenFragment;
import solraren.LaunchBlock;

import java.io.IOException;
import java.util.ArrayList;

public final class ClickDispatcher implements View.OnClickListener {
   /**
    * The object each branch reads or changes. Its real type depends on action, and nothing checks
    * it until onClick casts it.
    */
   public final Object target;
   /**
    * Selects the switch branch in onClick. Values 0 to 24 have their own branches, and any other
    * value, negative or larger, runs the default.
    */
   public final int action;
   public ClickDispatcher(int action,Object target){
       this.action=action;
       this.target=target;
   }
    @Override
    public final void onClick(View view) {
       switch (action) {
          case 0: {
             // Acts only when the target's field i is non-null. The clicked view is disabled and
             // an EnableViewRunnable is posted through the static field k to run 256 ms later, so
             // repeated taps inside that window reach a disabled view.
             final BrowserListener browser = ((com.alipay.sdk.widget.e_2) target).i;
             if (browser != null) {
                view.setEnabled(false);
                com.alipay.sdk.widget.e_2.k.postDelayed(new EnableViewRunnable(view , 0), 256L);
                // Only views a and c do anything. Both paths hold the listener's monitor while
                // they run, and the reload path hides the refresh button with visibility 4
                // (INVISIBLE) so it keeps its layout space.
                if (view == ((com.alipay.sdk.widget.e_2)target).a) {
                   synchronized (browser) {
                      ((com.alipay.sdk.widget.d_2) browser).h();
                   }
                } else if (view == ((com.alipay.sdk.widget.e_2)target).c) {
                   synchronized (browser) {
                      ((com.alipay.sdk.widget.e_2)target).getWebView().reload();
                      ((com.alipay.sdk.widget.e_2)target).getRefreshButton().setVisibility(4);
                   }
                }
             }
             break;
          }
          case 1:((LocalAudioLibActivity)target).onBackPressed();break;
          case 2: {
             // Moves the pager forward one page and stops at the last one. With 3 pages, index 1
             // goes to 2, and at index 2 the click does nothing because 2 is not below 3 - 1.
             int currentItem = ((OnboardingActivity)target).viewPager.getCurrentItem();
             if (currentItem < ((OnboardingActivity)target).pages.size() - 1) {
                ((OnboardingActivity)target).viewPager.setCurrentItem(currentItem + 1);
             }
             break;
          }
          case 3: {
             ((BaseActivity)target).onBackPressed();
             break;
          }
          case 4: {
             // Acts as a play/pause toggle. State 3 starts the player and becomes 2, state 2
             // pauses it and becomes 3, and any other state starts a fresh play of filePath when
             // one is set.
             int state = ((MiniFilePlayer)target).playState;
             if (state == 3) {
                // If the player already reports playing, the click returns before the button is
                // redrawn. With a null player the state is left as it is, but the button is still
                // redrawn.
                if (((MiniFilePlayer)target).mediaPlayer != null) {
                   if (((MiniFilePlayer)target).mediaPlayer.isPlaying()) {
                      return;
                   }
                   ((MiniFilePlayer)target).mediaPlayer.start();
                   ((MiniFilePlayer)target).playState = 2;
                }

                ((MiniFilePlayer)target).updatePlayButton();
             } else if (state == 2) {
                if (((MiniFilePlayer)target).mediaPlayer != null) {
                   ((MiniFilePlayer)target).mediaPlayer.pause();
                   ((MiniFilePlayer)target).playState = 3;
                }

                ((MiniFilePlayer)target).updatePlayButton();
             } else if (((MiniFilePlayer)target).filePath != null) {
                ((MiniFilePlayer)target).play(((MiniFilePlayer)target).filePath);
             }
             break;
          }
          case 5: {
             ((ProgressDialog2) target).dismiss();
             if (((ProgressDialog2) target).dialogListener != null) {
                ((ProgressDialog2) target).dialogListener.onClick(((ProgressDialog2) target), 0);
             }
             break;
          }
          case 6: {
             // Pops one level off a stack of scene views, where views holds the scenes by depth
             // and sceneIdx is the one on screen. At index 0 (the root) nothing happens. From
             // index 2, view 2 leaves the list and the container, sceneIdx becomes 1, view 1 is
             // added, and the title stays visible.
             final ArrayList<View> views = ((RMMonitorNavView) target).views;
             final int index = ((RMMonitorNavView) target).sceneIdx;
             if (index <= 0) {
                break;
             } else {
                final View viewRemove = (View) views.remove(index);
                // Focus is cleared before the view is detached, so focus does not stay inside a
                // view that is no longer on screen.
                if (viewRemove != null && viewRemove.findFocus() != null) {
                   viewRemove.clearFocus();
                }

                ((RMMonitorNavView) target).contentView.removeView(viewRemove);
                final View viewAdd = (View) views.get(--((RMMonitorNavView) target).sceneIdx);
                ((RMMonitorNavView) target).contentView.addView(viewAdd);
                // The title bar is shown at every depth except the root.
                if (((RMMonitorNavView) target).sceneIdx == 0) {
                   ((RMMonitorNavView) target).navtitleView.setVisibility(View.GONE);
                } else {
                   ((RMMonitorNavView) target).navtitleView.setVisibility(View.VISIBLE);
                }

             }
             break;
          }
          case 7:
             ((ServerRecorderActivity)target).isLocked = !((ServerRecorderActivity)target).isLocked;
             // The lock button shows the lock state; while locked, back and the transport are refused.
             view.setSelected(((ServerRecorderActivity)target).isLocked);
             break;
          case 8:
             // Finds the Message stored for whichever of the three buttons was clicked.
             // Message.obtain sends a copy, so the stored message is still there for later clicks.
             // A click on a button with no stored message sends nothing.
             Message message = null;
             if (view == LibraryFields.<View>get(target, "mButtonPositive") && LibraryFields.<Message>get(target, "mButtonPositiveMessage") != null) {
                message = Message.obtain(LibraryFields.<Message>get(target, "mButtonPositiveMessage"));
             } else if (view == LibraryFields.<View>get(target, "mButtonNegative") && LibraryFields.<Message>get(target, "mButtonNegativeMessage") != null) {
                message = Message.obtain(LibraryFields.<Message>get(target, "mButtonNegativeMessage"));
             } else if (view == LibraryFields.<View>get(target, "mButtonNeutral") && LibraryFields.<Message>get(target, "mButtonNeutralMessage") != null) {
                message = Message.obtain(LibraryFields.<Message>get(target, "mButtonNeutralMessage"));
             }

             if (message != null) {
                message.sendToTarget();
             }

             // Runs after any button message on every click: code 1 carrying mDialog goes to
             // mHandler, so whatever that handler does for code 1 follows every button press.
             LibraryFields.<Handler>get(target, "mHandler").obtainMessage(1, LibraryFields.<DialogInterface>get(target, "mDialog")).sendToTarget();
             break;
          case 9: {
             // Clicks are ignored while a save runs. Without the advanced version, selected tracks
             // bring up a three-button purchase prompt, and no selection cleans up and finishes.
             // With it, an empty selection brings up a close-or-rechoose prompt.
             if (((SpleeterResultActivity)target).isSaving) {
                break;
             } else if (!AdvanceVersionChecker.isAdvanceVersion()) {
                if (((SpleeterResultActivity)target).selectedTrackCount() > 0) {
                   final String title = ((SpleeterResultActivity)target).getString(R.string.need_to_buy_to_save_AI_Spleeter);
                   final String posTitle = ((SpleeterResultActivity)target).getString(R.string.buy_now);
                   final String negTitle = ((SpleeterResultActivity)target).getString(R.string.back);
                   final String neuTitle = ((SpleeterResultActivity)target).getString(R.string.cancel_sel);
                   ((SpleeterResultActivity)target).alertDialog = new android.app.AlertDialog.Builder(((SpleeterResultActivity)target))
                           .setTitle(title)
                           .setNegativeButton(negTitle,new ResultDialogClickListener(((SpleeterResultActivity)target),3))
                           .setPositiveButton(posTitle,new ResultDialogClickListener(((SpleeterResultActivity)target),2))
                           .setNeutralButton(neuTitle,new ResultDialogClickListener(((SpleeterResultActivity)target),1)).create();
                   ((SpleeterResultActivity)target).alertDialog.show();
                } else {
                   ((SpleeterResultActivity)target).cleanUp();
                   ((SpleeterResultActivity)target).finish();
                }
                return;
             } else if (((SpleeterResultActivity)target).selectedTrackCount() == 0) {
                final String title = ((SpleeterResultActivity)target).getString(R.string.no_save_ai_track_notice);
                final String negTitle = ((SpleeterResultActivity)target).getString(R.string.comfirm_close);
                final String posTitle = ((SpleeterResultActivity)target).getString(R.string.rechoose_track);
                AlertDialog.Builder b = new AlertDialog.Builder(((SpleeterResultActivity)target));
                // The negative button carries the rechoose text and only dismisses through
                // DismissClickListener(7). The positive button carries the confirm-close text and
                // goes to ResultDialogClickListener code 4.
                b.setTitle(title).setNegativeButton(posTitle, new DismissClickListener(7))
                        .setPositiveButton(negTitle, new ResultDialogClickListener(((SpleeterResultActivity)target),4));
                ((SpleeterResultActivity)target).alertDialog = b.create();
                ((SpleeterResultActivity)target).alertDialog.setOnShowListener(new ResultDialogShowListener(((SpleeterResultActivity)target), 1));
                ((SpleeterResultActivity)target).alertDialog.show();
                return;
             } else if (((SpleeterResultActivity)target).isSaving) {
                break;
             } else if (((SpleeterResultActivity)target).trackSelection == null || ((SpleeterResultActivity)target).trackSelection.tracks == null) {
                ((SpleeterResultActivity)target).finish();
                return;
             } else {
                ((SpleeterResultActivity)target).isSaving = true;
                ((SpleeterResultActivity)target).onSaveStart();
                final Context ctx = ((SpleeterResultActivity)target).getApplicationContext();
                final boolean addOrigin = ((SpleeterResultActivity)target).addOriginCheckBox.isChecked();
                final RecordingController proiMgr = EZAudioCutMTAPP.instance.projectManager;
                // The current project and its original file name are passed to the save only when
                // the add-origin box is checked; otherwise both are null.
                final RMPrj editProject = addOrigin ? proiMgr.getCurrentProject() : null;
                final String prjOriginalFN = editProject == null ? null : proiMgr.getOriginalFileName();
                // The save works on its own list, so later changes to trackSelection.tracks do not
                // alter which tracks are saved.
                final ArrayList<SpleeterTrack> saveTrackList = new ArrayList<>(((SpleeterResultActivity)target).trackSelection.tracks);
                ArrayList<String> audioName = new ArrayList<>();

                for (int i = 0, n = saveTrackList.size(); i < n; i++) {
                   // Each saved track is named "AI_", then trackName of its stem, then
                   // TimeFormatter.timestamp(), with no separators. The names are in the same
                   // order as saveTrackList.
                   audioName.add("AI_" + ((SpleeterResultActivity)target).trackName(saveTrackList.get(i).stem)
                           + TimeFormatter.timestamp());
                }

                SaveTracksTask task = new SaveTracksTask(saveTrackList, audioName, ctx, addOrigin, editProject, proiMgr,
                        prjOriginalFN);
                SaveFinishedCallback tAfter = new SaveFinishedCallback(((SpleeterResultActivity)target));
                d_2 runnable = new d_2(13, ((SpleeterResultActivity)target));
                // The progress dialog is built only on the main thread. On any other thread this
                // branch logs an error and starts no save.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                   final String wait4savingDialog = ((SpleeterResultActivity)target).getString(R.string.saving_audio_to_list);
                   LayoutInflater inflater = (LayoutInflater) ((SpleeterResultActivity)target).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                   ProgressDialog2 progressDlg = new ProgressDialog2(((SpleeterResultActivity)target));
                   View v = inflater.inflate(R.layout.dialog_progress_rm, null);
                   progressDlg.addContentView(v, new LinearLayout.LayoutParams(
                           ViewGroup.LayoutParams.MATCH_PARENT,
                           ViewGroup.LayoutParams.MATCH_PARENT));
                   WindowManager.LayoutParams p = progressDlg.getWindow().getAttributes();
                   // Scales whatever width the window attributes hold to 90 percent, so 1000
                   // becomes 900.
                   p.width = (int) (p.width * 0.9f);
                   progressDlg.getWindow().setAttributes(p);
                   if (wait4savingDialog != null)
                      progressDlg.postDetail(wait4savingDialog);
                   // The cancelable flags are set both before and after show, and the cancel
                   // button is hidden only once the dialog is showing.
                   progressDlg.setCanceledOnTouchOutside(false);
                   progressDlg.setCancelable(false);
                   progressDlg.showSavingState();
                   progressDlg.show();
                   progressDlg.hideCancelButton();
                   progressDlg.setCancelable(false);
                   progressDlg.setCanceledOnTouchOutside(false);

                   Lifecycle lifecycle = ((SpleeterResultActivity)target).getLifecycle();
                   // The dismisser is observed on the activity lifecycle when there is one. The
                   // same lifecycle and dismisser are handed to AudioSaveTask along with the
                   // dialog.
                   final LifecycleDismisser dismisser = new LifecycleDismisser(0, progressDlg);
                   if (lifecycle != null)
                      lifecycle.addObserver(dismisser);


                   // The save runs on a background thread named "audio-library-save".
                   // AudioSaveTask receives the save task, the finish callback tAfter and the d_2
                   // runnable.
                   Thread th = new Thread(
                           new AudioSaveTask(task, ((SpleeterResultActivity)target), tAfter,
                                   runnable, lifecycle, dismisser, progressDlg),
                           "audio-library-save");
                   th.start();
                } else {
                   ErrorLogger.error("Show HUD on main");
                }
             }
             break;
          }
          case 10: {
             ((ShareSession)target).close();
             break;
          }
          case 11: {
             ((ActionMode)target).finish();
             break;
          }
          case 12: {
             // Reads the private expanded-menu presenter and its current expanded item, then
             // collapses that item's action view. If either is null, nothing happens.
             Object presenter = LibraryFields.get(target, "mExpandedMenuPresenter");
             MenuItemImpl itemImpl = null;
             if (presenter != null) {
                itemImpl = LibraryFields.get(presenter, "mCurrentExpandedItem");
             }

             if (itemImpl != null) {
                itemImpl.collapseActionView();
             }
             break;
          }
          case 13:
             // Does nothing when the format adapter has not been set.
             if (((ExportAdvQualityView)target).fmtAdapter != null) {
                ((ExportAdvQualityView)target).fmtAdapter.reset();
             }
             break;
          case 14: {
             // Runs only when the holder has a picker fragment. It starts a LaunchBlock with mode
             // 1 for that fragment through the fragment's scope.
             SolraRenBaseFragment pickerFragment = ((MediaHolder)target).pickerFragment;
             if (pickerFragment != null) {
                try {
                   if (false) {
                      throw (IOException) null;
                   }
                   sb.s_2.g(pickerFragment.scope, null, new LaunchBlock(pickerFragment, null, 1), 3);
                } catch (IOException e) {
                   e.printStackTrace();
                }
             }
             break;
          }
          case 15:
             ((AudioShareProviderActivity)target).onBackPressed();
             break;
          case 16:
             try {
                if (false) {
                   throw (IOException) null;
                }
                // Unlike the picker branch, LaunchBlock receives this dispatcher rather than the
                // fragment, with mode 0.
                sb.s_2.g(((SolraRenFragment)target).scope, null, new LaunchBlock(this, null, 0), 3);
             } catch (IOException iOException) {
                iOException.printStackTrace();
             }
             break;
          case 17:
             ((EditSettingNavView)target).popView();
             break;
          case 18:
             ((MessageDialog)target).dismiss();
             break;
          case 19:
             ((MuteRemoveDialog)target).dismiss();
             break;
          case 20:
             ((NoiseSettingsDialog)target).dismiss();
             break;
          case 21: {
             // bFlag ends true only when performItemAction handled the item and the item is
             // non-null and checkable. That item then becomes the checked one. Menu updates stay
             // suspended around the action and the check change, and the view is refreshed only
             // when bFlag is true.
             boolean bFlag = true;
             com.google.android.material.internal.NavigationMenuItemView rmNavigationMenuItemView = (NavigationMenuItemView) view;
             ((NavigationMenuPresenter)target).setUpdateSuspended(true);

             MenuItemImpl menu = rmNavigationMenuItemView.getItemData();
             if (!LibraryFields.<MenuBuilder>get(target, "menu").performItemAction(menu, (NavigationMenuPresenter)target, 0)) {
                bFlag = false;
             }
             if (menu != null && menu.isCheckable() && bFlag) {
                ((NavigationMenuPresenter)target).setCheckedItem(menu);
             } else {
                bFlag = false;
             }

             ((NavigationMenuPresenter)target).setUpdateSuspended(false);

             if (bFlag) {
                ((NavigationMenuPresenter) target).updateMenuView(false);
             }
             break;
          }
          case 22:
             ((SmoothCheckBox)target).toggle();
             ((SmoothCheckBox)target).t = false;
             ((SmoothCheckBox)target).i = 0.0F;
             if (((SmoothCheckBox)target).s) {
                ((SmoothCheckBox)target).d();
             } else {
                ((SmoothCheckBox)target).e();
             }
             break;
          case 23: {
             // The item is marked checked only when performItemAction returns false.
             final MenuItemImpl menu = ((NavigationBarItemView)view).getItemData();
             if (!LibraryFields.<MenuBuilder>get(target, "menu").performItemAction(menu, LibraryFields.<MenuPresenter>get(target, "presenter"), 0)) {
                menu.setChecked(true);
             }
             break;
          }
          case 24: {
             ((PresetListAdapter)target).selectedIndex = (Integer) view.getTag();
             ((PresetListAdapter)target).refresh();
             FilterPresetView presetView = ((PresetListAdapter)target).presetView;
             int presetIndex = (Integer) view.getTag();
             SeekPresetListener listener = presetView.presetListener;
             if (listener != null) {
                listener.onPresetSelected(presetIndex);
             }
             break;
          }
          // Any action code without its own case, including every value above 24, dismisses the
          // target as a TrackFilterHolder.
          default:
             ((TrackFilterHolder) target).dismiss();
       }
    }

}
