/*
 * Single-method interface; m takes no arguments and returns an Object.
 */
package app.widget;

/**
 * Builds the object this factory stands for.
 */
public interface g2_2 {
    Object m();
}
