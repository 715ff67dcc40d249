/*
 * Ends an edit-page exit on the page that started it. Type 0 casts the held activity to
 * ClipSingleEditActivity and clears its transitioning flag. Any other type casts it to
 * STEditActivity and clears busy. In both cases the stored Runnable runs only while that page can
 * still update its UI.
 */
package app.melmeno;

import android.util.Log;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_code.st.STEditActivity;

import recorder.service.ExitCallback;

/** 编辑页退出时的统一回调，按页面类型区分处理。 */
public final class EditExitCallback implements ExitCallback {
    public final int type; // 0=ClipSingleEdit，其余=STEdit
    public final Runnable callback;
    public final BaseActivity activity;

    public EditExitCallback(BaseActivity ac, Runnable callback, int type) {
        this.type = type;
        this.callback = callback;
        this.activity = ac;
    }

    @Override
    public void onFinished(boolean isOk) {
        // isOk matters only in the default branch, where it just logs a warning. A type that does
        // not match the activity's real class throws ClassCastException at the cast.
        switch (type){
            case 0:
                ClipSingleEditActivity c = (ClipSingleEditActivity) activity;
                c.transitioning = false;
                if (c.canUpdateUi()) {
                    callback.run();
                }
                break;
            default:
                if (!isOk) {
                    Log.w("STEditActivity", "单轨退出时录音自动保存未完成，恢复缓存继续兜底");
                }
                STEditActivity c1 = (STEditActivity) activity;
                c1.busy = false;
                if (c1.isAlive()) {
                    callback.run();
                }
                break;
        }
    }
}
