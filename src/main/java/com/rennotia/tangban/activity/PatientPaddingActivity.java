/*
 * Shows another user's pending connection request and lets the current user accept or reject it,
 * choosing permissions and a relationship label. onCreate reads a CareCircle from the intent and
 * posts a user-info lookup with tag 1. onResult stores the first returned UserIconInfo in iconInfo
 * and fills the views through initDate. A wheel picker sets mGSIndex, the relationship index used
 * both for the label shown and the tag sent. The save and delete buttons post an accept or reject
 * response with tags 2 and 3; on success the activity sets result code 10 or 11 and closes.
 */
package com.rennotia.tangban.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.CareCircle;
import com.rennotia.healthcenter.net.bean.health.model.RelationshipResponse;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.healthcenter.net.bean.health.req.QueryUserIconInfo;
import com.rennotia.healthcenter.net.bean.health.req.ResponseUserConnectionRequest;
import com.rennotia.healthcenter.net.bean.health.resp.QueryUserIconInfoResponse;
import com.rennotia.healthcenter.net.bean.health.resp.ResponseUserConnectionRequestResponse;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.switcher.SwitchButton;
import com.rennotia.tangban.ui.wheel.WheelView;
import com.rennotia.tangban.ui.wheel.adapters.AbstractWheelAdapter;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的-----添加好友------申请列表 页面
 * 
 * 
 */
public class PatientPaddingActivity extends BaseCommonActivity {
	/**
	 * Each switch, when checked, adds one bit to the permission value built in Ocl.onClick: 1, 2
	 * and 4 in order.
	 */
	private SwitchButton switcher1, switcher2, switcher3;
	private TextView tvName, tvInfo,tv_shipname;
	private ImageView userIcon;
	/**
	 * Null until the tag-1 lookup returns a non-empty list; save and delete clicks do nothing
	 * while it is null.
	 */
	private UserIconInfo iconInfo;
	private EditText et_nickname;
	private TextView tv_setp,tv_setp_f;
	private RelativeLayout rl_rlship;
	private Button bt_send,bt_save,bt_del;

	private WheelView wheel = null;
	private RelativeLayout maskLayout = null;
	private RelativeLayout datePickerLayout = null;
	private TextView calCancel = null;
	private TextView calDone = null;
	/**
	 * A new adapter is built each time the relationship picker is opened.
	 */
	DateAdapter adapter;
	/**
	 * String resource ids read from R.array.ship in initView; a wheel position or mGSIndex indexes
	 * this array.
	 */
	private int[] mGStatus = null;
	/**
	 * Committed relationship index, starting at 0; it changes only when the picker's Done is
	 * pressed or initDate shows a stored tag, and it indexes both mGStatus and tags.
	 */
	private int mGSIndex = 0;
	/**
	 * Holds mGSIndex when the picker opens, so the wheel starts on the current choice.
	 */
	private int index = 0;
	/**
	 * Tag values sent in the request map and matched against the stored tag by getGStatusid.
	 */
	private String[] tags = {"Family","Relative","Friend"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_padding);
		initView();

