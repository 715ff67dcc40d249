/*
 * Once the video is prepared, it starts looping playback, but only if the page is still visible
 * and loading. A page scrolled away during preparation stays on its poster.
 */
package app.onboarding;

import android.media.MediaPlayer;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final OnboardingPageHolder holder;

    public PreparedListener(OnboardingPageHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        OnboardingPageHolder onboardingPageHolder = this.holder;
        if (onboardingPageHolder.visible && onboardingPageHolder.loading) {
            mediaPlayer.setLooping(true);
            onboardingPageHolder.videoView.start();
        }
    }
}
