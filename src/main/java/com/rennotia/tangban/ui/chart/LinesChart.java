/*
 * Builds an AChartEngine time chart that draws every series as a line, from per-series date and
 * value arrays. getXYChart styles the renderer from the stored colours and styles, centres a
 * window of days on the last date of the anchor series, and then builds the dataset. The
 * label-count setters only take effect on the next call to getXYChart.
 */
package com.rennotia.tangban.ui.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Date;
import java.util.List;

import org.achartengine.chart.TimeChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LinesChart extends HCAbstractChart {


	/**
	 * One day in milliseconds, 86,400,000. It widens to long when it is multiplied by xLabels / 2.
	 */
	private final long DAY = 24 * 60 * 60 * 1000;

	private int xLabels = 6;
	private int yLables = 8;

	private double yMin=-10;
	private double yMax=40;
	

	private int lineCounts;
	private List<double[]> values;
	private List<Date[]> x;
	private int[] colors;
	private int[] styles;

	public LinesChart(int lineCounts, List<Date[]> x, List<double[]> values,
			int[] colors, int[] styles, int xLabels, int yLabels, double yMin,
			double yMax) {
		this.lineCounts = lineCounts;
		this.x = x;
		this.values = values;
		this.colors = colors;
		this.styles = styles;
		this.xLabels = xLabels;
		this.yLables = yLabels;
		this.yMax = yMax;
		this.yMin = yMin;
	}


	/**
	 * Returns the chart to be drawn.
	 * 
	 * @param context
	 *            the context
	 * @return the chart
	 */
	public TimeChart getXYChart(Context context, float density) {
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer
					.getSeriesRendererAt(i);
			seriesRenderer.setFillPoints(true);
		}
		// If the first series has no dates, the second series anchors the window, so at least one
		// of the two must be non-empty.
		Date[] d = x.get(0);
		if (d.length == 0) {
			d = x.get(1);
		}
		long xMax = d[(d.length - 1)].getTime();
		// xLabels / 2 truncates, so 6 labels give 3 days on each side of xMax, and so do 7.
		setChartSettings(renderer, "", "", "", xMax - xLabels / 2 * DAY, xMax
				+ xLabels / 2 * DAY, yMin, yMax, Color.BLACK,
				Color.BLACK);
		renderer.setXLabels(xLabels);
		renderer.setYLabels(yLables);
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		// Zoom is off on both axes and pan is horizontal only, so the y range always stays at
		// yMin..yMax.
		renderer.setZoomEnabled(false, false);
		renderer.setShowLegend(false);
		renderer.setClickEnabled(true);
		renderer.setPanEnabled(true, false);
		renderer.setSelectableBuffer(30);
		// wider margins on high-density screens
		if(density >= 3){
			renderer.setMargins(new int[] { 30, 125, 35, 10 });
		}else{
			renderer.setMargins(new int[] { 20, 75, 35, 10 });
		}
		XYMultipleSeriesDataset dataset = buildDateDataset(lineCounts, x,
				values, renderer);
		TimeChart chart = new TimeChart(dataset, renderer);
		// "MM-dd" shows only the month and day on the date axis.
		chart.setDateFormat("MM-dd");
		return chart;
	}


	public int getxLabels() {
		return xLabels;
	}


	public void setxLabels(int xLabels) {
		this.xLabels = xLabels;
	}


	public int getyLables() {
		return yLables;
	}


	public void setyLables(int yLables) {
		this.yLables = yLables;
	}
}