		// The intent must carry a CareCircle under this key, whose user key is the lookup target.
		CareCircle care = (CareCircle) getIntent().getSerializableExtra("CareCircle");
		QueryUserIconInfo infoReq = new QueryUserIconInfo();
		infoReq.setTargetUserKey(care.getUserKey());
		infoReq.setFunctionRole(18);
		// Tag 1 lets onResult tell this lookup's reply from the accept and reject replies.
		postRequestWithTag("HealthService",
				infoReq, 1);
	}

	private void initView() {
		// Only the resource ids are kept, so the TypedArray can be recycled right away and the
		// strings read later with getString.
		TypedArray ta = getResources().obtainTypedArray(R.array.ship);
		mGStatus = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++) {
			mGStatus[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();

		setTitle(R.string.invitation);
		setLeftMenuButton(R.drawable.textview_back);

		userIcon = (ImageView) findViewById(R.id.userIcon);
		tvName = (TextView) findViewById(R.id.tvName);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		tv_setp = (TextView) findViewById(R.id.tv_setp);
		
		rl_rlship = (RelativeLayout) findViewById(R.id.rl_rlship);
		tv_shipname = (TextView) findViewById(R.id.tv_shipname);
		bt_send = (Button) findViewById(R.id.bt_send);

		switcher1 = (SwitchButton) findViewById(R.id.switcher1);
		switcher2 = (SwitchButton) findViewById(R.id.switcher2);
		switcher3 = (SwitchButton) findViewById(R.id.switcher3);

		maskLayout = (RelativeLayout) findViewById(R.id.maskLayout);
		datePickerLayout = (RelativeLayout) findViewById(R.id.datePickerLayout);
		wheel = (WheelView) findViewById(R.id.wheel);
		wheel.setCyclic(false);
		calCancel = (TextView) findViewById(R.id.calCancel);
		calDone = (TextView) findViewById(R.id.calDone);
		tv_setp_f = (TextView) findViewById(R.id.tv_setp_f);
		bt_save = (Button) findViewById(R.id.bt_save);
		bt_del = (Button) findViewById(R.id.bt_del);
		
		// Save and delete are shown and send is hidden; send has no case in Ocl, so its clicks
		// reach the default branch.
		bt_save.setVisibility(View.VISIBLE);
		bt_send.setVisibility(View.INVISIBLE);
		bt_del.setVisibility(View.VISIBLE);
		
		// All three switches start on, so the permission sent is 7 (1 + 2 + 4) unless the user
		// turns some off.
		switcher1.setChecked(true);
		switcher2.setChecked(true);
		switcher3.setChecked(true);

		// One listener serves every clickable view and dispatches on the view id.
		Ocl ocl = new Ocl();
		
		calCancel.setOnClickListener(ocl);
		calDone.setOnClickListener(ocl);
		rl_rlship.setOnClickListener(ocl);
		bt_send.setOnClickListener(ocl);
		bt_save.setOnClickListener(ocl);
		bt_del.setOnClickListener(ocl);
	}

	/**
	 * Builds the permission value and tag map on every click, before the switch, though only save
	 * and delete use them.
	 */
	class Ocl implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			NBSEventTrace.onClickEvent(view);
			// Example: with switcher1 and switcher3 on and switcher2 off, permission is 1 + 4 = 5.
			int permission = 0;
			if (switcher1.isChecked()) {
				permission = permission + 1;
			}

			if (switcher2.isChecked()) {
				permission = permission + 2;
			}

			if (switcher3.isChecked()) {
				permission = permission + 4;
			}
            Map<String,String> map = new HashMap<String,String>();
            // Serialized by Gson to a one-key JSON object; with mGSIndex 2 the value is "Friend".
            map.put("KGBIFriendTagKeyRelationshipKey", tags[mGSIndex]);
			
			switch (view.getId()) {
			// Type 0 makes the adapter show string resources; the wheel is filled from mGStatus
			// and set to the current index before the picker is shown.
			case R.id.rl_rlship:
				adapter = new DateAdapter();
				adapter.type = 0;
				adapter.count = mGStatus.length;
				adapter.resArray = mGStatus;
				index = mGSIndex;
				wheel.setViewAdapter(adapter);
				wheel.setCurrentItem(index);
				openDatePicker();
				break;
			case R.id.calCancel:
				cancelOrDone(false);
				break;
			case R.id.calDone:
				cancelOrDone(true);
				break;
			case R.id.bt_save:
				// If the lookup has not returned yet, the click is ignored.
				if (iconInfo == null) {
					break;
				}
				ResponseUserConnectionRequest accept = new ResponseUserConnectionRequest();
				accept.setDisplayName(iconInfo.getDisplayName());
				accept.setPermission(permission);
				// Accept and reject build the same request apart from this response value, and
				// each posts under its own tag (2 or 3).
				accept.setResponse(RelationshipResponse.Accept.value());
				accept.setTargetUserKey(iconInfo.getKey());
				accept.setTag(new Gson().toJson(map));
				postRequestWithTag("HealthService",
						accept, 2);
				break;
			case R.id.bt_del:
				if (iconInfo == null) {
					break;
				}
				ResponseUserConnectionRequest reject = new ResponseUserConnectionRequest();
				reject.setDisplayName(iconInfo.getDisplayName());
				reject.setPermission(permission);
				reject.setResponse(RelationshipResponse.Reject.value());
				reject.setTargetUserKey(iconInfo.getKey());
				reject.setTag(new Gson().toJson(map));
				postRequestWithTag("HealthService",
						reject, 3);
				break;
			default:
				break;
			}
		}
	};

	private void openDatePicker() {
		datePickerLayout.setVisibility(View.VISIBLE);
		maskLayout.setVisibility(View.VISIBLE);
	}

	private void closeDatePicker() {
		datePickerLayout.setVisibility(View.GONE);
		maskLayout.setVisibility(View.GONE);
	}

	/**
	 * The picker closes on both paths, and only Done reads the wheel position and commits it, so
	 * Cancel leaves mGSIndex unchanged.
	 */
	private void cancelOrDone(boolean isDone) {
		closeDatePicker();
		if (isDone) {
			int index = wheel.getCurrentItem();
			setInfoByCalendar(index);
		}
	}

	private void setInfoByCalendar(int index) {
		mGSIndex = index;
		// The label comes from the resource id at the new index.
		tv_shipname.setText(getResources().getString(mGStatus[mGSIndex]));
	}

	/**
	 * Fills the header and relationship views from iconInfo; it runs from onResult once the lookup
	 * has set iconInfo.
	 */
	private void initDate() {
		if (iconInfo != null) {
			String avatarUrl = iconInfo.getAvatarURL();
			// A stored avatar path is joined to Protocols.BaseUrl and loaded; without one, gender
			// 1 shows the male drawable and any other value the female one.
			if (avatarUrl != null) {
				getImageView(userIcon, Protocols.BaseUrl + avatarUrl);
			} else {
				userIcon.setImageResource(iconInfo.getGender() == 1 ? R.drawable.male : R.drawable.female);
			}

			tvName.setText(iconInfo.getDisplayName());
			String info = "";
			if(iconInfo.getGender()==1){
				info += getResources().getString(R.string.male);
			}else{
				info += getResources().getString(R.string.female);
			}
			if(iconInfo.getBirthday() != null && !"".equals(iconInfo.getBirthday())){
				// Age counts calendar years only: current year minus birth year, ignoring month
				// and day.
				int age = Calendar.getInstance().get(Calendar.YEAR) - DateTime.getYear(iconInfo.getBirthday());
				info += ", "+age;
			}
			tvInfo.setText(info);
			et_nickname.setText(iconInfo.getDisplayName());
			// The stored tag picks the relationship label, and a tag matching none of the tags
			// gives index 0.
			tv_shipname.setText(getResources().getString(mGStatus[getGStatusid(iconInfo.getTag())]));
			// Language index 0 shows only the attach text, and other languages add the name (or
			// "me" below) and the permission text.
			if(Utils.getLocalLanguageIndex()==0){
				tv_setp.setText(getResources().getString(R.string.attach));
			}else{
				tv_setp.setText(getResources().getString(R.string.attach)+iconInfo.getDisplayName()+getResources().getString(R.string.premission));
			}
			
			if(Utils.getLocalLanguageIndex()==0){
				tv_setp_f.setText(getResources().getString(R.string.attach));
			}else{
				tv_setp_f.setText(getResources().getString(R.string.attach)+getResources().getString(R.string.me)+getResources().getString(R.string.premission));
			}
			
		}
	}

	/**
	 * Linear search returning the first matching index, or 0 when nothing matches; status must not
	 * be null, since equals is called on it.
	 */
	private int getGStatusid(String status) {
		int id = 0;
		for (int i = 0; i < tags.length; i++) {
			if (status.equals(tags[i])) {
				id = i;
				break;
			}
		}
		return id;
	}

	@Override
	protected void leftMenuClick() {
		this.finish();
		// 界面动画
		overridePendingTransition(R.anim.base_slide_left_in,
				R.anim.base_slide_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through leftMenuClick so it uses the same slide animation, and the
		// event is consumed; other keys go to the superclass.
		boolean resLogin = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			leftMenuClick();
			resLogin = true;
		} else {
			resLogin = super.onKeyDown(keyCode, event);
		}
		return resLogin;
	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);
		if (result != null) {
			Log.d("onResult....");
			// Each reply is a DataPacket whose tag matches the one used when posting.
			DataPacket<?> dp = (DataPacket<?>) result;
			int tag = dp.getTag();
			if (tag == 1) {
				if (dp.getResponse() instanceof QueryUserIconInfoResponse) {
					QueryUserIconInfoResponse resp = (QueryUserIconInfoResponse) dp
							.getResponse();
					@SuppressWarnings("unchecked")
					ArrayList<UserIconInfo> list = resp
							.getData();
					// Only the first entry is used; a null or empty list leaves iconInfo null, so
					// the views stay unfilled and the buttons stay inert.
					if (list != null && !list.isEmpty()) {
						iconInfo = list.get(0);
						initDate();
					}
				}
			} else if (tag == 2) {
				if (dp.getResponse() instanceof ResponseUserConnectionRequestResponse) {
					ResponseUserConnectionRequestResponse resp = (ResponseUserConnectionRequestResponse) dp
							.getResponse();
					// A success flag of 1 returns result code 10 for accept (11 below for reject)
					// to the caller and closes; any other outcome leaves the screen open.
					if (resp != null && resp.isIsSuccess() == 1) {
						setResult(10);
						this.leftMenuClick();
					}
				}
			}else if(tag ==3){
				if (dp.getResponse() instanceof ResponseUserConnectionRequestResponse) {
					ResponseUserConnectionRequestResponse resp = (ResponseUserConnectionRequestResponse) dp
							.getResponse();
					if (resp != null && resp.isIsSuccess() == 1) {
						setResult(11);
						this.leftMenuClick();
					}
				}
			}
		}
	}

	/**
	 * The caller sets count and resArray before handing it to the wheel. Type 0 treats the entries
	 * as string resource ids, and any other type shows them as numbers followed by the year
	 * string.
	 */
	public class DateAdapter extends AbstractWheelAdapter {
		public int count = 0;
		public int[] resArray = null;
		public int type = 0;

		@Override
		public int getItemsCount() {
			return count;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// A recycled view is reused, and the inflated item layout's root must be a TextView,
			// since it is cast directly.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						getApplicationContext()).inflate(
								R.layout.personal_wheel_item, parent, false);
			}
			TextView tv = (TextView) convertView;
			if (type == 0) {
				tv.setText(getResources().getString(resArray[index]));
			} else {
				// Example: an entry of 30 shows as "30" followed by the year string.
				tv.setText(resArray[index]+getResources().getString(R.string.year));
			}
			return convertView;
		}

	}
}
