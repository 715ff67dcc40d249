/*
 * Background job in two steps. importAudio writes the bitmap to coverFile, then onSaveResult gets
 * its result, clears the activity's saving flag and closes the dialog. token is compared with the
 * activity's destroyToken to decide whether the editor may be finished.
 */
package helpers;

import android.graphics.Bitmap;
import android.util.Log;

import com.midatia.newstudio_code.mt.BelvaTecActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.loading.LoadingDialog;

/**
 * Last step of "save and exit": writes the picture of the tracks as the clip's cover (JPEG) in
 * the background, then closes the saving dialog and the editor.
 */
public final class SaveCoverTask implements app.callbacks.BackgroundJob {
    public final BelvaTecActivity activity;
    public final Bitmap bitmap;
    public final File coverFile;
    public final long token;
    public final LoadingDialog hud;
    public final int kind;

    public SaveCoverTask(BelvaTecActivity activity, Bitmap bitmap, File coverFile, long token, LoadingDialog hud, int kind) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.coverFile = coverFile;
        this.token = token;
        this.hud = hud;
        this.kind = kind;
    }

    /** Writes the cover; 1 when written, 0 when there was no picture, no file or an error. */
    @Override
    public int importAudio() {
        // This returns before the try, so a null bitmap is never recycled and no file is opened.
        if (bitmap == null || coverFile == null) {
            return 0;
        }
        try (FileOutputStream out = new FileOutputStream(coverFile)) {
            // JPEG at quality 80; the result is 1 only when compress reports success.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out) ? 1 : 0;
        } catch (IOException e) {
            Log.e("SaveCoverTask", "Unable to write cover " + coverFile, e);
            return 0;
        } finally {
            // The bitmap is recycled on every path through the try, so it cannot be drawn after
            // this job.
            bitmap.recycle();
        }
    }

    @Override
    public void onSaveResult(int result) {
        // result is not checked: the flag and the dialog are cleared whether or not the cover was
        // written.
        activity.saving = false;
        activity.dismissSaveHud(hud);
        // The editor closes only while the token still matches destroyToken and the activity is
        // alive.
        if (token == activity.destroyToken && activity.isAlive()) {
            activity.finish();
        }
    }
}
