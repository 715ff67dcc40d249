/*
 * Receives scroll positions with a ScrollReason; the begin, end and tracking callbacks default to
 * no-ops.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public interface ScrollEventListener {
	void onScroll(double x, double y, ScrollReason reason);

	default void onScrollBegin() {
	}

	default void onScrollEnd() {
	}

	default void onTrackingChanged(boolean enabled) {
	}
}
