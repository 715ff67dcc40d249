/*
 * When notified that work has finished, starts a thread named RMEditorTaskExit that runs a
 * RecordStartTask for the service with the given flag and the value 2. If the thread cannot be
 * started, it stops the engine and clears the exiting flag itself, so the exit is not left
 * pending.
 */
package recorder.service;

import android.util.Log;

import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.core.RMRecordInfo.RecordStartTask;

public final class ExitSaveLauncher implements ExitCallback {
    public final RMRecOutputService service;

    public ExitSaveLauncher(RMRecOutputService rMRecOutputService) {
        this.service = rMRecOutputService;
    }

    @Override
    public final void onFinished(boolean z) {
        int serviceState = RMRecOutputService.serviceState;
        Thread thread = new Thread(new RecordStartTask(this.service, z, 2), "RMEditorTaskExit");
        try {
            thread.start();
        } catch (RuntimeException e) {
            // The save thread could not be started: stop the engine directly.
            Log.e("RMRecService", "无法启动任务退出保存线程", e);
            RecordServiceBinder engine = this.service.engine;
            int flags = RecordServiceBinder.NO_FLAGS;
            engine.stopService();
            this.service.exiting.set(false);
        }
    }
}
