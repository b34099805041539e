package com.rennotia.tangban.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * The wheel picker laid out from left to right: the current item is the middle one and dragging
 * sideways moves the items. Items are centred vertically unless setNeedVerticalCenter(false)
 * puts them at the top.
 */
public class HorizontalWheelView extends WheelView {

	public HorizontalWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setNeedVerticalCenter(boolean needVerticalCenter) {
		setGravity(needVerticalCenter ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL | Gravity.TOP);
	}
}
