/*
 * Combines per-activity theme and locale setup with noise profile persistence. load prefers a
 * non-empty file in the work dir and falls back to memory only when that file is missing, empty or
 * unreadable. store copies the memory profile to disk, and clear wipes both copies. The static
 * fields are read and written inside a class-level lock, while file work runs outside it.
 */
package app.audio.processing;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;

import app.projectopen.LanguageLabel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The noise profile of the profile noise-reduction workflow: a short PCM recording of the noise
 * (16-bit stereo). The last captured one is kept in memory, tagged with the project id it was taken
 * from, and is saved as a file in the project's work dir. Reads and writes of the two fields lock
 * this class. Also holds the log helpers of the transport code.
 */
public final class NoiseProfileStore {
    public static final String FILE_NAME = "NRProfile.pcm";

    /** Project id the in-memory profile belongs to. */
    public static String profileKey;
    /** The in-memory profile (PCM bytes), or null. */
    public static byte[] profileData;

    private NoiseProfileStore() {
    }

    /**
     * Applies the app's theme from the manifest and the app language chosen in settings
     * (AppLanguageIndex, as LanguageSettingActivity stores it) before the activity builds its
     * views. Before the consent no settings exist yet, and the system language stays.
     */
    public static void applyTo(Activity activity) {
        int theme = activity.getApplicationInfo().theme;
        // A theme id of 0 means the manifest sets none, so the activity keeps its current theme.
        if (theme != 0) {
            activity.setTheme(theme);
        }
        SettingsStore settings = SettingsStore.sInstance;
        if (settings != null) {
            Resources resources = activity.getResources();
            // A copy of the current configuration is changed, so only the locale differs from the
            // running one.
            Configuration config = new Configuration(resources.getConfiguration());
            config.setLocale(LanguageLabel.toLocale(settings.getAppLanguage()));
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    /** The profile saved in {@code workDir}, else the in-memory one of the current project. */
    public static byte[] load(String workDir) {
        if (workDir != null) {
            File file = new File(workDir, FILE_NAME);
            // A zero-length file is skipped just like a missing one.
            if (file.isFile() && file.length() > 0) {
                byte[] data = new byte[(int) file.length()];
                try (FileInputStream in = new FileInputStream(file)) {
                    int off = 0;
                    while (off < data.length) {
                        // read may return fewer bytes than asked, so the loop continues until the
                        // array is full or the stream ends.
                        int n = in.read(data, off, data.length - off);
                        // If the stream ends early, the unread tail of the array stays zero and
                        // the array is still returned.
                        if (n < 0) break;
                        off += n;
                    }
                    return data;
                } catch (IOException e) {
                    // After a read failure the method goes on to the in-memory profile.
                    Log.e("NoiseProfileStore", "Unable to read " + file, e);
                }
            }
        }
        synchronized (NoiseProfileStore.class) {
            String id = EZAudioCutMTAPP.instance.projectManager.getCurrentId();
            // The memory copy is used only when it was captured for the currently open project.
            // Example: key "p1" while "p2" is open returns null.
            if (profileData != null && profileKey != null && profileKey.equals(id)) {
                // Returns the profileData array itself, so callers share it with the store.
                return profileData;
            }
        }
        return null;
    }

    /** Saves the in-memory profile into {@code workDir}; nothing happens without one. */
    public static void store(String workDir) {
        byte[] data;
        synchronized (NoiseProfileStore.class) {
            // Only the reference is read under the lock; the file write happens after the lock is
            // released.
            data = profileData;
        }
        if (data == null || workDir == null) {
            return;
        }
        File dir = new File(workDir);
        // Creates the work dir if missing; an existing profile file is overwritten from the start.
        if (!dir.exists()) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, FILE_NAME))) {
            out.write(data);
        } catch (IOException e) {
            Log.e("NoiseProfileStore", "Unable to save the noise profile in " + workDir, e);
        }
    }

    /** Deletes the saved profile and forgets the in-memory one. */
    public static void clear(String workDir) {
        synchronized (NoiseProfileStore.class) {
            // Memory is cleared under the same lock that load and store read it under, and before
            // the file is deleted.
            profileKey = null;
            profileData = null;
        }
        if (workDir != null) {
            File file = new File(workDir, FILE_NAME);
            if (file.exists()) file.delete();
        }
    }

    public static void logError(Throwable e, String tag, String message) {
        Log.e(tag, message, e);
    }

    public static void logDebug(String tag, String format, Object arg) {
        // format must hold exactly one placeholder matching arg; a missing argument makes
        // String.format throw.
        Log.d(tag, String.format(format, arg));
    }
}
