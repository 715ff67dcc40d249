/*
 * Maps each editor toolbar button to an action code fixed at construction, and onClick dispatches
 * on that code: 0 cut, 1 copy, 2 paste, 3 more menu, 4 split or mark, 5 and 6 cursor nudges, 7
 * transport, 8 refresh, 9 track filter dialog, 10 and 11 selection bounds, and any other code
 * undo. The editing handlers do nothing while the activity reports busy or has no project. Those
 * that change audio pause playback first and resume it after redrawing. All state lives in the
 * activity and its project; this class keeps only the activity reference and the code.
 */
package app.melmeno;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMRuomu.RMRuomu;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.newstudio_android_cn.R;

import app.ads.AdManager;
import app.bravinix.ProjectMenuListener;
import app.dialogs.ConfirmListener;
import app.filter.TrackFilterHolder;
import app.projectopen.AdvanceVersionChecker;
import app.ui.MultiActionHandler;
import app.util.ToastUtil;
import app.vip.VipState;

public final class BraviNixClickListener implements View.OnClickListener {
    public final ClipSingleEditActivity activity;
    public final int action;

    /**
     * Cut is copy then remove. The selected range goes to the clipboard first, then the active
     * objects are removed, and refreshAll redraws before playback resumes.
     */
    private final void handleCut() {
        ClipSingleEditActivity activity = this.activity;
        if (!activity.isBusy()) {
            RMPrj project = activity.getProject();
            if (project != null) {
                activity.pausePlayback();
                project.copySelRange();
                project.removeActiveObjects();
                activity.refreshAll();
                activity.resumePlayback();
            }
        }
    }

    private final void handleCopy() {
        ClipSingleEditActivity activity = this.activity;
        if (!activity.isBusy()) {
            RMPrj project = activity.getProject();
            if (project != null) {
                project.copySelRange();
                activity.updateToolbarState();
                ToastUtil.show(activity, activity.getString(R.string.copy_to_pastebroad_succeed));
            }
        }
    }

    private final void handlePaste() {
        ClipSingleEditActivity activity = this.activity;
        if (!activity.isBusy()) {
            RMPrj project = activity.getProject();
            if (project != null) {
                activity.pausePlayback();
                // pasteObjects returns 0 on success. Any other value is an error code that is
                // mapped to a message resource and shown as a toast, and the track views are not
                // refreshed. Playback resumes on both paths.
                int result = project.pasteObjects();
                if (result == 0) {
                    activity.refreshTrackViews();
                } else {
                    String error = activity.getString(RMPrj.getEditFailedMessageRes(result));
                    ToastUtil.show(activity, error);
                }
                activity.resumePlayback();
            }
        }
    }

