// Stand-in for the PullToRefresh library (com.handmark): the refreshable view is a ListView. Its
// loading rows are a header (so the adapter's items start at list position 1) and a footer, shown
// with the refreshing label while a refresh from that end runs.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView mHeader;
	private TextView mFooter;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context);
		lv.setId(android.R.id.list);
		mHeader = loadingRow(context);
		mFooter = loadingRow(context);
		lv.addHeaderView(mHeader, null, false);
		lv.addFooterView(mFooter, null, false);
		return lv;
	}

	private static TextView loadingRow(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 16, 0, 16);
		tv.setVisibility(View.GONE);
		return tv;
	}

	@Override
	protected void onRefreshingChanged() {
		if (mHeader == null) {
			return;
		}
		boolean fromStart = getCurrentMode() == Mode.PULL_FROM_START;
		mHeader.setText(mRefreshingLabel);
		mFooter.setText(mRefreshingLabel);
		mHeader.setVisibility(isRefreshing() && fromStart ? View.VISIBLE : View.GONE);
		mFooter.setVisibility(isRefreshing() && !fromStart ? View.VISIBLE : View.GONE);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
