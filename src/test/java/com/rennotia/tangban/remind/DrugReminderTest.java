/*
 * Drives medication reminders through the app's screens while reading the stub server and hc.db to
 * see what was sent and stored. The first test adds a drug found by search, changes its form,
 * strength and weekdays, and saves it. It then deletes one of its times and finally deletes the
 * drug. The other tests check strength limits by drug category, and that a linked patient's
 * reminders shown from the server stay out of the local table. The helpers open a sub-screen, pick
 * rows and come back, wait for a search to settle, or type a strength and report whether it was
 * taken. Each helper waits on what a screen shows.
 */
package com.rennotia.tangban.remind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.StubServer;

/** Medication reminders. */
public class DrugReminderTest extends RemindBase {

	static String drugs(String user) {
		// The Data member is returned as JSON text, so callers match substrings of the serialised
		// array, and "[]" means no reminder is left.
		return StubServer.callAs(user, "QueryDrugRemind", "{}").get("Data").toString();
	}

	/** Me tab, "My medications" */
	static DrugListActivity myDrugs(MainActivity main) {
		return fromMe(main, R.id.drugList, DrugListActivity.class);
	}

	/** opens the sub-screen that the row starts, picks the rows with these texts, saves it */
	static void pick(DrugDetailActivity detail, int row, Class<? extends BaseCommonActivity> cls, String... texts) {
		detail.findViewById(row).performClick();
		BaseCommonActivity sub = follow(detail, cls);
		// Only the first text is waited for; the others are clicked in the given order once it has
		// appeared.
		waitUntil(cls.getSimpleName() + " rows", () -> withText(sub.findViewById(R.id.typeList), texts[0]) != null);
		for (String t : texts) {
			withText(sub.findViewById(R.id.typeList), t).performClick();
		}
		click(sub, R.id.ivRightMenu);
		// returnTo hands control back to the detail screen, which then shows the picked value.
		returnTo(detail, sub);
	}

