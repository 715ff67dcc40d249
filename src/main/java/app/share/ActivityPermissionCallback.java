/*
 * Forwards permission callbacks to a PermissionRequestCallback only while ActivityGuard reports
 * the held activity as active, so callbacks that arrive after the activity has gone are dropped.
 * The result callback returns true whether or not it forwarded anything.
 */
package app.share;

import android.app.Activity;

import app.permission.PermissionListener;

import java.util.List;

public final class ActivityPermissionCallback extends PermissionListener {
    public final Activity activity;
    public final PermissionRequestCallback permissionHandler;

    public ActivityPermissionCallback(Activity activity, PermissionRequestCallback permissionHandler) {
        this.activity = activity;
        this.permissionHandler = permissionHandler;
    }

    @Override
    public final boolean onResult(int requestCode, List permissions) {
        if (!ActivityGuard.isActive(activity))
            return true;
        permissionHandler.onResult(requestCode, permissions);
        return true;
    }

    @Override
    public final void onShowRationale(int requestCode) {
        // The base handling runs first and regardless of activity state; only the forwarding
        // depends on the activity.
        super.onShowRationale(requestCode);
        if (!ActivityGuard.isActive(activity))
            return;
        permissionHandler.onShowRationale(requestCode);
    }

    @Override
    public final void onDenied(int requestCode, List permissions) {
        super.onDenied(requestCode, permissions);
        if (!ActivityGuard.isActive(activity))
            return;
        permissionHandler.onDenied(requestCode, permissions);
    }
}
