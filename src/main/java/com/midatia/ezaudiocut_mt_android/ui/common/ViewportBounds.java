/*
 * A mutable holder for minimum and maximum x and y as doubles; min ≤ max is not enforced.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public final class ViewportBounds {
	public double minX;
	public double maxX;
	public double minY;
	public double maxY;
}
