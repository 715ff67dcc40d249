/*
 * Creates threads for a fixed set of background jobs, choosing name, priority or thread type from
 * the variant fixed at construction. The string constructor uses variant 9 so each thread takes
 * that string as its name. Variants 3, 6 and 7 wrap the runnable or use another thread class
 * instead of only naming it.
 */
package com.midatia.core.RMRecordInfo;

import java.util.concurrent.ThreadFactory;

import threads.ThreadTask;
import worker.WorkerThread;

public final class NamedThreadFactory implements ThreadFactory {
    public final int variant;
    public final String name;

    public NamedThreadFactory(int variant) {
        this.variant = variant;
        this.name = null;
    }

    /** Threads named name, as variant 9. */
    public NamedThreadFactory(String name) {
        this.variant = 9;
        this.name = name;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable r) {
        return switch (variant) {
            case 1 -> {
                Thread t = new Thread(r, "RMRecordPrepare");
                // Priority 4 sits one step below Thread.NORM_PRIORITY (5), so these threads yield
                // to normal-priority work.
                t.setPriority(4);
                yield t;
            }
            case 2 -> new Thread(r, "RMProjectOpen");
            case 3 -> {
                ThreadTask task = new ThreadTask(this, r);
                yield new Thread(task);
            }
            case 5 -> new Thread(r, "StorageSpaceCheck");
            case 6 -> new WorkerThread(r);
            case 7 -> new Thread(new ThreadTask(r, 1), "glide-active-resources");
            case 8 -> new Thread(r, "RMProjectDuplicate");
            case 9 -> new Thread(r, name);
            // The nested switch handles 0 and 4; any other value, such as -1 or 10, gets the
            // "RMProjectImport" name.
            default -> switch (variant) {
                case 0 -> {
                    Thread t = new Thread(r, "RMRecordAutoSave");
                    t.setPriority(4);
                    yield t;
                }
                case 4 -> new Thread(r, "StorageContentScan");
                default -> new Thread(r, "RMProjectImport");
            };
        };
    }
}
