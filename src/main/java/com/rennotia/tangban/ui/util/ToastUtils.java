package com.rennotia.tangban.ui.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts, one at a time: a new text replaces the toast still showing.
 */
public class ToastUtils {

	private Toast mToast = null;

	public void showToast(Context context, String text) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		mToast.show();
	}
}
