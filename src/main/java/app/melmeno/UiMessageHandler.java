/*
 * Handles UI messages for one of three targets, chosen by kind: 1 for a ClipProcessDelegate, 0 for
 * a ClipSingleEditActivity and any other value for an STEditActivity. For the delegate, message
 * 100 replaces a track object with a processed file. For the two activities, message 13 updates
 * the left and right VU meters and message 15 resets volume. Every path returns false except the
 * delegate case with no activity.
 */
package app.melmeno;

import android.os.Handler;
import android.os.Message;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.newstudio_code.st.STEditActivity;

import app.audio.processing.ClipProcessDelegate;
import app.project.ActiveProject;

public final class UiMessageHandler implements Handler.Callback {

    public final int kind;
    public final Object target;

    public UiMessageHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (kind) {
            case 1:
                ClipProcessDelegate delegate = (ClipProcessDelegate) target;
                if (delegate.getActivity() == null) {
                    // Returns true when the activity is gone, marking the message handled without
                    // touching the project.
                    return true;
                }
                // Message 100 carries fileName, operateName and sceneType in its Bundle. The
                // replacement is applied only while the delegate's project is still the active
                // one.
                if (msg.what == 100) {
                    String audioFilePath = msg.getData().getString("fileName");
                    String operateName = msg.getData().getString("operateName");
                    int sceneType = msg.getData().getInt("sceneType");
                    RMPrj prj = delegate.project;
                    if (delegate.getActivity() != null && prj != null && ActiveProject.getProject() == prj) {
                        boolean success =
                                prj.replaceTrackObjWithFile(sceneType, audioFilePath, operateName);
                        // The listener fires only when replaceTrackObjWithFile reports success.
                        if (success && delegate.listener != null) {
                            delegate.listener.onComplete();
                        }
                    }
                }
                return false;
            case 0:
                ClipSingleEditActivity activity = (ClipSingleEditActivity) target;
                int what = msg.what;
                if (what == 13) {
                    // Message 13 carries one short PCM value per channel, under lPcm and rPcm.
                    short leftPcm = msg.getData().getShort("lPcm");
                    short rightPcm = msg.getData().getShort("rPcm");
                    activity.transportView.leftVuMeter.setPcm(leftPcm);
                    activity.transportView.rightVuMeter.setPcm(rightPcm);
                    return false;
                } else if (what == 15) {
                    // Message 15 calls resetVolumeThenPlay; other message codes are ignored.
                    activity.resetVolumeThenPlay();
                    return false;
                }
                return false;
            default:
                STEditActivity editActivity = (STEditActivity) target;
                int which = msg.what;
                if (which == 13) {
                    short leftPcm = msg.getData().getShort("lPcm");
                    short rightPcm = msg.getData().getShort("rPcm");
                    editActivity.vuLeft.setPcm(leftPcm);
                    editActivity.vuRight.setPcm(rightPcm);
                    return false;
                } else if (which == 15) {
                    // For this target, message 15 calls resetVolumeAndPan instead.
                    editActivity.resetVolumeAndPan();
                    return false;
                }
                return false;
        }
    }
}
