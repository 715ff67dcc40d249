/*
 * The caller sets the fields and adds the content view, which looks up the views and wires the
 * buttons. show() binds the play service through a ServiceConnectionHandler of kind 1 that is
 * handed this dialog, and dismiss() stops the tick, releases the holder and unbinds. Playback
 * state lives in playbackHolder.state, which these methods treat as 1 failed to prepare, 2 playing
 * and 3 paused or finished. While playing, tick posts itself again every 100 ms on the main looper
 * to move the time text and the bar.
 */
package app.audioselect;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midatia.core.RMService.RMAudioFilePlayService;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordSeekBarListener;
import com.midatia.newstudio_android_cn.R;

import java.io.IOException;

import app.actions.ActionListener;
import app.belvatec.ServiceConnectionHandler;
import app.compat.ContentHolder;
import app.util.TimeFormatter;
import recorder.service.AudioPlaybackHolder;

/**
 * Preview of one library audio: its details, a 0..1000 position bar, play/pause, and the action
 * buttons (0 edit, 1 share, 2 recycle bin) reported to actionListener. Playback runs on the
 * holder bound from RMAudioFilePlayService; it starts by itself once bound unless the
 * autoStartPlay setting is off.
 */
public class AudioSelectDialog extends Dialog {
    public RMAudioListModel audioModel;
    public ActionListener actionListener;
    public AudioPlaybackHolder playbackHolder;
    public ContentHolder playbackListener;
    public boolean isActive = true;
    public boolean autoPlayPending = true;
    /**
     * Boxed and compared through Boolean.TRUE.equals, so null counts as not dragging. While it is
     * TRUE, updatePosition changes only the time text and leaves the bar where the user holds it.
     */
    public Boolean dragging = Boolean.FALSE;

    public TextView nameText;
    public TextView dateText;
    public TextView currentTimeText;
    public TextView durationText;
    public TextView typeText;
    public TextView sourceText;
    public TextView locationText;
    public TextView sizeText;
    public View extraInfoView;
    public SeekBar positionBar;
    public TextView playButton;

