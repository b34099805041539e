/*
 * Robolectric tests that edit the medical history, personal history and emergency contact screens
 * from the "me" tab. Each test checks what the stub server's patient profile then holds, and again
 * what a reopened screen shows. Every test starts with meTab, which logs in a new user and stores
 * the key that profile() reads with. Pickers are started for a result, and back() replays their
 * result into the caller, because Robolectric does not deliver it itself. An edit follows a fixed
 * order: right menu to edit, change, right menu to save, wait for the server, then viewMode before
 * the screen is closed and reopened.
 */
package com.rennotia.tangban.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.service.UpdateService;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

/** The medical history, personal history and emergency contact, saved to the profile on the server */
public class MedicalHistoryTest extends AppTestBase {

	/**
	 * Read once at class load; wheel years are counted back from it and compared with saved and
	 * shown years.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
	/**
	 * Set by meTab and used by profile(), so meTab must run first in each test.
	 */
	private String key;

	/** a logged-in main screen on its "me" tab; UpdateService runs as from the app's start (it fetches the history at login) */
	private MainActivity meTab() {
		String phone = newPhone();
		// The service is created before signIn so that it is already running when the login
		// happens.
		Robolectric.buildService(UpdateService.class).create();
		MainActivity main = signIn(phone);
		key = StubServer.userKey(phone);
		// Waits for the history in preferences so the history screens open with data.
		waitUntil("history fetched", () -> SharedPreferencesUtil.getUserHistory(main) != null);
		click(main, R.id.layoutSetting);
		return main;
	}

	private SickHistoryActivity openSick(MainActivity main) {
		click(main, R.id.sickHistory);
		SickHistoryActivity s = follow(main, SickHistoryActivity.class);
		TextView gs = s.findViewById(R.id.gsStatus);
		// The overall-status field gets text only once the history is shown.
		waitUntil("history shown", () -> gs.getText().length() > 0);
		return s;
	}

	private JsonObject profile() {
		JsonObject r = new JsonObject();
		r.addProperty("UserKey", key);
		// Only the reply's Data object is returned, and its has() checks tell whether a section
		// was saved at all.
		return StubServer.callAs(key, "GetPatientProfile", r.toString()).getAsJsonObject("Data");
	}

	private static JsonObject first(JsonObject o, String name) {
		// Throws if the array is missing or empty, so a test fails there when nothing of that kind
		// was saved.
		return o.getAsJsonArray(name).get(0).getAsJsonObject();
	}

