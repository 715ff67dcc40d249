/*
 * Dispatches on kind to one of several unrelated jobs, each casting target to its own type. The
 * jobs are: closing a pay page, the recording loop, ending a record pipeline stop or the service,
 * opening the DAOs, leaving the launch screen, showing or hiding progress, and relaying out the
 * audio grid. A kind without a case throws IllegalArgumentException, so kind and target must match
 * when the runner is built. The recording loop reads AudioRecorder's stop and pause flags, writes
 * its state and sample count, and on exit clears its thread and marks it stopped.
 */
package app.task;

import android.app.Activity;
import android.media.AudioRecord;
import android.util.Log;

import app.audio.AudioRecorder;
import app.audio.task.ExportDelegate;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.LaunchSreenActvity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActivityNavigator;
import com.midatia.newstudio_code.audios.NewAudioListFragment;

import recorder.service.RecordPipeline;
import recorder.service.RecordServiceBinder;

/**
 * Runs one of several small jobs chosen by kind; target is cast to the type that kind expects.
 */
public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                // The H5 pay page reported its result: the pay window closes.
                Activity payActivity = ((com.alipay.sdk.widget.d_2) target).a;
                // A finishing pay Activity is left alone, and a null one leaves nothing to close.
                if (payActivity != null && !payActivity.isFinishing()) {
                    payActivity.finish();
                }
                return;
            }
            case 2:
                recordLoop((AudioRecorder) target);
                return;
            case 12:
                // The record version could not be saved: the pipeline still ends its stop.
                ((RecordPipeline) target).onStateChanged(false);
                return;
            case 13:
                ((RecordServiceBinder) target).stopService();
                return;
            case 15: {
                // Optional start work off the main thread: open the database and both DAOs.
                EZAudioCutMTAPP app = (EZAudioCutMTAPP) target;
                app.getAudioListDAO();
                app.getClipsListDAO();
                return;
            }
            case 16: {
                LaunchSreenActvity activity = (LaunchSreenActvity) target;
                // Same guard as the delayed route: navigate once, and never from a dying screen.
                if (!activity.pending && !activity.isFinishing() && !activity.isDestroyed()) {
                    // Set before navigating, so a second run or the delayed route sees it and does
                    // nothing.
                    activity.pending = true;
                    ActivityNavigator.gotoMainOrAgreement(activity);
                }
                return;
            }
            case 22:
                ((ExportDelegate) target).showProgressDialog();
                return;
            case 23:
                ((ProgressDialog2) target).dismiss();
                return;
            case 26: {
                // Relayout of the audio grid after its span count changed.
                NewAudioListFragment fragment = (NewAudioListFragment) target;
                // The view may be destroyed or not yet set up when this runs; then the relayout is
                // skipped.
                if (fragment.viewDestroyed || fragment.recyclerView == null || fragment.layoutManager == null) {
                    return;
                }
                for (int i = 0; i < fragment.recyclerView.getChildCount(); i++) {
                    // forceLayout marks each child so the next layout pass measures it again at
                    // the new span width.
                    fragment.recyclerView.getChildAt(i).forceLayout();
                }
                // An empty adapter is not notified.
                if (fragment.listAdapter != null && fragment.listAdapter.getItemCount() > 0) {
                    fragment.listAdapter.notifyDataSetChanged();
                }
                // RecyclerView rejects invalidating decorations while it computes layout, so that
                // step is skipped then.
                if (!fragment.recyclerView.isComputingLayout()) {
                    fragment.recyclerView.invalidateItemDecorations();
                }
                fragment.recyclerView.requestLayout();
                fragment.recyclerView.invalidate();
                return;
            }
            default:
                // Unknown kinds fail with an exception instead of silently doing nothing.
                throw new IllegalArgumentException("unknown task kind " + kind);
        }
    }

    /**
     * The recording thread: reads PCM from the AudioRecord until a stop is requested, applies the
     * channel mode and the software volume, and hands every block to the encoder, the waveform
     * file and the monitor pipeline. The resources are closed when the loop ends.
     */
    private static void recordLoop(AudioRecorder rec) {
        AudioRecord audioRecord;
        synchronized (rec.audioRecordLock) {
            // The AudioRecord is taken under its lock once; the loop uses this local copy, so a
            // later change to the field does not affect the running loop.
            audioRecord = rec.audioRecord;
        }
        // At least 4096 bytes and a multiple of 4: a minBufferSize of 7042 gives 7040, and 3000
        // gives 4096.
        byte[] data = new byte[Math.max(4096, rec.minBufferSize) & ~3];
        try {
            // With no AudioRecord the loop is skipped, but the finally block still closes
            // resources and marks the recorder stopped.
            if (audioRecord != null) {
                audioRecord.startRecording();
                // state is 3 while the loop reads and is reset to 1 in the finally block.
                rec.state = 3;
                while (!rec.stopRequested) {
                    int read = audioRecord.read(data, 0, data.length);
                    // A negative read is an error code from AudioRecord and ends the loop; the
                    // finally block then cleans up.
                    if (read < 0) {
                        Log.e("RMRecorder", "AudioRecord.read failed: " + read);
                        break;
                    }
                    // While paused, data is still read and thrown away, so the recorder keeps
                    // draining and nothing is written or counted.
                    if (read == 0 || rec.paused) {
                        continue;
                    }
                    // Drops a trailing partial 4-byte group, so 4098 bytes read are processed as
                    // 4096.
                    read &= ~3;
                    // Channel mode and volume change the buffer in place before any consumer sees
                    // it, so encoder, waveform and pipeline all get the same bytes.
                    AudioRecorder.applyChannelMode(rec, data, read);
                    AudioRecorder.applyVolume(rec, data, read);
                    rec.encoder.write(0, data, read);
                    if (rec.waveform != null) {
                        // recordLock guards the waveform while PCM is appended; unlocking in
                        // finally keeps the lock from staying held if appendPCM throws.
                        rec.recordLock.lock();
                        try {
                            rec.waveform.appendPCM(data, 0, read, 2);
                        } finally {
                            rec.recordLock.unlock();
                        }
                    }
                    // Read once into a local, so a concurrent change of rec.source between the
                    // null check and the write cannot cause a NullPointerException.
                    RecordPipeline source = rec.source;
                    if (source != null) {
                        source.writeRecordAudio(data, read);
                    }
                    // Counts in units of 4 bytes: a 4096-byte block adds 1024.
                    rec.sampleCount += read / 4;
                }
            }
        } catch (RuntimeException e) {
            Log.e("RMRecorder", "recording stopped by an error", e);
        } finally {
            // Runs on every exit, whether by stop, read error or exception, so resources are
            // closed and the recorder returns to state 1 with stopped set.
            rec.closeResources();
            rec.state = 1;
            rec.recordThread = null;
            rec.stopped = true;
        }
    }
}
