/*
 * Copies a chosen audio source into app storage on a worker, then hands the result to the import
 * screen. The worker is importAudio and the callback is onSaveResult. Mode 0 copies a local file
 * path. Any other mode opens a content URI, picks a display name and extension, and streams it
 * into the project directory. importAudio returns a status code, and onSaveResult reads those same
 * codes. On a current request with a live activity, onSaveResult either starts generateAudio or
 * shows an alert. Otherwise it deletes the copied file. In URI mode the two methods share state
 * through the String array in payload.
 */
package app.audio.ui;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.ads.AdView;
import app.loading.LoadingDialog;
import app.query.UriQuery;
import app.share.DialogUtils;
import app.callbacks.BackgroundJob;
import app.files.FileNameUtils;
import app.util.ActivityUtils;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.UUID;

public final class AudioImportTask implements BackgroundJob {

    public final ImportAudioActivity activity;
    public final int taskType;
    /*0: local audio copy, otherwise copy from a content URI*/

    public final Comparable source;
    /**
     * For mode 0 this is the copy's destination path. Otherwise it is a String array: importAudio
     * writes the copied file path into slot 0 and the display name into slot 1, and onSaveResult
     * reads them back.
     */
    public final Serializable payload;
    public final LoadingDialog session;
    /**
     * Holds the activity counter value captured when the job was made. onSaveResult compares it
     * with copyCounter or videoCounter, and a mismatch makes the result stale.
     */
    public final long requestId;
    /**
     * In mode 0 this is the destination path passed to generateAudio. Otherwise it is an AdView
     * whose host field is the activity that receives generateAudio.
     */
    public final Object extra;

    public AudioImportTask(ImportAudioActivity activity, Comparable source, Serializable payload,
                           LoadingDialog session, long requestId, Object extra, int taskType) {
        this.taskType = taskType;
        this.source = source;
        this.payload = payload;
        this.session = session;
        this.requestId = requestId;
        this.extra = extra;
        this.activity = activity;
    }

    @Override
    public void onSaveResult(int resultCode) {
        switch (taskType) {
            case 0: {
                String localPath = (String)payload;
                // The HUD is dismissed before the staleness check, so it closes even when the
                // result is then thrown away.
                activity.dismissCopyHud(session);
                // Only a job whose id still equals copyCounter, with the activity alive, may act
                // on the result. Every other case just deletes the copied file.
                if (requestId == activity.copyCounter && activity.isAlive()) {
                    if (resultCode == 1) {
                        String dstPath = (String)extra;
                        Boolean force_lossless = SettingsStore.sInstance.getForceLossLess();
                        ImportAudioActivity.generateAudio(activity, localPath, dstPath, force_lossless);
                    } else {
                        // The copy target is removed before the user sees the copy-failed alert.
                        new File(localPath).delete();
                        DialogUtils.showAlert(activity,
                                activity.getString(R.string.copy_file_failed), "");
                    }
                } else {
                    new File(localPath).delete();
                }
            }
            break;
            default: {
                String[] videoImportOutput = (String[]) payload;
                int extractDone = resultCode;
                activity.dismissCopyHud(session);
                // The same staleness rule applies to URI imports, checked against videoCounter
                // instead.
                if (requestId == activity.videoCounter && activity.isAlive()) {
                    // The codes come from importAudio: -2 means the file was not found, -3 a
                    // permission refusal, and -1, -4 and -6 other open, query or copy failures.
                    // Codes 0 and 1 raise no alert.
                    switch (extractDone) {
                        case -2:
                            DialogUtils.showAlert(activity,
                                activity.getString(R.string.error),
                                activity.getString(R.string.file_can_not_find));
                            break;
                        case -3:
                            DialogUtils.showAlert(activity,
                                activity.getString(R.string.error),
                                activity.getString(R.string.no_file_access_permission));
                            break;
                        case -1:
                        case -4:
                        case -5:
                        case -6:
                            DialogUtils.showAlert(activity,
                                activity.getString(R.string.error),
                                activity.getString(R.string.file_unknow_error));
                            break;
                        case 0:
                        case 1:
                            break;
                    }
                    // Only 0 goes on to generateAudio. Every other code, including those that just
                    // raised an alert, deletes whatever path importAudio stored in slot 0.
                    if (extractDone == 0) {
                        AdView holder = (AdView) extra;
                        String copiedPath = videoImportOutput[0];
                        String fileName = videoImportOutput[1];
                        ImportAudioActivity host = (ImportAudioActivity) holder.host;
                        // Generation is skipped if the host activity is gone or the copied file no
                        // longer exists at that path.
                        if (host.isAlive() && new File(copiedPath).exists()) {
                            ImportAudioActivity.generateAudio(host, copiedPath, fileName,
                                SettingsStore.sInstance.getForceLossLess());
                        }
                    } else {
                        ImportAudioActivity.deleteImportFile(videoImportOutput[0]);
                    }
                } else {
                    ImportAudioActivity.deleteImportFile(videoImportOutput[0]);
                }
            }
            break;
        }
    }

