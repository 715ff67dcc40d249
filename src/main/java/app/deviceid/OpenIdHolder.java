/*
 * Serves two uses through one object. In the device-id hand-off, the binding sets openId and a
 * thread synchronised on lock reads it once woken. In the separation callback, stage progress is
 * scaled and forwarded, and the final stems go to holder as i_2. onProgress and onComplete need
 * the five-argument constructor, since they dereference holder and the two one-slot float arrays;
 * the no-argument form leaves all five null.
 */
package app.deviceid;

import androidx.lifecycle.i_2;

import app.openid.OpenIdInterface;
import separation.SeparatorCallback;

/**
 * Holds a result that another thread waits for, plus what its reporter needs.
 * <ul>
 * <li>Device id: the OpenID service binding delivers {@link #openId} and wakes a thread waiting on
 * {@link #lock} (the stand-in provider has no id to give).</li>
 * <li>Vocal separation, second stage: {@link #onProgress} maps the stage's progress onto 10%..100%
 * of the whole and {@link #onComplete} hands the stems on, both through the UI holder.</li>
 * <li>The data-transport setup keeps its providers here; nothing is sent.</li>
 * </ul>
 */
public final class OpenIdHolder implements SeparatorCallback {
    public final Object lock = new Object();
    /**
     * volatile so the value written by the binding thread is seen by the waiting thread without
     * further locking.
     */
    public volatile OpenIdInterface openId;

    public final Object owner;
    /** The UI holder told of progress (a) and of the result (b). */
    public final Object holder;
    /** Overall progress, slot 0. */
    public final Object progress;
    /** Last progress reported, slot 0. */
    public final Object lastProgress;
    public final Object detail;

    public OpenIdHolder() {
        this(null, null, null, null, null);
    }

    public OpenIdHolder(Object owner, Object holder, Object progress, Object lastProgress, Object detail) {
        this.owner = owner;
        this.holder = holder;
        this.progress = progress;
        this.lastProgress = lastProgress;
        this.detail = detail;
    }

    /** Progress (0..1) of the separation stage, which fills 10%..100% of the whole. */
    @Override
    public void onProgress(float stageProgress) {
        // Both arrays belong to whoever built this callback, so that code can read slot 0
        // afterwards.
        float[] now = (float[]) progress;
        float[] last = (float[]) lastProgress;
        // Maps stage progress onto the whole: 0 gives 0.1, 0.5 gives 0.55 and 1 gives 1.0.
        now[0] = 0.1F + 0.9F * stageProgress;
        // Only changes above 0.001 are forwarded, so near-equal updates don't flood the UI holder.
        // last[0] is written before the call, so the next comparison uses the value actually sent.
        if (Math.abs(now[0] - last[0]) > 0.001F) {
            last[0] = now[0];
            ((i_2) holder).a(last[0]);
        }
    }

    @Override
    public void onComplete(Boolean success, String[] paths, String[] stems) {
        ((i_2) holder).b(success, paths, stems);
    }
}
