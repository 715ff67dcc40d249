/*
 * Binder that carries a playback service's MediaPlayer, timer, state and position, along with a
 * Handler on the service's main looper. release tears all of these down together.
 */
package recorder.service;

import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;

import app.compat.ContentHolder;
import app.handlers.MessageCallback;
import com.midatia.core.RMService.RMAudioFilePlayService;

import java.util.Timer;

public final class AudioPlaybackHolder extends Binder {
    public final Handler handler;
    public ContentHolder listener;
    public MediaPlayer player;
    public Timer timer;
    /**
     * state starts at 1 and position at 0, the same values that release restores.
     */
    public int state = 1;
    public int position = 0;

    public AudioPlaybackHolder(RMAudioFilePlayService service) {
        this.handler = new Handler(service.getMainLooper(), new MessageCallback(4, this));
    }

    /** Resets the playback state, stops the timer, drops pending messages and releases the player. */
    public final void release() {
        MediaPlayer mediaPlayer = this.player;
        // The field is cleared and pending handler messages are removed before the old player is
        // released, so queued work finds no player rather than a released one.
        this.player = null;
        this.state = 1;
        this.position = 0;
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
        this.handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.release();
        }
    }
}
