/*
 * Shows saved meal logs as swipeable cards in a ViewPager. onCreate builds the title bar, the
 * pager and the resource arrays, then queries MealLogDao through dbRequest. onDbResult stores the
 * rows and calls initData, which inflates and fills one page per entity on a worker thread, then
 * sends message 0 to mHandler. The handler swaps the pages into the adapter on the main thread and
 * returns to the page in index. Tapping a card opens MealChartDetailActivity with that entity; a
 * non-cancelled return reloads the list, and an empty or failed query closes the screen.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.MealLogDao;
import com.rennotia.healthcenter.db.entity.MealLogEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.req.GetMealBinaryByMealKey;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.TBCommon;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 膳食查看图表界面类
 * 
 */
public class MealChartActivity extends BaseCommonActivity {

	/**
	 * Each page view from listViews is also its own key object in the pager.
	 */
	private ViewPager viewPager = null;
	private MealChartAdapter mAdapter = null;
	private List<View> listViews = null;

	// 总数据库list
	private ArrayList<BaseEntityObject> mListData = null;

	// viewpager item index
	int index = 0;

	// 膳食标签
	private int[] mLabel = null;
	// 膳食选项对应的图标资源
	private int[] mResId = null;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the main thread even though the worker thread sends the message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				// The worker thread assigns listViews before it sends the message.
				mAdapter.setListData(listViews);
				mAdapter.notifyDataSetChanged();

