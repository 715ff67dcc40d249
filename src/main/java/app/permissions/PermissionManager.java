/*
 * Instances differ only by kind: construct returns a new, empty LinkedHashMap for kind 19 and a
 * new ArrayList for every other kind, while the progress callbacks only keep the loading flag.
 */
package app.permissions;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import com.midatia.ezaudiocut_mt_android.ui.setting.ProgressListener;

import app.json.ObjectFactory;
import app.ui.MultiActionHandler;

/**
 * Makes one kind of collection (18 a list, 19 a linked map); also holds the shared RPC handler
 * used for log upload. Kind 5 is the loading state of a background account check, which shows no
 * indicator of its own.
 */
public class PermissionManager implements ObjectFactory, ProgressListener {
    /** The bug-track RPC handler; null until one is set up, so log upload is skipped. */
    public static MultiActionHandler rpcHandler;
    private static PermissionManager instance;

    public final int kind;
    public boolean loading;

    public PermissionManager(int kind) {
        this.kind = kind;
    }

    /**
     * Synchronized so concurrent first calls share one instance; its kind 0 makes ArrayLists.
     */
    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager(0);
        }
        return instance;
    }

    @Override
    public Object construct() {
        if (kind == 19) {
            return new LinkedHashMap<>();
        }
        return new ArrayList<>();
    }

    @Override
    public void setLoading(boolean value) {
        loading = value;
    }

    @Override
    public void dismiss() {
        // Dismissing only clears the flag, the same as setLoading(false).
        loading = false;
    }
}
