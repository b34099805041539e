/*
 * Lets the user switch the app's server base URL among the fixed entries in urls. Each entry is
 * listed with a "(release)" label for the first and "(debug)" for the rest. Tapping the entry
 * equal to Protocols.BaseUrl only shows a toast. Tapping another stores it in Protocols.BaseUrl,
 * turns logging off for the first entry and on for the others, sets result code 100 and closes the
 * screen.
 */
package com.rennotia.tangban.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class SelectUrlActivity extends BaseCommonActivity {
	private ListView mListView = null;
	/**
	 * Order matters: index 0 counts as release for both the label and the logging switch.
	 */
	private String[] urls = {"https://prod.api.example", "https://test.api.example", "http://192.168.0.246:8088"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecturl);
		init();
	}

	/** 
	 * 标题栏的返回按钮点击 
	 */
	@Override
	protected void leftMenuClick() {
		finish();
		overridePendingTransition(R.anim.base_stay_orig,
				R.anim.base_slide_right_out);
	}

	/** 
	 * 初始化 
	 */
	private void init() {
		//初始化标题栏
		initTitlebar();
		//初始化选择域列表
		initUrlList();
	}

	/** 
	 * 初始化标题栏 
	 */
	private void initTitlebar() {
		setTitle(R.string.debug_selectUrl);
		setLeftMenuButton(R.drawable.textview_back);
		hideRightMenuButton(true);
	}

	/** 
	* 初始化地址列表 
	*/
	private void initUrlList() {
		mListView = (ListView) findViewById(R.id.urlListView);

		UrlListAdapter adapter = new UrlListAdapter();
		mListView.setAdapter(adapter);
	}
	
	private ArrayList<String> getData()
	{
		ArrayList<String> alData = new ArrayList<String>();
		// Each label keeps its entry's index, so row position i maps to urls[i], which the click
		// handler relies on.
		for(int i=0;i<urls.length;i++)
		{
			StringBuffer sb = new StringBuffer();
			if(i == 0)
				alData.add(i, sb.append(urls[i]).append("(release)").toString());
			else
				alData.add(i, sb.append(urls[i]).append("(debug)").toString());
		}
		
		return alData;
	}
	/** 
	 * 地址列表项视图 
	 */
	public class UrlListViewHolder {
		public TextView tvUrlItem;
	}
	
	/** 
	 * 地址列表适配类 
	 * 
	 */
	public class UrlListAdapter extends BaseAdapter {
		/**
		 * Built once, when the adapter is created, from the urls field.
		 */
		private ArrayList<String> adapterList = getData();

		@Override
		public int getCount() {
			int count = 0;
			if (adapterList != null) {
				count = adapterList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;
			if (adapterList != null) {
				obj = adapterList.get(position);
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final UrlListViewHolder itemHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						getApplicationContext()).inflate(
						R.layout.drug_list_item, parent, false);
				itemHolder = new UrlListViewHolder();
				itemHolder.tvUrlItem = (TextView) convertView
						.findViewById(R.id.tvSearchItem);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (UrlListViewHolder) convertView.getTag();
			}

			// The listener is set on every bind so it captures the row's current position after
			// view reuse.
			itemHolder.tvUrlItem.setText(adapterList.get(position));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					// Compared with the raw entry, not the labelled text shown in the row.
					if(Protocols.BaseUrl.equals(urls[position])){
						Toast.makeText(SelectUrlActivity.this, "         the original url is\n" + urls[position], Toast.LENGTH_SHORT).show();
					}else{

						itemHolder.tvUrlItem.setTextColor(getResources().getColor(R.color.green));
						Protocols.BaseUrl = urls[position];
						if(position==0)
							Log.setLoggable(false);
						else
							Log.setLoggable(true);
						// Result code 100 is set only after a change; a tap on the current URL
						// leaves the result unset.
						setResult(100);
						Toast.makeText(SelectUrlActivity.this, urls[position]+"\n         please login again", Toast.LENGTH_LONG).show();
						// Closes through leftMenuClick to get the same exit animation.
						leftMenuClick();
					}
				}
			});

			
			return convertView;
		}

	}
	

}
