/*
 * Robolectric tests that drive a signed-in app through three things: the library's web pages, the
 * monthly report list and its web detail, and a doctor's welcome video. Each check runs against
 * the stub server. Pages are followed by calling the WebView's "reframe" interface by reflection,
 * as a page's script would, and then following the activity that call starts. The loaded URLs are
 * fetched over HTTP so their real content can be checked. Report data is seeded through StubServer
 * before any screen opens, and waitUntil polls for each asynchronous load.
 */
package com.rennotia.tangban.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.fragment.LibraryFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;

import stubserver.StubServer;

/** The library tab, its sections and content pages; the monthly reports and a report's detail. */
public class LibraryReportTest extends AppTestBase {

	@Test
	public void libraryOpensSectionThenContent() throws Exception {
		MainActivity main = signIn();
		click(main, R.id.layoutLibray);
		WebView lib = webOf(main, LibraryFragment.class);
		// The fragment loads its root page asynchronously; String.valueOf turns a not-yet-loaded
		// null URL into "null", so the wait keeps polling instead of throwing.
		waitUntil("library root", () -> String.valueOf(shadowOf(lib).getLastLoadedUrl()).endsWith("/library/diabetes/en/library.html"));
		String root = shadowOf(lib).getLastLoadedUrl();
		// The root page must itself contain the call that js() imitates, so the simulated click
		// below matches what the page's script does.
		assertTrue(fetch(root).contains("reframe.onClickPostParam(i,t)"));

		// the page's first link, as its script calls it
		js(lib, 1, "Diabetes basics");
		// Calling the interface on the root page starts the section screen, whose title is the
		// text passed in.
		SubWebViewActivity sub = follow(main, SubWebViewActivity.class);
		assertEquals("Diabetes basics", title(sub));
		WebView subWeb = sub.findViewById(R.id.webview);
		String section = shadowOf(subWeb).getLastLoadedUrl();
		// The section's address comes from the root's by file name: index 1 on
		// ".../en/library.html" gives ".../en/library-01.html".
		assertEquals(root.replace("library.html", "library-01.html"), section);
		// The section page must link to the content page that index 2 opens next.
		assertTrue(fetch(section).contains("library-01-02.html"));

		js(subWeb, 2, "Blood glucose targets");
		ContentWebViewActivity content = follow(sub, ContentWebViewActivity.class);
		assertEquals("Blood glucose targets", title(content));
		String page = shadowOf((WebView) content.findViewById(R.id.webview)).getLastLoadedUrl();
		// Index 2 inside section 01 gives "library-01-02.html" beside the root page.
		assertEquals(root.replace("library.html", "library-01-02.html"), page);
		assertTrue(fetch(page).contains("3.9 to 7.2 mmol/L"));
	}

