// Stand-in for AChartEngine: a chart over time (x in epoch milliseconds). It holds the dataset and
// renderer it is given and draws them plainly: grid, axes, date and value labels, each series as a
// line through its points. It remembers where it drew each point so a tap can pick one.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeChart {

	protected final XYMultipleSeriesDataset mDataset;
	protected final XYMultipleSeriesRenderer mRenderer;
	/**
	 * This stub starts from a fixed "MM-dd HH:mm" pattern, whereas AChartEngine's TimeChart, when
	 * no date format has been set, picks one from the span of the x range it is drawing.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
	/** Per drawn point: screen x, screen y, series index, point index. */
	private final List<float[]> mDrawnPoints = new ArrayList<float[]>();
	private final RectF mPlot = new RectF();
	private double mXMin, mXMax;

	public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public void setDateFormat(String format) {
		mDateFormat = new SimpleDateFormat(format, Locale.getDefault());
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return mRenderer;
	}

	/** Series drawn as points only. */
	protected boolean isScatter(int seriesIndex) {
		return false;
	}

	/**
	 * This stub draws the chart from the canvas origin and takes only a width and a height.
	 * AChartEngine's draw also takes the x and y of the area the chart fills.
	 */
	public void draw(Canvas canvas, int width, int height, Paint paint) {
		int[] m = mRenderer.getMargins();
		mPlot.set(m[1], m[0], width - m[3], height - m[2]);
		double[] xr = range(true, mRenderer.getXAxisMin(), mRenderer.getXAxisMax());
		double[] yr = range(false, mRenderer.getYAxisMin(), mRenderer.getYAxisMax());
		mXMin = xr[0];
		mXMax = xr[1];
		paint.setAntiAlias(true);
		paint.setTextSize(mRenderer.getLabelsTextSize());
		paint.setStrokeWidth(1);
		int nx = Math.max(1, mRenderer.getXLabels());
		for (int i = 0; i <= nx; i++) {
			float sx = mPlot.left + mPlot.width() * i / nx;
			if (mRenderer.isShowGrid()) {
				// The stub always draws grid lines in light grey. AChartEngine takes their colour
				// from the grid colour set on the multiple-series renderer.
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(sx, mPlot.top, sx, mPlot.bottom, paint);
			}
			paint.setColor(mRenderer.getLabelsColor());
			paint.setTextAlign(mRenderer.getXLabelsAlign());
			String label = mDateFormat.format(new Date((long) (xr[0] + (xr[1] - xr[0]) * i / nx)));
			canvas.drawText(label, sx, mPlot.bottom + paint.getTextSize() + 4, paint);
		}
		int ny = Math.max(1, mRenderer.getYLabels());
		for (int i = 0; i <= ny; i++) {
			float sy = mPlot.bottom - mPlot.height() * i / ny;
			if (mRenderer.isShowGrid()) {
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(mPlot.left, sy, mPlot.right, sy, paint);
			}
			paint.setColor(mRenderer.getLabelsColor());
			paint.setTextAlign(mRenderer.getYLabelsAlign());
			double v = yr[0] + (yr[1] - yr[0]) * i / ny;
			String label = v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.1f", v);
			canvas.drawText(label, mPlot.left - 4, sy + paint.getTextSize() / 3, paint);
		}
		paint.setColor(mRenderer.getAxesColor());
		canvas.drawLine(mPlot.left, mPlot.top, mPlot.left, mPlot.bottom, paint);
		canvas.drawLine(mPlot.left, mPlot.bottom, mPlot.right, mPlot.bottom, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(mRenderer.getChartTitle(), width / 2f, paint.getTextSize(), paint);

		mDrawnPoints.clear();
		canvas.save();
		canvas.clipRect(mPlot.left - 1, mPlot.top - 1, mPlot.right + 1, mPlot.bottom + 1);
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			XYSeriesRenderer r = s < mRenderer.getSeriesRendererCount() ? mRenderer.getSeriesRendererAt(s) : new XYSeriesRenderer();
			paint.setColor(r.getColor());
			paint.setStrokeWidth(r.getLineWidth());
			float px = 0, py = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float sx = (float) (mPlot.left + (series.getX(i) - xr[0]) / (xr[1] - xr[0]) * mPlot.width());
				float sy = (float) (mPlot.bottom - (series.getY(i) - yr[0]) / (yr[1] - yr[0]) * mPlot.height());
				if (i > 0 && !isScatter(s)) {
					canvas.drawLine(px, py, sx, sy, paint);
				}
				px = sx;
				py = sy;
				if (mPlot.contains(sx, sy)) {
					mDrawnPoints.add(new float[] { sx, sy, s, i });
				}
			}
			paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			for (float[] p : mDrawnPoints) {
				if (p[2] == s) {
					canvas.drawCircle(p[0], p[1], mRenderer.getPointSize(), paint);
				}
			}
			paint.setStyle(Paint.Style.FILL);
		}
		canvas.restore();
	}

	/** The axis bounds: those set on the renderer, else the data's (widened when flat). */
	private double[] range(boolean x, double min, double max) {
		if (Double.isNaN(min) || Double.isNaN(max)) {
			double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
			for (int s = 0; s < mDataset.getSeriesCount(); s++) {
				XYSeries series = mDataset.getSeriesAt(s);
				for (int i = 0; i < series.getItemCount(); i++) {
					double v = x ? series.getX(i) : series.getY(i);
					lo = Math.min(lo, v);
					hi = Math.max(hi, v);
				}
			}
			if (lo > hi) {
				lo = 0;
				hi = 1;
			}
			if (Double.isNaN(min)) {
				min = lo;
			}
			if (Double.isNaN(max)) {
				max = hi;
			}
		}
		if (max <= min) {
			max = min + 1;
		}
		return new double[] { min, max };
	}

	/** Moves the x range by a drag of dx pixels (as drawn last). */
	public void panX(float dx) {
		if (mPlot.width() <= 0) {
			return;
		}
		double shift = -dx / mPlot.width() * (mXMax - mXMin);
		mXMin += shift;
		mXMax += shift;
		mRenderer.setXAxisMin(mXMin);
		mRenderer.setXAxisMax(mXMax);
	}

	/** The drawn point nearest to (x, y) within the renderer's selectable buffer, or null. */
	public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y) {
		float[] best = null;
		double bestDist = mRenderer.getSelectableBuffer();
		for (float[] p : mDrawnPoints) {
			double d = Math.hypot(p[0] - x, p[1] - y);
			if (d <= bestDist) {
				bestDist = d;
				best = p;
			}
		}
		if (best == null) {
			return null;
		}
		XYSeries series = mDataset.getSeriesAt((int) best[2]);
		int i = (int) best[3];
		float b = mRenderer.getPointSize();
		return new SeriesSelection(series.getX(i), series.getY(i), new RectF(best[0] - b, best[1] - b, best[0] + b, best[1] + b));
	}
}
