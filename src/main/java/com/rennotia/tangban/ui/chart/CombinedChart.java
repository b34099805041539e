/*
 * Builds an AChartEngine combined time chart from per-series date and value arrays, drawing series
 * 0 as a line and the other series as scatter points. getComdinedChart styles the renderer,
 * centres a window of days on the last date of the first series, and then builds the dataset and
 * chart definitions from the constructor's arguments.
 */
package com.rennotia.tangban.ui.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Date;
import java.util.List;

import org.achartengine.chart.CombinedTimeXYChart;
import org.achartengine.chart.CombinedTimeXYChart.XYCombinedChartDef;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CombinedChart extends HCAbstractChart {

	
	/**
	 * One day in milliseconds, 86,400,000. The int product fits in an int, and it widens to long
	 * when it is multiplied in the range maths.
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
	public CombinedChart(int lineCounts, List<Date[]> x, List<double[]> values,
			int[] colors, int[] styles,int xLabels, int yLabels, int yMin ,int yMax) {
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
	public CombinedTimeXYChart getComdinedChart(Context context, float density) {
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		renderer.setPointSize(5.5f);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
			seriesRenderer.setLineWidth(3.0f);
			seriesRenderer.setFillPoints(true);
		}
		// The first series must hold at least one date, because its last date anchors the visible
		// window.
		Date[] d = x.get(0);
		long xMax = d[(d.length - 1)].getTime();
		// The integer division truncates before scaling. With xLabels 6 the window is 3 days on
		// each side of xMax, and with xLabels 7 it is still 3.
		setChartSettings(renderer, "", "", "", xMax - xLabels / 2 * DAY, xMax + xLabels / 2 * DAY, yMin, yMax, Color.BLACK, Color.BLACK);
		renderer.setXLabels(xLabels);
		renderer.setYLabels(yLables);
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setZoomEnabled(false,false);
		renderer.setShowLegend(false);
		renderer.setClickEnabled(true);
		// Only horizontal panning is on and zoom is off, so users scroll through dates while the
		// fixed y bounds stay put.
		renderer.setPanEnabled(true, false);
		renderer.setSelectableBuffer(30);
		// wider margins on high-density screens
		if(density >= 3){
			// The margins are in the order top, left, bottom, right.
			renderer.setMargins(new int[] { 30, 112, 35, 10 });
		}else{
			renderer.setMargins(new int[] { 20, 75, 35, 10 });
		}
		XYMultipleSeriesDataset dataset = buildDateDataset(lineCounts, x, values,renderer);
		XYCombinedChartDef[] types = null;
		// Two colours means two series, with only series 1 drawn as scatter. Any other count maps
		// series 1 and 2 to scatter, so at least three series are then expected.
		if (colors.length == 2) {
			types = new XYCombinedChartDef[] {
					new XYCombinedChartDef("Scatter", 1),
					new XYCombinedChartDef("Line", 0) };
		} else {
			types = new XYCombinedChartDef[] {
					new XYCombinedChartDef("Scatter", 1, 2),
					new XYCombinedChartDef("Line", 0) };
		}
		CombinedTimeXYChart chart = new CombinedTimeXYChart(dataset, renderer,
				types);
		chart.setDateFormat("MM-dd");
		return chart;
	}
}
