package emoji;

import java.util.concurrent.ThreadFactory;

/** Makes low-priority threads with a fixed name. */
public final class NamedThreadFactory implements ThreadFactory {
    public final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, name);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