    @Override
    public int importAudio() {
        // Mode 0 maps copyFile's boolean result to 1 for success or 0 for failure.
        switch (taskType) {
            case 0:
                return ActivityUtils.copyFile((String) source, (String) payload)
                       ? 1 : 0;
            default: {
                ParcelFileDescriptor source_pfd;
                // Open failures are split by exception type so the caller can tell a missing file
                // (-2) from a refused permission (-3) and from anything else (-4). A null
                // descriptor gives -1.
                try {
                    source_pfd = activity.getContentResolver().openFileDescriptor((Uri) source, "r");
                    if (source_pfd == null) {
                        return -1;
                    }
                } catch (FileNotFoundException e) {
                    return -2;
                } catch (SecurityException e) {
                    Log.w("ImportAudio", "No permission to read selected audio URI", e);
                    return -3;
                } catch (Exception e) {
                    Log.w("ImportAudio", "Unable to open selected audio URI", e);
                    return -4;
                }

                // AutoCloseInputStream closes the descriptor when the stream closes. As a result,
                // every exit from this block releases it, including the early -3 and -4 returns.
                try (ParcelFileDescriptor.AutoCloseInputStream src =
                             new ParcelFileDescriptor.AutoCloseInputStream(source_pfd)) {
                    UriQuery uriQuery;
                    try {
                        uriQuery = new UriQuery();
                        uriQuery.context = activity;
                        uriQuery.uri = (Uri) source;
                    } catch (SecurityException e) {
                        Log.w("ImportAudio", "No permission to query selected audio URI", e);
                        return -3;
                    } catch (RuntimeException e) {
                        Log.w("ImportAudio", "Unable to query selected audio URI", e);
                        return -4;
                    }
                    String fileName = uriQuery.getDisplayName();

                    String path = ((Uri) source).getPath();
                    // Name and extension fall back in order: the display name, then the URI path,
                    // then a random UUID as the name with ".unk" kept. For example, with no
                    // display name and path "/media/track.wav", the extension comes from the path
                    // and the name becomes "track.wav". With path "/media/42" the name is "42",
                    // and ".unk" stays when no extension is found.
                    String extension = ".unk";
                    if (fileName != null && !fileName.isEmpty()) {
                        String baseExtension = FileNameUtils.getBaseExtension(fileName);
                        if (!baseExtension.isEmpty()) {
                            extension = baseExtension;
                        }
                    } else if (path != null && !path.isEmpty()) {
                        String baseExtension = FileNameUtils.getBaseExtension(path);
                        if (!baseExtension.isEmpty()) {
                            extension = baseExtension;
                        }
                        fileName = path.substring(path.lastIndexOf("/") + 1);
                    } else {
                        fileName = UUID.randomUUID().toString();
                    }

                    // A fresh random UUID gives each copy a unique file name in the project
                    // directory, even when the same source is imported twice.
                    String dstPath = EZAudioCutMTAPP.instance.projectManager.getProjectDir() + '/'
                        + UUID.randomUUID().toString() + extension;
                    // Both output slots are filled before the stream copy. That way onSaveResult
                    // can delete the destination even when writeStreamToFile fails or throws and
                    // -6 is returned.
                    String[] videoExtractOutput = (String[]) payload;
                    videoExtractOutput[0] = dstPath;
                    videoExtractOutput[1] = fileName;
                    return ActivityUtils.writeStreamToFile(src, dstPath) ? 0 : -6;
                } catch (SecurityException e) {
                    Log.w("ImportAudio", "Permission revoked while copying selected audio", e);
                    return -3;
                } catch (IOException | RuntimeException e) {
                    Log.w("ImportAudio", "Unable to copy selected audio", e);
                    return -6;
                }
            }
        }
    }
}
