/*
 * Saves the left and right files produced by separation into the audio list and, when requested,
 * into the project's file list, on the calling background thread. It posts a start step to the
 * activity, stops the controller's stream while this task's token is the active cancel action, and
 * saves both files unless cancelled. It then deletes files not added to the project and posts
 * SaveFinishRunnable to close the dialog and report failure.
 */
package app.audio.processing;

import app.tasks.TaskRunnable;

import android.content.Context;
import android.util.Log;

import com.midatia.core.RMPrj;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.newstudio_android_cn.R;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import app.melmeno.WaveCache;
import app.util.TimeFormatter;
import app.project.ActiveProject;

public final class SeparateSaveTask {
    /**
     * Shared with the CancelSignal instances and SaveFinishRunnable, and checked before each save
     * stage.
     */
    private final AtomicBoolean cancelled;
    public final ClipProcessDelegate controller;
    private final Context context;
    public float progress;
    private final ProgressDialog2 progressDialog;
    private final boolean saveProject;
    private final RMPrj project;
    /**
     * Compared by identity with controller.cancelAction; only while they match does this task
     * register its thread and stop or clear the controller's stream.
     */
    private final TaskRunnable token;
    private final WaveCache source;

    public SeparateSaveTask(ClipProcessDelegate controller, ProgressDialog2 progressDialog, Context context, TaskRunnable token, AtomicBoolean cancelled, WaveCache source, boolean saveProject, RMPrj project) {
        this.progressDialog = progressDialog;
        this.context = context;
        this.token = token;
        this.cancelled = cancelled;
        this.source = source;
        this.saveProject = saveProject;
        this.project = project;
        this.controller = controller;
        this.progress = 0.0f;
    }

    /**
     * reportFailure gates all saving: when false, nothing is saved or deleted, and only the stream
     * handling and the two posts run.
     */
    public void saveSeparated(String leftPath, String rightPath, boolean reportFailure) {
        ClipProcessDelegate controller = this.controller;
        ProgressDialog2 progressDialog2 = this.progressDialog;
        Context context2 = this.context;
        ClipProcessDelegate.postToActivity(controller, new TaskRunnable(progressDialog2, 22, context2));
        if (this.controller.cancelAction == this.token) {
            this.controller.processThread = Thread.currentThread();
        }
        String suffix = TimeFormatter.timestamp();
        String leftTitle = this.context.getString(R.string.seprating_lr_l_title) + suffix;
        String rightTitle = this.context.getString(R.string.seprating_lr_r_title) + suffix;
        // Files that did not make it into the project are deleted afterwards
        boolean leftSaved = false;
        boolean rightSaved = false;
        boolean bothSaved = false;
        try {
            if (this.controller.cancelAction == this.token) {
                RMStreamManager streamManager = this.controller.streamManager;
                if (streamManager != null) {
                    streamManager.stop();
                }
            }
            if (reportFailure && !this.cancelled.get() && !this.controller.cancelled) {
                long selFrames = this.source.endTime;
                // Frames are converted to milliseconds at 44100 per second as whole seconds plus
                // remainder; e.g. 110250 frames give 2000 + 500 = 2500 ms.
                long selTotalMs = ((selFrames % 44100L) * 1000L / 44100L) + ((selFrames / 44100L) * 1000L);
                boolean leftListed = ClipProcessDelegate.saveSeparatedAudio(this.context, leftPath, leftTitle, selTotalMs, new CancelSignal(this, this.cancelled, 0));
                boolean rightListed = ClipProcessDelegate.saveSeparatedAudio(this.context, rightPath, rightTitle, selTotalMs, new CancelSignal(this, this.cancelled, 1));
                bothSaved = leftListed && rightListed;
                if (this.saveProject) {
                    // Project entries are added only if nothing was cancelled and the active
                    // project is still the one captured at construction; otherwise bothSaved is
                    // forced false.
                    if (!this.cancelled.get() && !this.controller.cancelled && ActiveProject.getProject() == this.project) {
                        leftSaved = this.project.addAudioToPrjFileList(new File(leftPath).getName(), leftTitle);
                        rightSaved = this.project.addAudioToPrjFileList(new File(rightPath).getName(), rightTitle);
                        bothSaved = bothSaved && leftSaved && rightSaved;
                    } else {
                        bothSaved = false;
                    }
                }
            }
        } catch (RuntimeException ex) {
            // The exception is logged and swallowed, so the cleanup and the finish post still run.
            Log.e("ClipProcessDelegate", "Unable to save separated audio", ex);
        } finally {
            // When saveProject is false, leftSaved and rightSaved stay false, so both paths reach
            // deleteTempFiles whenever reportFailure is set.
            if (reportFailure) {
                if (!leftSaved) {
                    ClipProcessDelegate.deleteTempFiles(leftPath);
                }
                if (!rightSaved) {
                    ClipProcessDelegate.deleteTempFiles(rightPath);
                }
            }
            if (this.controller.cancelAction == this.token) {
                this.controller.clearStream();
            }
        }
        ClipProcessDelegate.postToActivity(this.controller, new SaveFinishRunnable(this, this.progressDialog, reportFailure, this.cancelled, bothSaved));
    }
}
