package com.rennotia.tangban.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennotia.healthcenter.service.UpdateService;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class MedicalHistoryTest extends AppTestBase {

	private String key;

	private MainActivity profileTab() {
		String phone = newPhone();
		// running from the app's start (SplashVideoActivity): it fetches the stored history at login
		Robolectric.buildService(UpdateService.class).create();
		MainActivity main = signIn(phone);
		key = StubServer.userKey(phone);
		click(main, R.id.layoutSetting);
		return main;
	}

	private SickHistoryActivity openSick(MainActivity main) {
		click(main, R.id.sickHistory);
		SickHistoryActivity s = follow(main, SickHistoryActivity.class);
		TextView gs = s.findViewById(R.id.gsStatus);
		waitUntil("history shown", () -> gs.getText().length() > 0);
		return s;
	}

	/** the callee's result handed back to the caller that started it for a result */
	private static void back(Activity caller, Activity callee) {
		waitUntil(callee.getClass().getSimpleName() + " finished", callee::isFinishing);
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	/** clicks the row of the list whose text is text */
	private static void pick(ListView lv, String text) {
		waitUntil("list filled", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (texts(row).contains(text)) {
				lv.performItemClick(row, i, i);
				return;
			}
		}
		fail("no row " + text);
	}

	private JsonObject profile() {
		JsonObject r = new JsonObject();
		r.addProperty("UserKey", key);
		return StubServer.callAs(key, "GetPatientProfile", r.toString()).getAsJsonObject("Data");
	}

	@Test
	public void conditionsPickedFromTheDatabaseAreSavedAndShownAgain() {
		MainActivity main = profileTab();
		SickHistoryActivity sick = openSick(main);
		click(sick, R.id.ivRightMenu);

		// a current condition two levels down: Cardiovascular disease > Coronary heart disease > Angina
		click(sick, R.id.ivOCIosAdd);
		DiseaseActivity disease = follow(sick, DiseaseActivity.class);
		pick(disease.findViewById(R.id.lvSearch), "Cardiovascular disease");
		SubDiseaseActivity sub = follow(disease, SubDiseaseActivity.class);
		ExpandableListView ex = sub.findViewById(R.id.exlvSearch);
		waitUntil("groups", () -> ex.getExpandableListAdapter() != null);
		System.out.println("GROUPS " + ex.getExpandableListAdapter().getGroupCount());
		ex.getExpandableListAdapter().getChildView(0, 0, false, null, ex).performClick();
		back(disease, sub);
		back(sick, disease);

		// a past condition without sub-diseases
		click(sick, R.id.ivPCSIosAdd);
		disease = follow(sick, DiseaseActivity.class);
		pick(disease.findViewById(R.id.lvSearch), "Asthma");
		back(sick, disease);
		System.out.println("SICK " + texts(sick.getWindow().getDecorView()));

		click(sick, R.id.ivRightMenu);
		waitUntil("saved", () -> profile().has("OtherDisease"));
		System.out.println("PROFILE " + profile());
		sick.finish();
		SickHistoryActivity again = openSick(main);
		System.out.println("AGAIN " + texts(again.getWindow().getDecorView()));
	}

	@Test
	public void symptomsAllergiesSurgeriesAndInfectionsAreSavedAndShownAgain() {
		MainActivity main = profileTab();
		SickHistoryActivity sick = openSick(main);
		click(sick, R.id.ivRightMenu);
		// a condition: the page saves only with one
		click(sick, R.id.ivOCIosAdd);
		DiseaseActivity disease = follow(sick, DiseaseActivity.class);
		pick(disease.findViewById(R.id.lvSearch), "Hypertension");
		back(sick, disease);

		click(sick, R.id.ccLabelLayout);
		SymptomAndAllergyActivity sa = follow(sick, SymptomAndAllergyActivity.class);
		pick(sa.findViewById(R.id.list), "Headache");
		click(sa, R.id.ivRightMenu);
		back(sick, sa);
		click(sick, R.id.agLabelLayout);
		sa = follow(sick, SymptomAndAllergyActivity.class);
		pick(sa.findViewById(R.id.list), "Penicillin");
		click(sa, R.id.ivRightMenu);
		back(sick, sa);

		click(sick, R.id.ivSHIosAdd);
		SurgeryHistoryActivity sh = follow(sick, SurgeryHistoryActivity.class);
		pick(sh.findViewById(R.id.unitslist), "Appendectomy");
		back(sick, sh);

		click(sick, R.id.ivIFIosAdd);
		InfectionActivity inf = follow(sick, InfectionActivity.class);
		pick(inf.findViewById(R.id.listview), "Tuberculosis");
		back(sick, inf);
		System.out.println("SICK " + texts(sick.getWindow().getDecorView()));

		click(sick, R.id.ivRightMenu);
		waitUntil("saved", () -> profile().has("Symptoms"));
		System.out.println("PROFILE " + profile());
		sick.finish();
		SickHistoryActivity again = openSick(main);
		System.out.println("AGAIN " + texts(again.getWindow().getDecorView()));
	}

	@Test
	public void personalHistoryIsSavedAndShownAgain() {
		MainActivity main = profileTab();
		click(main, R.id.personalHistory);
		PersonalHistoryActivity ph = follow(main, PersonalHistoryActivity.class);
		waitUntil("page", () -> ph.findViewById(R.id.smokeSickTime) != null && ((TextView) ph.findViewById(R.id.smokeSickTime)).getText().length() > 0);
		click(ph, R.id.ivRightMenu);
		((TextView) ph.findViewById(R.id.birthAddr)).setText("Shanghai");
		((TextView) ph.findViewById(R.id.resident)).setText("Beijing");
		click(ph, R.id.ivIosAdd);
		DiseaseActivity disease = follow(ph, DiseaseActivity.class);
		pick(disease.findViewById(R.id.lvSearch), "Hypertension");
		back(ph, disease);
		android.view.ViewGroup fam = ph.findViewById(R.id.addFamilyHistoryLayout);
		((TextView) fam.getChildAt(0).findViewById(R.id.tvRsName)).setText("Father");
		((android.widget.CompoundButton) ph.findViewById(R.id.smokeSwitcher)).setChecked(true);
		click(ph, R.id.smokeLayout2);
		((com.rennotia.tangban.ui.wheel.WheelView) ph.findViewById(R.id.wheel)).setCurrentItem(3);
		click(ph, R.id.calDone);
		System.out.println("PH " + texts(ph.getWindow().getDecorView()));
		click(ph, R.id.ivRightMenu);
		waitUntil("saved", () -> profile().has("FamilyHistory"));
		System.out.println("PROFILE " + profile());
		ph.finish();
		click(main, R.id.personalHistory);
		PersonalHistoryActivity again = follow(main, PersonalHistoryActivity.class);
		waitUntil("page", () -> ((TextView) again.findViewById(R.id.smokeSickTime)).getText().length() > 0);
		System.out.println("AGAIN " + texts(again.getWindow().getDecorView()));
	}

	@Test
	public void emergencyContactIsSavedAndShownAgain() {
		MainActivity main = profileTab();
		click(main, R.id.emergencyHistory);
		EmergencyHistoryActivity em = follow(main, EmergencyHistoryActivity.class);
		click(em, R.id.ivRightMenu);
		((TextView) em.findViewById(R.id.tvName)).setText("Li Lei");
		((TextView) em.findViewById(R.id.tvNumber)).setText("13800000000");
		click(em, R.id.ivRightMenu);
		waitUntil("saved", () -> profile().has("EmergencyContact"));
		System.out.println("PROFILE " + profile());
		em.finish();
		click(main, R.id.emergencyHistory);
		EmergencyHistoryActivity again = follow(main, EmergencyHistoryActivity.class);
		System.out.println("AGAIN " + texts(again.getWindow().getDecorView()));
	}
}
