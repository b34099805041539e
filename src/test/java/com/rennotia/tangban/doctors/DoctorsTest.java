package com.rennotia.tangban.doctors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.DoctorAddActivity;
import com.rennotia.tangban.activity.DoctorProfileActivity;
import com.rennotia.tangban.activity.MainActivity;
import com.rennotia.tangban.activity.SearchDepartmentActivity;
import com.rennotia.tangban.activity.SearchDoctorActivity;
import com.rennotia.tangban.activity.SearchTermActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class DoctorsTest extends AppTestBase {

	static final String ZHANG = "6f2b7c1e-0a41-4c8e-9d35-2b7e1c0a9f01", LI = "6f2b7c1e-0a41-4c8e-9d35-2b7e1c0a9f02";

	/** the texts of each row of the list, header and footer rows left out */
	static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			List<String> t = texts(a.getView(i, null, lv));
			if (!t.isEmpty()) {
				out.add(String.join(" ", t));
			}
		}
		return out;
	}

	/** clicks the row of the list that shows text */
	static void pick(ListView lv, String text) {
		waitUntil("row " + text, () -> rows(lv).stream().anyMatch(r -> r.contains(text)));
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, lv);
			if (String.join(" ", texts(v)).contains(text)) {
				assertTrue(lv.performItemClick(v, i, a.getItemId(i)));
				return;
			}
		}
	}

	/** hands the result that child finished with back to parent */
	static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static void waitRows(ListView lv, String... expected) {
		try {
		waitUntil("rows " + String.join(", ", expected), () -> {
			List<String> r = rows(lv);
			if (r.size() != expected.length) {
				return false;
			}
			for (int i = 0; i < expected.length; i++) {
				if (!r.get(i).contains(expected[i])) {
					return false;
				}
			}
			return true;
		});
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; shown: " + rows(lv));
		}
	}

	@Test
	public void findDoctorsAndAskOneToConnect() {
		String phone = newPhone();
		MainActivity main = signIn(phone);
		String me = StubServer.userKey(phone);
		click(main, R.id.layoutMedical);
		click(main, R.id.addDoctorLayout);
		SearchDoctorActivity search = follow(main, SearchDoctorActivity.class);
		ListView found = ((com.handmark.pulltorefresh.library.PullToRefreshListView) search.findViewById(R.id.addContactsList)).getRefreshableView();
		// doctors with a program first
		waitRows(found, "Wei Zhang", "Na Li", "Min Chen");

		click(search, R.id.departmentName);
		SearchDepartmentActivity dep = follow(search, SearchDepartmentActivity.class);
		pick(dep.findViewById(R.id.listview), "Cardiology");
		back(search, dep);
		waitRows(found, "Na Li");

		click(search, R.id.cityTxt);
		SearchTermActivity city = follow(search, SearchTermActivity.class);
		pick(city.findViewById(R.id.lvTerm), "Guangdong");
		pick(city.findViewById(R.id.lvTerm), "Guangzhou");
		back(search, city);
		waitRows(found, "Min Chen");

		click(search, R.id.jobTitleTxt);
		SearchTermActivity title = follow(search, SearchTermActivity.class);
		pick(title.findViewById(R.id.lvTerm), "Physician");
		pick(title.findViewById(R.id.lvTerm), "Attending physician");
		back(search, title);
		waitRows(found, "Wei Zhang", "Na Li");

		EditText box = search.findViewById(R.id.searchEt);
		box.setText("li");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitRows(found, "Na Li"); // within the department chosen

		pick(found, "Na Li");
		DoctorProfileActivity profile = follow(search, DoctorProfileActivity.class);
		System.out.println("PROFILE " + texts(profile.getWindow().getDecorView()));
		click(profile, R.id.bt_send);
		DoctorAddActivity add = follow(profile, DoctorAddActivity.class);
		System.out.println("ADD " + texts(add.getWindow().getDecorView()));
		click(add, R.id.bt_send);
		waitUntil("request on the server", () -> StubServer.callAs(LI, "GetMyPendingUserConnectionRequests", null)
				.getAsJsonArray("Data").toString().contains(me));
	}
}
