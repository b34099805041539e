/*
 * Shows a medication log as swipeable pages, one per time period, each listing drug sections with
 * their dose rows. onCreate reads the period type, start page and UIDrugDose from the launching
 * intent's bundle. A background thread then groups consecutive entries of the daily, weekly or
 * monthly list by period text into DataItem pages while a dialog shows. The handler builds the
 * ViewPager on the UI thread; its adapter recycles three inflated page views and gives each page a
 * ListViewAdapter with pinned drug headers. Arrow taps and page swipes both go through
 * setButtonStatus to keep the arrow images in step with the current page.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.entity.DoseLogsEntity;
import com.rennotia.healthcenter.db.entity.DrugFormEntity;
import com.rennotia.healthcenter.db.entity.DrugRemindEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.DoseTimePin;
import com.rennotia.healthcenter.net.bean.health.model.UIDrugDose;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.PinnedSectionListView;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * rightMenuClick overrides a hook of BaseLogDetailActivity; the title-bar and dialog helpers
 * called here are inherited too.
 */
public class NewDoseLogDetailActivity extends BaseLogDetailActivity implements
		 View.OnClickListener
{

	/**
	 * Taken from the "logger" extra; the value 2 hides the right menu button and picks a separate
	 * header row layout.
	 */
	private int mLogIndex = 0;
	/**
	 * Chooses the source list: 1 daily, 2 weekly, 3 monthly; any other value builds no pages.
	 */
	private int doseType=0;
	/**
	 * Page to open first; initContent pulls it back to the last position when it exceeds the list
	 * size.
	 */
	private int mStartIndex;
	private UIDrugDose uiParent;
	/**
	 * Index of the last page in mListData while initContent builds it; it is -1 before the first
	 * page exists, so checkTime always starts a new page then.
	 */
	private int mIndex = 0;
	/**
	 * Toggled by rightMenuClick, which also swaps the menu label between edit and done.
	 */
	private boolean bEdit = false;
	/**
	 * Drawable ids from R.array.log_detail_button: 0 and 1 for the left arrow at and after the
	 * first page, 2 and 3 for the right arrow at and before the last page.
	 */
	private int[] mButtonResId = null;
	private ImageView[] mBtnCtrl = null;
	private ViewPager mViewPager = null;
	private ViewPagerAdapter mVpAdapter = null;
	/**
	 * The three page views that ViewPagerAdapter reuses by position modulo three.
	 */
	private ArrayList<View> mListView = null;
	/**
	 * One DataItem per page; written by the worker thread, then read on the UI thread once the
	 * handler runs.
	 */
	private ArrayList<DataItem> mListData = null;
	/**
	 * Set by notifyDataSetChanged and cleared by instantiateItem; destroyItem removes a page view
	 * only while it is set.
	 */
	private boolean bRefreshVpAdapter = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissDialog();
			initViewPager();
			// Goes through the adapter's override, which raises bRefreshVpAdapter and, through
			// getItemPosition, makes every live page be rebuilt.
			mVpAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logger_detail);
		// The bundle and its uIDrugDose extra are required; doseType defaults to 1 (daily).
		Bundle bundle = getIntent().getBundleExtra("bundle");
		mLogIndex = bundle.getInt("logger",0);
		mStartIndex = bundle.getInt("currentItemIndex",0);
		doseType=bundle.getInt("doseType",1);
		uiParent=(UIDrugDose) bundle.getSerializable("uIDrugDose");
		init();
	}

	@Override
	protected void rightMenuClick() {
		if (bEdit == false) {
			setRightMenuDefaultButton(getResources().getString(R.string.done));
			bEdit = true;
		} else {
			setRightMenuDefaultButton(getResources().getString(R.string.edit));
			bEdit = false;
		}
		// Swapping in a fresh adapter makes the pager rebuild every page; the index read first is
		// set back so the user stays on the same page.
		int pdx = mViewPager.getCurrentItem();
		mVpAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(mVpAdapter);
		mViewPager.setCurrentItem(pdx);
		mVpAdapter.notifyDataSetChanged();
	}

	private void init() {
		initTitlebar();
		initResources();
		// The handler's message cannot be handled until onCreate returns on the UI thread, so
		// mBtnCtrl is set here before initViewPager calls setButtonStatus.
		initBtnGroup();
	}

	private void initTitlebar() {
		setTitle(R.string.daily_trends);
		setLeftMenuButton(R.drawable.textview_back);
		// Any value other than 2 shows the edit label unless HCApplication.fromleft hides the
		// button; 2 always hides it.
		if(mLogIndex !=2){
			if (HCApplication.fromleft) {
				hideRightMenuButton(true);
			}	
			setRightMenuDefaultButton(getResources().getString(R.string.edit));
		}else{
			hideRightMenuButton(true);
		}
	
	}

	private void initResources() {
		initGlobalResources();
		runThreadForInitContent();
	}

	private void initGlobalResources() {
		// The array must hold at least four entries, since setButtonStatus reads indices 0 to 3;
		// recycle frees the TypedArray once the ids are copied.
		TypedArray ta = getResources().obtainTypedArray(R.array.log_detail_button);
		mButtonResId = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++)
			mButtonResId[i] = ta.getResourceId(i, 0);
		ta.recycle();
	}

	private void runThreadForInitContent() {
		// The dialog stays up until the handler's dismissDialog call after initContent finishes.
		showDialog("");
		new Thread(new Runnable() {
			@Override
			public void run() {
				initContent();
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void initContent() {
		// Example: 4 daily entries and a start index of 7 give a start index of 3.
		if(doseType==1){
			if(mStartIndex>uiParent.dailyItemList.size())
				mStartIndex=uiParent.dailyItemList.size()-1;
		}else if(doseType==2){
			if(mStartIndex>uiParent.weeklyItemList.size())
		    mStartIndex=uiParent.weeklyItemList.size()-1;
		}else if(doseType==3){
			if(mStartIndex>uiParent.monthlyItemList.size())
		mStartIndex=uiParent.monthlyItemList.size()-1;
		}
		// Consecutive entries with the same period text share one page: daily start times A, A, B
		// give two pages, the first with two drug sections. Each drug adds a pinned header
		// followed by one row per entry from getSubItem.
		mIndex = -1;
		mListData = new ArrayList<DataItem>();
		if (doseType == 1) {
			for (int i = 0; i < uiParent.dailyItemList.size(); i++) {
				DataItem di = null;
				String createTime = uiParent.dailyItemList.get(i).startTime;
				if (mIndex >= 0)
					di = mListData.get(mIndex);
				di = checkTime(di, createTime);
				DataItem.Item title = di.new Item();
				title.dosename = uiParent.dailyItemList.get(i).drugName;
				// Called before getSubItem, so the subtitle reads doseList before checkLastItem
				// removes today's not-yet-due entries from it.
				String[] sub = getSubtitle(i);
				title.dosemeasurev1 = sub[0];
				title.dosemeasurev2 = sub[1];
				title.type = DataItem.TYPE_PINNED;
				di.item.add(title);
				Object[][] nItem = getSubItem(i);
				for (int j = 0; j < nItem.length; j++) {
					DataItem.Item item = di.new Item();
					item.type = DataItem.TYPE_ITEM;
					
					item.dosetime = (String) nItem[j][0];

					// Column 1 is the took or missed label from getSubItem; a missed dose is shown
					// with the dose_drug_nonotook text and counted into the header's notake, a
					// taken one into havetake.
					String c = (String) nItem[j][1];
					if (c.equals(getResources().getString(R.string.dose_drug_took))) {
						item.dosetakingstate = getResources().getString(R.string.dose_drug_took);
						title.havetake++;
					}
					if (c.equals(getResources().getString(R.string.dose_drug_missed))) {
						item.dosetakingstate = getResources().getString(R.string.dose_drug_nonotook);
						title.notake++;
					}
					di.item.add(item);
				}
			}
		} else if(doseType == 2){
			for (int i = 0; i < uiParent.weeklyItemList.size(); i++) {
				DataItem di = null;
				// Weekly and monthly pages use "start - end" as their period text.
				String createTime =uiParent.weeklyItemList.get(i).startTime+" - "+uiParent.weeklyItemList.get(i).endTime;
				if (mIndex >= 0)
					di = mListData.get(mIndex);
				di = checkTime(di, createTime);
				DataItem.Item title = di.new Item();
				title.dosename = uiParent.weeklyItemList.get(i).drugName;
				String[] sub = getSubtitle(i);
				title.dosemeasurev1 = sub[0];
				title.dosemeasurev2 = sub[1];
				title.type = DataItem.TYPE_PINNED;
				di.item.add(title);
				Object[][] nItem = getSubItem(i);
				for (int j = 0; j < nItem.length; j++) {
					DataItem.Item item = di.new Item();
					item.type = DataItem.TYPE_ITEM;
					
					item.dosetime = (String) nItem[j][0];

					String c = (String) nItem[j][1];
					if (c.equals(getResources().getString(R.string.dose_drug_took))) {
						item.dosetakingstate = getResources().getString(R.string.dose_drug_took);
						title.havetake++;
					}
					if (c.equals(getResources().getString(R.string.dose_drug_missed))) {
						item.dosetakingstate = getResources().getString(R.string.dose_drug_nonotook);
						title.notake++;
					}
					di.item.add(item);
				}
			}
		}else if(doseType == 3){
			for (int i = 0; i < uiParent.monthlyItemList.size(); i++) {
				DataItem di = null;
				String createTime =uiParent.monthlyItemList.get(i).startTime+" - "+uiParent.monthlyItemList.get(i).endTime;
				if (mIndex >= 0)
					di = mListData.get(mIndex);
				di = checkTime(di, createTime);
				DataItem.Item title = di.new Item();
				title.dosename = uiParent.monthlyItemList.get(i).drugName;
				String[] sub = getSubtitle(i);
				title.dosemeasurev1 = sub[0];
				title.dosemeasurev2 = sub[1];
				title.type = DataItem.TYPE_PINNED;
				di.item.add(title);
				Object[][] nItem = getSubItem(i);
				for (int j = 0; j < nItem.length; j++) {
					DataItem.Item item = di.new Item();
					item.type = DataItem.TYPE_ITEM;
					
					item.dosetime = (String) nItem[j][0];

					String c = (String) nItem[j][1];
					if (c.equals(getResources().getString(R.string.dose_drug_took))) {
						item.dosetakingstate = getResources().getString(R.string.dose_drug_took);
						title.havetake++;
					}
					if (c.equals(getResources().getString(R.string.dose_drug_missed))) {
						item.dosetakingstate = getResources().getString(R.string.dose_drug_nonotook);
						title.notake++;
					}
					di.item.add(item);
				}
			}
		}
	}

	
	/**
	 * Compares only with the most recent page, so an equal period text that is not adjacent starts
	 * a new page; count tallies the drug sections on that page.
	 */
	private DataItem checkTime(DataItem di, String createTime) {
		if (di != null && di.createTime.equals(createTime)) {
			di.count++;
		} else {
			di = new DataItem();
			mListData.add(di);
			mIndex++;
			di.count++;
			di.createTime = createTime;
		}
		return di;
	}

	private void initBtnGroup() {
		mBtnCtrl = new ImageView[2];
		// Both arrows share this activity's onClick, which tells them apart by view id.
		mBtnCtrl[0] = (ImageView) this.findViewById(R.id.btnLogDetailLeft);
		mBtnCtrl[0].setOnClickListener(this);

		mBtnCtrl[1] = (ImageView) this.findViewById(R.id.btnLogDetailRight);
		mBtnCtrl[1].setOnClickListener(this);
	}

	@SuppressLint("InflateParams")
	private void initViewPager() {
		mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
		// Must run after mViewPager is found, since the scroller is built from its context and set
		// on it.
		setViewPagerDuration();
		mListView = new ArrayList<View>();

		LayoutInflater inflater = LayoutInflater.from(this);
		// Three views suffice because the pager keeps at most the current page and one on each
		// side by default, and those three positions differ modulo three.
		mListView.add(inflater.inflate(R.layout.log_detail_viewpager_item1,
				null));
		mListView.add(inflater.inflate(R.layout.log_detail_viewpager_item2,
				null));
		mListView.add(inflater.inflate(R.layout.log_detail_viewpager_item3,
				null));

		// Swipes update the arrow images the same way the buttons do.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				setButtonStatus(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		mVpAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(mVpAdapter);
		// Puts the pager and both arrows on the clamped start page.
		mViewPager.setCurrentItem(mStartIndex);
		setButtonStatus(mStartIndex);
	}

	/**
	 * Replaces ViewPager's private mScroller by reflection with a ViewPagerScroller using
	 * accelerate-decelerate easing; if the field is missing or inaccessible the exception is
	 * printed and the default scroller stays.
	 */
	private void setViewPagerDuration() {
		try {
			Field scroller;
			scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			ViewPagerScroller vpScroller = new ViewPagerScroller(
					mViewPager.getContext(),
					new AccelerateDecelerateInterpolator());
			scroller.set(mViewPager, vpScroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example with three pages: page 0 gets images 0 and 3, page 1 gets 1 and 3, page 2 gets 1 and
	 * 2.
	 */
	private void setButtonStatus(int i) {
		if (i == 0)
			mBtnCtrl[0].setImageResource(mButtonResId[0]);
		else
			mBtnCtrl[0].setImageResource(mButtonResId[1]);
		if (i >= mListData.size() - 1)
			mBtnCtrl[1].setImageResource(mButtonResId[2]);
		else
			mBtnCtrl[1].setImageResource(mButtonResId[3]);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Targets outside 0 to size-1 are ignored below, so at either end the click does nothing.
		int pidx = mViewPager.getCurrentItem();
		switch (v.getId()) {
		case R.id.btnLogDetailLeft:
			pidx--;
			break;
		case R.id.btnLogDetailRight:
			pidx++;
			break;
		}
		if (pidx < 0 || pidx >= mListData.size())
			return;
		setButtonStatus(pidx);
		mViewPager.setCurrentItem(pidx);
	}

	/**
	 * Builds the two subtitle lines of a drug header from the reminder of the first log entry,
	 * looked up in uiParent.drugMap. With a reminder, strength is the reference stamp count plus
	 * the times/day text, or the take-as-needed text when there are none; without one, every part
	 * is "-" and strength shows 0 times/day. Example: unit "F;V" with two reference stamps gives
	 * "2 times/day, " and "V, " plus the localized form of F.
	 */
	public String[] getSubtitle(int position) {
		String[] sub = null;
		// Used as is when the entry has no logs, so the drugMap lookup still gets a key from a
		// freshly constructed entity.
		DoseLogsEntity doseEntity =new  DoseLogsEntity();
		if(doseType==1){
			if(uiParent.dailyItemList.get(position).doseList != null &&uiParent.dailyItemList.get(position).doseList.size() > 0){
				doseEntity = (DoseLogsEntity) uiParent.dailyItemList.get(position).doseList.get(0);
			}
		}else if(doseType == 2){
			if(uiParent.weeklyItemList.get(position).doseList != null && uiParent.weeklyItemList.get(position).doseList.size() > 0){
				doseEntity = (DoseLogsEntity) uiParent.weeklyItemList.get(position).doseList.get(0);
			}	
		}else if(doseType ==3){
			if(uiParent.monthlyItemList.get(position).doseList != null && uiParent.monthlyItemList.get(position).doseList.size() > 0){
				doseEntity = (DoseLogsEntity) uiParent.monthlyItemList.get(position).doseList.get(0);
			}	
		}
		DrugRemindEntity remindEntity = uiParent.drugMap.get(doseEntity.getDrugRemindKey());
		String amount = "";
		String[] s = new String[2];
		String strength = "";
		if (remindEntity==null){
			amount = "-";
			s[0] = "-";
			s[1] = "-";
			strength = 0+getResources().getString(R.string.times)+"/"+getResources().getString(R.string.dose_drug_day);
		}else{
			// The unit must hold at least two ;-separated parts: part 0 is the form passed to
			// getDrugTypeByLan, part 1 the value shown first.
			s= remindEntity.getUnit().split(";");
			Gson gson = new Gson();
			DoseTimePin pin = gson.fromJson(remindEntity.getDoseTimePin(), DoseTimePin.class);
			if (pin.getReferenceStamps()==null||pin.getReferenceStamps().size()==0){
				strength=getResources().getString(R.string.take_as_needed);
			} else {
				strength = pin.getReferenceStamps().size()+getResources().getString(R.string.times)+"/"+getResources().getString(R.string.dose_drug_day);
			}
		}

		// Each supported doseType formats the same way; any other value returns null, but
		// initContent only calls this from its three doseType branches.
		if(doseType==1){
			sub = new String[2];
			sub[0] = strength + ", ";
			sub[1] = s[1] + ", " + amount + getDrugTypeByLan(s[0]);
		}else if(doseType==2){
			sub = new String[2];
			sub[0] = strength + ", ";
			sub[1] = s[1] + ", " + amount + getDrugTypeByLan(s[0]);
		}else if(doseType ==3){
			sub = new String[2];
			sub[0] = strength + ", ";
			sub[1] = s[1] + ", " + amount + getDrugTypeByLan(s[0]);
		}
		return sub;
	}

	/**
	 * Returns one row per shown log entry as time text, took or missed label and dose time text;
	 * initContent reads only the first two columns. Scheduled entries always give a row, while
	 * isScheduled 0 entries give one only with a dose stamp, labelled with the dose_drug_need text
	 * and counted as taken.
	 */
	public Object[][] getSubItem(int position) {
		ArrayList<BaseEntityObject> list= new ArrayList<BaseEntityObject>();
		if(doseType == 1 ){
			list = checkLastItem(uiParent.dailyItemList.get(position).doseList);
		}else if(doseType == 2){
			list=checkLastItem(uiParent.weeklyItemList.get(position).doseList);
		}else if(doseType == 3){
			list = checkLastItem(uiParent.monthlyItemList.get(position).doseList);
		}
		Object[][] item = new Object[list.size()][3];
		int index =0;
		Resources res = getResources();
		for (int i = 0; i < list.size(); i++) {
			DoseLogsEntity doseEntity = (DoseLogsEntity)  list.get(i);
			String doseStamp=doseEntity.getDoseStamp();
			String am;
			if (doseEntity.getIsScheduled()==0){
				if(doseStamp!=null&&!(doseStamp.equals(""))){
					item[index][0] = res.getString(R.string.dose_drug_need);
					item[index][1] = res.getString(R.string.dose_drug_took);
					item[index][2] = DateTime.getMSFormat(doseStamp);
					index++;
				}
			}else{
				// Reminders at hour 12 or later get the pm label, earlier ones am; hour 14, for
				// example, is pm.
				if(DateTime.getHour(doseEntity.getRemindStamp())>=12){
					am=getResources().getString(R.string.pm);
				}else{
					am=getResources().getString(R.string.am);
				}
				// The date comes from the entry's last-update stamp while the clock time comes
				// from its reminder stamp.
				item[index][0] = DateTime.getYearFormat(doseEntity.getDeviceLocalLastUpdatedStamp())+"/"
						+DateTime.getMonthFormat(doseEntity.getDeviceLocalLastUpdatedStamp())+"/"
						+DateTime.getDayFormat(doseEntity.getDeviceLocalLastUpdatedStamp())+"  "
						 + DateTime.getMSFormatAM(doseEntity.getRemindStamp())
						+ " "+am;
			    
				if(doseStamp!=null&&!(doseStamp.equals(""))){
					item[index][1] = res.getString(R.string.dose_drug_took);
					item[index][2] = DateTime.getMSFormat(doseStamp);
				}else{
					// No dose stamp means missed, with the no-time text in column 2.
					item[index][1] = res.getString(R.string.dose_drug_missed);
					item[index][2] =res.getString(R.string.trends_no_time);
				}
				index++;
			}
		}
		// drop the rows left empty by skipped unscheduled entries
		return Arrays.copyOf(item, index);
	}

	/**
	 * Finds the drug form whose English or Chinese name equals the given text and returns its name
	 * for the current language: index 0 picks getForm_en, any other getForm_cn. With no match it
	 * returns an empty string, so the subtitle then ends after the comma.
	 */
	private String getDrugTypeByLan(String lan) {
		String type = "";
		for (int i = 0; i < uiParent.mDrugFormList.size(); i++) {
			DrugFormEntity entity = (DrugFormEntity) uiParent.mDrugFormList.get(i);
			if (entity.getForm_en().equals(lan) || entity.getForm_cn().equals(lan)) {
				if (Utils.getLocalLanguageIndex() == 0) {
					type = entity.getForm_en();
				} else {
					type = entity.getForm_cn();
				}
				break;
			}
		}
		return type;
	}


	/**
	 * For today's daily view, drops entries whose reminder time has not come yet and that have no
	 * dose stamp, so only due or taken doses show. It edits the given list in place, so the
	 * entries also leave uiParent's list, and the first entry's date decides for the whole list. A
	 * null or empty list is returned unchanged.
	 */
	private ArrayList<BaseEntityObject> checkLastItem( ArrayList<BaseEntityObject> list){
		Calendar now = Calendar.getInstance();
		if(list!=null&&list.size()>0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime( DateTime.fromUniversalString(((DoseLogsEntity) list.get(0)).getDeviceLocalCreatedStamp()));
			if( now.get(Calendar.YEAR)==calendar.get(Calendar.YEAR)
					&& now.get(Calendar.MONTH)==calendar.get(Calendar.MONTH)
					&& now.get(Calendar.DAY_OF_MONTH)==calendar.get(Calendar.DAY_OF_MONTH) ) {//选中的时间和今天是同一天

				for(int j=0;j<list.size();j++){
					// Cloned per entry and reset to the start of the created day, so each reminder's
					// hours and minutes add afresh instead of piling up. Example: created at 00:00, reminder
					// 08:30, now 07:00, no dose stamp: c is 08:30, so the entry is removed.
					Calendar c = (Calendar) calendar.clone() ;
					c.set(Calendar.HOUR_OF_DAY, 0);
					c.set(Calendar.MINUTE, 0);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					DoseLogsEntity doseEntity = (DoseLogsEntity) (list.get(j));
					if( !TextUtils.isEmpty(doseEntity.getRemindStamp() )) {
						int hour = DateTime.getHour(doseEntity.getRemindStamp());
						int minite = DateTime.getMinite(doseEntity.getRemindStamp());
						c.add(Calendar.HOUR_OF_DAY,hour);
						c.add(Calendar.MINUTE, minite);
					}
					// The doseType check means weekly and monthly lists lose no entries here.
					if( now.compareTo(c)<0 && TextUtils.isEmpty( doseEntity.getDoseStamp()) && doseType==1){
						list.remove(j);
						// Steps back so the element shifted into slot j is checked next.
						j--;
					}
				}
			}
		}
		return list;
	}


	/**
	 * Both startScroll overloads ignore any duration they are given and use mDuration (300 ms
	 * unless setDuration changes it), so page changes animate at one speed whether started by the
	 * arrows or by a swipe.
	 */
	public class ViewPagerScroller extends Scroller {
		private int mDuration = 300;

		public ViewPagerScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public ViewPagerScroller(Context context) {
			this(context, null);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setDuration(int duration) {
			mDuration = duration;
		}
	}

	/**
	 * Cached in each row's tag by setViewHolder so recycled rows skip the lookups; a header row
	 * uses the first five fields and a dose row the last two.
	 */
	public class ViewHolder {
		public TextView tv_dosename;
		public TextView tv_dosemeasurev1;
		public TextView tv_dosemeasurev2;
		public TextView tv_notakecount;
		public TextView tv_takecount;
		public TextView tv_dosetime;
		public TextView tv_dosetakingstate;
	}

	/**
	 * One pager page: createTime is the header text, count the number of drug sections grouped
	 * onto it, and item the flat list of header and dose rows in display order.
	 */
	public class DataItem {
		/**
		 * getViewTypeCount returns TYPE_MAX, so every type value must stay below it.
		 */
		public static final int TYPE_PINNED = 0;
		public static final int TYPE_ITEM = 1;
		public static final int TYPE_PICTURE = 2;
		public static final int TYPE_SECTION = 3;
		public static final int TYPE_DELETE = 4;
		public static final int TYPE_MAX = 5;

		public String createTime;
		public int count;
		public ArrayList<Item> item = new ArrayList<Item>();

		/**
		 * A row of either kind: pinned headers use the name, subtitle and count fields, dose rows
		 * only dosetime and dosetakingstate.
		 */
		public class Item {
			public int type;
			public String dosename;
			public String dosemeasurev1;
			public String dosemeasurev2;
			public int notake=0;
			public int havetake=0;
			public String dosetime;
			public String dosetakingstate;
		}
	}

	/**
	 * Because getItemPosition returns POSITION_NONE whenever pages exist, every
	 * notifyDataSetChanged makes the pager destroy and re-instantiate all live pages.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		@Override
		public void notifyDataSetChanged() {
			bRefreshVpAdapter = true;
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			return getCount() > 0 ? POSITION_NONE : super
					.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key object.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes only while a refresh is pending; a view left attached is detached in
			// instantiateItem before its next use.
			if(bRefreshVpAdapter)
				((ViewPager) container).removeView(mListView.get(position%mListView.size()));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int pos=position%mListView.size();
			// A view can have just one parent, so a recycled view still attached is removed first;
			// otherwise addView would throw.
			if(mListView.get(pos).getParent()!=null)
				((ViewPager) container).removeView(mListView.get(pos));
		  View v = mListView.get(pos);
		  RelativeLayout header = (RelativeLayout) v.findViewById(R.id.header);
		  ImageView iv=(ImageView)header.findViewById(R.id.ivLog);
		  iv.setImageResource(R.drawable.drug_icon);
		  TextView tv=(TextView)header.findViewById(R.id.tvLogCreate);
		  // The view comes from position modulo three but the data from position itself.
		  tv.setText(mListData.get(position).createTime);
		  PinnedSectionListView list = (PinnedSectionListView) v.findViewById(R.id.listview); 
		  // A new ListViewAdapter per binding points the page's list at this page's DataItem.
		  list.setAdapter(new ListViewAdapter(position));
		  ((ViewPager) container).addView(v);
		 bRefreshVpAdapter = false;
		 return v;
		}
	}

	/**
	 * Lists the rows of one page, mListData.get(idx); TYPE_PINNED rows become sticky section
	 * headers in PinnedSectionListView.
	 */
	public class ListViewAdapter extends BaseAdapter implements
			PinnedSectionListView.PinnedSectionListAdapter {
		private int idx = 0;

		public ListViewAdapter(int index) {
			idx = index;
		}

		@Override
		public int getCount() {
			DataItem item = mListData.get(idx);
			return item.item.size();
		}

		@Override
		public Object getItem(int position) {
			DataItem item = mListData.get(idx);
			return item.item.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return DataItem.TYPE_MAX;
		}

		@Override
		public int getItemViewType(int position) {
			return ((DataItem.Item) getItem(position)).type;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == DataItem.TYPE_PINNED;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
				switch (getItemViewType(position)) {
					// With mLogIndex 2 pinned rows get their own layout; otherwise the case falls
					// through and headers use the dose row layout too.
					case DataItem.TYPE_PINNED:
						if (mLogIndex == 2) {
							convertView = inflater.inflate(R.layout.log_detail_vp_list_item_new,
									parent, false);
							break;
						}
					case DataItem.TYPE_ITEM:{
							convertView = inflater.inflate(
								R.layout.log_detail_vp_list_item_subitem_dose_new,
								parent, false);
						}
						break;
				}
				setConvertViewLayoutParams(convertView);
				holder = setViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			setViewItemValue(position, holder, convertView);
			return convertView;
		}

		/**
		 * Rows inflated with a parent already get params from it; when none exist the row is given
		 * match-parent width (-1) and wrap-content height (-2).
		 */
		private void setConvertViewLayoutParams(View convertView) {
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView
					.getLayoutParams();
			if (lp == null) {
				lp = new AbsListView.LayoutParams(-1, -2);
				convertView.setLayoutParams(lp);
			}
		}

		private ViewHolder setViewHolder(View convertView) {
			ViewHolder holder = new ViewHolder();
			holder.tv_dosename = (TextView) convertView.findViewById(R.id.tv_dosename);
			holder.tv_dosemeasurev1 = (TextView) convertView.findViewById(R.id.tv_dosemeasurev1);
			holder.tv_dosemeasurev2 = (TextView) convertView.findViewById(R.id.tv_dosemeasurev2);
			holder.tv_notakecount = (TextView) convertView.findViewById(R.id.tv_notakecount);
			holder.tv_takecount = (TextView) convertView.findViewById(R.id.tv_takecount);
			holder.tv_dosetime = (TextView) convertView.findViewById(R.id.tv_dosetime);
			holder.tv_dosetakingstate = (TextView) convertView.findViewById(R.id.tv_dosetakingstate);
			convertView.setTag(holder);
			return holder;
		}

		private void setViewItemValue(int position, ViewHolder holder,View convertview) {
			DataItem.Item item = (DataItem.Item) getItem(position);
			if (item.type == DataItem.TYPE_PINNED) {
				holder.tv_dosename.setText(item.dosename);
				holder.tv_dosemeasurev1.setText(item.dosemeasurev1);
				holder.tv_dosemeasurev2.setText(item.dosemeasurev2);
				// Counts are turned into strings first, because setText with an int would be read
				// as a string resource id.
				holder.tv_notakecount.setText(""+item.notake);
				holder.tv_takecount.setText(""+item.havetake);
			} else if (item.type == DataItem.TYPE_ITEM) {
				holder.tv_dosetime.setText(item.dosetime);

				holder.tv_dosetakingstate.setText(item.dosetakingstate);
				// Taken rows are blue; missed rows, which carry the dose_drug_nonotook text, are
				// red.
				if (item.dosetakingstate.equals(getResources().getString(R.string.dose_drug_took))) {
					holder.tv_dosetakingstate.setTextColor(getResources().getColor(R.color.blue));
				}else {
					holder.tv_dosetakingstate.setTextColor(getResources().getColor(R.color.red));
				}
			}
			// Both branches set a colour, so a reused row never keeps the previous row's
			// background; headers get opaque grey.
			if (item.type == DataItem.TYPE_PINNED)
				convertview.setBackgroundColor(0XFFCCCCCC);
			else
				convertview.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
