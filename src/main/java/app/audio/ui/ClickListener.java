/*
 * Turns a click on a list row into a selection: each instance holds its adapter, row position and
 * mode, and on click passes the position to selectAudio on the adapter's host, which is cast to
 * LocalAudioLibActivity in both branches.
 */
package app.audio.ui;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;

public final class ClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Fixed at construction, so the listener keeps reporting this position even if the row later
     * shows another item.
     */
    public final int position;
    public final MultiListAdapter owner;

    public ClickListener(MultiListAdapter owner, int position, int mode) {
        this.mode = mode;
        this.position = position;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                LocalAudioLibActivity localAudioLibActivity = (LocalAudioLibActivity) this.owner.host;
                localAudioLibActivity.selectAudio(this.position);
                return;
            default:
                LocalAudioLibActivity otherAudioLibActivity = (LocalAudioLibActivity) this.owner.host;
                otherAudioLibActivity.selectAudio(this.position);
                return;
        }
    }
}
