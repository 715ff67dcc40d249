package s1.f_2;

/**
 * The view model made when an initializer matches.
 */
public class a_2 extends androidx.lifecycle.ViewModel {
}
