/*
 * Checks the blood glucose table reached from the trends screen: stored readings are set out by
 * day in eight columns by time state, and their text colour follows the ranges of a monthly
 * report. The test stores five logs with ChartTestBase's log and store, waits until all five are
 * synced, and opens a monthly report first so the ranges are loaded. It then opens the table and
 * reads the cells back from TableFixHeaders children, which cell() maps to their text views. day
 * formats today minus a number of days as MM/dd, the form the date column is compared with.
 */
package com.rennotia.tangban.charts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateBloodSugarLog;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.BloodGlucoseNewChartActivity;
import com.rennotia.tangban.activity.ContentWebViewActivity;
import com.rennotia.tangban.activity.ReportListActivity;
import com.rennotia.tangban.activity.TrendActivity;
import com.rennotia.tangban.ui.table.TableFixHeaders;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class BloodGlucoseTableTest extends ChartTestBase {

	static final int COLUMNS = 8;

	/**
	 * day(0) is today and day(3) three days ago, in the device's time zone, matching the Calendar
	 * the logs are placed by.
	 */
	static String day(int daysBeforeToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysBeforeToday);
		return new SimpleDateFormat("MM/dd").format(c.getTime());
	}

	@Test
	public void tableShowsDaysAndReadingsColouredByTheReportRanges() {
		// yesterday: fasting in range, after breakfast above, before lunch below the ranges
		String[][] yesterday = { { "1", "5.0" }, { "3", "9.1" }, { "4", "3.5" } };
		for (String[] r : yesterday) {
			// One hour before BASE, noon yesterday, puts each reading at 11:00 yesterday.
			CreateOrUpdateBloodSugarLog l = log(new CreateOrUpdateBloodSugarLog(), 1);
			l.setBGTimeState(Integer.parseInt(r[0]));
			l.setBloodSugarValue(r[1]);
		}
		// three days ago, twice before breakfast: the later reading is shown
		for (String v : new String[] { "6.0", "7.0" }) {
			// 49 and 48 hours before noon yesterday are 11:00 and 12:00 three days ago, so 7.0 is
			// the later reading.
			CreateOrUpdateBloodSugarLog l = log(new CreateOrUpdateBloodSugarLog(), v.equals("6.0") ? 49 : 48);
			l.setBGTimeState(2);
			l.setBloodSugarValue(v);
		}
		store("BloodSugarLog");
		// store waits for just one new row, so the test waits here until all five rows carry State
		// 1000.
		waitUntil("logs synced", () -> rows("BloodSugarLog where State = 1000") == 5);

		// a monthly report brings the normal ranges
		click(main, R.id.layoutMedical);
		main.findViewById(R.id.monthlyReport).performClick();
		ReportListActivity list = follow(main, ReportListActivity.class);
		ListView lv = list.findViewById(R.id.reportListView);
		waitUntil("report list", () -> lv.getAdapter().getCount() > 0);
		shadowOf(lv).performItemClick(0);
		ContentWebViewActivity report = follow(list, ContentWebViewActivity.class);
		android.webkit.WebView page = report.findViewById(R.id.webview);
		// String.valueOf turns a null URL into "null", so the check stays false until the report
		// page has loaded.
		waitUntil("report shown", () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:init"));

		click(main, R.id.layoutDiary);
		TrendActivity trend = openTrends();
		// The bg row shows its count once the trends screen has read the five logs.
		waitUntil("counts", () -> row(trend, R.string.logger_bg).contains("5"));
		tapRow(trend, R.string.logger_bg);
		BloodGlucoseNewChartActivity table = follow(trend, BloodGlucoseNewChartActivity.class);
		assertEquals("3.9 ~ 6.1 mmol/L", ((TextView) table.findViewById(R.id.textView1)).getText().toString());
		assertEquals("4.4 ~ 7.8 mmol/L", ((TextView) table.findViewById(R.id.textView2)).getText().toString());

		TableFixHeaders t = table.findViewById(R.id.table);
		waitUntil("table", () -> t.getChildCount() > 0);
		// body cells come first, row by row, then the date column
		int rows = (t.getChildCount() - COLUMNS - 1) / (COLUMNS + 1);
		List<String> days = new ArrayList<>();
		List<List<String>> cells = new ArrayList<>();
		for (int r = 0; r < rows; r++) {
			// The date cells follow all body cells, so row r's date is child rows * COLUMNS + r.
			days.add(cell(t, rows * COLUMNS + r).getText().toString());
			List<String> values = new ArrayList<>();
			for (int c = 0; c < COLUMNS; c++) {
				values.add(cell(t, r * COLUMNS + c).getText().toString());
			}
			cells.add(values);
		}
		// The days run newest first, from today back to three days ago, one row per day even where
		// no reading exists.
		assertEquals(Arrays.asList(day(0), day(1), day(2), day(3)), days);
		// Yesterday's states 1, 3 and 4 land in columns 0, 2 and 3, one column left of their
		// state.
		assertEquals(Arrays.asList("5.0", "", "9.1", "3.5", "", "", "", ""), cells.get(1));
		assertEquals(Arrays.asList("", "", "", "", "", "", "", ""), cells.get(2));
		assertEquals(Arrays.asList("", "7.0", "", "", "", "", "", ""), cells.get(3));
		// Child COLUMNS is row 1, column 0, the 5.0 reading inside the ranges, shown black.
		assertEquals(Color.BLACK, cell(t, COLUMNS).getCurrentTextColor());
		// COLUMNS + 2 is 9.1 and COLUMNS + 3 is 3.5 on the same row, and 3 * COLUMNS + 1 is the
		// 7.0 three days ago.
		assertEquals(Color.parseColor("#FF0000"), cell(t, COLUMNS + 2).getCurrentTextColor());
		assertEquals(Color.parseColor("#B74CB7"), cell(t, COLUMNS + 3).getCurrentTextColor());
		assertEquals(Color.parseColor("#FF0000"), cell(t, 3 * COLUMNS + 1).getCurrentTextColor());
	}

	static TextView cell(TableFixHeaders t, int child) {
		// Each child holds its text in a view with the platform's text1 id.
		return t.getChildAt(child).findViewById(android.R.id.text1);
	}
}
