// Stand-in for AChartEngine: the point picked on a chart: its values and its spot in view
// coordinates.
package org.achartengine.model;

import android.graphics.RectF;

public class SeriesSelection {

	private final double mXValue;
	private final double mValue;
	private final RectF mRect;

	public SeriesSelection(double xValue, double value, RectF rect) {
		mXValue = xValue;
		mValue = value;
		mRect = rect;
	}

	public double getXValue() {
		return mXValue;
	}

	public double getValue() {
		return mValue;
	}

	public RectF getRect() {
		return mRect;
	}
}
