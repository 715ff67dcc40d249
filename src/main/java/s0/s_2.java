/*
 * Single-method contract that takes a resource and load options and returns a resource.
 */
package s0;

/**
 * Turns one resource into another (d).
 */
public interface s_2 {
    q3.z_2 d(q3.z_2 resource, com.bumptech.glide.load.Options options);
}
