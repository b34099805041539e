// Stand-in for AChartEngine: the view that shows a chart. It draws the chart in onDraw, keeps the
// last touch position so getCurrentSeriesAndPoint can answer the tapped point, and pans the x
// range while dragging when the renderer allows it.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.TimeChart;
import org.achartengine.model.SeriesSelection;

public class GraphicalView extends View {

	private final TimeChart mChart;
	private final Paint mPaint = new Paint();
	private float mTouchX = -1;
	private float mTouchY = -1;
	private float mDragX;

	public GraphicalView(Context context, TimeChart chart) {
		super(context);
		mChart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mChart.draw(canvas, getWidth(), getHeight(), mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDragX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mChart.getRenderer().isPanXEnabled()) {
				mChart.panX(event.getX() - mDragX);
				mDragX = event.getX();
				invalidate();
			}
			break;
		}
		mTouchX = event.getX();
		mTouchY = event.getY();
		super.onTouchEvent(event);
		return true;
	}

	/** The point at the last touch position, as drawn last; null when none is near. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		return mChart.getSeriesAndPointForScreenCoordinate(mTouchX, mTouchY);
	}
}
