/*
 * Routes item clicks from many unrelated lists and popups through one
 * AdapterView.OnItemClickListener, where the constructor's type code picks both the class that
 * target is cast to and the action that runs. Each case reads the clicked position, then updates
 * the target's selection fields or saved preferences, refreshes its adapter, and either returns,
 * finishes an activity, opens a choice sheet, or forwards the click to another listener.
 * Preference writes go through SettingsStore.sInstance, whose preferences object is cast to
 * SharedPreferences. Type codes 0 to 16 have their own cases and every other value falls to the
 * default case, so target must match the class its code expects or the cast throws
 * ClassCastException.
 */
package app.audio.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.midatia.core.RMAudioSrc;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.ChoiceDialogBuilder;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeSoundChooseView;
import com.midatia.ezaudiocut_mt_android.ui.setting.Help.HelpAcivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Language.LanguageSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecFormatSetting.RecFormatSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.MethodEntry;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.export.ExportAdvQualityView;
import com.midatia.newstudio_code.mt.export.ExportClipView;
import com.midatia.newstudio_code.mt.export.ExportTrackView;
import com.midatia.newstudio_code.mt.setting.EditOptSettingView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import app.widget.ListPopupHelper;
import app.widget.DropdownPopup;
import app.monitor.ui.SoundChooseCallback;
import app.recycle.ui.RecycleAudioFragment;
import app.recycle.ui.CheckableListAdapter;
import app.recycle.ui.MultiSelectActionCallback;
import app.recycle.ui.RecoverListener;
import app.recycle.ui.DismissListener;
import app.recycle.ui.ClipFragment;
import app.projectopen.LanguageLabel;
import app.melmeno.CenterCutDialog;
import app.export.ExportCallback;
import app.export.OptionItemHolder;
import app.audio.AudioConfig;
import app.audio.AudioFormat;
import app.audio.model.ClipInfo;
import app.audio.model.TrackInfo;
import app.audio.model.AudioRange;
import app.anim.AnimatedItemHolder;
import app.anim.AnimationCallback;
import app.dialog.ChoiceDialog;
import app.util.EnumOrdinals;
import app.helpers.IntentFactory;

