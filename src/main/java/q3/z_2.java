/*
 * Interface for a held resource, with an untyped getter and one no-result method.
 */
package q3;

/**
 * A loaded resource: get returns it, e releases it.
 */
public interface z_2 {
    Object get();

    void e();
}