	@Test
	public void addEditAndDeleteADrugReminder() {
		String phone = newPhone();
		new Services();
		MainActivity main = signIn(phone);
		String me = StubServer.userKey(phone);
		main.findViewById(R.id.ivleft).performClick();
		AddNewActivity add = follow(main, AddNewActivity.class);
		click(add, R.id.ivRightMenu);
		ReminderEditActivity edit = follow(add, ReminderEditActivity.class);
		ListView rows = edit.findViewById(R.id.lv_reminder);
		// More than two rows are needed, because the row at position 2 is the one that opens the
		// drug list.
		waitUntil("logger rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		shadowOf(rows).performItemClick(2);
		DrugListActivity list = follow(edit, DrugListActivity.class);
		click(list, R.id.ivRightMenuicon);
		AddDrugActivity addDrug = follow(list, AddDrugActivity.class);
		ListView found = addDrug.findViewById(R.id.lvSearch);
		// an empty search shows the recommended drugs by category
		waitUntil("recommended drugs", () -> texts(found).containsAll(Arrays.asList("Oral antidiabetics", "Metformin")));
		search(addDrug, "Asp", "Aspirin");
		shadowOf(found).performItemClick(0);
		DrugDetailActivity detail = follow(addDrug, DrugDetailActivity.class);
		TextView type = detail.findViewById(R.id.tvType), strength = detail.findViewById(R.id.tvStrength);
		// Waiting on Aspirin's default strength makes sure the drug's details are in before any
		// row is picked.
		waitUntil("detail", () -> strength.getText().toString().equals("1mg"));
		pick(detail, R.id.type_layout, DrugTypeActivity.class, "Capsule");
		assertEquals("Capsule", type.getText().toString());
		pick(detail, R.id.dose_layout, DrugStrengthActivity.class, "100mg");
		assertEquals("100mg", strength.getText().toString());
		// Clicking Every day and then Monday and Wednesday leaves just those two days, which the
		// detail shows as Mon Wed.
		pick(detail, R.id.schedule_layout, DrugReminderActivity.class, "Every day", "Monday", "Wednesday");
		assertEquals("Mon Wed", ((TextView) detail.findViewById(R.id.tvRepeat)).getText().toString().trim());
		click(detail, R.id.ivRightMenu);

		waitUntil("sent", () -> drugs(me).contains("\"Unit\":\"Capsule;100mg\""));
		JsonObject pin = StubServer.callAs(me, "QueryDrugRemind", "{}").getAsJsonArray("Data").get(0).getAsJsonObject()
				.getAsJsonObject("DoseTimePin");
		// With Monday and Wednesday picked, Recurrence must be 32 + 128; the three times of day
		// the detail holds go out as three ReferenceStamps.
		assertEquals(32 + 128, pin.get("Recurrence").getAsInt());
		assertEquals(3, pin.getAsJsonArray("ReferenceStamps").size());
		// State 1000 marks the row as synced, so this waits for both the local save and the sync.
		waitUntil("stored and synced", () -> db("select DrugName, Unit, State from DrugRemind").equals("Aspirin|Capsule;100mg|1000\n"));

		DrugListActivity mine = myDrugs(main);
		ListView lv = mine.findViewById(R.id.lvDrug);
		// A list row shows the name, the count of times per day, and then amount, form and
		// strength.
		waitUntil("listed", () -> texts(lv).equals(Arrays.asList("Aspirin", "3/day", "1.0, Capsule, 100mg")));
		shadowOf(lv).performItemClick(0);
		DrugDetailActivity again = follow(mine, DrugDetailActivity.class);
		LinearLayout times = again.findViewById(R.id.scheduleLayout);
		waitUntil("its times", () -> times.getChildCount() == 3);
		assertEquals("Mon Wed", ((TextView) again.findViewById(R.id.tvRepeat)).getText().toString().trim());
		// Deleting the first of the three times leaves the 12:00 and 18:00 ones, which the server
		// must then hold as the only stamps.
		times.getChildAt(0).findViewById(R.id.tvDelete).performClick();
		idle();
		click(again, R.id.ivRightMenu);
		waitUntil("edit sent", () -> drugs(me).contains("[\"" + at(12) + "\",\"" + at(18) + "\"]"));

		DrugListActivity mine2 = myDrugs(main);
		ListView lv2 = mine2.findViewById(R.id.lvDrug);
		waitUntil("listed", () -> texts(lv2).contains("2/day"));
		shadowOf(lv2).performItemClick(0);
		DrugDetailActivity last = follow(mine2, DrugDetailActivity.class);
		waitUntil("delete button", () -> last.findViewById(R.id.btnDelete).isShown());
		last.findViewById(R.id.btnDelete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("deleted on the server", () -> drugs(me).equals("[]"));
		waitUntil("deleted here", () -> db("select * from DrugRemind").isEmpty());

		// back on the emptied list, leaving saves no times for the deleted drug
		Instrumentation inst = ReflectionHelpers.getField(mine2, "mInstrumentation");
		inst.callActivityOnPause(mine2);
		inst.callActivityOnResume(mine2);
		waitUntil("emptied", () -> texts(lv2).isEmpty());
		click(mine2, R.id.ivLeftMenu);
		// Leaving the list saves the dose reminder config (LogType 3), which must not keep the
		// deleted drug's 12:00 stamp.
		waitUntil("config saved", () -> LogReminderTest.configs(me).contains("\"LogType\":3"));
		assertFalse(LogReminderTest.configs(me), LogReminderTest.configs(me).contains(at(12)));
	}

	/** the stamp that a time of the day is kept as: hh:00 local time on 2000-01-01, in UTC */
	static String at(int hh) {
		// The calendar reads hh in the default time zone and the format prints it in UTC; in a
		// UTC+8 zone, at(12) gives 2000-01-01T04:00:00.000Z.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new GregorianCalendar(2000, 0, 1, hh, 0).getTime());
	}

	/**
	 * types text into the search box until the list shows just the drug (the whole list, loaded
	 * after the recommended drugs, shows the recommended ones again when it comes)
	 */
	static void search(AddDrugActivity addDrug, String text, String drug) {
		EditText box = addDrug.findViewById(R.id.etSearch);
		ListView found = addDrug.findViewById(R.id.lvSearch);
		waitUntil(drug + " found", () -> {
			// The text is set again only while the list is wrong, so each poll filters once more
			// if the whole list has replaced the filtered one.
			if (!texts(found).equals(Arrays.asList(drug))) {
				box.setText(text);
			}
			return texts(found).equals(Arrays.asList(drug));
		});
	}

	/** the drug's details, as AddDrugActivity opens them when the drug is searched for */
	static DrugDetailActivity chosen(String name) {
		AddDrugActivity addDrug = open(AddDrugActivity.class, null);
		ListView found = addDrug.findViewById(R.id.lvSearch);
		// Waits for any drugs to load before typing, so the search filters a loaded list.
		waitUntil("drugs loaded", () -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		search(addDrug, name, name);
		shadowOf(found).performItemClick(0);
		DrugDetailActivity detail = follow(addDrug, DrugDetailActivity.class);
		// A click listener on the strength row is taken as the sign that the drug's details are
		// in.
		waitUntil("its details", () -> detail.findViewById(R.id.dose_layout).hasOnClickListeners());
		return detail;
	}

	/** the strength screen of the detail's drug, its rows loaded */
	static DrugStrengthActivity strengths(DrugDetailActivity detail) {
		detail.findViewById(R.id.dose_layout).performClick();
		DrugStrengthActivity s = follow(detail, DrugStrengthActivity.class);
		// typeList may not exist yet, hence the null check before its rows are counted.
		waitUntil("strength rows", () -> s.findViewById(R.id.typeList) != null
				&& ((ViewGroup) s.findViewById(R.id.typeList)).getChildCount() > 0);
		return s;
	}

	/** types a strength into the free row and saves: the strength returned, or null when refused */
	static String typed(DrugDetailActivity detail, String value) {
		DrugStrengthActivity s = strengths(detail);
		((EditText) s.findViewById(R.id.typeList).findViewWithTag(0x1000)).setText(value);
		click(s, R.id.ivRightMenu);
		// An accepted strength finishes the screen with the strength in its result intent; a
		// refused one leaves the screen open, and null is returned.
		return s.isFinishing() ? shadowOf(s).getResultIntent().getStringExtra("strength") : null;
	}

	@Test
	public void strengthsFollowTheDrugsCategory() {
		new Services();
		// GLP-1 injections: their own fixed strengths, no form or amount
		DrugDetailActivity exenatide = chosen("Exenatide");
		assertEquals("5ug", ((TextView) exenatide.findViewById(R.id.tvStrength)).getText().toString());
		// Exenatide hides the form row and starts at 5ug, the first of its two strengths.
		assertFalse(exenatide.findViewById(R.id.type_layout).isShown());
		DrugStrengthActivity s = strengths(exenatide);
		assertEquals(Arrays.asList("5ug", "10ug"), texts(s.findViewById(R.id.typeList)));
		// insulins: whole units up to 99, in IU
		DrugDetailActivity insulin = chosen("Insulin glargine");
		assertEquals("1IU", ((TextView) insulin.findViewById(R.id.tvStrength)).getText().toString());
		// For insulin, 12 comes back as 12IU, while 100 is refused as over 99.
		assertEquals("12IU", typed(insulin, "12"));
		assertNull(typed(insulin, "100"));
		// oral antidiabetics: up to 999.9 mg
		DrugDetailActivity metformin = chosen("Metformin");
		// For Metformin, 2.5 comes back as 2.5mg, while 1000 is refused as over 999.9.
		assertEquals("2.5mg", typed(metformin, "2.5"));
		assertNull(typed(metformin, "1000"));
	}

	@Test
	public void aPatientsDrugRemindersComeFromTheServer() {
		String phone = newPhone();
		MainActivity main = signIn(phone);
		String me = StubServer.userKey(phone);
		String patient = StubServer.createUser(newPhone(), "secret1", "Pat");
		// The patient connects to the user and the user answers true, linking the two before the
		// patient's reminder is written.
		assertTrue(StubServer.connectAs(patient, me, 7));
		assertTrue(StubServer.respondAs(me, patient, true, 7));
		StubServer.callAs(patient, "CreateOrUpdateDrugRemind", "{\"TargetUserKey\":\"" + patient
				+ "\",\"DrugName\":\"Acarbose\",\"Amount\":\"2.0\",\"Unit\":\"Tablet;50mg\",\"DoseTimePin\":{\"Recurrence\":3,"
				+ "\"ReferenceStamps\":[\"2000-01-01T08:00:00.000Z\"]}}");
		UserIconInfo info = new UserIconInfo();
		info.setKey(patient);
		info.setDisplayName("Pat");
		android.content.Intent it = new android.content.Intent();
		it.putExtra("usericoninfo", info);
		// The profile screen is told the patient's key and name through the usericoninfo extra.
		DoctorInfoActivity profile = open(DoctorInfoActivity.class, it);
		profile.findViewById(R.id.drugList).performClick();
		DrugListActivity theirs = follow(profile, DrugListActivity.class);
		ListView lv = theirs.findViewById(R.id.lvDrug);
		waitUntil("their drugs", () -> texts(lv).equals(Arrays.asList("Acarbose", "1/day", "2.0, Tablet, 50mg")));
		// the user's own list (empty) is synced too, and must not clear the patient's
		long end = System.currentTimeMillis() + 500;
		waitUntil("a while", () -> System.currentTimeMillis() > end);
		assertEquals(Arrays.asList("Acarbose", "1/day", "2.0, Tablet, 50mg"), texts(lv));
		// The patient's reminders are shown on screen yet none is stored in the local DrugRemind
		// table.
		assertEquals("", db("select * from DrugRemind"));
	}
}
