/*
 * Stores logs of five kinds, opens each chart from the trends screen, taps a plotted point and
 * checks the tip it shows and the bundle the tip passes to LogDetailActivity. tapPoint turns a
 * log's time and value into screen coordinates from the plot area it assumes, draws the chart once
 * and sends a down and up touch there; openDetail clicks the tip and takes the intent it started.
 * time formats a log's moment the way the tips are expected to show it. The test builds every log
 * from BASE, so the same hour offsets feed both log() and the taps.
 */
package com.rennotia.tangban.charts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateBloodPressureLog;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateBloodSugarLog;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateBodyExercise;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateBodyWeightLog;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateFeverLog;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.BloodGlucoseChartActivity;
import com.rennotia.tangban.activity.BloodGlucoseNewChartActivity;
import com.rennotia.tangban.activity.BloodPressureChartActivity;
import com.rennotia.tangban.activity.ExerciseChartActivity;
import com.rennotia.tangban.activity.FeverChartActivity;
import com.rennotia.tangban.activity.LogDetailActivity;
import com.rennotia.tangban.activity.TrendActivity;
import com.rennotia.tangban.activity.WeightChartActivity;

import org.junit.Test;

import java.util.Date;
import java.util.List;

public class ChartsTest extends ChartTestBase {

	static final long DAY = 24 * HOUR;

	/**
	 * Waits for the chart of a, draws it as the screen does and taps where the point (hoursAgo,
	 * value) lies: the charts centre the last log of their first line and span yMin..yMax. Returns
	 * the texts of the tip that the tap shows.
	 */
	static List<String> tapPoint(Activity a, double hoursAgo, double lastHoursAgo, double value, double yMin, double yMax) {
		LinearLayout layout = a.findViewById(R.id.chartLayout);
		waitUntil("chart", () -> layout.getChildCount() > 0 && layout.getChildAt(0).getWidth() > 0);
		View chart = layout.getChildAt(0);
		int w = chart.getWidth(), h = chart.getHeight();
		chart.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
		float left = 75, right = w - 10, top = 20, bottom = h - 35;
		// The plot spans six days with the last log of the first line in the middle, so a log
		// hoursAgo - lastHoursAgo hours older sits that far left of centre; with w = 1000 the span
		// is 75..990, and 30 hours older gives (72 - 30) / 144 of 915, about x = 342.
		float x = left + (float) ((3 * DAY - (hoursAgo - lastHoursAgo) * HOUR) / (6.0 * DAY)) * (right - left);
		// y rises from bottom at yMin to top at yMax; 130 on 40..200 is 0.5625 of the height above
		// bottom.
		float y = bottom - (float) ((value - yMin) / (yMax - yMin)) * (bottom - top);
		long t = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up at the same point 50 ms apart make a tap.
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		View tip = a.findViewById(R.id.chartInfo);
		waitUntil("tip", () -> tip.getVisibility() == View.VISIBLE);
		return texts(tip);
	}

	/** taps the tip and returns the bundle of the detail screen that it opens */
	static Bundle openDetail(Activity a) {
		a.findViewById(R.id.chartInfo).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(LogDetailActivity.class.getName(), it.getComponent().getClassName());
		// The detail screen's data travel as one bundle under the extra "bundle".
		return it.getBundleExtra("bundle");
	}

	static String time(double hoursAgo) {
		// The stamp is made exactly as log() made it, so the text matches the tip for the same
		// hoursAgo.
		return DateTime.getCurLogCalendarDateFormatByString(DateTime.toUniversalString(new Date(BASE - (long) (hoursAgo * HOUR))));
	}

