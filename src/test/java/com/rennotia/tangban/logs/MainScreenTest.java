/*
 * Drives the signed-in main screen through its five tabs and checks which fragment is shown, which
 * label is highlighted and what the title says. It then opens the add screen and the reminder
 * editor twice, checking that each first-use guide appears on the first visit only. The five
 * arrays are parallel and indexed by tab position. The guide helper lets the main looper run
 * animations before it looks for the guide's view.
 */
package com.rennotia.tangban.logs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.AddNewActivity;
import com.rennotia.tangban.activity.LeadingPageActivity;
import com.rennotia.tangban.activity.MainActivity;
import com.rennotia.tangban.activity.ReminderEditActivity;
import com.rennotia.tangban.activity.fragment.CareCenterFragment;
import com.rennotia.tangban.activity.fragment.DiaryFragment;
import com.rennotia.tangban.activity.fragment.LibraryFragment;
import com.rennotia.tangban.activity.fragment.MedicalFragment;
import com.rennotia.tangban.activity.fragment.ProfileFragment;

import org.junit.Test;

import java.time.Duration;

/** The main screen's five tabs switch as the code does; the first-use guides show once. */
public class MainScreenTest extends AppTestBase {

	@Test
	public void tabsSwitchAndGuidesShowOnce() {
		MainActivity main = signIn();
		int[] tabs = { R.id.layoutDiary, R.id.layoutCare, R.id.layoutLibray, R.id.layoutMedical, R.id.layoutSetting };
		int[] labels = { R.id.tv_diary, R.id.tv_care, R.id.tv_library, R.id.tv_medical, R.id.tv_profile };
		Class<?>[] frags = { DiaryFragment.class, CareCenterFragment.class, LibraryFragment.class, MedicalFragment.class,
				ProfileFragment.class };
		int[] titles = { R.string.title_diary, R.string.message_friends, R.string.title_library, R.string.title_medical,
				R.string.tab_profile };
		int hilite = main.getResources().getColor(R.color.main_tab_hilite);
		// The order revisits tabs 2 and 0, so switching back to an earlier tab is checked as well
		// as each tab once.
		for (int t : new int[] { 0, 1, 2, 3, 4, 2, 0 }) {
			click(main, tabs[t]);
			// Waits for the clicked tab's fragment to be visible before the per-tab checks,
			// because the switch need not be done when the click returns.
			waitUntil("tab " + t, () -> !main.getSupportFragmentManager().findFragmentByTag(frags[t].getName()).isHidden());
			for (int i = 0; i < frags.length; i++) {
				Fragment f = main.getSupportFragmentManager().findFragmentByTag(frags[i].getName());
				// Exactly one fragment, the clicked one, may be visible; every other one is
				// hidden.
				assertEquals(frags[i].getSimpleName(), i != t, f.isHidden());
				// A label counts as highlighted only when its colour equals main_tab_hilite
				// exactly.
				assertEquals(i == t, ((TextView) main.findViewById(labels[i])).getCurrentTextColor() == hilite);
			}
			assertEquals(main.getString(titles[t]), ((TextView) main.findViewById(R.id.title)).getText().toString());
			if (t == 0) { // the diary's add and trend buttons
				assertEquals(View.VISIBLE, main.findViewById(R.id.ivleft).getVisibility());
				assertEquals(View.VISIBLE, main.findViewById(R.id.tv_righticon).getVisibility());
			}
		}

		// the guide over AddNewActivity's title bar, then ReminderEditActivity's: each once
		main.findViewById(R.id.ivleft).performClick();
		AddNewActivity add = follow(main, AddNewActivity.class);
		View guide = guide(add, R.string.tips_reminder_edit_button);
		assertNotNull("the add screen's guide", guide);
		// A single down event on the guide is enough to dismiss it.
		guide.dispatchTouchEvent(LogsSupport.down());
		assertNull("a touch closes the guide", guide(add, R.string.tips_reminder_edit_button));
		click(add, R.id.ivRightMenu);
		ReminderEditActivity edit = follow(add, ReminderEditActivity.class);
		waitForRows(edit);
		assertNotNull("the reminder screen's guide", guide(edit, R.string.tips_reminder_edit_rowitem));
		edit.finish();
		add.finish();

		// On the second visit, the guides already shown must not come back on either screen.
		main.findViewById(R.id.ivleft).performClick();
		AddNewActivity again = follow(main, AddNewActivity.class);
		assertNull("shown once", guide(again, R.string.tips_reminder_edit_button));
		click(again, R.id.ivRightMenu);
		ReminderEditActivity editAgain = follow(again, ReminderEditActivity.class);
		waitForRows(editAgain);
		assertNull("shown once", guide(editAgain, R.string.tips_reminder_edit_rowitem));
	}

	/** the reminder screen's guide points at its first row: it waits for the loggers' rows */
	private static void waitForRows(ReminderEditActivity edit) {
		ListView rows = edit.findViewById(R.id.lv_reminder);
		waitUntil("rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
	}

	/** the guide's dimming view when the screen shows the guide with this text, after its animation */
	private static View guide(LeadingPageActivity a, int tip) {
		// Advances the main looper's clock in 30 steps of 100 ms, 3 s in all, so the guide's
		// animation can finish before the layout is searched.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			waitUntil("idle", () -> true);
		}
		ViewGroup top = a.findViewById(R.id.baseLayout);
		// The tip's text is looked for anywhere under baseLayout first; without it there is no
		// guide for this tip and the result is null.
		if (!texts(top).contains(a.getString(tip))) {
			return null;
		}
		for (int i = 0; i < top.getChildCount(); i++) {
			// The dimming view is found by its class's simple name among baseLayout's direct
			// children only.
			if (top.getChildAt(i).getClass().getSimpleName().equals("LeadingView")) {
				return top.getChildAt(i);
			}
		}
		return null;
	}
}
