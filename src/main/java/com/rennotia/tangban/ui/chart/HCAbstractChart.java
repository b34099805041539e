package com.rennotia.tangban.ui.chart;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Date;
import java.util.List;

/**
 * Builders shared by the app's time charts: the renderer with one series renderer a colour, the
 * axis settings, and the dataset of dated series.
 */
public abstract class HCAbstractChart {

	/**
	 * One series renderer per colour, in order. styles holds the app's point-style code of each
	 * series; the chart stand-in draws one kind of point, so only the colour is applied.
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, int[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int color : colors) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * Series i joins the dates x.get(i) to the values values.get(i), for the first lineCounts
	 * series; series i is drawn by the renderer's series renderer i.
	 */
	protected XYMultipleSeriesDataset buildDateDataset(int lineCounts, List<Date[]> x,
			List<double[]> values, XYMultipleSeriesRenderer renderer) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < lineCounts; i++) {
			TimeSeries series = new TimeSeries(String.valueOf(i));
			Date[] dates = x.get(i);
			double[] v = values.get(i);
			for (int k = 0; k < dates.length; k++) {
				series.add(dates[k], v[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}
}
