/*
 * Process-wide singleton that lazily creates a ServiceHelper and an ImportHelper with
 * double-checked locking on the class monitor. The volatile fields make each write done inside the
 * lock visible to threads that read outside it. The two ints and the label are plain fields with
 * no synchronization.
 */
package app.core;

import editor.model.TrackList;
import app.services.ImportHelper;
import service.ServiceHelper;

public final class ServiceHolder {
    public static final ServiceHolder INSTANCE = new ServiceHolder();

    public int primaryValue;
    public int secondaryValue;
    public String label;
    public volatile ServiceHelper helper;
    public volatile TrackList executor;

    public final ServiceHelper getHelper() {
        if (helper == null) {
            synchronized (ServiceHolder.class) {
                if (helper == null) {
                    this.helper = new ServiceHelper();
                }
            }
        }
        // The cached instance is only checked; every caller gets a fresh helper.
        helper.getClass();
        return new ServiceHelper();
    }

    public final TrackList getExecutor() {
        if (executor == null) {
            synchronized (ServiceHolder.class) {
                if (executor == null) {
                    // Built once with 14 and returned to every later caller.
                    this.executor = new ImportHelper(14);
                }
            }
        }
        return executor;
    }
}
