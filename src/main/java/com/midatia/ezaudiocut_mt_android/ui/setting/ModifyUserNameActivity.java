/*
 * Lets the user edit their stored nickname. The screen fills a text field with the user name held
 * by the app's ad manager, and places a custom action bar with back and OK buttons above it. It
 * wires click, text-change and editor-action listeners, each of which is handed this activity.
 * updateButtonState compares the field with the stored name so that OK is usable only when the
 * text differs.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;
import com.optimus.edittextfield.EditTextField;

import androidx.appcompat.app.ActionBar;
import app.loading.LoadingDialog;

public class ModifyUserNameActivity extends BaseActivity {
    public static final int DEFAULT_MODE = 0;

    // 主布局区域
    public EditTextField userNameField;

    // 标题视图
    public Button okButton;

    public LoadingDialog loadingDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_name);

        // 初始化自定义标题栏
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.ok_actionbar);

            // 获取自定义标题栏视图
            View customView = actionBar.getCustomView();
            if (customView != null) {
                titleTextView = customView.findViewById(R.id.titleID);
                backBtn = customView.findViewById(R.id.backBtnID);
                backBtn.setOnClickListener(new ModifyUserNameClickListener(this, 0));

                okButton = customView.findViewById(R.id.okBtnID);
                okButton.setOnClickListener(new ModifyUserNameClickListener(this, 1));
            }
        }
        titleTextView.setText("修改用户昵称");

        userNameField = findViewById(R.id.userNameID);

        // 设置用户昵称
        String userName = EZAudioCutMTAPP.instance.adManager.userName;
        userNameField.setText(userName);

        // 设置添加监听器
        userNameField.addTextChangedListener(new PasswordTextWatcher(this, 2));
        userNameField.setOnEditorActionListener(new ModifyUserNameEditorListener(this));

        // 检测按钮状态
        updateButtonState();
    }

    /**
     * Enables OK only when the trimmed input differs from the stored name. For example, a stored
     * name of Tom and an input of " Tom " trim to equal, so OK stays disabled at 30% opacity. A
     * null stored name never equals the input, so OK is then enabled.
     */
    public void updateButtonState() {
        String userName = EZAudioCutMTAPP.instance.adManager.userName;
        String inputUserName = userNameField.getText().toString().trim();
        var isEqual = inputUserName.equals(userName);

        if(isEqual) {
            okButton.setEnabled(false);
            okButton.setAlpha(0.3f);
        } else {
            okButton.setEnabled(true);
            okButton.setAlpha(1.0f);
        }
    }
}
