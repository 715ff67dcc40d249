package com.midatia.ezaudiocut_mt_android.db;

import app.audio.OperationType;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.util.Log;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.newstudio_android_cn.R;

import app.util.ActivityUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import app.logging.ErrorLogger;

import app.util.PathUtils;

/**
 * Worker-only helpers for saving audio into the library.
 */
public final class AudioLibrarySaver {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private AudioLibrarySaver() {
    }

    /**
     * Deletes an audio file together with its waveform sidecar.
     *
     * @param audioPath audio file path
     */
    public static void deleteWithWaveform(String audioPath) {
        // Both deletes ignore their result, so a missing audio file or missing sidecar is not
        // treated as an error.
        new File(audioPath).delete();
        new File(PathUtils.concat(audioPath, ".wfm")).delete();
    }

    /**
     * Reads audio duration in milliseconds.
     *
     * @param audioPath audio file path
     * @return audio duration in milliseconds
     * @throws IOException when no audio track duration can be read
     */
    public static long readDurationMs(String audioPath) throws IOException {
        requireWorker();
        long frames = com.midatia.core.rmaudio.RMAudioFileEx.frameCount(audioPath);
        if (frames > 0) return frames * 1000L / 44100L;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(audioPath);
            // Uses the first audio track that carries a duration; later tracks are never checked.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")
                        && format.containsKey(MediaFormat.KEY_DURATION)) {
                    // KEY_DURATION is in microseconds, so dividing by 1000 gives milliseconds,
                    // e.g. 2,500,000 us becomes 2500 ms.
                    return format.getLong(MediaFormat.KEY_DURATION) / 1000;
                }
            }
            throw new IOException("No audio track duration: " + audioPath);
        } finally {
            // Released in finally so the extractor is freed on the throw paths too.
            extractor.release();
        }
    }

    /**
     * Only reports when called on the main looper and never throws, so the caller carries on
     * either way.
     */
    private static void requireWorker() {
        if (!(Looper.myLooper() == Looper.getMainLooper())) {
            return;
        }

        ErrorLogger.report("Audio saving must run on a worker");
    }

    /**
     * Copies the source audio into app-owned storage and inserts it into the library DB.
     * Callers must run this off the UI thread.
     *
     * @param context caller context
     * @param srcPath source audio file path
     * @param titleName library item title
     * @param duration audio duration in milliseconds
     * @param operationType operation source stored with the library item
     * @return true when DB insert succeeded
     */
    public static boolean save(Context context, String srcPath, String titleName,
                               long duration, OperationType operationType) {
        requireWorker();
        String ex = EZAudioCutMTAPP.instance.utilHolder.getFileExtension(srcPath);
        // The copy is named with a random UUID plus the source extension. saveFileToList later
        // reads that UUID part back as the row's uuid, which ties the row to its file.
        File destFile = new File(EZAudioCutMTAPP.instance.utilHolder.getRecordDirectory(),
                UUID.randomUUID() + ex);

        // result stays false on every early exit and on exceptions, so the finally block removes
        // the copy and its sidecar unless the DB insert succeeded.
        boolean result = false;
        try {
            boolean copyResult = ActivityUtils.copyFile(srcPath, destFile.getPath());
            if (!copyResult) {
                return false;
            }
            RMAudioListTool audioListTool = new RMAudioListTool(context);
            result = audioListTool.saveFileToList(destFile.getPath(), titleName,
                    ex.replace(".", ""), duration, operationType);
            return result;
        } catch (RuntimeException e) {
            Log.e("AudioLibrarySaver", "Unable to save audio", e);
            return false;
        } finally {
            if (!result) {
                deleteWithWaveform(destFile.getPath());
            }
        }
    }

    /**
     * Imports downloaded audio into the library after metadata validation.
     */
    public static int saveDownload(Context context, String srcPath, String titleName) {
        // Returns 0 on success, otherwise a string resource id that names the failure.
        requireWorker();
        try {
            long duration;
            try {
                duration = readDurationMs(srcPath);
            } catch (IOException | RuntimeException ignored) {
                return R.string.file_is_not_audio_file;
            }
            // Anything shorter than 50 ms is rejected before any copy is made.
            if (duration < 50L) {
                return R.string.file_is_too_short;
            }

            boolean saved = save(context, srcPath, titleName, duration, OperationType.DOWNLOAD);
            return saved ? 0 : R.string.save_to_list_failed;
        } finally {
            // The downloaded source is always removed, on success and on every failure path; only
            // the copy made by save can remain.
            deleteWithWaveform(srcPath);
        }
    }
}
