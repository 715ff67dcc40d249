package config;

/**
 * Marks a holder of the app's settings.
 */
public interface ConfigListener {
}
