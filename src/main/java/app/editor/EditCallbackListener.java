package app.editor;

import com.midatia.newstudio_code.st.STEditActivity;

import app.permission.PermissionListener;

// 权限回调监听器，按模式 ID 执行对应动作
public final class EditCallbackListener extends PermissionListener {
    // 1. 定义模式 ID 的字段，用于区分不同的动作行为
    public final int mode;
    // 2. 保存主页面 STEditActivity 的引用
    public final STEditActivity activity;

    // 3. 构造函数，接收页面引用和模式标识符
    public EditCallbackListener(STEditActivity activity, int mode) {
        super(); // 4. 调用父类构造函数
        this.mode = mode; // 5. 保存传入的模式 ID
        this.activity = activity; // 6. 保存传入的页面引用
    }

    // 7. 权限获取后执行具体操作
    @Override
    public final void onGranted(int res) {
        // 8. 根据模式 ID 执行相应的逻辑
        switch (mode) {
            // Modes 0 and 1 both toggle playback. Mode 1 is the one passed by the play/pause
            // button.
            case 0: // 开始播放
                STEditActivity STEA = this.activity;
                STEA.togglePlay();
                return;

            case 1: // 开始播放
                STEditActivity STEA2 = this.activity;
                STEA2.togglePlay();
                return;

            // Any other mode (2, from the record button) starts recording.
            default: // 开始录音
                STEditActivity STEA3 = this.activity;
                STEA3.requestRecordAccess();
        }
    }
}
