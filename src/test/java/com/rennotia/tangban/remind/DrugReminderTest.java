package com.rennotia.tangban.remind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.healthcenter.service.SyncLogService;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

public class DrugReminderTest extends AppTestBase {

	static SyncLogService bindSync() {
		SyncLogService s = Robolectric.buildService(SyncLogService.class).create().get();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncLogService.class), s.onBind(null));
		return s;
	}

	static String db(String sql) {
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase d = SQLiteDatabase.openDatabase(app.getDatabasePath("hc.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		StringBuilder sb = new StringBuilder();
		try (Cursor c = d.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					sb.append(i == 0 ? "" : "|").append(c.getString(i));
				}
				sb.append("\n");
			}
		}
		d.close();
		return sb.toString();
	}

	DrugListActivity myDrugs(MainActivity main) {
		main.findViewById(R.id.layoutSetting).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.findViewById(R.id.drugList).performClick();
		DrugListActivity list = follow(main, DrugListActivity.class);
		ListView lv = list.findViewById(R.id.lvDrug);
		waitUntil("drug list", () -> lv.getAdapter() != null);
		return list;
	}

	@Test
	public void addDrug() {
		String phone = newPhone();
		MainActivity main = signIn(phone);
		String me = StubServer.userKey(phone);
		bindSync();
		main.findViewById(R.id.ivleft).performClick();
		AddNewActivity add = follow(main, AddNewActivity.class);
		click(add, R.id.ivRightMenu);
		ReminderEditActivity edit = follow(add, ReminderEditActivity.class);
		ListView lv = edit.findViewById(R.id.lv_reminder);
		waitUntil("rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		shadowOf(lv).performItemClick(2);
		DrugListActivity list = follow(edit, DrugListActivity.class);
		click(list, R.id.ivRightMenuicon);
		AddDrugActivity addDrug = follow(list, AddDrugActivity.class);
		ListView search = addDrug.findViewById(R.id.lvSearch);
		waitUntil("recommended", () -> search.getAdapter() != null && search.getAdapter().getCount() > 0);
		((EditText) addDrug.findViewById(R.id.etSearch)).setText("Met");
		shadowOf(search).performItemClick(0);
		DrugDetailActivity detail = follow(addDrug, DrugDetailActivity.class);
		waitUntil("detail", () -> ((TextView) detail.findViewById(R.id.tvStrength)).getText().length() > 0);
		System.out.println("SCREEN " + texts(detail.getWindow().getDecorView()));
		click(detail, R.id.ivRightMenu);
		waitUntil("sent", () -> StubServer.callAs(me, "QueryDrugRemind", "{}").toString().contains("Metformin"));
		waitUntil("synced", () -> db("select State from DrugRemind").equals("1000\n"));
		System.out.println("DB " + db("select * from DrugRemind"));
		System.out.println("DB " + db("select * from DoseLog"));

		DrugListActivity mine = myDrugs(main);
		ListView lvd = mine.findViewById(R.id.lvDrug);
		waitUntil("drug shown", () -> texts(lvd).contains("Metformin"));
		System.out.println("SCREEN " + texts(mine.getWindow().getDecorView()));
		shadowOf(lvd).performItemClick(0);
		DrugDetailActivity det2 = follow(mine, DrugDetailActivity.class);
		LinearLayout times = det2.findViewById(R.id.scheduleLayout);
		waitUntil("times", () -> times.getChildCount() == 3);
		times.getChildAt(0).findViewById(R.id.tvDelete).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(det2, R.id.ivRightMenu);
		waitUntil("edited", () -> !StubServer.callAs(me, "QueryDrugRemind", "{}").toString().contains("08:30"));
		System.out.println("SERVER " + StubServer.callAs(me, "QueryDrugRemind", "{}"));

		DrugListActivity mine2 = myDrugs(main);
		ListView lv3 = mine2.findViewById(R.id.lvDrug);
		waitUntil("drug shown", () -> texts(lv3).contains("Metformin"));
		System.out.println("SCREEN " + texts(mine2.getWindow().getDecorView()));
		shadowOf(lv3).performItemClick(0);
		DrugDetailActivity det3 = follow(mine2, DrugDetailActivity.class);
		waitUntil("delete", () -> det3.findViewById(R.id.btnDelete) != null && det3.findViewById(R.id.btnDelete).getVisibility() == 0);
		det3.findViewById(R.id.btnDelete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("deleted", () -> !StubServer.callAs(me, "QueryDrugRemind", "{}").toString().contains("Metformin"));
		waitUntil("deleted locally", () -> db("select * from DrugRemind").isEmpty());
	}
}
