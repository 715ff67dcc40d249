/*
 * Runs the 60-second cooldown on a send-code button used by three screens. While the timer runs,
 * each one-second tick disables the button, dims it and shows the seconds left; on finish, the
 * button is clickable again at full opacity with a retry label. The mode value picks which
 * activity's button is changed. The stored activity must be of the class that the mode names, or
 * the cast throws ClassCastException. Creating the timer shows nothing: the caller must call
 * start().
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.CountDownTimer;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

public final class ResendCodeTimer extends CountDownTimer  {
    public final BaseActivity activity;
    // 0: DeleteUserActivity, 1: LoginActivity, otherwise ResetPasswordActivity
    public final int mode;

    public ResendCodeTimer(BaseActivity activity, int mode) {
        // The timer runs for 60,000 ms in total and ticks every 1,000 ms.
        super(60000L,1000L);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        switch(this.mode) {
            case 0: {
                DeleteUserActivity deleteActivity = (DeleteUserActivity) this.activity;
                deleteActivity.sendCodeButton.setClickable(true);
                deleteActivity.sendCodeButton.setText("重新获取");
                deleteActivity.sendCodeButton.setAlpha(1f);
                break;
            }
            case 1: {
                LoginActivity loginActivity=(LoginActivity) this.activity;
                loginActivity.sendCodeButton.setClickable(true);
                loginActivity.sendCodeButton.setText("重新获取");
                loginActivity.sendCodeButton.setAlpha(1f);
                break;
            }
            default: {
                // ResetPasswordActivity keeps its button inside sendCodeView, not as a direct
                // field.
                ResetPasswordActivity resetActivity = (ResetPasswordActivity) this.activity;
                resetActivity.sendCodeView.sendCodeButton.setClickable(true);
                resetActivity.sendCodeView.sendCodeButton.setText("重新获取");
                resetActivity.sendCodeView.sendCodeButton.setAlpha(1f);
            }
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch(this.mode) {
            case 0: {
                DeleteUserActivity deleteActivity = (DeleteUserActivity) this.activity;
                deleteActivity.sendCodeButton.setClickable(false);
                // Whole seconds come from integer division: with 59,400 ms left, the button shows
                // 59.
                deleteActivity.sendCodeButton.setText((millisUntilFinished / 1000L) + "秒");
                // The 0.3 alpha marks the disabled state; onFinish sets it back to 1.
                deleteActivity.sendCodeButton.setAlpha(0.3f);
                break;
            }
            case 1: {
                LoginActivity loginActivity=(LoginActivity) this.activity;
                loginActivity.sendCodeButton.setClickable(false);
                loginActivity.sendCodeButton.setText((millisUntilFinished / 1000L) + "秒");
                loginActivity.sendCodeButton.setAlpha(0.3f);
                break;
            }
            // Any mode other than 0 or 1, including a negative one, is treated as
            // ResetPasswordActivity.
            default: {
                ResetPasswordActivity resetActivity = (ResetPasswordActivity) this.activity;
                resetActivity.sendCodeView.sendCodeButton.setClickable(false);
                resetActivity.sendCodeView.sendCodeButton.setText((millisUntilFinished / 1000L) + "秒");
                resetActivity.sendCodeView.sendCodeButton.setAlpha(0.3f);
            }
        }
    }
}
