/*
 * Builds a reduced polyline for drawing a curve. addPoint groups consecutive samples by floor(x),
 * endSegment flushes a finished column as up to four points, and storePoint joins each stored
 * point to the one before it, appending x1, y1, x2, y2 into points. State for the open column
 * (start, latest, extremes and their sample order) lives in fields that beginSegment resets. The
 * caller must call endSegment after the last sample, or the final column is never stored.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

/**
 * Reduces samples falling into the same integer x column to their first, lowest,
 * highest and last points and stores them as line segments (x1, y1, x2, y2).
 */
public final class CurvePointBuffer {

	/**
	 * Grows by doubling from 128; pointCount counts floats used, four per segment, not points.
	 */
	public float[] points = new float[128];

	public int pointCount;

	public boolean active;

	public int segmentIndex;

	public float startX;

	public float startY;

	public float latestX;

	public float latestY;

	public float minYX;

	public float minY;

	public float maxYX;

	public float maxY;

	public int sampleCount;

	/**
	 * Positions within the column, 0 being its first sample; they decide whether min or max is
	 * emitted first.
	 */
	public int minYIndex;

	public int maxYIndex;

	/**
	 * Survives across columns, so the first point of a column is joined to the last point of the
	 * previous one.
	 */
	public boolean hasPrev;

	public float prevX;

	public float prevY;

	public final void addPoint(float x, float y) {
		// NaN or infinite samples are dropped without closing the open column.
		if (!Float.isFinite(x) || !Float.isFinite(y)) {
			return;
		}

		// The column is floor(x): 3.7 falls in column 3 and -0.5 in column -1.
		float start = (float) Math.floor(x);
		int segment = (int) start;
		if (!active) {
			beginSegment(x, y, segment);
			return;
		}

		if (this.segmentIndex != segment) {
			endSegment();
			beginSegment(x, y, segment);
			return;
		}

		sampleCount++;
		latestX = x;
		latestY = y;
		// Strict comparisons keep the earliest sample when values tie.
		if (y < minY) {
			minY = y;
			minYX = x;
			minYIndex = sampleCount;
		}

		if (y > maxY) {
			maxY = y;
			maxYX = x;
			maxYIndex = sampleCount;
		}
	}

	public final void beginSegment(float x, float y, int segmentIndex) {
		active = true;
		this.segmentIndex = segmentIndex;
		startX = x;
		startY = y;
		latestX = x;
		latestY = y;
		minY = maxY = y;
		minYX = maxYX = x;
		sampleCount = minYIndex = maxYIndex = 0;
	}

	public final void endSegment() {
		if (!active) {
			return;
		}

		storePoint(startX, startY);
		// Samples (2.1,5), (2.4,1), (2.8,9), (2.9,4) give min at index 1 and max at index 2, so
		// the stored y values follow time: 5, 1, 9, 4.
		if (minYIndex <= maxYIndex) {
			storePoint(minYX, minY);
			storePoint(maxYX, maxY);
		}
		else {
			storePoint(maxYX, maxY);
			storePoint(minYX, minY);
		}

		storePoint(latestX, latestY);
		active = false;
	}

	public final void storePoint(float x, float y) {
		// A point within 0.0001 of the previous one is skipped, so a one-sample column, whose
		// start, extremes and latest coincide, adds at most one point.
		if (hasPrev && Math.abs(prevX - x) < 0.0001f && Math.abs(prevY - y) < 0.0001f) {
			return;
		}

		// The very first point only becomes prev; segments start from the second point on.
		if (hasPrev) {
			int needed = pointCount + 4;
			if (needed > this.points.length) {
				int newCapacity = this.points.length;
				while (newCapacity < needed) {
					newCapacity *= 2;
				}
				float[] newPoints = new float[newCapacity];
				System.arraycopy(this.points, 0, newPoints, 0, pointCount);
				this.points = newPoints;
			}
			this.points[pointCount++] = prevX;
			this.points[pointCount++] = prevY;
			this.points[pointCount++] = x;
			this.points[pointCount++] = y;
		}
		else {
			hasPrev = true;
		}

		prevX = x;
		prevY = y;
	}

}
