/*
 * Single shared instance whose answer never changes, so callers need no setup.
 */
package app.services;

/**
 * Whether the device's platform services are there. No such services exist on this host, so every
 * check reports them missing.
 */
public class ServiceAvailability {
    public static final ServiceAvailability instance = new ServiceAvailability();

    public boolean isAvailable() {
        return false;
    }
}
