// Stand-in for AChartEngine: a time chart whose series are drawn by kind, as named by the chart
// definitions: "Scatter" series as points only, any other kind ("Line") as a line through points.
package org.achartengine.chart;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class CombinedTimeXYChart extends TimeChart {

	public static class XYCombinedChartDef {
		private final String type;
		private final int[] seriesIndex;

		public XYCombinedChartDef(String type, int... seriesIndex) {
			this.type = type;
			this.seriesIndex = seriesIndex;
		}
	}

	private final XYCombinedChartDef[] mDefs;

	public CombinedTimeXYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, XYCombinedChartDef[] defs) {
		super(dataset, renderer);
		mDefs = defs;
	}

	@Override
	protected boolean isScatter(int series) {
		for (XYCombinedChartDef def : mDefs) {
			for (int i : def.seriesIndex) {
				if (i == series) {
					return "Scatter".equals(def.type);
				}
			}
		}
		return false;
	}
}
