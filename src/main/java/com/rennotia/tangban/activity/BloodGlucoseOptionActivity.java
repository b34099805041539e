/*
 * Shows the meal-time options of a blood glucose reading as a list and returns the one tapped. The
 * string resource ids are read once from a typed array into mMealResId. The adapter and the click
 * listener both use that array, so a list position is also an index into it. The adapter checks
 * the row whose position equals mIndex.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.tangban.R;

/**
 * Picks the meal time of a blood glucose reading from blood_glucose_dialog. The "index" extra
 * marks the current one; a tap returns the chosen "index" and its text as "meal". Back returns
 * nothing.
 */
public class BloodGlucoseOptionActivity extends BaseCommonActivity {

	private int[] mMealResId = null;
	private int mIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_glucose_option);
		setTitle(R.string.blood_glucose_option);
		setLeftMenuButton(R.drawable.textview_back);
		hideRightMenuButton(true);

		// getResourceId gives 0 for an entry that is not a resource, so every entry of this array
		// should be a string.
		TypedArray ta = getResources().obtainTypedArray(R.array.blood_glucose_dialog);
		mMealResId = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++) {
			mMealResId[i] = ta.getResourceId(i, 0);
		}
		// The ids are copied out first, so the TypedArray can be released here.
		ta.recycle();
		// With no extra this defaults to 0, so the first option shows checked.
		mIndex = getIntent().getIntExtra("index", 0);

		ListView list = (ListView) findViewById(R.id.blooodOptionListView);
		list.setAdapter(new OptionAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The position equals the array index because the adapter shows the entries in
				// array order.
				data.putExtra("index", position);
				data.putExtra("meal", getString(mMealResId[position]));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void leftMenuClick() {
		finish();
	}

	private class OptionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// mMealResId is filled in onCreate before this adapter is set, so it is not null when
			// the list asks for the count.
			return mMealResId.length;
		}

		@Override
		public Object getItem(int position) {
			return mMealResId[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(BloodGlucoseOptionActivity.this)
						.inflate(R.layout.item_blood_option, parent, false);
			}
			((TextView) convertView.findViewById(R.id.option_tv)).setText(mMealResId[position]);
			// Rows are reused, so visibility is set on every call; otherwise a reused row could
			// keep an old check mark.
			convertView.findViewById(R.id.option_check)
					.setVisibility(position == mIndex ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
