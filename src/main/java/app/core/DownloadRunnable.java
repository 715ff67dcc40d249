/*
 * run() blocks on the connection and on every read, so it belongs on a worker thread. It writes
 * the task's totalBytes, downloadedBytes and state as it goes. The state ends as 2 on success, 3
 * on failure or 4 on cancel. Setting state 4 from outside, or interrupting the thread, stops the
 * copy at the next chunk. On success the task is removed from the TypedHolder map by id before its
 * zip context is told, and a failure is posted as a DispatchRunnable of kind 28.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.midatia.core.DispatchRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.request.DownloadTask;

/**
 * Runs one DownloadTask: an HTTP(S) GET that follows redirects and writes the body to
 * dir/fileName. Progress, completion and failure are delivered on the main thread; a cancelled
 * task reports nothing and leaves its partial file to the caller.
 */
public final class DownloadRunnable implements Runnable {
    public final DownloadTask task;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadRunnable(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        final DownloadTask t = this.task;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(t.url);
            int redirects = 0;
            while (true) {
                connection = (HttpURLConnection) (t.proxy != null ? url.openConnection(t.proxy) : url.openConnection());
                connection.setConnectTimeout(t.connectTimeout);
                connection.setReadTimeout(t.readTimeout);
                // Redirects are followed by hand so their number can be capped and a hop may
                // switch between http and https, which HttpURLConnection does not follow on its
                // own.
                connection.setInstanceFollowRedirects(false);
                int code = connection.getResponseCode();
                // Up to 10 redirects are followed. An eleventh redirect response falls through to
                // the status check and fails as HTTP 30x.
                if ((code == 301 || code == 302 || code == 303 || code == 307 || code == 308) && redirects < 10) {
                    String location = connection.getHeaderField("Location");
                    connection.disconnect();
                    if (location == null) throw new IOException("redirect without location");
                    // A relative Location resolves against the current URL, keeping its scheme and
                    // host.
                    url = new URL(url, location);
                    redirects++;
                    continue;
                }
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code);
                }
                break;
            }
            // This is -1 when the server sends no length, and progress is then not shown.
            t.totalBytes = connection.getContentLengthLong();
            File dir = new File(t.dir);
            if (!dir.exists()) dir.mkdirs();
            File out = new File(dir, t.fileName);
            byte[] buffer = new byte[16 * 1024];
            long lastReport = 0;
            // FileOutputStream truncates, so an existing file at dir/fileName is replaced from its
            // first byte.
            try (InputStream in = connection.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked after each read and before the write, so a cancel drops only the
                    // chunk just read. The return skips both completion and error reporting, while
                    // the streams still close and finally disconnects.
                    if (Thread.currentThread().isInterrupted() || t.state == 4) {
                        t.state = 4;
                        return;
                    }
                    os.write(buffer, 0, n);
                    t.downloadedBytes += n;
                    long now = System.currentTimeMillis();
                    // lastReport starts at 0, so the first chunk reports at once, and after that
                    // at most once every 100 ms. The counts are copied into finals so each post
                    // carries the values of its own moment.
                    if (t.completeListener != null && now - lastReport >= 100) {
                        lastReport = now;
                        final long done = t.downloadedBytes;
                        final long total = t.totalBytes;
                        main.post(() -> t.completeListener.onProgress(done, total));
                    }
                }
            }
            t.state = 2;
            main.post(() -> {
                ((Map) app.core.TypedHolder.getInstance().data).remove(t.id);
                if (t.zipContext != null) t.zipContext.onDownloadComplete();
            });
        } catch (IOException | RuntimeException e) {
            // A failure that comes from cancelling, such as an interrupted read, is dropped
            // without any report.
            if (t.state == 4 || Thread.currentThread().isInterrupted()) {
                return;
            }
            t.state = 3;
            // Delivers the task and its exception to the main thread as DispatchRunnable kind 28.
            main.post(new DispatchRunnable(t, 28, e));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