    /**
     * Bound to the main looper, so tick and the view updates it makes always run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ServiceConnectionHandler connection;
    /**
     * Schedules itself again only while the holder has a player and state is 2. Pausing or
     * finishing ends the loop at the next run, and play() or startPlayback posts it again.
     */
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            MediaPlayer player = playbackHolder == null ? null : playbackHolder.player;
            if (player != null && playbackHolder.state == 2) {
                updatePosition(player.getCurrentPosition());
                handler.postDelayed(this, 100);
            }
        }
    };

    public AudioSelectDialog(Context context) {
        super(context);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        nameText = view.findViewById(R.id.audio_preview_name);
        dateText = view.findViewById(R.id.audio_preview_date);
        currentTimeText = view.findViewById(R.id.audio_preview_current_time);
        durationText = view.findViewById(R.id.audio_preview_duration);
        typeText = view.findViewById(R.id.audio_preview_type);
        sourceText = view.findViewById(R.id.audio_preview_source);
        locationText = view.findViewById(R.id.audio_preview_location);
        sizeText = view.findViewById(R.id.audio_preview_size);
        extraInfoView = view.findViewById(R.id.audio_preview_extra_info);
        positionBar = view.findViewById(R.id.audio_preview_seekbar);
        // With a 0..1000 range, updatePosition sets the bar in thousandths of the audio's
        // duration.
        positionBar.setMax(1000);
        positionBar.setOnSeekBarChangeListener(new RecordSeekBarListener(this, 3));
        playButton = view.findViewById(R.id.audio_preview_play);
        playButton.setOnClickListener(v -> togglePlayback());
        view.findViewById(R.id.audio_preview_edit).setOnClickListener(v -> dispatch(0));
        view.findViewById(R.id.audio_preview_share).setOnClickListener(v -> dispatch(1));
        view.findViewById(R.id.audio_preview_delete).setOnClickListener(v -> dispatch(2));
    }

    /**
     * The dialog is dismissed before the action is reported, so playback is released and the
     * service unbound first. The listener therefore receives onDismiss from dismiss() before
     * dispatchAction.
     */
    void dispatch(int action) {
        dismiss();
        if (actionListener != null) {
            actionListener.dispatchAction(action);
        }
    }

    @Override
    public void show() {
        super.show();
        Context context = getContext();
        // Each show() creates a new connection. dismiss() unbinds it and clears the field, so a
        // second dismiss skips the unbind.
        connection = new ServiceConnectionHandler(1, this);
        context.bindService(new Intent(context, RMAudioFilePlayService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void dismiss() {
        // Pending ticks are removed before the holder is released, so no tick reads a released
        // player.
        isActive = false;
        handler.removeCallbacks(tick);
        if (playbackHolder != null) {
            playbackHolder.release();
            // The listener is detached and the field nulled, so the holder keeps no link back to
            // this dialog and later calls here see no holder.
            playbackHolder.listener = null;
            playbackHolder = null;
        }
        if (connection != null) {
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // registered. That case is ignored so the dialog still closes.
                getContext().unbindService(connection);
            } catch (IllegalArgumentException ignored) {
                // not bound
            }
            connection = null;
        }
        super.dismiss();
        if (actionListener != null) {
            // Runs after the window is gone, on every dismiss, including the ones started by the
            // action buttons.
            actionListener.onDismiss();
        }
    }

    /**
     * With directory D, uuid U and file type mp3 this gives D/U.mp3. audioModel must be set,
     * because a null model throws here.
     */
    public String audioPath() {
        return EZAudioCutMTAPP.instance.utilHolder.getRecordDirectory() + "/" + audioModel.getUuid() + "." + audioModel.getFileType();
    }

    /** Starts playing the previewed file from the beginning. */
    public void startPlayback() {
        // There is nothing to play before the service has bound or before a model is set.
        if (playbackHolder == null || audioModel == null) {
            return;
        }
        MediaPlayer player = playbackHolder.player;
        // Any earlier player is released before a new one replaces it, so the holder never keeps
        // two native players alive.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        playbackHolder.player = player;
        try {
            player.setDataSource(audioPath());
            // prepare() is synchronous and blocks the calling thread until the file is ready to
            // play.
            player.prepare();
        } catch (IOException | RuntimeException e) {
            player.release();
            playbackHolder.player = null;
            playbackHolder.state = 1;
            return;
        }
        // At the end the state becomes 3 and the display returns to position 0. play() then calls
        // start() on this completed player, and MediaPlayer restarts it from the beginning.
        player.setOnCompletionListener(mp -> {
            playbackHolder.state = 3;
            updatePosition(0L);
            playButton.setText(R.string.audio_preview_play);
        });
        player.start();
        playbackHolder.state = 2;
        playButton.setText(R.string.audio_preview_pause);
        handler.post(tick);
    }

    /** Resumes (state 3 paused or finished) or starts playback. */
    public void play() {
        if (playbackHolder == null) {
            return;
        }
        MediaPlayer player = playbackHolder.player;
        // With no player, or after a failed prepare (state 1), a fresh player is built from the
        // file. Any other state resumes the existing player.
        if (player == null || playbackHolder.state == 1) {
            startPlayback();
            return;
        }
        player.start();
        playbackHolder.state = 2;
        playButton.setText(R.string.audio_preview_pause);
        handler.post(tick);
    }

    public void togglePlayback() {
        // Only a holder that is playing and has a player gets paused. Every other case (unbound,
        // paused, finished or failed) goes to play(), which returns at once when the holder is
        // null.
        if (playbackHolder != null && playbackHolder.state == 2 && playbackHolder.player != null) {
            playbackHolder.player.pause();
            playbackHolder.state = 3;
            playButton.setText(R.string.audio_preview_play);
        } else {
            play();
        }
    }

    /** Shows position ms; the bar follows unless the user is dragging it. */
    public void updatePosition(long positionMs) {
        currentTimeText.setText(TimeFormatter.formatDuration(positionMs));
        // 30000 ms of a 120000 ms audio gives 30000 * 1000 / 120000 = 250. The multiply is done in
        // long, so long files do not overflow, and a zero duration leaves the bar untouched while
        // the time text still updates.
        if (!Boolean.TRUE.equals(dragging) && audioModel != null && audioModel.getDuration() > 0) {
            positionBar.setProgress((int) (positionMs * 1000L / audioModel.getDuration()));
        }
    }
}
