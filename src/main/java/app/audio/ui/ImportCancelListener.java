/*
 * Handles the cancel button of an import progress dialog. Mode 0 cancels an audio-track extraction
 * and any other mode cancels a resample. In both cases the activity gets the stored request id,
 * task and dialog.
 */
package app.audio.ui;

import android.content.DialogInterface;

import com.midatia.core.AudioExtractTask;
import com.midatia.core.ResampleTask;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ImportCancelListener implements DialogInterface.OnClickListener {

    public final ImportAudioActivity activity;
    public final AtomicBoolean canceled;
    public final long requestId;
    public final Object payload;
    public final ProgressDialog2 dialog;
    public final int mode;

    public ImportCancelListener(ImportAudioActivity activity, AtomicBoolean canceled,
                                long requestId, Object payload, ProgressDialog2 dialog, int mode) {
        this.mode = mode;
        this.canceled = canceled;
        this.requestId = requestId;
        this.payload = payload;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                // The shared flag is set before the activity call. Progress updates and the
                // delayed finish runnables that check it then stop acting on this request, even if
                // they run during or after the cancel.
                this.canceled.set(true);
                AudioExtractTask extractTask = (AudioExtractTask) this.payload;
                this.activity.cancelExtraction(this.requestId, extractTask, this.dialog, true);
            }
            break;
            default: {
                this.canceled.set(true);
                // Here payload must be a ResampleTask, otherwise the cast throws
                // ClassCastException.
                ResampleTask resampleTask = (ResampleTask) this.payload;
                this.activity.cancelResample(this.requestId, resampleTask, this.dialog, true, true);
            }
            break;
        }
    }
}
