/*
 * Static helpers for toasts through the application context, error logging under a fixed tag, and
 * whole-file reads as UTF-8 text. It also cancels downloads through the shared map in TypedHolder,
 * which is keyed by download id.
 */
package app.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Future;

import app.core.TypedHolder;
import app.request.DownloadTask;

/**
 * Short toasts, the error log, and cancelling a running download by its id.
 */
public final class ToastUtil {

    public static void show(Context context, String text) {
        // A null context or text shows nothing instead of throwing.
        if (context == null || text == null) {
            return;
        }
        // Using the application context keeps the toast from holding an activity that may finish
        // before the toast disappears.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void logError(Throwable e) {
        Log.e("ToastUtil", String.valueOf(e), e);
    }

    /** Reads the log file {@code name} of directory {@code dir} as text; "" when it can't be read. */
    public static String readLogFile(String dir, String name) {
        File file = new File(dir, name);
        // The buffer is sized from the file length at the time of the call; a missing file has
        // length 0 and the open below throws, which gives "".
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                // If the file shrank, reading stops early and only the bytes read are decoded;
                // anything added after the length was taken is not read.
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Cancels the download registered under {@code downloadId} and forgets it. */
    public static void cancel(int downloadId) {
        // remove both finds and forgets the entry, so a second cancel for the same id finds
        // nothing; the int is boxed to an Integer key.
        Object task = ((Map) TypedHolder.getInstance().data).remove(downloadId);
        if (task instanceof DownloadTask) {
            Future future = ((DownloadTask) task).future;
            if (future != null) {
                // true interrupts the task's thread if it is already running.
                future.cancel(true);
            }
        }
    }
}
