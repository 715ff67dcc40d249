/*
 * Serializable data for one onboarding page: its video and poster resources, title and
 * description, plus a selected flag that starts false.
 */
package app.onboarding;

import java.io.Serializable;

public final class OnboardingPage implements Serializable {
    public final String title;
    public final int resId;
    public final int posterResId;
    public final String description;
    public boolean selected;

    public OnboardingPage(int resId, int posterResId, String title, String description) {
        this.title = title;
        this.resId = resId;
        this.posterResId = posterResId;
        this.description = description;
        selected = false;
    }
}
