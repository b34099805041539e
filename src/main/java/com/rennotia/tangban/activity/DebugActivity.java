/*
 * Debug menu that lists the strings named in debugList. Tapping the first row opens
 * SelectUrlActivity for a result, and the other rows do nothing. Any result other than a cancel
 * closes this screen through leftMenuClick, with the same animation as the back button.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class DebugActivity extends BaseCommonActivity {
	
	private ListView mListView = null;
	/**
	 * Order matters: the click handler acts on position 0, so the URL selector must stay first.
	 */
	private int[] debugList = {R.string.debug_selectUrl,R.string.more };
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug);
		init();
	}
    
	
	
	@Override
	protected void leftMenuClick() {
		finish();
        overridePendingTransition(R.anim.base_stay_orig, R.anim.base_slide_right_out);
	}



	private void init(){
		initTitlebar();
		initUrlList();
	}
	
	private void initTitlebar(){
		setTitle(R.string.debug_title);
		setLeftMenuButton(R.drawable.textview_back);
		hideRightMenuButton(true);
	}
	
	private void initUrlList(){
		mListView = (ListView)findViewById(R.id.debugListView);
		DebugListAdapter adapter = new DebugListAdapter();
		mListView.setAdapter(adapter);
	}
	
	/** 信息列表的适配器 */
	public class DebugListAdapter extends BaseAdapter
	{
		private ArrayList<String> adapterList = null;

		public DebugListAdapter()
		{
			adapterList = getData();
		}

		@Override
		public int getCount()
		{
			int count = 0;
			if (adapterList != null)
			{
				count = adapterList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position)
		{
			Object obj = null;
			if (adapterList != null)
			{
				obj = adapterList.get(position);
			}
			return obj;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			DebugListViewHolder holder = null;

			if (convertView == null)
			{
				// Inflating against the parent without attaching it lets the row keep its layout
				// params.
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.debug_list_item, parent, false);
				holder = new DebugListViewHolder();
				holder.tvDebugItem = (TextView) convertView.findViewById(R.id.tvSearchItem);
				convertView.setTag(holder);
			}
			else
			{
				holder = (DebugListViewHolder) convertView.getTag();
			}

			holder.tvDebugItem.setText(adapterList.get(position));
			// A new listener is set on every bind so that a recycled row reacts for its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Reports the click to the tracing agent before the position is handled.
					NBSEventTrace.onClickEvent(view);
					switch (position)
					{
					case 0:
						startActivityForResult(new Intent(DebugActivity.this, SelectUrlActivity.class), 0);
						overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
						break;
					default:
						break;
					}
				}
			});
			return convertView;
		}
	}

	public class DebugListViewHolder
	{
		public TextView tvDebugItem;
	}
	
	private ArrayList<String> getData()
	{
		ArrayList<String> data= new ArrayList<String>();
		for(int i=0; i<debugList.length; ++i) {
			// Inserting at index i keeps the list in the same order as debugList, which the
			// position switch relies on.
			data.add(i, getResources().getString(debugList[i]));
		}
		return data;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// A cancelled selector leaves the debug menu open; any other result finishes it.
		if(resultCode != RESULT_CANCELED){
			leftMenuClick();
		}
	}
}
