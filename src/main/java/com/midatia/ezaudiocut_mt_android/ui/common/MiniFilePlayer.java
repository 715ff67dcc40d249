/*
 * Plays one file at a time through a MediaPlayer that exists only between play and stop. While
 * playing, a ticker re-posts itself every 200 ms to move the seek bar and update the time label.
 * Stopping, reaching the end of the file and detaching from the window all go through stop, which
 * cancels the ticker, releases the player and resets the button.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

import app.events.ClickDispatcher;
import app.util.TimeFormatter;

/**
 * A one-line player for previewing a file: play/pause button, title, seek bar (0..1000) and the
 * position. playState is 1 stopped, 2 playing, 3 paused.
 */
public class MiniFilePlayer extends LinearLayout {
    public MediaPlayer mediaPlayer;
    public int playState = 1;
    public String filePath;
    /**
     * While TRUE, the ticker skips its updates and updatePosition leaves the seek bar alone, so a
     * drag in progress is not overwritten.
     */
    public Boolean dragging = Boolean.FALSE;
    public final ImageButton playButton;
    public final TextView titleView;
    public final SeekBar seekBar;
    public final TextView timeView;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            MediaPlayer mp = mediaPlayer;
            // The ticker ends on its own once the player is gone or playState is no longer 2; it
            // is not posted again.
            if (mp != null && playState == 2) {
                if (!Boolean.TRUE.equals(dragging)) {
                    updatePosition(mp.getCurrentPosition());
                }
                postDelayed(this, 200);
            }
        }
    };

    public MiniFilePlayer(Context context) {
        this(context, null);
    }

    public MiniFilePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageButton(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(new ClickDispatcher(4, this));
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new RecordSeekBarListener(this, 0));
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2.0f));
        timeView = new TextView(context);
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets the file to play; playback stops and starts again from the beginning on play. */
    public void setSource(String path) {
        // Only stops playback and resets the display; nothing plays until play is called with a
        // path.
        stop();
        this.filePath = path;
        this.seekBar.setProgress(0);
        this.timeView.setText(TimeFormatter.formatDuration(0));
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    /** Plays path from the start. */
    public void play(String path) {
        // Stopping first means a previous player is always released before a new one is created.
        // With a null path, the player simply stays stopped.
        stop();
        if (path == null) return;
        this.filePath = path;
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mp.prepare();
        } catch (IOException | RuntimeException e) {
            // On failure, the new player is released and playState stays 1 from the stop above.
            mp.release();
            return;
        }
        // At the end of the file, stop releases the player, so playing again needs a new call to
        // play.
        mp.setOnCompletionListener(player -> stop());
        this.mediaPlayer = mp;
        mp.start();
        this.playState = 2;
        updatePlayButton();
        post(ticker);
    }

    public void stop() {
        // Cancelled first, and the field is cleared before stopping, so a pending tick finds no
        // player rather than a released one.
        removeCallbacks(ticker);
        MediaPlayer mp = this.mediaPlayer;
        this.mediaPlayer = null;
        if (mp != null) {
            try {
                // stop throws IllegalStateException if the player was never started or is in an
                // error state; release runs either way.
                mp.stop();
            } catch (IllegalStateException ignored) {
            }
            mp.release();
        }
        this.playState = 1;
        updatePlayButton();
    }

    public void updatePlayButton() {
        this.playButton.setImageResource(this.playState == 2 ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
        if (this.playState == 2) {
            // Removed before posting so that this call leaves only one copy of the ticker queued.
            removeCallbacks(ticker);
            post(ticker);
        }
    }

    /** Shows position (ms) on the seek bar and the time label. */
    public void updatePosition(long positionMs) {
        MediaPlayer mp = this.mediaPlayer;
        int duration = mp == null ? 0 : mp.getDuration();
        if (duration > 0 && !Boolean.TRUE.equals(dragging)) {
            // For example, 50,000 ms of 200,000 ms gives 250 of 1000. The long product avoids int
            // overflow on long files. With no player or a duration of 0, the bar keeps its
            // position.
            this.seekBar.setProgress((int) (positionMs * 1000L / duration));
        }
        this.timeView.setText(TimeFormatter.formatDuration(positionMs));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the player when the view leaves the window, so playback does not outlive the
        // screen.
        stop();
        super.onDetachedFromWindow();
    }
}
