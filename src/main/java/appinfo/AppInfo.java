/*
 * The version queries look up this package's info with no flags and fall back to "" or 0 when the
 * package manager can't find it. readMetadata returns a duplicate that shares the buffer's content
 * but has its own position and limit.
 */
package appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.nio.ByteBuffer;

/**
 * The installed app's version, as the package manager reports it; and the metadata block of a
 * font file.
 */
public abstract class AppInfo {
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // getLongVersionCode puts the major version in the high 32 bits, and the int cast keeps
        // only the low 32 bits, which hold the plain version code.
        return info == null ? 0 : (int) info.getLongVersionCode();
    }

    /** The font's metadata, read from the start of the mapped file without moving its position. */
    public static ByteBuffer readMetadata(ByteBuffer buffer) {
        // Moving the duplicate's position leaves the caller's buffer unchanged, but writes through
        // either buffer are visible in both.
        return buffer.duplicate();
    }
}
