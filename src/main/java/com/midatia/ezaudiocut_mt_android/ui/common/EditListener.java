/*
 * Holds immutable scale and offset math: create derives a pixels-per-unit value and an origin,
 * lengthForScale turns a zoom scale into a length, and clampOffset keeps a centred offset in
 * range.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public final class EditListener {
	public final double pixelsPerUnit;
	public final double origin;
	public final long totalLength;
	public final long viewLength;

	public EditListener(double pixelsPerUnit, double origin, long totalLength, long viewLength) {
		this.pixelsPerUnit = pixelsPerUnit;
		this.origin = origin;
		this.totalLength = totalLength;
		this.viewLength = viewLength;
	}

	/**
	 * Worked example: create(1000, 800, 5000, 2.0) gives width 800 and 800/2.0 = 400 px per unit.
	 * With ppu 10 the ratio is 80, which is raised to the 144 floor.
	 */
	public static EditListener create(long totalLength, long viewportWidth, long viewLength, double ppu) {
		final long safeViewLength = Math.max(1L, viewportWidth);
		final double pixelsPerUnit = ppu > 0.0 ? safeViewLength / ppu : 144.0;
		final double safePixelsPerUnit = Math.max(144.0, Double.isNaN(pixelsPerUnit) || Double.isInfinite(pixelsPerUnit) || pixelsPerUnit <= 0.0 ? 144.0 : pixelsPerUnit);
		// The totalLength field receives the viewLength argument, and the viewLength field
		// receives the clamped width.
		return new EditListener(safePixelsPerUnit, totalLength + safeViewLength / 2.0, viewLength, safeViewLength);
	}

	/**
	 * A non-finite or non-positive scale returns viewLength. Otherwise the result is scale times
	 * the larger of 144 and pixelsPerUnit, rounded and at least 1; for example, 0.5 × 400 = 200.
	 */
	public final long lengthForScale(double scale) {
		if (Double.isNaN(scale) || Double.isInfinite(scale)) {
			return viewLength;
		}
		if (scale <= 0.0) {
			return viewLength;
		}
		final double raw = Math.max(144.0 * scale, scale * pixelsPerUnit);
		if (Double.isNaN(raw) || Double.isInfinite(raw) || raw <= 0.0) {
			return Math.max(1L, viewLength);
		}
		if (raw >= Long.MAX_VALUE) {
			return Long.MAX_VALUE;
		}
		return Math.max(1L, Math.round(raw));
	}

	/**
	 * Returns origin, clamped to 0..visibleLen, minus half the visible width, within
	 * -half..visibleLen-half; for example, origin 6000, widths 800 and 5000 give 4600.
	 */
	public final long clampOffset(long totalStart, long visibleLen) {
		final long visible = Math.max(1L, totalStart);
		final long maxOffset = Math.max(0L, visibleLen);
		final double half = visible / 2.0;
		final double minCenter = -half;
		final double center = Math.max(0.0, Math.min(origin, maxOffset)) - half;
		return Math.round(Math.max(minCenter, Math.min(center, (double) maxOffset - half)));
	}
}
