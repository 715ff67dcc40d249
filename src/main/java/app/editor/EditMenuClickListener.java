/*
 * Handles taps on the clip-processing menu, and each instance is bound to one actionId chosen at
 * construction. Every branch first stops recording or playback and dismisses choiceView. It then
 * builds a new ClipProcessDelegate from the activity and the EditActivityCallbacks and calls one
 * operation on it, so the delegate always starts with the menu closed and the transport stopped.
 */
package app.editor;

import android.view.View;

import com.midatia.core.RMPrj;
import com.midatia.newstudio_code.st.STEditActivity;

import app.audio.processing.ClipProcessDelegate;

// 编辑菜单的点击监听器，按动作 ID 处理多个菜单项点击事件
public final class EditMenuClickListener implements View.OnClickListener {
    // 1. 定义动作 ID 的字段，用于区分不同的按钮行为
    public final int actionId;
    // 2. 保存回调对象的引用
    public final EditActivityCallbacks callback;
    // 3. 保存主页面 STEditActivity 的引用
    public final STEditActivity activity;

    // 4. 构造函数，接收 STEditActivity、回调对象以及动作标识符
    public EditMenuClickListener(STEditActivity activity, EditActivityCallbacks callback, int actionId) {
        this.actionId = actionId; // 保存传入的动作 ID
        // The callback is not used directly here. It is passed into each ClipProcessDelegate that
        // the branches create.
        this.callback = callback; // 保存传入的回调对象
        this.activity = activity; // 保存传入的页面引用
    }

    // 5. 实现点击事件处理方法
    @Override
    public final void onClick(View v) {
        // 6. 根据动作 ID 执行相应的逻辑
        switch (actionId) {
            case 0: // 处理效果菜单项
                STEditActivity STEA = this.activity;
                EditActivityCallbacks STTC = this.callback; // 获取回调对象
                // Stopping comes before the menu is dismissed and before the delegate opens the
                // loudness-normalize dialog. Every branch keeps this same order.
                if (true) STEA.stopRecordingAndRefresh(); // 停止播放
                STEA.choiceView.dismiss(); // 关闭菜单
                new ClipProcessDelegate(STEA, STTC).showLoudnessNormalizeDialog(); // 调用效果处理方法
                return;

            case 1: // 处理合成菜单项
                STEditActivity STEA2 = this.activity;
                EditActivityCallbacks STTC_1 = this.callback; // 获取回调对象
                if (true) STEA2.stopRecordingAndRefresh(); // 停止播放
                STEA2.choiceView.dismiss(); // 关闭菜单
                // reversePhase is called with no dialog step, as reverseAudio is for id 2. Ids 0,
                // 3, 4, 5 and the default call dialog-showing methods instead.
                new ClipProcessDelegate(STEA2, STTC_1).reversePhase(); // 调用合成处理方法
                return;

            case 2: // 处理剪切菜单项
                STEditActivity STEA3 = this.activity;
                EditActivityCallbacks STTC_2 = this.callback; // 获取回调对象
                if (true) STEA3.stopRecordingAndRefresh(); // 停止播放
                STEA3.choiceView.dismiss(); // 关闭菜单
                new ClipProcessDelegate(STEA3, STTC_2).reverseAudio(); // 调用剪切处理方法
                return;

            case 3: // 处理复制菜单项
                STEditActivity STEA4 = this.activity;
                EditActivityCallbacks STTC_3 = this.callback; // 获取回调对象
                if (true) STEA4.stopRecordingAndRefresh(); // 停止播放
                STEA4.choiceView.dismiss(); // 关闭菜单
                new ClipProcessDelegate(STEA4, STTC_3).showRemoveMuteDialog(); // 调用复制处理方法
                return;

            case 4: // 处理删除菜单项
                STEditActivity STEA5 = this.activity;
                EditActivityCallbacks STTC_4 = this.callback; // 获取回调对象
                if (true) STEA5.stopRecordingAndRefresh(); // 停止播放
                STEA5.choiceView.dismiss(); // 关闭菜单
                // Id 4 opens the left/right separate dialog, and id 5 opens the center-cut dialog.
                new ClipProcessDelegate(STEA5, STTC_4).showLeftRightSeparateDialog(); // 调用删除处理方法
                return;

            case 5: // 处理修剪菜单项
                STEditActivity STEA6 = this.activity;
                EditActivityCallbacks STTC_5 = this.callback; // 获取回调对象
                if (true) STEA6.stopRecordingAndRefresh(); // 停止播放
                STEA6.choiceView.dismiss(); // 关闭菜单
                new ClipProcessDelegate(STEA6, STTC_5).showCenterCutDialog(); // 调用切割修剪处理方法
                return;

            case 6: // 处理音量菜单项
                STEditActivity STEA7 = this.activity;
                EditActivityCallbacks STTC_6 = this.callback; // 获取回调对象
                if (true) STEA7.stopRecordingAndRefresh(); // 停止播放
                STEA7.choiceView.dismiss(); // 关闭菜单
                // Id 6 calls startSeparation on the delegate after the same stop-and-dismiss
                // steps.
                new ClipProcessDelegate(STEA7, STTC_6).startSeparation(); // 调用音量处理方法
                return;

            case 7: // 处理 MP3 菜单项
                STEditActivity STEA8 = this.activity;
                EditActivityCallbacks STTC_7 = this.callback; // 获取回调对象
                if (true) STEA8.stopRecordingAndRefresh(); // 停止播放
                STEA8.choiceView.dismiss(); // 关闭菜单
                // 当前项目有效时先备份
                RMPrj RMPrj_0 = STEA8.getProject();
                if (RMPrj_0 != null) {
                    STEA8.saveViewport(RMPrj_0);
                    STEA8.profileWorkflowActive = true;
                }
                new ClipProcessDelegate(STEA8, STTC_7).openNoiseReductionActivity(); // 调用 MP3 处理方法
                return;

            default: // 处理其余菜单项
                STEditActivity STEA9 = this.activity;
                EditActivityCallbacks STTC_8 = this.callback; // 获取回调对象
                if (true) STEA9.stopRecordingAndRefresh(); // 停止播放
                STEA9.choiceView.dismiss(); // 关闭菜单
                // Any id other than 0 to 7 opens the noise-reduction dialog.
                new ClipProcessDelegate(STEA9, STTC_8).showNoiseReductionDialog();
        }
    }
}
