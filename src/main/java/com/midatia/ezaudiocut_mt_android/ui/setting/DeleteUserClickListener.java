/*
 * Drives the three steps of account deletion, with actionType choosing the step. 0 leaves the
 * intro page, asking for confirmation first when the advanced version is active. 1 requests an SMS
 * code for the stored phone number. Any other value submits the entered code to delete the user.
 * Steps 1 and 2 each show a LoadingDialog and pass it, with the activity, to the server callback
 * that handles the reply.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.app.AlertDialog;
import android.view.View;

import com.midatia.RMAPI.RMServerAPI;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.DismissClickListener;
import com.midatia.newstudio_android_cn.R;

import app.share.DialogUtils;
import app.loading.LoadingDialog;
import app.projectopen.AdvanceVersionChecker;

public final class DeleteUserClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so each button gets its own listener. 0 leaves the intro page, 1
     * sends the code, and every other value submits.
     */
    public final int actionType;
    public final DeleteUserActivity activity;

    public DeleteUserClickListener(DeleteUserActivity activity, int i) {
        this.actionType = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder;
        switch (actionType) {
            case 0:
                EZAudioCutMTAPP.instance.ioHelper.getClass();
                // With an active advanced version the page switch is left to the dialog's positive
                // button (DeleteConfirmListener), and this method returns without switching.
                if (AdvanceVersionChecker.isAdvanceVersion()) {
                    String deleteText = activity.getString(R.string.delete);
                    String cancelText = activity.getString(R.string.cancel);
                    builder = new AlertDialog.Builder(activity)
                            .setTitle("当前高级版尚未到期")
                            .setMessage("当前高级版尚未到期，删除后会立即失效，请确认风险，继续删除？")
                            .setPositiveButton(deleteText, new DeleteConfirmListener(activity))
                            .setNegativeButton(cancelText, new DismissClickListener(1));
                    builder.create().show();
                    return;
                }
                // Same three assignments as DeleteConfirmListener.onClick, so the two paths must
                // be kept in step.
                activity.currentPage = 1;
                activity.page1Layout.setVisibility(View.GONE);
                activity.verifyPage.setVisibility(View.VISIBLE);
                break;
            case 1:
                LoadingDialog dialog = LoadingDialog.create(activity);
                dialog.applyStyle();
                dialog.setLabel("验证码发送中...");
                dialog.applyOptions();
                dialog.show();
                // The phone number comes from adManager. SendCodeCallback receives the open
                // loading dialog along with the activity.
                RMServerAPI.SendMMSCode(EZAudioCutMTAPP.instance.adManager.phone, new SendCodeCallback(activity, dialog));
                break;
            default:
                String code = activity.verifyPage.codeField.getText().toString().trim();
                // Only a minimum length is checked, after trim(): "12345" is rejected, while
                // "123456" and longer strings pass.
                if (code.length() < 6) {
                    DialogUtils.showAlert(activity, "请输入6位验证码", "");
                    return;
                }
                LoadingDialog loadingDialog = LoadingDialog.create(activity);
                loadingDialog.applyStyle();
                loadingDialog.setLabel("正在提交注销...");
                loadingDialog.applyOptions();
                loadingDialog.show();
                // The trimmed code is sent as typed. UserInfoCallback2 gets the loading dialog to
                // handle the server reply.
                RMServerAPI.deleteUserWithMMSCode(EZAudioCutMTAPP.instance.adManager.phone, code, new UserInfoCallback2(activity, loadingDialog));
                break;
        }
    }
}
