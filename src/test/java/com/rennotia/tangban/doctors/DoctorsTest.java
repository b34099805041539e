/*
 * Tests the medical tab against StubServer. It covers finding doctors by department, city, job
 * title and keyword and asking one to connect, and answering doctors' requests. It also covers
 * chatting with a connected doctor through the chat library: texts, unread counts, voice playback,
 * internal messages, and ending the monitoring. The helpers read each list row as one joined
 * string, click a row by its text, wait for an exact sequence of rows, hand a finished child's
 * result back to its parent, and look up a pending request on the server. Several steps open a
 * fresh MainActivity so it loads connections made on the server beforehand.
 */
package com.rennotia.tangban.doctors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.utils.FileDirUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.BanBanActivity;
import com.rennotia.tangban.activity.ChatPatientActivity;
import com.rennotia.tangban.activity.DoctorAddActivity;
import com.rennotia.tangban.activity.DoctorProfileActivity;
import com.rennotia.tangban.activity.IntelligenceSupportActivity;
import com.rennotia.tangban.activity.MainActivity;
import com.rennotia.tangban.activity.SearchDepartmentActivity;
import com.rennotia.tangban.activity.SearchDoctorActivity;
import com.rennotia.tangban.activity.SearchTermActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class DoctorsTest extends AppTestBase {

	/**
	 * These are keys of three doctor users that StubServer already holds, since the tests connect
	 * with them without creating them. The chat side names them with the hyphens removed.
	 */
	static final String ZHANG = "6f2b7c1e-0a41-4c8e-9d35-2b7e1c0a9f01", LI = "6f2b7c1e-0a41-4c8e-9d35-2b7e1c0a9f02",
			CHEN = "6f2b7c1e-0a41-4c8e-9d35-2b7e1c0a9f03";

	/** the texts of each row of the list, header and footer rows left out */
	static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Each row becomes its texts joined by spaces, such as Wei Zhang Chief physician
			// followed by the waiting label. Rows with no text are skipped, so indices here can
			// differ from adapter positions.
			List<String> t = texts(a.getView(i, null, lv));
			if (!t.isEmpty()) {
				out.add(String.join(" ", t));
			}
		}
		return out;
	}

	/** clicks the row of the list that shows text */
	static void pick(ListView lv, String text) {
		// Waits first because the list fills asynchronously. The adapter is then scanned from the
		// top, so the first matching row is the one clicked.
		waitUntil("row " + text, () -> rows(lv).stream().anyMatch(r -> r.contains(text)));
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, lv);
			if (String.join(" ", texts(v)).contains(text)) {
				// performItemClick returns true only when a click listener handled the click, so
				// the assertion also fails if nothing did.
				assertTrue(lv.performItemClick(v, i, a.getItemId(i)));
				return;
			}
		}
	}

	/** hands the result that child finished with back to parent */
	static void back(Activity parent, Activity child) {
		// The child must already have finished. Its result code and result intent are then
		// delivered to the parent through the shadow, because the test drives results itself.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** waits until the list shows exactly these rows, in order (each row containing its text) */
	static void waitRows(ListView lv, String... expected) {
		try {
			waitUntil("rows " + String.join(", ", expected), () -> {
				List<String> r = rows(lv);
				// Rows are compared one by one only when the counts agree, and the final check
				// rejects any other count, so extra or missing rows never pass. With no texts
				// given, it waits for an empty list.
				for (int i = 0; i < expected.length && r.size() == expected.length; i++) {
					if (!r.get(i).contains(expected[i])) {
						return false;
					}
				}
				return r.size() == expected.length;
			});
		} catch (AssertionError e) {
			// On timeout, the message also lists the rows actually shown.
			throw new AssertionError(e.getMessage() + "; shown: " + rows(lv));
		}
	}

	/** the request of the user that the doctor has not answered yet, or null */
	static JsonObject asked(String doctor, String user) {
		// Scans the doctor's pending requests for the one keyed by the user; null means nothing is
		// waiting.
		for (JsonElement e : StubServer.callAs(doctor, "GetMyPendingUserConnectionRequests", null).getAsJsonArray("Data")) {
			if (user.equals(e.getAsJsonObject().get("Key").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void findDoctorsAndAskOneToConnect() {
		String phone = newPhone();
		MainActivity main = signIn(phone);
		String me = StubServer.userKey(phone);
		click(main, R.id.layoutMedical);
		click(main, R.id.addDoctorLayout);
		SearchDoctorActivity search = follow(main, SearchDoctorActivity.class);
		ListView found = ((PullToRefreshListView) search.findViewById(R.id.addContactsList)).getRefreshableView();
		// doctors with a program first
		waitRows(found, "Wei Zhang", "Na Li", "Min Chen");

		// Picking Cardiology narrows the list to Na Li.
		click(search, R.id.departmentName);
		SearchDepartmentActivity dep = follow(search, SearchDepartmentActivity.class);
		pick(dep.findViewById(R.id.listview), "Cardiology");
		back(search, dep);
		waitRows(found, "Na Li");

		// The city picker takes a province and then a city from the same list, which leaves Min
		// Chen only.
		click(search, R.id.cityTxt);
		SearchTermActivity city = follow(search, SearchTermActivity.class);
		pick(city.findViewById(R.id.lvTerm), "Guangdong");
		pick(city.findViewById(R.id.lvTerm), "Guangzhou");
		back(search, city);
		waitRows(found, "Min Chen");

		// The job title is also chosen in two levels. Attending physician leaves Wei Zhang and Na
		// Li.
		click(search, R.id.jobTitleTxt);
		SearchTermActivity title = follow(search, SearchTermActivity.class);
		pick(title.findViewById(R.id.lvTerm), "Physician");
		pick(title.findViewById(R.id.lvTerm), "Attending physician");
		back(search, title);
		waitRows(found, "Wei Zhang", "Na Li");

		EditText box = search.findViewById(R.id.searchEt);
		box.setText("li");
		// The keyword search is triggered through the editor's search action.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitRows(found, "Na Li"); // within the department chosen

		pick(found, "Na Li");
		DoctorProfileActivity profile = follow(search, DoctorProfileActivity.class);
		// The profile's window shows her name, title, department, clinic, speciality text and the
		// Invite button.
		assertTrue(texts(profile.getWindow().getDecorView()).containsAll(List.of("Na Li", "Attending physician",
				"Cardiology", "Pudong Heart Clinic", "Hypertension and heart failure.", "Invite")));
		click(profile, R.id.bt_send);
		DoctorAddActivity add = follow(profile, DoctorAddActivity.class);
		// This second bt_send, on the add screen, sends the request.
		click(add, R.id.bt_send);
		// the server holds her request with the three permissions that the switches give
		waitUntil("request on the server", () -> asked(LI, me) != null);
		// 7 is the sum of the three permissions given by the add screen's switches.
		assertEquals(7, asked(LI, me).get("PermissionByTarget").getAsInt());

		// the main screen, as the next start opens it, lists her as awaiting approval
		MainActivity again = open(MainActivity.class, null);
		// The waiting label is the check string, shown on her row in the freshly opened main
		// screen.
		click(again, R.id.layoutMedical);
		ListView mine = again.findViewById(R.id.currDoctorList);
		waitRows(mine, "Na Li");
		assertTrue(rows(mine).get(0).contains(again.getString(R.string.check)));

		// The robot row leads to the intelligence support screen, and from there to a page showing
		// the doctor_profile string.
		click(again, R.id.robotLayout);
		IntelligenceSupportActivity robot = follow(again, IntelligenceSupportActivity.class);
		click(robot, R.id.robotDetailLayout);
		BanBanActivity banban = follow(robot, BanBanActivity.class);
		assertTrue(texts(banban.getWindow().getDecorView()).contains(banban.getString(R.string.doctor_profile)));
	}

	@Test
	public void doctorsRequestsAcceptedOrDeclined() {
		String phone = newPhone();
		signIn(phone);
		String me = StubServer.userKey(phone);
		// Zhang and Chen each ask me with 7 before the main screen opens, so both rows show the
		// waiting label.
		assertTrue(StubServer.connectAs(ZHANG, me, 7));
		assertTrue(StubServer.connectAs(CHEN, me, 7));
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.layoutMedical);
		ListView mine = main.findViewById(R.id.currDoctorList);
		String waiting = main.getString(R.string.check);
		waitRows(mine, "Wei Zhang Chief physician " + waiting, "Min Chen Dietitian " + waiting);

		pick(mine, "Wei Zhang");
		DoctorProfileActivity accept = follow(main, DoctorProfileActivity.class);
		waitUntil("profile", () -> texts(accept.getWindow().getDecorView()).contains("Wei Zhang"));
		// For a waiting request, the profile's bt_send reads accept.
		assertEquals(accept.getString(R.string.accept), ((TextView) accept.findViewById(R.id.bt_send)).getText().toString());
		click(accept, R.id.bt_send);
		waitUntil("accepted", accept::isFinishing);
		back(main, accept);
		// Once the result reaches the main screen, Zhang's row loses the waiting label while
		// Chen's keeps it.
		waitRows(mine, "Wei Zhang", "Min Chen Dietitian " + waiting);
		assertFalse(rows(mine).get(0).contains(waiting));

		pick(mine, "Min Chen");
		DoctorProfileActivity decline = follow(main, DoctorProfileActivity.class);
		waitUntil("profile", () -> texts(decline.getWindow().getDecorView()).contains("Min Chen"));
		// bt_canal declines the request, and Chen's row goes.
		click(decline, R.id.bt_canal);
		waitUntil("declined", decline::isFinishing);
		back(main, decline);
		waitRows(mine, "Wei Zhang");

		// the server holds the same: connected with Zhang, no request from Chen
		String list = StubServer.callAs(me, "GetDoctorListForPatient", null).getAsJsonArray("Data").toString();
		// The doctor list is checked as a JSON string: Zhang's key and State 272 present, Chen's
		// key absent.
		assertTrue(list.contains(ZHANG) && list.contains("\"State\":272") && !list.contains(CHEN));
	}

	/** waits until from starts cls, then creates, starts and resumes it; returns its controller */
	static <T extends Activity> ActivityController<T> followCtl(Activity from, Class<T> cls) {
		// The component check passes over intents that name no class. The matched intent is then
		// taken off the queue and built; the controller is returned so the chat can be paused and
		// stopped later.
		waitUntil(cls.getSimpleName() + " started", () -> {
			Intent it = nextStarted(from);
			return it != null && it.getComponent() != null && cls.getName().equals(it.getComponent().getClassName());
		});
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup();
	}

	@Test
	public void chatWithConnectedDoctor() throws Exception {
		String phone = newPhone();
		signIn(phone);
		// The chat library addresses the user by the key with hyphens removed, and the chat log's
		// from field is compared with that.
		String me = StubServer.userKey(phone), myChat = me.replace("-", "");
		assertTrue(StubServer.connectAs(me, ZHANG, 7));
		assertTrue(StubServer.respondAs(ZHANG, me, true, 7));
		assertTrue(StubServer.messageAs(ZHANG, me, "Your A1c is 6.8"));
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.layoutMedical);
		ListView mine = main.findViewById(R.id.currDoctorList);
		pick(mine, "Wei Zhang");
		ActivityController<ChatActivity> chat = followCtl(main, ChatActivity.class);
		ListView conv = chat.get().findViewById(R.id.list);

		// a text reaches the doctor's side; the doctor's reply shows in the conversation
		((EditText) chat.get().findViewById(R.id.et_sendmessage)).setText("Sugar was 9.1 this morning");
		click(chat.get(), R.id.btn_send);
		waitUntil("text on the doctor's side", () -> StubServer.chatLog(ZHANG).stream().anyMatch(
				m -> m.get("from").getAsString().equals(myChat) && m.get("text").getAsString().equals("Sugar was 9.1 this morning")));
		StubServer.chatAs(ZHANG, me, "Take the second dose after dinner");
		// Messages sent from the server side are pulled into the chat manager explicitly before
		// the list can show them.
		EMChatManager.getInstance().fetchNewMessages();
		// The conversation then holds exactly my text and the reply.
		waitRows(conv, "Sugar was 9.1 this morning", "Take the second dose after dinner");

		// with the chat closed, a new message counts as unread in the doctor's row and on the tab
		chat.pause().stop();
		StubServer.chatAs(ZHANG, me, "See you on Monday");
		EMChatManager.getInstance().fetchNewMessages();
		waitUntil("unread count", () -> {
			View row = mine.getAdapter().getView(0, null, mine);
			TextView count = row.findViewById(R.id.ivJPush_Account);
			return count.getVisibility() == View.VISIBLE && "1".equals(count.getText().toString())
					&& texts(row).contains("See you on Monday");
		});
		assertEquals(View.VISIBLE, main.findViewById(R.id.ivJPush).getVisibility());

		// two voice messages play on a tap: one from the file that the chat stored, one whose stored
		// file was removed, fetched again through Protocols.HuanxinUrl
		String stored = "v" + System.nanoTime() + ".amr", removed = "w" + System.nanoTime() + ".amr";
		// Time-based names keep the two voice files distinct; both arrive as voice messages from
		// Zhang.
		StubServer.chatFileAs(ZHANG, me, "VOICE", stored, new byte[] { 1, 2, 3 });
		StubServer.chatFileAs(ZHANG, me, "VOICE", removed, new byte[] { 4, 5, 6 });
		EMChatManager.getInstance().fetchNewMessages();
		List<EMMessage> all = EMChatManager.getInstance().getConversation(ZHANG.replace("-", "")).getAllMessages();
		// The two voice messages are the last two in the conversation. The first one's stored file
		// holds the sent bytes, and the second one's file is deleted so that playing it must fetch
		// it again into the audio directory.
		EMMessage first = all.get(all.size() - 2), second = all.get(all.size() - 1);
		File firstFile = new File(((VoiceMessageBody) first.getBody()).getLocalUrl());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(firstFile.toPath()));
		assertTrue(new File(((VoiceMessageBody) second.getBody()).getLocalUrl()).delete());
		File fetched = FileDirUtils.getFile("audio", removed, false);
		for (File f : new File[] { firstFile, fetched }) {
			// Each file is registered with a 500 ms duration in the shadow media player, so
			// playback can start and complete.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
		}
		pick(mine, "Wei Zhang");
		chat = followCtl(main, ChatActivity.class);
		ListView conv2 = chat.get().findViewById(R.id.list);
		// The five rows are my text, the two replies, and the two voice messages at positions 3
		// and 4.
		waitUntil("voice messages", () -> conv2.getAdapter().getCount() == 5);
		for (int i = 3; i < 5; i++) {
			EMMessage voice = i == 3 ? first : second;
			View row = conv2.getAdapter().getView(i, null, conv2);
			assertEquals(View.VISIBLE, row.findViewById(R.id.iv_unread_voice).getVisibility());
			// A tap marks the message as listened, hides its unread dot and sets the playing
			// message id. Idling the main looper for one second passes the 500 ms duration, after
			// which no message is playing.
			row.findViewById(R.id.iv_voice).performClick();
			waitUntil("playing", () -> voice.getMsgId().equals(ChatActivity.playMsgId));
			assertTrue(voice.isListened());
			assertNotEquals(View.VISIBLE, row.findViewById(R.id.iv_unread_voice).getVisibility());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertNull(ChatActivity.playMsgId);
		}
		// The removed file came back with its original bytes.
		assertArrayEquals(new byte[] { 4, 5, 6 }, Files.readAllBytes(fetched.toPath()));

		// the doctor's page lists and sends internal messages
		click(chat.get(), R.id.ivRightMenu);
		// The chat's right menu opens the doctor's page, which lists internal messages, here the
		// one sent with messageAs before the main screen opened.
		ChatPatientActivity page = follow(chat.get(), ChatPatientActivity.class);
		ListView msgs = ((PullToRefreshListView) page.findViewById(R.id.chatList)).getRefreshableView();
		waitRows(msgs, "Your A1c is 6.8");
		// The page shows the doctor's name without the space.
		waitUntil("doctor's name", () -> texts(page.getWindow().getDecorView()).contains("WeiZhang"));
		((EditText) page.findViewById(R.id.txt_message)).setText("Thank you");
		click(page, R.id.btn_send);
		waitRows(msgs, "Your A1c is 6.8", "Thank you");
		// The reply reaches Zhang's internal messages on the server.
		assertTrue(StubServer.callAs(ZHANG, "QueryInternalMessage", "{\"UserKey\":\"" + me + "\",\"Type\":-1}")
				.toString().contains("Thank you"));

		// from the doctor's profile the patient stops monitoring: gone on the server and in the list
		click(page, R.id.profileLayout);
		DoctorProfileActivity profile = follow(page, DoctorProfileActivity.class);
		// For a connected doctor, the profile's bt_send reads canclemonitoring. Clicking it
		// removes the connection and finishes the profile.
		assertEquals(profile.getString(R.string.canclemonitoring), ((TextView) profile.findViewById(R.id.bt_send)).getText().toString());
		click(profile, R.id.bt_send);
		waitUntil("connection removed", profile::isFinishing);
		back(page, profile);
		// Handing the result back finishes the page too, and both the main list and the server's
		// doctor list end empty.
		assertTrue(page.isFinishing());
		waitRows(mine);
		assertEquals("[]", StubServer.callAs(me, "GetDoctorListForPatient", null).getAsJsonArray("Data").toString());
	}
}
