/*
 * Receives the result of a user-name change request started by ModifyUserNameClickListener. Both
 * outcomes first close the activity's loading dialog and then post UI work. A success stores the
 * name through SaveUserNameRunnable, while a failure or an error status shows a message through
 * DispatchRunnable mode 5.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import com.midatia.RMAPI.RMServerAPI;
import com.midatia.core.DispatchRunnable;
import app.loading.LoadingDialog;

public final class ModifyUserNameCallback implements RMServerAPI.RMCallback {

    public final String name;
    public final ModifyUserNameActivity activity;
    
    public ModifyUserNameCallback(ModifyUserNameActivity activity, String m_name)
    {
        this.name = m_name;
        this.activity = activity;
    }
    
    @Override
    public final void requestFailed(Exception exception) {
        LoadingDialog loadingDialog = activity.loadingDialog;
        // The dialog may be absent or already closed, so it is only dismissed while it is showing.
        if(loadingDialog != null && loadingDialog.isShowing())
        {
            this.activity.loadingDialog.dismiss();
        }

        String msg = exception.toString();
        activity.runOnUiThread(new DispatchRunnable(this.activity,5,msg));
    }

    @Override
    public final void requestSucceed(RMServerAPI.RMResponse response) {
        LoadingDialog loadingDialog = activity.loadingDialog;
        if(loadingDialog != null && loadingDialog.isShowing())
        {
            this.activity.loadingDialog.dismiss();
        }
        // A null response ends here: the dialog is closed and no message is shown.
        if (response != null) {
            if (response.status == 0) {
                activity.runOnUiThread(new SaveUserNameRunnable(this,name));
            } else {
                String err = response.error != null ? response.error.err_msg : null;
                if (err == null) {
                    err = "未知错误";
                }
                activity.runOnUiThread(new DispatchRunnable(activity,5,err));
            }
        }
    }
}
