/*
 * Checks the meal chart screen: two meal logs are stored, one with an 8 by 8 red photo sent as
 * Base64 and options 5, the other plain with options 2. After waiting for the sync and for the
 * photo's key to come back, the test opens the meals from the trends screen and finds each pager
 * page by its text with page(). It checks the picked options, that the photo shown has the stored
 * width, and that clicking the page starts MealChartDetailActivity with the log as a serializable
 * entity. page returns null when no child shows the text.
 */
package com.rennotia.tangban.charts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.healthcenter.db.entity.MealLogEntity;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateMealLog;
import com.rennotia.healthcenter.util.ImageBase64Convert;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.MealChartActivity;
import com.rennotia.tangban.activity.MealChartDetailActivity;
import com.rennotia.tangban.activity.TrendActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MealChartTest extends ChartTestBase {

	@Test
	public void pagesTheMealLogsWithTheirPhotoAndOptions() {
		CreateOrUpdateMealLog withPhoto = log(new CreateOrUpdateMealLog(), 10);
		withPhoto.setText("oatmeal");
		withPhoto.setMealOption(5);
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The photo travels inside the log as a Base64 string.
		withPhoto.setByteBase64String(ImageBase64Convert.bitmapToBase64(photo));
		CreateOrUpdateMealLog plain = log(new CreateOrUpdateMealLog(), 0);
		plain.setText("rice");
		plain.setMealOption(2);
		store("MealLog");
		// the photo's key comes back with the logs fetched after the sync
		waitUntil("meals synced", () -> rows("MealLog where State = 1000") == 2 && rows("MealLog where BinaryKey <> ''") == 1);

		TrendActivity trend = openTrends();
		waitUntil("counts", () -> row(trend, R.string.logger_meal).contains("2"));
		tapRow(trend, R.string.logger_meal);
		MealChartActivity meals = follow(trend, MealChartActivity.class);
		ViewPager pager = meals.findViewById(R.id.viewPager);
		// Both pages must be pager children, not just counted by the adapter, before page() can
		// search them.
		waitUntil("pages", () -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);

		View oatmeal = page(pager, "oatmeal");
		assertNotNull(page(pager, "rice"));
		// options 0 and 2 (bits 1 and 4) are shown picked
		GridView grid = oatmeal.findViewById(R.id.gvOption);
		List<Integer> picked = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView item = grid.getAdapter().getView(i, null, grid).findViewById(R.id.gvItem);
			// An option counts as picked when its top compound drawable, index 1, was made from
			// meal_opt_selected.
			if (shadowOf(item.getCompoundDrawables()[1]).getCreatedFromResId() == R.drawable.meal_opt_selected) {
				picked.add(i);
			}
		}
		assertEquals(List.of(0, 2), picked);
		// the photo comes from the server
		ImageView img = oatmeal.findViewById(R.id.iv_mealimg);
		waitUntil("photo", () -> img.getDrawable() instanceof BitmapDrawable);
		// A width of 8 shows the picture is the stored photo rather than a placeholder.
		assertEquals(8, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());

		oatmeal.performClick();
		Intent it = shadowOf(meals).getNextStartedActivity();
		assertEquals(MealChartDetailActivity.class.getName(), it.getComponent().getClassName());
		// The detail screen gets the whole log as a serializable MealLogEntity under "entity".
		assertEquals("oatmeal", ((MealLogEntity) it.getSerializableExtra("entity")).getText());
	}

	static View page(ViewPager pager, String text) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (texts(pager.getChildAt(i)).contains(text)) {
				return pager.getChildAt(i);
			}
		}
		// No page showing the text gives null, which the caller asserts against.
		return null;
	}
}
