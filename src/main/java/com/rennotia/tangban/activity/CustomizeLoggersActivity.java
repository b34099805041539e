/*
 * Lets the user switch individual log categories on or off and save the choice to the server. On
 * creation, initResource picks the label resource ids for the indices in Logger.LogConfigIdx out
 * of the global_log_config array and loads the saved selection from shared preferences.
 * ListAdapter then builds one Customlogger per label and checks those whose name matches a saved
 * entry, and each row's switch writes straight back into mLoggers. Saving rebuilds mLogConfig from
 * the checked rows and posts it under tag 1. onResult stores that list locally and closes the
 * screen only when the server reports success.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.Customlogger;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateUserPreference;
import com.rennotia.healthcenter.net.bean.health.resp.CreateOrUpdateUserPreferenceResponse;
import com.rennotia.healthcenter.net.engine.HttpTools;
import com.rennotia.healthcenter.util.JsonSerialization;
import com.rennotia.healthcenter.util.Logger;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.TBApplication;
import com.rennotia.tangban.ui.switcher.SwitchButton;

import java.util.ArrayList;

public class CustomizeLoggersActivity extends BaseCommonActivity {
      //日志标签
	 private int[] mLogLabel = null;
	 //该功能开的日志
	 private int[] mLogList = null;
	 //所有日志开关
	 private ArrayList<Customlogger> mLoggers = null;
	 //日志信息--针对每个开启的日志开关详细描述
	 private ArrayList<String> mLogConfig = null;
	 private ListView lv_select;
	 /**
	  * Holds the "fromUserInfo" extra; the value "1" marks an arrival from the log reminder. A
	  * missing extra gives null, which the isEmpty check in finishToBack absorbs.
	  */
	 private String fromUserInfo = "";
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customizeloggers);
		fromUserInfo = this.getIntent().getStringExtra("fromUserInfo");
		init();
	}
	 
	 @Override
		protected void leftMenuClick() {
		   finishToBack(false);
		}
	 /**
	  * Reports 100 to the caller after a successful save and RESULT_CANCELED otherwise. When
	  * opened from the log reminder, it sets the flag and starts MainActivity before finishing.
	  */
	 private void finishToBack(boolean isSaveSuccess){
		if(isSaveSuccess){
	   		setResult(100, null);
	   	}else{
	   		setResult(RESULT_CANCELED, null);
	   	}
	   	if(!TextUtils.isEmpty(fromUserInfo) && fromUserInfo.equals("1")){
	   		//标记来自日志提醒，返回日志提醒时需要回到首页
	   		TBApplication.fromLogReminder = true;
	   		Intent mainIntent = new Intent(CustomizeLoggersActivity.this, MainActivity.class);
	   		startActivity(mainIntent);
	   	}
	   	finish();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	 }

	  @Override
	  protected void rightMenuClick()
	  {
	    // A network status of 0 is treated as offline, so the user gets a toast and no request is
	    // built.
	    if (HttpTools.getNetworkStatus(this) == 0)
	    {
	      showToast(R.string.exceptionCode401);
	      return;
	    }
	    
	    ArrayList<CreateOrUpdateUserPreference> preferenceList = new ArrayList<CreateOrUpdateUserPreference>();
	    CreateOrUpdateUserPreference preference = new CreateOrUpdateUserPreference();
	    preference.setApplication(HCApplication.getInstance().getAppPackageName());
	    preference.setIdentity("LoggersConfigurationCode");
	    preference.setUserKey(HCApplication.getInstance().getUserKey());
	   
	    // The list is reused, so it is cleared first; only the rows checked right now are sent.
	    if (mLogConfig != null)
	    	mLogConfig.clear();
	    else
	    	mLogConfig = new ArrayList<String>();
	    
	    // Row i is assumed to correspond to Logger.LogConfig[i], the same mapping the adapter uses
	    // when it restores checks.
	    for(int i=0; i<mLoggers.size(); i++){
	    	if(mLoggers.get(i).isIscheck()){
	    		mLogConfig.add(Logger.LogConfig[i]);
	    	}
	    }
	    preference.setValue(JsonSerialization.toJson(mLogConfig));
	    preferenceList.add(preference);
	    // Tag 1 is the value onResult matches to recognise this save response.
	    postRequestWithTag("HealthService", preferenceList, 1);
		  
	  }
	 
	 private void init(){
		  
		  initResource();
		  initTitlebar();
		  initLayout();
	 }
	 
	 private void initResource(){
		 mLogList = Logger.LogConfigIdx;
		 mLogLabel = new int[mLogList.length];
		 //找到该功能开的日志数组--idx
		 TypedArray ta = getResources().obtainTypedArray(R.array.global_log_config);
		 // Walks the resource array while j points at the next wanted index, so LogConfigIdx must
		 // be ascending. Example: with LogConfigIdx {0,2} and three entries, i=0 matches (j
		 // becomes 1), i=1 is skipped, and i=2 matches (j becomes 2).
		 for(int i=0, j=0; i<ta.length(); i++){
			 if(mLogList[j] == i){
				 mLogLabel[j] = ta.getResourceId(i, 0);
				 j++;
			 }
		 }
		 
		 // The TypedArray must be recycled once its ids have been read.
		 ta.recycle();
		 
		 mLogConfig = new ArrayList<String>();
	     String mLogConfigInfo = SharedPreferencesUtil.getLogConfig(this);
         // Replaces the empty list just created; later code checks for null, so a missing saved
         // config does no harm.
         mLogConfig = JsonSerialization.fromJson(mLogConfigInfo);
         
	 }
	 
	 
	 private void initTitlebar(){
		 setTitle(R.string.customizeloggers);
		 setLeftMenuButton(R.drawable.textview_back);
		 setRightMenuDefaultButton(getResources().getString(R.string.save));
	 }
	
	 private void initLayout(){
		 lv_select = (ListView)findViewById(R.id.lv_select);
		 lv_select.setAdapter(new ListAdapter());
		 
	 }
	 
	 
	 
	 public class ListAdapter extends BaseAdapter{
		 
          public ListAdapter(){
        	  // Every new adapter rebuilds mLoggers, one unchecked entry per label, in the order
        	  // of mLogLabel.
        	  mLoggers = new ArrayList<Customlogger>();
        	  
        	  //所有日志都显示，根据功能是否开启决定日志是否显示
        	  for(int i=0; i<mLogLabel.length; i++){
        		  Customlogger log = new Customlogger();
        		  log.setTitleId(mLogLabel[i]);
        		  mLoggers.add(log);
        	  }
        	  //设置是否开启该日志
        	  if(null != mLogConfig && mLogConfig.size() > 0){
        		  // Saved names are compared case-insensitively with Logger.LogConfig, and the
        		  // matching index j marks row j. Unknown names are ignored, and a duplicate only
        		  // sets the same row again.
        		  for(int i=0; i<mLogConfig.size(); i++){
        			  for(int j=0; j<Logger.LogConfig.length; j++){
            			  if(mLogConfig.get(i).equalsIgnoreCase(Logger.LogConfig[j])){
            				  mLoggers.get(j).setIscheck(true);
            				  break;
            			  }
            		  }
        		  }
        		 
        	  }
          }
          
          
		@Override
		public int getCount() {
			return mLoggers == null ? 0 :mLoggers.size();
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
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null){
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_customizeloggers_item, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView)convertView.findViewById(R.id.tv_text);
				viewHolder.switcher = (SwitchButton)convertView.findViewById(R.id.switcher);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			//设置内容
			viewHolder.title.setText(mLoggers.get(position).getTitleId());
			// A reused row's old listener is dropped before the bind, then set again for this
			// row's position.
			viewHolder.switcher.setOnCheckedChangeListener(null);
			viewHolder.switcher.setChecked(mLoggers.get(position).isIscheck());
			
			// The listener captures this row's position, so toggling updates the model entry shown
			// in this row, not the one a recycled view last showed.
			viewHolder.switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
                     mLoggers.get(position).setIscheck(ischecked);					
				}
			});
			
			return convertView;
		}
		
		class ViewHolder{
			public TextView title;
			public SwitchButton switcher;
		}
	
	 }


	@Override
	public void onResult(Object obj) {
			super.onResult(obj);
		if(obj != null){
			DataPacket<?> dp = (DataPacket<?>) obj;
			// Only tag 1, the preference save, is handled here. A failed or empty response leaves
			// the screen open with no message.
			if (dp.getTag() == 1) {
				CreateOrUpdateUserPreferenceResponse response = (CreateOrUpdateUserPreferenceResponse) dp.getResponse();
				if (response != null && response.isIsSuccess() == 1){
					showToast(R.string.savesuccessful);
					// Stores the exact list that was sent, so the local copy matches what the
					// server accepted.
					SharedPreferencesUtil.setLogConfig(this, JsonSerialization.toJson(mLogConfig));
					finishToBack(true);
				}
			}
		}
	}
	
	
}
