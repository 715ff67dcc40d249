/*
 * Static helpers for four jobs: checking that an activity is still usable, the ad-free check,
 * asking the connectivity service whether the active network offers internet, and copying data.
 * copyFile and copyAsset open a source stream and pass it to writeStreamToFile. That method
 * creates the parent folder, opens the target and hands both streams to copyStream. Each method
 * closes only the stream it opened and reports failure as false instead of throwing.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.projectopen.AdvanceVersionChecker;

/** Activity state checks and file copies. */
public final class ActivityUtils {
    private ActivityUtils() { }

    /** True while the activity is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        // A null activity gives false before any method is called on it.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Ads are removed for the advanced (VIP) version only. */
    public static boolean isAdFree() {
        return AdvanceVersionChecker.isAdvanceVersion();
    }

    public static boolean isNetworkConnected() {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        // Before the application instance is set there is no context to ask for the service, so
        // the answer is false.
        if (app == null) return false;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetwork() == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Only the INTERNET capability is tested, so a network that advertises internet access
        // counts even if it was not validated.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** Copies all bytes from in to out; the streams stay open. */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int n;
        // The loop runs until read reports end of stream with -1, and each chunk of up to 64 KiB
        // is written as it was read.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // flush pushes buffered bytes through but leaves closing to the caller.
        out.flush();
    }

    /** Copies a file, creating the target's folder; false on any failure. */
    public static boolean copyFile(String src, String dst) {
        if (src == null || dst == null) return false;
        File source = new File(src);
        // Missing paths and directories fail here, before any target file is created.
        if (!source.isFile()) return false;
        try (InputStream in = new FileInputStream(source)) {
            return writeStreamToFile(in, dst);
        } catch (IOException e) {
            // This catches IOException from opening or closing the source; write failures are
            // handled inside writeStreamToFile.
            return false;
        }
    }

    /** Writes the stream to dst (the stream is not closed); false on any failure. */
    public static boolean writeStreamToFile(InputStream in, String dst) {
        if (in == null || dst == null) return false;
        File target = new File(dst);
        File parent = target.getParentFile();
        // The result of mkdirs is not checked; if the folder is still missing, opening the output
        // throws and the method returns false.
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            // A partly written target is deleted, so a failed copy does not leave a truncated file
            // behind.
            target.delete();
            return false;
        }
    }

    /** Copies the asset name into directory/name; false on failure. */
    public static boolean copyAsset(Context context, String directory, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            // The asset name doubles as the relative path under directory, so a name containing
            // subfolders creates them through writeStreamToFile.
            return writeStreamToFile(in, new File(directory, name).getPath());
        } catch (IOException e) {
            return false;
        }
    }
}
