/*
 * Callback that receives a view, its current insets and its starting padding, and returns insets.
 */
package insets;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

/**
 * Applies window insets to a view, starting from the view's own padding.
 */
public interface InsetsApplier {
    WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets, PaddingState initialPadding);
}
