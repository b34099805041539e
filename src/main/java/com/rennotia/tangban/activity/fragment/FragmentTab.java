/*
 * Holds one tab's fragment together with its layout, icon and label views; the constructor sets
 * only the fragment, so the views start out null.
 */
package com.rennotia.tangban.activity.fragment;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部自定义的导航栏实体类
 *
 */
public class FragmentTab {
	public Fragment fragment;
	public LinearLayout layout;
	public ImageView imageView;
	public TextView textView;

	public FragmentTab(Fragment f) {
		this.fragment = f;
	}
}
