/*
 * When run, sends one broadcast with the action "Notice_Rapid_Edit_Audio_Step1", carrying filePath
 * and markName as string extras. The receiver's host serves as the Context, and every kind takes
 * this same path.
 */
package tasks;

import android.content.Context;
import android.content.Intent;

import com.midatia.ezaudiocut_mt_android.ui.setting.ActionReceiver;

/**
 * Runs a step of a broadcast flow a little later. Kind 4: once MainActivity shows the clip list,
 * the audio chosen for rapid editing is handed on to it ("Notice_Rapid_Edit_Audio_Step1").
 */
public final class DelayedRunnable implements Runnable {
    public final ActionReceiver receiver;
    public final String filePath;
    public final String markName;
    public final int kind;

    public DelayedRunnable(ActionReceiver receiver, String filePath, String markName, int kind) {
        this.receiver = receiver;
        this.filePath = filePath;
        this.markName = markName;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The host must be a Context; any other object fails this cast with a ClassCastException.
        Context context = (Context) receiver.host;
        Intent intent = new Intent("Notice_Rapid_Edit_Audio_Step1");
        intent.putExtra("filePath", filePath);
        intent.putExtra("markName", markName);
        context.sendBroadcast(intent);
    }
}
