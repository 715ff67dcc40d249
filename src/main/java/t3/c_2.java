package t3;

/**
 * One part of a resource factory.
 */
public class c_2 {
}