/**
 * Item click listener shared by several lists; {@code type} selects the target and the action.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Dispatch code read on every click; it is final, so one instance always performs the same
     * action.
     */
    public final int type;
    /**
     * Receiver of the action, cast in each case to the class that type expects; the listener reads
     * and updates its fields and calls its methods.
     */
    public final Object target;

    /**
     * Both arguments are kept as given and nothing checks that target's class fits type, so a
     * mismatch only shows up as ClassCastException on the first click.
     */
    public ItemClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every case ends in return, so exactly one action runs per click and no case falls
        // through to the next.
        switch (type) {
            // ----- 0: ImportAudioActivity -----
            case 0:
                ImportAudioActivity active = (ImportAudioActivity) target;
                // The row position is shifted down by one before indexing audioSources, so row 1
                // picks audioSources[0].
                RMAudioSrc src = active.audioSources[(position - 1)];
                String filePath = src.filePath;
                // Only the text after the last slash is passed on, so /a/b/song.wav yields
                // song.wav; with no slash, lastIndexOf gives -1 and the whole path is kept.
                active.finishWithResult(filePath.substring(filePath.lastIndexOf("/") + 1), src.markName);
                return;

            // ----- 1: LocalAudioLibActivity -----
            case 1:
                LocalAudioLibActivity lib = (LocalAudioLibActivity) target;
                // Preview playback stops and the selection is cleared before the activity closes
                // with its result.
                lib.miniPlayer.stop();
                lib.selectedModel = null;
                Intent data = new Intent();
                RMAudioListModel model = (RMAudioListModel) lib.visibleModels.get(position);
                // The returned path is rebuilt from the record directory plus the model's uuid and
                // file type rather than read from the row; uuid abc with type m4a gives the record
                // directory followed by /abc.m4a.
                data.putExtra("audioFile", EZAudioCutMTAPP.instance.utilHolder.getRecordDirectory() + "/"
                        + model.getUuid() + "." + model.getFileType());
                data.putExtra("markName", model.getFileName());
                // The intent carries audioFile and markName back to the caller, and finish then
                // closes this activity.
                lib.setResult(-1, data);
                lib.finish();
                return;

            // ----- 2: ExportDialog -----
            case 2:
                ExportDialog exportDialog = (ExportDialog) target;
                // Positions at or beyond the size of currentList are ignored and the click does
                // nothing.
                if (position < exportDialog.currentList.size()) {
                    AudioConfig aif = (AudioConfig) exportDialog.currentList.get(position);
                    // customSetting takes the chosen preset's values through copyFrom, and
                    // selectedIndex is then recomputed from customSetting by indexOfSetting
                    // instead of being set to position.
                    exportDialog.customSetting.copyFrom(aif);
                    exportDialog.selectedIndex = exportDialog.indexOfSetting(exportDialog.customSetting);
                    exportDialog.updateMoreQualityPanel();
                    exportDialog.updateDetail();
                    // selectedIndex is set before notifyDataSetChanged, so the redrawn rows show
                    // the new choice.
                    exportDialog.listAdapter.notifyDataSetChanged();
                }
                return;

            // ----- 3: HelpAcivity -----
            case 3:
                ((HelpAcivity) target).onItemCellClick(position);
                return;

            // ----- 4: RMMetronomeSoundChooseView -----
            case 4:
                RMMetronomeSoundChooseView msv = (RMMetronomeSoundChooseView) target;
                // VOICE_NUMBERS maps a row position to the value stored under MetronomeType, so
                // position must lie within that array.
                Integer voiceNum = RMMetronomeSoundChooseView.VOICE_NUMBERS[position];
                SettingsStore ss = SettingsStore.sInstance;
                SharedPreferences.Editor e = ((SharedPreferences) ss.preferences).edit();
                e.putInt("MetronomeType", voiceNum);
                // commit writes synchronously, so the new MetronomeType is already stored when
                // onSoundChanged runs below.
                e.commit();
                // The index is updated before the adapter is notified, so the list redraws with
                // the new row marked.
                msv.selectedIndex = position;
                msv.adapter.notifyDataSetChanged();
                SoundChooseCallback listener = msv.listener;
                if (listener != null) {
                    // The listener is optional; with none set, only the stored preference and the
                    // list change.
                    listener.onSoundChanged();
                }
                return;

            // ----- 5: LanguageSettingActivity -----
            case 5:
                LanguageSettingActivity lang = (LanguageSettingActivity) target;
                lang.languageIndex = position;
                lang.adapter.notifyDataSetChanged();
                // values maps each row to a language code, and EnumOrdinals.ordinal turns that
                // code into the index actually stored under AppLanguageIndex.
                int languageCode = lang.values[position];
                SettingsStore settingsInstance = SettingsStore.sInstance;
                int languageIndex = EnumOrdinals.ordinal(languageCode);
                SharedPreferences.Editor editor = ((SharedPreferences) settingsInstance.preferences).edit();
                editor.putInt("AppLanguageIndex", languageIndex);
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.apply();
                Resources resources = lang.getResources();
                Configuration config = resources.getConfiguration();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                // The locale is taken from settingsInstance.getAppLanguage() rather than from
                // languageCode directly.
                config.setLocale(LanguageLabel.toLocale(settingsInstance.getAppLanguage()));
                // Applying the changed Configuration to this activity's Resources switches the
                // locale before MainActivity is started.
                resources.updateConfiguration(config, metrics);
                // The settings screen is finished first, then MainActivity is launched with the
                // given flags.
                lang.finish();
                Intent build = new Intent(lang, MainActivity.class);
                build.setFlags(268468224);
                lang.startActivity(build);
                return;

            // ----- 6: RecFormatSettingActivity -----
            case 6:
                RecFormatSettingActivity fmt = (RecFormatSettingActivity) target;
                fmt.selectedIndex = position;
                fmt.adapter.notifyDataSetChanged();
                AudioFormat format = fmt.formats[position];
                SettingsStore settingsInstance2 = SettingsStore.sInstance;
                // The format is stored as the AudioFormat enum ordinal, so reordering the
                // AudioFormat constants changes what saved indexes mean.
                int formatIndex = format.ordinal();
                SharedPreferences prefs = (SharedPreferences) settingsInstance2.preferences;
                IntentFactory.putInt(prefs, "recordFormatIndex", formatIndex);
                return;

            // ----- 7: RecycleAudioFragment -----
            case 7:
                RecycleAudioFragment rf = (RecycleAudioFragment) target;
                // canOperate gates the whole click; when it returns false nothing happens.
                if (rf.canOperate()) {
                    CheckableListAdapter adapter = rf.adapter;
                    // In selection mode a click toggles the row's check state instead of opening
                    // the action sheet.
                    if (adapter.selectionMode) {
                        boolean[] checked = adapter.checked;
                        // A null array or an out-of-range position reads as unchecked, making vc
                        // true, but nothing is written back; with checked of length 3, position 2
                        // flips checked[2] while position 5 changes nothing.
                        boolean vc = !(checked != null && position >= 0 && position < checked.length
                                ? checked[position] : false);
                        if (checked != null && position >= 0 && position < checked.length) {
                            checked[position] = vc;
                        }
                        adapter.notifyDataSetChanged();
                        MultiSelectActionCallback msc = rf.actionCallback;
                        if (msc != null) {
                            // The callback receives the selected count against the total number of
                            // audio items, and invalidate then makes the action mode prepare its
                            // menu again for the new count.
                            msc.updateCounts(adapter.getSelectedCount(), rf.audioItems.size());
                            ActionMode actionMode = rf.actionMode;
                            if (actionMode != null) {
                                actionMode.invalidate();
                            }
                        }
                    } else if (rf.canOperate()) {
                        // Without an active activity there is no host for the sheet, so the click
                        // is dropped.
                        FragmentActivity activity = rf.getActiveActivity();
                        if (activity == null) {
                            return;
                        }
                        ArrayList<RMAudioListModel> items = rf.audioItems;
                        // Bounds are checked against audioItems before its entry is read for the
                        // sheet's detail text.
                        if (items != null && position >= 0 && position < items.size()) {
                            // cancelPendingTask runs before pendingTask is replaced by the new
                            // dialog.
                            rf.cancelPendingTask();
                            rf.getString(R.string.recover);
                            String cm = ((RMAudioListModel) rf.audioItems.get(position)).getFileName();
                            String su = rf.getString(R.string.shoose_operate);
                            ChoiceDialogBuilder cdb = new ChoiceDialogBuilder(activity);
                            cdb.title = su;
                            cdb.detail = cm;
                            // Each option gets a RecoverListener holding the row position and an
                            // action code, 1 for the recover entry and 0 for the confirm-delete
                            // entry.
                            cdb.addItem(rf.getString(R.string.recover), false,
                                    new RecoverListener(rf, position, 1));
                            cdb.addItem(rf.getString(R.string.comfirm_delete), true,
                                    new RecoverListener(rf, position, 0));
                            // A DismissListener with code 2 is set as the builder's host before
                            // the sheet is built.
                            DismissListener dm = new DismissListener(rf, 2);
                            cdb.host = dm;
                            ChoiceDialog dialog = cdb.buildSheet();
                            // pendingTask is set before show; if show throws a RuntimeException,
                            // the reference is cleared so the failed dialog is no longer tracked.
                            rf.pendingTask = dialog;
                            try {
                                dialog.show();
                            } catch (RuntimeException ex) {
                                rf.pendingTask = null;
                            }
                        }
                    }
                }
                return;

            // ----- 8: ClipFragment -----
            case 8:
                // Same flow as case 7, but the rows come from clipModels and the fragment is a
                // ClipFragment.
                ClipFragment cf = (ClipFragment) target;
                if (cf.canOperate()) {
                    CheckableListAdapter adapter2 = cf.adapter;
                    if (adapter2.selectionMode) {
                        boolean[] checked = adapter2.checked;
                        boolean vc = !(checked != null && position >= 0 && position < checked.length
                                ? checked[position] : false);
                        if (checked != null && position >= 0 && position < checked.length) {
                            checked[position] = vc;
                        }
                        adapter2.notifyDataSetChanged();
                        MultiSelectActionCallback msc = cf.actionCallback;
                        if (msc != null) {
                            // The total passed alongside the selected count is the size of
                            // clipModels.
                            msc.updateCounts(adapter2.getSelectedCount(), cf.clipModels.size());
                            ActionMode actionMode = cf.actionMode;
                            if (actionMode != null) {
                                actionMode.invalidate();
                            }
                        }
                    } else if (cf.canOperate()) {
                        FragmentActivity activity = cf.getActiveActivity();
                        if (activity == null) {
                            return;
                        }
                        ArrayList<RMClipListModel> items = cf.clipModels;
                        // Bounds are checked against clipModels before its file name is read for
                        // the detail text.
                        if (items != null && position >= 0 && position < items.size()) {
                            cf.cancelPendingTask();
                            String cm = ((RMClipListModel) cf.clipModels.get(position)).getFileName();
                            String su = cf.getString(R.string.shoose_operate);
                            ChoiceDialogBuilder cdb = new ChoiceDialogBuilder(activity);
                            cdb.title = su;
                            cdb.detail = cm;
                            cdb.addItem(cf.getString(R.string.recover), false,
                                    new RecoverListener(cf, position, 1));
                            cdb.addItem(cf.getString(R.string.comfirm_delete), true,
                                    new RecoverListener(cf, position, 0));
                            DismissListener cdm = new DismissListener(cf, 2);
                            cdb.host = cdm;
                            ChoiceDialog dialog = cdb.buildSheet();
                            // As in case 7, the dialog is tracked before show and cleared again if
                            // show throws.
                            cf.pendingTask = dialog;
                            try {
                                dialog.show();
                            } catch (RuntimeException ex) {
                                cf.pendingTask = null;
                            }
                        }
                    }
                }
                return;

            // ----- 9: AnimatedItemHolder -----
            case 9:
                AnimatedItemHolder ah = (AnimatedItemHolder) target;
                // The callback is told the position before the animation starts, and the animation
                // runs whether or not a callback is set.
                AnimationCallback callback = ah.animationCallback;
                if (callback != null) {
                    callback.onItemAnimate(position);
                }
                // The listener is attached before startAnimation so it receives the whole
                // animation's events.
                ah.animation.setAnimationListener(ah.animationListener);
                ah.itemView.startAnimation(ah.animation);
                return;

            // ----- 10: MaterialAutoCompleteTextView -----
            case 10:
                MaterialAutoCompleteTextView ac = (MaterialAutoCompleteTextView) target;
                // ListPopupHelper.of supplies the popup window and list view behind this text
                // view's dropdown.
                ListPopupHelper dpl = ListPopupHelper.of(ac);
                // A negative position means no row was given, so the popup list's current
                // selection is used while the popup shows, else null; otherwise the adapter item
                // at position is selected.
                ListPopupHelper.select(ac, position < 0
                        ? (!dpl.popupWindow.isShowing() ? null : dpl.listView.getSelectedItem())
                        : ac.getAdapter().getItem(position));
                AdapterView.OnItemClickListener userListener = ac.getOnItemClickListener();
                if (userListener != null) {
                    View selectedView = view;
                    int pos = position;
                    long itemId = id;
                    // When view or position is missing, all three arguments come from the popup
                    // list's selection, or become null, -1 and Long.MIN_VALUE when the popup is
                    // hidden.
                    if (view == null || pos < 0) {
                        selectedView = dpl.popupWindow.isShowing()
                                ? dpl.listView.getSelectedView() : null;
                        pos = !dpl.popupWindow.isShowing() ? -1 : dpl.listView.getSelectedItemPosition();
                        itemId = !dpl.popupWindow.isShowing()
                                ? Long.MIN_VALUE : dpl.listView.getSelectedItemId();
                    }
                    // The user's listener gets the popup's list view as its parent, not the parent
                    // passed to this method.
                    userListener.onItemClick(dpl.listView, selectedView, pos, itemId);
                }
                // The dropdown is dismissed only after the selection and any forwarded click.
                dpl.dismiss();
                return;

            // ----- 11: DropdownPopup -----
            case 11:
                DropdownPopup dd = (DropdownPopup) target;
                AdapterView list = dd.listView;
                // setSelection runs first; performItemClick is only called when the list has its
                // own listener, with the id taken from the popup's adapter.
                list.setSelection(position);
                if (list.getOnItemClickListener() != null) {
                    list.performItemClick(view, position, dd.adapter.getItemId(position));
                }
                dd.dismiss();
                return;

            // ----- 12: SearchView -----
            case 12:
                // Suggestion clicks are handed to ListPopupHelper with just the search view and
                // position.
                ListPopupHelper.clickSuggestion((SearchView) target, position);
                return;

            // ----- 13: ExportAdvQualityView -----
            case 13:
                ExportAdvQualityView adv = (ExportAdvQualityView) target;
                AudioConfig tg = adv.advInfo;
                // Positions past the end of formatOptions are ignored.
                if (position < adv.formatOptions.size()) {
                    AudioConfig sel = (AudioConfig) adv.formatOptions.get(position);
                    // advInfo takes the chosen option's values, selectedIndex is recomputed by
                    // searching the options for a match, and fmtAdapter, when set, receives the
                    // updated advInfo.
                    tg.copyFrom(sel);
                    adv.selectedIndex = adv.findOptionIndex(tg);
                    adv.qualityAdapter.notifyDataSetChanged();
                    ExportCallback fa = adv.fmtAdapter;
                    if (fa != null) {
                        fa.applyAdvRecInfo(tg);
                    }
                }
                return;

            // ----- 14: ExportClipView -----
            case 14:
                ExportClipView ec = (ExportClipView) target;
                // A null clipModel skips the toggle and falls through to the toast below.
                if (ec.clipModel != null) {
                    ClipInfo ci = ec.getClip(position);
                    // In selectedOnly mode a track needs at least one range clip to toggle,
                    // otherwise at least one clip; a track with two clips and no range clips
                    // toggles only when selectedOnly is false.
                    if (ec.selectedOnly ? ci.rangeClips.size() > 0 : ci.clips.size() > 0) {
                        // XOR with true flips the stored flag, and the checkbox is then set from
                        // that flag instead of being toggled itself, so the two stay in step.
                        ec.selectedFlags[position] ^= true;
                        // The clicked view's tag must hold an OptionItemHolder for the checkbox
                        // update.
                        OptionItemHolder vh = (OptionItemHolder) view.getTag();
                        vh.checkBox.setChecked(ec.selectedFlags[position]);
                        ec.updateOkButton();
                        return;
                    }
                }
                // The message depends on selectedOnly, matching the clip list that was checked.
                String msg = ec.selectedOnly
                        ? ec.getContext().getString(R.string.no_active_audio_in_track)
                        : ec.getContext().getString(R.string.no_audio_in_track_title);
                Toast.makeText(ec.getContext(), msg, 0).show();
                return;

            // ----- 15: ExportTrackView -----
            case 15: {
                ExportTrackView et = (ExportTrackView) target;
                boolean hasAudio = false;
                TrackInfo ti = et.model;
                if (ti != null) {
                    ArrayList<AudioRange> ra = ti.ranges;
                    // A range is looked up only for positions below the size of ranges; otherwise
                    // range is null.
                    AudioRange range = (ra != null && ra.size() > position)
                            ? ra.get(position) : null;
                    // A track counts as having audio when its range has a positive length; begin
                    // 100 and end 250 give 150, while begin equal to end gives none.
                    if (range.end - range.begin > 0) {
                        hasAudio = true;
                    }
                }
                if (hasAudio) {
                    et.trackSelected[position] ^= true;
                    OptionItemHolder vh2 = (OptionItemHolder) view.getTag();
                    vh2.checkBox.setChecked(et.trackSelected[position]);
                    // The OK button is enabled only while at least one track flag is set, and the
                    // scan stops at the first true.
                    boolean any = false;
                    boolean[] bs = et.trackSelected;
                    if (bs != null) {
                        for (boolean selected : bs) {
                            if (selected) {
                                any = true;
                                break;
                            }
                        }
                    }
                    et.okButton.setEnabled(any);
                } else {
                    // Tracks without audio show a toast and leave every selection flag unchanged.
                    Toast.makeText(et.getContext(),
                            et.getContext().getString(R.string.no_audio_in_track_title), 0).show();
                }
                return;
            }

            // ----- 16: CenterCutDialog -----
            case 16:
                CenterCutDialog cd = (CenterCutDialog) target;
                // Only the selected position changes; the adapter redraw shows it.
                cd.selectedPosition = position;
                cd.adapter.notifyDataSetChanged();
                return;

            // ----- 17: EditOptSettingView -----
            default: {
                // Every type outside 0 to 16 lands here, so target must be an EditOptSettingView.
                EditOptSettingView eo = (EditOptSettingView) target;
                MethodEntry entry = eo.getModels()[position];
                // Entries whose code is 3 do nothing on click; the others run their reflected
                // method if one is set.
                if (entry.code != 3) {
                    Method m = entry.method;
                    if (m != null) {
                        try {
                            // The method is invoked on eo with no arguments, and access, argument
                            // and invocation exceptions are caught, so a failure inside the method
                            // does not propagate to the list.
                            m.invoke(eo, (Object[]) null);
                        } catch (IllegalAccessException | IllegalArgumentException
                                | InvocationTargetException ig) {
                            // ignore
                        }
                    }
                }
                return;
            }
        }
    }
}
