/*
 * Plays an in-memory PCM profile through a new AudioTrack on a background thread and posts
 * progress and a final reset to the workflow screen. host.previewToken identifies the current
 * preview: each post checks it, so a run replaced by a newer preview changes no screen state,
 * while previewCancelled or an interrupt stops the write loop between chunks. openTrack and
 * closeTrack are shared with RangePreviewTask, which plays project audio in the same format.
 */
package app.melmeno;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import com.midatia.core.RMRecordInfo.ProgressRunnable;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;

/**
 * Plays the noise profile (16-bit stereo PCM at 44.1 kHz) once so the user can hear it, posting the
 * progress to the workflow screen. A newer preview (another token) or a cancel stops it.
 */
public final class SamplePreviewWorker implements Runnable {
    public final NoiseReductionWorkflowActivity host;
    public final int token;
    public final byte[] profile;

    public SamplePreviewWorker(NoiseReductionWorkflowActivity host, int token, byte[] profile) {
        this.host = host;
        this.token = token;
        this.profile = profile;
    }

    private boolean stillWanted() {
        return !host.previewCancelled && host.previewToken == token && !Thread.currentThread().isInterrupted();
    }

    /** A streaming AudioTrack for 16-bit stereo PCM at 44.1 kHz (media, music). */
    static AudioTrack openTrack() {
        // The buffer is at least 16384 bytes even when the platform minimum is smaller.
        int minBuffer = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        return new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(44100)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                .setBufferSizeInBytes(Math.max(minBuffer, 16384))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
    }

    /** Stops (if playing) and releases track; null is ignored. */
    static void closeTrack(AudioTrack track) {
        if (track != null) {
            try {
                // stop throws IllegalStateException on a track that never initialized; ignoring it
                // lets release run in every case.
                track.stop();
            } catch (IllegalStateException ignored) {
            }
            track.release();
        }
    }

    @Override
    public void run() {
        AudioTrack track = null;
        try {
            track = openTrack();
            final AudioTrack playing = track;
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The track is handed to the screen only while this preview is current, so a
                    // replaced run cannot overwrite a newer run's track.
                    if (host.previewToken == token) {
                        host.previewTrack = playing;
                    }
                }
            });
            track.play();
            int offset = 0;
            while (offset < profile.length && stillWanted()) {
                int n = Math.min(8192, profile.length - offset);
                // Writes at most 8192 bytes at a time so progress is posted between chunks; a zero
                // or negative (error) count ends playback.
                int written = track.write(profile, offset, n);
                if (written <= 0) {
                    break;
                }
                offset += written;
                // Progress is the played fraction, e.g. 16384 of 65536 bytes gives 0.25.
                host.runOnUiThread(new ProgressRunnable(host, token, track, (float) offset / profile.length));
            }
        } catch (RuntimeException e) {
            Log.e("NoiseSamplePreview", "Unable to play the noise profile", e);
        } finally {
            closeTrack(track);
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reset only when no newer preview has taken the token, so a newer preview's
                    // button and progress bar are left alone.
                    if (host.previewToken == token) {
                        host.previewThread = null;
                        host.previewTrack = null;
                        host.isPreviewing = false;
                        host.previewButton.setSelected(false);
                        host.previewProgress.setProgress(0);
                    }
                }
            });
        }
    }
}
