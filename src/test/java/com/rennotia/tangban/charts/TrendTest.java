/*
 * Checks the trends screen: three glucose logs, two pressure logs and one fever log are stored,
 * then each row's texts and what tapping a row does are checked. A row with logs shows its name
 * and count and opens its chart; a row with none, meal here, shows only its name and a no-data
 * toast, starting nothing. Glucose opens the table screen rather than a line chart.
 */
package com.rennotia.tangban.charts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateBloodPressureLog;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateBloodSugarLog;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateFeverLog;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.BloodGlucoseNewChartActivity;
import com.rennotia.tangban.activity.BloodPressureChartActivity;
import com.rennotia.tangban.activity.FeverChartActivity;
import com.rennotia.tangban.activity.TrendActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class TrendTest extends ChartTestBase {

	@Test
	public void countsEachCategoryAndOpensItsChart() {
		for (int i = 0; i < 3; i++) {
			// Logs at 0, 1 and 2 hours before BASE all fall on yesterday.
			log(new CreateOrUpdateBloodSugarLog(), i).setBloodSugarValue("6.1");
		}
		store("BloodSugarLog");
		for (int i = 0; i < 2; i++) {
			CreateOrUpdateBloodPressureLog bp = log(new CreateOrUpdateBloodPressureLog(), i);
			bp.setMaximumPressure(120);
			bp.setMinimumPressure(80);
		}
		store("BloodPressureLog");
		log(new CreateOrUpdateFeverLog(), 1).setTemperatureDegree("37.5");
		store("FeverLog");

		TrendActivity trend = openTrends();
		// Waiting for the fever count makes sure the counts have been read before the other rows
		// are compared.
		waitUntil("counts", () -> row(trend, R.string.logger_fever).contains("1"));
		assertEquals(Arrays.asList(trend.getString(R.string.logger_bg), "3"), row(trend, R.string.logger_bg));
		assertEquals(Arrays.asList(trend.getString(R.string.logger_bp), "2"), row(trend, R.string.logger_bp));
		// Meal has no logs, so its row holds the name and no count.
		assertEquals(Arrays.asList(trend.getString(R.string.logger_meal)), row(trend, R.string.logger_meal));

		tapRow(trend, R.string.logger_meal);
		assertEquals(trend.getString(R.string.frag_no_data), ShadowToast.getTextOfLatestToast());
		// nextStarted being null shows the tap with no data started no screen.
		assertNull(nextStarted(trend));

		tapRow(trend, R.string.logger_fever);
		Intent it = shadowOf(trend).getNextStartedActivity();
		assertEquals(FeverChartActivity.class.getName(), it.getComponent().getClassName());
		// getIntExtra falls back to -1, so a missing logger extra fails rather than matching 9.
		assertEquals(9, it.getIntExtra("logger", -1));
		tapRow(trend, R.string.logger_bp);
		assertEquals(BloodPressureChartActivity.class.getName(), shadowOf(trend).getNextStartedActivity().getComponent().getClassName());
		tapRow(trend, R.string.logger_bg);
		assertEquals(BloodGlucoseNewChartActivity.class.getName(), shadowOf(trend).getNextStartedActivity().getComponent().getClassName());
	}
}
