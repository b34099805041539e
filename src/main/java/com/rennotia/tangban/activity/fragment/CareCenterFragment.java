package com.rennotia.tangban.activity.fragment;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.CareCenterActivity;

/**
 * The care circle tab of the main screen. The care circle feed is CareCenterActivity (the list
 * with pull to refresh and paging, likes, a feed's detail, posting to the circle); this tab runs
 * that screen inside itself and shows its content under the main title bar, so the two are one.
 */
public class CareCenterFragment extends BaseFragment {

	private LocalActivityManager mActivityManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivityManager = new LocalActivityManager(getActivity(), true);
		mActivityManager.dispatchCreate(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View feed = mActivityManager.startActivity(CareCenterActivity.class.getName(),
				new Intent(getActivity(), CareCenterActivity.class)).getDecorView();
		// The main screen's title bar stands for the feed screen's own.
		feed.findViewById(R.id.title_bg).setVisibility(View.GONE);
		if (feed.getParent() != null) {
			((ViewGroup) feed.getParent()).removeView(feed);
		}
		return feed;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			setTitle(getString(R.string.message_friends));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivityManager.dispatchResume();
	}

	@Override
	public void onPause() {
		mActivityManager.dispatchPause(getActivity().isFinishing());
		super.onPause();
	}

	@Override
	public void onStop() {
		mActivityManager.dispatchStop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		mActivityManager.dispatchDestroy(getActivity().isFinishing());
		super.onDestroy();
	}
}
