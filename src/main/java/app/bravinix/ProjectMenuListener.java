/*
 * Handles popup menu picks for two editors, chosen by mode. Mode 0 treats the activity as a
 * BraviNixActivity, where four items edit the project's first active object: left or right mute,
 * and left or right simulate. Each edit needs a selection, a project, and valid track and object
 * indices, and runs only when setEditMode(2) returns true. The project view is refreshed even when
 * that call returns false. Any other mode treats the activity as a ClipSingleEditActivity and
 * passes each processing item to a new ClipProcessDelegate built with the activity and its
 * viewport handler.
 */
package app.bravinix;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.audio.processing.ClipProcessDelegate;
import app.melmeno.BraviNixCallback;
import com.midatia.core.RMAudioIndexInfo;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;
import com.midatia.newstudio_android_cn.R;

/**
 * 工程菜单; 包含对应到各种音频处理, 效果处理相关处理
 */
public final class ProjectMenuListener implements PopupMenu.OnMenuItemClickListener
{
    public final BaseProjectOptAcivity activity;
    public final int mode;

    public ProjectMenuListener(final BaseProjectOptAcivity activity, final int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem)
    {
        // Only mode 0 can return false, for an item it does not know, so the click is reported as
        // not handled; the other mode always returns true.
        boolean flag = true;
        switch (this.mode)
        {
            case 0:
            {
                // The cast fails if mode is 0 but the activity is not a BraviNixActivity.
                final BraviNixActivity braviNixActivity = (BraviNixActivity)activity;
                if (menuItem.getItemId() == R.id.menu_lmute)
                {
                    if (braviNixActivity.hasSelection() && BraviNixActivity.currentProject() != null)
                    {
                        final RMAudioIndexInfo rmAudioIndexInfo = BraviNixActivity.currentProject().getMTFirstActiveObj();
                        // A -1 in either index means there is no active object; then nothing is
                        // edited and no refresh happens.
                        if (rmAudioIndexInfo.nObjIdx != -1 && rmAudioIndexInfo.nTrkIdx != -1)
                        {
                            // The edit is applied only when setEditMode(2) returns true, and
                            // clearEditMode(2) follows straight after it.
                            if (braviNixActivity.trackControl.setEditMode(2))
                            {
                                // The boolean is true for the left mute item and false for the
                                // right one.
                                BraviNixActivity.currentProject().editLRMute(rmAudioIndexInfo.nTrkIdx, rmAudioIndexInfo.nObjIdx, true);
                                braviNixActivity.trackControl.clearEditMode(2);
                            }
                            braviNixActivity.refreshProject();
                        }
                    }
                }
                else if (menuItem.getItemId() == R.id.menu_rmute)
                {
                    if (braviNixActivity.hasSelection() && BraviNixActivity.currentProject() != null)
                    {
                        final RMAudioIndexInfo rmAudioIndexInfo2 = BraviNixActivity.currentProject().getMTFirstActiveObj();
                        if (rmAudioIndexInfo2.nObjIdx != -1 && rmAudioIndexInfo2.nTrkIdx != -1)
                        {
                            if (braviNixActivity.trackControl.setEditMode(2))
                            {
                                BraviNixActivity.currentProject().editLRMute(rmAudioIndexInfo2.nTrkIdx, rmAudioIndexInfo2.nObjIdx, false);
                                braviNixActivity.trackControl.clearEditMode(2);
                            }
                            braviNixActivity.refreshProject();
                        }
                    }
                }
                else if (menuItem.getItemId() == R.id.menu_llsimulator)
                {
                    if (braviNixActivity.hasSelection() && BraviNixActivity.currentProject() != null)
                    {
                        final RMAudioIndexInfo rmAudioIndexInfo3 = BraviNixActivity.currentProject().getMTFirstActiveObj();
                        if (rmAudioIndexInfo3.nObjIdx != -1 && rmAudioIndexInfo3.nTrkIdx != -1)
                        {
                            if (braviNixActivity.trackControl.setEditMode(2))
                            {
                                // The same pattern as mute: true for the left simulate item, false
                                // for the right one.
                                BraviNixActivity.currentProject().editLRSimulate(rmAudioIndexInfo3.nTrkIdx, rmAudioIndexInfo3.nObjIdx, true);
                                braviNixActivity.trackControl.clearEditMode(2);
                            }
                            braviNixActivity.refreshProject();
                        }
                    }
                }
                else if (menuItem.getItemId() == R.id.menu_rrsimulator)
                {
                    if (braviNixActivity.hasSelection() && BraviNixActivity.currentProject() != null)
                    {
                        final RMAudioIndexInfo rmAudioIndexInfo4 = BraviNixActivity.currentProject().getMTFirstActiveObj();
                        if (rmAudioIndexInfo4.nObjIdx != -1 && rmAudioIndexInfo4.nTrkIdx != -1)
                        {
                            if (braviNixActivity.trackControl.setEditMode(2))
                            {
                                BraviNixActivity.currentProject().editLRSimulate(rmAudioIndexInfo4.nTrkIdx, rmAudioIndexInfo4.nObjIdx, false);
                                braviNixActivity.trackControl.clearEditMode(2);
                            }
                            braviNixActivity.refreshProject();
                        }
                    }
                }
                else
                {
                    // An unknown item leaves the click unhandled.
                    flag = false;
                }
                return flag;
            }
            default:
            {
                final ClipSingleEditActivity clipSingleEditActivity = (ClipSingleEditActivity)activity;
                final BraviNixCallback viewportHandler = clipSingleEditActivity.viewportHandler;
                // Runs before the selection check, so it happens for every item in this mode, even
                // when no audio is selected.
                clipSingleEditActivity.refreshIfIdle();
                if (!clipSingleEditActivity.hasSelection())
                {
                    // With no selection, a toast is shown and true is returned, so no processing
                    // item runs.
                    clipSingleEditActivity.showToast(clipSingleEditActivity.getString(R.string.track_have_no_audio));
                    return true;
                }
                if (menuItem.getItemId() == R.id.menu_nr)
                {
                    new ClipProcessDelegate(clipSingleEditActivity, viewportHandler).showNoiseReductionDialog();
                    return true;
                }
                if (menuItem.getItemId() == R.id.menu_profile_nr)
                {
                    // Profile noise reduction first captures the project's viewport and sets
                    // workflowActive. The noise reduction activity opens even when there is no
                    // project.
                    final RMPrj project = clipSingleEditActivity.getProject();
                    if (project != null)
                    {
                        clipSingleEditActivity.captureViewport(project);
                        clipSingleEditActivity.workflowActive = true;
                    }
                    new ClipProcessDelegate(clipSingleEditActivity, viewportHandler).openNoiseReductionActivity();
                    return true;
                }
                if (menuItem.getItemId() == R.id.menu_centercut)
                {
                    new ClipProcessDelegate(clipSingleEditActivity, viewportHandler).showCenterCutDialog();
                    return true;
                }
                if (menuItem.getItemId() == R.id.menu_lrsep)
                {
                    new ClipProcessDelegate(clipSingleEditActivity, viewportHandler).showLeftRightSeparateDialog();
                    return true;
                }
                if (menuItem.getItemId() == R.id.menu_spleeter)
                {
                    new ClipProcessDelegate(clipSingleEditActivity, viewportHandler).startSeparation();
                    return true;
                }
                if (menuItem.getItemId() == R.id.menu_removemute)
                {
                    new ClipProcessDelegate(clipSingleEditActivity, viewportHandler).showRemoveMuteDialog();
                    return true;
                }
                if (menuItem.getItemId() == R.id.menu_reverse)
                {
                    new ClipProcessDelegate(clipSingleEditActivity, viewportHandler).reverseAudio();
                    return true;
                }
                if (menuItem.getItemId() == R.id.menu_reverse_phase)
                {
                    new ClipProcessDelegate(clipSingleEditActivity, viewportHandler).reversePhase();
                    return true;
                }
                if (menuItem.getItemId() == R.id.menu_loundnorm)
                {
                    new ClipProcessDelegate(clipSingleEditActivity, viewportHandler).showLoudnessNormalizeDialog();
                    return true;
                }
                // Unmatched items fall through to the final return and are still reported as
                // handled.
                break;
            }
        }
        return true;
    }
}
