package com.easemob.chatui.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * Chat text as it is shown. The app bundles no emoticon images, so the text stays as written.
 */
public class SmileUtils {

	public static Spannable getSmiledText(Context context, CharSequence text) {
		return Spannable.Factory.getInstance().newSpannable(text);
	}
}
