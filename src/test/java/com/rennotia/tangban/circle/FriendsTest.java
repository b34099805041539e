/*
 * Tests adding people to the care circle: the add-friends list built from the phone's contacts,
 * inviting contacts who are not users, and asking users to connect from contacts or by search. It
 * also covers answering pending requests, and editing and then removing a member's permissions.
 * Each test installs its contacts through the CircleTestBase provider before the screens open,
 * walks the screens, then checks the outcome on StubServer through the pending, circle and
 * connection queries. Permission values behave as a sum of 1, 2 and 4, one per switch, so 7 grants
 * all three.
 */
package com.rennotia.tangban.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.AddFriendPopUpActivity;
import com.rennotia.tangban.activity.AddFriendsActivity;
import com.rennotia.tangban.activity.AddFriendsOrSetPermission;
import com.rennotia.tangban.activity.ContactActivity;
import com.rennotia.tangban.activity.FriendsCircleListActivity;
import com.rennotia.tangban.activity.InvitetoCareCircleActivity;
import com.rennotia.tangban.activity.MainActivity;
import com.rennotia.tangban.activity.PatientPaddingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import stubserver.StubServer;

/** Friends from the phone's contacts and by search, invitations, requests and permissions */
public class FriendsTest extends CircleTestBase {

	/**
	 * Opens the add-friends screen from the care tab's right title icon.
	 */
	private static AddFriendsActivity addFriends(MainActivity main) {
		click(main, R.id.tv_righticon);
		return follow(main, AddFriendsActivity.class);
	}

	/** what the server tells me of a contact who is not a user: 3 to invite, 4 invited */
	private static int contactStatus(String me, String number) {
		// Queries a single contact holding the given number; the contact name is arbitrary. For a
		// non-user, the status sits in the first entry of MobileContactsNotInHC.
		String q = "[{\"ContactName\":\"x\",\"ContactPhoneNumbers\":[{\"PhoneNumber\":\"" + number + "\"}]}]";
		return StubServer.callAs(me, "GetUserConsByPhoneContacts", q).getAsJsonObject("Data")
				.getAsJsonArray("MobileContactsNotInHC").get(0).getAsJsonObject().get("ContactStatus").getAsInt();
	}

	/** what I grant the other user, by my connection */
	private static JsonObject connection(String me, String other) {
		// Returns the first entry of my connection summary for the other user, whose
		// PermissionToTarget the tests compare.
		return StubServer.callAs(me, "QueryUserSummaryByConnection", "{\"UserKey\":\"" + other + "\"}")
				.getAsJsonArray("Data").get(0).getAsJsonObject();
	}

	@Test
	public void contactsSplitIntoUsersAndOthersAndBothAreAsked() {
		// Alice is a user and Bob is not. Bob's contact number carries a space after three digits,
		// my own number is listed as Me, and Nobody has no number.
		String phone = newPhone(), alicePhone = newPhone(), bob = newPhone();
		String alice = StubServer.createUser(alicePhone, "pw1234", "Alice");
		contacts(new String[] { "Alice", alicePhone }, new String[] { "Bob", bob.substring(0, 3) + " " + bob.substring(3) },
				new String[] { "Me", phone }, new String[] { "Nobody" });
		MainActivity main = careTab(phone);
		String me = StubServer.userKey(phone);
		AddFriendsActivity add = addFriends(main);
		ListView list = add.findViewById(R.id.right_menu_friends);
		waitUntil("contacts listed", () -> list.getAdapter() != null);
		// Only Alice and Bob are listed, so my own number and the contact without a number are
		// left out. rows flattens each adapter row's texts, so Alice's row contributes Alice,
		// Female and Add.
		assertEquals(Arrays.asList("Contacts using Tangban", "Alice", "Female", "Add", "Phone contacts", "Bob", "Invite"),
				rows(list));

		// Adapter positions run 0 for the users header, 1 for Alice, 2 for the contacts header and
		// 3 for Bob. The server's status 4 for his plain number shows the space was dropped.
		list.performItemClick(null, 3, 0); // Bob: invited by his number, spaces dropped
		waitUntil("invited", () -> rows(list).contains("Sent"));
		assertEquals(4, contactStatus(me, bob));

		// Clicking Alice opens the request screen rather than inviting her. After sending, my key
		// is the only request pending for Alice.
		list.performItemClick(null, 1, 0); // Alice: asked to connect
		AddFriendsOrSetPermission ask = follow(add, AddFriendsOrSetPermission.class);
		assertTrue(((TextView) ask.findViewById(R.id.tvName)).getText().toString().startsWith("Alice"));
		click(ask, R.id.bt_send);
		waitUntil("asked", ask::isFinishing);
		assertEquals(Collections.singletonList(me), pendingOf(alice));
	}

