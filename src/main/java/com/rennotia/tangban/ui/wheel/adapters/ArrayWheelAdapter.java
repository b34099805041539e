/*
 * Makes each wheel item a centred black TextView showing String.valueOf of the array element at
 * its index. The wheel's recycled view is reused when it is a TextView. The text size is read each
 * time an item is built, so a new size shows only on items built after setTextSize.
 */
package com.rennotia.tangban.ui.wheel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter showing each array element as a line of text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelAdapter {

	private final Context mContext;
	private final T[] mItems;
	private int mTextSize = 24;

	public ArrayWheelAdapter(Context context, T[] items) {
		mContext = context;
		mItems = items;
	}

	/**
	 * Text size in sp.
	 */
	public void setTextSize(int textSize) {
		mTextSize = textSize;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// A recycled view of another type is dropped for a new TextView. Every property is set
		// again because a reused view still shows its last item's text.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// 6 dp is turned into pixels with the display's density, so the padding looks the same
		// size on every screen.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				mContext.getResources().getDisplayMetrics());
		tv.setPadding(padding, padding, padding, padding);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		tv.setText(String.valueOf(mItems[index]));
		return tv;
	}
}
