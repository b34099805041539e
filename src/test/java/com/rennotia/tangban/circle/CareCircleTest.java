/*
 * Drives the care tab under Robolectric against StubServer: paging the feed list by pulling down
 * and up, and liking, unliking and commenting on a feed's detail through its popup windows. It
 * also covers posting to the circle and deleting one's own post, a member's page and profile, and
 * the share intents of an invitation. Each test first makes its users and posts on the server
 * through the CircleTestBase helpers. It then signs in, clicks through the screens and waits for
 * each asynchronous load, checking both what the views show and what the server holds afterwards.
 */
package com.rennotia.tangban.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.AddFriendsActivity;
import com.rennotia.tangban.activity.FeedDetailActivity;
import com.rennotia.tangban.activity.FriendsCircleListActivity;
import com.rennotia.tangban.activity.GroupMessageActivity;
import com.rennotia.tangban.activity.InvitetoCareCircleActivity;
import com.rennotia.tangban.activity.MainActivity;
import com.rennotia.tangban.activity.PatientCareCircleActivity;
import com.rennotia.tangban.activity.PatientProfileActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The care circle feed, a feed's detail, posting to the circle, the circle and sharing an invitation */
public class CareCircleTest extends CircleTestBase {

	/**
	 * The application's shadow records the latest popup shown. The detail screen's like and
	 * comment bar and the comment box are each reached this way.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Reads the praise count of the newest feed as the server returns it, so likes are checked on
	 * the server and not only on screen.
	 */
	private static int likes(String user) {
		return feedOf(user).get(0).getAsJsonObject().get("PraiseCount").getAsInt();
	}

	@Test
	public void feedRefreshesPagesAndDetailLikesUnlikesAndComments() {
		String phone = newPhone();
		// the notes are there before the tab's own load on resume, whose answer may come after a pull's
		String friend = friendOf(StubServer.createUser(phone, "secret1", "Tester"), newPhone(), "Fiona");
		// Eleven notes make one full page of ten plus one left over for paging up.
		for (int i = 1; i <= 11; i++) {
			post(friend, "note " + i);
		}
		MainActivity main = follow(logIn(phone), MainActivity.class);
		click(main, R.id.layoutCare);
		PullToRefreshListView ptr = main.findViewById(R.id.chatRecord);
		ListView list = ptr.getRefreshableView();
		// The adapter counts two rows beyond the feeds, as the empty feed's count of 2 in the next
		// test shows. Ten feeds therefore give 12, and the first page holds notes 11 down to 2.
		waitUntil("first page", () -> list.getAdapter().getCount() == 10 + 2);
		// pull down: the newest ten; pull up: the page after the last one shown
		post(friend, "note 12");
		assertTrue(ptr.pull(Mode.PULL_FROM_START));
		waitUntil("refreshed", () -> !ptr.isRefreshing());
		// Position 0 is an extra row, so position 1 is the newest feed. After note 12 is posted,
		// the pull down reloads notes 12 down to 3.
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("note 12"));
		assertTrue(ptr.pull(Mode.PULL_FROM_END));
		// Paging from the last shown feed, note 3, brings the two older notes, so 12 feeds give a
		// count of 14.
		waitUntil("second page", () -> list.getAdapter().getCount() == 12 + 2);
		assertFalse(ptr.isRefreshing());
		// Position 12 is the twelfth and oldest feed, note 1. Texts are matched as whole strings,
		// so note 12 does not satisfy this.
		assertTrue(texts(list.getAdapter().getView(12, null, list)).contains("note 1"));

		// Position 1 opens the detail of the newest feed, note 12.
		list.performItemClick(null, 1, 0);
		FeedDetailActivity detail = follow(main, FeedDetailActivity.class);
		waitUntil("feed shown", () -> texts(detail.findViewById(R.id.feedScroll)).contains("note 12"));
		assertEquals(View.GONE, detail.findViewById(R.id.ivRightMenu).getVisibility()); // not mine: no delete
		// The bar is kept in a variable because the comment box later becomes the latest popup,
		// and the bar's counts are still read afterwards.
		View bar = popup().getContentView();
		bar.findViewById(R.id.likeThis).performClick();
		// The server count and then the bar's count confirm that the like was both sent and shown.
		// A second click on the same button takes it back to 0.
		waitUntil("liked", () -> likes(friend) == 1);
		waitUntil("like counted", () -> "1".equals(((TextView) bar.findViewById(R.id.likeThisCount)).getText().toString()));
		bar.findViewById(R.id.likeThis).performClick();
		waitUntil("unliked", () -> likes(friend) == 0);

		bar.findViewById(R.id.leaveMsg).performClick();
		View box = popup().getContentView();
		// The comment box is a separate popup from the bar.
		assertNotSame(bar, box);
		((EditText) box.findViewById(R.id.sendEdt)).setText("get well");
		box.findViewById(R.id.sendBtn).performClick();
		waitUntil("comment shown", () -> texts(detail.findViewById(R.id.contentFeedDetail)).contains("get well"));
		// The comment is stored as the first entry of the Comments array of the friend's newest
		// feed, and the bar's comment count rises to 1.
		assertEquals("get well", feedOf(friend).get(0).getAsJsonObject().getAsJsonArray("Comments").get(0)
				.getAsJsonObject().get("Content").getAsString());
		assertEquals("1", ((TextView) bar.findViewById(R.id.leaveMsgCount)).getText().toString());

