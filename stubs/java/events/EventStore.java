package events;

import android.database.sqlite.SQLiteDatabase;

import app.services.ImportHelper;
import guard.GuardedTask;

/**
 * Stand-in for Google's data-transport event store (the library that queues analytics events for
 * upload). Here no event is ever stored or sent: the store is an empty in-memory database with the
 * tables its callers query, so every query finds nothing.
 */
public final class EventStore {
    public final ImportHelper clock;
    public final Object uptimeClock;
    public final Object defaults;
    public final Object config;
    public final Object schemaProvider;
    private SQLiteDatabase database;

    public EventStore(ImportHelper clock, Object uptimeClock, Object defaults, Object config, Object schemaProvider) {
        this.clock = clock;
        this.uptimeClock = uptimeClock;
        this.defaults = defaults;
        this.config = config;
        this.schemaProvider = schemaProvider;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            database = SQLiteDatabase.create(null);
            database.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT, priority INTEGER, extras TEXT)");
            database.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER)");
            database.execSQL("CREATE TABLE log_event_dropped (log_source TEXT, reason INTEGER, events_dropped_count INTEGER)");
            database.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER)");
        }
        return database;
    }

    /** Runs the task against the (empty) store and returns its result. */
    public Object submit(GuardedTask task) {
        // The task runs straight away, with no lock and no database transaction around it. The
        // library's event store runs such work as a critical section inside a transaction, so its
        // writes commit or roll back together.
        return task.runTask();
    }
}
