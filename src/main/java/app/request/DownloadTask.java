/*
 * Mutable record of one download: where to save it, timeouts, an optional proxy, listeners and
 * progress counters. Other code fills it in and updates it as the download runs.
 */
package app.request;

import java.net.Proxy;
import java.util.concurrent.Future;

import app.audio.ui.DownloadCompleteListener;
import app.audio.ui.DownloadErrorListener;
import app.clipzip.ClipZipContext;

/** One URL download into dir/fileName, registered under id while it runs. */
public final class DownloadTask {
    public String url;
    public String dir;
    public String fileName;
    public int connectTimeout;
    public int readTimeout;
    public Proxy proxy;
    /** Told when the file is complete. */
    public ClipZipContext zipContext;
    /** Told of progress. */
    public DownloadCompleteListener completeListener;
    public DownloadErrorListener errorListener;
    public int id;
    /** 1 queued or running, 2 done, 3 failed, 4 cancelled. */
    public volatile int state;
    public int seq;
    /**
     * The Future of the running job; cancelling it stops the download.
     */
    public Future future;
    /**
     * Byte counts are long so that files larger than 2 GB do not overflow.
     */
    public long downloadedBytes;
    public long totalBytes;
}