		// Child 1 of the list is the newest feed's row. Its own like button acts on the same feed,
		// raising the count from 0 back to 1.
		list.getChildAt(1).findViewById(R.id.likeThis).performClick(); // liked from the list too
		waitUntil("liked from the list", () -> likes(friend) == 1);
	}

	@Test
	public void postReachesTheFriendsFeedAndOwnPostIsDeleted() {
		String phone = newPhone();
		MainActivity main = careTab(phone);
		String friend = friendOf(StubServer.userKey(phone), newPhone(), "Fiona");
		click(main, R.id.sendToFriendes);
		GroupMessageActivity group = follow(main, GroupMessageActivity.class);
		GridView members = group.findViewById(R.id.carecirclemember);
		waitUntil("circle shown", () -> rows(members).contains("Fiona"));
		// The friend's feed later holds exactly one post, which shows that this empty click posted
		// nothing.
		click(group, R.id.sendGroupMsgText); // nothing typed: nothing sent
		((EditText) group.findViewById(R.id.groupMsgEditText)).setText("walked 5 km");
		click(group, R.id.sendGroupMsgText);
		// The group screen closes itself once the post succeeds, so finishing marks the post as
		// done.
		waitUntil("posted", group::isFinishing);
		assertEquals(1, feedOf(friend).size());
		assertEquals("walked 5 km", text(feedOf(friend).get(0)));

		PullToRefreshListView ptr = main.findViewById(R.id.chatRecord);
		ListView list = ptr.getRefreshableView();
		// The care tab loaded before the post existed, so a pull down is needed to list it.
		ptr.pull(Mode.PULL_FROM_START);
		waitUntil("own post listed", () -> rows(list).contains("walked 5 km"));
		list.performItemClick(null, 1, 0);
		FeedDetailActivity detail = follow(main, FeedDetailActivity.class);
		waitUntil("feed shown", () -> texts(detail.findViewById(R.id.feedScroll)).contains("walked 5 km"));
		// One's own post shows a Delete menu, whereas a friend's post hides that menu.
		assertEquals("Delete", ((TextView) detail.findViewById(R.id.ivRightMenu)).getText().toString());
		click(detail, R.id.ivRightMenu);
		waitUntil("deleted", detail::isFinishing);
		assertEquals(0, feedOf(friend).size());
		ptr.pull(Mode.PULL_FROM_START); // an empty feed lists nothing
		waitUntil("emptied", () -> !ptr.isRefreshing());
		// With no feeds, only the two extra rows remain.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(ptr.pull(Mode.PULL_FROM_END)); // with no last feed to page from, the pull ends
		assertFalse(ptr.isRefreshing());
	}

	@Test
	public void circleListsMembersAndShowsOneWithProfile() {
		String phone = newPhone();
		MainActivity main = careTab(phone);
		String friend = friendOf(StubServer.userKey(phone), newPhone(), "Fiona");
		// Gender 2 shows as Female on the member page. The ISO birthday shows on the profile as
		// its date part, 1980-05-06.
		StubServer.callAs(friend, "UpdateUserInfo", "{\"UserInfo\":{\"Birthday\":\"1980-05-06T00:00:00.000Z\",\"Gender\":2}}");
		post(friend, "slept well");
		click(main, R.id.ivleft);
		FriendsCircleListActivity circle = follow(main, FriendsCircleListActivity.class);
		ListView members = circle.findViewById(R.id.lv_friendlist);
		waitUntil("circle shown", () -> rows(members).contains("Fiona"));

		// a member's page, as the chat with a patient opens it, with the member's posts
		Intent it = new Intent().putExtra("usericoninfo", (UserIconInfo) members.getAdapter().getItem(0));
		// The page is opened directly with the member taken from position 0 of the circle list's
		// adapter, Fiona being the only member.
		PatientCareCircleActivity member = open(PatientCareCircleActivity.class, it);
		ListView posts = member.findViewById(R.id.chatRecord);
		waitUntil("posts shown", () -> rows(posts).contains("slept well"));
		assertTrue(texts(member.findViewById(R.id.tvName)).contains("Fiona"));
		assertTrue(((TextView) member.findViewById(R.id.tvInfo)).getText().toString().startsWith("Female"));

		click(member, R.id.userIcon);
		PatientProfileActivity profile = follow(member, PatientProfileActivity.class);
		// The birthday fills in after a load, so the test waits for non-empty text before
		// comparing it.
		waitUntil("profile shown", () -> ((TextView) profile.findViewById(R.id.tvBirthday)).getText().length() > 0);
		assertEquals("1980-05-06", ((TextView) profile.findViewById(R.id.tvBirthday)).getText().toString());
		assertTrue(((TextView) profile.findViewById(R.id.userName)).getText().toString().startsWith("Fiona"));
	}

	@Test
	public void invitationIsSharedThroughTheChooser() {
		MainActivity main = careTab(newPhone());
		click(main, R.id.tv_righticon);
		AddFriendsActivity add = follow(main, AddFriendsActivity.class);
		click(add, R.id.tv_addfriend);
		InvitetoCareCircleActivity invite = follow(add, InvitetoCareCircleActivity.class);
		click(invite, R.id.rl_wechats);
		// The WeChat row starts a chooser that wraps the send intent in EXTRA_INTENT, carrying the
		// wechatsharetext string.
		Intent chooser = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(invite.getString(R.string.wechatsharetext), send.getStringExtra(Intent.EXTRA_TEXT));
		// The email row's chooser wraps a send of type message/rfc822 with the emailbody string.
		// getNextStartedActivity takes each started intent in turn.
		click(invite, R.id.rl_email);
		send = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", send.getType());
		assertEquals(invite.getString(R.string.emailbody), send.getStringExtra(Intent.EXTRA_TEXT));

		// Switching to the settings tab hides both title icons that careTab waits to see.
		click(main, R.id.layoutSetting); // the circle's title icons stay on their tab
		waitUntil("icons hidden", () -> main.findViewById(R.id.ivleft).getVisibility() == View.GONE
				&& main.findViewById(R.id.tv_righticon).getVisibility() == View.GONE);
	}
}
