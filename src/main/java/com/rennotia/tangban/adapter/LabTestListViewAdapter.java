/*
 * Shows a list of names, one per row, each set into the tvName text of a labtest_list_item row;
 * setDataList replaces the whole list and redraws it.
 */
package com.rennotia.tangban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennotia.tangban.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search result list of the lab test and survey screens: one name a row.
 */
public class LabTestListViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 before setDataList is called.
	 */
	private List<String> mDataList = new ArrayList<String>();

	public LabTestListViewAdapter(Context context) {
		mContext = context;
	}

	public void setDataList(List<String> dataList) {
		// A null list becomes an empty one, so getCount never meets null; a given list is kept as
		// is, so later changes to it show after notifyDataSetChanged.
		mDataList = dataList != null ? dataList : new ArrayList<String>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public String getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only its text is set again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.labtest_list_item, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		tvName.setText(mDataList.get(position));
		return convertView;
	}
}
