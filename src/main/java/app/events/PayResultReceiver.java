/*
 * Runs on a background thread so the UI never blocks on the copy. It works out a display name for
 * the picked content, copies the stream to a new file in a fresh temporary folder, and reports the
 * outcome to handler as a single message.
 */
package app.events;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import java.io.InputStream;
import java.util.UUID;

import app.audio.ui.ImportStarter;
import app.files.FileNameUtils;
import app.query.UriQuery;
import app.util.ActivityUtils;

/**
 * Background copy of a picked video into a temporary folder. The handler gets one message whose
 * data holds "result" (copied), "path" (the copy) and "name" (the display name).
 */
public final class PayResultReceiver implements Runnable {
    public final ImportStarter starter;
    public final Uri uri;
    public final Handler handler;
    public final int kind;

    public PayResultReceiver(ImportStarter starter, Uri uri, Handler handler, int kind) {
        this.starter = starter;
        this.uri = uri;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        boolean result = false;
        String path = null;
        String name = null;
        try {
            UriQuery query = new UriQuery();
            query.context = starter.activity;
            query.uri = uri;
            name = query.getDisplayName();
            // Falls back to the last segment of the URI path, and to a random UUID when there is
            // no path at all.
            if (name == null || name.isEmpty()) {
                String p = uri.getPath();
                name = p == null ? UUID.randomUUID().toString() : p.substring(p.lastIndexOf('/') + 1);
            }
            String extension = FileNameUtils.getBaseExtension(name);
            // A name with no extension is taken as an MP4; for example, "clip" is copied as
            // <uuid>.mp4.
            if (extension.isEmpty()) {
                extension = ".mp4";
            }
            // A random file name inside a new random folder keeps two picks with the same name
            // apart.
            path = EZAudioCutMTAPP.instance.utilHolder.createRandomTempDirectory() + "/" + UUID.randomUUID() + extension;
            try (InputStream in = starter.activity.getContentResolver().openInputStream(uri)) {
                // A null stream counts as a failed copy; try-with-resources closes the stream in
                // every case.
                result = in != null && ActivityUtils.writeStreamToFile(in, path);
            }
        } catch (Exception e) {
            Log.w("ImportAudio", "Unable to copy selected video", e);
            result = false;
        }
        // Sent in every case, so the receiver always gets exactly one message and must check
        // result before using path.
        Message message = handler.obtainMessage(0);
        Bundle data = new Bundle();
        data.putBoolean("result", result);
        data.putString("path", path);
        data.putString("name", name);
        message.setData(data);
        handler.sendMessage(message);
    }
}
