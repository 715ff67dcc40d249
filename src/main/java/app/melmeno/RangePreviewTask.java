/*
 * Streams project audio from begin into a speaker AudioTrack on a background thread and posts
 * cursor moves to the range selection screen as chunks play. The screen's previewPlaying flag and
 * previewGeneration counter decide whether the run goes on: a newer generation or a stop ends the
 * loop, and every UI post checks the generation again because it may run after a newer preview
 * started. On exit the track and stream are released, and the screen's preview state is reset only
 * if this run is still the current one.
 */
package app.melmeno;

import android.media.AudioTrack;
import android.util.Log;

import com.midatia.core.RMPrj;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;

import app.project.ActiveProject;

/**
 * Plays the project from {@code begin} for {@code durationMs} milliseconds ({@code samplesPerMs}
 * frames each) on the range selection screen and moves its cursor along. Only the run whose
 * generation is still current updates the screen.
 */
public final class RangePreviewTask implements Runnable {
    public final NoiseRangeSelectionActivity activity;
    public final long begin;
    public final long durationMs;
    public final float samplesPerMs;
    public final int generation;

    public RangePreviewTask(NoiseRangeSelectionActivity activity, long begin, long durationMs,
                            float samplesPerMs, int generation) {
        this.activity = activity;
        this.begin = begin;
        this.durationMs = durationMs;
        this.samplesPerMs = samplesPerMs;
        this.generation = generation;
    }

    /**
     * Checked before every read, so a stop, a newer preview or an interrupt ends playback within
     * one chunk.
     */
    private boolean current() {
        return activity.previewPlaying && activity.previewGeneration == generation
                && !Thread.currentThread().isInterrupted();
    }

    @Override
    public void run() {
        RMPrj prj = ActiveProject.getProject();
        RMStreamManager manager = prj == null ? null : prj.getStreamManager();
        AudioTrack track = null;
        try {
            if (manager != null && ActiveProject.startStream(manager, begin)) {
                track = SamplePreviewWorker.openTrack();
                track.play();
                // Frames to play: e.g. 2000 ms at 44.1 frames per ms is 88200 frames.
                long total = (long) (durationMs * samplesPerMs);
                long played = 0;
                byte[] buffer = new byte[8192];
                int idle = 0;
                while (played < total && current()) {
                    int frames = manager.readFrames(0, buffer, (int) Math.min(buffer.length / 4, total - played));
                    if (frames < 0) {
                        break;
                    }
                    if (frames == 0) {
                        if (++idle > 200) break;
                        Thread.sleep(10L);
                        continue;
                    }
                    idle = 0;
                    // In streaming mode write blocks until the bytes are queued, which paces the
                    // loop, and so the cursor posts, to playback speed.
                    track.write(buffer, 0, frames * 4);
                    played += frames;
                    // The cursor is an absolute project position: begin plus the frames written so
                    // far.
                    final long cursor = begin + played;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.previewGeneration == generation && activity.previewPlaying) {
                                activity.waveView.seekTo(cursor);
                            }
                        }
                    });
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            Log.e("RangeSelectionPreview", "Range preview failed", e);
        } finally {
            SamplePreviewWorker.closeTrack(track);
            if (manager != null) {
                manager.release();
            }
            // Posted even when the stream failed to start, so the screen always leaves the playing
            // state for this generation.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.previewGeneration == generation) {
                        activity.previewFinished = true;
                        activity.previewPlaying = false;
                        activity.previewThread = null;
                        activity.setPreviewUi(false);
                    }
                }
            });
        }
    }
}
