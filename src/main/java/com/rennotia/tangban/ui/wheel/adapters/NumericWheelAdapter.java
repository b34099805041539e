package com.rennotia.tangban.ui.wheel.adapters;

import android.content.Context;

/**
 * Wheel adapter showing the whole numbers from minValue to maxValue, each written with the
 * String.format pattern given (plain digits without one). Item 0 is minValue.
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, values(minValue, maxValue, format));
	}

	private static String[] values(int minValue, int maxValue, String format) {
		String[] values = new String[Math.max(0, maxValue - minValue + 1)];
		for (int i = 0; i < values.length; i++) {
			values[i] = format != null ? String.format(format, minValue + i) : Integer.toString(minValue + i);
		}
		return values;
	}
}
