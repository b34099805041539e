/*
 * Shows the signed-in user's profile header and a menu of rows, each of which opens another
 * screen. The root view is inflated in onCreateView. initView then looks up the widgets and makes
 * this fragment their click listener. The header is filled from the user info kept in shared
 * preferences, once when the activity is created and again on each resume while the fragment is
 * visible. onClick maps the tapped row's id to an activity class and starts it from the hosting
 * activity.
 */
package com.rennotia.tangban.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.CustomizeLoggersActivity;
import com.rennotia.tangban.activity.DrugListActivity;
import com.rennotia.tangban.activity.EmergencyHistoryActivity;
import com.rennotia.tangban.activity.PersonalHistoryActivity;
import com.rennotia.tangban.activity.SettingsActivity;
import com.rennotia.tangban.activity.SickHistoryActivity;
import com.rennotia.tangban.activity.UserProfileActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Calendar;

/**
 * 我Fragment
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener{
	
	// Root Fragment View
		private ViewGroup mRootFragmentView = null;
		// 用户头像标识
		private ImageView userIcon = null;
		// 用户姓名
		private TextView tvName = null;
		// 用户信息
		private TextView tvInfo = null;
		// 编辑
		private RelativeLayout userLayout = null;
		//病史记录
		private RelativeLayout sickHistory = null;
		//个人病史
		private RelativeLayout personalHistory = null;
		//急救记录
		private RelativeLayout emergencyHistory = null;
		//常用药品
		private RelativeLayout drugList = null;
		//常规记录
		private RelativeLayout customizeloggers = null;
		//设置
		private RelativeLayout settings = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching, since the fragment manager adds the returned view to the
		// container itself. initView later searches this root, and onCreateView always runs before
		// onActivityCreated, so the root exists by then.
		mRootFragmentView = (ViewGroup) inflater.inflate(R.layout.fragment_profile, container, false);
		return mRootFragmentView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		//修改标题
		if(!hidden){
			setTitle(this.getActivity().getResources().getString(R.string.tab_profile));
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//初始化组件
		initView();
		//设置Fragment监听
		setOnFragmentListener();
		//读取用户信息
		GbiUserInfo userInfo = SharedPreferencesUtil.getUserInfo(getActivity());
		// initView has already bound the header widgets that fillUserInfo writes to. With no saved
		// user info, the header keeps the layout's defaults.
		if(userInfo != null){
			fillUserInfo(userInfo);
		}
	}
	
	@Override
	public void onResume() {
		//如果在可视区则更新UserInfo
		if(this.isVisible()){
			// Read again on every resume while shown, so user info saved to preferences by a
			// screen opened from this menu appears on return. A hidden fragment skips the refresh.
			GbiUserInfo userInfo = SharedPreferencesUtil.getUserInfo(getActivity());
			if(userInfo != null){
				fillUserInfo(userInfo);
			}
		}
		super.onResume();
	}
	
	/**
	 * 初始化组件
	 */
	private void initView() {
		
		// Each menu row gets this fragment as its click listener, so onClick needs a case for
		// every row id registered here. The three header views only display data and get no
		// listener.
		userIcon = (ImageView) mRootFragmentView.findViewById(R.id.userIcon);
		tvName = (TextView) mRootFragmentView.findViewById(R.id.tvName);
		tvInfo = (TextView) mRootFragmentView.findViewById(R.id.tvInfo);
		userLayout = (RelativeLayout) mRootFragmentView.findViewById(R.id.userLayout);
		userLayout.setOnClickListener(this);
		sickHistory = (RelativeLayout) mRootFragmentView.findViewById(R.id.sickHistory);
		sickHistory.setOnClickListener(this);
		personalHistory = (RelativeLayout) mRootFragmentView.findViewById(R.id.personalHistory);
		personalHistory.setOnClickListener(this);
		emergencyHistory = (RelativeLayout) mRootFragmentView.findViewById(R.id.emergencyHistory);
		emergencyHistory.setOnClickListener(this);
		drugList = (RelativeLayout) mRootFragmentView.findViewById(R.id.drugList);
		drugList.setOnClickListener(this);
		settings = (RelativeLayout) mRootFragmentView.findViewById(R.id.settings);
		settings.setOnClickListener(this);
		customizeloggers = (RelativeLayout) mRootFragmentView.findViewById(R.id.customizeloggers);
		customizeloggers.setOnClickListener(this);
	}

	/**
	 * A gender of 1 selects the male drawable and text, and any other value selects the female
	 * ones. With an avatar URL, the relative path is joined to Protocols.BaseUrl and handed to
	 * loadBitmap together with the gender's drawable. Without one, the drawable is shown directly.
	 */
	private void fillUserInfo(GbiUserInfo userInfo) {
		int defaultIcon = R.drawable.male;
		//加载头像框
		String avatar = userInfo.getAvatarURL();
		if (avatar != null) {
			loadBitmap(userIcon, Protocols.BaseUrl + avatar, userInfo.getGender() == 1 ? defaultIcon : R.drawable.female);
		} else {
			userIcon.setImageResource(userInfo.getGender() == 1 ? defaultIcon : R.drawable.female);
		}
		//加载用户名
		tvName.setText(userInfo.getFirstName() + " " + userInfo.getMiddleName() + " " + userInfo.getLastName());
		//加载用户信息
		String info = "";
		if(userInfo.getGender() == 1){
			info += this.getActivity().getResources().getString(R.string.male);//男
		}else{
			info += this.getActivity().getResources().getString(R.string.female);//女
		}
		// The age is skipped when the birthday is null or empty, leaving the gender text alone.
		// Otherwise it counts calendar years only: with the current year 40 past the birth year,
		// the text becomes the gender string followed by ", 40", whatever the month and day.
		if(userInfo.getBirthday() != null && !"".equals(userInfo.getBirthday())){
			int age = Calendar.getInstance().get(Calendar.YEAR)-DateTime.getYear(userInfo.getBirthday());
			info += ", " + age;
		}
		tvInfo.setText(info);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// An unmatched id returns before anything is started, so the transition override below
		// also runs only for a known row.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.userLayout:
			intent.setClass(getActivity(), UserProfileActivity.class);
			break;
		case R.id.sickHistory:
			intent.setClass(getActivity(), SickHistoryActivity.class);
			break;
		case R.id.personalHistory:
			intent.setClass(getActivity(), PersonalHistoryActivity.class);
			break;
		case R.id.emergencyHistory:
			intent.setClass(getActivity(), EmergencyHistoryActivity.class);
			break;
		case R.id.drugList:
			intent.setClass(getActivity(), DrugListActivity.class);
			break;
		case R.id.customizeloggers:
			intent.setClass(getActivity(),CustomizeLoggersActivity.class);
			break;
		case R.id.settings:
			intent.setClass(getActivity(), SettingsActivity.class);
			break;
		default:
			return;
		}
		// Started from the hosting activity, so the result for request code 0x5000 goes to that
		// activity's onActivityResult and not to this fragment's. The transition uses the slide-in
		// and stay animations.
		getActivity().startActivityForResult(intent, 0x5000);
		getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
	}
}
