/*
 * Holds one onboarding page's views and its playback state. loading is true from the moment a
 * video is requested until it is stopped or fails, and visible marks whether the adapter considers
 * the page active.
 */
package app.onboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.midatia.newstudio_android_cn.R;

import androidx.recyclerview.widget.RecyclerView;

public final class OnboardingPageHolder extends RecyclerView.ViewHolder {
    public final VideoView videoView;
    public final ImageView posterView;
    public final TextView titleView;
    public final TextView descView;
    /**
     * -1 until the holder is first bound.
     */
    public int position = -1;
    public int videoResId;
    public boolean loading;
    public boolean visible;

    public OnboardingPageHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        descView = (TextView) view.findViewById(R.id.tvDesc);
        videoView = (VideoView) view.findViewById(R.id.videoView);
        posterView = (ImageView) view.findViewById(R.id.videoPoster);
    }

    /**
     * Detaches the listeners before stopping, so the stopped player's callbacks no longer reach
     * this holder. stopPlayback runs only while a load is in progress.
     */
    public final void releasePlayer() {
        visible = false;
        videoView.setOnPreparedListener(null);
        videoView.setOnInfoListener(null);
        videoView.setOnErrorListener(null);
        if (loading) {
            videoView.stopPlayback();
            loading = false;
        }
        showPoster();
    }

    public final void showPoster() {
        // Cancels any running fade first; otherwise the animation would overwrite the alpha of 1.
        posterView.animate().cancel();
        posterView.setAlpha(1f);
        posterView.setVisibility(View.VISIBLE);
    }
}
