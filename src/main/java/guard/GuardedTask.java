/*
 * Contract for work run inside a guarded section, returning its result.
 */
package guard;

/** A unit of work run inside a guarded section (a database transaction); returns its result. */
public interface GuardedTask {
    Object runTask();
}
