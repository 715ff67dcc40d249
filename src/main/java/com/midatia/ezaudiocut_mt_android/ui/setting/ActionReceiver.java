/*
 * Routes broadcast intents to one of several screens, services or helpers, picked by the `kind`
 * value given at construction. The receiver keeps no state beyond that selector and the `host`
 * object, which each branch casts to the one type it expects. On each delivery, `onReceive`
 * compares the intent's action with fixed strings and calls into the host. Depending on the
 * branch, it refreshes views, reloads lists, restarts pending loads after the network returns, or
 * pushes changed settings into a player or record service. For the multitrack and single-track
 * editors, most playback changes reach the player only in certain transport states, read from the
 * host at the time of delivery.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.midatia.RMAPI.RMServerAPI;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.DismissClickListener;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.audios.NewAudioListFragment;
import com.midatia.newstudio_code.clips.NewClipListFragment;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_code.setting.NewSettingActivity;
import com.midatia.newstudio_code.st.STEditActivity;

import adgate.AdGate;
import app.ads.AdManager;
import adviews.AdHolder;
import audioroute.AudioRouteHelper;
import bridge.SdkBridge;
import callbacks.SimpleCallback;
import connectivity.LoadTracker;
import connectivity.NetworkStateMonitor;
import app.share.DialogUtils;
import app.recycle.ui.DialogShowListener;
import app.core.TypedHolder;
import app.launcher.AppLauncher;
import app.permissions.PermissionManager;
import prompts.AccessPrompt;
import app.projectopen.AdvanceVersionChecker;
import recorder.service.RecordServiceBinder;
import request.LoadRequest;
import tasks.DelayedRunnable;
import app.belvatec.DialogConfirmListener;
import util.ListUtils;

import java.util.ArrayList;
import java.util.Set;

/**
 * Holds no state of its own: all per-event data is read from the intent, the host, or the app-wide
 * settings and project singletons. One instance serves one host, and what it does is fixed by
 * `kind`.
 */
public final class ActionReceiver extends BroadcastReceiver {
    /**
     * Object the receiver acts on. Its runtime type must match `kind`: for example, 9 needs a
     * BelvaTecActivity and 10 a BraviNixActivity. A mismatch fails with ClassCastException on the
     * first broadcast.
     */
    public final Object host;

    /**
     * Selects the `onReceive` branch. Values 0 to 11 have their own cases, and every other value
     * falls to the default branch, which treats the host as an STEditActivity.
     */
    public final int kind;

