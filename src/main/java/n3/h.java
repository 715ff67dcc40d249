package n3;

/**
 * Options for turning one resource into another.
 */
public class h {
}
