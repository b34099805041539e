package com.rennotia.tangban.circle;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennotia.healthcenter.HCApplication;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.BackgroundTest;
import com.rennotia.tangban.activity.ChatPatientActivity;
import com.rennotia.tangban.activity.DoctorInfoActivity;
import com.rennotia.tangban.activity.MainActivity;
import com.rennotia.tangban.activity.PatientCareCircleActivity;
import com.rennotia.tangban.activity.TrendActivity;
import com.rennotia.tangban.logs.LogsSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

/** A care-circle member's page from the care tab's left menu, as far as their permissions allow */
public class MemberPageTest extends CircleTestBase {

	/** a drag to the right across the view */
	static void swipeRight(View v) {
		long t = SystemClock.uptimeMillis();
		int[] xs = { 10, 150, 300 };
		for (int i = 0; i <= xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, xs[Math.min(i, xs.length - 1)], 200, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** the member's page, from their row of the left menu */
	static ChatPatientActivity page(MainActivity main, ListView menu, String name) {
		menu.performItemClick(null, rows(menu).indexOf(name), 0);
		return follow(main, ChatPatientActivity.class);
	}

	/** taps v until the page has its permissions and opens the next screen */
	static void tapUntilStarted(ChatPatientActivity page, int id) {
		waitUntil("permitted", () -> {
			page.findViewById(id).performClick();
			return nextStarted(page) != null;
		});
	}

	@Test
	public void leftMenuOpensMembersPagesAsTheirPermissionsAllow() {
		String phone = newPhone();
		String me = StubServer.createUser(phone, "secret1", "Tester");
		String ann = friendOf(me, newPhone(), "Ann");
		String bob = StubServer.createUser(newPhone(), "pw1234", "Bob");
		assertTrue(StubServer.connectAs(bob, me, 1)); // Bob lets me see his feed only
		assertTrue(StubServer.respondAs(me, bob, true, 7));
		String cara = StubServer.createUser(newPhone(), "pw1234", "Cara");
		assertTrue(StubServer.connectAs(cara, me, 7));
		assertTrue(StubServer.messageAs(ann, me, "how are you"));
		post(ann, "ann walked");
		for (String v : new String[] { "6.1", "7.2" }) {
			StubServer.callAs(ann, "CreateOrUpdateBloodSugarLog",
					"{\"TargetUserKey\":\"" + ann + "\",\"BloodSugarValue\":\"" + v
							+ "\",\"EndpointLocalCreatedStamp\":\"2015-03-01T08:00:00.000Z\"}");
		}
		MainActivity main = follow(logIn(phone), MainActivity.class);
		bindSync();

		// the care tab's left menu: the request with its button, then the members
		click(main, R.id.layoutCare);
		swipeRight(main.findViewById(R.id.scrollLayout));
		assertEquals(View.VISIBLE, main.findViewById(R.id.leftMenu).getVisibility());
		ListView menu = main.findViewById(R.id.left_menu_friends);
		waitUntil("menu", () -> rows(menu).size() == 4);
		assertEquals(Arrays.asList("Cara ", "Accept"), rows(menu).subList(0, 2));
		assertTrue(rows(menu).containsAll(Arrays.asList("Ann", "Bob")));
		menu.getAdapter().getView(0, null, menu).findViewById(R.id.bt_accept).performClick();
		waitUntil("accepted", () -> !rows(menu).contains("Accept"));
		assertEquals(Arrays.asList(), pendingOf(me));
		assertTrue(circleOf(cara).contains("Tester"));

		// Ann's page: her messages, and one sent to her
		ChatPatientActivity page = page(main, menu, "Ann");
		ListView msgs = ((PullToRefreshListView) page.findViewById(R.id.chatList)).getRefreshableView();
		waitUntil("messages", () -> rows(msgs).contains("how are you"));
		((EditText) page.findViewById(R.id.txt_message)).setText("fine, thanks");
		click(page, R.id.btn_send);
		waitUntil("sent", () -> rows(msgs).contains("fine, thanks"));
		// her next message, pushed while the page is open and with no type, shows on it
		BackgroundTest.push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"PatientKey\":\"" + ann
				+ "\",\"detailContent\":\"see you\",\"AppNameForJPush\":\"com_rennotia_tangban\"}", "see you");
		waitUntil("pushed", () -> rows(msgs).contains("see you"));

		// her profile, then her trend: her logs, fetched for the page, not mine
		tapUntilStarted(page, R.id.pprofileLayout);
		DoctorInfoActivity profile = follow(page, DoctorInfoActivity.class);
		assertEquals("Ann", ((TextView) profile.findViewById(R.id.tvName)).getText().toString());
		click(profile, R.id.ivLeftMenu);
		assertEquals(me, HCApplication.getInstance().getDestUserKey());
		click(page, R.id.chartsLayout);
		waitUntil("her logs fetched", () -> LogsSupport.rows("select * from BloodSugarLog where TargetUserKey = ?", ann).size() == 2);
		TrendActivity trend = follow(page, TrendActivity.class);
		ListView kinds = trend.findViewById(R.id.logList);
		waitUntil("her count", () -> rows(kinds).containsAll(Arrays.asList(trend.getString(R.string.logger_bg), "2")));
		click(trend, R.id.ivLeftMenu);
		assertEquals(me, HCApplication.getInstance().getDestUserKey());

		// her feed; back from the page her messages count as read
		click(page, R.id.friendsLayout);
		PatientCareCircleActivity feed = follow(page, PatientCareCircleActivity.class);
		waitUntil("her feed", () -> rows((ListView) feed.findViewById(R.id.chatRecord)).contains("ann walked"));
		click(page, R.id.ivLeftMenu);
		waitUntil("read", page::isFinishing);
		for (JsonElement m : StubServer.callAs(me, "GetPatientListForPatient", null).getAsJsonArray("Data")) {
			if (ann.equals(m.getAsJsonObject().get("Key").getAsString())) {
				assertEquals(0, m.getAsJsonObject().get("UnreadMessageCount").getAsInt());
			}
		}

		// Bob's page opens his feed only: the page refuses the rest, and so does the server
		ChatPatientActivity bobs = page(main, menu, "Bob");
		tapUntilStarted(bobs, R.id.friendsLayout);
		follow(bobs, PatientCareCircleActivity.class);
		ShadowToast.reset();
		click(bobs, R.id.chartsLayout);
		assertEquals(bobs.getString(R.string.remindwords), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(bobs, R.id.pprofileLayout);
		assertEquals(bobs.getString(R.string.remindwords), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(bobs));
		assertEquals(0, StubServer.callAs(me, "QueryBloodSugarLog", "{\"TargetUserKey\":\"" + bob + "\"}")
				.get("IsSuccess").getAsInt());
	}
}