	@Test
	public void contactPickedIsInvitedByCellphone() {
		String phone = newPhone(), bob = newPhone(), alicePhone = newPhone();
		StubServer.createUser(alicePhone, "pw1234", "Alice");
		// Alice is a user and Bob is not, so the picker handles their rows differently.
		contacts(new String[] { "Alice", alicePhone }, new String[] { "Bob", bob });
		MainActivity main = careTab(phone);
		AddFriendsActivity add = addFriends(main);
		click(add, R.id.tv_addfriend);
		InvitetoCareCircleActivity invite = follow(add, InvitetoCareCircleActivity.class);
		click(invite, R.id.rl_messages);
		ContactActivity pick = follow(invite, ContactActivity.class);
		ListView list = pick.findViewById(R.id.lvSearchResult);
		waitUntil("contacts listed", () -> rows(list).equals(Arrays.asList("Alice", "Bob")));
		EditText number = pick.findViewById(R.id.et_selectNum);
		click(pick, R.id.bt_sendbt); // no number: nothing sent
		assertEquals(pick.getString(R.string.toastPinCode), ShadowToast.getTextOfLatestToast());

		list.performItemClick(null, 1, 0); // not a user: invited by text message
		// Picking Bob fills the number box with his number, and the send then invites that number.
		assertEquals(bob, number.getText().toString());
		click(pick, R.id.bt_sendbt);
		waitUntil("invited", pick::isFinishing);
		assertEquals(4, contactStatus(StubServer.userKey(phone), bob));

		// A second picker tries a contact who is a user. Position 0 is Alice, and sending opens
		// the request screen for her instead of an invitation.
		click(invite, R.id.rl_messages);
		ContactActivity again = follow(invite, ContactActivity.class);
		ListView list2 = again.findViewById(R.id.lvSearchResult);
		waitUntil("contacts listed", () -> rows(list2).size() == 2);
		list2.performItemClick(null, 0, 0); // a user: asked to connect instead
		click(again, R.id.bt_sendbt);
		AddFriendsOrSetPermission ask = follow(again, AddFriendsOrSetPermission.class);
		assertTrue(((TextView) ask.findViewById(R.id.tvName)).getText().toString().startsWith("Alice"));
	}

	@Test
	public void pendingRequestsAreAcceptedOrDeclined() {
		String phone = newPhone();
		contacts(); // none to read
		MainActivity main = careTab(phone);
		String me = StubServer.userKey(phone);
		String ben = StubServer.createUser(newPhone(), "pw1234", "Ben");
		String cara = StubServer.createUser(newPhone(), "pw1234", "Cara");
		assertTrue(StubServer.connectAs(ben, me, 7));
		assertTrue(StubServer.connectAs(cara, me, 7));
		AddFriendsActivity add = addFriends(main);
		ListView list = add.findViewById(R.id.right_menu_friends);
		waitUntil("requests listed", () -> list.getAdapter() != null);
		// The rows are the Not accepted yet header, then each requester's name (with a trailing
		// space) and gender. With no contacts, the list ends with the prompt to allow contact
		// access.
		assertEquals(Arrays.asList("Not accepted yet", "Ben ", "Female", "Cara ", "Female",
				"Allow access to contacts to find friends"), rows(list));

		// Position 1 is Ben, after the header at 0.
		list.performItemClick(null, 1, 0);
		PatientPaddingActivity accept = follow(add, PatientPaddingActivity.class);
		waitUntil("requester shown", () -> "Ben".equals(((TextView) accept.findViewById(R.id.tvName)).getText().toString()));
		((CompoundButton) accept.findViewById(R.id.switcher3)).setChecked(false);
		// With the third switch off, my grant to Ben becomes 7 minus 4, which is 3, and each of us
		// appears in the other's circle.
		click(accept, R.id.bt_save);
		waitUntil("accepted", accept::isFinishing);
		assertEquals(Collections.singletonList("Ben"), circleOf(me));
		assertEquals(Collections.singletonList("Tester"), circleOf(ben));
		assertEquals(3, connection(me, ben).get("PermissionToTarget").getAsInt());
		// The accept screen's result code is handed back to the add screen by hand, and the test
		// then waits for Ben's row to go.
		shadowOf(add).receiveResult(accept.getIntent(), shadowOf(accept).getResultCode(), null);
		waitUntil("answered request gone", () -> !rows(list).contains("Ben "));

		// With Ben's row gone, position 1 is now Cara.
		list.performItemClick(null, 1, 0);
		PatientPaddingActivity decline = follow(add, PatientPaddingActivity.class);
		waitUntil("requester shown", () -> "Cara".equals(((TextView) decline.findViewById(R.id.tvName)).getText().toString()));
		// Declining removes Cara's request without connecting her, so Ben stays my only member.
		click(decline, R.id.bt_del);
		waitUntil("declined", decline::isFinishing);
		assertEquals(Collections.emptyList(), pendingOf(me));
		assertEquals(Collections.emptyList(), circleOf(cara));
		assertEquals(Collections.singletonList("Ben"), circleOf(me));
		shadowOf(add).receiveResult(decline.getIntent(), shadowOf(decline).getResultCode(), null);
		waitUntil("answered request gone", () -> !rows(list).contains("Cara "));
	}

