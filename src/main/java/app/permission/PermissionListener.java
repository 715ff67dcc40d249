/*
 * Base class with no-op hooks for a permission request's outcome; subclasses override only the
 * hooks they need.
 */
package app.permission;

import java.util.List;

/**
 * Told how a permission request ended: granted, denied (the denied permissions listed), or that
 * the system wants a rationale shown. Every step does nothing unless a subclass says otherwise.
 */
public abstract class PermissionListener {

    public void onGranted(int requestCode) {
    }

    /** Called with the request's outcome; true when the listener handled it. */
    public boolean onResult(int requestCode, List permissions) {
        // By default the outcome counts as not handled; interceptDenied likewise returns false
        // unless overridden.
        return false;
    }

    public void onShowRationale(int requestCode) {
    }

    public void onDenied(int requestCode, List deniedPermissions) {
    }

    /** True when the listener deals with the denial itself, so no default notice is shown. */
    public boolean interceptDenied(int requestCode, List deniedPermissions) {
        return false;
    }
}
