/*
 * Fades the poster out over 120 ms when video rendering starts (info code 3), but only while the
 * page is still visible and loading. All other codes are ignored, and false is returned for every
 * code.
 */
package app.onboarding;

import android.media.MediaPlayer;

public final class InfoListener implements MediaPlayer.OnInfoListener {
    public final OnboardingPageHolder holder;

    public InfoListener(OnboardingPageHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int i, int i2) {
        OnboardingPageHolder onboardingPageHolder = this.holder;
        if (i != 3) {
            onboardingPageHolder.getClass();
        } else if (onboardingPageHolder.visible && onboardingPageHolder.loading) {
            onboardingPageHolder.posterView.animate().alpha(0.0f).setDuration(120).withEndAction(new androidx.activity.d_2(4, onboardingPageHolder)).start();
        }
        return false;
    }
}
