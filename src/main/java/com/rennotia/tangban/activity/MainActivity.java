/*
 * Hosts the app's five main tabs as fragments and switches between them by showing and hiding. It
 * shares a title bar with them and opens a slide-out left menu on the care tab. Fragments call
 * back through the OnActivityListener methods to set the title, post requests and open logger
 * screens. Network and database results come back through onResult and onDbResult. Tags of 4096
 * and above go to the fragment whose index is tag / 4096 - 1, while tags 1, 2 and 3 serve the left
 * menu. Chat events, registered in onResume and removed in onStop, refresh the medical tab.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.HXChatApplication;
import com.easemob.chatui.MyHXSDKHelper;
import com.easemob.chatui.utils.FileDirUtils;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.health.model.RelationshipResponse;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.healthcenter.net.bean.health.model.UserSummary;
import com.rennotia.healthcenter.net.bean.health.req.GetMyPendingUserConnectionRequests;
import com.rennotia.healthcenter.net.bean.health.req.GetPatientListForPatient;
import com.rennotia.healthcenter.net.bean.health.req.ResponseUserConnectionRequest;
import com.rennotia.healthcenter.net.bean.health.resp.GetMyPendingUserConnectionRequestsResponse;
import com.rennotia.healthcenter.net.bean.health.resp.GetPatientListForPatientResponse;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.TBApplication;
import com.rennotia.tangban.activity.fragment.BaseFragment;
import com.rennotia.tangban.activity.fragment.CareCenterFragment;
import com.rennotia.tangban.activity.fragment.DiaryFragment;
import com.rennotia.tangban.activity.fragment.FragListener;
import com.rennotia.tangban.activity.fragment.FragmentTab;
import com.rennotia.tangban.activity.fragment.LibraryFragment;
import com.rennotia.tangban.activity.fragment.MedicalFragment;
import com.rennotia.tangban.activity.fragment.ProfileFragment;
import com.rennotia.tangban.adapter.LeftAdapter;
import com.rennotia.tangban.ui.UIScrollLayout;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends LeadingPageActivity implements BaseFragment.OnActivityListener,
		View.OnClickListener, View.OnTouchListener, LeftAdapter.MyOnClickCallback, EMEventListener {
	/**
	 * Number of menu-key presses, each within TIME_SLOT milliseconds of the one before, that opens
	 * the debug screen.
	 */
	private static final int MAX_COUNT = 10;
	private static final int TIME_SLOT = 1000;
	private TextView ivleft, mTitle, tv_right;
	private TextView tv_righticon = null;
	private LinearLayout mToolbar = null;
	private UIScrollLayout mParentView = null;

	private int mMenuClickCount = 0;
	private long mLastMenuClickTime = 0;

	/**
	 * Tab order fixes each fragment's index: 0 diary, 1 care center, 2 library, 3 medical, 4
	 * profile. That index is used for tag routing and by changeFragment, getRightTv and onKeyDown.
	 */
	private FragmentTab[] mFragmentTabs = { new FragmentTab(new DiaryFragment()),
			new FragmentTab(new CareCenterFragment()), new FragmentTab(new LibraryFragment()),
			new FragmentTab(new MedicalFragment()), new FragmentTab(new ProfileFragment()) };

	/**
	 * Starts at 1, not 0, so that the first changeFragment(0) in onCreate passes the index-differs
	 * check. That call hides tab 1, shows tab 0 and highlights the diary tab.
	 */
	private int mCurIndex = 1;

	/**
	 * Fragments registered through setOnFragmentListener, each with its tab index; onResult,
	 * onDbResult and onActivityResult forward to them.
	 */
	private ArrayList<FragListener> mFragmentOberser = new ArrayList<FragListener>();

	/** the left menu's rows: the requests waiting, then the circle's members */
	private List<Object> mLeftItems = new ArrayList<Object>();
	/**
	 * Latest pending requests from the tag 2 reply; kept apart from the members list so either
	 * reply can rebuild the whole menu.
	 */
	private List<UserSummary> mLeftRequests = new ArrayList<UserSummary>();
	/**
	 * Latest circle members from the tag 3 reply.
	 */
	private List<UserIconInfo> mLeftMembers = new ArrayList<UserIconInfo>();
	private LeftAdapter mLeftAdapter = null;
	
	//huanxin
	public boolean isConflict = false;
	/**
	 * Saved in onSaveInstanceState and checked in onResume; only ever false in this class.
	 */
	private boolean isCurrentAccountRemoved = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Utils.isReleaseVersion()){
			NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(
					true).start(this);
		}
		
		// With saved state carrying either flag, the layout is never built. The account-removed
		// case also logs out of the chat helper.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("account_removed", false)) {
			HXChatApplication.getInstance().logout(null);
		} else if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
		} else {
			FileDirUtils.createFilePath();
			if (getIntent().getBooleanExtra("conflict", false)) {
				// 重连
			} else if (getIntent().getBooleanExtra("account_removed", false)) {
				// 被T了
			}
			setContentView(R.layout.activity_main);
			Utils.getSystemParams(this);
			initView();
			initScrollLayout();
			initFragment();
			// Selects the diary tab. All fragments are hidden after initFragment, so this is what
			// makes the first one visible.
			changeFragment(0);
			
			// Registers the root view with the base class, after the layout and tabs exist.
			registerTopView((ViewGroup)findViewById(R.id.mainActivity));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate on recreation to decide whether to rebuild the screen.
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStop() {
		// Pairs with onResume: the event listener and the activity stack entry are removed here
		// and added back on the next resume.
		super.onStop();
		// 清除信息
		EMChatManager.getInstance().unregisterEventListener(this);
		MyHXSDKHelper sdkHelper = (MyHXSDKHelper) MyHXSDKHelper.getInstance();
		sdkHelper.popActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
			Intent intent = getIntent();
			if(intent !=null){
				boolean JPush = intent.getBooleanExtra("JPush", false);
				int index = intent.getIntExtra("index", 0);
				// The intent is kept across resumes, so every resume with these extras switches
				// tab again. activityResumed and event-listener registration still run below.
				// An index of 0 falls through to the normal path.
				if(JPush  && index > 0){
					changeFragment(index);
				}
				
			}
			
		
		// One-shot flag: it is cleared before switching, so only the first resume after it is set
		// returns to the diary tab.
		if(TBApplication.fromLogReminder){
			TBApplication.fromLogReminder =false;
			changeFragment(0);
		}
		
		System.out.println("====== huanxin ===== is login ? " + MyHXSDKHelper
				.getInstance().isLogined());
		// The chat manager is told of the resume only when no conflict or account removal was
		// flagged.
		if (!isConflict && !isCurrentAccountRemoved) {
			EMChatManager.getInstance().activityResumed();
		}
		MyHXSDKHelper sdkHelper = (MyHXSDKHelper) MyHXSDKHelper.getInstance();
		sdkHelper.pushActivity(this);
		// 监听新消息和离线消息
		EMChatManager.getInstance().registerEventListener(this, new
				EMNotifierEvent.Event[]{
				EMNotifierEvent.Event.EventNewMessage,
				EMNotifierEvent.Event.EventOfflineMessage});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Counts menu presses toward the hidden debug screen; the key still goes on to the later
		// checks.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			menuKeyCount();
		}
		if (mCurIndex == 2) {
			// On the library tab, Back with the left title view visible clicks that view and
			// consumes the key, instead of leaving the activity.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				TextView tv = ((LibraryFragment) mFragmentTabs[2].fragment).leftTv;
				if (tv.getVisibility() == View.VISIBLE) {
					tv.performClick();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void menuKeyCount() {
		long time = Calendar.getInstance().getTimeInMillis();
		// 第一次，或两次时间大于1s则重新计时
		if (mMenuClickCount == 0 || (time - mLastMenuClickTime) < TIME_SLOT) {
			mMenuClickCount++;
		} else {
			mMenuClickCount = 1;
		}
		mLastMenuClickTime = time;

		// Counter and time are cleared on reaching the limit, so another ten quick presses are
		// needed. In release builds the presses do nothing.
		if (mMenuClickCount == MAX_COUNT) {
			mMenuClickCount = 0;
			mLastMenuClickTime = 0;

			if (!Utils.isReleaseVersion()) {
				startActivity(new Intent(this, DebugActivity.class));
				this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
			}
		}
	}

	private void initView() {
		ivleft = (TextView) findViewById(R.id.ivleft);
		mTitle = (TextView) findViewById(R.id.title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_righticon = (TextView) findViewById(R.id.tv_righticon);
		mToolbar = (LinearLayout) findViewById(R.id.toolbar);

		// diary button
		mFragmentTabs[0].imageView = (ImageView) findViewById(R.id.ivDiary);
		// Every tab starts in the normal color; changeTabIcon later highlights the selected one.
		mFragmentTabs[0].imageView.setBackgroundColor(getResources()
				.getColor(R.color.main_tab_normal));
		mFragmentTabs[0].textView = (TextView) findViewById(R.id.tv_diary);
		mFragmentTabs[0].layout = (LinearLayout) findViewById(R.id.layoutDiary);
		mFragmentTabs[0].layout.setOnClickListener(this);

		// care center
		mFragmentTabs[1].imageView = (ImageView) findViewById(R.id.ivCare);
		mFragmentTabs[1].imageView.setBackgroundColor(getResources()
				.getColor(R.color.main_tab_normal));
		mFragmentTabs[1].textView = (TextView) findViewById(R.id.tv_care);
		mFragmentTabs[1].layout = (LinearLayout) findViewById(R.id.layoutCare);
		mFragmentTabs[1].layout.setOnClickListener(this);

		// library
		mFragmentTabs[2].imageView = (ImageView) findViewById(R.id.ivLibrary);
		mFragmentTabs[2].imageView.setBackgroundColor(getResources()
				.getColor(R.color.main_tab_normal));
		mFragmentTabs[2].textView = (TextView) findViewById(R.id.tv_library);
		mFragmentTabs[2].layout = (LinearLayout) findViewById(R.id.layoutLibray);
		mFragmentTabs[2].layout.setOnClickListener(this);

		// medical
		mFragmentTabs[3].imageView = (ImageView) findViewById(R.id.ivMedical);
		mFragmentTabs[3].imageView.setBackgroundColor(getResources()
				.getColor(R.color.main_tab_normal));
		mFragmentTabs[3].textView = (TextView) findViewById(R.id.tv_medical);
		mFragmentTabs[3].layout = (LinearLayout) findViewById(R.id.layoutMedical);
		mFragmentTabs[3].layout.setOnClickListener(this);

		// settings
		mFragmentTabs[4].imageView = (ImageView) findViewById(R.id.ivSetting);
		mFragmentTabs[4].imageView.setBackgroundColor(getResources()
				.getColor(R.color.main_tab_normal));
		mFragmentTabs[4].textView = (TextView) findViewById(R.id.tv_profile);
		mFragmentTabs[4].layout = (LinearLayout) findViewById(R.id.layoutSetting);
		mFragmentTabs[4].layout.setOnClickListener(this);
	}

	private void initScrollLayout() {
		mParentView = (UIScrollLayout) findViewById(R.id.scrollLayout);
		mParentView.setScrolledView(findViewById(R.id.midContent));
		// Scrolling starts disabled; changeFragment only enables it when the care tab is selected.
		mParentView.forbiddenScroll(true);

		// The left menu, slid open on the care tab: a member's row opens their page.
		mLeftAdapter = new LeftAdapter(mLeftItems, this, this);
		ListView leftList = (ListView) findViewById(R.id.left_menu_friends);
		leftList.setAdapter(mLeftAdapter);
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only member rows open a chat page. Request rows are UserSummary objects and are
				// handled through the adapter's myOnClick callback.
				if (mLeftItems.get(position) instanceof UserIconInfo) {
					Intent it = new Intent(MainActivity.this, ChatPatientActivity.class);
					it.putExtra("userType", "patient");
					it.putExtra("person", (UserIconInfo) mLeftItems.get(position));
					it.putExtra("isfromleftmenu", true);
					startActivity(it);
				}
			}
		});
	}

	/** the left menu's lists: the requests waiting (tag 2) and the circle (tag 3) */
	private void getLeftMenuList() {
		// Both replies reach onResult. They are told apart by response type, not tag, and may
		// arrive in either order.
		postRequestWithTag("HealthService", new GetMyPendingUserConnectionRequests(), 2);
		postRequestWithTag("HealthService", new GetPatientListForPatient(), 3);
	}

	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Each fragment is added once, tagged with its class name, and hidden. Switching tabs only
		// shows and hides them, so no fragment is recreated.
		for (int i = 0; i < mFragmentTabs.length; i++) {
			Fragment fragment = mFragmentTabs[i].fragment;
			String clzName = fragment.getClass().getName();
			ft.add(R.id.container, fragment, clzName);
			ft.hide(fragment);
		}

		ft.commit();
	}

	/**
	 * A no-op when the index is already current. Each switch disables menu scrolling first, and
	 * only the care tab turns it back on.
	 */
	private void changeFragment(int index) {
		if (mCurIndex != index) {
			mParentView.forbiddenScroll(true);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			ft.hide(mFragmentTabs[mCurIndex].fragment);
			ft.show(mFragmentTabs[index].fragment);

			ft.commit();
			// Must run before mCurIndex is updated, since it needs the outgoing tab to reset its
			// colors.
			changeTabIcon(mFragmentTabs[mCurIndex], mFragmentTabs[index]);
			mCurIndex = index;

			// Only tabs 0 and 1 set the title bar views here. Tabs 2 to 4 leave them as they were,
			// for their own fragments to adjust.
			if (index == 0) {
				ivleft.setVisibility(View.VISIBLE);
				tv_right.setVisibility(View.GONE);
				tv_righticon.setVisibility(View.VISIBLE);
				ivleft.setBackgroundResource(R.drawable.textview_add);
				tv_righticon.setBackgroundResource(R.drawable.diary_tvright_icon_button);
			} else if (index == 1) {
				ivleft.setVisibility(View.GONE);
				tv_right.setVisibility(View.GONE);
				tv_righticon.setVisibility(View.GONE);
				ivleft.setBackgroundResource(R.drawable.tvleft_icon_button);
				tv_righticon.setBackgroundResource(R.drawable.tvright_icon_button);
				mParentView.forbiddenScroll(false);
				// Selecting the care tab reloads both left-menu lists every time.
				getLeftMenuList();
			}

		}
	}

	private void changeTabIcon(FragmentTab before, FragmentTab after) {
		before.imageView.setBackgroundColor(getResources().getColor(R.color.main_tab_normal));
		before.textView.setTextColor(getResources().getColor(R.color.main_tab_normal));
		after.imageView.setBackgroundColor(getResources().getColor(R.color.main_tab_hilite));
		after.textView.setTextColor(getResources().getColor(R.color.main_tab_hilite));
	}

	private void doStartActivity(int index) {
		Intent it = new Intent();
		// The logger index is passed to the opened screen as the "logger" extra. Indices 0 to 6
		// each pick one screen.
		it.putExtra("logger", index);

		switch (index) {
		case 0:
			it.setClass(this, BloodGlucoseActivity.class);
			break;
		case 1:
			it.setClass(this, BloodPressureActivity.class);
			break;
		case 2:
			it.setClass(this, DoseActivity.class);
			break;
		case 3:
			it.setClass(this, MealActivity.class);
			break;
		case 4:
			it.setClass(this, ExerciseActivity.class);
			break;
		case 5:
			it.setClass(this, WeightActivity.class);
			break;
		case 6:
			it.setClass(this, SymptomActivity.class);
			break;
		}
		// Request code 0 is below 4096, so onActivityResult answers this screen's return by
		// running triggerAnimation on every registered fragment.
		startActivityForResult(it, 0);
		overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.layoutDiary:
			changeFragment(0);
			break;
		case R.id.layoutCare:
			// Trial users (getIsTrial() == 1) tapping care or profile get the login popup, told
			// which tab they wanted, instead of a tab switch.
			if (SharedPreferencesUtil.getUserInfo(this).getIsTrial() == 1) {
				Intent it = new Intent(this, LoginPopupActivity.class);
				it.putExtra("mCurIndex", 1);
				startActivity(it);
				overridePendingTransition(R.anim.base_slide_bottom_in, R.anim.base_stay_orig);
			} else {
				changeFragment(1);
			}
			break;
		case R.id.layoutLibray:
			changeFragment(2);
			break;
		case R.id.layoutMedical:
			changeFragment(3);
			break;
		case R.id.layoutSetting:
			if (SharedPreferencesUtil.getUserInfo(this).getIsTrial() == 1) {
				Intent i = new Intent(this, LoginPopupActivity.class);
				i.putExtra("mCurIndex", 4);
				startActivity(i);
				overridePendingTransition(R.anim.base_slide_bottom_in, R.anim.base_stay_orig);
			} else {
				changeFragment(4);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		NBSEventTrace.onTouchEvent(v, event);
		if (v.getId() == R.id.ivleft || v.getId() == R.id.tv_right) {
			TextView tv = (TextView) v;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning false leaves the event unconsumed, so the view's click handling still
				// runs after the color change.
				tv.setTextColor(Color.parseColor("#97cfea"));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tv.setTextColor(Color.WHITE);
				break;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("resultCode = " + resultCode);

		// Example: request code 8192 gives 8192 / 4096 - 1 = 1, so the care-center fragment gets
		// the result. Codes 4096 to 8191 go to the diary.
		if (requestCode >= 4096) {
			mFragmentTabs[(requestCode / 4096) - 1].fragment.onActivityResult(
					requestCode, resultCode, data);
		} else {
			for (int i = 0; i < mFragmentOberser.size(); i++) {
				mFragmentOberser.get(i).listener.triggerAnimation();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);

		if (result != null) {
			DataPacket<?> dp = (DataPacket<?>) result;

			// The left menu: an accepted request (tag 1) loads it again.
			if (dp.getTag() == 1) {
				getLeftMenuList();
			} else if (dp.getResponse() instanceof GetMyPendingUserConnectionRequestsResponse
					&& ((GetMyPendingUserConnectionRequestsResponse) dp.getResponse()).isIsSuccess() == 1) {
				mLeftRequests = ((GetMyPendingUserConnectionRequestsResponse) dp.getResponse()).getData();
				showLeftMenu();
			} else if (dp.getResponse() instanceof GetPatientListForPatientResponse
					&& ((GetPatientListForPatientResponse) dp.getResponse()).isIsSuccess() == 1) {
				mLeftMembers = ((GetPatientListForPatientResponse) dp.getResponse()).getData();
				showLeftMenu();
			}
			// Runs independently of the branches above, so a reply with a high tag still reaches
			// its fragment whatever its response type.
			if (dp.getTag() >= 4096) {
				int fragIdx = (dp.getTag() / 4096) - 1;
				for (int i = 0; i < mFragmentOberser.size(); i++) {
					FragListener fl = mFragmentOberser.get(i);
					if (fl.fragIdx == fragIdx) {
						fl.listener.onResult(result);// 数据回调给相应的 fragment处理
					}
				}
			}
		}
	}

	private void showLeftMenu() {
		// Rebuilds the rows with pending requests first, then members; a null list contributes
		// nothing. The adapter holds mLeftItems itself, so it must be changed in place, not
		// replaced.
		mLeftItems.clear();
		if (mLeftRequests != null) {
			mLeftItems.addAll(mLeftRequests);
		}
		if (mLeftMembers != null) {
			mLeftItems.addAll(mLeftMembers);
		}
		mLeftAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDbResult(SqlResult sqlResult) {
		super.onDbResult(sqlResult);

		// Same tag-to-fragment mapping as onResult, forwarded to each matching fragment's database
		// listener.
		if (sqlResult.getTag() >= 4096) {
			int fragIdx = (sqlResult.getTag() / 4096) - 1;
			if (mFragmentOberser != null && mFragmentOberser.size() > 0) {
				for (int i = 0; i < mFragmentOberser.size(); i++) {
					FragListener fl = mFragmentOberser.get(i);
					if (fl.fragIdx == fragIdx) {
						fl.sqlistener.onDbResult(sqlResult);// 数据回调给相应的 fragment处理
					}
				}
			}
		}
	}

	@Override
	public void setOnFragmentListener(BaseFragment baseFragment) {
		if (mFragmentOberser != null) {
			int tag = 0;
			// The fragment's index in mFragmentTabs becomes its routing key. One not found records
			// the array length, which is no tab's index.
			for (tag = 0; tag < mFragmentTabs.length; tag++) {
				if (mFragmentTabs[tag].fragment == baseFragment) {
					break;
				}
			}
			mFragmentOberser.add(new FragListener(baseFragment, tag));
		}
	}

	@Override
	public void setTitle(String title) {
		mTitle.setText(title);
	}

	@Override
	public int getTitleHeight() {
		// A measure spec of 0 means unspecified size, so this gives the view's natural height even
		// before layout has run.
		mTitle.measure(0, 0);
		return mTitle.getMeasuredHeight();
	}

	@Override
	public int getToolbarHeight() {
		mToolbar.measure(0, 0);
		return mToolbar.getMeasuredHeight();
	}
	
	@Override
	public void gotoLoggerActivity(int index) {
		doStartActivity(index);
	}

	@Override
	public <T> void postRequest(String service, T req, int tag) {
		postRequestWithTag(service, req, tag);
	}

	@Override
	public void loadBitmap(Object view, Object obj, int defaultResId) {
		// The view must be an ImageView, or the cast throws ClassCastException.
		loadBitmap((ImageView) view, obj, defaultResId);
	}

	@Override
	public TextView getRightTv() {
		// Tabs 0 and 1 use the icon-style right view; every other tab gets the text view.
		switch (mCurIndex) {
		case 0:
		case 1:
			return tv_righticon;
		}
		return tv_right;
	}

	@Override
	public TextView getLeftTv() {
		return ivleft;
	}
	
	@Override
	public void doLeadingForSpecificView(Rect rect) {
		super.doLeadingForSpecificView(rect);
	}
	
	@Override
	public void initDialog(int top, boolean dlgShow, int strId) {
		super.initDialog(top, dlgShow, strId);
	}

	@Override
	public void animate() {
		super.animate();
	}

	// 添加好友响应
	@Override
	public void myOnClick(View v, UserSummary userSummary) {
		// Accepts the request; the display name is built as first name, space, last name.
		ResponseUserConnectionRequest request = new ResponseUserConnectionRequest();
		request.setDisplayName(userSummary.getFirstName() + " " + userSummary.getLastName());
		request.setPermission(7);
		request.setResponse(RelationshipResponse.Accept.value());
		request.setTargetUserKey(userSummary.getKey());

		// Tag 1 is below 4096, so the reply is not forwarded to any fragment in onResult; it loads
		// the left menu again.
		postRequestWithTag("HealthService", request, 1);
	}

	//huanxin
	@Override
	public void onEvent(EMNotifierEvent event) {
		// Both new and offline messages refresh the medical tab; only a new message also raises a
		// notification.
		switch (event.getEvent()) {
		case EventNewMessage:{
			EMMessage message = (EMMessage) event.getData();
			// 提示新消息
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			refreshUI();
			break;
		}
		case EventOfflineMessage:{
			refreshUI();
			break;
		}
		default:
			break;
		}
	}
	
	public void refreshUI() {
		// Posts to the UI thread so the fragment's views are changed on the main thread, whatever
		// thread delivers the event.
		runOnUiThread(new Runnable() {
			public void run() {
				// 刷新bottom bar消息未读数
				//设置未读条数
				if(mFragmentTabs[3] != null){
					((MedicalFragment) mFragmentTabs[3].fragment).unreadMsgTotalCount = 0;
					((MedicalFragment) mFragmentTabs[3].fragment).refresh();
					((MedicalFragment) mFragmentTabs[3].fragment).showJPush();
				}
			}
		});
	}
}
