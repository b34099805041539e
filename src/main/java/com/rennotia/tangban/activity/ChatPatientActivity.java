/*
 * Runs a one-to-one chat screen with another user, either a patient or a doctor. onCreate
 * registers a broadcast receiver for pushed messages and then init, which reads the intent extras
 * into person and type and sends the first requests. Every request goes out through
 * postRequestWithTag with tag 1, and each reply comes back through onResult, which branches on the
 * response class. chatInfoList is shared with ChatAdapter: new messages are inserted at index 0,
 * and older pages are appended at the end. Leaving the screen runs through leftMenuClick, which
 * either reports the newest message as read and finishes when the server confirms, or returns the
 * newest message to the caller.
 */
package com.rennotia.tangban.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.health.ApplicationSource;
import com.rennotia.healthcenter.net.bean.health.MessageType;
import com.rennotia.healthcenter.net.bean.health.model.CareCircle;
import com.rennotia.healthcenter.net.bean.health.model.DoctorProfile;
import com.rennotia.healthcenter.net.bean.health.model.InternalMessage;
import com.rennotia.healthcenter.net.bean.health.model.ProgramShort;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.healthcenter.net.bean.health.model.UserSummary;
import com.rennotia.healthcenter.net.bean.health.req.GetDoctorProfile;
import com.rennotia.healthcenter.net.bean.health.req.QueryInternalMessage;
import com.rennotia.healthcenter.net.bean.health.req.QueryUserIconInfo;
import com.rennotia.healthcenter.net.bean.health.req.QueryUserSummaryByConnection;
import com.rennotia.healthcenter.net.bean.health.req.SendMessage;
import com.rennotia.healthcenter.net.bean.health.req.UpdateUserConnection;
import com.rennotia.healthcenter.net.bean.health.req.UpdateViewMessageStamp;
import com.rennotia.healthcenter.net.bean.health.resp.GetDoctorProfileResponse;
import com.rennotia.healthcenter.net.bean.health.resp.QueryInternalMessageResponse;
import com.rennotia.healthcenter.net.bean.health.resp.QueryUserIconInfoResponse;
import com.rennotia.healthcenter.net.bean.health.resp.QueryUserSummaryByConnectionResponse;
import com.rennotia.healthcenter.net.bean.health.resp.SendMessageResponse;
import com.rennotia.healthcenter.net.bean.health.resp.UpdateViewMessageStampResponse;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.Constant;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.tangban.Manifest;
import com.rennotia.tangban.R;
import com.rennotia.tangban.adapter.ChatAdapter;
import com.rennotia.tangban.ui.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on BaseCommonActivity for postRequestWithTag, onResult, loadBitmap, getImageView and the
 * title bar buttons.
 */
public class ChatPatientActivity extends BaseCommonActivity implements View.OnClickListener {

	private PullToRefreshListView chatListView;
	private Button btSend;
	private ChatAdapter chatAdapter;

	/**
	 * Static, so other code can check it without a reference to the activity; it is true only
	 * between onResume and onPause.
	 */
	public static boolean IS_RUNNING = false;
	/**
	 * The same list instance is handed to ChatAdapter, so every change here must be followed by
	 * notifyDataSetChanged to show up.
	 */
	private List<InternalMessage> chatInfoList = new ArrayList<InternalMessage>();
	private CircleImageView userIcon;
	private TextView jobTitle;
	private TextView tvName;
	private TextView tvInfo;
	private RelativeLayout rl_bottom;
	private RelativeLayout profileLayout;
	private LinearLayout optionLayout;
	private LinearLayout pprofileLayout;
	private LinearLayout chartsLayout;
	private LinearLayout friendsLayout;
	private String type;
	private DoctorProfile doctorDetailInfo;
	private boolean isbind;
	private UserIconInfo person;
	/**
	 * Last message passed in by the caller; autoContactsMessage uses its stamp once for the first
	 * query and then clears it.
	 */
	private InternalMessage message;
	private boolean isfromleftmenu = false;
	private TextView txtMessage;
	private RelativeLayout rsLayout;
	private CareCircle mCareCircle;
	/**
	 * Set when the last page came back full, meaning older messages may remain; pull-to-refresh
	 * only requests another page while this is true.
	 */
	private boolean refreshMsg = false;
	/**
	 * Page size sent with every message query, and the divisor in the full-page check.
	 */
	private int countSize = 20;

