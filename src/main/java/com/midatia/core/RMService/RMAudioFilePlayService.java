/*
 * Creates the playback binder on the first bind and returns the same one to later binds; onDestroy
 * releases it and clears the field, so no player outlives the service.
 */
package com.midatia.core.RMService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import recorder.service.AudioPlaybackHolder;

/** Bound service that previews audio files; its binder (AudioPlaybackHolder) owns the player. */
public class RMAudioFilePlayService extends Service {
    private AudioPlaybackHolder binder;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) binder = new AudioPlaybackHolder(this);
        return binder;
    }

    @Override
    public void onDestroy() {
        if (binder != null) binder.release();
        binder = null;
        super.onDestroy();
    }
}