	private static List<String> shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** the callee's result handed back to the caller that started it for a result */
	private static void back(Activity caller, Activity callee) {
		// Waits for the callee to finish, then feeds its result code and intent into the caller as
		// onActivityResult would.
		waitUntil(callee.getClass().getSimpleName() + " finished", callee::isFinishing);
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	/** clicks the list row that shows text */
	private static void pick(ListView lv, String text) {
		waitUntil("list filled", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is built with getView, since rows that are not laid out have no child views
			// to search.
			View row = lv.getAdapter().getView(i, null, lv);
			if (texts(row).contains(text)) {
				lv.performItemClick(row, i, i);
				return;
			}
		}
		// Reached only when no row shows the text.
		fail("no row " + text);
	}

	/** adds a row through the picker list that the add button opens */
	private static <T extends Activity> T add(Activity from, int button, Class<T> picker, int list, String text) {
		click(from, button);
		T p = follow(from, picker);
		pick(p.findViewById(list), text);
		// Returns the picker so a caller can follow it further or pass it to back().
		return p;
	}

	/** waits until the page, having had the server's reply, is back in view mode */
	private static void viewMode(Activity a) {
		// The right menu reads "Edit" only in view mode, that is, once a save's reply has been
		// handled.
		waitUntil("view mode", () -> "Edit".equals(((TextView) a.findViewById(R.id.ivRightMenu)).getText().toString()));
	}

	private static void wheel(Activity a, int id, int item) {
		((WheelView) a.findViewById(id)).setCurrentItem(item);
	}

	/** the row's time or date area of the first row in a section */
	private static void clickTime(Activity a, int section) {
		// performClick returns true only when a click listener is set, so this also checks that
		// the row's time area is clickable.
		assertTrue(((ViewGroup) a.findViewById(section)).getChildAt(0).findViewById(R.id.layout2).performClick());
	}

	@Test
	public void conditionsFromTheDatabaseAreSavedAndShownAgain() {
		MainActivity main = meTab();
		SickHistoryActivity sick = openSick(main);
		click(sick, R.id.ivRightMenu);
		// a current condition two levels down: Cardiovascular disease > Coronary heart disease > Angina
		DiseaseActivity disease = add(sick, R.id.ivOCIosAdd, DiseaseActivity.class, R.id.lvSearch, "Cardiovascular disease");
		SubDiseaseActivity sub = follow(disease, SubDiseaseActivity.class);
		ExpandableListView ex = sub.findViewById(R.id.exlvSearch);
		waitUntil("sub-diseases", () -> ex.getExpandableListAdapter() != null);
		// The first group of the second level is checked before its first child is clicked.
		assertEquals("Coronary heart disease", texts(ex.getExpandableListAdapter().getGroupView(0, true, null, ex)).get(0));
		View angina = ex.getExpandableListAdapter().getChildView(0, 0, false, null, ex);
		assertEquals("[Angina]", texts(angina).toString());
		angina.performClick();
		back(disease, sub);
		back(sick, disease);
		clickTime(sick, R.id.addOCLayout);
		// Item 13 of the duration wheel is what gives the saved Time "36" and the shown "3 years".
		wheel(sick, R.id.wheel, 13);
		click(sick, R.id.calDone);
		// a past condition without sub-diseases, five years ago
		back(sick, add(sick, R.id.ivPCSIosAdd, DiseaseActivity.class, R.id.lvSearch, "Asthma"));
		clickTime(sick, R.id.addPCSLayout);
		// Item 5 of the year wheel is five years back from the current year.
		wheel(sick, R.id.wheel, 5);
		click(sick, R.id.calDone);
		click(sick, R.id.gsLayout1);
		// Overall status item 2 is saved as "2" and shown as "Good".
		wheel(sick, R.id.wheel, 2);
		click(sick, R.id.calDone);
		click(sick, R.id.ivRightMenu);

		// Each poll is a server call, so this waits for the save to arrive rather than for the
		// screen.
		waitUntil("saved", () -> profile().has("OtherDisease"));
		JsonObject p = profile();
		assertEquals("D000787", first(p, "OtherDisease").getAsJsonObject("DiseaseItem").get("ThirdPartyIdentity").getAsString());
		assertEquals("36", first(p, "OtherDisease").get("Time").getAsString());
		assertEquals("D001249", first(p, "MedicalHistory").getAsJsonObject("DiseaseItem").get("ThirdPartyIdentity").getAsString());
		assertEquals("" + (YEAR - 5), first(p, "MedicalHistory").get("Time").getAsString());
		assertEquals("2", p.get("Overall").getAsString());
		viewMode(sick);
		sick.finish();
		List<String> again = shown(openSick(main));
		// The reopened screen shows again what the server kept, including the duration as "3
		// years".
		assertTrue(again.toString(), again.containsAll(List.of("Angina", "3 years", "Asthma", "" + (YEAR - 5), "Good")));
	}

	@Test
	public void symptomsAllergiesSurgeriesAndInfectionsAreSavedShownAndRemoved() {
		MainActivity main = meTab();
		SickHistoryActivity sick = openSick(main);
		click(sick, R.id.ivRightMenu);
		back(sick, add(sick, R.id.ivOCIosAdd, DiseaseActivity.class, R.id.lvSearch, "Hypertension"));
		SymptomAndAllergyActivity sa = add(sick, R.id.ccLabelLayout, SymptomAndAllergyActivity.class, R.id.list, "Headache");
		// The right menu confirms the checked symptoms and finishes the picker with its result.
		click(sa, R.id.ivRightMenu);
		back(sick, sa);
		sa = add(sick, R.id.agLabelLayout, SymptomAndAllergyActivity.class, R.id.list, "Penicillin");
		click(sa, R.id.ivRightMenu);
		back(sick, sa);
		back(sick, add(sick, R.id.ivSHIosAdd, SurgeryHistoryActivity.class, R.id.unitslist, "Appendectomy"));
		clickTime(sick, R.id.addSHLayout);
		// Year item 10 is ten years back; month item 2 gives 03 and day item 14 gives 15, so month
		// and day wheels start at 1.
		wheel(sick, R.id.yearWheel, 10);
		wheel(sick, R.id.monthWheel, 2);
		wheel(sick, R.id.dayWheel, 14);
		click(sick, R.id.calDone);
		back(sick, add(sick, R.id.ivIFIosAdd, InfectionActivity.class, R.id.listview, "Tuberculosis"));
		click(sick, R.id.ivRightMenu);

		waitUntil("saved", () -> profile().has("Symptoms"));
		JsonObject p = profile();
		assertEquals("R51", first(p, "Symptoms").get("ThirdPartyIdentity").getAsString());
		assertEquals("1", first(p, "Allergies").get("ThirdPartyIdentity").getAsString());
		assertEquals("1", first(p, "SurgeryHistory").getAsJsonObject("Surgery").get("Key").getAsString());
		// The server's stamp converts to a zero-padded day, while the screen at the reopen shows
		// "-3-15" unpadded.
		assertEquals((YEAR - 10) + "-03-15", DateTime.getDayOfYearCnFormatWithUniversal(first(p, "SurgeryHistory").get("SurgeryDate").getAsString()));
		assertEquals("4", first(p, "Infections").getAsJsonObject("DiseaseItem").get("ThirdPartyIdentity").getAsString());
		viewMode(sick);
		sick.finish();
		SickHistoryActivity again = openSick(main);
		assertTrue(shown(again).toString(), shown(again).containsAll(List.of("Hypertension", "Headache", "Penicillin",
				"Appendectomy", (YEAR - 10) + "-3-15", "Tuberculosis")));

		// the surgery deleted and the allergy unchecked (the picker opens with it checked): both are gone on the server
		click(again, R.id.ivRightMenu);
		// The surgery row's delete icon asks for confirmation before removing it.
		assertTrue(((ViewGroup) again.findViewById(R.id.addSHLayout)).getChildAt(0).findViewById(R.id.ivIosDelete).performClick());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(again, R.id.agLabelLayout);
		sa = follow(again, SymptomAndAllergyActivity.class);
		// The picker opens with Penicillin checked, so picking it again unchecks it.
		pick(sa.findViewById(R.id.list), "Penicillin");
		click(sa, R.id.ivRightMenu);
		back(again, sa);
		click(again, R.id.ivRightMenu);
		// Once the last allergy is removed, the profile has no Allergies field at all.
		waitUntil("removed", () -> !profile().has("Allergies"));
		p = profile();
		assertFalse(p.has("SurgeryHistory"));
		assertTrue(p.has("Symptoms") && p.has("Infections"));
		// The screen updates after the reply, so the removed rows are waited for.
		waitUntil("shown", () -> !shown(again).contains("Penicillin") && !shown(again).contains("Appendectomy"));
	}

	@Test
	public void picksThatTheHistoryRefuses() {
		MainActivity main = meTab();
		SickHistoryActivity sick = openSick(main);
		click(sick, R.id.ivRightMenu);
		// no current condition: not saved
		click(sick, R.id.ivRightMenu);
		assertEquals("Select at least one condition", ShadowToast.getTextOfLatestToast());
		back(sick, add(sick, R.id.ivOCIosAdd, DiseaseActivity.class, R.id.lvSearch, "Hypertension"));
		// the same condition again: refused, the picker stays
		DiseaseActivity disease = add(sick, R.id.ivOCIosAdd, DiseaseActivity.class, R.id.lvSearch, "Hypertension");
		// A condition picked twice is refused with a toast, and the picker stays open for another
		// pick.
		waitUntil("refused", () -> "This condition is already selected".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(disease.isFinishing());
		// the search lists the conditions (leaves) whose names hold the text
		((TextView) disease.findViewById(R.id.etSearch)).setText("DIAB");
		ListView lv = disease.findViewById(R.id.lvSearch);
		// Matching ignores case: "DIAB" finds three leaf conditions.
		assertEquals(3, lv.getAdapter().getCount());
		pick(lv, "Type 2 diabetes");
		back(sick, disease);
		assertTrue(shown(sick).containsAll(List.of("Hypertension", "Type 2 diabetes")));
		// Nothing was saved after the refused save, so the server still has no conditions.
		assertFalse(profile().has("OtherDisease"));
	}

	@Test
	public void personalHistoryIsSavedAndShownAgain() {
		MainActivity main = meTab();
		click(main, R.id.personalHistory);
		PersonalHistoryActivity ph = follow(main, PersonalHistoryActivity.class);
		TextView smokeTime = ph.findViewById(R.id.smokeSickTime);
		waitUntil("page", () -> smokeTime.getText().length() > 0);
		click(ph, R.id.ivRightMenu);
		((TextView) ph.findViewById(R.id.birthAddr)).setText("Shanghai");
		((TextView) ph.findViewById(R.id.resident)).setText("Beijing");
		back(ph, add(ph, R.id.ivIosAdd, DiseaseActivity.class, R.id.lvSearch, "Hypertension"));
		// Picking a disease adds a family history row, whose relationship is typed in directly.
		ViewGroup family = ph.findViewById(R.id.addFamilyHistoryLayout);
		((TextView) family.getChildAt(0).findViewById(R.id.tvRsName)).setText("Father");
		((CompoundButton) ph.findViewById(R.id.smokeSwitcher)).setChecked(true);
		click(ph, R.id.smokeLayout2);
		// Wheel item 3 is saved as 3 a day and shown as "1 to 2 packs".
		wheel(ph, R.id.wheel, 3);
		click(ph, R.id.calDone);
		click(ph, R.id.ivRightMenu);

		waitUntil("saved", () -> profile().has("FamilyHistory"));
		JsonObject p = profile();
		assertEquals("Shanghai", p.get("BirthLocation").getAsString());
		assertEquals("Beijing", p.get("Residence").getAsString());
		assertEquals("Father", first(p, "FamilyHistory").get("Relationship").getAsString());
		assertEquals("D006973", first(p, "FamilyHistory").getAsJsonObject("DiseaseItem").get("ThirdPartyIdentity").getAsString());
		assertEquals(3, first(p, "SmokingHistory").get("DailyQuantity").getAsInt());
		// Drinking was never turned on, so no drinking history is sent.
		assertFalse(p.has("DrinkingHistory"));
		viewMode(ph);
		ph.finish();
		click(main, R.id.personalHistory);
		PersonalHistoryActivity again = follow(main, PersonalHistoryActivity.class);
		waitUntil("shown again", () -> shown(again).containsAll(List.of("Shanghai", "Beijing", "Hypertension", "Father", "1 to 2 packs")));
	}

	@Test
	public void emergencyContactIsSavedAndShownAgain() {
		MainActivity main = meTab();
		click(main, R.id.emergencyHistory);
		EmergencyHistoryActivity em = follow(main, EmergencyHistoryActivity.class);
		click(em, R.id.ivRightMenu);
		((TextView) em.findViewById(R.id.tvName)).setText("Li Lei");
		((TextView) em.findViewById(R.id.tvNumber)).setText("13800000000");
		click(em, R.id.ivRightMenu);
		waitUntil("saved", () -> profile().has("EmergencyContact"));
		JsonArray c = profile().getAsJsonArray("EmergencyContact");
		// Exactly one contact is kept for the one entered.
		assertEquals(1, c.size());
		assertEquals("Li Lei", c.get(0).getAsJsonObject().get("Name").getAsString());
		assertEquals("13800000000", c.get(0).getAsJsonObject().get("TelNumber").getAsString());
		viewMode(em);
		em.finish();
		click(main, R.id.emergencyHistory);
		assertTrue(shown(follow(main, EmergencyHistoryActivity.class)).containsAll(List.of("Li Lei", "13800000000")));
	}

	@Test
	public void aLaterSaveKeepsTheYearSmokingStopped() {
		MainActivity main = meTab();
		click(main, R.id.personalHistory);
		PersonalHistoryActivity ph = follow(main, PersonalHistoryActivity.class);
		TextView smokeTime = ph.findViewById(R.id.smokeSickTime);
		waitUntil("page", () -> smokeTime.getText().length() > 0);
		click(ph, R.id.ivRightMenu);
		((CompoundButton) ph.findViewById(R.id.smokeSwitcher)).setChecked(true);
		((CompoundButton) ph.findViewById(R.id.smokeStopSwitcher)).setChecked(true);
		click(ph, R.id.smokeLayout4);
		// Item 5 of the quit wheel puts the quit year five years back.
		wheel(ph, R.id.wheel, 5);
		click(ph, R.id.calDone);
		click(ph, R.id.ivRightMenu);
		waitUntil("saved", () -> profile().has("SmokingHistory"));
		assertTrue(DateTime.getYear(first(profile(), "SmokingHistory").get("QuitStamp").getAsString()) == YEAR - 5);
		viewMode(ph);
		ph.finish();

		click(main, R.id.personalHistory);
		PersonalHistoryActivity again = follow(main, PersonalHistoryActivity.class);
		waitUntil("shown again", () -> shown(again).contains("" + (YEAR - 5)));
		click(again, R.id.ivRightMenu);
		((TextView) again.findViewById(R.id.birthAddr)).setText("Hangzhou");
		click(again, R.id.ivRightMenu);
		waitUntil("saved again", () -> "Hangzhou".equals(profile().get("BirthLocation").getAsString()));
		// The second save must send the quit year it was given back, not drop it.
		assertTrue(DateTime.getYear(first(profile(), "SmokingHistory").get("QuitStamp").getAsString()) == YEAR - 5);

		// smoking again: the year it stopped goes
		click(again, R.id.ivRightMenu);
		((CompoundButton) again.findViewById(R.id.smokeStopSwitcher)).setChecked(false);
		click(again, R.id.ivRightMenu);
		// Turning the stop switch off clears the quit stamp; either a missing or an empty stamp
		// passes.
		waitUntil("saved a third time", () -> !first(profile(), "SmokingHistory").has("QuitStamp")
				|| first(profile(), "SmokingHistory").get("QuitStamp").getAsString().isEmpty());
	}
}