	@Test
	public void searchFindsAUserWhoIsAskedToConnect() {
		String phone = newPhone();
		String dora = StubServer.createUser(newPhone(), "pw1234", "Dora");
		AddFriendsActivity add = addFriends(careTab(phone));
		click(add, R.id.etSearch);
		AddFriendPopUpActivity search = follow(add, AddFriendPopUpActivity.class);
		((EditText) search.findViewById(R.id.et_search)).setText("dora");
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.lv_friendslist)).getRefreshableView();
		// The search text is lower case, yet it finds Dora.
		waitUntil("found", () -> rows(list).contains("Dora"));
		// Position 1 is the first result, since position 0 belongs to the list's header row.
		list.performItemClick(null, 1, 0);
		AddFriendsOrSetPermission ask = follow(search, AddFriendsOrSetPermission.class);
		click(ask, R.id.bt_send);
		waitUntil("asked", ask::isFinishing);
		assertEquals(Collections.singletonList(StubServer.userKey(phone)), pendingOf(dora));
	}

	@Test
	public void memberPermissionsAreEditedThenTheMemberRemoved() {
		String phone = newPhone();
		MainActivity main = careTab(phone);
		String me = StubServer.userKey(phone);
		String friend = friendOf(me, newPhone(), "Fiona");
		// The tag is itself JSON, so Gson.toJson turns it into a quoted, escaped JSON string
		// before it is placed in the request.
		String friendTag = "{\"KGBIFriendTagKeyRelationshipKey\":\"Friend\"}";
		// Sets all three permissions and the Friend tag from my side before the circle list loads,
		// so the edit screen starts with every switch on.
		StubServer.callAs(me, "UpdateUserConnection", "{\"TargetUserKey\":\"" + friend
				+ "\",\"PermissionToTarget\":7,\"Tag\":" + new Gson().toJson(friendTag) + "}");
		click(main, R.id.ivleft);
		FriendsCircleListActivity circle = follow(main, FriendsCircleListActivity.class);
		ListView members = circle.findViewById(R.id.lv_friendlist);
		waitUntil("circle shown", () -> rows(members).contains("Fiona"));

		members.performItemClick(null, 0, 0);
		AddFriendsOrSetPermission edit = follow(circle, AddFriendsOrSetPermission.class);
		CompoundButton second = edit.findViewById(R.id.switcher2);
		// The switches fill in after a load, so the test waits for switcher2 to be on.
		waitUntil("permissions shown", second::isChecked);
		assertTrue(((CompoundButton) edit.findViewById(R.id.switcher3_f)).isChecked());
		// Turning off the second switch leaves 1 + 4 = 5 on my side, while the friend's grant to
		// me stays 7.
		second.setChecked(false);
		click(edit, R.id.bt_save);
		waitUntil("saved", edit::isFinishing);
		assertEquals(1 + 4, connection(me, friend).get("PermissionToTarget").getAsInt());
		assertEquals(7, connection(friend, me).get("PermissionToTarget").getAsInt());
		// the relationship shown when editing is the one kept
		assertEquals(friendTag, StubServer.callAs(me, "QueryUserIconInfo", "{\"TargetUserKey\":\"" + friend + "\"}")
				.getAsJsonArray("Data").get(0).getAsJsonObject().get("Tag").getAsString());

		// Opening the same member again and deleting removes the connection both ways, which
		// empties both circles.
		members.performItemClick(null, 0, 0);
		AddFriendsOrSetPermission remove = follow(circle, AddFriendsOrSetPermission.class);
		click(remove, R.id.bt_del);
		waitUntil("removed", remove::isFinishing);
		assertEquals(Collections.emptyList(), circleOf(me));
		assertEquals(Collections.emptyList(), circleOf(friend));
	}
}