				viewPager.setCurrentItem(index);
				break;
			}

			// Runs for every message and closes the dialog shown in initData.
			dismissDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meal_chart);

		// The views and arrays are ready before the query is issued, so onDbResult can use them at
		// once.
		initView();
		initDao();
	}

	private void initView() {

		initTitlebar();
		initLayouts();

		initResource();
	}

	// 菜单事件点击
	@Override
	protected void leftMenuClick() {

		finishToBack(false);
	}

	// 返回
	private void finishToBack(boolean flag) {

		if (flag == true) {
			// Result code 100 is used only when flag is true; leftMenuClick always passes false.
			setResult(100, null);
		}
		else {
			setResult(RESULT_CANCELED, null);
		}

		finish();
		overridePendingTransition(R.anim.base_slide_left_in,
				R.anim.base_slide_right_out);
	}

	// 初始化标题栏
	private void initTitlebar() {

		setTitle(R.string.logger_meal);

		setLeftMenuButton(R.drawable.textview_back);
		hideRightMenuButton(true);
	}

	// 初始化UI
	private void initLayouts() {

		// listViews is still null here; getCount treats null as 0, so the pager starts empty.
		mAdapter = new MealChartAdapter(listViews);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		viewPager.setOffscreenPageLimit(3);// 设置缓存页数
		// A negative margin of 15% of the screen width makes pages overlap; with clipping off the
		// neighbours show at the sides. For example, a width of 1080 gives -162 px.
		viewPager.setPageMargin(-(int) ((Common.width * 0.15)));
		viewPager.setClipChildren(false);

		viewPager.setAdapter(mAdapter);
	}

	// 初始化资源
	private void initResource() {

		// 初始化膳食标签文本
		TypedArray ta = getResources()
				.obtainTypedArray(R.array.meal_option_label);
		mLabel = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++) {
			mLabel[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();

		// 初始化选项图标资源
		ta = getResources().obtainTypedArray(R.array.meal_option);
		mResId = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++) {
			mResId[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();
	}

	// 初始化数据库
	private void initDao() {

		IBaseSql sql = new MealLogDao();
		// Request id 0; the rows arrive in onDbResult.
		dbRequest(0, sql.getClass(), DBOpType.QUERY, sql.query());
	}

	// 初始化数据布局
	private void initData() {
		// The dialog stays up until mHandler handles the message sent at the end of the worker
		// thread.
		showDialog(null);

		new Thread(new Runnable() {

			@Override
			public void run() {

				final List<View> pages = new ArrayList<View>();

				for (int i = 0; i < mListData.size(); i++) {
					// Each row is cast to MealLogEntity, so the query is expected to return only
					// that type.
					MealLogEntity entity = (MealLogEntity) mListData.get(i);

					// 获取Item布局
					View view = setAndGetItemLayout();

					setTextCreateTime(view, entity);
					setMealImage(view, entity);
					setMealText(view, entity);
					setGridViewOptions(view, entity);

					pages.add(view);
				}

				// Pages are collected in a local list and published in one assignment.
				listViews = pages;
				mHandler.sendEmptyMessage(0);
			}

		}).start();
	}

	// 获得Item的背景布局
	@SuppressLint("InflateParams")
	private View setAndGetItemLayout() {

		// With a null parent the root's XML layout params are dropped, so rl_bg gets explicit
		// params with a 10% margin on each side (108 px each at a width of 1080).
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.meal_chart_item, null);

		RelativeLayout rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) (Common.width * 0.10);
		params.rightMargin = (int) (Common.width * 0.10);
		rl_bg.setLayoutParams(params);

		return view;
	}

	// Item上方左侧时间
	@SuppressWarnings("deprecation")
	private void setTextCreateTime(View view, MealLogEntity entity) {

		TextView tv_creattime = (TextView) view.findViewById(R.id.tv_creattime);
		tv_creattime.setText(DateTime.getCurLogCalendarDateFormatByString(entity
				.getEndpointLocalCreatedStamp()));

		// 创建时间图标
		Drawable nav_up = getResources()
				.getDrawable(
						TBCommon.DayTimeIcon[Utils.getSunIconIndex(DateTime
								.getHour(entity.getEndpointLocalCreatedStamp()))]);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		tv_creattime.setCompoundDrawables(null, null, nav_up, null);
	}

	// 显示膳食照片
	private void setMealImage(View view, MealLogEntity entity) {

		ImageView iv_mealimg = (ImageView) view.findViewById(R.id.iv_mealimg);

		// 有图片
		if (entity.getBinaryKey() != null) {

			// 获取服务器的照片
			GetMealBinaryByMealKey log = new GetMealBinaryByMealKey();
			log.setKey(entity.getKey());

			loadBitmap(iv_mealimg, log, R.drawable.meal_opt_carbs);
		}

	}

	// 底部膳食文字
	private void setMealText(View view, MealLogEntity entity) {

		TextView tv_mealtext = (TextView) view.findViewById(R.id.tv_mealtext);

		// 设置文字并调整背景透明度
		tv_mealtext.setText(entity.getText());
		// Alpha runs from 0 to 255, so 80 is roughly 31% opacity.
		tv_mealtext.getBackground().setAlpha(80);
	}

	// 显示GridView
	private void setGridViewOptions(View view, MealLogEntity entity) {

		GridView gvOption = (GridView) view.findViewById(R.id.gvOption);

		// 用来标记各个标签是否选中
		int option = (int) entity.getMealOption();

		// Reverses the bitmask built in MealActivity: bit j sets optSelect[j]. For example, 5
		// gives j=0 true, then 2 gives j=1 false, then 1 gives j=2 true.
		boolean[] optSelect = new boolean[mLabel.length];
		for (int j = 0; j < mLabel.length; j++) {

			optSelect[j] = (option % 2) == 1;
			option /= 2;
		}

		gvOption.setAdapter(new OpGridAdapter(optSelect));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 从详情界面返回时
		if (resultCode != RESULT_CANCELED) {

			// With earlier data the list is cleared and queried again; otherwise the screen
			// closes.
			if (mListData.size() > 0) {
				mListData.clear();
				initDao();
			} else {
				this.leftMenuClick();
			}
		}
	}

	@Override
	public void onDbResult(SqlResult sqlResult) {

		if (sqlResult.isResult()) {
			ArrayList<BaseEntityObject> list = sqlResult.getList();

			if (list != null && list.size() > 0) {
				// The list is replaced only when none is held or its size differs; after
				// onActivityResult clears it to size 0, any non-empty result replaces it.
				if (mListData == null || mListData.size() != list.size()) {
					mListData = list;
				}
				initData();
				return;
			}
		}

		// Reached on a failed or empty query and closes the screen.
		this.leftMenuClick();
	}

	// ViewHolder设计模式
	public class ViewHolder {

		public TextView gvItem;
	}

	// 适配器
	public class MealChartAdapter extends PagerAdapter {

		private List<View> list = null;

		public MealChartAdapter(List<View> list) {
			this.list = list;
		}

		public void setListData(List<View> list) {
			this.list = list;
		}

		// 获得size
		@Override
		public int getCount() {
			return (list != null && list.size() > 0) ? list.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are their own views, so the key and the view are the same object.
			return arg0 == arg1;
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// A view can have only one parent, and addView throws if it still has one, so it is
			// detached first.
			if (list.get(position).getParent() != null) {
				((ViewPager) container).removeView(list.get(position));
			}
			container.addView(list.get(position));

			list.get(position).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);

					// 记录当前页位置
					index = position;

					Intent intent = new Intent(MealChartActivity.this,
							MealChartDetailActivity.class);

					// 传递对应的数据
					intent.putExtra("entity", (Serializable) mListData.get(position));

                    // Request code 0x01; onActivityResult checks only the result code.
                    startActivityForResult(intent, 0x01);

					// 跳转动画
					overridePendingTransition(R.anim.base_slide_right_in,
							R.anim.base_slide_left_out);
				}
			});

			return list.get(position);

		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page, which is needed because
			// the handler replaces the whole list.
			return POSITION_NONE;
		}

		public float getPageWidth(int position) {

			// Each page takes the pager's full width.
			return 1f;
		}
	}

	// 标签的适配器
	public class OpGridAdapter extends BaseAdapter {

		/**
		 * Selection flags for one page; each page's grid gets its own adapter.
		 */
		boolean[] optSelect = null;

		public OpGridAdapter(boolean[] opt) {
			optSelect = opt;
		}

		@Override
		public int getCount() {
			return mLabel.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.meal_grid_item, parent, false);
				holder = new ViewHolder();
				holder.gvItem = (TextView) convertView
						.findViewById(R.id.gvItem);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.gvItem.setText(mLabel[position]);
			holder.gvItem.setCompoundDrawables(null,
					getOptDrawable(position), null, null);

			return convertView;
		}

		// 获得选项图标
		private Drawable getOptDrawable(int position) {

			int idxRes = 0;
			// Same two-icons-per-option scheme as MealActivity: index 2*position when unselected,
			// 2*position+1 when selected.
			if (optSelect[position] == false) {
				idxRes = position * 2;
			} else {
				idxRes = position * 2 + 1;
			}

			Drawable d = getResources().getDrawable(mResId[idxRes]);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

			return d;
		}

	}
}
