/*
 * Final step of the exit save. It logs warnings when the recording auto-save did not complete or
 * when the edit ended without a complete project save. It then always stops the engine and clears
 * the service's exiting flag.
 */
package recorder.service;

import android.util.Log;

import com.midatia.core.RMRecordInfo.RecordStartTask;
import com.midatia.core.RMService.RMRecOutputService;

public final class ExitSaveTask implements Runnable {
    public final boolean recordSaved;
    public final boolean editFinished;
    public final boolean projectComplete;
    public final RecordStartTask info;

    public ExitSaveTask(RecordStartTask recordStartTask, boolean recordSaved, boolean editFinished, boolean projectComplete) {
        this.recordSaved = recordSaved;
        this.editFinished = editFinished;
        this.projectComplete = projectComplete;
        this.info = recordStartTask;
    }

    @Override
    public final void run() {
        RMRecOutputService rMRecOutputService = (RMRecOutputService) this.info.owner;
        if (!this.recordSaved) {
            Log.w("RMRecService", "录音结束自动保存未完成，正式工程保存或恢复缓存继续兜底");
        }
        // One warning covers both an unfinished edit and an incomplete project; neither case stops
        // the shutdown that follows.
        if (!this.editFinished || !this.projectComplete) {
            Log.w("RMRecService", "编辑任务已结束但工程未完整保存，保留恢复文件等待下次启动");
        }
        RecordServiceBinder engine = rMRecOutputService.engine;
        int flags = RecordServiceBinder.NO_FLAGS;
        engine.stopService();
        rMRecOutputService.exiting.set(false);
    }
}
