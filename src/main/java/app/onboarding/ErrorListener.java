/*
 * On a playback error, it clears the loading flag and shows the poster again; returning true tells
 * the player the error was handled.
 */
package app.onboarding;

import android.media.MediaPlayer;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final OnboardingPageHolder holder;

    public ErrorListener(OnboardingPageHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        OnboardingPageHolder onboardingPageHolder = this.holder;
        onboardingPageHolder.loading = false;
        onboardingPageHolder.showPoster();
        return true;
    }
}