	private Context context;
	/**
	 * Permission flags decoded from the connection summary: index 0 gates the friends tile, 1 the
	 * charts tile and 2 the profile tile.
	 */
	private boolean[] optSelect = { false, false, false };
	public static final String ACTION = "com.rennotia.tangban.message";
	private DoctorMSGReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		context = this;
		receiver = new DoctorMSGReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		// Only senders holding this permission can deliver to the receiver; it is unregistered
		// again in onDestroy.
		registerReceiver(receiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IS_RUNNING = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		IS_RUNNING = false;
	}

	/**
	 * The order matters: findView must run before initData, which touches the views, and initData
	 * must run before the requests, which read person and type.
	 */
	private void init() {
		initTitlebar();
		findView();
		initData();
		QueryUserReq();
		queryUserSummaryByConnection();
		autoContactsMessage(person.getLatestMessageStamp());
	}

	@Override
	protected void leftMenuClick() {
		// Opened from the left menu: finishing waits for the mark-read reply in onResult, unless
		// the list is empty, in which case MessageIsRead finishes at once.
		if (isfromleftmenu) {
			HCApplication.fromleft = false;
			MessageIsRead();
		} else {
			Intent intent = new Intent();
			if (!chatInfoList.isEmpty()) {
				// Index 0 is the newest message, so the caller receives the latest one for its
				// preview.
				intent.putExtra("lastMessage", chatInfoList.get(0));
			}
			setResult(16384, intent);
			finish();
			overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
		}
	}

	/** 初始化顶部 */
	private void initTitlebar() {
		setLeftMenuButton(R.drawable.textview_back);
	}

	@Override
	protected void rightMenuClick() {
		Intent intent = new Intent(this, AddFriendsOrSetPermission.class);
		intent.putExtra("usericoninfo", person);
		// The result codes from that screen are handled in onActivityResult.
		startActivityForResult(intent, 0);
	}

