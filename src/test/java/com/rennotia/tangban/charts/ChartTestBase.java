package com.rennotia.tangban.charts;


import android.widget.ListView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.BaseLogObject;
import com.rennotia.healthcenter.service.SyncLogService;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.MainActivity;
import com.rennotia.tangban.activity.TrendActivity;
import com.rennotia.tangban.logs.LogsSupport;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Signs in, stores logs the way the loggers do, and opens the trends screen from the diary. */
abstract class ChartTestBase extends AppTestBase {

	static final long HOUR = 3600_000L;
	/** yesterday noon, local time, at the test's start: the logs lie in the past and on the days meant */
	static long BASE;

	static long noonYesterday() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	MainActivity main;
	String user;
	SyncLogService sync;
	private final ArrayList<Object> pending = new ArrayList<>();

	@Before
	public void signInFirst() {
		awayFromMidnight();
		BASE = noonYesterday();
		main = signIn();
		user = HCApplication.getInstance().getUserKey();
		// the one log service, bound by the screens as Android would
		sync = bindSync(Robolectric.setupService(SyncLogService.class));
	}

	/** a log as doLoggerSave completes it: key, owner and the device's stamps, hoursAgo before BASE */
	<T extends BaseLogObject> T log(T l, double hoursAgo) {
		String stamp = DateTime.toUniversalString(new Date(BASE - (long) (hoursAgo * HOUR)));
		l.setKey("k" + pending.size() + "-" + System.nanoTime());
		l.setTargetUserKey(user);
		l.setEndpointLocalCreatedStamp(stamp);
		l.setEndpointLocalLastUpdatedStamp(stamp);
		pending.add(l);
		return l;
	}

	/** hands the logs to SyncLogService as the loggers do and waits until hc.db holds rows of table */
	void store(String table, Object... more) {
		for (Object o : more) {
			pending.add(o);
		}
		int want = rows(table) + 1;
		sync.addTaskInQueue(new ArrayList<>(pending));
		pending.clear();
		waitUntil(table + " stored", () -> rows(table) >= want);
	}

	/** the rows of a table (and condition) in the app's hc.db */
	static int rows(String from) {
		return LogsSupport.rows("select * from " + from).size();
	}

	TrendActivity openTrends() {
		click(main, R.id.tv_righticon);
		return follow(main, TrendActivity.class);
	}

	/** the list position of the trends row named by nameId */
	static int position(TrendActivity trend, int nameId) {
		ListView lv = trend.findViewById(R.id.logList);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (rowAt(trend, i).contains(trend.getString(nameId))) {
				return i;
			}
		}
		throw new AssertionError("no row " + trend.getString(nameId));
	}

	/** the texts of the trends row named by nameId: the name, then the count if any */
	static List<String> row(TrendActivity trend, int nameId) {
		return rowAt(trend, position(trend, nameId));
	}

	static List<String> rowAt(TrendActivity trend, int position) {
		ListView lv = trend.findViewById(R.id.logList);
		return texts(lv.getAdapter().getView(position, null, lv));
	}

	static void tapRow(TrendActivity trend, int nameId) {
		ListView lv = trend.findViewById(R.id.logList);
		lv.performItemClick(null, position(trend, nameId), 0);
	}
}
