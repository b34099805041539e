package com.rennotia.tangban.circle;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Helpers of the care circle tests: a second user on the stand-in server and the phone's contacts. */
abstract class CircleTestBase extends AppTestBase {

	/** a patient connected with me (both ways, all permissions); returns the friend's key */
	static String friendOf(String me, String phone, String name) {
		String friend = StubServer.createUser(phone, "pw1234", name);
		assertTrue(StubServer.connectAs(friend, me, 7));
		assertTrue(StubServer.respondAs(me, friend, true, 7));
		return friend;
	}

	/** the user posts a text to the circle */
	static void post(String user, String text) {
		JsonObject f = new JsonObject();
		f.addProperty("Content", "{\"BlogKind\":\"BlogKindTextBlog\",\"BlogValue\":[\"" + text + "\"]}");
		assertEquals(1, StubServer.callAs(user, "CreateOrUpdateFeed", f.toString()).get("IsSuccess").getAsInt());
	}

	/** the feed that the user's circle shows them, newest first */
	static JsonArray feedOf(String user) {
		return StubServer.callAs(user, "QueryFeed", "{\"Type\":0,\"OrderDesc\":true}").getAsJsonArray("Data");
	}

	/** the display names in the user's circle */
	static List<String> circleOf(String user) {
		List<String> l = new ArrayList<>();
		for (JsonElement e : StubServer.callAs(user, "GetPatientListForPatient", null).getAsJsonArray("Data")) {
			l.add(e.getAsJsonObject().get("DisplayName").getAsString());
		}
		return l;
	}

	/** the keys of the users whose requests to connect wait for the user */
	static List<String> pendingOf(String user) {
		List<String> l = new ArrayList<>();
		for (JsonElement e : StubServer.callAs(user, "GetMyPendingUserConnectionRequests", null).getAsJsonArray("Data")) {
			l.add(e.getAsJsonObject().get("Key").getAsString());
		}
		return l;
	}

	/** signs in a new user and opens the care circle tab */
	static MainActivity careTab(String phone) {
		MainActivity main = signIn(phone);
		click(main, R.id.layoutCare);
		waitUntil("care tab", () -> main.findViewById(R.id.tv_righticon).getVisibility() == View.VISIBLE);
		return main;
	}

	/** the text that a feed shows */
	static String text(JsonElement feed) {
		String content = feed.getAsJsonObject().get("Content").getAsString();
		return JsonParser.parseString(content).getAsJsonObject().getAsJsonArray("BlogValue").get(0).getAsString();
	}

	/** the texts of every row that the list's adapter makes, visible or not */
	static List<String> rows(AdapterView<?> list) {
		List<String> l = new ArrayList<>();
		Adapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			l.addAll(texts(a.getView(i, null, list)));
		}
		return l;
	}

	/** the phone's contacts: name, then numbers */
	static void contacts(String[]... people) {
		Contacts.people = people;
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	/** the contacts provider that the phone has: contacts, and the phone numbers of one contact */
	public static class Contacts extends ContentProvider {
		static String[][] people = {};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
				for (int i = 0; i < people.length; i++) {
					c.addRow(new Object[] { i + 1, people[i][0], people[i].length > 1 ? 1 : 0 });
				}
				return c;
			}
			// the numbers of the contact that "contact_id = ?" or "contact_id = <id>" names
			int id = Integer.parseInt(args != null ? args[0] : selection.replaceAll("\\D", ""));
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			for (int i = 1; i < people[id - 1].length; i++) {
				c.addRow(new Object[] { people[id - 1][i] });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
