package app.audio.task;

import android.app.Activity;

/**
 * 进度对话框的更新接口。
 */
public interface DialogUpdater {

    /**
     * 更新进度对话框的状态。
     *
     * @param activity 当前 Activity。
     */
    void updateDialog(Activity activity);
}
