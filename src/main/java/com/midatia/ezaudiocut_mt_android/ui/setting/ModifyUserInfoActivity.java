/*
 * Shows the session's user name next to a tappable row whose clicks go to SettingClickListener.
 * The name is read in onStart rather than onCreate, so a name changed while another screen was on
 * top shows up when this one returns.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

public class ModifyUserInfoActivity extends BaseActivity
{
    public TextView userNameText;

    @Override public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_user_info);
        titleTextView.setText("修改用户信息");

        View userNameGroup = findViewById(R.id.userNameGroupID);
        userNameGroup.setOnClickListener(new SettingClickListener(this, 0));
        userNameText = findViewById(R.id.userNameID);
    }

    @Override public final void onStart()
    {
        super.onStart();

        if (userNameText != null) {
            String userName = EZAudioCutMTAPP.instance.adManager.userName;
            userNameText.setText(userName);
        }
    }
}
