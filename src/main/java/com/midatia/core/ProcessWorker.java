/*
 * An implementer stops its work when cancel is called.
 */
package com.midatia.core;

/** A background step of a recording recovery that can be stopped. */
public interface ProcessWorker {
    void cancel();
}
