/*
 * Has only a public no-argument constructor and keeps no state and declares no methods.
 */
package service;

/**
 * The downloader's HTTP client. ServiceHolder keeps one and hands out fresh ones; the connection
 * settings (timeouts, user agent) stay on ServiceHolder.
 */
public final class ServiceHelper {
    public ServiceHelper() {
    }
}
