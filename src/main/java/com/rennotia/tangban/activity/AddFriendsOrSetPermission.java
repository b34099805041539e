/*
 * Sends a new connection invitation to another user, or edits or removes an existing connection,
 * depending on the "isfromright" intent flag. onCreate reads the target user from intent extras;
 * in edit mode it first posts a summary query whose answer turns on the permission switches.
 * initView binds the views and shows either the send button or the save and delete buttons, and
 * initDate fills the header from whichever user object is present. One shared click listener
 * builds a permission bitmask and a relationship tag, then posts a create, update or remove
 * request, and onResult picks its branch by response type, sets a result code and closes.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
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

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.ApplicationSource;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.healthcenter.net.bean.health.model.UserSummary;
import com.rennotia.healthcenter.net.bean.health.req.CreateUserConnection;
import com.rennotia.healthcenter.net.bean.health.req.QueryUserSummaryByConnection;
import com.rennotia.healthcenter.net.bean.health.req.RemoveUserConnection;
import com.rennotia.healthcenter.net.bean.health.req.UpdateUserConnection;
import com.rennotia.healthcenter.net.bean.health.resp.CreateUserConnectionResponse;
import com.rennotia.healthcenter.net.bean.health.resp.QueryUserSummaryByConnectionResponse;
import com.rennotia.healthcenter.net.bean.health.resp.RemoveUserConnectionResponse;
import com.rennotia.healthcenter.net.bean.health.resp.UpdateUserConnectionResponse;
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

public class AddFriendsOrSetPermission extends BaseCommonActivity{
	
	private EditText et_nickname;

	private TextView tv_setp;
	private RelativeLayout rl_rlship;
	private TextView tv_shipname;
	private Button bt_send;
	
	/**
	 * Permissions this user grants to the target; the click listener packs them as bits 1, 2 and
	 * 4, and in edit mode onResult loads them from getPermissionToTarget.
	 */
	private SwitchButton switcher1,switcher2,switcher3;

	private WheelView wheel = null;
	private RelativeLayout maskLayout = null;
	private RelativeLayout datePickerLayout = null;
	private TextView calCancel = null;
	private TextView calDone = null;
	/**
	 * String resource ids read from R.array.ship for the relationship wheel; one index is used for
	 * both this array and tags, so entries must line up by position.
	 */
	private int[] mGStatus = null;
	/**
	 * Starts at 0, the first relationship; changed only by a confirmed wheel choice in
	 * setInfoByCalendar or by the stored tag in setLayoutData.
	 */
	private int mGSIndex = 0;//关系索引
	private GbiUserInfo gbiUserInfo;
	

	/**
	 * True means invitation mode (invitation title, send button, all switches on); false means
	 * edit mode (summary query, save and delete buttons).
	 */
	private boolean isfromright;
	
	private TextView tv_setp_f;
	/**
	 * Permissions the target grants to this user, shown from getPermissionByTarget; no request
	 * reads them back.
	 */
	private SwitchButton switcher1_f,switcher2_f,switcher3_f;


	private ImageView userIcon;
	private TextView tvName;
	private TextView tvInfo;
	
	private Button bt_save;
	private Button bt_del;
	
	/**
	 * Relationship keys written into the connection tag JSON; getGStatusid maps a stored key back
	 * to its position.
	 */
	private String[] tags = {"Family","Relative","Friend"};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriends_setpermission);
		
		Intent intent = getIntent();
		// Either extra may be absent, so every later use of gbiUserInfo or iconInfo checks it for
		// null first.
		gbiUserInfo = (GbiUserInfo)intent.getSerializableExtra("gbiuserinfo");
		isfromright = intent.getBooleanExtra("isfromright", false);
		iconInfo = (UserIconInfo) intent.getSerializableExtra("usericoninfo");
		
		// Only edit mode asks the server for the current permissions; invitation mode keeps the
		// defaults set in initView.
		if(isfromright == false){
			queryUserSummaryByConnection();
		}
		
		initView();
		initDate();
	}

	/**
	 * The user key comes from iconInfo when present, else from gbiUserInfo, and is left unset if
	 * both are null. The request uses tag 1 like all other requests here, so onResult tells them
	 * apart only by response class.
	 */
	private void queryUserSummaryByConnection(){
		QueryUserSummaryByConnection queryuserconn = new QueryUserSummaryByConnection();
		queryuserconn.setFunctionalRole("18");
		queryuserconn.setSource( ApplicationSource.iOSLoggersApp.value());
		
		if(iconInfo != null){
			queryuserconn.setUserKey(iconInfo.getKey());
		}else if(gbiUserInfo != null){
			queryuserconn.setUserKey(gbiUserInfo.getKey());
		}
		
		postRequestWithTag("HealthService", queryuserconn, 1);
	}
	
    private UserIconInfo iconInfo; 
	private void initView() {

		// The resource ids are copied out before recycle, since the TypedArray must not be read
		// after it is recycled.
		TypedArray ta = getResources().obtainTypedArray(R.array.ship);
		mGStatus = new int[ta.length()];
		for(int i =0 ;i < ta.length();i ++ )
		{
			mGStatus[i] =ta.getResourceId(i, 0);
		}
		ta.recycle();
		
		if(isfromright == true){
			setTitle(R.string.invitation);
		}else{
			setTitle(R.string.setpremission);
		}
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

		maskLayout = (RelativeLayout)findViewById(R.id.maskLayout);
		datePickerLayout = (RelativeLayout)findViewById(R.id.datePickerLayout);
		wheel = (WheelView)findViewById(R.id.wheel);
		// Non-cyclic, so scrolling stops at the first and last relationship instead of wrapping.
		wheel.setCyclic(false);
		calCancel = (TextView)findViewById(R.id.calCancel);
		calDone = (TextView)findViewById(R.id.calDone);
		
		tv_setp_f = (TextView) findViewById(R.id.tv_setp_f);
		switcher1_f = (SwitchButton) findViewById(R.id.switcher1_f);
		switcher2_f = (SwitchButton) findViewById(R.id.switcher2_f);
		switcher3_f = (SwitchButton) findViewById(R.id.switcher3_f);
		
		bt_save = (Button) findViewById(R.id.bt_save);
		bt_del = (Button) findViewById(R.id.bt_del);
		
		// In invitation mode all three switches start on, so an unchanged send grants permission
		// 7. In edit mode they keep the layout default until the query response turns some on.
		if(isfromright == true){
			bt_save.setVisibility(View.INVISIBLE);
			bt_send.setVisibility(View.VISIBLE);
			bt_del.setVisibility(View.INVISIBLE);
			
			
			switcher1.setChecked(true);
			switcher2.setChecked(true);
			switcher3.setChecked(true);
			
		}else{
			bt_save.setVisibility(View.VISIBLE);
			bt_send.setVisibility(View.INVISIBLE);
			bt_del.setVisibility(View.VISIBLE);
		}
		
		
		// One listener instance serves all six views and dispatches on the view id.
		Ocl ocl = new Ocl();
		calCancel.setOnClickListener(ocl);
		calDone.setOnClickListener(ocl);
		rl_rlship.setOnClickListener(ocl);
		bt_send.setOnClickListener(ocl);
		bt_save.setOnClickListener(ocl);
		bt_del.setOnClickListener(ocl);
	}
	/**
	 * Wheel adapter: type 0 shows resArray entries as string resource ids, any other type shows
	 * the number followed by the year string. count must not exceed resArray's length, since
	 * getItem indexes it directly.
	 */
	public class DateAdapter extends AbstractWheelAdapter
	{
		public int count = 0;
		public int[] resArray = null;
		public int type = 0;

		@Override
		public int getItemsCount() {
			return count;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// Reuses a recycled row when given one; the cast below needs the root of
			// personal_wheel_item to be a TextView.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						AddFriendsOrSetPermission.this.getApplicationContext()).inflate(R.layout.personal_wheel_item, parent,
						false);
			}
			TextView tv = (TextView) convertView;
			if(type == 0)
			{
				tv.setText(getResources().getString(resArray[index]));
			}
			else
			{
				tv.setText(resArray[index] + getResources().getString(R.string.year));
			}
			return convertView;
		}
	}

