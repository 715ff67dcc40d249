/*
 * Plain mutable row of a resumable download: its id, url, eTag, target folder and file name, byte
 * counts and last change time.
 */
package editor.model;

/**
 * One row of the downloader's "prdownloader" table: a download that can be resumed.
 */
public class DownloadErrorListener {
    public int id;
    public String url;
    public String eTag;
    public String dirPath;
    public String fileName;
    public long totalBytes;
    public long downloadedBytes;
    public long lastModifiedAt;
}
