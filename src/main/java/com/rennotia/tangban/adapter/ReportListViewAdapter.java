/*
 * Shows report summaries, one per row, with each row's tvName set to the report's month span;
 * setItemList replaces the whole list and redraws it.
 */
package com.rennotia.tangban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennotia.healthcenter.net.bean.health.model.ReportSummary;
import com.rennotia.tangban.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Monthly report list: one report a row, shown by its month span.
 */
public class ReportListViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty, so the list shows no rows until setItemList is called.
	 */
	private List<ReportSummary> mItemList = new ArrayList<ReportSummary>();

	public ReportListViewAdapter(Context context) {
		mContext = context;
	}

	public void setItemList(List<ReportSummary> itemList) {
		// A null list becomes an empty one, so getCount and getItem never meet null; the caller's
		// list itself is kept, so its later changes show after notifyDataSetChanged.
		mItemList = itemList != null ? itemList : new ArrayList<ReportSummary>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public ReportSummary getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.report_list_item, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		// A recycled row only gets its text set again, since the month span is the only field it
		// shows.
		tvName.setText(mItemList.get(position).getMonthSpan());
		return convertView;
	}
}