    private final void showMorePopupMenu() {
        ClipSingleEditActivity activity = this.activity;
        // The popup is anchored on the toolbar's menu button, and its item clicks go to a
        // ProjectMenuListener with code 1.
        PopupMenu popupMenu = new PopupMenu(activity, activity.toolbar.menuButton);
        Menu menu = popupMenu.getMenu();
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.st_tool_bar_menu_more, menu);
        popupMenu.setOnMenuItemClickListener(new ProjectMenuListener(activity, 1));
        popupMenu.show();
    }

    private final void splitSelectionAtCursor() {
        ClipSingleEditActivity activity = this.activity;
        if (activity.getProject() == null) return;
        long cursorPosition = activity.getProject().getHeadCursorPos();
        // In record state 3 a recording marker is added at the head cursor; otherwise the
        // selection is split at the head cursor. Either way the views refresh only when the call
        // reports a change.
        if (activity.getRecordState() == 3) {
            boolean modified = activity.getProject().addRecordingMarker(cursorPosition);
            if (modified) {
                activity.refreshTrackViews();
            }
        } else {
            boolean modified = activity.getProject().splitAtHeadCursor();
            if (modified) {
                activity.refreshTrackViews();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                handleCut();
                return;
            case 1:
                handleCopy();
                return;
            case 2:
                handlePaste();
                return;
            case 3:
                showMorePopupMenu();
                return;
            case 4:
                splitSelectionAtCursor();
                return;
            case 5:
                // Moves the cursor back by 220500 units; case 6 moves it forward by the same
                // amount.
                this.activity.moveCursorBy(-220500L);
                return;
            case 6:
                this.activity.moveCursorBy(220500L);
                return;
            case 7:
                ClipSingleEditActivity activity = this.activity;
                // The click is ignored while the track control is in an operation.
                if (activity.trackControl.getInOperate()) {
                    return;
                }
                // Record state 1 starts playback and state 2 calls requestRecord(false, false,
                // null). Any other state only updates the transport and toolbar.
                if (activity.getRecordState() == 1) {
                    if (activity.playbackEngine != null) {
                        activity.playbackEngine.startPlayback();
                    }
                } else if (activity.getRecordState() == 2) {
                    if (activity.playbackEngine != null) {
                        activity.playbackEngine.requestRecord(false, false, null);
                    }
                }
                activity.updateTransportState();
                activity.updateToolbarState();
                return;
            case 8:
                this.activity.refreshIfIdle();
                return;
            case 9:
                ClipSingleEditActivity activity2 = this.activity;
                // The filter dialog is built once and cached on the activity as trackHelper. Later
                // clicks reuse it after setting its filter view inactive.
                if (activity2.trackHelper == null) {
                    LayoutInflater inflater = (LayoutInflater) activity2.getSystemService("layout_inflater");
                    TrackFilterHolder trackFilterHolder = new TrackFilterHolder(activity2,
                            R.style.FilterGainDialog);
                    View view2 = inflater.inflate(R.layout.dialog_st_track_filter, null);
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(-1, -1);
                    trackFilterHolder.addContentView(view2, layoutParams);
                    trackFilterHolder.setCanceledOnTouchOutside(true);
                    activity2.trackHelper = trackFilterHolder;
                } else {
                    activity2.trackHelper.filterView.setActive(false);
                }
                TrackFilterHolder trackFilterHolder = activity2.trackHelper;
                VipState vipState = AdManager.getVipState();
                // The filter counts as unlocked on the advance version; otherwise it takes the VIP
                // state's unlock flag.
                boolean unlocked = true;
                if (!AdvanceVersionChecker.isAdvanceVersion()) {
                    unlocked = vipState.isUnlocked();
                }
                // The unlock controls are only shown while the filter is locked
                int visibility;
                if (!unlocked) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                trackFilterHolder.unlockButton.setVisibility(visibility);
                trackFilterHolder.unlockLabel.setVisibility(visibility);
                trackFilterHolder.unlockBadge.setVisibility(visibility);
                if (unlocked) {
                    RMRuomu.FxS();
                }
                // Listeners are attached again on every opening, so each show uses a new
                // ConfirmListener and a new MultiActionHandler bound to the cached dialog.
                trackFilterHolder.unlockButton.setOnClickListener(new ConfirmListener(activity2, activity2,
                        trackFilterHolder, 4));
                trackFilterHolder.filterView.setDelegate(new MultiActionHandler(activity2, trackFilterHolder, 23, false));
                activity2.trackHelper.show();
                return;
            case 10:
                handleSetSelectionBegin();
                return;
            case 11:
                handleSetSelectionEnd();
                return;
            default:
                handleUndo();
                return;
        }
    }

    /**
     * Moves the selection begin to the head cursor. If that passes the end, the end follows, so
     * begin never exceeds end. Example: a selection of 100 to 200 with the cursor at 250 becomes
     * 250 to 250.
     */
    private final void handleSetSelectionBegin() {
        ClipSingleEditActivity activity = this.activity;
        if (!activity.isBusy()) {
            RMPrj project = activity.getProject();
            if (project != null) {
                RMRange selection = project.getSelRange();
                long cursorPosition = project.getHeadCursorPos();
                selection.selBegin = cursorPosition;
                if (cursorPosition > selection.selEnd) {
                    selection.selEnd = cursorPosition;
                }
                // The new bounds are applied through setSelRange before the track views redraw.
                project.setSelRange(selection.selBegin, selection.selEnd);
                activity.refreshTrackViews();
            }
        }
    }

    /**
     * Mirrors the begin handler: the end takes the cursor, and the begin is pulled down if the
     * cursor lies before it. Example: 100 to 200 with the cursor at 50 becomes 50 to 50.
     */
    private final void handleSetSelectionEnd() {
        ClipSingleEditActivity activity = this.activity;
        if (!activity.isBusy()) {
            RMPrj project = activity.getProject();
            if (project != null) {
                RMRange selection = project.getSelRange();
                long cursorPosition = project.getHeadCursorPos();
                selection.selEnd = cursorPosition;
                if (cursorPosition < selection.selBegin) {
                    selection.selBegin = cursorPosition;
                }
                project.setSelRange(selection.selBegin, selection.selEnd);
                activity.refreshTrackViews();
            }
        }
    }

    /**
     * Reached for any action code outside 0 to 11. It undoes through the project with playback
     * paused and then redraws all views.
     */
    private final void handleUndo() {
        ClipSingleEditActivity activity = this.activity;
        if (!activity.isBusy()) {
            RMPrj project = activity.getProject();
            if (project != null) {
                activity.pausePlayback();
                project.undoWithSceneType();
                activity.refreshAll();
                activity.resumePlayback();
            }
        }
    }

    public BraviNixClickListener(ClipSingleEditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
