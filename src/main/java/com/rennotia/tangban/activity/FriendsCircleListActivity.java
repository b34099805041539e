/*
 * Lists the user's care-circle contacts, reloading them from the server on every resume, and opens
 * AddFriendsOrSetPermission for a tapped contact. The list patientInfoList is the one LeftAdapter
 * was built with. onResult therefore refills it in place and notifies the adapter instead of
 * replacing it. Leaving returns result code 3 to the caller.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.healthcenter.net.bean.health.model.UserSummary;
import com.rennotia.healthcenter.net.bean.health.req.GetPatientListForPatient;
import com.rennotia.healthcenter.net.bean.health.resp.GetPatientListForPatientResponse;
import com.rennotia.tangban.R;
import com.rennotia.tangban.adapter.LeftAdapter;

import java.util.ArrayList;
import java.util.List;

public class FriendsCircleListActivity extends BaseCommonActivity implements LeftAdapter.MyOnClickCallback {
	private ListView lv_friendlist;
	private LeftAdapter leftFriendsAdapter;
	/**
	 * Shared with the adapter; it must be changed in place, never reassigned.
	 */
	private List<Object> patientInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendscircle);

		initView();
	}

	private void initView() {
		setTitle(R.string.editcarecircle);
		setLeftMenuButton(R.drawable.textview_back);
		lv_friendlist = (ListView) findViewById(R.id.lv_friendlist);
		patientInfoList = new ArrayList<Object>();
		leftFriendsAdapter = new LeftAdapter(patientInfoList, this, this);
		lv_friendlist.setAdapter(leftFriendsAdapter);
		lv_friendlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only UserIconInfo entries open the next screen; the entry is passed whole as the
				// "usericoninfo" extra.
				if(patientInfoList.get(position) instanceof UserIconInfo)
				{
					Intent intent = new Intent(FriendsCircleListActivity.this, AddFriendsOrSetPermission.class);
					intent.putExtra("usericoninfo", (UserIconInfo) patientInfoList.get(position));
					startActivity(intent);
				}
			}
		});
	}


	@Override
	protected void leftMenuClick() {
		// Result code 3 with a slide-out animation; the back key takes the same path.
		this.setResult(3);
		finish();
		overridePendingTransition(R.anim.base_slide_left_in,
				R.anim.base_slide_right_out );
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; other keys go to the base class.
		boolean isHandChooser = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			leftMenuClick();
		} else {
			isHandChooser = super.onKeyDown(keyCode, event);
		}
		return isHandChooser;
	}

	@Override
	protected void onResume() {
		// Reloading on every resume shows changes made in the screen opened from this list.
		super.onResume();
		getPatientContacts();
	}

	/**
	 * 请求亲友设置圈子接口
	 */
	private void getPatientContacts() {
		GetPatientListForPatient patients = new GetPatientListForPatient();
		postRequestWithTag("HealthService", patients, 1);
	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);
		if (result == null) {
			return;
		}
		DataPacket<?> dp = (DataPacket<?>) result;
		// 请求亲友圈信息列表
		if (dp.getTag() == 1) {
			// The instanceof check also skips a null response.
			if (dp.getResponse() instanceof GetPatientListForPatientResponse) {
				GetPatientListForPatientResponse res = (GetPatientListForPatientResponse) dp.getResponse();

				if (res != null && res.isIsSuccess() == 1) {
					@SuppressWarnings("unchecked")
					ArrayList<UserIconInfo> tmpList = res.getData();
					List<UserIconInfo> list = new ArrayList<UserIconInfo>();
					// Cleared before refilling, so an empty result empties the list.
					patientInfoList.clear();
					for (UserIconInfo usricon : tmpList) {
						list.add(usricon);
					}
					if (!list.isEmpty()) {
						patientInfoList.addAll(list);
					}
					leftFriendsAdapter.notifyDataSetChanged();

				}
			}
		}
	}

	/**
	 * Adapter click callback with no action here.
	 */
	@Override
	public void myOnClick(View v, UserSummary obj) {

		
	}

}