	@Test
	public void chartsPlotStoredLogsAndATappedPointOpensItsDetail() {
		int[][] bp = { { 130, 85 }, { 150, 95 } };
		for (int i = 0; i < 2; i++) {
			// i = 0 gives the older log, 30 hours before BASE, at 130/85; i = 1 gives the one at
			// BASE, 150/95.
			CreateOrUpdateBloodPressureLog l = log(new CreateOrUpdateBloodPressureLog(), 30 - 30 * i);
			l.setMaximumPressure(bp[i][0]);
			l.setMinimumPressure(bp[i][1]);
		}
		store("BloodPressureLog");
		log(new CreateOrUpdateBodyWeightLog(), 20).setBodyWeightInKg("70.5");
		log(new CreateOrUpdateBodyWeightLog(), 0).setBodyWeightInKg("72.0");
		store("BodyWeightLog");
		CreateOrUpdateBodyExercise ex = log(new CreateOrUpdateBodyExercise(), 0);
		ex.setExerciseType(2);
		ex.setStrength(2);
		ex.setDurationInMinute(90);
		store("BodyExercise");
		log(new CreateOrUpdateFeverLog(), 10).setTemperatureDegree("38.2");
		log(new CreateOrUpdateFeverLog(), 0).setTemperatureDegree("37.0");
		store("FeverLog");
		// glucose: before breakfast (state 2), after breakfast (3), before lunch (4): the after-meal
		// reading is the second log but the first of its line
		String[] bg = { "5.5", "9.1", "6.0" };
		for (int i = 0; i < 3; i++) {
			CreateOrUpdateBloodSugarLog l = log(new CreateOrUpdateBloodSugarLog(), 4 - 2 * i);
			l.setBloodSugarValue(bg[i]);
			l.setBGTimeState(i + 2);
		}
		store("BloodSugarLog");

		TrendActivity trend = openTrends();
		// The fever count of 2 shows the trends counts have been read.
		waitUntil("counts", () -> row(trend, R.string.logger_fever).contains("2"));

		tapRow(trend, R.string.logger_bp);
		BloodPressureChartActivity bpc = follow(trend, BloodPressureChartActivity.class);
		// The first pressure line's last log is at 0 hours, and the chart spans 40 to 200.
		List<String> tip = tapPoint(bpc, 30, 0, 130, 40, 200);
		assertTrue(tip.toString(), tip.containsAll(List.of("130", "85", time(30))));
		Bundle b = openDetail(bpc);
		assertEquals(1, b.getInt("logger"));
		// start is the tapped log's position among the chart's logs, oldest first: 0 for the older
		// pressure log.
		assertEquals(0, b.getInt("start"));
		// The detail is opened from the tip's bundle and must show the tapped log's values.
		LogDetailActivity detail = open(LogDetailActivity.class, new Intent().putExtra("bundle", b));
		waitUntil("its detail", () -> texts(detail.getWindow().getDecorView()).containsAll(List.of("130 mmHg", "85 mmHg")));

		tapRow(trend, R.string.logger_weight);
		WeightChartActivity wc = follow(trend, WeightChartActivity.class);
		// The tapped weight is the later of the logs at 20 and 0 hours, so start below is 1.
		tip = tapPoint(wc, 0, 0, 72, 0, 160);
		assertTrue(tip.toString(), tip.containsAll(List.of("72.0", "kg", time(0))));
		assertEquals(1, openDetail(wc).getInt("start"));

		tapRow(trend, R.string.logger_exercise);
		ExerciseChartActivity ec = follow(trend, ExerciseChartActivity.class);
		// 90 minutes of exercise is plotted as 1.5 on a 0..3 scale.
		tip = tapPoint(ec, 0, 0, 1.5, 0, 3);
		assertTrue(tip.toString(), tip.containsAll(List.of("Jogging", "1.5", ec.getString(R.string.strength_moderate))));
		assertEquals(4, openDetail(ec).getInt("logger"));

		tapRow(trend, R.string.logger_fever);
		FeverChartActivity fc = follow(trend, FeverChartActivity.class);
		tip = tapPoint(fc, 10, 0, 38.2, 34, 42);
		assertTrue(tip.toString(), tip.containsAll(List.of("38.2", time(10))));
		b = openDetail(fc);
		// Fever charts carry logger 9, the same value the trends screen passes when opening them.
		assertEquals(9, b.getInt("logger"));
		assertEquals(0, b.getInt("start"));

		// the glucose chart, from the table: a before-meal line and an after-meal line
		tapRow(trend, R.string.logger_bg);
		BloodGlucoseNewChartActivity table = follow(trend, BloodGlucoseNewChartActivity.class);
		// ivRightMenu switches from the table to the line chart.
		click(table, R.id.ivRightMenu);
		BloodGlucoseChartActivity bgc = follow(table, BloodGlucoseChartActivity.class);
		// The before-meal line's last log is at 0 hours, so it sets the centre; the after-meal
		// point is 2 hours earlier.
		tip = tapPoint(bgc, 2, 0, 9.1, 0, 30);
		assertTrue(tip.toString(), tip.containsAll(List.of("9.1", bgc.getString(R.string.bg_v3), time(2))));
		b = openDetail(bgc);
		assertEquals(0, b.getInt("logger"));
		// start counts all three glucose logs, oldest first, so 9.1 is 1 although it is first on
		// its own line.
		assertEquals(1, b.getInt("start"));
	}
}
