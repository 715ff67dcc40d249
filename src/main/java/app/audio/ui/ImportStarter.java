/*
 * Starts a video import off the main thread. It wraps an ImportResultHandler in a Handler bound to
 * the main looper. It then runs a PayResultReceiver, given this starter, the URI and that handler,
 * on a new thread. Messages sent to that handler are processed by ImportResultHandler on the main
 * thread.
 */
package app.audio.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.events.PayResultReceiver;
import app.loading.LoadingDialog;
import app.ui.MultiActionHandler;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

public final class ImportStarter implements Runnable {

    public final long requestId;
    public final Uri uri;
    public final ImportAudioActivity activity;
    public final MultiActionHandler holder;
    public final LoadingDialog ticket;

    public ImportStarter(ImportAudioActivity activity, LoadingDialog ticket,
                         final long requestId, MultiActionHandler holder, Uri uri) {
        this.ticket = ticket;
        this.requestId = requestId;
        this.holder = holder;
        this.uri = uri;
        this.activity = activity;
    }

    @Override
    public void run() {
        Looper mainLooper = Looper.getMainLooper();
        long importRequestId = requestId;
        MultiActionHandler handlerCtx = holder;
        LoadingDialog importSession = ticket;
        Handler.Callback callback = new ImportResultHandler(this, importSession, importRequestId,
            handlerCtx);
        // Binding the Handler to the main looper keeps result handling on the main thread no
        // matter which thread calls run.
        Handler handler = new Handler(mainLooper, callback);
        Runnable action = new PayResultReceiver(this, uri, handler, 1);
        Thread importThread = new Thread(action);
        importThread.start();
    }
}
