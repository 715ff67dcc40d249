/*
 * Wraps four handlers in one anonymous OnBackAnimationCallback, so the platform delivers the whole
 * gesture to them. Start and progress go to separate handlers, so the caller sets the kind for
 * each one. Invoked and cancelled both go to BackGestureEndRunnable instances whose kind decides
 * the action. The BackEvent reaches the start and progress handlers but not the end handlers.
 */
package androidx.activity;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;
import android.window.OnBackInvokedCallback;

/**
 * API 34: builds the platform back callback that reports the gesture's start, progress, end and
 * cancel to the dispatcher's handlers.
 */
public final class x_2 {
    public static final x_2 a = new x_2();

    public OnBackInvokedCallback a(final BackEventHandler onStarted, final BackEventHandler onProgressed, final BackGestureEndRunnable onInvoked, final BackGestureEndRunnable onCancelled) {
        return new OnBackAnimationCallback() {
            @Override
            public void onBackStarted(BackEvent backEvent) {
                onStarted.a(backEvent);
            }

            @Override
            public void onBackProgressed(BackEvent backEvent) {
                onProgressed.a(backEvent);
            }

            @Override
            public void onBackInvoked() {
                onInvoked.run();
            }

            @Override
            public void onBackCancelled() {
                onCancelled.run();
            }
        };
    }
}
