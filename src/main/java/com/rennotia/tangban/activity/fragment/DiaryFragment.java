/*
 * Shows today's log reminders in a list, querying the database under tag 4096 when the page
 * resumes while visible, when it is shown again after being hidden, or when the REMINDRECEIVE
 * broadcast arrives. Results come back through onDbResult, which drops symptom reminders, hands
 * the rest to the adapter, scrolls to the row with the smallest time lag and starts
 * LogReminderService with cancelAlarm. Tapping a row opens the entry screen for its log type, or
 * its history screen once the reminder's status is 1. The adapter is emptied on hide and on stop,
 * so the next show queries again.
 */
package com.rennotia.tangban.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.LogReminderDao;
import com.rennotia.healthcenter.db.entity.LogReminderEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.LogTypes;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.AddNewActivity;
import com.rennotia.tangban.activity.BloodGlucoseActivity;
import com.rennotia.tangban.activity.BloodGlucoseChartActivity;
import com.rennotia.tangban.activity.BloodPressureActivity;
import com.rennotia.tangban.activity.BloodPressureChartActivity;
import com.rennotia.tangban.activity.DoseActivity;
import com.rennotia.tangban.activity.ExerciseActivity;
import com.rennotia.tangban.activity.ExerciseChartActivity;
import com.rennotia.tangban.activity.FeverActivity;
import com.rennotia.tangban.activity.FeverChartActivity;
import com.rennotia.tangban.activity.LabTestsActivity;
import com.rennotia.tangban.activity.LogDetailActivity;
import com.rennotia.tangban.activity.MealActivity;
import com.rennotia.tangban.activity.MealChartActivity;
import com.rennotia.tangban.activity.NewDoseLogListActivity;
import com.rennotia.tangban.activity.SurveyActivity;
import com.rennotia.tangban.activity.SymptomActivity;
import com.rennotia.tangban.activity.TrendActivity;
import com.rennotia.tangban.activity.WeightActivity;
import com.rennotia.tangban.activity.WeightChartActivity;
import com.rennotia.tangban.service.LogReminderService;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class DiaryFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Inflated in onCreateView and read by initView, which runs from onActivityCreated after the
	 * view exists.
	 */
	private ViewGroup mRootFragmentView = null;
	// 本文文件中的广播处理类
	class DiaryBroadcast extends BroadcastReceiver{

		/**
		 * Any broadcast with the REMINDRECEIVE action sets doAnim and queries today's reminders
		 * again; the result arrives in onDbResult under tag 4096.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			doAnim = true;
			LogReminderDao ld = new LogReminderDao();
		
			dbRequest(4096, LogReminderDao.class,
					DBOpType.QUERY, ld.queryLogReminderOfDay(currentTime));
		}
		
	}
	/**
	 * Static, so shared by every instance; set by the receiver, cleared only in onDestroy, and
	 * read in onHiddenChanged to force a new query.
	 */
	public static boolean doAnim = false;

	private ListView lv_dailyremind;
	/**
	 * Created with no list, so getCount returns 0 until setList is called.
	 */
	DialyReminderAdapter adapter = new DialyReminderAdapter();
	/**
	 * The same list object the adapter displays; onDbResult removes symptom rows from it in place,
	 * and the click handler indexes into it by row position.
	 */
	private ArrayList<BaseEntityObject> mLogRemindList = null;
	private TextView leftTv, rightTv; 
	/**
	 * Today's date as yyyy-MM-dd, fixed in onCreate; every query asks for this day, so the value
	 * does not change while the fragment lives.
	 */
	private String currentTime = "";
	private DiaryBroadcast receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		currentTime = df.format(new Date());//获取当前时间

		//注册广播
		receiver = new DiaryBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.rennotia.tangban.REMINDRECEIVE");
		// Unregistered in onStop, which then nulls the field so unregistering happens only once;
		// onStart registers it again.
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Null only after onStop, so the first start after onCreate does not register the receiver
		// a second time.
		if (receiver == null)
		{
			receiver = new DiaryBroadcast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.rennotia.tangban.REMINDRECEIVE");
			getActivity().registerReceiver(receiver, filter);
		}
	}

	/** 首次创建view */
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		mRootFragmentView = (ViewGroup)inflater.inflate(R.layout.fragment_home, container, false);
		
		return mRootFragmentView;
	}

	@Override
	public void onResume() {
		// isVisible is false while the page is hidden, so a hidden page skips the query and
		// onHiddenChanged runs it when the page is shown.
		super.onResume();
		
		//在界面可见的情况下,进行数据库查询
		if(this.isVisible()){
			LogReminderDao ld = new LogReminderDao();
			//查询提醒
			dbRequest(4096, LogReminderDao.class,
					DBOpType.QUERY, ld.queryLogReminderOfDay(currentTime));
		}
	}
	// 数据库操作完成的回调用函数
	@Override
	public void onDbResult(SqlResult response) {	
		// Failed results are ignored, leaving the list as it was.
		if (response.isResult())
		{
			
			ArrayList<BaseEntityObject> logRemindList = null;
			logRemindList = response.getList();
			// Tags are offset from 4096; only 4096 itself, the day's reminder query, is handled.
			switch (response.getTag() - 4096) 
			{
			case 0 :
			{
				mLogRemindList = logRemindList;
				// Maps a time lag, as a decimal string, to the row index it came from; a later row
				// with the same lag replaces the earlier one.
				HashMap<String,Integer> map = new HashMap<String,Integer>();
				// Time lags of the rows that pass the isSmaller check; the smallest one picks the
				// row to scroll to.
				ArrayList<Integer> dlist = new ArrayList<Integer>();
				
				if (mLogRemindList != null && mLogRemindList.size() >0) 
				{
					for (int i=0;i<mLogRemindList.size();i++)
					{
						LogReminderEntity lr = (LogReminderEntity)mLogRemindList.get(i);
						
						// Only rows for which Utils.isSmaller returns 0 or -1 take part in
						// choosing the scroll position.
						if (Utils.isSmaller(false, lr.getReminderStamp()) == 0 
								|| Utils.isSmaller(false, lr.getReminderStamp()) == -1)
						{	
							long l = Utils.getTimeLag(DateTime.getTimeFormat(lr.getReminderStamp()));
						    dlist.add((int)l);
						    // put returns the index previously stored for this lag, kept so that a
						    // symptom row can be undone below.
						    Integer prev = map.put(Long.toString(l),i);
						    if (lr.getLogType()==LogTypes.Symptom.value())
						    {
						    	// 撤销刚加入的时间差
						    	dlist.remove(dlist.size() - 1);
						    	// Restoring the previous index, or removing the key, leaves the
						    	// map as if the symptom row had never been seen.
						    	if (prev != null)
						    		map.put(Long.toString(l), prev);
						    	else
						    		map.remove(Long.toString(l));
						    }
						}
						// Symptom rows are dropped from the list, and i-- keeps the loop on the
						// element that shifted into slot i. Because removal happens as the loop
						// goes, the indices stored in map are positions in the filtered list: for
						// [Meal, Symptom, BP], Meal gets 0, Symptom is removed, and BP, now at 1,
						// gets 1.
						if (lr.getLogType()==LogTypes.Symptom.value())
						{
							mLogRemindList.remove(i);
							
							i--;
						}
					}
					// The same list, now without symptom rows, is set on the adapter, and
					// reattaching the adapter redraws the list.
					adapter.setList(mLogRemindList);
					lv_dailyremind.setAdapter(adapter);
					//获取最近的一条
					if (dlist!=null&&dlist.size()>0)
					{
						//排序
						Collections.sort(dlist);
						// After the ascending sort, element 0 is the smallest lag. Its Integer
						// string form matches the key written from the long lag above; for
						// example, a lag of 30 gives the key "30" both ways.
						int pos = map.get(dlist.get(0).toString());
						lv_dailyremind.setSelection(pos);
					}
					
					// Set after the adapter, so the staggered entry animation plays when the rows
					// are laid out.
					lv_dailyremind.setLayoutAnimation(getListAnim());
				}
				else
				{
					// A null or empty result becomes an empty list, which clears rows left from an
					// earlier query.
					adapter.setList(mLogRemindList);
					adapter.notifyDataSetChanged();
				}
				
			
				// Reached on every successful day query, whether or not any rows came back.
				Intent intent2 = new Intent(getActivity().getApplicationContext(), LogReminderService.class);
				intent2.putExtra("cancelAlarm", true);
				getActivity().startService(intent2); //先取消之后的所有提醒
			}
			break;
			
			}
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//用来监听Fragment中操作完数据库之后反映到UI上
		setOnFragmentListener();
		
		initView();
	}

	/**
	 * 中分页面之间切换时的回调
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		
		
		// When shown again, restores the title and the shared left and right header views, whose
		// clicks go to onClick.
		if (!hidden) {
			
			//显示头部信息
			setTitle(getResources().getString(R.string.title_diary));
			//设定左边和右边的按钮点击事件
			if(leftTv == null){
				leftTv = this.getLeftTextView();
			}
			leftTv.setOnClickListener(this);
			// rightTv is nulled on hide, so it is fetched again each time the page is shown;
			// leftTv is fetched only once.
			if(rightTv == null){
				rightTv = this.getRightTextView();
			}
			rightTv.setOnClickListener(this);
			//显示左边的图标
			leftTv.setVisibility(View.VISIBLE);
			//显示改界面的右边图标
			rightTv.setVisibility(View.VISIBLE);
			
			// Queries again when doAnim has been set or the rows were emptied on hide.
			if (doAnim || adapter.getCount() == 0)
			{
				LogReminderDao ld = new LogReminderDao();
				//查询提醒
				dbRequest(4096, LogReminderDao.class,
						DBOpType.QUERY, ld.queryLogReminderOfDay(currentTime));
			}
			
		}else{
			//重置适配器显示的为空,需要在切换界面的时候进行重置啊,否则切换回来是上次的状态的!!!
			adapter.setList(null);
			adapter.notifyDataSetChanged();
			//隐藏左边的图标
			if(leftTv != null){
				leftTv.setVisibility(View.GONE);
			}
			//隐藏右边的图标
			if(rightTv != null){
				rightTv.setVisibility(View.GONE);
				// Only the right view is dropped; the left one is kept and just hidden.
				rightTv = null;
			}
		}
		
	}
	
	// 初始化view
	private void initView() {
		// Needs mRootFragmentView, so it must run after onCreateView.
		lv_dailyremind = (ListView) mRootFragmentView.findViewById(R.id.lv_dailyremind);
		lv_dailyremind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// The row position indexes mLogRemindList directly, which matches the rows because
				// the adapter holds the same list object.
				LogReminderEntity lr = (LogReminderEntity)mLogRemindList.get(arg2);
				
				// The adapter draws status 1 as "took"; such rows open the history screen instead
				// of a new entry.
				if (lr.getReminderStatus() != 1)
				{
					// Log types start at 1, so type 1 maps to case 0.
					doStartActivity(lr.getLogType()-1,lr);
				}
				else
				{
					doStartChartActivity(lr.getLogType()-1);
				}
			}
		});
	}
	
	/**
	 * idx is the log type minus one, in the same order as mLoginIcon, from 0 for glucose to 9 for
	 * fever. The reminder itself is passed as "logdata" for the entry screen.
	 */
	private void doStartActivity(int idx, LogReminderEntity lr)
	{
		Intent it = new Intent();
		it.putExtra("logger", idx);
		it.putExtra("logdata", lr);
		switch (idx)
		{
			case 0:
			{
				it.setClass(getActivity(), BloodGlucoseActivity.class);
			}
			break;
			case 1:
			{
				it.setClass(getActivity(), BloodPressureActivity.class);
			}
			break;
			case 2:
			{
				it.setClass(getActivity(), DoseActivity.class);
			}
			break;
			case 3:
			{
				it.setClass(getActivity(), MealActivity.class);
			}
			break;
			case 4:
			{
				it.setClass(getActivity(), ExerciseActivity.class);
			}
			break;
			case 5:
			{
				it.setClass(getActivity(), WeightActivity.class);
			}
			break;
			case 6:
			{
				it.setClass(getActivity(), SymptomActivity.class);
			}
			break;
			case 7:
			{
				it.setClass(getActivity(),LabTestsActivity.class);
			}
			break;
			case 8:
			{
				it.setClass(getActivity(),SurveyActivity.class);
			}
			break;
			case 9:
			{
				it.setClass(getActivity(),FeverActivity.class);
			}
			break;
			default:break;
		}
		// Started through the host activity with request code 4096, so any result is delivered to
		// the host activity's onActivityResult.
		getActivity().startActivityForResult(it, 4096);
		getActivity().overridePendingTransition(R.anim.base_stay_orig,R.anim.base_stay_orig);
	}
	
	/**
	 * Indices 0, 1, 3, 4, 5 and 9 open their chart screens directly. The rest fall to the default
	 * case: dose (2) opens its log list, and 6 to 8 open LogDetailActivity. Both get a bundle with
	 * logger and with start set to Integer.MAX_VALUE.
	 */
	private void doStartChartActivity(int idx)
	{
		Intent it = new Intent();
		it.putExtra("logger", idx);
		switch (idx)
		{
			case 0:
			{
				it.setClass(getActivity(), BloodGlucoseChartActivity.class);
				break;
			}
			case 1:
			{
				it.setClass(getActivity(), BloodPressureChartActivity.class);
				break;
			}
			case 3:
			{
				it.setClass(getActivity(),MealChartActivity.class);
				break;
			}
			case 4:
			{
				it.setClass(getActivity(),ExerciseChartActivity.class);
				break;
			}
			case 5:
			{
				it.setClass(getActivity(),WeightChartActivity.class);
				break;
			}
			case 9:
			{
				it.setClass(getActivity(), FeverChartActivity.class);
				break;
			}
			default:
			{
				Bundle b = new Bundle();
				b.putInt("logger", idx);
				b.putInt("start", Integer.MAX_VALUE);
				if(idx==2)
				{
					it.setClass(getActivity(),NewDoseLogListActivity.class);
				}
				else
					it.setClass(getActivity(), LogDetailActivity.class);
				it.putExtra("bundle", b);
				break;
			}
		}
		startActivity(it);
		getActivity().overridePendingTransition(R.anim.base_stay_orig,R.anim.base_stay_orig);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Indexed by log type minus one; the order must match the cases in doStartActivity and
	 * doStartChartActivity.
	 */
	public static int[] mLoginIcon = {
			R.drawable.imageview_logger_bg,
			R.drawable.imageview_logger_bp,
			R.drawable.imageview_logger_dose,
			R.drawable.imageview_logger_meal,
			R.drawable.imageview_logger_exercise,
			R.drawable.imageview_logger_weight,
			R.drawable.imageview_logger_symptom,
			R.drawable.imageview_logger_labtest, 
			R.drawable.imageview_logger_survey,
			R.drawable.imageview_logger_fever
			};
	
	/**
	 * Shows whatever list setList last received; callers call notifyDataSetChanged or reattach the
	 * adapter afterwards.
	 */
	public class DialyReminderAdapter extends BaseAdapter
	{
		ArrayList<BaseEntityObject> listdatas;
		public void setList(ArrayList<BaseEntityObject> l)
		{
			// null becomes a new empty list, so getView and getItem never see null after the first
			// setList.
			if(l==null)
			{
				listdatas = new ArrayList<BaseEntityObject>();		
			}
			else
			{
				listdatas = l;
			}
		}		
		
		@Override
		public int getCount() {
			return listdatas != null ? listdatas.size() : 0 ;
		}
		@Override
		public Object getItem(int position) {
			return listdatas.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			   ViewHolder viewHolder;
				// Row views are recycled. A new view is inflated only when none is offered, and
				// its child views are cached in a ViewHolder tag, so findViewById runs once per
				// row view.
				if (convertView == null)
				{
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dialyreminde_list_item, null);

					viewHolder = new ViewHolder();
					viewHolder.userIcon = (ImageView) convertView
							.findViewById(R.id.userIcon);
					viewHolder.tvName = (TextView) convertView
							.findViewById(R.id.tvName);
					viewHolder.tvInfo = (TextView) convertView
							.findViewById(R.id.tvInfo);
					viewHolder.tv_status = (TextView) convertView
							.findViewById(R.id.tv_status);
					convertView.setTag(viewHolder);
				}
				else
				{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				
				LogReminderEntity lr = (LogReminderEntity)listdatas.get(position);
				
				// Types below 1 keep whatever icon the recycled view already showed.
				if (lr.getLogType()>=1)							
				{
					viewHolder.userIcon.setImageResource(mLoginIcon[lr.getLogType()-1]);
				}
				// The hour is used only to pick the meal label below.
				int hour = DateTime.getHour(DateTime.getTimeFormat(lr.getReminderStamp()));
				viewHolder.tvName.setText(lr.getReminderStamp());
				
				if (lr.getLogType()==LogTypes.BG.value())
				{
					viewHolder.tvInfo.setText(R.string.measure_fasting_blucose);
				}
				else if (lr.getLogType()==LogTypes.BP.value())
				{
					viewHolder.tvInfo.setText(R.string.measure_blood_pressure);
				}
				else if (lr.getLogType()==LogTypes.Dose.value())
				{
					viewHolder.tvInfo.setText(R.string.take_dose);
				}
				else if (lr.getLogType()==LogTypes.Meal.value())
				{
					// The hour picks the meal: 4 to 9 gives breakfast, 10 to 16 gives lunch, and
					// 17 to 23 or 0 to 3 gives dinner. For example, 02:30 gives hour 2, so the row
					// shows dinner.
					if (hour > 3 && hour < 10)
					{
						viewHolder.tvInfo.setText(R.string.take_breakfast);
					}
					else if (hour >= 10 && hour < 17)
					{
						viewHolder.tvInfo.setText(R.string.take_lunch);
					}
					else if((hour >=17 && hour < 24) || hour <=3)
					{
						viewHolder.tvInfo.setText(R.string.take_dinner);
					}
				}
				else if (lr.getLogType()==LogTypes.Exercise.value())
				{
					viewHolder.tvInfo.setText(R.string.do_exercise);
				}
				else if (lr.getLogType()==LogTypes.BMI.value())
				{
					viewHolder.tvInfo.setText(R.string.measure_weight);
				}
				else if (lr.getLogType()==LogTypes.Symptom.value())
				{
					viewHolder.tvInfo.setText(R.string.record_symptoms);
				}
				else if (lr.getLogType()==LogTypes.LabTest.value())
				{
					viewHolder.tvInfo.setText(R.string.uploadlabtestresult);
				}
				else if (lr.getLogType()==LogTypes.Survey.value())
				{
					viewHolder.tvInfo.setText(R.string.takeasurvey);
				}
				else if (lr.getLogType()==LogTypes.Fever.value())
				{
					viewHolder.tvInfo.setText(R.string.measure_fever);
				}
				// The values -1, 0 and 1 show missed in red, now in green and later in blue; any
				// other value leaves the recycled view's previous text and colours.
				if (Utils.getTimeStatus(lr.getReminderStamp())==-1)
				{
					viewHolder.tv_status.setText(R.string.miss);
					viewHolder.tv_status.setTextColor(getResources().getColor(R.color.red));
					viewHolder.tvName.setTextColor(getResources().getColor(R.color.red));
				}
				else if (Utils.getTimeStatus(lr.getReminderStamp())==0)
				{
					viewHolder.tv_status.setText(R.string.now);
					viewHolder.tv_status.setTextColor(getResources().getColor(R.color.green));
					viewHolder.tvName.setTextColor(getResources().getColor(R.color.green));
				}
				else if (Utils.getTimeStatus(lr.getReminderStamp())==1)
				{
					viewHolder.tv_status.setText(R.string.later);
					viewHolder.tv_status.setTextColor(getResources().getColor(R.color.blue));
					viewHolder.tvName.setTextColor(getResources().getColor(R.color.blue));
				}
				// Checked last, so a done reminder shows "took" in grey whatever its time status.
				if (lr.getReminderStatus() == 1)
				{
					viewHolder.tv_status.setText(R.string.took);
					viewHolder.tv_status.setTextColor(getResources().getColor(R.color.grey));
					viewHolder.tvName.setTextColor(getResources().getColor(R.color.grey));
				}
				
				return convertView;
		}
		
		class ViewHolder {
			public ImageView userIcon;
			public TextView tvName;
			public TextView tvInfo;
			public TextView tv_status;
		}
	}
	
	private LayoutAnimationController getListAnim(){
		// true makes all three animations share the overshoot interpolator set below.
		AnimationSet animationSet = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(650);
		animationSet.addAnimation(animation);

		// Slides each row down from one row height above its place.
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(700);
		animationSet.addAnimation(animation);

		// At the same time, slides the row in from one list width to the right, so it enters on a
		// diagonal.
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(600);
		animationSet.addAnimation(animation);

		animationSet.setInterpolator(new OvershootInterpolator(1.2f));
		// Each row starts 0.1 of the animation duration after the one before it.
		return new LayoutAnimationController(animationSet, 0.1f);
	}

	@Override
	public void onClick(View v) {
		// Passes the click to NBSEventTrace before handling it.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ivleft:{
			//跳转到AddNewActivity
			Intent in = new Intent();
			in.setClass(getActivity(), AddNewActivity.class);
			startActivity(in);
			getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
		}
			break;
            case R.id.tv_righticon:{
        	//跳转到TrendActivity
        	Intent it = new Intent();
        	it.setClass(getActivity(), TrendActivity.class);
			startActivity(it);
			getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
        }
           break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onStop() {
		// Clearing the rows here means the next show sees getCount() == 0 and queries again.
		adapter.setList(null);
		adapter.notifyDataSetChanged();
		if (receiver != null)
		{
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the shared static flag so that a new instance does not start with a pending
		// query.
		doAnim = false;
	}
	
	
}
