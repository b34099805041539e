/*
 * Writes meal and dose rows through the DAOs' SQL builders and runs every statement through
 * DBManager's asynchronous request, waiting for its callback. The session's user key is set first
 * because it decides which rows the queries return. It must be in place before query is called.
 * The seeded rows cover each case the rules separate: an own live row, an own deleted row, an own
 * synced row and another user's row.
 */
package com.rennotia.tangban.logs;

import static org.junit.Assert.*;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.DoseLogsDao;
import com.rennotia.healthcenter.db.dao.MealLogDao;
import com.rennotia.healthcenter.db.entity.DoseLogsEntity;
import com.rennotia.healthcenter.db.entity.MealLogEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBManager;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.net.SessionInfo;
import com.rennotia.tangban.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The log tables' SQL as the DAOs build it and DBManager runs it on hc.db: written values are
 * bound (quotes and all), a query keeps to the logged-in user's rows that are not deleted (State
 * 1), the unsynced query gives the user's rows under State 1000, deletes included.
 */
public class SqlRulesTest extends AppTestBase {

	/**
	 * ME holds a single quote so that an unbound value would break the SQL; the key and the meal
	 * text both test binding.
	 */
	private static final String ME = "o'brien-key", OTHER = "other-key";

	@Test
	public void writesAreBoundAndQueriesKeepToTheUsersLiveRows() {
		SessionInfo s = new SessionInfo();
		s.setUserKey(ME);
		HCApplication.mSessionInfo = s;
		MealLogDao meals = new MealLogDao();
		// m1 is ME's at State 0, m2 is ME's at State 1, m3 is ME's at State 1000, and m4 is
		// OTHER's at State 0.
		run(meals, DBOpType.NONQUERY, meal(meals, "m1", ME, 0, "Tom's tea; drop table MealLog", "2015-01-02"),
				meal(meals, "m2", ME, 1, "deleted", "2015-01-01"), meal(meals, "m3", ME, 1000, "synced", "2015-01-03"),
				meal(meals, "m4", OTHER, 0, "not mine", "2015-01-01"));

		List<BaseEntityObject> mine = run(meals, DBOpType.QUERY, meals.query());
		// m3 (2015-01-03) sorts before m1 (2015-01-02); m2 is dropped as State 1, and m4 as
		// another user's row.
		assertEquals(Arrays.asList("m3", "m1"), keys(mine)); // newest first, State 1 and other users left out
		assertEquals("Tom's tea; drop table MealLog", ((MealLogEntity) mine.get(1)).getText());
		// The unsynced query takes every own row not at State 1000, so the deleted m2 is in and
		// the synced m3 is out.
		assertEquals(Arrays.asList("m1", "m2"), keys(run(meals, DBOpType.QUERY, meals.queryUnsyncLogByUser(ME))));

		HashMap<String, Object> set = new HashMap<>(), where = new HashMap<>();
		set.put("State", 1000);
		where.put("Key", "m1");
		// After m1 is marked 1000 and m2 is deleted, no row of ME is left unsynced, while OTHER's
		// m4 still is.
		run(meals, DBOpType.NONQUERY, meals.update(set, where), meals.delete("m2"));
		assertEquals(Arrays.asList("m3", "m1"), keys(run(meals, DBOpType.QUERY, meals.query())));
		assertTrue(run(meals, DBOpType.QUERY, meals.queryUnsyncLogByUser(ME)).isEmpty());
		assertEquals(Arrays.asList("m4"), keys(run(meals, DBOpType.QUERY, meals.queryUnsyncLogByUser(OTHER))));

		// doses belong to their CreatedBy
		DoseLogsDao doses = new DoseLogsDao();
		HashMap<String, Object> dose = new HashMap<>();
		dose.put("Key", "d1");
		dose.put("CreatedBy", ME);
		dose.put("State", 0);
		// The dose row sets only CreatedBy and no TargetUserKey, so both queries below find it
		// through CreatedBy.
		run(doses, DBOpType.NONQUERY, doses.replace(dose));
		List<BaseEntityObject> d = run(doses, DBOpType.QUERY, doses.queryUnsyncLogByUser(ME));
		assertEquals(ME, ((DoseLogsEntity) d.get(0)).getCreatedBy());
		assertEquals(1, run(doses, DBOpType.QUERY, doses.query()).size());
	}

	private static String meal(MealLogDao dao, String key, String user, int state, String text, String day) {
		HashMap<String, Object> row = new HashMap<>();
		row.put("Key", key);
		row.put("TargetUserKey", user);
		row.put("State", state);
		row.put("Text", text);
		// Every row gets 08:00 UTC on its day, so the queries' order depends only on the day.
		row.put("CreatedStamp", day + "T08:00:00.000Z");
		return dao.replace(row);
	}

	private static List<String> keys(List<BaseEntityObject> l) {
		return l.stream().map(e -> ((BaseEntity) e).getKey()).collect(Collectors.toList());
	}

	/** runs the statements as the screens' dbRequest does; the rows of a query */
	private static List<BaseEntityObject> run(IBaseSql dao, DBOpType type, String... sqls) {
		// A one-element array lets the callback lambda store its result; waitUntil then polls for
		// it.
		SqlResult[] out = new SqlResult[1];
		DBManager.getInstance(RuntimeEnvironment.getApplication()).request(7, dao.getClass(), type,
				new ArrayList<>(Arrays.asList(sqls)), null, r -> out[0] = r);
		waitUntil("sql", () -> out[0] != null);
		// The statements are the failure message, so a failing run shows which SQL it was.
		assertTrue(Arrays.toString(sqls), out[0].isResult());
		return out[0].getList();
	}
}
