/*
 * Dispatches clicks from BraviNixActivity's header, bottom and edit toolbars, with the
 * constructor's id selecting one of twenty behaviours (0 to 18 plus a default). Editing commands
 * share one pattern. They skip when the activity is busy and suspend record-service playback if a
 * service is bound. They then change the current RMPrj, resume, and either refresh the project or
 * show a failure toast. The monitor and settings popups are built on first click, kept on the
 * activity, and only resized and repositioned on later clicks. Transport buttons delegate straight
 * to the activity without any guard.
 */
package app.bravinix;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupMenu;

import app.bubble.BubblePopup;
import com.midatia.core.RMAudioIndexInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.thirdparty.BubbleRelativeLayout;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.EditOperateSettingView;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordSeekBarListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorNavView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import app.util.DensityUtil;
import app.share.DialogUtils;
import app.insert.ClipInsertHelper;
import recorder.service.RecordServiceBinder;
import app.util.ToastUtil;

import java.lang.ref.WeakReference;

public final class ToolbarClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; ids above 18 all fall to the fx toggle.
     */
    public final int actionId;
    public final BraviNixActivity activity;

    public ToolbarClickListener(BraviNixActivity activity, int id) {
        this.actionId = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                BraviNixActivity braviNixActivity = (BraviNixActivity) this.activity;
                // The popup and its monitor view are created only once and reused afterwards; the
                // activity holds the view only through a WeakReference.
                if (braviNixActivity.monitorPopup == null) {
                    braviNixActivity.monitorPopup = new BubblePopup(braviNixActivity);
                    RMMonitorNavView rMMonitorNavView = new RMMonitorNavView(braviNixActivity);
                    braviNixActivity.monitorNavViewRef = new WeakReference<>(rMMonitorNavView);
                    BubblePopup monitorPopup = braviNixActivity.monitorPopup;
                    monitorPopup.bubble = new BubbleRelativeLayout(monitorPopup.context);
                    // Color 0 is fully transparent ARGB, so the bubble layout gets no solid fill.
                    monitorPopup.bubble.setBackgroundColor(0);
                    monitorPopup.bubble.addView(rMMonitorNavView);
                    monitorPopup.setContentView(monitorPopup.bubble);
                }
                Rect rect = new Rect();
                Rect rect2 = new Rect();
                braviNixActivity.headerBar.monitorButton.getGlobalVisibleRect(rect);
                braviNixActivity.headerBar.anchorView.getGlobalVisibleRect(rect2);
                // Horizontal offset of the monitor button's center from the anchor's center, plus
                // half the button width: a button spanning 100 to 140 against an anchor centered
                // at 200 gives (120 - 200) + 20 = -60.
                int centerX = (rect.centerX() - rect2.centerX()) + (rect.width() / 2);
                // Popup width is 60% of the header bar, 600 for a 1000-pixel header, and its
                // height matches the track control.
                int width = (int) (((double) braviNixActivity.headerBar.getWidth()) * 0.6d);
                int height = braviNixActivity.trackControl.getHeight();
                braviNixActivity.monitorPopup.setWidth(width);
                braviNixActivity.monitorPopup.setHeight(height);
                // 80 is the value of Gravity.BOTTOM; onPopupShown follows every show here and in
                // the settings branch.
                braviNixActivity.monitorPopup.show(braviNixActivity.headerBar.anchorView, 80, centerX);
                braviNixActivity.onPopupShown();
                return;
            case 1:
                BraviNixActivity braviNixActivity2 = (BraviNixActivity) this.activity;
                // Runs only when no track operation is in progress, a project is open and the
                // project manager's play state is 1.
                if (!braviNixActivity2.trackControl.getInOperate() && BraviNixActivity.currentProject() != null && EZAudioCutMTAPP.instance.projectManager.isProjectOpen() && EZAudioCutMTAPP.instance.projectManager.playState == 1) {
                    long cursorPos = BraviNixActivity.currentProject().getHeadCursorPos();
                    // Looks up the previous track edge before the cursor on the active track; the
                    // next lines clamp it into the project's start-to-end range.
                    long edgePos = BraviNixActivity.currentProject().getTrackPreBegin(BraviNixActivity.currentProject().getActiveTrackIndex(), cursorPos);
                    long minPos = BraviNixActivity.currentProject().getPrjStart();
                    long maxPos = BraviNixActivity.currentProject().getPrjEnd();
                    long newPos = Math.max(minPos, Math.min(maxPos, edgePos));
                    BraviNixActivity.currentProject().setHeadCursorPos(newPos);
                    long windowStart = BraviNixActivity.currentProject().getCurUnitPos();
                    long windowLength = BraviNixActivity.currentProject().getPageRange();
                    // Recenters the page only when the new cursor falls outside the visible window
                    // from start to start + length.
                    if (newPos < windowStart || newPos > windowStart + windowLength) {
                        // Centers the cursor, then clamps the start to between 0 and prjEnd -
                        // windowLength (floored at 0): newPos 5000, window 2000 and end 100000
                        // give 4000, while newPos 500 gives -500, raised to 0.
                        long j = newPos - (windowLength / 2);
                        long maxStart = BraviNixActivity.currentProject().getPrjEnd() - windowLength;
                        if (maxStart < 0) {
                            maxStart = 0;
                        }
                        BraviNixActivity.currentProject().setCurUnitPos(Math.max(0L, Math.min(maxStart, j)));
                    }
                    MTTrackControl mTTrackControl = braviNixActivity2.trackControl;
                    // Scrolling is synced after setCurUnitPos so the view follows the page start
                    // just set; toolbar, time label and cursor are then refreshed and the level
                    // meter zeroed.
                    mTTrackControl.syncScrollToPage();
                    mTTrackControl.invalidateViews();
                    braviNixActivity2.updateToolbar();
                    braviNixActivity2.updateTimeLabel();
                    braviNixActivity2.refreshCursor();
                    braviNixActivity2.updateLevelMeter((short) 0, (short) 0);
                    return;
                }
                return;
            // Stop, play and record call straight through to the activity with no busy check.
            case 2:
                ((BraviNixActivity) this.activity).stopPlayback();
                return;
            case 3:
                ((BraviNixActivity) this.activity).togglePlay();
                return;
            case 4:
                ((BraviNixActivity) this.activity).toggleRecord();
                return;
            case 5:
                // Export stops playback first and passes null, null, false to the activity's
                // project export.
                BraviNixActivity braviNixActivity3 = (BraviNixActivity) this.activity;
                if (!braviNixActivity3.isBusy()) {
                    braviNixActivity3.stopPlayback();
                    braviNixActivity3.exportProject(null, null, false);
                    return;
                }
                return;
            case 6:
                BraviNixActivity braviNixActivity4 = (BraviNixActivity) this.activity;
                if (!braviNixActivity4.isBusy() && BraviNixActivity.currentProject() != null) {
                    RMAudioIndexInfo info = BraviNixActivity.currentProject().getMTFirstActiveObj();
                    // Does nothing unless the project reports a first active object with both
                    // object and track index set; -1 marks a missing index.
                    if (!(info == null || info.nObjIdx == -1 || info.nTrkIdx == -1)) {
                        MTTrackControl mTTrackControl2 = braviNixActivity4.trackControl;
                        RM64UIScrollView rM64UIScrollView = mTTrackControl2.wavView;
                        // When the waveform view exists and has a positive samples-per-dip scale,
                        // its current offset is re-applied unchanged, tagged with a scroll source.
                        if (!(rM64UIScrollView == null || mTTrackControl2.samplesPerDip <= 0.0f)) {
                            ScrollReason currentScrollSource = rM64UIScrollView.getCurrentScrollSource();
                            // A missing or UNKNOWN source becomes USER_DECELERATION while the view
                            // is still decelerating, and PROGRAMMATIC otherwise.
                            if (currentScrollSource == null || currentScrollSource == ScrollReason.UNKNOWN) {
                                if (mTTrackControl2.wavView.isDecelerating()) {
                                    currentScrollSource = ScrollReason.USER_DECELERATION;
                                } else {
                                    currentScrollSource = ScrollReason.PROGRAMMATIC;
                                }
                            }
                            RM64UIScrollView rM64UIScrollView2 = mTTrackControl2.wavView;
                            rM64UIScrollView2.setContentOffset(rM64UIScrollView2.getContentOffsetXDip(), mTTrackControl2.wavView.getContentOffsetYDip(), currentScrollSource);
                        }
                        // Playback is restarted from a stopped state with the player cache
                        // restored, via startPlayback(false).
                        braviNixActivity4.stopPlayback();
                        RMStreamManager manager = BraviNixActivity.getPlayer();
                        if (manager != null) {
                            manager.restoreCache();
                        }
                        braviNixActivity4.startPlayback(false);
                        return;
                    }
                    return;
                }
                return;
            case 7:
                BraviNixActivity braviNixActivity5 = (BraviNixActivity) this.activity;
                if (!braviNixActivity5.isBusy()) {
                    RecordServiceBinder recordServiceBinder = braviNixActivity5.recordService;
                    // Service playback is suspended before the edit; the matching resume sits
                    // inside the project check, so it runs only when a project exists.
                    if (recordServiceBinder != null) {
                        recordServiceBinder.suspendPlayback();
                    }
                    if (BraviNixActivity.currentProject() != null) {
                        // Delete removes the active objects without copying them.
                        BraviNixActivity.currentProject().removeActiveObjects();
                        RecordServiceBinder recordServiceBinder2 = braviNixActivity5.recordService;
                        if (recordServiceBinder2 != null) {
                            recordServiceBinder2.resumeIfSuspended();
                        }
                        braviNixActivity5.refreshProject();
                        return;
                    }
                    return;
                }
                return;
            case 8:
                BraviNixActivity braviNixActivity6 = (BraviNixActivity) this.activity;
                if (!braviNixActivity6.isBusy()) {
                    RecordServiceBinder recordServiceBinder3 = braviNixActivity6.recordService;
                    if (recordServiceBinder3 != null) {
                        recordServiceBinder3.suspendPlayback();
                    }
                    if (BraviNixActivity.currentProject() != null) {
                        // Cut copies the selection before removing the active objects, so the
                        // copied range holds what was deleted.
                        BraviNixActivity.currentProject().copySelRange();
                        BraviNixActivity.currentProject().removeActiveObjects();
                        RecordServiceBinder recordServiceBinder4 = braviNixActivity6.recordService;
                        if (recordServiceBinder4 != null) {
                            recordServiceBinder4.resumeIfSuspended();
                        }
                        braviNixActivity6.refreshProject();
                        return;
                    }
                    return;
                }
                return;
            case 9:
                BraviNixActivity braviNixActivity7 = (BraviNixActivity) this.activity;
                // Copy alters no audio, so it skips suspend and resume and confirms with a toast
                // after refreshing.
                if (!braviNixActivity7.isBusy() && BraviNixActivity.currentProject() != null) {
                    BraviNixActivity.currentProject().copySelRange();
                    braviNixActivity7.refreshProject();
                    ToastUtil.show(braviNixActivity7, braviNixActivity7.getString(R.string.succed_copy_clipbroad));
                    return;
                }
                return;
            case 10:
                BraviNixActivity braviNixActivity8 = (BraviNixActivity) this.activity;
                if (!braviNixActivity8.isBusy()) {
                    RecordServiceBinder recordServiceBinder5 = braviNixActivity8.recordService;
                    if (recordServiceBinder5 != null) {
                        recordServiceBinder5.suspendPlayback();
                    }
                    if (BraviNixActivity.currentProject() != null) {
                        int result = BraviNixActivity.currentProject().pasteObjects();
                        RecordServiceBinder recordServiceBinder6 = braviNixActivity8.recordService;
                        if (recordServiceBinder6 != null) {
                            recordServiceBinder6.resumeIfSuspended();
                        }
                        // Zero means the paste succeeded; any other code is turned into a message
                        // resource by RMPrj.getEditFailedMessageRes.
                        if (result == 0) {
                            braviNixActivity8.refreshProject();
                            return;
                        }
                        ToastUtil.show(braviNixActivity8, braviNixActivity8.getString(RMPrj.getEditFailedMessageRes(result)));
                        return;
                    }
                    return;
                }
                return;
            case 11:
                BraviNixActivity braviNixActivity9 = (BraviNixActivity) this.activity;
                // Split also needs the project to report the active objects as editable; a false
                // result from splitAtHeadCursor leaves the screen unrefreshed and shows nothing.
                if (!braviNixActivity9.isBusy() && BraviNixActivity.currentProject() != null && BraviNixActivity.currentProject().canEditActive()) {
                    RecordServiceBinder recordServiceBinder7 = braviNixActivity9.recordService;
                    if (recordServiceBinder7 != null) {
                        recordServiceBinder7.suspendPlayback();
                    }
                    boolean split = BraviNixActivity.currentProject().splitAtHeadCursor();
                    RecordServiceBinder recordServiceBinder8 = braviNixActivity9.recordService;
                    if (recordServiceBinder8 != null) {
                        recordServiceBinder8.resumeIfSuspended();
                    }
                    if (split) {
                        braviNixActivity9.refreshProject();
                        return;
                    }
                    return;
                }
                return;
            case 12:
                BraviNixActivity braviNixActivity10 = (BraviNixActivity) this.activity;
                if (!braviNixActivity10.isBusy()) {
                    RecordServiceBinder recordServiceBinder9 = braviNixActivity10.recordService;
                    if (recordServiceBinder9 != null) {
                        recordServiceBinder9.suspendPlayback();
                    }
                    if (BraviNixActivity.currentProject() != null) {
                        int result = BraviNixActivity.currentProject().mergeActive();
                        RecordServiceBinder recordServiceBinder10 = braviNixActivity10.recordService;
                        if (recordServiceBinder10 != null) {
                            recordServiceBinder10.resumeIfSuspended();
                        }
                        // Zero means success; codes 1 to 7 name a specific limit or problem, and
                        // any other code shows the generic merge failure.
                        if (result == 0) {
                            braviNixActivity10.refreshProject();
                            return;
                        }
                        int i;
                        switch (result) {
                            case 1:
                                i = R.string.edit_failed_no_selection;
                                break;
                            case 2:
                                i = R.string.edit_failed_clip_limit;
                                break;
                            case 3:
                                i = R.string.edit_failed_cutpoint_limit;
                                break;
                            case 4:
                                i = R.string.edit_failed_marker_limit;
                                break;
                            case 5:
                                i = R.string.edit_failed_volume_point_limit;
                                break;
                            case 6:
                                i = R.string.edit_failed_pan_point_limit;
                                break;
                            case 7:
                                i = R.string.edit_failed_invalid_data;
                                break;
                            default:
                                i = R.string.merge_audio_failed;
                                break;
                        }
                        ToastUtil.show(braviNixActivity10, braviNixActivity10.getString(i));
                        return;
                    }
                    return;
                }
                return;
            case 13:
                BraviNixActivity braviNixActivity11 = (BraviNixActivity) this.activity;
                if (!braviNixActivity11.isBusy()) {
                    RecordServiceBinder recordServiceBinder11 = braviNixActivity11.recordService;
                    if (recordServiceBinder11 != null) {
                        recordServiceBinder11.suspendPlayback();
                    }
                    RMPrj prj = BraviNixActivity.currentProject();
                    if (prj != null) {
                        // The returned count drives the follow-up: zero or less only zeroes the
                        // level meter, while a positive count refreshes the project, resyncs
                        // scrolling and reports the count.
                        int count = prj.undoWithSceneType();
                        RecordServiceBinder recordServiceBinder12 = braviNixActivity11.recordService;
                        if (recordServiceBinder12 != null) {
                            recordServiceBinder12.resumeIfSuspended();
                        }
                        braviNixActivity11.updateLevelMeter((short) 0, (short) 0);
                        if (count > 0) {
                            braviNixActivity11.trackControl.getPageRange();
                            braviNixActivity11.refreshProject();
                            braviNixActivity11.trackControl.syncScrollToPage();
                            // The false flag marks this as undo; the redo branch passes true.
                            ClipInsertHelper.showResult(count, braviNixActivity11, false);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 14:
                BraviNixActivity braviNixActivity12 = (BraviNixActivity) this.activity;
                if (!braviNixActivity12.isBusy()) {
                    RecordServiceBinder recordServiceBinder13 = braviNixActivity12.recordService;
                    if (recordServiceBinder13 != null) {
                        recordServiceBinder13.suspendPlayback();
                    }
                    RMPrj prj = BraviNixActivity.currentProject();
                    if (prj != null) {
                        int count = prj.redoWithSceneType();
                        // Unlike undo, redo refreshes the screen before resuming service playback
                        // and always updates the time label.
                        if (count > 0) {
                            braviNixActivity12.trackControl.getPageRange();
                            braviNixActivity12.refreshProject();
                            braviNixActivity12.trackControl.syncScrollToPage();
                            ClipInsertHelper.showResult(count, braviNixActivity12, true);
                        }
                        RecordServiceBinder recordServiceBinder14 = braviNixActivity12.recordService;
                        if (recordServiceBinder14 != null) {
                            recordServiceBinder14.resumeIfSuspended();
                        }
                        braviNixActivity12.updateLevelMeter((short) 0, (short) 0);
                        braviNixActivity12.updateTimeLabel();
                        return;
                    }
                    return;
                }
                return;
            case 15:
                BraviNixActivity braviNixActivity13 = (BraviNixActivity) this.activity;
                // The more menu anchors on the bottom toolbar's more button, and its item clicks
                // go to ProjectMenuListener with id 0; no busy check applies.
                PopupMenu popupMenu = new PopupMenu(braviNixActivity13, braviNixActivity13.bottomToolbar.moreButton);
                popupMenu.getMenuInflater().inflate(R.menu.mt_tool_bar_menu_more, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new ProjectMenuListener(braviNixActivity13, 0));
                popupMenu.show();
                return;
            case 16:
                BraviNixActivity braviNixActivity14 = (BraviNixActivity) this.activity;
                // While recording (state 3) a marker may be added even though the editor is busy
                boolean canAddMarker = braviNixActivity14.getPlayState() == 3 || !braviNixActivity14.isBusy();
                if (canAddMarker) {
                    // Uses the same setting as the show-marker switch in the settings popup; when
                    // it is off, an alert explains why no marker was added.
                    if (!SettingsStore.sInstance.getEnableShowMarker()) {
                        DialogUtils.showAlert(braviNixActivity14, braviNixActivity14.getString(R.string.mt_not_enable_marker_notice), "");
                        return;
                    }
                    // Without a project the click ends silently.
                    if (BraviNixActivity.currentProject() == null) {
                        return;
                    }
                    long cursorPos2 = BraviNixActivity.currentProject().getHeadCursorPos();
                    // While recording, the marker goes in as a recording marker at the head
                    // cursor; otherwise it is attached to the active track at the cursor, and the
                    // project refreshes only when the add succeeds.
                    if (braviNixActivity14.getPlayState() == 3) {
                        if (BraviNixActivity.currentProject().addRecordingMarker(cursorPos2)) {
                            braviNixActivity14.refreshProject();
                            return;
                        }
                        return;
                    } else if (BraviNixActivity.currentProject().addObjMarkerWithTrack(braviNixActivity14.trackControl.getActiveTrack(), cursorPos2)) {
                        braviNixActivity14.refreshProject();
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 17:
                BraviNixActivity braviNixActivity15 = (BraviNixActivity) this.activity;
                if (!braviNixActivity15.isBusy()) {
                    // XOR with true inverts the current multi-select flag; the toolbar and toast
                    // then reflect the new value.
                    Boolean valueOf = Boolean.valueOf(true ^ braviNixActivity15.trackControl.getbMutiSel());
                    braviNixActivity15.trackControl.setbMutiSel(valueOf);
                    braviNixActivity15.updateToolbar();
                    ToastUtil.show(braviNixActivity15, braviNixActivity15.getString(valueOf.booleanValue() ? R.string.string_enable_mutisel : R.string.string_dis_enable_mutisel));
                    return;
                }
                return;
            case 18:
                BraviNixActivity braviNixActivity16 = (BraviNixActivity) this.activity;
                // The settings view is built once, and its five switches are seeded from
                // SettingsStore, three of them read straight from preferences with a default of
                // true. Each switch gets a ToggleSettingListener numbered 0 to 4.
                if (braviNixActivity16.settingPopup == null) {
                    braviNixActivity16.settingPopup = new BubblePopup(braviNixActivity16);
                    EditOperateSettingView editOperateSettingView = new EditOperateSettingView(braviNixActivity16);
                    editOperateSettingView.fadeAdjustItem.switchView.setChecked(((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("EnableMTFadeAdjust", true));
                    editOperateSettingView.fadeAdjustItem.switchView.setOnCheckedChangeListener(new ToggleSettingListener(braviNixActivity16, 0));
                    editOperateSettingView.vpLineAdjustItem.switchView.setChecked(SettingsStore.sInstance.getEnableMTVPLineAdjust());
                    editOperateSettingView.vpLineAdjustItem.switchView.setOnCheckedChangeListener(new ToggleSettingListener(braviNixActivity16, 1));
                    editOperateSettingView.trimAdjustItem.switchView.setChecked(((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("EnableMTTrimAdjust", true));
                    editOperateSettingView.trimAdjustItem.switchView.setOnCheckedChangeListener(new ToggleSettingListener(braviNixActivity16, 2));
                    editOperateSettingView.showMarkerItem.switchView.setChecked(SettingsStore.sInstance.getEnableShowMarker());
                    editOperateSettingView.showMarkerItem.switchView.setOnCheckedChangeListener(new ToggleSettingListener(braviNixActivity16, 3));
                    editOperateSettingView.snapEdgeItem.switchView.setChecked(((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("EnableSnapAudioEdge", true));
                    editOperateSettingView.snapEdgeItem.switchView.setOnCheckedChangeListener(new ToggleSettingListener(braviNixActivity16, 4));
                    // The track-height seek bar uses id 4 of RecordSeekBarListener, a numbering
                    // separate from the switch listeners.
                    editOperateSettingView.trackHeightSeekBar.setOnSeekBarChangeListener(new RecordSeekBarListener(braviNixActivity16, 4));
                    braviNixActivity16.settingView = editOperateSettingView;
                    BubblePopup settingPopup = braviNixActivity16.settingPopup;
                    settingPopup.bubble = new BubbleRelativeLayout(settingPopup.context);
                    settingPopup.bubble.setBackgroundColor(0);
                    settingPopup.bubble.addView(editOperateSettingView);
                    settingPopup.setContentView(settingPopup.bubble);
                }
                float trackHeightProgress = braviNixActivity16.trackControl.getTrackHeightProgress();
                // Each show syncs the seek bar to the current track height, scaled to 0-100 and
                // truncated: 0.375 becomes 37.
                braviNixActivity16.settingView.trackHeightSeekBar.setProgress((int) (((float) 100) * trackHeightProgress));
                Rect rect3 = new Rect();
                // Global visible rects give screen coordinates for the toolbar and the settings
                // button, whose center x is passed to show.
                braviNixActivity16.editToolbar.getGlobalVisibleRect(rect3);
                Rect rect4 = new Rect();
                braviNixActivity16.editToolbar.settingButton.getGlobalVisibleRect(rect4);
                int centerX2 = rect4.centerX();
                int width2 = rect3.width() + DensityUtil.dpToPx(0.0f, braviNixActivity16);
                int top = braviNixActivity16.editToolbar.getTop();
                int i2 = (DensityUtil.dpToPx(50.0f, braviNixActivity16) * 5) + DensityUtil.dpToPx(91.0f, braviNixActivity16);
                // Height is the smaller of the toolbar's top and five times 50 dp plus 91 dp: at
                // two pixels per dp the cap is 500 + 182 = 682, so a toolbar whose top is at 900
                // yields 682.
                int i3 = top <= i2 ? top : i2;
                braviNixActivity16.settingPopup.setWidth(width2);
                braviNixActivity16.settingPopup.setHeight(i3);
                // 48 is the value of Gravity.TOP.
                braviNixActivity16.settingPopup.show(braviNixActivity16.editToolbar, 48, centerX2);
                braviNixActivity16.onPopupShown();
                return;
            default:
                BraviNixActivity braviNixActivity17 = (BraviNixActivity) this.activity;
                // Toggles the effects view: the track control, fx button and header filter state
                // all take the inverted flag.
                boolean isSelected = braviNixActivity17.headerBar.fxButton.isSelected();
                boolean fxSelected = !isSelected;
                braviNixActivity17.trackControl.setFxView(fxSelected);
                braviNixActivity17.headerBar.fxButton.setSelected(fxSelected);
                // When effects become selected the bottom toolbar is hidden with 8 (View.GONE);
                // otherwise it is shown with 0 (View.VISIBLE).
                braviNixActivity17.bottomToolbar.setVisibility(!isSelected ? 8 : 0);
                braviNixActivity17.headerBar.setFilterSelected(fxSelected);
                return;
        }
    }
}
