/*
 * Checks the dose list screen: a drug reminder and four dose logs are stored through the log
 * service, then the per-day pages and the per-month view are read back. dose builds a dose log the
 * way the reminder screens do, scheduled when an hour is given and taken when a dose stamp is set.
 * page finds the pager child headed by a date and returns the texts of its single drug row, which
 * text reads from a TextView. The four doses fall on two days, giving two day pages with the
 * newest shown first.
 */
package com.rennotia.tangban.charts;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateDoseLogs;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateDrugRemind;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.NewDoseLogListActivity;
import com.rennotia.tangban.activity.TrendActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DoseListTest extends ChartTestBase {

	/** a dose of the reminder as the reminder screens make it: due at hour, taken or not, made hoursAgo before BASE */
	CreateOrUpdateDoseLogs dose(String remindKey, double hoursAgo, Integer hour, boolean taken) {
		CreateOrUpdateDoseLogs d = new CreateOrUpdateDoseLogs();
		String made = DateTime.toUniversalString(new Date(BASE - (long) (hoursAgo * HOUR)));
		// The key joins hoursAgo and hour, so 26 hours at 8 gives "dose-26.0-8" and each of the
		// four doses differs.
		d.setKey("dose-" + hoursAgo + "-" + hour);
		d.setDrugRemindKey(remindKey);
		d.setCreatedBy(user);
		d.setAmount("1");
		d.setDeviceLocalCreatedStamp(made);
		d.setDeviceLocalLastUpdatedStamp(made);
		// A null hour makes an as-needed dose: not scheduled and with no remind stamp.
		d.setIsScheduled(hour == null ? 0 : 1);
		if (hour != null) {
			// The remind stamp is a fixed base instant moved on by hour hours, so 8 and 20 give
			// two different due times.
			d.setRemindStamp(DateTime.toUniversalString(new Date(946684800000L + hour * HOUR)));
		}
		if (taken) {
			// Only taken doses get a dose stamp; a dose without one is counted as missed.
			d.setDoseStamp(made);
		}
		return d;
	}

	@Test
	public void listsTheDosesTakenAndMissedPerDay() {
		CreateOrUpdateDrugRemind drug = new CreateOrUpdateDrugRemind();
		drug.setKey("metformin-" + System.nanoTime());
		drug.setTargetUserKey(user);
		drug.setCreatedBy(user);
		drug.setDrugName("Metformin");
		drug.setAmount("1");
		drug.setUnit("Tablet;500mg");
		// The reminder goes in through store's extra arguments, since it is not built with log().
		store("DrugRemind", drug);
		// two days ago the morning dose was taken and the evening one missed; yesterday the
		// morning dose and one taken as needed
		store("DoseLog", dose(drug.getKey(), 26, 8, true), dose(drug.getKey(), 25, 20, false),
				dose(drug.getKey(), 2, 8, true), dose(drug.getKey(), 1, null, true));
		// store waits for just one new row, so all four doses are waited for here.
		waitUntil("doses stored", () -> rows("DoseLog") == 4);

		TrendActivity trend = openTrends();
		waitUntil("counts", () -> row(trend, R.string.logger_dose).contains("4"));
		tapRow(trend, R.string.logger_dose);
		NewDoseLogListActivity list = follow(trend, NewDoseLogListActivity.class);
		ViewPager pager = list.findViewById(R.id.viewpager);
		// 26 and 25 hours before noon yesterday fall two days ago, and 2 and 1 hours yesterday, so
		// there are exactly two day pages.
		waitUntil("days", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);

		// the newest day is shown first
		SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
		String perDay = "2 times/" + list.getString(R.string.dose_drug_day) + ",";
		// Page 1, the last of two, is the newest day.
		assertEquals(1, pager.getCurrentItem());
		// Yesterday has no missed doses and two taken: the scheduled morning one and the one taken
		// as needed.
		assertEquals(List.of("Metformin", perDay, "500mg, Tablet", "0", "2"), page(pager, day.format(new Date(BASE))));
		click(list, R.id.btnLogDetailLeft);
		assertEquals(0, pager.getCurrentItem());
		// Two days ago has the missed evening dose and the taken morning one.
		assertEquals(List.of("Metformin", perDay, "500mg, Tablet", "1", "1"), page(pager, day.format(new Date(BASE - 26 * HOUR))));

		// by month: the same doses, counted per month (the two days may fall in two months)
		click(list, R.id.tv_month);
		// A month header shows a date range, so " - " in it means the month view has loaded.
		waitUntil("months", () -> pager.getChildCount() > 0 && text(pager.getChildAt(0), R.id.tvLogCreate).contains(" - "));
		int missed = 0, took = 0;
		// Totals are summed over all month pages, so the check holds whether the two days share a
		// month or not.
		for (int i = 0; i < pager.getChildCount(); i++) {
			List<String> row = page(pager, text(pager.getChildAt(i), R.id.tvLogCreate));
			missed += Integer.parseInt(row.get(3));
			took += Integer.parseInt(row.get(4));
		}
		// Every adapter page must be a child, or a month could be left out of the sums.
		assertEquals(pager.getAdapter().getCount(), pager.getChildCount());
		assertEquals(List.of(1, 3), List.of(missed, took));
	}

	/** the drug row of the page headed by day: name, doses, strength and form, missed, taken */
	static List<String> page(ViewPager pager, String day) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i);
			if (day.equals(text(v, R.id.tvLogCreate))) {
				ListView rows = v.findViewById(R.id.lv_datalist);
				// Only the one drug was stored, so each page must hold exactly one row.
				assertEquals(1, rows.getAdapter().getCount());
				View row = rows.getAdapter().getView(0, null, rows);
				return List.of(text(row, R.id.tv_dosename), text(row, R.id.tv_dosemeasurev1).trim(),
						text(row, R.id.tv_dosemeasurev2), text(row, R.id.tv_notakecount), text(row, R.id.tv_takecount));
			}
		}
		// Reaching here means no page carries that date header, which fails the test.
		throw new AssertionError("no page " + day);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
