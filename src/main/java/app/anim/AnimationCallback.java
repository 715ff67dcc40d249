/*
 * Also receives the entry indices tapped in AnimatedItemHolder's choice dialog.
 */
package app.anim;

/** Told when a list item is about to animate after a click. */
public interface AnimationCallback {
    void onItemAnimate(int position);
}
