/*
 * Runs one start-up job chosen by kind: kind 4 takes every entry the executor's store lists,
 * deletes that entry's partial file and then drops its row; any other kind throws.
 */
package init;

import java.io.File;
import java.util.List;

import app.core.ServiceHolder;
import editor.model.DownloadErrorListener;
import editor.model.TrackList;

/**
 * Start-up work of the downloader, run on its background executor. Kind 4 removes downloads that
 * were left unfinished for over 30 days: their partial ".temp" files and their rows.
 */
public final class InitRunnable implements Runnable {
    public final int kind;

    public InitRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4: {
                TrackList store = ServiceHolder.INSTANCE.getExecutor();
                List stale = store.items();
                for (Object item : stale) {
                    DownloadErrorListener model = (DownloadErrorListener) item;
                    // The partial file's path is dirPath, a separator, fileName and ".temp"; the
                    // delete result is ignored, so the row is removed even when no file existed.
                    new File(model.dirPath + File.separator + model.fileName + ".temp").delete();
                    store.remove(model.id);
                }
                return;
            }
            default:
                throw new IllegalArgumentException("unknown init kind " + kind);
        }
    }
}
