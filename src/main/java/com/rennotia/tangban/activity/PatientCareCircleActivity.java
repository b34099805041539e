/*
 * Shows another user's profile summary, taken from the UserIconInfo passed as "usericoninfo",
 * above a list of that user's feed posts. onCreate fills the header once. On each resume, when
 * that info is present, the feed is requested again with tag 1, and onResult swaps in a new
 * adapter when the reply carries posts. Tapping the picture opens PatientProfileActivity, and
 * tapping a post opens FeedDetailActivity with its key, owner and comment count. LikeFeedReq and
 * UnLikeFeedReq post with tags 2 and 3, but onResult acts only on tag 1.
 */
package com.rennotia.tangban.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.FeedType;
import com.rennotia.healthcenter.net.bean.health.model.FeedView;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.healthcenter.net.bean.health.req.LikeFeed;
import com.rennotia.healthcenter.net.bean.health.req.QueryFeed;
import com.rennotia.healthcenter.net.bean.health.req.UnlikeFeed;
import com.rennotia.healthcenter.net.bean.health.resp.QueryFeedResponse;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.Constant;
import com.rennotia.tangban.R;
import com.rennotia.tangban.adapter.PatientCareCenterListViewAdapter;
import com.rennotia.tangban.ui.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;

public class PatientCareCircleActivity extends BaseCommonActivity {
	
	private UserIconInfo iconInfo;
	private Context mContext;
	
	private ImageView userIcon;
	private TextView tvName;	
	private TextView tvInfo;
	
	private ListView chatRecord;
	/**
	 * Posts currently bound to the list; it is set together with the adapter, so list positions
	 * index straight into it.
	 */
	private ArrayList<FeedView> feedViewList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patientcarecenter);
		mContext = this;
		iconInfo = (UserIconInfo) getIntent().getSerializableExtra("usericoninfo");
		initTitle();
		initview();
	}
	
	@Override
	protected void onResume() {
		// Requerying on every resume refreshes the list when the user returns from a post's detail
		// screen.
		super.onResume();
		if(iconInfo != null) {
			QueryFeedReq();
		}
	}
	
	private void initTitle(){
		setTitle(getResources().getString(R.string.app_name));
		setLeftMenuButton(R.drawable.textview_back);
	}
	
	@Override
	protected void leftMenuClick() {
		super.leftMenuClick();
		finish();
		overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through leftMenuClick so it closes with the same slide transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leftMenuClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initview(){
		userIcon = (CircleImageView) findViewById(R.id.userIcon);
		tvName = (TextView) findViewById(R.id.tvName);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		chatRecord = (ListView) findViewById(R.id.chatRecord);
		// The member's picture opens their profile.
		userIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PatientProfileActivity.class);
				intent.putExtra(Constant.USERKEY, iconInfo.getKey());
				startActivity(intent);
			}
		});
		
		
		chatRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(mContext, FeedDetailActivity.class);
				FeedView feedView = feedViewList.get(position);
				intent.putExtra("Key", feedView.getKey());
				intent.putExtra("OwnerKey", feedView.getOwnerKey());
				intent.putExtra("CommentCount", feedView.getCommentCount());
				startActivity(intent);
			}
		});
		
		fillDoctorInfo();
	}
	
	/**
	 * fill doctor info
	 */
	private void fillDoctorInfo() {
		
		if(iconInfo == null){
			return;
		}
		tvName.setText(iconInfo.getDisplayName());
		String info = "";
		// Gender 1 is shown as male; any other value is shown as female.
		if(iconInfo.getGender() == 1){
			info += getResources().getString(R.string.male);
		} else {
			info += getResources().getString(R.string.female);
		}
		
		// Age is the difference of calendar years only, so someone whose birthday falls later in
		// the current year is shown one year older than they are.
		if (iconInfo.getBirthday() != null && !"".equals(iconInfo.getBirthday())) {
			int age = 0;
			Calendar calendar = Calendar.getInstance();
			int curYear = calendar.get(Calendar.YEAR);
			age = curYear - DateTime.getYear(iconInfo.getBirthday());
			info += ", " + age;
		}
		tvInfo.setText(info);
		
		// The avatar URL is joined to Protocols.BaseUrl; the gender picture is the placeholder
		// while loading and the image used when no URL is set.
		String url = iconInfo.getAvatarURL();
		if(url != null){
			loadBitmap(userIcon, Protocols.BaseUrl + url, (iconInfo.getGender() == 1) ? R.drawable.male: R.drawable.female);
		} else {
			userIcon.setImageResource((iconInfo.getGender() == 1) ? R.drawable.male: R.drawable.female);
		}
		
	}
	
	/**
	 * Requires a session; asks for the ten most recent default-type posts, newest first, with a
	 * comment count of five per post.
	 */
	private void QueryFeedReq(){
		if (HCApplication.mSessionInfo != null) {
			QueryFeed req = new QueryFeed();
			req.setOperatorKey(HCApplication.getInstance().getUserKey());
			req.setUserKey(iconInfo.getKey());
			req.setCount(10);
			req.setCommentCount(5);
			req.setType(FeedType.Default.value());
			req.setOrderDesc(true);
			postRequestWithTag("HealthService", req, 1);
		}
	}
	
	/**
	 * Tag 2 marks like replies and tag 3 unlike replies; onResult below does nothing with either.
	 */
	public void LikeFeedReq(String key){
		LikeFeed req = new LikeFeed();
		req.setKey(key);
		postRequestWithTag("HealthService", req, 2);
	}
	
	public void UnLikeFeedReq(String key){
		UnlikeFeed req = new UnlikeFeed();
		req.setKey(key);
		
		postRequestWithTag("HealthService", req, 3);
	}
	
	@Override
	public void onResult(Object result) {
		super.onResult(result);
		if (result != null) {
			
			@SuppressWarnings("unchecked")
			DataPacket<QueryFeedResponse> packet = (DataPacket<QueryFeedResponse>) result;
			if (packet.getTag() == 1) {
				if (packet.getResponse() instanceof QueryFeedResponse) {
					QueryFeedResponse resp = (QueryFeedResponse) packet.getResponse();
					// isIsSuccess returns an int, and 1 means success.
					if (resp.isIsSuccess() == 1) {
						
						ArrayList<FeedView> data = resp.getData();
						// A null or empty reply leaves the previous list and adapter in place;
						// otherwise a fresh adapter replaces the old one.
						if(data != null && !data.isEmpty()){
							feedViewList = data;
							PatientCareCenterListViewAdapter adapter = new PatientCareCenterListViewAdapter(mContext,
									this);
							
							adapter.setFeedsList(feedViewList);
							chatRecord.setAdapter(adapter);
						}
					}
				}
			}
		}
	}
	
	
}
