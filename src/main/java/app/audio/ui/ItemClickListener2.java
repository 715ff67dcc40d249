/*
 * Dispatches a click to one of four behaviours chosen by the type fixed at construction: picking a
 * sample source and showing it in a mini player, toggling playback of one split track, starting a
 * row animation, or opening an import preview dialog. The holder is cast differently in each
 * branch, so a listener whose type and holder do not match throws ClassCastException on click. The
 * position indexes the host's source array, player array or model list.
 */
package app.audio.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;

import app.anim.AnimatedItemHolder;
import app.anim.AnimationCallback;
import app.audioimport.AudioImportHolder;
import app.audioselect.AudioSelectDialog;
import app.state.StateHolder;

import com.midatia.core.AudioPlayer;
import com.midatia.core.RMAudioSrc;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecovery;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.SpleeterResultActivity;

public final class ItemClickListener2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0, 1 and 2 have their own case, and any other value
     * reaches the import-preview branch.
     */
    public final int type;
    public final int position;
    /**
     * Cast to MultiListAdapter for types 0 and 1, to AnimatedItemHolder for type 2, and to
     * AudioImportHolder otherwise.
     */
    public final Object holder;

    public ItemClickListener2(Object holder, int position, int type){
        this.type = type;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ImportAudioActivity activity = (ImportAudioActivity) ((MultiListAdapter) this.holder).host;
                // The index is stored even when it is -1 or out of range. The list is rebound
                // afterwards so every row sees the new selectedIndex.
                activity.selectedIndex = this.position;
                RMAudioSrc[] sampleAudioSrcList = activity.audioSources;
                // Hides the mini player when there are no sources or the position does not index
                // them, e.g. position 5 with 5 sources.
                if (sampleAudioSrcList == null || this.position == -1 || this.position >= sampleAudioSrcList.length) {
                    activity.miniPlayer.setVisibility(View.GONE);
                } else {
                    RMAudioSrc rmAudioSrc = sampleAudioSrcList[this.position];
                    activity.miniPlayer.setSource(rmAudioSrc.filePath);
                    activity.miniPlayer.setTitle(rmAudioSrc.markName);
                    activity.miniPlayer.setVisibility(View.VISIBLE);
                }
                activity.adapter.notifyDataSetChanged();
                break;
            case 1:
                SpleeterResultActivity splitActivity = (SpleeterResultActivity) ((MultiListAdapter) this.holder).host;
                ImageButton playButton = (ImageButton) view;
                int index = this.position;
                // An out-of-range position does nothing, and the button state is left as it was.
                if (index >= 0 && index < splitActivity.audioPlayers.length) {
                    AudioPlayer player = splitActivity.audioPlayers[index];
                    // A player without a MediaPlayer counts as not playing, so the click goes to
                    // play().
                    boolean isPlaying = player.mediaPlayer == null ? false : player.mediaPlayer.isPlaying();
                    if (isPlaying) {
                        MediaPlayer mp = player.mediaPlayer;
                        // Pauses only while state is 1, and state becomes 3 after the pause.
                        if (mp != null && player.state == 1) {
                            mp.pause();
                            player.state = 3;
                        }
                    } else player.play();
                    // The button shows what the click asked for: it is selected after a play
                    // request and cleared after a pause request.
                    playButton.setSelected(!isPlaying);
                }
                break;
            case 2:
                AnimatedItemHolder holder = (AnimatedItemHolder) this.holder;
                AnimationCallback callback = holder.animationCallback;
                if (callback != null) {
                    // The callback hears the position first. The listener is then attached before
                    // the animation is started on the row view.
                    callback.onItemAnimate(this.position);
                }

                holder.animation.setAnimationListener(holder.animationListener);
                holder.itemView.startAnimation(holder.animation);
                break;
            default:
                AudioImportActivity activity3 = (AudioImportActivity) ((AudioImportHolder) this.holder).activity;
                // dialogOpen stops a second tap from opening another preview. It is set here and
                // is not cleared in this listener.
                if (!activity3.dialogOpen) {
                    activity3.dialogOpen = true;
                    int orientation = activity3.getResources().getConfiguration().orientation;
                    // True for every orientation except 1 (Configuration.ORIENTATION_PORTRAIT), so
                    // the recovery mode below is true only in portrait.
                    boolean isPortrait = orientation == 2 || orientation != 1;
                    RMAudioListModel rmAudioListModel = (RMAudioListModel) activity3.audioModels.get(this.position);

                    RecordRecovery recordRecovery = new RecordRecovery(activity3);
                    recordRecovery.content = rmAudioListModel;
                    recordRecovery.mode = isPortrait == false;
                    // The attachment carries the activity, the tapped position and the code 11,
                    // and the shown dialog is kept on the activity.
                    recordRecovery.attachment = new StateHolder(activity3, this.position, 11);
                    AudioSelectDialog previewDialog = recordRecovery.createPreviewDialog();
                    previewDialog.show();
                    activity3.audioSelectDialog = previewDialog;
                    return;
                }
        }
    }

}