	@Test
	public void reportListShowsMonthAndDetail() throws Exception {
		// A fresh number gives a user whose only log is the one added below, which the wait for
		// exactly one report row relies on.
		String phone = newPhone();
		MainActivity main = signIn(phone);
		String month = YearMonth.now().toString();
		// YearMonth.toString is "yyyy-MM", so the stamp is 08:00 UTC on the first day of the
		// current month, inside this month's report span.
		StubServer.callAs(StubServer.userKey(phone), "CreateOrUpdateBloodSugarLog",
				"{\"BloodSugarValue\":9.5,\"EndpointLocalCreatedStamp\":\"" + month + "-01T08:00:00.000Z\"}");
		click(main, R.id.layoutMedical);
		main.findViewById(R.id.monthlyReport).performClick();
		ReportListActivity list = follow(main, ReportListActivity.class);
		ListView lv = list.findViewById(R.id.reportListView);
		waitUntil("report list", () -> lv.getAdapter().getCount() == 1);
		// The row's span is the month's first and last day in ISO form, joined by " ~ ".
		String span = YearMonth.now().atDay(1) + " ~ " + YearMonth.now().atEndOfMonth();
		// List rows are only built once populated, so getChildAt(0) would be null without this.
		shadowOf(lv).populateItems();
		assertEquals(span, ((TextView) lv.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

		shadowOf(lv).performItemClick(0);
		ContentWebViewActivity report = follow(list, ContentWebViewActivity.class);
		assertEquals(span, title(report));
		WebView web = report.findViewById(R.id.webview);
		// GetReportDetail's reply goes to report.htm's init
		waitUntil("report init", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:init("));
		String init = unescape(shadowOf(web).getLastLoadedUrl());
		// LogType 1 and Max 9.5 come from the single reading seeded above.
		assertTrue(init, init.contains("\"BloodSugarLog\":{\"LogType\":1") && init.contains("\"Max\":9.5"));

		// the report's own font size ("Aa"), which its detail page follows
		click(report, R.id.ivRightMenu);
		// The fourth text size in the font dialog is the one that sets zoom 160, and it is also
		// stored as the medical zoom preference.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text4).performClick();
		assertEquals(160, web.getSettings().getTextZoom());
		assertEquals(160, SharedPreferencesUtil.getHtmlTextZoom(report).getMedicalZoom());

		// the blood glucose part's "Details" link
		js(web, 1, "1");
		ReportDetailWebViewActivity detail = follow(report, ReportDetailWebViewActivity.class);
		WebView dWeb = detail.findViewById(R.id.webview);
		// the page finishes loading, and only then is its init called
		shadowOf(dWeb).getWebViewClient().onPageFinished(dWeb, shadowOf(dWeb).getLastLoadedUrl());
		waitUntil("detail init", () -> String.valueOf(shadowOf(dWeb).getLastLoadedUrl()).startsWith("javascript:init("));
		assertEquals(160, dWeb.getSettings().getTextZoom());
		String dInit = shadowOf(dWeb).getLastLoadedUrl();
		// The trailing '1' is the text that the "Details" call passed through the interface.
		assertTrue(dInit, dInit.contains("\"Max\":9.5") && dInit.endsWith(",'1')"));
		// and its "Chart" link
		js(web, 0, "1");
		// getNextStartedActivity pops the newest intent that the report screen started.
		Intent chart = shadowOf(report).getNextStartedActivity();
		assertEquals(BloodGlucoseChartActivity.class.getName(), chart.getComponent().getClassName());
	}

	@Test
	public void doctorsVideoPlaysFullScreen() throws Exception {
		String phone = newPhone();
		// The new user is linked to the stub server's first doctor, and the call must report
		// success.
		assertTrue(StubServer.connectAs(StubServer.doctorKeys().get(0), StubServer.createUser(phone, "secret1", "Tester"), 1));
		WelcomeActivity welcome = follow(logIn(phone), WelcomeActivity.class);
		click(welcome, R.id.videoCtrl);
		tap(welcome.findViewById(R.id.video));
		FullScreenPlayVideoActivity full = follow(welcome, FullScreenPlayVideoActivity.class);
		VideoView video = full.findViewById(R.id.video);
		// The full-screen player is given the video's URL on the stub server.
		assertEquals(StubServer.baseUrl() + "/files/measuring-blood-glucose.mp4", shadowOf(video).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		// The URL is opened to show the server really serves a non-empty file there.
		assertTrue(new URL(shadowOf(video).getVideoPath()).openStream().readAllBytes().length > 0);
		tap(video);
		// Tapping the playing video closes the full-screen screen.
		assertTrue(full.isFinishing());
	}

	/**
	 * The fragment is found by a tag equal to its class name; if it is missing or has no view yet,
	 * this throws NullPointerException.
	 */
	static WebView webOf(MainActivity main, Class<?> fragment) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(fragment.getName());
		return (WebView) f.getView().findViewById(R.id.webview);
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tvTitle)).getText().toString();
	}

	/** calls the page's "reframe" interface as the page's script does */
	static void js(WebView web, int index, String text) throws Exception {
		// The interface object is the one the activity registered on the WebView under "reframe".
		Object reframe = shadowOf(web).getJavascriptInterface("reframe");
		Method m = reframe.getClass().getMethod("onClickPostParam", int.class, String.class);
		// setAccessible lets invoke reach the method even when the interface's class is not
		// public.
		m.setAccessible(true);
		m.invoke(reframe, index, text);
	}

	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** the text of a javascript: URL with its \\uXXXX escapes undone */
	static String unescape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (s.startsWith("\\u", i)) {
				b.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				// Skips the five remaining chars of the six-char escape; the loop's i++ supplies
				// the sixth.
				i += 5;
			} else {
				b.append(s.charAt(i));
			}
		}
		return b.toString();
	}
}