/**
 * The permission mask and tag map are built on every click, including picker clicks, but only save
 * and send use them.
 */
class Ocl implements View.OnClickListener {

		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// 权限位：1、2、4 分别对应三个开关
			int permission = 0;
			// Each checked switch adds its own bit, e.g. first and third on gives 1 + 4 = 5, all
			// on gives 7.
			if(switcher1.isChecked()){
				permission = permission + 1; 
			}
			if(switcher2.isChecked()){
				permission = permission + 2; 
			}
			if(switcher3.isChecked()){
				permission = permission + 4; 
			}
			
			Map<String, String> map = new HashMap<String, String>();
			// Reads mGSIndex at click time, so a confirmed wheel choice is included; with index 2
			// the JSON is {"KGBIFriendTagKeyRelationshipKey":"Friend"}.
			map.put("KGBIFriendTagKeyRelationshipKey", tags[mGSIndex]);
			
			switch (v.getId()) {

			case R.id.rl_rlship:
				// A fresh adapter is set on each open, and the wheel starts on the current
				// mGSIndex, so Cancel leaves the choice as it was.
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
				// Update prefers iconInfo over gbiUserInfo for both key and display name; the
				// display name comes from that object, not from et_nickname.
				UpdateUserConnection requpdateconn = new UpdateUserConnection();
				if(iconInfo!=null){
					requpdateconn.setTargetUserKey(iconInfo.getKey());
					requpdateconn.setDisplayName(iconInfo.getDisplayName());
				}else if(gbiUserInfo!= null){
					requpdateconn.setTargetUserKey(gbiUserInfo.getKey());
					requpdateconn.setDisplayName(gbiUserInfo.getDisplayName());
				}
				
				requpdateconn.setTag(new Gson().toJson(map));
				requpdateconn.setPermissionToTarget(permission);
				requpdateconn.setOperatorKey(HCApplication.getInstance().getUserKey());
				postRequestWithTag("HealthService", requpdateconn, 1);
				break;
				
			case R.id.bt_del:
				// Only the target key is sent, with the same iconInfo-first order as update.
				RemoveUserConnection remuserconnection = new RemoveUserConnection();
				if(iconInfo != null){
					remuserconnection.setTargetUserKey(iconInfo.getKey());
				}else if(gbiUserInfo != null){
					remuserconnection.setTargetUserKey(gbiUserInfo.getKey());
				}
		
				postRequestWithTag("HealthService", remuserconnection, 1);
				break;
				
			case R.id.bt_send:
				// Create looks at gbiUserInfo before iconInfo, the reverse of the update and
				// remove branches.
				CreateUserConnection create = new CreateUserConnection();
				create.setTag(new Gson().toJson(map));
				create.setOperatorKey(HCApplication.getInstance().getUserKey());
				if(gbiUserInfo!=null){
					create.setTargetUserKey(gbiUserInfo.getKey());
				}else if(iconInfo!=null){
					create.setTargetUserKey(iconInfo.getKey());
				}
				create.setPermissionToTarget(permission);
				postRequestWithTag("HealthService", create, 1);
				break;
					
			default:
				break;
			}
		}
	}

	/**
	 * Starting wheel position, set from mGSIndex when the picker opens.
	 */
	private int index = 0;
	DateAdapter adapter;
	
	private void openDatePicker() {
		datePickerLayout.setVisibility(View.VISIBLE);
		maskLayout.setVisibility(View.VISIBLE);
	}

	private void closeDatePicker() {
		datePickerLayout.setVisibility(View.GONE);
		maskLayout.setVisibility(View.GONE);
	}

	/**
	 * Both buttons hide the picker; only Done commits the wheel's current item.
	 */
	private void cancelOrDone(boolean isDone) {
		closeDatePicker();
		if(isDone) 
			setInfoByCalendar(wheel.getCurrentItem());
	}

	/**
	 * 根据wheel选中项设置关系
	 * @param index
	 */
	private void setInfoByCalendar(int index)
	{
		// Updating mGSIndex here changes the tag sent by the next save or send.
		mGSIndex = index;
		tv_shipname.setText(getResources().getString(mGStatus[mGSIndex]));
	}

	private void initDate() {
		// Invitation mode prefers gbiUserInfo, showing its full name and relationship 0. Edit mode
		// uses only iconInfo, and without it the header keeps the layout's contents.
		if(isfromright == true){
			if(gbiUserInfo!=null){
				
				String avatarurl = gbiUserInfo.getAvatarURL();
				// The avatar path is appended to Protocols.BaseUrl; without one, gender 1 shows
				// the male picture and any other value the female one.
				if(avatarurl!=null){
					getImageView(userIcon,Protocols.BaseUrl+avatarurl);
				}else{
					if(gbiUserInfo.getGender() == 1){
						userIcon.setImageResource(R.drawable.male);
					}else{
						userIcon.setImageResource(R.drawable.female);
					}
				}
						
				tvName.setText(gbiUserInfo.getFirstName()+" "+gbiUserInfo.getMiddleName()+" "+gbiUserInfo.getLastName());
				String info = "";
				if(gbiUserInfo.getGender() == 1){
					info = info + getResources().getString(R.string.male);
				}else{
					info = info + getResources().getString(R.string.female);
				}
				// Age is current year minus birth year only, ignoring month and day; an empty or
				// null birthday leaves just the gender text.
				if(gbiUserInfo.getBirthday()!=null&&!"".equals(gbiUserInfo.getBirthday())){
					Calendar c = Calendar.getInstance();
					int currentyear = c.get(Calendar.YEAR);
					int birthyear = DateTime.getYear(gbiUserInfo.getBirthday());
					int age = currentyear - birthyear;
					info = info + ", "+ age;
				}
				tvInfo.setText(info);
				
				et_nickname.setText(gbiUserInfo.getFirstName()+" "+gbiUserInfo.getMiddleName()+" "+gbiUserInfo.getLastName());
				tv_shipname.setText(getResources().getString(mGStatus[0]));
				// Language index 0 shows only the attach text; other languages append the name and
				// the permission text.
				if(Utils.getLocalLanguageIndex()==0){
					tv_setp.setText(getResources().getString(R.string.attach));
				}else{
					tv_setp.setText(getResources().getString(R.string.attach)+gbiUserInfo.getFirstName()+" "+gbiUserInfo.getMiddleName()+" "+gbiUserInfo.getLastName()+getResources().getString(R.string.premission));
				}
				
				
			}else if(iconInfo!=null){
				setLayoutData(iconInfo);
			}
		}else{
			 if(iconInfo!=null){
				 setLayoutData(iconInfo);
			 }
		}
		
	}
	
	/**
	 * Also sets mGSIndex from the stored tag, so a save without touching the wheel resends the
	 * same relationship.
	 */
	public void setLayoutData(UserIconInfo info){
		String avatarurl = info.getAvatarURL();
		if(avatarurl!=null){
			getImageView(userIcon,Protocols.BaseUrl+avatarurl);
		}else{
			if(info.getGender() == 1){
				userIcon.setImageResource(R.drawable.male);
			}else{
				userIcon.setImageResource(R.drawable.female);
			}
		}
				
		tvName.setText(info.getDisplayName());
		String inf = "";
		if(info.getGender() == 1){
			inf = inf + getResources().getString(R.string.male);
		}else{
			inf = inf + getResources().getString(R.string.female);
		}
		if(info.getBirthday()!=null&&!"".equals(info.getBirthday())){
			Calendar c = Calendar.getInstance();
			int currentyear = c.get(Calendar.YEAR);
			int birthyear = DateTime.getYear(info.getBirthday());
			int age = currentyear - birthyear;
			inf = inf + ", "+ age;
		}
		tvInfo.setText(inf);
		
		et_nickname.setText(info.getDisplayName());
		
		// Both the label and mGSIndex follow the stored tag until a wheel choice is confirmed.
		mGSIndex = getGStatusid(info.getTag());
		tv_shipname.setText(getResources().getString(mGStatus[mGSIndex]));
		
		if(Utils.getLocalLanguageIndex()==0){
			tv_setp.setText(getResources().getString(R.string.attach));
		}else{
			tv_setp.setText(getResources().getString(R.string.attach)+info.getDisplayName()+getResources().getString(R.string.premission));
		}
		
		// Labels the read-only switches for what the target grants to this user.
		if(Utils.getLocalLanguageIndex()==0){
			tv_setp_f.setText(getResources().getString(R.string.attach));
		}else{
			tv_setp_f.setText(getResources().getString(R.string.attach)+getResources().getString(R.string.me)+getResources().getString(R.string.premission));
		}
		
	}
	
	/**
	 * Linear search over tags; an unmatched key returns 0, the first relationship. key must be
	 * non-null, as it is the receiver of equals.
	 */
	private int getGStatusid(String key){
		int status = 0;
		for(int i =0;i<tags.length;i++){
			String k = tags[i];
			if(key.equals(k)){
				status = i;
				break;
			}
		}
		return status;
	}

	/**
	 * Also used after a successful update or removal, so those close with the same slide
	 * animation.
	 */
	@Override
	protected void leftMenuClick() {
		finish();
		overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnVal = false;
		// Back runs the same close path as the menu button; returning true consumes the key.
		if(KeyEvent.KEYCODE_BACK == keyCode)
		{
			leftMenuClick();
			returnVal = true;
		}else{
			returnVal= super.onKeyDown(keyCode, event);
		}
		return returnVal;
	}
	
	
	
	@Override
	public void onResult(Object result) {
		super.onResult(result);
		if(result != null){
			Log.d("onResult....");
			@SuppressWarnings("unchecked")
			DataPacket<Object> dp = (DataPacket<Object>) result;
			
			// Every request in this screen is posted with tag 1, so the response class alone
			// selects the branch.
			if(dp.getTag() == 1)
			{				
				if(dp.getResponse() instanceof CreateUserConnectionResponse){
					CreateUserConnectionResponse resp = (CreateUserConnectionResponse)dp.getResponse();
					// When isIsSuccess() is not 1, nothing happens and the screen stays open.
					if(resp!=null&&resp.isIsSuccess()==1){
						showToast(R.string.addfriendsuccess);
						// Result codes: 2 after create, 10 after update with the sent request
						// under "relationShip", 11 after removal.
						setResult(2);
						finish();
						overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
					}
				}else if(dp.getResponse() instanceof QueryUserSummaryByConnectionResponse){
					QueryUserSummaryByConnectionResponse resp = (QueryUserSummaryByConnectionResponse)dp.getResponse();
					
					if(resp!=null&&resp.isIsSuccess()==1){
						ArrayList<UserSummary> libs = resp.getData();
						if(libs!=null&&libs.size()>0){
							// Only the first summary is read. The low three bits are decoded, e.g.
							// 5: 5 % 2 = 1 sets the first, 2 % 2 = 0 leaves the second, 1 % 2 = 1
							// sets the third. Switches are only ever turned on here, never off.
							int option = libs.get(0).getPermissionByTarget();
							boolean[] optSelect = new boolean[3];
							for(int i = 0 ; i< 3 ; i++){
								optSelect[i] = option%2 == 1;
								option = option / 2;
							}
							if(optSelect[0]){
								switcher1_f.setChecked(true);
							}
							if(optSelect[1]){
								switcher2_f.setChecked(true);
							}
							if(optSelect[2]){
								switcher3_f.setChecked(true);
							}
							
							// Loads the mask this user grants into the editable switches, so an
							// unchanged save resends the same mask.
							int optionto = libs.get(0).getPermissionToTarget();
							boolean[] optSelectto = new boolean[3];
							for(int i = 0 ; i< 3 ; i++){
								optSelectto[i] = optionto%2 == 1;
								optionto = optionto / 2;
							}
							if(optSelectto[0]){
								switcher1.setChecked(true);
							}
							if(optSelectto[1]){
								switcher2.setChecked(true);
							}
							if(optSelectto[2]){
								switcher3.setChecked(true);
							}
							
						}
					}
					
				}else if(dp.getResponse() instanceof UpdateUserConnectionResponse){
					UpdateUserConnectionResponse resp = (UpdateUserConnectionResponse)dp.getResponse();
					if(resp!=null&&resp.isIsSuccess()==1){
						showToast(R.string.savesuccessful);
						Intent intent = new Intent();
						intent.putExtra("relationShip", (UpdateUserConnection)dp.getRequest());
						setResult(10,intent);
						leftMenuClick();
					}
				}else if(dp.getResponse() instanceof RemoveUserConnectionResponse){
					RemoveUserConnectionResponse resp =(RemoveUserConnectionResponse)dp.getResponse();
					if(resp!=null&&resp.isIsSuccess()==1){
						showToast(R.string.delfriendsuccess);
						setResult(11);
						leftMenuClick();
					}
				}
			}
			
			
			
		}
	}
	
}
