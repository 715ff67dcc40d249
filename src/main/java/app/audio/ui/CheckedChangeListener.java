/*
 * One class handles check changes for many RadioGroups: the kind fixed at construction picks a
 * branch and sets what type the target must be, such as a library activity, a monitor or settings
 * view, the recycle bin, a list fragment, an export view or a track filter holder. Each branch
 * reads the checked button id and then does one of several things: refilters a model list and
 * notifies its adapter, swaps visible panels and saves the page index in shared preferences
 * through IntentFactory.putInt, replaces a fragment, or stores the id on the target and asks it to
 * update. All changed state lives on the target.
 */
package app.audio.ui;

import android.content.SharedPreferences;
import android.view.ActionMode;
import android.widget.RadioGroup;


import androidx.fragment.app.FragmentManager;

import app.audio.AudioFormat;
import app.audio.AudioQuality;
import app.audio.OperationType;
import app.list.MediaListAdapter;
import app.recycle.ui.ClipFragment;
import app.recycle.ui.RecycleAudioFragment;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioShareProviderActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.MicMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMicSimilatorView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.audios.NewAudioListFragment;
import com.midatia.newstudio_code.mt.export.ExportClipView;
import com.midatia.newstudio_code.mt.export.ExportFormatView;
import com.midatia.newstudio_code.mt.export.MTExportView;
import com.midatia.newstudio_code.mt.fx.MainFxSettingView;
import com.midatia.newstudio_code.mt.setting.EditSettingView;
import com.midatia.newstudio_code.st.export.STExportView;
import com.midatia.newstudio_code.st.fx.STFxSettingView;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.recyclerview.widget.RecyclerView;
import app.filter.TrackFilterHolder;
import app.helpers.IntentFactory;

