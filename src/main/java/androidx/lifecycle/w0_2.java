/*
 * Implementations get the requested class and the extras object, and return the built ViewModel.
 */
package androidx.lifecycle;

/**
 * Makes view models of a class (u), given the creation extras.
 */
public interface w0_2 {
    ViewModel u(Class modelClass, m1.c_2 extras);
}
