/*
 * Tabs pass their title, title-bar text views, network requests and image loads to the host
 * activity that onAttach keeps as mActivityListener. Database requests, dialogs and toasts go to
 * the activity cast to BaseActivity. onResult, onDbResult and triggerAnimation are empty hooks for
 * subclasses to override.
 */
package com.rennotia.tangban.activity.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.healthcenter.db.ISQListener;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.tangban.activity.BaseActivity;

/**
 * Base of the main screen's tabs. Requests go through the activity (OnActivityListener); their
 * results come back to onResult and onDbResult when the tag is (tab index + 1) * 4096 or above.
 */
public class BaseFragment extends Fragment implements OnFragmentListener, ISQListener {

	/**
	 * What the tabs ask of the activity that holds them.
	 */
	public interface OnActivityListener {
		void setOnFragmentListener(BaseFragment baseFragment);

		void setTitle(String title);

		int getTitleHeight();

		int getToolbarHeight();

		void gotoLoggerActivity(int index);

		<T> void postRequest(String service, T req, int tag);

		void loadBitmap(Object view, Object obj, int defaultResId);

		TextView getRightTv();

		TextView getLeftTv();

		void doLeadingForSpecificView(Rect rect);

		void initDialog(int top, boolean dlgShow, int strId);

		void animate();
	}

	/**
	 * Stays null unless the host activity implements OnActivityListener, and the forwarding
	 * methods below need it set.
	 */
	protected OnActivityListener mActivityListener = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface leaves the listener null rather than
		// failing here.
		if (activity instanceof OnActivityListener) {
			mActivityListener = (OnActivityListener) activity;
		}
	}

	/**
	 * Registers this tab for the results of its requests.
	 */
	protected void setOnFragmentListener() {
		mActivityListener.setOnFragmentListener(this);
	}

	public void setTitle(String title) {
		mActivityListener.setTitle(title);
	}

	public TextView getLeftTextView() {
		return mActivityListener.getLeftTv();
	}

	public TextView getRightTextView() {
		return mActivityListener.getRightTv();
	}

	/**
	 * The tag is what the result is routed by; for tab index 1 the lowest tag that reaches this
	 * tab is (1 + 1) * 4096 = 8192.
	 */
	public void postRequestWithTag(String service, Object request, int tag) {
		mActivityListener.postRequest(service, request, tag);
	}

	/**
	 * Goes to the activity directly, not through the listener, so the tab must be attached to a
	 * BaseActivity when this is called.
	 */
	public void dbRequest(int tag, Class<?> daoClass, DBOpType type, String sql) {
		((BaseActivity) getActivity()).dbRequest(tag, daoClass, type, sql);
	}

	public void loadBitmap(ImageView view, Object obj, int defaultResId) {
		mActivityListener.loadBitmap(view, obj, defaultResId);
	}

	public void dismissDialog() {
		((BaseActivity) getActivity()).dismissDialog();
	}

	public void showToast(int resId) {
		((BaseActivity) getActivity()).showToast(resId);
	}

	/**
	 * The base does nothing with results, so a tab that posts requests without overriding this
	 * ignores their answers.
	 */
	@Override
	public void onResult(Object result) {
	}

	@Override
	public void onDbResult(SqlResult sqlResult) {
	}

	@Override
	public void triggerAnimation() {
	}
}
