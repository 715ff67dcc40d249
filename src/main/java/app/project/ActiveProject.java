/*
 * Reads the current project through the application singleton, derives selection lengths in frames
 * and milliseconds from it, and prepares a project stream for offline reads. Each lookup tolerates
 * a missing app, project or selection by returning null, 0 or false.
 */
package app.project;

import android.content.Context;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import audioroute.AudioRouteHelper;

/**
 * Static access to the project open in the editor (positions and lengths are frames at 44.1 kHz),
 * plus small helpers the editor screens share.
 */
public final class ActiveProject {
    private ActiveProject() { }

    /** The project the editor has open, or null. */
    public static RMPrj getProject() {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        if (app == null || app.projectManager == null) return null;
        return app.projectManager.getCurrentProject();
    }

    /**
     * The frame count the processing jobs (noise reduction, loudness, silence removal) read from
     * the selection's start: the selection's length; 0 without a project.
     */
    public static long getPosition() {
        return getSelectionDuration();
    }

    /** Length of the selection in frames; 0 without a project or selection. */
    public static long getSelectionDuration() {
        RMPrj prj = getProject();
        if (prj == null) return 0L;
        RMRange range = prj.getSelRange();
        if (range == null) return 0L;
        // Clamped at zero so a selection whose end lies before its begin yields 0 rather than a
        // negative length.
        return Math.max(0L, range.selEnd - range.selBegin);
    }

    /** Length of the selection in milliseconds. */
    public static long getCurrentTime() {
        // Frames divided by 44.1 frames per millisecond, e.g. 88200 frames gives 2000 ms; the cast
        // truncates toward zero.
        return (long) (getSelectionDuration() / 44.1f);
    }

    /** Length of the whole project in frames. */
    public static long totalLength() {
        RMPrj prj = getProject();
        return prj == null ? 0L : prj.getPrjLen();
    }

    /**
     * Starts the stream for offline reading from pos (frames): no speaker output, no looping, all
     * tracks mixed. False when there is no stream or it fails to start.
     */
    public static boolean startStream(RMStreamManager manager, long pos) {
        if (manager == null) return false;
        try {
            // Order matters: the mode settings and the seek are applied before start, so the first
            // frames read already come from pos.
            manager.setOutputEnabled(false);
            manager.setLooping(false);
            manager.selectTrack(-1);
            manager.seek(pos, 0L);
            return manager.start();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Formats a date for list rows: style 1 is date and time to the minute, else the date only. */
    public static String formatDate(Date date, int style) {
        if (date == null) return "";
        String pattern = style == 1 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        // A new formatter per call, since SimpleDateFormat is not safe to share across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Monitoring plays the microphone back live, so it is allowed only when a headset (wired, USB
     * or Bluetooth) is connected; otherwise the speaker would feed back into the microphone.
     */
    public static boolean canMonitor(Context context) {
        return context != null && AudioRouteHelper.checkHeadset(context);
    }
}
