/*
 * Per-run state shared between the UI and the separation work. It holds the application context,
 * project and stream manager captured at construction, plus the cancel flag and the exporter and
 * engine attached at the time.
 */
package app.audio.processing;

import android.app.Activity;
import android.content.Context;

import com.midatia.core.RMPrj;
import com.midatia.core.TrackStream.RMStreamManager;

import app.melmeno.ResampleExporter;
import app.project.ActiveProject;
import separation.Spleeter;

/**
 * 一次分离任务的会话状态：导出器、Spleeter 引擎与取消标志。
 */
public final class SeparationSession {
    public final Context appContext;

    public final RMPrj project;
    public final RMStreamManager streams;
    public volatile boolean cancelled = false;
    public ResampleExporter exporter = null;
    public Spleeter separator = null;

    public SeparationSession(Activity activity) {
        this.appContext = activity.getApplicationContext();
        this.project = ActiveProject.getProject();
        this.streams = this.project != null ? this.project.getStreamManager() : null;
    }

    /** 标记取消，通知底层工作停止。 */
    public final void cancel() {
        // The flag is set first, then each attached worker is reached through a local copy, so a
        // field cleared meanwhile is not dereferenced.
        this.cancelled = true;
        ResampleExporter exporter = this.exporter;
        if (exporter != null) {
            exporter.cancel();
        }
        Spleeter separator = this.separator;
        if (separator != null) {
            separator.cancelled = true;
        }
    }
}
