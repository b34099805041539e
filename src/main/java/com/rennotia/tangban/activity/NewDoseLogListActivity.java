/*
 * Shows drug-dose history as swipeable pages grouped by day, week or month, each page listing
 * every drug entry with its taken and missed counts. Startup issues four DAO queries by
 * reflection; their results arrive in onDbResult and are stored in the shared UIDrugDose model,
 * and the dose-log result starts a worker that builds the three groupings and reports each one
 * through mHandler. The first report enables the day tab and starts a second worker that groups
 * entries into pages. The handler then publishes that list as mListData and rebuilds the ViewPager
 * on the main thread. Tab clicks, the paging buttons and the edit toggle re-enter that same build
 * or adapter path.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.entity.DoseLogsEntity;
import com.rennotia.healthcenter.db.entity.DrugFormEntity;
import com.rennotia.healthcenter.db.entity.DrugRemindEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.UIDrugDose;
import com.rennotia.healthcenter.util.DrugDoseUtils;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Pages are built on worker threads that read and write mStartIndex, mIndex, mBuildData and
 * doseType. mListData is assigned only in the handler.
 */
@SuppressLint("NewApi") @SuppressWarnings({ "unused", "static-access", "unchecked" })
public class NewDoseLogListActivity extends BaseLogDetailActivity implements View.OnClickListener
{
	// Package prefix joined to each name from getDaoClass so the query classes can be loaded by
	// reflection.
	private static final String DAO_PATH = "com.rennotia.healthcenter.db.dao.";
	private TextView tv_day;
	private TextView tv_month;
	private TextView tv_week;
	// Selects the grouping that every getter below reads: 1 daily, 2 weekly, 3 monthly. Any other
	// value yields no entries.
	private int doseType = 1;
	// Number of groupings built so far, taken from message codes 257 to 259. A tab with index n
	// responds only once tag is at least n + 1.
	private int tag = 0;
	// Value of "logger" from the launching bundle. 2 hides the right title button, and the value
	// is forwarded to the detail screen.
	private int mLogIndex = 0;
	// Starts as an entry index, from "start" or Integer.MAX_VALUE after a tab click, and is turned
	// into a page index by initContent and checkTime.
	private int mStartIndex = 0;
	// Index of the last page in mBuildData while initContent runs, or -1 before the first page
	// exists.
	private int mIndex = 0;
	private boolean bEdit = false;
	// Image ids: 0 and 1 are the left button images for the first page and for other pages, 2 and
	// 3 the right button images for the last page and for other pages.
	private int[] mButtonResId = null;
	private ImageView[] mBtnCtrl = null;
	private ViewPager mViewPager = null;
	private ViewPagerAdapter mVpAdapter = null;
	// Three inflated page views that ViewPagerAdapter reuses by position modulo three.
	private ArrayList<View> mListView = null;
	private ArrayList<DataItem> mListData = null;
	// Pages under construction on the worker thread, handed to the handler as the message object.
	private ArrayList<DataItem> mBuildData = null;
	// Set by ViewPagerAdapter.notifyDataSetChanged and cleared by instantiateItem. destroyItem
	// detaches a view only while it is set.
	private boolean bRefreshVpAdapter = false;
	private final int MSG_DB_DAO = 0;
	// Runs on the main thread. Codes 257, 258 and 259 come from runThreadForInitDose after
	// groupings 0, 1 and 2 are built, so msg.what - 256 gives 1, 2 or 3 ready groupings.
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MSG_DB_DAO:
				// The worker has built a new list for the current doseType, so it is published and
				// the pager is rebuilt from it here on the main thread.
				dismissDialog();
				mListData = (ArrayList<DataItem>) msg.obj;
				initViewPager();
				mVpAdapter.notifyDataSetChanged();
				break;
			// Only the daily grouping's arrival starts the page build, since doseType starts at 1.
			case 257:
				tag=msg.what-256;
				runThreadForInitContent();
				break;
			case 258:
			case 259:
				tag=msg.what-256;
				break;
			}
		}
	};
	
	// Requires the "bundle" extra, whose "logger" and "start" each default to 0. The data load
	// begins inside init.
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_logger_detail_new);
		
		Bundle bundle = getIntent().getBundleExtra("bundle");
		mLogIndex = bundle.getInt("logger", 0);
		mStartIndex = bundle.getInt("start", 0);
		
		init();
	}
	
	// Swaps the title button label, then installs a new adapter on the current page, so every page
	// is instantiated again.
	@Override
	protected void rightMenuClick()
	{
		if(bEdit == false)
		{
			setRightMenuDefaultButton(getResources().getString(R.string.done));
			bEdit = true;
		}
		else
		{
			setRightMenuDefaultButton(getResources().getString(R.string.edit));
			bEdit = false;
		}
		
		int pdx = mViewPager.getCurrentItem();
		
		mVpAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(mVpAdapter);
		mViewPager.setCurrentItem(pdx);
		mVpAdapter.notifyDataSetChanged();
	}
	
	private void init()
	{
		initTitlebar();
		
		initResources();
		
		initBtnGroup();
		
		initView();
	}
	
	private void initTitlebar()
	{
		setTitle(R.string.daily_trends);
		
		setLeftMenuButton(R.drawable.textview_back);
		
		// Logger index 2 never shows the right button. Otherwise the label is still set even when
		// HCApplication.fromleft hides the button.
		if(mLogIndex == 2)
		{
			hideRightMenuButton(true);
		}
		else
		{
			if(HCApplication.fromleft) {
				hideRightMenuButton(true);
			}
			setRightMenuDefaultButton(getResources().getString(R.string.edit));
		}
	}
	
	private void initResources()
	{
		uiUtils = new DrugDoseUtils();
		uiParent = new UIDrugDose();
		
		initGlobalResources();
		
		initDB();
	}
	
	private void initGlobalResources()
	{
		// Button image ids are read in array order, and setButtonStatus needs at least four of
		// them.
		TypedArray ta = getResources().obtainTypedArray(R.array.log_detail_button);
		mButtonResId = new int[ta.length()];
		
		for(int i=0;i<ta.length();i++)
			mButtonResId[i] = ta.getResourceId(i, 0);
		
		ta.recycle();
	}
	
	// Queries get tags 0 to 3 in getDaoClass order, and onDbResult routes each result by that tag,
	// so reordering the names changes which model field receives it. A class that fails to load is
	// printed and skipped, and its result never arrives.
	private void initDB()
	{
		String[] daoClasses = getDaoClass();
		
		if(null != daoClasses)
		{
			for(int i=0;i<daoClasses.length;i++)
			{
				try
				{
					IBaseSql sql = (IBaseSql)Class.forName(DAO_PATH + daoClasses[i]).newInstance();
					dbRequest(0 + i, sql.getClass(), DBOpType.QUERY, sql.query());
				}
				catch (InstantiationException e)
				{
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	// Builds the day, week and month groupings in uiParent in that order and posts 257, 258 and
	// 259 after each one.
	private void runThreadForInitDose()
    {
    	showDialog("");
    	new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				
		    	for (int i = 0; i < 3; i++) {
		    		uiUtils.initDoseByTag(uiParent, i);
		    		mHandler.sendEmptyMessage(256 + 1+i);
				}
		    	
			}
		}).start();
    	
    }
	private void runThreadForInitContent()
	{
		showDialog("");
		// Builds the page list off the main thread; mListData and the pager are touched only after
		// MSG_DB_DAO comes back.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				initContent();
				mHandler.obtainMessage(MSG_DB_DAO, mBuildData).sendToTarget();
			}
		}).start();
	}
	
	// Walks the entries of the current doseType and appends one DataItem.Item per entry to a page;
	// consecutive entries with equal times share a page. Example: 5 entries in pages of 2, 2 and 1
	// with mStartIndex at MAX_VALUE are clamped to 4, then reduced at entries 1 and 3 to 2, the
	// last page.
	@SuppressWarnings("static-access")
	private void initContent()
	{
		// Integer.MAX_VALUE from a tab click becomes the last entry; with no entries it becomes
		// -1.
		if(mStartIndex > getEntitySize()) mStartIndex = getEntitySize()-1;
		
		mIndex = -1;
		mBuildData = new ArrayList<DataItem>();
		
		for(int i=0;i<getEntitySize();i++)
		{
			DataItem di = null;
			String createTime = getCreatedTime(i);
			
			if(mIndex >= 0) di = mBuildData.get(mIndex);

			// checkTime returns a new page when the time differs from the current page's, else the
			// current page.
			di = checkTime(di, createTime);
			
			DataItem.Item title = di.new Item();
			title.itemName = getTitleItemName(i);
			// getSubtitle runs before getSubItem, so its dose count is read before checkLastItem
			// removes pending doses from the same list.
			String[] sub = getSubtitle(i);
			title.itemValue1 = sub[0];
			title.itemValue2 = sub[1];
			Object[][] nItem = getSubItem(i);
			for(int j = 0; j < nItem.length; j++) {

				// rows left unfilled by getSubItem hold null
				String action = (String) nItem[j][1];
				if (getResources().getString(R.string.dose_drug_took).equals(action)) {
					title.havetake += 1;
				}
				if (getResources().getString(R.string.dose_drug_missed).equals(action)) {
					title.notake += 1;
				}
			}
			di.item.add(title);
		}
	}
	
	// Also converts mStartIndex from an entry index to a page index: each entry that joins an
	// existing page while the start still lies beyond that page moves the start back by one.
	// Example: times A, A, B with start 2; entry 1 joins page 0 and the start becomes 1, which is
	// page B.
	private DataItem checkTime(DataItem di, String createTime)
	{
		if(di == null || di.createTime.equals(createTime) == false)
		{
			di = new DataItem();
			
			mBuildData.add(di);
			mIndex ++;
			di.count ++;
			di.createTime = createTime;
		}
		else
		{
			di.count ++;
			if(mStartIndex > mIndex) mStartIndex --;
		}
		
		return di;
	}
	
	private void initBtnGroup()
	{
		mBtnCtrl = new ImageView[2];
		
		mBtnCtrl[0] = (ImageView)findViewById(R.id.btnLogDetailLeft);
		mBtnCtrl[0].setOnClickListener(this);
		mBtnCtrl[1] = (ImageView)findViewById(R.id.btnLogDetailRight);
		mBtnCtrl[1].setOnClickListener(this);
	}
	private void initView(){
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_week = (TextView) findViewById(R.id.tv_week);
		tv_month = (TextView) findViewById(R.id.tv_month);
		// Tab indexes 0, 1 and 2 map to doseType 1, 2 and 3 in Ocl.
		tv_day.setOnClickListener(new Ocl(0));
		tv_week.setOnClickListener(new Ocl(1));
		tv_month.setOnClickListener(new Ocl(2));
	}
	// Called from the handler after every finished build: it re-inflates the three page views,
	// installs a new adapter and listener, and opens page mStartIndex. mListData must be set
	// first, because setButtonStatus reads its size.
	@SuppressLint("InflateParams")
	private void initViewPager()
	{
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		setViewPagerDuration();
		
		mListView = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		mListView.add(inflater.inflate(R.layout.log_detail_viewpager_new1, null));
		mListView.add(inflater.inflate(R.layout.log_detail_viewpager_new2, null));
		mListView.add(inflater.inflate(R.layout.log_detail_viewpager_new3, null));
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				setButtonStatus(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}
			
			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
		
		mVpAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(mVpAdapter);
		mViewPager.setCurrentItem(mStartIndex);
		
		setButtonStatus(mStartIndex);
	}
	
	// Replaces the ViewPager's private scroller to use a fixed scroll duration
	private void setViewPagerDuration()
	{
		// If ViewPager has no mScroller field or setting it fails, the error is printed and the
		// default scroller stays.
		try
		{
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			
			ViewPagerScroller vpScroller = new ViewPagerScroller(mViewPager.getContext(), new AccelerateDecelerateInterpolator());
			scroller.set(mViewPager, vpScroller);
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
	}
	
	// Example: with a single page, index 0 gets image 0 on the left button and image 2 on the
	// right.
	private void setButtonStatus(int index)
	{
		if(index == 0)
			mBtnCtrl[0].setImageResource(mButtonResId[0]);
		else
			mBtnCtrl[0].setImageResource(mButtonResId[1]);
		
		if(index >= (mListData.size()-1))
			mBtnCtrl[1].setImageResource(mButtonResId[2]);
		else
			mBtnCtrl[1].setImageResource(mButtonResId[3]);
	}
	
	// Moves one page left or right; a step outside 0 to mListData.size() - 1 is ignored. A click
	// from any other view id leaves the page index unchanged.
	@Override
	public void onClick(View view)
	{
		NBSEventTrace.onClickEvent(view);
		int pageIndex = mViewPager.getCurrentItem();
		
		switch(view.getId())
		{
		case R.id.btnLogDetailLeft:
			pageIndex --;
			break;
		case R.id.btnLogDetailRight:
			pageIndex ++;
			break;
		}
		
		if(pageIndex >= 0 && pageIndex < mListData.size())
		{
			setButtonStatus(pageIndex);
			mViewPager.setCurrentItem(pageIndex);
		}
	}
	// uiUtils and uiParent are created in initResources. uiParent holds the query results, the
	// reminder map and the three groupings.
	private DrugDoseUtils uiUtils = null;
	private UIDrugDose uiParent =null;
	// Tab listener that does nothing until tag shows its grouping is built. Each case highlights
	// its tab, sets doseType and sets mStartIndex to Integer.MAX_VALUE so the rebuilt pages open
	// at the last one.
	class Ocl implements View.OnClickListener{
		int index = 0;
		public Ocl(int i) {
			index=i;
		}
		@Override
		public void onClick(View view) {
			NBSEventTrace.onClickEvent(view);
			if (index+1<=tag) {
				switch (index) {
				case 0:
					tv_day.setBackgroundResource(R.drawable.dose_left_day_hilite);
					tv_week.setBackgroundResource(R.drawable.dose_middle_week);
					tv_month.setBackgroundResource(R.drawable.dose_right_month);
					tv_day.setTextColor(getResources().getColor(R.color.white));
					tv_week.setTextColor(getResources().getColor(R.color.activity_titlebar));
					tv_month.setTextColor(getResources().getColor(R.color.activity_titlebar));
					doseType=1;
					mStartIndex = Integer.MAX_VALUE;
					runThreadForInitContent();
					break;
				case 1:
					tv_day.setBackgroundResource(R.drawable.dose_left_day);
					tv_week.setBackgroundResource(R.drawable.dose_middle_week_hilite);
					tv_month.setBackgroundResource(R.drawable.dose_right_month);
					tv_day.setTextColor(getResources().getColor(R.color.activity_titlebar));
					tv_week.setTextColor(getResources().getColor(R.color.white));
					tv_month.setTextColor(getResources().getColor(R.color.activity_titlebar));
					doseType=2;
					mStartIndex = Integer.MAX_VALUE;
					runThreadForInitContent();
					break;
				case 2:
					tv_day.setBackgroundResource(R.drawable.dose_left_day);
					tv_week.setBackgroundResource(R.drawable.dose_middle_week);
					tv_month.setBackgroundResource(R.drawable.dose_right_month_hilite);
					tv_day.setTextColor(getResources().getColor(R.color.activity_titlebar));
					tv_week.setTextColor(getResources().getColor(R.color.activity_titlebar));
					tv_month.setTextColor(getResources().getColor(R.color.white));
					doseType=3;
					mStartIndex = Integer.MAX_VALUE;
					runThreadForInitContent();
					break;

				default:
					break;
				}
			}
		}
		
	}
	
	@Override
	public void onDbResult(SqlResult sqlResult)
	{
		// Failed results are dropped, so that query's model field is never set.
		if(sqlResult.isResult())
		{
			setEntities(0 + sqlResult.getTag(), sqlResult.getList());
		}
	}

	// This order fixes the tags used in setEntities: products 0, forms 1, reminders 2, dose logs
	// 3.
	public String[] getDaoClass()
	{
		return new String[] {"DrugProductDao", "DrugFormDao", "DrugRemindDao", "DoseLogsDao"};
	}
	
	// Gives the page key and header. Daily entries use startTime alone; weekly and monthly entries
	// use "start - end".
	public String getCreatedTime(int index)
	{
		return doseType==1?uiParent.dailyItemList.get(index).startTime:
				doseType==2?uiParent.weeklyItemList.get(index).startTime
				+" - "+uiParent.weeklyItemList.get(index).endTime:
				doseType==3?uiParent.monthlyItemList.get(index).startTime 
				+" - "+uiParent.monthlyItemList.get(index).endTime:"";
	}
	
	public int getEntitySize()
	{
		return doseType==1?uiParent.dailyItemList.size():
				doseType==2?uiParent.weeklyItemList.size():
					doseType==3?uiParent.monthlyItemList.size():0;
	}
	
	public String getTitleItemName(int index)
	{
		return doseType==1?uiParent.dailyItemList.get(index).drugName:
				doseType==2?uiParent.weeklyItemList.get(index).drugName:
					doseType==3?uiParent.monthlyItemList.get(index).drugName:"";
	}
	
	// Takes the unit from the reminder of the entry's first dose and splits it on ";". Element 0
	// is matched to a drug form for its localized name, and element 1 is shown first; without a
	// reminder every part is "-". Returns the count-per-period text and the unit text, or null for
	// any other doseType.
	@SuppressWarnings("unused")
	public String[] getSubtitle(int index)
	{
		DoseLogsEntity doseEntity = new DoseLogsEntity();
		if (doseType==1) {
			if (uiParent.dailyItemList.get(index).doseList!=null
					&&uiParent.dailyItemList.get(index).doseList.size()>0) {
				doseEntity=(DoseLogsEntity) uiParent.dailyItemList.get(index).doseList.get(0);
			}
		}else if (doseType==2) {
			if (uiParent.weeklyItemList.get(index).doseList!=null
					&&uiParent.weeklyItemList.get(index).doseList.size()>0) {
				doseEntity=(DoseLogsEntity) uiParent.weeklyItemList.get(index).doseList.get(0);
			}
		}else if (doseType==3) {
			if (uiParent.monthlyItemList.get(index).doseList!=null
					&&uiParent.monthlyItemList.get(index).doseList.size()>0) {
				doseEntity=(DoseLogsEntity) uiParent.monthlyItemList.get(index).doseList.get(0);
			}
		}
		DrugRemindEntity remindEntity = uiParent.drugMap.get(doseEntity.getDrugRemindKey());
		String amount="";
		String[] unit = new String[2];
		if (remindEntity==null) {
			amount="-";
			unit[0] = "-";
			unit[1] = "-";
		}else {
			unit = remindEntity.getUnit().split(";");
		}
		String[] sub=null;
		if (doseType==1) {
			sub = new String[] {
					uiParent.dailyItemList.get(index).doseList.size()+getResources().getString(R.string.times)+"/"+getResources().getString(R.string.dose_drug_day)+", ",
					unit[1]+", "+amount+getDrugTypeByLan(unit[0])
			};
		}else if (doseType==2) {
			sub = new String[] {
					uiParent.weeklyItemList.get(index).doseList.size()+getResources().getString(R.string.times)+"/"+getResources().getString(R.string.dose_drug_week)+", ",
					unit[1]+", "+amount+getDrugTypeByLan(unit[0])
			};
		}else if (doseType==3) {
			sub = new String[] {
					uiParent.monthlyItemList.get(index).doseList.size()+getResources().getString(R.string.times)+"/"+getResources().getString(R.string.dose_drug_month)+", ",
					unit[1]+", "+amount+getDrugTypeByLan(unit[0])
			};
		}
		return sub;
	}
	
	// Builds one row of three values per dose. An as-needed dose gives the need label, the took
	// label and the dose time, and is skipped when it was never taken. A scheduled dose gives the
	// reminder time, took or missed, and the dose time or the no-time label.
	public Object[][] getSubItem(int index)
	{
		ArrayList<BaseEntityObject> list = new ArrayList<BaseEntityObject>();
		if (doseType==1) {
			list = checkLastItem(uiParent.dailyItemList.get(index).doseList);
		}else if (doseType==2) {
			list = checkLastItem(uiParent.weeklyItemList.get(index).doseList);
		}else if (doseType==3) {
			list = checkLastItem(uiParent.monthlyItemList.get(index).doseList);
		}
		// Rows are sized to the full list, so skipped as-needed doses leave null rows at the end.
		final int[] dims = {list.size(), 3};
		Object[][] item = (Object[][])Array.newInstance(Object.class, dims);
		DoseLogsEntity doseEntity = new DoseLogsEntity();
		Resources res = getResources();
		int j = 0;
		for (int i = 0; i < list.size(); i++)
		{
			doseEntity = (DoseLogsEntity) list.get(i);
			String doseStamp = doseEntity.getDoseStamp();
			if (doseEntity.getIsScheduled() == 0) //as needed 药品
			{
				if(doseStamp == null || doseStamp.equals("")) continue;
				item[j][0] = res.getString(R.string.dose_drug_need);
				item[j][1] = res.getString(R.string.dose_drug_took) ;
				item[j][2] = DateTime.getMSFormat(doseStamp);
				j++;
			}else {
				item[j][0] = DateTime.getMSFormat(doseEntity.getRemindStamp());
				if (doseStamp == null || doseStamp.equals("")) //未用药
				{
					item[j][1] = res.getString(R.string.dose_drug_missed);
					item[j][2] = res.getString(R.string.trends_no_time);
				}else
				{
					item[j][1] =  res.getString(R.string.dose_drug_took) ;
					item[j][2] = DateTime.getMSFormat(doseStamp);
				}
				j++;
			}
		}
		return item;
	}
	
	public void setEntities(int index, ArrayList<BaseEntityObject> list)
	{
		// Tag 3 starts the dose build. getDrugTypeByLan reads the forms stored by tag 1, and
		// getSubtitle reads the reminder map filled by tag 2.
		switch(index)
		{
		case 0:
			uiParent.mDrugProductList = list;
			break;
		case 1:
			uiParent.mDrugFormList = list;
			break;
		case 2:
			uiUtils.initDrugRemind(uiParent, list);
			break;
		case 3:
			uiParent.dbDoseList = list;
			runThreadForInitDose();
			break;
		}
	}
	/**
	 * 根据unit返回相应语言下的药片类别名称（Tablet or 片 etc.）
	 */
	private String getDrugTypeByLan(String lan) {
		// Finds the first form whose English or Chinese name equals the unit and returns the
		// English name when the language index is 0, else the Chinese name. Returns empty when no
		// form matches.
		String type = "";
		DrugFormEntity entity = new DrugFormEntity();
		for (int i = 0; i < uiParent.mDrugFormList.size(); i++) {
			entity = (DrugFormEntity) uiParent.mDrugFormList.get(i);
			if (entity.getForm_en().equals(lan)||entity.getForm_cn().equals(lan)) {
				if (Utils.getLocalLanguageIndex()==0) {
					type = entity.getForm_en();
				}else {
					type = entity.getForm_cn();
				}
				break;
			}
		}
		return type;
	}
	// For today's daily list, drops doses whose reminder time has not come yet and that were not taken
	@SuppressWarnings("unchecked")
	private ArrayList<BaseEntityObject> checkLastItem(ArrayList<BaseEntityObject> list){
		// Removes from the list it is given, which is the entry's own doseList in uiParent, so the
		// removed doses are also gone for later builds and for the detail screen. Only the first
		// entry's creation date decides whether the list counts as today.
		Calendar now = Calendar.getInstance();
		if (list!=null&&list.size()>0) {
			DoseLogsEntity doseEntity = new DoseLogsEntity();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(DateTime.fromUniversalString(((DoseLogsEntity)list.get(0)).getDeviceLocalCreatedStamp()));
			if (now.get(Calendar.YEAR)==calendar.get(Calendar.YEAR)
					&&now.get(Calendar.MONTH)==calendar.get(Calendar.MONTH)
					&&now.get(Calendar.DAY_OF_MONTH)==calendar.get(Calendar.DAY_OF_MONTH)) {
				for (int i = 0; i < list.size(); i++)
				{
					// Each entry's cutoff is the start of the creation day plus its reminder hour
					// and minute. An entry without a reminder stamp keeps the start of the day.
					Calendar cal = (Calendar) calendar.clone();
					cal.set(Calendar.HOUR_OF_DAY, 0);
					cal.set(Calendar.MINUTE, 0);
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);
					doseEntity = (DoseLogsEntity) list.get(i);
					if (!TextUtils.isEmpty(doseEntity.getRemindStamp())) {
						int hour = DateTime.getHour(doseEntity.getRemindStamp());
						int minute = DateTime.getMinite(doseEntity.getRemindStamp());
						cal.add(cal.HOUR_OF_DAY, hour);
						cal.add(cal.MINUTE, minute);
					}
					// Example: a reminder at 20:30 checked at 18:00 with no dose stamp is removed;
					// checked at 21:00 it stays and later shows as missed. Weekly and monthly
					// lists pass through unchanged.
					if (now.compareTo(cal)<0&&TextUtils.isEmpty(doseEntity.getDoseStamp())&&
							doseType==1) {
						list.remove(i);
						// Steps back so the element shifted into slot i is checked next.
						i--;
					}
				}
			}
		}
		return list;
	}
	
	// One pager page: createTime is its header, count is the number of entries grouped into it,
	// and item holds one row per entry.
	public class DataItem
	{
		public String createTime;
		public int count;
		public ArrayList<Item> item = new ArrayList<Item>(); 
		
		public class Item
		{
			/**
			 * Filled from the action column of getSubItem's rows.
			 */
			public int notake=0;
			public int havetake=0;
			public String itemName;
			public String itemValue1;
			public String itemValue2;
		}
	}
	
	// Lists the rows of page idx. It reads mListData on every call, so it follows the list the
	// handler last published.
	public class ListViewAdapter extends BaseAdapter
	{
		private int idx = 0;
		public ListViewAdapter(int index)
		{
			idx = index;
		}
		@Override
		public int getCount()
		{
			DataItem item = mListData.get(idx);
			return item.item.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			DataItem item = mListData.get(idx);
			return item.item.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled through the ViewHolder that setViewHolder stores as the view's
			// tag.
			ViewHolder holder = null;
			if(convertView == null)
			{
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.log_detail_vp_list_item_new, parent, false);
				holder = setViewHolder(convertView);
			}else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_dosename.setText(mListData.get(idx).item.get(position).itemName);
			holder.tv_dosemeasurev1.setText(mListData.get(idx).item.get(position).itemValue1);
			holder.tv_dosemeasurev2.setText(mListData.get(idx).item.get(position).itemValue2);
			holder.tv_notakecount.setText(mListData.get(idx).item.get(position).notake+"");
			holder.tv_takecount.setText(mListData.get(idx).item.get(position).havetake+"");
			
			return convertView;
		}
		private ViewHolder setViewHolder(View convertView) {
			ViewHolder holder = new ViewHolder();
			holder.tv_dosename=(TextView) convertView.findViewById(R.id.tv_dosename);
			holder.tv_dosemeasurev1=(TextView) convertView.findViewById(R.id.tv_dosemeasurev1);
			holder.tv_dosemeasurev2=(TextView) convertView.findViewById(R.id.tv_dosemeasurev2);
			holder.tv_notakecount=(TextView) convertView.findViewById(R.id.tv_notakecount);
			holder.tv_takecount=(TextView) convertView.findViewById(R.id.tv_takecount);
			convertView.setTag(holder);
			return holder;
		}
	}
	public class ViewHolder{
		public TextView tv_dosename;
		public TextView tv_dosemeasurev1;
		public TextView tv_dosemeasurev2;
		public TextView tv_notakecount;
		public TextView tv_takecount;
	}
	
	public class ViewPagerAdapter extends PagerAdapter
	{
		@Override
		public void notifyDataSetChanged()
		{
			bRefreshVpAdapter = true;
			super.notifyDataSetChanged();
		}
		
		/**
		 * Returning POSITION_NONE whenever pages exist makes each notifyDataSetChanged destroy and
		 * re-instantiate every attached page, which rebinds headers and lists to the new
		 * mListData.
		 */
		@Override
		public int getItemPosition(Object object)
		{
			return getCount() > 0 ? POSITION_NONE : super.getItemPosition(object);
		}
		
		@Override
		public int getCount()
		{	
			return mListData==null?0:mListData.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Outside a refresh the view stays attached, and instantiateItem detaches it when the
			// same view is reused.
			if(bRefreshVpAdapter)
			{
				((ViewPager) container).removeView(mListView.get(position%mListView.size()));
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{
			// Page p uses view p modulo 3. With ViewPager's default of one offscreen page per
			// side, at most three pages are attached, so attached pages never share a view.
			final int pos = position%mListView.size();	
			
			if(mListView.get(pos).getParent()!=null)
			{
				((ViewPager)container).removeView(mListView.get(pos));
			}
			
			View v = mListView.get(pos);

			RelativeLayout header = (RelativeLayout)v.findViewById(R.id.header);
			RelativeLayout rl_checkall = (RelativeLayout)v.findViewById(R.id.rl_checkall);
			((ImageView)header.findViewById(R.id.ivLog)).setImageResource(R.drawable.drug_icon);
			TextView tv = (TextView)header.findViewById(R.id.tvLogCreate);
			tv.setText(mListData.get(position).createTime);
			
			ListView view = (ListView)v.findViewById(R.id.lv_datalist);
			view.setAdapter(new ListViewAdapter(position));
			
			// Opens the detail screen for this page with the logger index, the page position,
			// doseType and the serialized uiParent model.
			rl_checkall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					Intent it = new Intent(NewDoseLogListActivity.this, NewDoseLogDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("logger", mLogIndex);
					bundle.putInt("currentItemIndex", position);
					bundle.putInt("doseType", doseType);
					bundle.putSerializable("uIDrugDose", uiParent);
					it.putExtra("bundle", bundle);
					startActivityForResult(it, 0);
				}
			});
			((ViewPager)container).addView(v);
			// Ends the refresh window opened by notifyDataSetChanged.
			bRefreshVpAdapter = false;
			return v;
		}		
	}
	
	// Scroller installed by setViewPagerDuration. Both startScroll overloads use mDuration, 300 ms
	// unless setDuration changes it, and ignore the requested duration.
	public class ViewPagerScroller extends Scroller
	{
		private int mDuration = 300;
	
		public ViewPagerScroller(Context context)
		{
			this(context, null);
		}
	
		public ViewPagerScroller(Context context, Interpolator interpolator)
		{
			super(context, interpolator);
		}
	
		@Override
		public void startScroll(int startX, int startY, int dx, int dy)
		{
			startScroll(startX, startY, dx, dy, mDuration);
		}
	
		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration)
		{
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
		
		public void setDuration(int duration)
		{
			mDuration = duration;
		}
	}
	
}