public final class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Chooses the branch in onCheckedChanged: 0 to 11 each expect their own target type, and any
     * other value falls to the default branch for TrackFilterHolder.
     */
    public final int kind;
    /**
     * Cast to the type that kind's branch expects, so a mismatched pair throws ClassCastException
     * on the first check change.
     */
    public final Object target;

    public CheckedChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (this.kind) {
            case 0:
                LocalAudioLibActivity localAudioLibActivity = (LocalAudioLibActivity) this.target;
                // Checking the already active filter returns at once, so the list is refiltered
                // and the adapter notified only when the filter id changes.
                if (localAudioLibActivity.defaultFilterId != checkedId) {
                    localAudioLibActivity.defaultFilterId = checkedId;
                    ArrayList allModels = localAudioLibActivity.allModels;
                    if (allModels != null) {
                        // Maps the four type buttons to an OperationType, and any other id gives
                        // null, meaning show everything. For example, checking R.id.typeRecordID
                        // keeps only models whose source type equals OperationType.RECORD.tag.
                        OperationType operationType = checkedId == R.id.typeImportID ? OperationType.IMPORT : checkedId == R.id.typeRecordID ? OperationType.RECORD : checkedId == R.id.typeDownloadID ? OperationType.DOWNLOAD : checkedId == R.id.typeExportID ? OperationType.EXPORT : null;
                        if (operationType == null) {
                            // Showing everything shares the same list object instead of copying
                            // it.
                            localAudioLibActivity.visibleModels = allModels;
                        } else {
                            // While visibleModels is still that shared list it is dropped first,
                            // because clearing it below would empty allModels as well.
                            if (localAudioLibActivity.visibleModels == allModels) {
                                localAudioLibActivity.visibleModels = null;
                            }
                            ArrayList visibleModels = localAudioLibActivity.visibleModels;
                            if (visibleModels == null) {
                                localAudioLibActivity.visibleModels = new ArrayList();
                            } else {
                                visibleModels.clear();
                            }
                            // Keeps the order of allModels: with five models where the second and
                            // fourth match, visibleModels ends up holding those two in that order.
                            int index = 0;
                            while (index < localAudioLibActivity.allModels.size()) {
                                RMAudioListModel model = (RMAudioListModel) localAudioLibActivity.allModels.get(index);
                                if (model.getSouceType().equals(operationType.tag)) {
                                    localAudioLibActivity.visibleModels.add(model);
                                }
                                index++;
                            }
                        }
                    }
                    if (localAudioLibActivity.audioAdapter != null) {
                        if (localAudioLibActivity.selectedModel != null) {
                            // A model is identified by its uuid joined to its file type with a
                            // dot, so uuid abc and type mp3 give abc.mp3; this lets the selection
                            // be found again after refiltering moves positions.
                            String selectedName = localAudioLibActivity.selectedModel.getUuid() + "." + localAudioLibActivity.selectedModel.getFileType();
                            // Find the previously selected audio in the filtered list
                            localAudioLibActivity.selectedIndex = -1;
                            // Positions count from 0 in visibleModels, and selectedIndex stays -1
                            // when the selected model was filtered out, so no row is marked
                            // selected.
                            int position = 0;
                            Iterator it = localAudioLibActivity.visibleModels.iterator();
                            while (it.hasNext()) {
                                RMAudioListModel model = (RMAudioListModel) it.next();
                                if ((model.getUuid() + "." + model.getFileType()).equals(selectedName)) {
                                    localAudioLibActivity.selectedIndex = position;
                                    break;
                                }
                                position++;
                            }
                        } else {
                            localAudioLibActivity.selectedIndex = -1;
                        }
                        // Rebinds every row so the new list contents and the recomputed selection
                        // index are both drawn.
                        localAudioLibActivity.audioAdapter.notifyDataSetChanged();
                    }
                    break;
                } else {
                    return;
                }
            case 1:
                // micSimulatorRRID stores 1 and micSimulatorLLID stores 0 under SimulatorType; any
                // other id leaves the stored value alone, but the listener below is still
                // refreshed.
                if (checkedId == R.id.micSimulatorRRID) {
                    IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences, "SimulatorType", 1);
                } else if (checkedId == R.id.micSimulatorLLID) {
                    IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences, "SimulatorType", 0);
                }
                RMMicSimilatorView rMMicSimilatorView = (RMMicSimilatorView) this.target;
                // onRefresh runs only after the preference write, so the listener sees the new
                // SimulatorType; with no listener the branch returns without refreshing.
                if (rMMicSimilatorView.listener != null) {
                    ((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("MicSimulatorEnable", false);
                    ((SharedPreferences) SettingsStore.sInstance.preferences).getInt("SimulatorType", 0);
                    rMMicSimilatorView.listener.onRefresh();
                    break;
                } else {
                    return;
                }
            case 2:
                RMMonitorView rMMonitorView = (RMMonitorView) this.target;
                // Shows one of the two panels and hides the other with GONE (8) so it takes no
                // space, then saves the page as MTSettingIndex 0 or 1 in preferences.
                if (checkedId == R.id.micSettingID) {
                    rMMonitorView.micSettingView.setVisibility(0);
                    rMMonitorView.metronomeSettingView.setVisibility(8);
                    IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences, "MTSettingIndex", 0);
                    return;
                } else if (checkedId == R.id.tempoSettingID) {
                    rMMonitorView.micSettingView.setVisibility(8);
                    rMMonitorView.metronomeSettingView.setVisibility(0);
                    IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences, "MTSettingIndex", 1);
                    return;
                } else {
                    return;
                }
            case 3:
                RecycleBinActivity recycleBinActivity = (RecycleBinActivity) this.target;
                // Each switch builds a new fragment and replaces whatever sits in R.id.fragmentID;
                // the edit and select buttons are enabled only when that fragment reports items.
                if (checkedId == R.id.clipID) {
                    FragmentManager fragmentManager = recycleBinActivity.getSupportFragmentManager();
                    recycleBinActivity.transaction = fragmentManager.beginTransaction();
                    ClipFragment newClipFragment = new ClipFragment();
                    recycleBinActivity.clipFragment = newClipFragment;
                    recycleBinActivity.transaction.replace(R.id.fragmentID, newClipFragment, null);
                    recycleBinActivity.transaction.commit();
                    ClipFragment shownClipFragment = recycleBinActivity.clipFragment;
                    recycleBinActivity.updateEditButton(shownClipFragment != null && shownClipFragment.hasItems());
                    ClipFragment checkedClipFragment = recycleBinActivity.clipFragment;
                    recycleBinActivity.updateSelectButton(checkedClipFragment != null && checkedClipFragment.hasItems());
                    ClipFragment clipFragment = recycleBinActivity.clipFragment;
                    // The clip fragment takes the activity's current selection mode, and if its
                    // adapter already exists its data is reloaded and redrawn; the audio branch
                    // below does neither.
                    clipFragment.selectionMode = recycleBinActivity.selectionMode;
                    if (clipFragment.adapter != null) {
                        clipFragment.reloadData();
                        clipFragment.adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                } else if (checkedId == R.id.audioID) {
                    FragmentManager fragmentManager = recycleBinActivity.getSupportFragmentManager();
                    recycleBinActivity.transaction = fragmentManager.beginTransaction();
                    RecycleAudioFragment newAudioFragment = new RecycleAudioFragment();
                    recycleBinActivity.audioFragment = newAudioFragment;
                    recycleBinActivity.transaction.replace(R.id.fragmentID, newAudioFragment, null);
                    recycleBinActivity.transaction.commit();
                    RecycleAudioFragment shownAudioFragment = recycleBinActivity.audioFragment;
                    recycleBinActivity.updateEditButton(shownAudioFragment != null && shownAudioFragment.hasItems());
                    RecycleAudioFragment checkedAudioFragment = recycleBinActivity.audioFragment;
                    recycleBinActivity.updateSelectButton(checkedAudioFragment != null && checkedAudioFragment.hasItems());
                    return;
                } else {
                    return;
                }
            case 4:
                NewAudioListFragment newAudioListFragment = (NewAudioListFragment) this.target;
                // As in case 0, only a real change of type refilters.
                if (newAudioListFragment.currentTypeId != checkedId) {
                    newAudioListFragment.currentTypeId = checkedId;
                    ActionMode actionMode = newAudioListFragment.actionMode;
                    // Selection is ended before refiltering: an open action mode is finished,
                    // otherwise the adapter's own selection mode is switched off, and in both
                    // cases selectionHelper is discarded so no selection carries over to the new
                    // type.
                    if (actionMode != null) {
                        actionMode.finish();
                        newAudioListFragment.actionMode = null;
                    } else {
                        MediaListAdapter audioListAdapter = newAudioListFragment.listAdapter;
                        if (audioListAdapter != null && audioListAdapter.selectionMode) {
                            audioListAdapter.setSelectionMode(false);
                        }
                    }
                    newAudioListFragment.selectionHelper = null;
                    // Order matters: the models are filtered before the select button and the list
                    // are refreshed, so both reflect the new type.
                    newAudioListFragment.filterAudioModels();
                    newAudioListFragment.updateSelectButton();
                    RecyclerView.Adapter listRefresher = newAudioListFragment.listAdapter;
                    if (listRefresher != null) {
                        listRefresher.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
            case 5:
                ExportClipView exportClipView = (ExportClipView) this.target;
                // The two buttons choose between exporting every clip or only the selected ones;
                // an unknown id keeps the previous choice, and the flags are rebuilt from it
                // before the OK button and the clip list are refreshed.
                if (checkedId == R.id.allClipsID) {
                    exportClipView.selectedOnly = false;
                } else if (checkedId == R.id.selectedClipID) {
                    exportClipView.selectedOnly = true;
                }
                exportClipView.rebuildFlags();
                exportClipView.updateOkButton();
                exportClipView.clipAdapter.notifyDataSetChanged();
                return;
            case 6:
                MTExportView mTExportView = (MTExportView) this.target;
                // Records the shown segment, then reapplies the stored format, quality and
                // show-more state so the controls now on screen match them.
                mTExportView.checkedSegId = checkedId;
                mTExportView.applyFormat(mTExportView.format);
                mTExportView.applyQuality(mTExportView.quality);
                mTExportView.applyShowMore(mTExportView.showMore);
                mTExportView.updateSegmentVisibility();
                return;
            case 7:
                AudioShareProviderActivity audioShareProviderActivity = (AudioShareProviderActivity) this.target;
                // Same filtering as case 0 for the share screen, but with no selection to restore;
                // a null allModels leaves visibleModels as it was before the adapter is notified.
                if (audioShareProviderActivity.filterId != checkedId) {
                    audioShareProviderActivity.filterId = checkedId;
                    ArrayList sharedAllModels = audioShareProviderActivity.allModels;
                    if (sharedAllModels != null) {
                        OperationType sharedOperationType = checkedId == R.id.typeImportID ? OperationType.IMPORT : checkedId == R.id.typeRecordID ? OperationType.RECORD : checkedId == R.id.typeDownloadID ? OperationType.DOWNLOAD : checkedId == R.id.typeExportID ? OperationType.EXPORT : null;
                        if (sharedOperationType == null) {
                            audioShareProviderActivity.visibleModels = sharedAllModels;
                        } else {
                            if (audioShareProviderActivity.visibleModels == sharedAllModels) {
                                audioShareProviderActivity.visibleModels = null;
                            }
                            ArrayList sharedVisibleModels = audioShareProviderActivity.visibleModels;
                            if (sharedVisibleModels == null) {
                                audioShareProviderActivity.visibleModels = new ArrayList();
                            } else {
                                sharedVisibleModels.clear();
                            }
                            int index = 0;
                            while (index < audioShareProviderActivity.allModels.size()) {
                                RMAudioListModel model = (RMAudioListModel) audioShareProviderActivity.allModels.get(index);
                                if (model.getSouceType().equals(sharedOperationType.tag)) {
                                    audioShareProviderActivity.visibleModels.add(model);
                                }
                                index++;
                            }
                        }
                    }
                    RecyclerView.Adapter sharedListRefresher = audioShareProviderActivity.listAdapter;
                    if (sharedListRefresher != null) {
                        sharedListRefresher.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
            case 8:
                MainFxSettingView mainFxSettingView = (MainFxSettingView) this.target;
                // Stores the checked id as the segment key, then updatePageVisibility is called to
                // apply it.
                mainFxSettingView.checkedSegId = checkedId;
                mainFxSettingView.updatePageVisibility();
                return;
            case 9:
                EditSettingView editSettingView = (EditSettingView) this.target;
                // Three pages, with one visible at a time and the others GONE; the choice is saved
                // as AuMTSettingIndex 0, 1 or 2.
                if (checkedId == R.id.optSettingID) {
                    editSettingView.optView.setVisibility(0);
                    editSettingView.micView.setVisibility(8);
                    editSettingView.metronomeView.setVisibility(8);
                    IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences, "AuMTSettingIndex", 0);
                    return;
                } else if (checkedId == R.id.micSettingID) {
                    editSettingView.optView.setVisibility(8);
                    editSettingView.micView.setVisibility(0);
                    editSettingView.metronomeView.setVisibility(8);
                    MicMonitorView micMonitorView = editSettingView.micView.micMonitorView;
                    // Both mic meters are reset to zero when the mic page opens, so levels from
                    // before it was hidden are not shown.
                    micMonitorView.leftMeter.setProgress(0.0f);
                    micMonitorView.rightMeter.setProgress(0.0f);
                    IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences, "AuMTSettingIndex", 1);
                    return;
                } else if (checkedId == R.id.tempoSettingID) {
                    editSettingView.optView.setVisibility(8);
                    editSettingView.micView.setVisibility(8);
                    editSettingView.metronomeView.setVisibility(0);
                    IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences, "AuMTSettingIndex", 2);
                    return;
                } else {
                    return;
                }
            case 10:
                STExportView sTExportView = (STExportView) this.target;
                // Pushes the current format, quality and show-more flag into the mix view's format
                // panel, skipping each when that panel is null, then refreshes the default title.
                sTExportView.mixSegId = checkedId;
                AudioFormat audioFormat = sTExportView.format;
                ExportFormatView formatView = sTExportView.mixView.formatView;
                if (formatView != null) {
                    formatView.setFormat(audioFormat);
                }
                AudioQuality audioQuality = sTExportView.quality;
                ExportFormatView qualityView = sTExportView.mixView.formatView;
                if (qualityView != null) {
                    qualityView.setQuality(audioQuality);
                }
                boolean showMore = sTExportView.showMoreQuality;
                sTExportView.showMoreQuality = showMore;
                ExportFormatView showMoreView = sTExportView.mixView.formatView;
                if (showMoreView != null) {
                    showMoreView.setShowMore(showMore);
                }
                sTExportView.refreshDefaultTitle();
                return;
            case 11:
                STFxSettingView sTFxSettingView = (STFxSettingView) this.target;
                // Stores the checked id as the selected page, and updatePageVisibility is called
                // to apply it.
                sTFxSettingView.selectedPage = checkedId;
                sTFxSettingView.updatePageVisibility();
                return;
            default:
                // Any kind outside 0 to 11 lands here. INVISIBLE (4) is used instead of GONE, so
                // the hidden panel keeps its space and switching between filter and pitch does not
                // shift the layout.
                TrackFilterHolder trackFilterHolder = (TrackFilterHolder) this.target;
                if (checkedId == R.id.trackFilterRB) {
                    trackFilterHolder.filterView.setVisibility(0);
                    trackFilterHolder.pitchView.setVisibility(4);
                    return;
                } else if (checkedId == R.id.trackPitchRB) {
                    trackFilterHolder.filterView.setVisibility(4);
                    trackFilterHolder.pitchView.setVisibility(0);
                    return;
                } else {
                    return;
                }
        }
    }
}
