/*
 * Carries the generation that was current when it was posted and passes it, with allowImmediate
 * unchanged, to decode. Unlike ImageDecodeTask, it holds the loader strongly, which keeps the
 * loader alive until the task runs.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

/** Retries a decode once the image view has been laid out; a newer request makes it do nothing. */
public final class LayoutRetryTask implements Runnable {
    public final ImageViewLoader loader;
    public final long generation;
    public final boolean allowImmediate;

    public LayoutRetryTask(ImageViewLoader loader, long generation, boolean allowImmediate) {
        this.loader = loader;
        this.generation = generation;
        this.allowImmediate = allowImmediate;
    }

    @Override
    public void run() {
        loader.decode(generation, allowImmediate);
    }
}