    /**
     * Both values are final, so a receiver cannot be pointed at another host or kind after
     * construction; a new instance is needed instead.
     */
    public ActionReceiver(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    /**
     * Dispatches on `kind` first and then on the intent action. Every case returns on its own, so
     * no branch ever falls through into the next. Except in case 0, which calls `equals` on the
     * constant string, and case 6, which ignores the intent, the action is dereferenced directly,
     * so a broadcast with a null action throws NullPointerException.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            // Payment-result branch for the buy-VIP screen. Only the success action does any work:
            // it asks the server for the current user info and hands the result to a
            // UserInfoCallback built from the activity, a PermissionManager and `true`.
            case 0:
                if ("com.midatia.rmaudiostudio.EZAudioCut_MT_WechatPaySucced".equals(intent.getAction())) {
                    BuyVipActivity activity = (BuyVipActivity) this.host;
                    // The PermissionManager is built with mode 5 and passed into the callback
                    // together with the activity, so the callback receives both when the
                    // login-info request completes.
                    PermissionManager dialog = new PermissionManager(5);
                    RMServerAPI.checkUserLoginfo(new UserInfoCallback(activity, dialog, true));
                } else if ("com.midatia.rmaudiostudio.EZAudioCut_MT_WechatPayFailed".equals(intent.getAction())) {}

                return;
            // Settings screen. Login and logout notices only repaint the VIP status in the header.
            // Any other action reloads the whole model list instead.
            case 1: {
                SettingActivity settingActivity = (SettingActivity) this.host;
                // Both action checks must fail before models are reloaded. For example, a logout
                // notice goes to the else-branch and never triggers `reloadModels`.
                if (!intent.getAction().equals("com.midatia.rmaudiostudio.EZAudioCut_MT_Login_Notice")
                        && !intent.getAction().equals("com.midatia.rmaudiostudio.EZAudioCut_MT_Logout_Notice")) {
                    settingActivity.reloadModels();
                } else if (settingActivity.userInfoHeaderView != null) {
                    settingActivity.userInfoHeaderView.refreshVipStatus();
                }

                return;
            }
            // Same logic as case 1, applied to the NewSettingActivity host: login or logout
            // refreshes the header's VIP status when the header exists, and any other action
            // reloads the models.
            case 2: {
                NewSettingActivity newSettingActivity = (NewSettingActivity) this.host;
                if (!intent.getAction().equals("com.midatia.rmaudiostudio.EZAudioCut_MT_Login_Notice")
                        && !intent.getAction().equals("com.midatia.rmaudiostudio.EZAudioCut_MT_Logout_Notice")) {
                    newSettingActivity.reloadModels();
                } else if (newSettingActivity.userInfoHeaderView != null) {
                    newSettingActivity.userInfoHeaderView.refreshVipStatus();
                }

                return;
            }
            // Connectivity branch: it ignores the intent and re-reads the network state from the
            // context.
            case 3: {
                NetworkStateMonitor monitor = (NetworkStateMonitor) this.host;
                // The old value is captured before it is overwritten, so only a real transition
                // produces a log line and a restart of loads. Repeated broadcasts with an
                // unchanged state do nothing.
                boolean wasConnected = monitor.connected;
                monitor.connected = NetworkStateMonitor.checkConnected(context);
                // Example: `wasConnected` false and `checkConnected` returns true, so the state
                // changed and pending loads are restarted below. If both are true, the broadcast
                // is dropped.
                if (wasConnected != ((NetworkStateMonitor) this.host).connected) {
                    if (Log.isLoggable("ConnectivityMonitor", 3))
                        Log.d("ConnectivityMonitor",
                                "connectivity changed, isConnected: " + ((NetworkStateMonitor) this.host).connected);
                    NetworkStateMonitor conMonitor = (NetworkStateMonitor) this.host;
                    // The listener holder wraps the LoadTracker in its `data` field. The whole
                    // restart pass runs while holding the holder's monitor, so other code
                    // synchronizing on the same holder cannot change the tracker during the pass.
                    TypedHolder holder = conMonitor.listener;
                    if (conMonitor.connected) {
                        // Work happens only on a transition to connected. A transition to
                        // disconnected leaves every request as it is.
                        synchronized (holder) {
                            LoadTracker tracker = (LoadTracker) holder.data;
                            // The loop walks the list returned by `ListUtils.snapshot` for the
                            // tracker's request set, not the set itself, indexing it from 0 to its
                            // size.
                            ArrayList requests = ListUtils.snapshot((Set) tracker.requests);
                            int n = requests.size();
                            for (int i = 0; i < n; ++i) {
                                LoadRequest request = (LoadRequest) requests.get(i);
                                // Finished and cleared requests are left alone. For example, with
                                // three requests where one is complete and one cleared, only the
                                // third is restarted.
                                if (request.isComplete() || request.isCleared())
                                    continue;
                                // Request was neither complete nor cleared
                                request.clear();
                                // A request is always cleared first. It is then begun at once when
                                // the tracker is not paused, or added to the pending list when it
                                // is paused, so that it starts when the tracker resumes.
                                if (!tracker.paused) {
                                    request.begin();
                                } else {
                                    ((ArrayList) tracker.pendingRequests).add(request);
                                }
                            }
                        }
                    } else {
                        holder.getClass();
                    }
                }
                return;
            }
            // Main screen. A rapid-edit notice switches the bottom navigation to the clip list,
            // then hands the file path and mark name to a DelayedRunnable. The insert-new-clip
            // action only writes a debug log line.
            case 4:
                if (intent.getAction().equals("Notice_Rapid_Edit_Audio")) {
                    MainActivity mainActivity = (MainActivity) this.host;
                    mainActivity.bottomNav.setSelectedItemId(R.id.navigation_cliplist);
                    // Both extras may be absent, in which case null is passed on. They are
                    // declared final because they are captured for the delayed task.
                    final String filePath = intent.getStringExtra("filePath");
                    final String markName = intent.getStringExtra("markName");
                    // The task runs on the main looper 100 milliseconds after posting, not during
                    // this call, so the navigation change requested just above is issued before
                    // it.
                    Handler handler = new Handler(Looper.getMainLooper());
                    Runnable task = new DelayedRunnable(this, filePath, markName, 4);
                    handler.postDelayed(task, 100L);
                } else if (intent.getAction().equals("com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP")) {
                    Log.d("Insert clip", "");
                }

                return;
            case 5: {
                // Only checks that the ad components are present
                AdManager adManager = (AdManager) this.host;
                SdkBridge bridge = adManager.bridge;
                bridge.getClass();
                ((AppLauncher) bridge.launcher).getClass();
                AdHolder primary = adManager.primaryHolder;
                primary.getClass();
                primary.target.getClass();
                AdHolder secondary = adManager.secondaryHolder;
                secondary.getClass();
                secondary.target.getClass();
                return;
            }
            // Ignores the intent entirely. Any broadcast just makes the span-size lookup drop its
            // cached span indexes, so they are computed again on the next layout.
            case 6:
                ((androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup) this.host).invalidateSpanIndexCache();
                return;
            // Audio list fragment: only the insert-audio-file notice triggers a reload of its
            // models, and every other action is ignored.
            case 7:
                if (intent.getAction().equals("Notice_Insert_AudioFile")) {
                    ((NewAudioListFragment) this.host).reloadModels();
                }

                return;
            // Clip list fragment. Three actions re-read the clip list: new clip, clip saved and
            // insert-new-clip. The first rapid-edit step opens the clip dialog instead.
            case 8: {
                NewClipListFragment fragment = (NewClipListFragment) this.host;
                String action = intent.getAction();
                if (action.equals("Notice_New_Clip")) {
                    fragment.refreshClips();
                } else if (action.equals("Notice_Rapid_Edit_Audio_Step1")) {
                    // The path and mark name come from the sender. The dialog is opened with
                    // `false` as its third argument, and a missing extra is passed on as null.
                    String filePath = intent.getStringExtra("filePath");
                    String markName = intent.getStringExtra("markName");
                    fragment.showClipDialog(filePath, markName, false);
                } else if (action.equals("Notice_Clip_Save_change")) {
                    // A saved clip's row is read again (its date, its cover).
                    fragment.refreshClips();
                } else if (action.equals("com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP")) {
                    fragment.refreshClips();
                }

                return;
            }
            // Multitrack editor (BelvaTecActivity). The action passes through a series of
            // independent checks rather than one chain, so the audio-route check below runs first.
            // Later matches are exclusive only because the action strings differ.
            case 9: {
                String action = intent.getAction();
                // Becoming noisy, HDMI audio plug and headset plug all mean the audio route may
                // have changed. Recording is stopped first, then the record service, if bound,
                // re-reads the monitor setting and whether a headset is present.
                if (action.equals("android.media.AUDIO_BECOMING_NOISY")
                        || action.equals("android.media.action.HDMI_AUDIO_PLUG")
                        || action.equals("android.intent.action.HEADSET_PLUG")) {
                    BelvaTecActivity activity = (BelvaTecActivity) this.host;
                    activity.stopIfRecording();
                    // The service binder may be null when no record service is bound. In that case
                    // only the stop happens.
                    if (((BelvaTecActivity) this.host).recordService != null) {
                        boolean monitorOn = SettingsStore.sInstance.isMicphoneOut();
                        RecordServiceBinder binder = ((BelvaTecActivity) this.host).recordService;
                        binder.monitorEnabled = monitorOn;
                        binder.headsetConnected = AudioRouteHelper.checkHeadset(binder.service);
                    }
                }

                // Toolbar refresh. When the extra `toolbarLockOnly` is true, the edit lock is
                // simply released. Otherwise the mini pan's tracks are refreshed and the lock is
                // set from the mode: unlocked only in mode 1, locked in every other mode.
                if (action.equals("PRJEDIT_NEED_REFRSH_TOOLBAR")) {
                    BelvaTecActivity activity = (BelvaTecActivity) this.host;
                    boolean lockOnly = intent.getBooleanExtra("toolbarLockOnly", false);
                    activity.updateToolbar();
                    if (lockOnly) {
                        activity.setEditLocked(Boolean.FALSE);
                    } else {
                        // Example: mode 2 with `toolbarLockOnly` false refreshes the mini pan
                        // tracks and then locks editing with TRUE.
                        activity.mMTRecView.miniPan.refreshTracks();
                        if (activity.currentMode() != 1) {
                            activity.setEditLocked(Boolean.TRUE);
                        } else {
                            activity.setEditLocked(Boolean.FALSE);
                        }
                    }
                } else if (!action.equals("TRACK_BEGIN_OPERATE") && !action.equals("TRACK_END_OPERATE")) {
                    if (action.equals("TRACK_GAIN_OPERATE")) {
                        BelvaTecActivity activity = (BelvaTecActivity) this.host;
                        if (activity.currentMode() != 2) {
                            activity.currentMode();
                        }

                        if (activity.currentMode() == 2 || activity.currentMode() == 3) {
                            // A missing `trackIndex` extra yields -1, which the check below treats
                            // as no track, so nothing is refreshed.
                            int trackIndex = intent.getIntExtra("trackIndex", -1);
                            if (trackIndex >= 0) {
                                BelvaTecActivity.getPlayer().refreshTrack(trackIndex);
                            }
                        }
                    } else if (action.equals("TRACK_FADE_OPERATE")) {
                        BelvaTecActivity activity = (BelvaTecActivity) this.host;
                        if (activity.currentMode() == 2 || activity.currentMode() == 3) {
                            int trackIndex = intent.getIntExtra("trackIndex", -1);
                            if (trackIndex >= 0) {
                                BelvaTecActivity.getPlayer().refreshTrack(trackIndex);
                            }
                        }
                    } else if (action.equals("TRACK_PAN_STATUS_CHANGE")) {
                        BelvaTecActivity activity = (BelvaTecActivity) this.host;
                        if (activity.currentMode() == 2 || activity.currentMode() == 3) {
                            RMVolPanInfo info = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
                            if (info != null) {
                                int trackCount = info.getTrackCount();
                                int selectedTrack = info.getRecordTrackIndex();
                                // The pan mode comes from the project manager's `playState`, not
                                // from the activity's `currentMode`. The two are read separately.
                                int panMode = EZAudioCutMTAPP.instance.projectManager.playState;

                                for (int track = 0; track < trackCount; ++track) {
                                    boolean muted = info.isTrackDisabled(track);
                                    // In pan mode 3, only tracks that are disabled and are not the
                                    // record track stay muted, so the record track always plays.
                                    // Example: 3 tracks, record track 1, tracks 0 and 1 disabled:
                                    // track 0 stays off, while tracks 1 and 2 are on. In other pan
                                    // modes, the disabled flag is used as it is.
                                    if (panMode == 3) {
                                        if (muted && selectedTrack != track) {
                                            muted = true;
                                        } else {
                                            muted = false;
                                        }
                                    }

                                    BelvaTecActivity.getPlayer().setTrackEnabled(track, !muted);
                                }
                            }
                        }
                    } else if (action.equals("TRACK_PAN_VOLUME_CHANGE")) {
                        BelvaTecActivity activity = (BelvaTecActivity) this.host;
                        if (activity.currentMode() == 2 || activity.currentMode() == 3) {
                            RMVolPanInfo info = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
                            if (info != null) {
                                int trackCount = info.getTrackCount();
                                info.getRecordTrackIndex();

                                // Every track's volume and pan are pushed to the player again, not
                                // just the changed one, so the player matches the vol/pan info for
                                // all tracks after the loop.
                                for (int track = 0; track < trackCount; ++track) {
                                    double volume = info.getVolume(track);
                                    double pan = info.getPan(track);
                                    BelvaTecActivity.getPlayer().setTrackVolPan(track, volume, pan);
                                }
                            }
                        }
                    }
                }

                // Adding a track is refused while the activity is processing or a track is busy,
                // and also unless the mode is 1.
                if (action.equals("TRACK_PAN_ADD_TRACK")) {
                    BelvaTecActivity activity = (BelvaTecActivity) this.host;
                    if (!activity.isProcessing() && !activity.isTrackBusy()) {
                        if (activity.currentMode() != 1) {
                            return;
                        }

                        if (BelvaTecActivity.currentProject() != null) {
                            int trackCount = BelvaTecActivity.currentProject().getTrackCount();
                            EZAudioCutMTAPP.instance.ioHelper.getClass();
                            // Without the advance version, projects stop at 4 tracks and a toast
                            // explains why. Example: 4 tracks and no advance version shows the
                            // toast and returns.
                            if (!AdvanceVersionChecker.isAdvanceVersion() && trackCount >= 4) {
                                Toast.makeText(activity, R.string.need_to_bug_create_more_track, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // A hard cap of 64 tracks applies in every version. With 63 tracks, a
                            // 64th is created and `onTrackAdded` lets the activity react. With 64
                            // tracks, nothing happens and no message is shown.
                            if (trackCount < 64) {
                                BelvaTecActivity.currentProject().newTrack();
                                activity.onTrackAdded();
                            }
                        }
                    }

                    return;
                }

                if (action.equals("TRACK_PAN_DEL_TRACK")) {
                    // The index to delete comes from the sender. It defaults to 0 when the extra
                    // is missing, so a sender without the extra asks for the first track.
                    int deleteIndex = intent.getIntExtra("deleteTrackIndex", 0);
                    BelvaTecActivity activity = (BelvaTecActivity) this.host;
                    int messageId;
                    if (BelvaTecActivity.currentProject() != null && !activity.isProcessing()) {
                        // The checks are ordered: mode 2 blocks deletion with an alert, then a
                        // single-track project is refused with its own alert, and only then is the
                        // index range checked.
                        if (activity.currentMode() == 2) {
                            messageId = R.string.please_stop_play;
                            DialogUtils.showAlert(activity, activity.getString(messageId), null);
                            return;
                        }

                        if (BelvaTecActivity.currentProject().getTrackCount() == 1) {
                            messageId = R.string.prj_need_at_least_one_track;
                            DialogUtils.showAlert(activity, activity.getString(messageId), null);
                            return;
                        }

                        // An index outside 0 to trackCount-1 returns with no message. Example:
                        // with 3 tracks, index 3 is dropped silently.
                        if (deleteIndex >= 0 && deleteIndex < BelvaTecActivity.currentProject().getTrackCount()) {
                            String title = activity.getString(R.string.confirm_delete_track);
                            // Cancel only dismisses the dialog. The actual deletion is done by the
                            // DialogConfirmListener on the positive button, which receives the
                            // activity, the index and mode 0.
                            DialogInterface.OnClickListener cancelListener = new DismissClickListener(8);
                            AlertDialog dialog = new AlertDialog.Builder(activity)
                                    .setTitle(title).setNegativeButton(activity.getString(R.string.cancel), cancelListener)
                                    .setPositiveButton(activity.getString(R.string.delete),
                                            new DialogConfirmListener(activity, deleteIndex, 0))
                                    .create();
                            // The dialog gets a show listener (mode 1) before `show()` is called,
                            // so the listener is in place when the dialog appears.
                            dialog.setOnShowListener(new DialogShowListener(activity, 1));
                            dialog.show();
                            return;
                        }

                        return;
                    }

                    return;
                }

                RecordServiceBinder binder;
                // The microphone settings actions each re-read one value from SettingsStore and
                // write it into the bound record service. Each is skipped when the service or its
                // record buffer is null.
                if (action.equals("MIC_MONITOR_STATUS_CHANGE")) {
                    BelvaTecActivity activity = (BelvaTecActivity) this.host;
                    if (activity.recordService != null) {
                        boolean monitorOn = SettingsStore.sInstance.isMicphoneOut();
                        binder = activity.recordService;
                        binder.monitorEnabled = monitorOn;
                        binder.headsetConnected = AudioRouteHelper.checkHeadset(binder.service);
                    }
                } else if (action.equals("MIC_GAIN_VALUE_CHANGE")) {
                    binder = ((BelvaTecActivity) this.host).recordService;
                    if (binder != null && binder.recordBuffer != null) {
                        // The stored microphone gain is in decibels. It is converted with
                        // `AppLauncher.toLinearGain` before being assigned, because the record
                        // buffer's `volume` field takes the converted value.
                        float gain = AppLauncher.toLinearGain(SettingsStore.sInstance.getMicphoneGainDB());
                        binder.recordBuffer.volume = gain;
                    }
                } else if (action.equals("MIC_SIMULTOR_STATUS_CHANGE")) {
                    binder = ((BelvaTecActivity) this.host).recordService;
                    // The simulator type is written to the buffer's `channelMode` only in mode 3.
                    // In other modes the new setting is not applied by this branch.
                    if (((BelvaTecActivity) this.host).currentMode() == 3 && binder != null && binder.recordBuffer != null) {
                        int mode = RecordServiceBinder.getSimulatorType();
                        binder.recordBuffer.channelMode = mode;
                    }
                } else {
                    boolean metronomeOn;
                    // Metronome settings go straight to the player. Unlike case 10, speed, beat
                    // and type are applied here in any mode, while enable and gain are applied
                    // only in modes 2 and 3.
                    if (action.equals("METRONOME_STATUS_CHANGE")) {
                        BelvaTecActivity activity = (BelvaTecActivity) this.host;
                        metronomeOn = SettingsStore.sInstance.isMetronomeEnable().booleanValue();
                        // With the record-only option on, the metronome is enabled only when the
                        // mode is 3 and the setting itself is on. Example: setting on, record-only
                        // on, mode 2, so the player is told false.
                        if (SettingsStore.sInstance.isMetronomeEnableOnlyRec()) {
                            if (activity.currentMode() == 3 && metronomeOn) {
                                metronomeOn = true;
                            } else {
                                metronomeOn = false;
                            }
                        }

                        if (activity.currentMode() == 2 || activity.currentMode() == 3) {
                            BelvaTecActivity.getPlayer().setMetronomeEnabled(metronomeOn);
                        }
                    } else if (action.equals("METRONOME_SPEED_CHANGE")) {
                        // The BPM is sent to the player without checking the mode, so
                        // `getPlayer()` is called here even when no playback is running.
                        int speed = SettingsStore.sInstance.getMetronomeBPM();
                        BelvaTecActivity.getPlayer().setMetronomeBpm(speed);
                    } else if (action.equals("METRONOME_BEAT_CHANGE")) {
                        // The two stored values are passed to the player as the beat count and the
                        // beat unit of the time signature, in that order.
                        int beats = SettingsStore.sInstance.getMetronoTypeB();
                        int unit = SettingsStore.sInstance.getMetronoTypeC();
                        BelvaTecActivity.getPlayer().setMetronomeSignature(beats, unit);
                    } else if (action.equals("METRONOME_TYPE_CHANGE")) {
                        int type = SettingsStore.sInstance.getMetronomeType();
                        BelvaTecActivity.getPlayer().setMetronomeType(type);
                    } else if (action.equals("METRONOME_GAIN_CHANGE")) {
                        BelvaTecActivity activity = (BelvaTecActivity) this.host;
                        if (activity.currentMode() == 2 || activity.currentMode() == 3) {
                            float gain = AppLauncher.toLinearGain(SettingsStore.sInstance.getMetronomeGainDB());
                            BelvaTecActivity.getPlayer().setMetronomeGain(gain);
                        }
                    } else if (action.equals("TRACK_MT_EFFECT_SETTING_CHANGE")) {
                        BelvaTecActivity activity = (BelvaTecActivity) this.host;
                        if (activity.currentMode() == 2 || activity.currentMode() == 3) {
                            BelvaTecActivity.getPlayer().reloadEffects();
                        }
                    } else {
                        // Opening the effects view goes through the ad gate. With no gate, or a
                        // result of -1, only the access prompt is shown. A result of 1 opens the
                        // view, 2 shows the prompt and also opens the view, and any other value
                        // does nothing.
                        if (action.equals("TRACK_SHOW_FX_VIEW")) {
                            int trackIndex = intent.getIntExtra("trackIndex", 0);
                            BelvaTecActivity activity = (BelvaTecActivity) this.host;
                            AdGate gate = AdManager.getAdGate();
                            if (gate == null) {
                                AccessPrompt.show(activity);
                            } else {
                                int result = gate.check(activity, new SimpleCallback(13));
                                if (result == -1) {
                                    AccessPrompt.show(activity);
                                } else if (result == 1) {
                                    activity.showFxView(trackIndex);
                                } else if (result == 2) {
                                    AccessPrompt.show(activity);
                                    activity.showFxView(trackIndex);
                                }
                            }
                            return;
                        }

                        // A change of the track show mode only redraws the mini pan's list through
                        // its adapter. The track data itself is not reloaded.
                        if (action.equals("TRACK_SHOW_MODE_CHANGE")) {
                            ((BelvaTecActivity) this.host).mMTRecView.miniPan.panAdapter.notifyDataSetChanged();
                        } else if (action.equals("RECORDING_CHANGE_REC_TRACK_FAILED")) {
                            ((BelvaTecActivity) this.host).isProcessing();
                        }
                    }
                }

                return;
            }
            // Second multitrack editor (BraviNixActivity). It is structured like case 9 but reads
            // `getPlayState` instead of `currentMode`, and it differs in the toolbar, delete and
            // metronome branches.
            case 10: {
                String action = intent.getAction();
                if (action.equals("android.media.AUDIO_BECOMING_NOISY")
                        || action.equals("android.media.action.HDMI_AUDIO_PLUG")
                        || action.equals("android.intent.action.HEADSET_PLUG")) {
                    BraviNixActivity activity = (BraviNixActivity) this.host;
                    // An audio-route change here stops playback, then updates the bound record
                    // service the same way case 9 does.
                    activity.stopPlayback();
                    if (((BraviNixActivity) this.host).recordService != null) {
                        boolean monitorOn = SettingsStore.sInstance.isMicphoneOut();
                        RecordServiceBinder binder = ((BraviNixActivity) this.host).recordService;
                        binder.monitorEnabled = monitorOn;
                        binder.headsetConnected = AudioRouteHelper.checkHeadset(binder.service);
                    }
                }

                // The toolbar refresh always updates the toolbar, the track buttons and the edit
                // lock together. There is no lock-only variant.
                if (action.equals("PRJEDIT_NEED_REFRSH_TOOLBAR")) {
                    BraviNixActivity activity = (BraviNixActivity) this.host;
                    activity.updateToolbar();
                    activity.refreshTrackButtons();
                    activity.refreshEditLock();
                } else if (!action.equals("TRACK_BEGIN_OPERATE") && !action.equals("TRACK_END_OPERATE")) {
                    if (action.equals("TRACK_GAIN_OPERATE")) {
                        BraviNixActivity activity = (BraviNixActivity) this.host;
                        if (activity.getPlayState() != 2) {
                            activity.getPlayState();
                        }

                        if (activity.getPlayState() == 2 || activity.getPlayState() == 3) {
                            int trackIndex = intent.getIntExtra("trackIndex", -1);
                            if (trackIndex >= 0) {
                                BraviNixActivity.getPlayer().refreshTrack(trackIndex);
                            }
                        }
                    } else if (action.equals("TRACK_FADE_OPERATE")) {
                        BraviNixActivity activity = (BraviNixActivity) this.host;
                        if (activity.getPlayState() == 2 || activity.getPlayState() == 3) {
                            int trackIndex = intent.getIntExtra("trackIndex", -1);
                            if (trackIndex >= 0) {
                                BraviNixActivity.getPlayer().refreshTrack(trackIndex);
                            }
                        }
                    } else if (action.equals("TRACK_PAN_STATUS_CHANGE")) {
                        BraviNixActivity activity = (BraviNixActivity) this.host;
                        if (activity.getPlayState() == 2 || activity.getPlayState() == 3) {
                            RMVolPanInfo info = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
                            if (info != null) {
                                int trackCount = info.getTrackCount();
                                int selectedTrack = info.getRecordTrackIndex();
                                int panMode = EZAudioCutMTAPP.instance.projectManager.playState;

                                for (int track = 0; track < trackCount; ++track) {
                                    boolean muted = info.isTrackDisabled(track);
                                    if (panMode == 3) {
                                        if (muted && selectedTrack != track) {
                                            muted = true;
                                        } else {
                                            muted = false;
                                        }
                                    }

                                    BraviNixActivity.getPlayer().setTrackEnabled(track, !muted);
                                }
                            }
                        }
                    } else if (action.equals("TRACK_PAN_VOLUME_CHANGE")) {
                        BraviNixActivity activity = (BraviNixActivity) this.host;
                        if (activity.getPlayState() == 2 || activity.getPlayState() == 3) {
                            RMVolPanInfo info = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
                            if (info != null) {
                                int trackCount = info.getTrackCount();
                                info.getRecordTrackIndex();

                                for (int track = 0; track < trackCount; ++track) {
                                    double volume = info.getVolume(track);
                                    double pan = info.getPan(track);
                                    BraviNixActivity.getPlayer().setTrackVolPan(track, volume, pan);
                                }
                            }
                        }
                    }
                }

                // The track-adding rules match case 9, with the same 4-track limit without the
                // advance version and the same 64-track cap. The only difference is that no
                // track-busy check is made here.
                if (action.equals("TRACK_PAN_ADD_TRACK")) {
                    BraviNixActivity activity = (BraviNixActivity) this.host;
                    if (!activity.isProcessing()) {
                        if (activity.getPlayState() != 1) {
                            return;
                        }

                        if (BraviNixActivity.currentProject() != null) {
                            int trackCount = BraviNixActivity.currentProject().getTrackCount();
                            EZAudioCutMTAPP.instance.ioHelper.getClass();
                            if (!AdvanceVersionChecker.isAdvanceVersion() && trackCount >= 4) {
                                Toast.makeText(activity, R.string.need_to_bug_create_more_track, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (trackCount < 64) {
                                BraviNixActivity.currentProject().newTrack();
                                activity.onTrackAdded();
                            }
                        }
                    }

                    return;
                }

                RecordServiceBinder binder;
                // Deletion targets the project's active track rather than an intent extra, and
                // only in play state 1. Every refusal here is silent: with a single track, a
                // negative index or an index at or beyond the track count, the method returns
                // without an alert.
                if (action.equals("TRACK_PAN_DEL_TRACK")) {
                    BraviNixActivity activity = (BraviNixActivity) this.host;
                    if (BraviNixActivity.currentProject() != null) {
                        if (activity.getPlayState() == 1) {
                            if (BraviNixActivity.currentProject().getTrackCount() == 1) {
                                return;
                            }

                            // Example: 4 tracks with active index 2 asks to confirm deleting track
                            // 2. With an active index of -1, no dialog is shown.
                            int selectedIndex = BraviNixActivity.currentProject().getActiveTrackIndex();
                            if (selectedIndex >= 0) {
                                if (selectedIndex >= BraviNixActivity.currentProject().getTrackCount()) {
                                    return;
                                }

                                String title = activity.getString(R.string.confirm_delete_track);
                                // The confirm listener is built with mode 1 and the show listener
                                // with mode 2, unlike the 0 and 1 used by case 9.
                                DialogInterface.OnClickListener cancelListener = new DismissClickListener(9);
                                AlertDialog dialog = (new AlertDialog.Builder(
                                        activity)).setTitle(title)
                                        .setNegativeButton(activity.getString(R.string.cancel), cancelListener)
                                        .setPositiveButton(activity.getString(R.string.delete),
                                                new DialogConfirmListener(activity, selectedIndex, 1))
                                        .create();
                                dialog.setOnShowListener(new DialogShowListener(activity, 2));
                                dialog.show();
                            }
                        }
                    }
                } else if (action.equals("MIC_MONITOR_STATUS_CHANGE")) {
                    BraviNixActivity activity = (BraviNixActivity) this.host;
                    if (activity.recordService != null) {
                        boolean monitorOn = SettingsStore.sInstance.isMicphoneOut();
                        binder = activity.recordService;
                        binder.monitorEnabled = monitorOn;
                        binder.headsetConnected = AudioRouteHelper.checkHeadset(binder.service);
                    }
                } else if (action.equals("MIC_GAIN_VALUE_CHANGE")) {
                    binder = ((BraviNixActivity) this.host).recordService;
                    if (binder != null && binder.recordBuffer != null) {
                        float gain = AppLauncher.toLinearGain(SettingsStore.sInstance.getMicphoneGainDB());
                        binder.recordBuffer.volume = gain;
                    }
                } else if (action.equals("MIC_SIMULTOR_STATUS_CHANGE")) {
                    binder = ((BraviNixActivity) this.host).recordService;
                    // The simulator type is applied only in play state 3 and when a record buffer
                    // exists, mirroring case 9.
                    if (((BraviNixActivity) this.host).getPlayState() == 3 && binder != null && binder.recordBuffer != null) {
                        int mode = RecordServiceBinder.getSimulatorType();
                        binder.recordBuffer.channelMode = mode;
                    }
                } else {
                    BraviNixActivity activity;
                    if (action.equals("METRONOME_STATUS_CHANGE")) {
                        activity = (BraviNixActivity) this.host;
                        boolean metronomeOn = SettingsStore.sInstance.isMetronomeEnable().booleanValue();
                        if (SettingsStore.sInstance.isMetronomeEnableOnlyRec()) {
                            if (activity.getPlayState() == 3 && metronomeOn) {
                                metronomeOn = true;
                            } else {
                                metronomeOn = false;
                            }
                        }

                        // Unlike case 9, every metronome setting here, including speed, beat and
                        // type, reaches the player only in play state 2 or 3. In other states the
                        // change is not pushed by this branch.
                        if (activity.getPlayState() == 2 || activity.getPlayState() == 3) {
                            BraviNixActivity.getPlayer().setMetronomeEnabled(metronomeOn);
                        }
                    } else if (action.equals("METRONOME_SPEED_CHANGE")) {
                        activity = (BraviNixActivity) this.host;
                        if (activity.getPlayState() == 2 || activity.getPlayState() == 3) {
                            int speed = SettingsStore.sInstance.getMetronomeBPM();
                            BraviNixActivity.getPlayer().setMetronomeBpm(speed);
                        }
                    } else if (action.equals("METRONOME_BEAT_CHANGE")) {
                        activity = (BraviNixActivity) this.host;
                        if (activity.getPlayState() == 2 || activity.getPlayState() == 3) {
                            int beats = SettingsStore.sInstance.getMetronoTypeB();
                            int unit = SettingsStore.sInstance.getMetronoTypeC();
                            BraviNixActivity.getPlayer().setMetronomeSignature(beats, unit);
                        }
                    } else if (action.equals("METRONOME_TYPE_CHANGE")) {
                        activity = (BraviNixActivity) this.host;
                        if (activity.getPlayState() == 2 || activity.getPlayState() == 3) {
                            int type = SettingsStore.sInstance.getMetronomeType();
                            BraviNixActivity.getPlayer().setMetronomeType(type);
                        }
                    } else if (action.equals("METRONOME_GAIN_CHANGE")) {
                        activity = (BraviNixActivity) this.host;
                        if (activity.getPlayState() == 2 || activity.getPlayState() == 3) {
                            float gain = AppLauncher.toLinearGain(SettingsStore.sInstance.getMetronomeGainDB());
                            BraviNixActivity.getPlayer().setMetronomeGain(gain);
                        }
                    } else if (action.equals("TRACK_MT_EFFECT_SETTING_CHANGE")) {
                        activity = (BraviNixActivity) this.host;
                        if (activity.getPlayState() == 2 || activity.getPlayState() == 3) {
                            BraviNixActivity.getPlayer().reloadEffects();
                        }
                    }
                }

                return;
            }
            // Single-clip editor. Track gain, fade and vol/pan actions refresh one track in the
            // stream manager, and effect changes reload effects, but only when the record state is
            // 2 or 3.
            case 11: {
                ClipSingleEditActivity activity = (ClipSingleEditActivity) this.host;
                String action = intent.getAction();
                // A toolbar refresh updates both the toolbar and the transport controls.
                if (action.equals("PRJEDIT_ST_NEED_REFRSH_TOOLBAR")) {
                    activity.updateToolbarState();
                    activity.updateTransportState();
                } else if (action.equals("TRACK_ST_GAIN_OPERATE")) {
                    if (activity.getRecordState() == 2 || activity.getRecordState() == 3) {
                        int trackIndex = intent.getIntExtra("trackIndex", -1);
                        if (trackIndex >= 0) {
                            ClipSingleEditActivity.getStreamManager().refreshTrack(trackIndex);
                        }
                    }

                    // The waveform view is invalidated after a gain change in every record state,
                    // so the drawn waveform follows the gain even when the stream manager is not
                    // refreshed.
                    activity.trackControl.trackWavView.invalidate();
                } else if (action.equals("TRACK_ST_FADE_OPERATE")) {
                    if (activity.getRecordState() == 2 || activity.getRecordState() == 3) {
                        int trackIndex = intent.getIntExtra("trackIndex", -1);
                        if (trackIndex >= 0) {
                            ClipSingleEditActivity.getStreamManager().refreshTrack(trackIndex);
                        }
                    }
                } else if (!action.equals("TRACK_ST_MAP_VIEW_NEED_REFRESH")) {
                    if (action.equals("TRACK_ST_VP_ADJUST_OPERATE")) {
                        if (activity.getRecordState() == 2 || activity.getRecordState() == 3) {
                            int trackIndex = intent.getIntExtra("trackIndex", -1);
                            if (trackIndex >= 0) {
                                ClipSingleEditActivity.getStreamManager().refreshTrack(trackIndex);
                            }
                        }
                    } else if (action.equals("TRACK_ST_GLOBAL_FX_CHANGE_OPERATE")) {
                        if (activity.getRecordState() == 2 || activity.getRecordState() == 3) {
                            ClipSingleEditActivity.getStreamManager().reloadEffects();
                        }
                    } else if (action.equals("TRACK_ST_EFFECT_SETTING_CHANGE")) {
                        if (activity.getRecordState() == 2 || activity.getRecordState() == 3) {
                            ClipSingleEditActivity.getStreamManager().reloadEffects();
                        }
                    } else if (action.equals("BPM_DETECT_NEED_STOP_PLAY")) {
                        // Record state 2 triggers `refreshIfIdle`. Any other state leaves the
                        // activity as it is.
                        if (activity.getRecordState() == 2) {
                            activity.refreshIfIdle();
                        } else {
                            activity.getRecordState();
                        }
                    } else if (action.equals("com.midatia.ezaudiocut.PROFILE_NR_REPLACED")) {
                        activity.refreshAll();
                    }
                }

                return;
            }
            // Default branch for STEditActivity, reached by any `kind` other than 0 to 11. It
            // mirrors case 11, but reads `getTransportMode` and `currentStreamManager`, and has no
            // BPM-detection branch.
            default: {
                STEditActivity activity = (STEditActivity) this.host;
                String action = intent.getAction();
                if (action.equals("PRJEDIT_ST_NEED_REFRSH_TOOLBAR")) {
                    activity.updateToolEnabled();
                    // Editing stays locked unless the transport mode is 1. Example: mode 3 leaves
                    // `locked` true, and mode 1 sets it false.
                    boolean locked = true;
                    if (activity.getTransportMode() == 1) {
                        locked = false;
                    }

                    activity.setEditLocked(locked);
                } else if (action.equals("TRACK_ST_GAIN_OPERATE")) {
                    // A missing `trackIndex` extra becomes -1 and skips the refresh. The waveform
                    // is still redrawn afterwards.
                    if (activity.getTransportMode() == 2 || activity.getTransportMode() == 3) {
                        int trackIndex = intent.getIntExtra("trackIndex", -1);
                        if (trackIndex >= 0) {
                            STEditActivity.currentStreamManager().refreshTrack(trackIndex);
                        }
                    }

                    activity.trackControl.trackWavView.invalidate();
                } else if (action.equals("TRACK_ST_FADE_OPERATE")) {
                    if (activity.getTransportMode() == 2 || activity.getTransportMode() == 3) {
                        int trackIndex = intent.getIntExtra("trackIndex", -1);
                        if (trackIndex >= 0) {
                            STEditActivity.currentStreamManager().refreshTrack(trackIndex);
                        }
                    }
                } else if (!action.equals("TRACK_ST_MAP_VIEW_NEED_REFRESH")) {
                    if (action.equals("TRACK_ST_VP_ADJUST_OPERATE")) {
                        if (activity.getTransportMode() == 2 || activity.getTransportMode() == 3) {
                            int trackIndex = intent.getIntExtra("trackIndex", -1);
                            if (trackIndex >= 0) {
                                STEditActivity.currentStreamManager().refreshTrack(trackIndex);
                            }
                        }
                    } else if (action.equals("TRACK_ST_GLOBAL_FX_CHANGE_OPERATE")) {
                        if (activity.getTransportMode() == 2 || activity.getTransportMode() == 3) {
                            STEditActivity.currentStreamManager().reloadEffects();
                        }
                    } else if (action.equals("TRACK_ST_EFFECT_SETTING_CHANGE")) {
                        if (activity.getTransportMode() == 2 || activity.getTransportMode() == 3) {
                            STEditActivity.currentStreamManager().reloadEffects();
                        }
                    } else if (action.equals("com.midatia.ezaudiocut.PROFILE_NR_REPLACED")) {
                        activity.refreshAfterEdit();
                    }
                }

                return;
            }
        }
    }
}
