/*
 * Lists the stored tips in a ListView and opens BanBanActivity when the robot panel is tapped.
 * initData requests every row through the DAO that ServiceHelper returns for
 * "ReportDoctorRobertTips". onDbResult then binds the results to
 * IntelligenceSupportListViewAdapter.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.service.ServiceHelper;
import com.rennotia.tangban.R;
import com.rennotia.tangban.adapter.IntelligenceSupportListViewAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * 智能预警
 *
 */
public class IntelligenceSupportActivity extends BaseCommonActivity implements View.OnClickListener{
	private ListView infoListView;
    private RelativeLayout mRobot;
    private ArrayList<BaseEntityObject> mList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intelligencesupport);
		initView();
		initData();

	}
	
	private void initView(){
		mRobot=(RelativeLayout)findViewById(R.id.robotDetailLayout);
		infoListView=(ListView)findViewById(R.id.everydayListView);
		mRobot.setOnClickListener(this);
		
		setTitle(R.string.smartDoctor);
		hideLeftMenuButton(false);
		setLeftMenuButton(R.drawable.textview_back);
	}
	
	@Override
	protected void leftMenuClick() {
		finish();
	}
	
	private void initData(){
		IBaseSql sql = ServiceHelper.getDaoInstance("ReportDoctorRobertTips");
		// The query is asynchronous, so the list stays empty until onDbResult runs.
		dbRequest(0, sql.getClass(), DBOpType.QUERY, sql.query());
	}
	@Override
	public void onDbResult(SqlResult sqlResult) {
		// When the result is null or failed, no adapter is set and the base class is not notified.
		if (sqlResult!=null&&sqlResult.isResult()){
			mList = sqlResult.getList();
		IntelligenceSupportListViewAdapter mAdapter=new IntelligenceSupportListViewAdapter(this, mList);
		infoListView.setAdapter(mAdapter);
		// The base handler runs only after the adapter has been attached.
		super.onDbResult(sqlResult);
		}
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch(v.getId()){
		case R.id.robotDetailLayout:
			// The case has no break and falls into default, which only breaks, so nothing else
			// happens.
			startActivity(new Intent(this, BanBanActivity.class));	
	       
		default:
			break;
		}
		
	}
}