	private void initData() {
		Intent i = getIntent();
		type = i.getStringExtra("userType");
		person = (UserIconInfo) i.getSerializableExtra("person");
		message = (InternalMessage) i.getSerializableExtra("lastMessage");
		isbind = i.getBooleanExtra("isbind", false);
		isfromleftmenu = i.getBooleanExtra("isfromleftmenu", false);
		mCareCircle = (CareCircle) i.getSerializableExtra("CareCircle");
		// A CareCircle extra replaces any person extra, and only these five fields are copied into
		// the new UserIconInfo.
		if (mCareCircle != null) {
			person = new UserIconInfo();
			person.setAvatarURL(mCareCircle.getAvatarURL());
			person.setKey(mCareCircle.getUserKey());
			person.setDisplayName(mCareCircle.getDisplayName());
			person.setLatestMessageContent(mCareCircle.getLatestMessageContent());
			person.setLastUpdatedStamp(mCareCircle.getLastUpdatedStamp());
		}
		// "patient" shows the edit button and the three option tiles. "doctor" shows the profile
		// header, shows the input bar only when bound, and fetches the doctor profile. Any other
		// value leaves the layout defaults.
		if ("patient".equals(type)) {
			setTitle(person.getDisplayName());
			setRightMenuButtonStatus(true);
			setRightMenuDefaultButton(getString(R.string.edit));
			profileLayout.setVisibility(View.GONE);
			optionLayout.setVisibility(View.VISIBLE);
		} else if ("doctor".equals(type)) {
			setRightMenuButtonStatus(false);
			if (isbind) {
				setTitle(R.string.cur_doctor);
				rl_bottom.setVisibility(View.VISIBLE);
			} else {
				setTitle(R.string.old_doctor);
				rl_bottom.setVisibility(View.GONE);
			}
			profileLayout.setVisibility(View.VISIBLE);
			optionLayout.setVisibility(View.GONE);
			getDoctorProfile(person.getKey());
		}
		String avatarUrl = person.getAvatarURL();
		if (avatarUrl != null) {
			getImageView(userIcon, Protocols.BaseUrl + avatarUrl);
		}
		chatAdapter = new ChatAdapter(chatInfoList, context);
		chatListView.setAdapter(chatAdapter);

		// Pulling fetches the next older page, keyed by the stamp of the last item in the list.
		// refreshMsg is cleared right away, so a second pull before the reply arrives does not
		// request the same page again; otherwise the labels switch to NoUpdate and the refresh
		// ends immediately.
		chatListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!chatInfoList.isEmpty() && refreshMsg) {
					autoContactsMessage(chatInfoList.get(chatInfoList.size() - 1).getLastUpdatedStamp());
					refreshMsg = false;
				} else {
					String str = getResources().getString(R.string.NoUpdate);
					chatListView.getLoadingLayoutProxy().setPullLabel(str);
					chatListView.getLoadingLayoutProxy().setRefreshingLabel(str);
					chatListView.getLoadingLayoutProxy().setReleaseLabel(str);
					chatListView.onRefreshComplete();
				}
			}
		});
	}

	private void getDoctorProfile(String key) {
		GetDoctorProfile profile = new GetDoctorProfile();
		profile.setUserKey(key);
		postRequestWithTag("HealthService", profile, 1);
	}

	private void findView() {
		userIcon = (CircleImageView) findViewById(R.id.userIcon);
		chatListView = (PullToRefreshListView) findViewById(R.id.chatList);
		jobTitle = (TextView) findViewById(R.id.jobTitle);
		tvName = (TextView) findViewById(R.id.tvName);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		btSend = (Button) findViewById(R.id.btn_send);
		profileLayout = (RelativeLayout) findViewById(R.id.profileLayout);
		optionLayout = (LinearLayout) findViewById(R.id.optionLayout);
		pprofileLayout = (LinearLayout) findViewById(R.id.pprofileLayout);
		chartsLayout = (LinearLayout) findViewById(R.id.chartsLayout);
		friendsLayout = (LinearLayout) findViewById(R.id.friendsLayout);
		txtMessage = (TextView) findViewById(R.id.txt_message);
		rsLayout = (RelativeLayout) findViewById(R.id.ll_itemtop);
		pprofileLayout.setOnClickListener(this);
		chartsLayout.setOnClickListener(this);
		friendsLayout.setOnClickListener(this);
		profileLayout.setOnClickListener(this);
		btSend.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			leftMenuClick();
			res = true;
			break;
		default:
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	private void QueryUserReq() {
		// Only for patients; a successful reply replaces person with the first returned entry.
		if ("patient".equals(type)) {
			QueryUserIconInfo infoReq = new QueryUserIconInfo();
			infoReq.setTargetUserKey(person.getKey());
			infoReq.setFunctionRole(18);
			postRequestWithTag("HealthService", infoReq, 1);
		}
	}

	/**
	 * The reply's permission value is decoded into optSelect in onResult, which decides which
	 * option tiles open.
	 */
	private void queryUserSummaryByConnection() {
		QueryUserSummaryByConnection connection = new QueryUserSummaryByConnection();
		connection.setFunctionalRole("18");
		connection.setSource(ApplicationSource.iOSLoggersApp.value());
		connection.setUserKey(person.getKey());
		postRequestWithTag("HealthService", connection, 1);
	}

	/**
	 * Asks for up to countSize messages in descending order relative to a stamp. The caller's
	 * lastMessage stamp wins once, then is cleared so later pages use msgStamp.
	 */
	private void autoContactsMessage(String msgStamp) {
		QueryInternalMessage getChat = new QueryInternalMessage();
		getChat.setOperatorKey(HCApplication.getInstance().getUserKey());
		getChat.setOrderDesc(true);
		getChat.setType(-1);
		getChat.setCount(countSize);
		getChat.setUserKey(person.getKey());
		if (null != message) {
			getChat.setLastRetrievedStamp(message.getLastUpdatedStamp());
			message = null;
		} else {
			getChat.setLastRetrievedStamp(msgStamp);
		}
		postRequestWithTag("HealthService", getChat, 1);
	}

	/**
	 * Nothing is added to the list here; the message appears only when a successful
	 * SendMessageResponse prepends the server's copy.
	 */
	private void sendMessage(String content) {
		SendMessage setChat = new SendMessage();
		setChat.setFrom(HCApplication.getInstance().getUserKey());
		setChat.setTo(person.getKey());
		setChat.setContent(content);
		setChat.setType(MessageType.ChatMessage.value());
		// The source type is set only when chatting with a patient.
		if ("patient".equals(type)) {
			setChat.setSourceType(ApplicationSource.LoggersApp.value());
		}
		postRequestWithTag("HealthService", setChat, 1);
	}

	/**
	 * Reports the stamp of the newest message as last viewed; the screen closes in onResult when
	 * UpdateViewMessageStampResponse arrives, or right away if nothing was loaded.
	 */
	private void MessageIsRead() {
		if (chatInfoList != null && !chatInfoList.isEmpty()) {
			UpdateViewMessageStamp getChat = new UpdateViewMessageStamp();
			getChat.setOperatorKey(HCApplication.getInstance().getUserKey());
			getChat.setType(-1);
			getChat.setUserKey(person.getKey());
			getChat.setLastRetrievedStamp(chatInfoList.get(0).getLastUpdatedStamp());
			postRequestWithTag("HealthService", getChat, 1);
		} else {
			finish();
			overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4096 closes this screen. 10 copies the edited permission, display name and tag back into
		// person. 11 sets 13 and then leaves through leftMenuClick, which sets 16384 itself when
		// not opened from the left menu.
		if (resultCode == 4096) {
			finish();
		} else if (resultCode == 10) {
			if (data != null) {
				UpdateUserConnection update = (UpdateUserConnection) data.getSerializableExtra("relationShip");
				person.setPermissionValue(update.getPermissionToTarget());
				person.setDisplayName(update.getDisplayName());
				person.setTag(update.getTag());
			}
		} else if (resultCode == 11) {
			setResult(13);
			leftMenuClick();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);
		// A null result is ignored beyond the base class handling.
		if (null != result) {
			Log.d("onResult....");
			@SuppressWarnings("unchecked")
			final DataPacket<?> dp = (DataPacket<?>) result;
			// Every request here uses tag 1, so the response class alone decides the branch.
			if (dp.getTag() == 1) {
				if (dp.getResponse() instanceof SendMessageResponse) {
					SendMessageResponse resq = (SendMessageResponse) dp.getResponse();
					if (null != resq && resq.isIsSuccess() == 1) {
						InternalMessage tmpChatInfo = resq.getData();
						// Sent messages go to the head, beside the other newest entries.
						chatInfoList.add(0, tmpChatInfo);
						chatAdapter.notifyDataSetChanged();
					}
				} else if (dp.getResponse() instanceof QueryUserIconInfoResponse) {
					QueryUserIconInfoResponse resp = (QueryUserIconInfoResponse) dp.getResponse();
					if (null != resp && resp.isIsSuccess() == 1) {
						ArrayList<UserIconInfo> list = resp.getData();
						if (null != list && !list.isEmpty()) {
							person = list.get(0);
						}
					}
				} else if (dp.getResponse() instanceof QueryUserSummaryByConnectionResponse) {
					QueryUserSummaryByConnectionResponse resp = (QueryUserSummaryByConnectionResponse) dp
							.getResponse();
					if (null != resp && resp.isIsSuccess() == 1) {
						ArrayList<UserSummary> list = resp.getData();
						if (null != list && !list.isEmpty()) {
							// Reads the low three bits, lowest first. Example: 5 is binary 101;
							// 5%2=1 sets [0], 2%2=0 clears [1], 1%2=1 sets [2]. Higher bits are
							// ignored, and a negative value leaves every flag false because Java's
							// % keeps the sign.
							int option = list.get(0).getPermissionByTarget();
							for (int j = 0; j < 3; j++) {
								optSelect[j] = (option % 2 == 1) ? true : false;
								option /= 2;
							}
						}
					}
				} else if (dp.getResponse() instanceof QueryInternalMessageResponse) {
					QueryInternalMessageResponse resp = (QueryInternalMessageResponse) dp.getResponse();
					if (null != resp && resp.isIsSuccess() == 1) {
						ArrayList<InternalMessage> tmpChatInfoList = resp.getData();
						if (null != tmpChatInfoList && !tmpChatInfoList.isEmpty()) {
							// With countSize 20, a page of 20 or 40 sets refreshMsg, while 13
							// clears it because the last page ran short.
							if (tmpChatInfoList.size() % countSize == 0) {
								refreshMsg = true;
							} else {
								refreshMsg = false;
							}
							// Drops the first entry of the new page when its content equals the
							// current oldest item's, so the boundary message is not shown twice.
							// The comparison is by text only.
							if (!chatInfoList.isEmpty()
									&& chatInfoList.get(chatInfoList.size() - 1).getContent()
											.equals(tmpChatInfoList.get(0).getContent())) {
								tmpChatInfoList.remove(0);
							}
							chatInfoList.addAll(tmpChatInfoList);
							chatAdapter.notifyDataSetChanged();
						}
					}
					// Runs even on failure, so the pull spinner always stops.
					chatListView.onRefreshComplete();
				} else if (dp.getResponse() instanceof UpdateViewMessageStampResponse) {
					// Completes the mark-read exit started by MessageIsRead.
					finish();
					overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
				} else if (dp.getResponse() instanceof GetDoctorProfileResponse) {
					GetDoctorProfileResponse resp = (GetDoctorProfileResponse) dp.getResponse();
					if (null != resp && resp.isIsSuccess() == 1) {
						doctorDetailInfo = resp.getData();
						jobTitle.setText(doctorDetailInfo.getJobTitle());
						// 医生真实姓名
						String name = "";
						name += doctorDetailInfo.getFirstName() == null ? ""
								: doctorDetailInfo.getFirstName();
						name += doctorDetailInfo.getMiddleName() == null ? ""
								: doctorDetailInfo.getMiddleName();
						name += doctorDetailInfo.getLastName() == null ? ""
								: doctorDetailInfo.getLastName();
						tvName.setText(name);
						String hospitalName = "";
						// Hospital and department are maps read by the keys "Name" and
						// "DisplayName"; a missing map leaves an empty string.
						if (doctorDetailInfo.getHospital() != null) {
							hospitalName = doctorDetailInfo.getHospital()
									.get("Name");
						}
						String departmentName = "";
						if (doctorDetailInfo.getDepartment() != null) {
							departmentName = doctorDetailInfo
									.getDepartment().get("DisplayName");
						}
						tvInfo.setText(hospitalName + " " + departmentName);
						addVerificationImg(doctorDetailInfo, this, rsLayout);
					}
				}
			}
		}
	}

	/**
	 * Builds a horizontal row with one icon per program and places it right of the job title in
	 * rslLayout. Each call adds a new row.
	 */
	private void addVerificationImg(DoctorProfile doctorProfile, Context context,
			RelativeLayout rslLayout) {
		final ArrayList<ProgramShort> programShorts = (ArrayList<ProgramShort>) doctorProfile
				.getProgramList();
		if (null != programShorts && programShorts.size() != 0) {
			LinearLayout ll = new LinearLayout(context);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					(int) (17 * Common.density), (int) (17 * Common.density));
			lParams.setMargins(20, 0, 0, 0);

			for (int i = 0; i < programShorts.size(); i++) {
				if (ll.getChildCount() >= programShorts.size()) {
					break;
				}
				ImageView img = new ImageView(context);
				ll.addView(img, lParams);
				loadBitmap(img, programShorts.get(i).getIconURL(), 0);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.jobTitle);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			rslLayout.addView(ll, params);
		}
	}

	@Override
	public void onClick(View view) {
		// Records the click for event tracing before handling it.
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.pprofileLayout:
			// Profile tile, gated by bit 2. Before opening it, it stores the patient as the
			// destination user and broadcasts SYNC_LOG.
			if (optSelect[2]) {
				HCApplication.getInstance().setDestUserKey(person.getKey());
				Intent i = new Intent("com.rennotia.healthcenter.SYNC_LOG");
				i.addCategory("com.rennotia.tangban");
				sendBroadcast(i);
				Intent intent = new Intent(context, DoctorInfoActivity.class);
				intent.putExtra(Constant.USERKEY, person.getKey());
				intent.putExtra(Constant.AVATARURL, person.getAvatarURL());
				intent.putExtra("usericoninfo", person);
				HCApplication.fromleft = true;
				startActivity(intent);
				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_stay_orig);
			} else {
				Toast.makeText(context, R.string.remindwords, Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.chartsLayout:
			// Charts tile, gated by bit 1, with the same destination key and SYNC_LOG broadcast as
			// the profile tile.
			if (optSelect[1]) {
				HCApplication.getInstance().setDestUserKey(person.getKey());
				Intent i = new Intent("com.rennotia.healthcenter.SYNC_LOG");
				i.addCategory("com.rennotia.tangban");
				sendBroadcast(i);

				Intent intent = new Intent(context, TrendActivity.class);
				HCApplication.fromleft = true;
				startActivity(intent);
				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_stay_orig);
			} else {
				Toast.makeText(context, R.string.remindwords, Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.friendsLayout:
			// Friends tile, gated by bit 0; without the bit, each tile shows the remindwords toast
			// instead.
			if (optSelect[0]) {
				Intent intent1 = new Intent(context, PatientCareCircleActivity.class);
				intent1.putExtra("usericoninfo", person);
				startActivity(intent1);
				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_stay_orig);
			} else {
				Toast.makeText(context, R.string.remindwords, Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.profileLayout:
			Intent intent = new Intent(context, DoctorProfileActivity.class);
			intent.putExtra("person", doctorDetailInfo);
			intent.putExtra("isbind", isbind);
			intent.putExtra(Constant.DOCTORKEY, person.getKey());
			intent.putExtra(Constant.AVATARURL, person.getAvatarURL());
			startActivityForResult(intent, 4096);
			break;
		case R.id.btn_send:
			// Empty input is ignored. The field is cleared before the request, so the text shows
			// in the list only once the server confirms it.
			String content = txtMessage.getText().toString();
			if (!content.isEmpty()) {
				txtMessage.setText("");
				sendMessage(content);
			}
			break;
		}

	}

	/**
	 * Handles pushed events on ACTION, but only those whose "key" matches the current chat
	 * partner.
	 */
	class DoctorMSGReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String key = bundle.getString("key");
			String action = bundle.getString("action");
			String message = bundle.getString("message");
			String type = bundle.getString("type");
			// The partner removed the connection: a toast is shown and the screen closes with
			// result 16384.
			if ("ConnectionDeleted".equals(action) && person.getKey().equals(key)) {
				showToast(R.string.deleteByDoctor);
				ChatPatientActivity.this.setResult(16384);
				ChatPatientActivity.this.finish();
			} else if (person.getKey().equals(key)) {
				// A pushed message goes to the head of the list. The type string is parsed as an
				// int and defaults to a chat message when empty; non-numeric text throws
				// NumberFormatException.
				if (null != message && !message.isEmpty()) {
					InternalMessage im = new InternalMessage();
					im.setType(!TextUtils.isEmpty(type) ? Integer.parseInt(type) : MessageType.ChatMessage
							.value());
					im.setContent(message);
					im.setFrom(key);
					im.setTo(HCApplication.getInstance().getUserKey());
					chatInfoList.add(0, im);
					chatAdapter.notifyDataSetChanged();
				}
			}
		}

	}
}
