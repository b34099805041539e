package com.rennotia.tangban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.healthcenter.net.bean.Customlogger;
import com.rennotia.tangban.R;

import java.util.List;

/**
 * Grid of the loggers that can be added: each cell shows the logger's icon and title. The list is
 * the caller's own, so its changes show after notifyDataSetChanged.
 */
public class AddNewGridviewAdapter extends BaseAdapter {

	private Context mContext;
	private List<Customlogger> mLoggers;

	public AddNewGridviewAdapter(Context context, List<Customlogger> loggers) {
		mContext = context;
		mLoggers = loggers;
	}

	@Override
	public int getCount() {
		return mLoggers == null ? 0 : mLoggers.size();
	}

	@Override
	public Object getItem(int position) {
		return mLoggers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_add_gridviewitem, parent, false);
		}
		Customlogger logger = mLoggers.get(position);
		((ImageView) convertView.findViewById(R.id.ivItem)).setImageResource(logger.getImageId());
		((TextView) convertView.findViewById(R.id.tvItem)).setText(logger.getTitleId());
		return convertView;
	}
}
