/*
 * Searches doctors through "HealthService" requests and shows them in a pull-to-refresh list that
 * pages in blocks of pageAccount. findDoctor (keyword search, also the initial load) and
 * onActivityResult (a filter picked in a child screen) each build a FindDoctor, keep it in
 * lastFind and post it with tag 1. A pull from the end reposts lastFind with the next page and tag
 * 2. onResult sorts each page, replaces or appends to the lists, and uses the page size to decide
 * whether more pages may follow. Two lists are kept: doctorDetailInfoList is the base list shown
 * when the search box is emptied, and searchDoctorDetailInfoList holds the current results.
 */
package com.rennotia.tangban.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.health.model.DoctorProfile;
import com.rennotia.healthcenter.net.bean.health.model.ProgramShort;
import com.rennotia.healthcenter.net.bean.health.model.UserInfo;
import com.rennotia.healthcenter.net.bean.health.req.FindDoctor;
import com.rennotia.healthcenter.net.bean.health.resp.FindDoctorResponse;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.Constant;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.adapter.SearchDoctorAapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class SearchDoctorActivity extends BaseCommonActivity implements OnClickListener{

	private EditText searchEt ;
	private PullToRefreshListView addList;
	private TextView departmentName ,cityTxt,departmentTxt,jobTitleTxt;
	private SearchDoctorAapter doctorAapter;
	private Context context;
	/**
	 * Base results: seeded by a successful tag 1 response only while it is empty, and grown by
	 * every tag 2 page. The adapter switches back to it when the search text is cleared.
	 */
	private List<Object> doctorDetailInfoList;
	/**
	 * Results of the latest tag 1 request plus its later pages; this is the list the adapter
	 * normally shows.
	 */
	private List<Object> searchDoctorDetailInfoList;
	/**
	 * Page size sent as the request count; a result whose size is a non-zero multiple of it
	 * enables pulling for more.
	 */
	private int pageAccount = 20;
	/**
	 * Which filter view was tapped last: a Common constant, or -1 for the department label.
	 * onActivityResult uses it both as the result extra's name and to choose which request field
	 * to set.
	 */
	private int tag;
	/**
	 * Department key from the stored "name#key" preference or from the department picker. While it
	 * is null, findDoctor sends no department.
	 */
	private String departmentKey;
	/**
	 * Next page a pull will request, or -1 once a short page shows there are no more.
	 */
	private int pageIndex = 1;
	/** The last first-page search, whose filters the next pages keep. */
	private FindDoctor lastFind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_doctor);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		context = this;
		init();
	}



	/** 
	 * 初始化 
	 */
	private void init() {
		//查找组件
		findView();
		//初始化标题栏
		initTitlebar();
		initData();
	}
	
	
	
	/**
	 * Starts with paging disabled, loads the saved department, then runs the first search.
	 */
	private void initData(){
		doctorDetailInfoList = new ArrayList<Object>();
		searchDoctorDetailInfoList = new ArrayList<Object>();
		
		addList.setMode(Mode.DISABLED);
		String department = SharedPreferencesUtil.getDepartment(this);
		// For a saved value "A#k1" the label shows "A" and departmentKey becomes "k1". For "A"
		// alone only the label is set and departmentKey stays null.
		if(department != null && !department.isEmpty()){
			String[] strs = department.split("#");
			//格式为“名称#key”，key可能不存在，长度不为2时不能取第二个值
			departmentName.setText(strs[0]);
			if(strs.length ==2){
				departmentKey = strs[1];
			}
		}
		
		// The empty keyword still goes through findDoctor, so lastFind is set here before paging
		// can be enabled.
		findDoctor("");
	}
	
	private void findView(){
		searchEt = (EditText) findViewById(R.id.searchEt);
		addList = (PullToRefreshListView) findViewById(R.id.addContactsList);
		addList.setOnItemClickListener(new AddListClickListener());
		addList.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// -1 means the last page was short, so the pull is ended at once without a
				// request.
				if(pageIndex != -1 ){
					
					// The next page of the last search, with the same filters. Tag 2 makes
					// onResult append to the current lists instead of replacing them.
					lastFind.setPage(pageIndex+"");
					postRequestWithTag("HealthService", lastFind, 2);
				}else{
					refreshView.onRefreshComplete();
				}
			}
		});
		
		
		cityTxt = (TextView) findViewById(R.id.cityTxt);
		departmentTxt = (TextView) findViewById(R.id.departmentTxt);
		jobTitleTxt = (TextView) findViewById(R.id.jobTitleTxt);
		departmentName = (TextView) findViewById(R.id.departmentName);
		
		cityTxt.setOnClickListener(this);
		departmentTxt.setOnClickListener(this);
		jobTitleTxt.setOnClickListener(this);
		departmentName.setOnClickListener(this);
		
		
		searchEt.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		         // Handles both the keyboard's search action and a hardware Enter key-down.
		         // Returning true consumes every editor action, search or not.
		         if (actionId == EditorInfo.IME_ACTION_SEARCH || 
		                 (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
		         {
		        	
	        		String keyword = v.getText().toString();
	        		// Blank or whitespace-only text sends nothing; non-blank text is sent
	        		// untrimmed. The dialog shown here is dismissed in onResult's tag 1 branch.
	        		if( keyword != null && !keyword.trim().isEmpty()){
	        			showDialog("");
	        			findDoctor(keyword);
	        		}
		             
		         }

		         return true;
			}
		});
		
		searchEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box switches the adapter back to the base list without a new
				// request. Nothing happens before the first response has created the adapter.
				if(s.toString().isEmpty() && doctorAapter != null){
					doctorAapter.setDoctorInfoList(doctorDetailInfoList);
					doctorAapter.notifyDataSetChanged();
				}
			}
		});
		
		
	}

	
	/** 
	 * 初始化标题栏 
	 */
	private void initTitlebar() {
		setTitle(R.string.serchDoctor);
		setLeftMenuButton(R.drawable.textview_back);
	}
	
	/** 
	 * 标题栏的返回按钮点击 
	 */
	@Override
	protected void leftMenuClick() {
		finish();
		overridePendingTransition(R.anim.base_slide_left_in,
				R.anim.base_slide_right_out);
	}
	
	/**
	 * 键盘按下监听
	 *
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through leftMenuClick so it gets the same slide-out animation.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			leftMenuClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	class AddListClickListener implements android.widget.AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter row is position - 1, so a tap reported at position 1 opens the first
			// doctor in the adapter's current list. Only a DoctorProfile passes the full object. A
			// UserInfo sends key and avatar only, and any other type opens the profile with no
			// extras.
			Intent i = new Intent(context,DoctorProfileActivity.class);
			Object object = doctorAapter.getDoctorInfoList().get(position - 1);
			if(object instanceof DoctorProfile){
				DoctorProfile doctorInfo = (DoctorProfile) object;
				i.putExtra(Constant.DOCTORKEY,doctorInfo.getKey());
				i.putExtra(Constant.AVATARURL,doctorInfo.getAvatarURL());
				i.putExtra(Constant.DOCTOR, doctorInfo);
			}else if(object instanceof UserInfo){
				UserInfo doctorInfo = (UserInfo) object;
				i.putExtra(Constant.DOCTORKEY,doctorInfo.getKey());
				i.putExtra(Constant.AVATARURL,doctorInfo.getAvatarURL());
			}
			
			// Request code 4096. onActivityResult switches on the result code, where 4096 makes
			// this screen finish too.
			startActivityForResult(i, 4096);
		}
		
	}
	
	/**
	 * Builds a first-page request: no page is set, keyword and department key are added when
	 * present, and the patient key comes from the session.
	 */
	private void findDoctor(String keyword){
		FindDoctor findDoctor = new FindDoctor();
		
		if(keyword != null){
			findDoctor.setKeyword(keyword);
		}
		if(departmentKey != null){
			findDoctor.setDepartmentKey(departmentKey);
		}
		
		findDoctor.setPatientKey(HCApplication.mSessionInfo.getUserKey());
		findDoctor.setCount(pageAccount);
		
		// Saved so onRefresh can repeat the same keyword and department with a higher page.
		lastFind = findDoctor;
		postRequestWithTag("HealthService", findDoctor, 1);
	}
	
	@Override
	public void onResult(Object obj) {
		super.onResult(obj);
		// The pull indicator is stopped before any check, so it also ends on null or failed
		// results.
		addList.onRefreshComplete();
		if(obj == null){
			return ;
		}
		DataPacket<?> dp = (DataPacket<?>) obj;
		int tag = dp.getTag();
		switch (tag) {
		case 1:
			if(dp.getResponse() instanceof FindDoctorResponse){
				
				FindDoctorResponse resp = (FindDoctorResponse) dp.getResponse();
				// isIsSuccess() returning 1 marks success. Otherwise the lists and paging stay as
				// they were.
				if(resp != null && resp.isIsSuccess() == 1){
					List<DoctorProfile> doctorDetailInfo = (List<DoctorProfile>)  resp.getData();
					doctorDetailInfo = sortDoctorList(doctorDetailInfo);
					searchDoctorDetailInfoList.clear();
					// The base list is filled only when empty, so a keyword search does not
					// overwrite it. The department-change path clears it so the next tag 1 result
					// refills it.
					if(doctorDetailInfoList.isEmpty()){
						doctorDetailInfoList.addAll(doctorDetailInfo);
					}
					searchDoctorDetailInfoList.addAll(doctorDetailInfo);
					// The adapter is created on the first successful result; after that it is only
					// pointed back at the search list.
					if (doctorAapter == null) {
						doctorAapter = new SearchDoctorAapter( searchDoctorDetailInfoList, context);
						addList.setAdapter(doctorAapter);
					} else {
						doctorAapter.setDoctorInfoList( searchDoctorDetailInfoList);
						doctorAapter.notifyDataSetChanged();
					}
					// With pageAccount 20, 20 results enable pulling from the end. 13 or 0 results
					// set pageIndex to -1 and disable pulling.
					if(!searchDoctorDetailInfoList.isEmpty() && searchDoctorDetailInfoList.size() % pageAccount == 0){
						// A tag 1 response is the first page, so after a full page pageIndex becomes
						// 2, the page the next pull asks for.
						pageIndex = 2;
						addList.setMode(Mode.PULL_FROM_END);
					}else{
						pageIndex = -1;
						addList.setMode(Mode.DISABLED);
					}
				}
				
				// Dismissed for any FindDoctorResponse, successful or not, which closes the dialog
				// the keyword search opened.
				dismissDialog();
			}
			break;
		case 2:
			if(dp.getResponse() instanceof FindDoctorResponse){
				
				FindDoctorResponse resp = (FindDoctorResponse) dp.getResponse();
				if(resp != null && resp.isIsSuccess() == 1){
					List<DoctorProfile> doctorDetailInfo = (List<DoctorProfile>)  resp.getData();
					doctorDetailInfo = sortDoctorList(doctorDetailInfo);
					// A later page goes into both lists, so it shows whichever list the adapter
					// holds, and the base list grows with it.
					doctorDetailInfoList.addAll(doctorDetailInfo);
					searchDoctorDetailInfoList.addAll(doctorDetailInfo);
					doctorAapter.notifyDataSetChanged();
					
					// Only this page's size decides. A full 20 moves pageIndex from 2 to 3 and
					// keeps pulling on; 7 or 0 ends paging.
					if(!doctorDetailInfo.isEmpty() && doctorDetailInfo.size() % pageAccount == 0){
						pageIndex++;
						addList.setMode(Mode.PULL_FROM_END);
					}else{
						pageIndex = -1;
						addList.setMode(Mode.DISABLED);
					}
				}
			}
			
			break;
		default:
			break;
		}
	}
	//有课程的医生排在前面
		private List<DoctorProfile> sortDoctorList(List<DoctorProfile> doctorDetailInfo){
			// Stable partition: doctors with a non-empty program list move to the front in their
			// order, and the rest follow in theirs. The input list is changed and loses the moved
			// items; null or empty input gives an empty list. Example: [A, B*, C, D*], where *
			// marks programs, gives [B, D, A, C].
			List<DoctorProfile> list = new ArrayList<DoctorProfile>();
			if(doctorDetailInfo != null && doctorDetailInfo.size() > 0){
				for(int i = 0 ; i< doctorDetailInfo.size(); i++){
					List<ProgramShort> proList = doctorDetailInfo.get(i).getProgramList();
					if(proList != null && proList.size()>0){
						list.add(doctorDetailInfo.get(i));
						doctorDetailInfo.remove(i);
						//移除后下一个元素移到当前位置
						i--;
					}
				}
				// By now the input holds only the doctors without programs.
				list.addAll(doctorDetailInfo);
			}
			
			return list;
		}
		
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// Each filter view opens a picker and records in tag which one it was. City,
			// department and job title share SearchTermActivity. The department label opens
			// SearchDepartmentActivity with the current name.
			Intent i = null ;
			switch (v.getId()) {
			case R.id.cityTxt:
				i = new Intent(this, SearchTermActivity.class);
				// The background change marks which filter was tapped.
				cityTxt.setBackgroundResource(R.drawable.user_profile_pb_value);
				tag = Common.CITYTXT;
				break;
			case R.id.departmentTxt:
				i = new Intent(this, SearchTermActivity.class);
				departmentTxt.setBackgroundResource(R.drawable.user_profile_pb_value);
				tag = Common.DEPARTMENTTXT;
				break;
			case R.id.jobTitleTxt:
				i = new Intent(this, SearchTermActivity.class);
				jobTitleTxt.setBackgroundResource(R.drawable.user_profile_pb_value);
				tag = Common.JOBTITLETXT;
				break;
			case R.id.departmentName:
				i = new Intent(this, SearchDepartmentActivity.class);
				i.putExtra("departmentName", departmentName.getText());
				tag = -1;
				break;
			default:
				break;
			}
			// The picker receives the tag it echoes back as the key's extra name.
			i.putExtra("tag", tag);
			startActivityForResult(i,0);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			// Only RESULT_OK and 4096 are handled, so a cancelled picker leaves the list as it is.
			switch (resultCode) {
			case RESULT_OK:
				// The key is read under the extra named by tag. SearchTermActivity stores it under
				// its own tag as a string, and job title picks carry an empty key.
				String key = data.getStringExtra("" + tag);
				String name = data.getStringExtra("name");
				
				// Any pick whose name differs from the department label resets to page 1 and
				// empties the current results before the new request. Pulling stays disabled until
				// onResult sees a full page.
				if(!name.equals(departmentName.getText())){
					pageIndex = 1;
					addList.setMode(Mode.PULL_FROM_END);
					searchDoctorDetailInfoList.clear();
					if(doctorAapter != null){
						doctorAapter.notifyDataSetChanged();
					}
					addList.setMode(Mode.DISABLED);
				}
				
				
				
				// A fresh request: only the filter just picked is set, so the keyword and earlier
				// filters are not sent with it.
				FindDoctor findDoctor = new FindDoctor();
				findDoctor.setPatientKey(HCApplication.mSessionInfo.getUserKey());
				findDoctor.setCount(pageAccount);
				findDoctor.setPage(pageIndex+"");
				
				switch (tag) {
				case Common.CITYTXT:
					findDoctor.setGeographyTierKey(key);
					cityTxt.setText(name);
					break;

				case Common.DEPARTMENTTXT:
					findDoctor.setDepartmentKey(key);
					departmentTxt.setText(name);
					break;

				case Common.JOBTITLETXT:
					// Job title is filtered by its name, because the picker returns no key for it.
					findDoctor.setFunctionalRole(name);
					jobTitleTxt.setText(name);
					break;
				case -1:
					// Picking the department already shown returns without any request. A new one
					// clears the base list so the coming tag 1 result reseeds it, and keeps
					// departmentKey for later keyword searches.
					if(!name.equals(departmentName.getText())){
						doctorDetailInfoList.clear();
						departmentKey = key;
						findDoctor.setDepartmentKey(key);
						departmentName.setText(name);
					}else{
						return;
					}
					break;
				default:
					break;
				}
				// Saved so later pulls page through this filter.
				lastFind = findDoctor;
				postRequestWithTag("HealthService", findDoctor, 1);
				
				break;
				
			case 4096:
				finish();
				break;

			default:
				break;
			}
		}
}
