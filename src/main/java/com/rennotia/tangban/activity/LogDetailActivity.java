/*
 * Shows the saved entries of one log kind, chosen by the "logger" index, as pages in a ViewPager,
 * with consecutive entries that share a created-time string grouped onto one page. Startup
 * resolves an ILogDetail through LogDetailFactory and sends a query for each DAO class it can
 * instantiate. onDbResult hands each result list to that ILogDetail. When the result tagged with
 * the last DAO index arrives, a background thread builds mListData, and the handler then builds
 * the pager on the UI thread. Each page binds one of three reused views to a ListViewAdapter over
 * its DataItem, and delete rows map back to an entity index in deleteAndUpdate.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.net.bean.health.req.GetBinaryFileDataByFileKey;
import com.rennotia.healthcenter.util.Logger;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.factory.ILogDetail;
import com.rennotia.tangban.activity.factory.LogDetailFactory;
import com.rennotia.tangban.ui.PinnedSectionListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class LogDetailActivity extends BaseLogDetailActivity implements View.OnClickListener {
	/**
	 * Prefix joined with each name from getDaoClass() to form the class name that initDB loads by
	 * reflection.
	 */
	private static final String DAO_PATH = "com.rennotia.healthcenter.db.dao.";
	/**
	 * Index into Logger.Log taken from the bundle; the value 2 selects the layouts with a second
	 * value and a subtitle, and hides the right menu.
	 */
	private int mLogIndex = 0;
	/**
	 * Arrives as an entity index and is clamped, then turned into a page index while initContent
	 * merges entries.
	 */
	private int mStartIndex = 0;
	/**
	 * Index of the last DataItem appended while building pages; -1 before the first one.
	 */
	private int mIndex = 0;
	private boolean bEdit = false;
	/**
	 * Four drawables: 0 or 1 for the left button (first page or not), 2 or 3 for the right button
	 * (last page or not).
	 */
	private int[] mButtonResId = null;
	private ImageView[] mBtnCtrl = null;
	/**
	 * Passed to getSubItem for every entity when building body rows.
	 */
	private int[] mTimeBlue = null;

	private ViewPager mViewPager = null;
	private ViewPagerAdapter mVpAdapter = null;

	/**
	 * Three page views reused in turn: page p always uses view p % 3.
	 */
	private ArrayList<View> mListView = null;

	/**
	 * One DataItem per page, in page order.
	 */
	private ArrayList<DataItem> mListData = null;
	/**
	 * Set by notifyDataSetChanged and cleared by the next instantiateItem; destroyItem only
	 * detaches views while it is true.
	 */
	private boolean bRefreshVpAdapter = false;
	private ILogDetail mLogDetail = null;

	/**
	 * Base request tag: DAO i is queried with tag MSG_DB_DAO + i, and onDbResult subtracts it to
	 * get the DAO slot.
	 */
	private final int MSG_DB_DAO = 0;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissDialog();
			initViewPager();
			mVpAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logger_detail);

		// Expects the intent to carry a Bundle under "bundle" holding the "logger" and "start"
		// ints.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		mLogIndex = bundle.getInt("logger");
		mStartIndex = bundle.getInt("start");
		init();
	}

	@Override
	protected void rightMenuClick() {
		if (!bEdit) {
			setRightMenuDefaultButton(getResources().getString(R.string.done));
			bEdit = true;
		} else {
			setRightMenuDefaultButton(getResources().getString(R.string.edit));
			bEdit = false;
		}

		if (mViewPager == null) {
			return;
		}
		int pdx = mViewPager.getCurrentItem();
		mVpAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(mVpAdapter);
		mViewPager.setCurrentItem(pdx);
		mVpAdapter.notifyDataSetChanged();
	}

	private void init() {
		initTitlebar();
		initResources();
		initBtnGroup();
	}

	private void initTitlebar() {
		setTitle(R.string.daily_trends);
		setLeftMenuButton(R.drawable.textview_back);
		// Log kind 2 never gets the edit button; the others show it unless HCApplication.fromleft
		// is set.
		if (mLogIndex != 2) {
			if (HCApplication.fromleft) {
				hideRightMenuButton(true);
			}
			setRightMenuDefaultButton(getResources().getString(R.string.edit));
		} else {
			hideRightMenuButton(true);
		}
	}

	private void initResources() {
		// The factory key is the Logger.Log name plus "LogDetail"; with no match the activity
		// leaves through leftMenuClick and loads nothing.
		mLogDetail = LogDetailFactory.getLogDtail(Logger.Log[mLogIndex] + "LogDetail");
		if (mLogDetail == null) {
			leftMenuClick();
		} else {
			mLogDetail.initLogDetail(this);
			initGlobalResources();
			initDB();
		}
	}

	private void initGlobalResources() {
		// Copies the resource ids out of each typed array, then recycles the array before the next
		// one is obtained.
		TypedArray ta = getResources().obtainTypedArray(R.array.log_detail_button);
		mButtonResId = new int[ta.length()];
		int i = 0;

		for (i = 0; i < ta.length(); i++) {
			mButtonResId[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();

		ta = getResources().obtainTypedArray(R.array.log_detail_time_blue);
		mTimeBlue = new int[ta.length()];
		for (i = 0; i < ta.length(); i++) {
			mTimeBlue[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();
	}

	private void initDB() {
		IBaseSql sql = null;
		String[] clz = mLogDetail.getDaoClass();

		if (clz != null) {
			int i = 0;
			for (i = 0; i < clz.length; i++) {
				try {
					// Each DAO is created with its no-arg constructor; a class that fails to load
					// or instantiate is printed and skipped, so no request goes out for its tag.
					sql = (IBaseSql) Class.forName(DAO_PATH + clz[i]).newInstance();
					dbRequest(MSG_DB_DAO + i, sql.getClass(), DBOpType.QUERY, sql.query());
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void runThreadForInitContent() {
		// The list is built off the UI thread while a progress dialog shows; the handler message
		// brings control back to the UI thread.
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
		// Walks entities in order, and each one adds a block of rows: title, body rows, an
		// optional picture, an optional section, then a delete row. Example: times A, A, B with
		// start 2 give pages A (count 2) and B (count 1), and start becomes page 1.
		if (mStartIndex >= mLogDetail.getEntitySize()) {
			mStartIndex = mLogDetail.getEntitySize() - 1;
		}

		mIndex = -1;
		mListData = new ArrayList<DataItem>();
		for (int i = 0; i < mLogDetail.getEntitySize(); i++) {
			String createTime = mLogDetail.getCreatedTime(i);
			DataItem di = null;
			if (mIndex >= 0) {
				di = mListData.get(mIndex);
			}

			di = checkTime(di, createTime);
			addTitle(di, i);
			addBodyItem(di, i);
			addPictureItem(di, i);
			addSectionItem(di, i);
			addDeleteItem(di);
		}
	}

	/**
	 * Compares only against the last page, so equal times separated by a different time end up on
	 * separate pages.
	 */
	private DataItem checkTime(DataItem di, String createTime) {
		if (di == null || !di.createTime.equals(createTime)) {
			di = new DataItem();
			mListData.add(di);
			mIndex++;
			di.count++;
			di.icon = mLogDetail.getLogIcon();
			di.createTime = createTime;
		} else {
			di.count++;
			// A merged entity shifts the later pages down by one, so a start index still beyond
			// the current page moves down with them.
			if (mStartIndex > mIndex) {
				mStartIndex--;
			}
		}
		return di;
	}

	private void addTitle(DataItem di, int i) {
		DataItem.Item title = di.new Item();
		title.type = DataItem.TYPE_PINNED;
		title.itemName = mLogDetail.getTitleItemName(i);
		// For log kind 2 the first two subtitle strings fill the pinned row's values.
		if (mLogIndex == 2) {
			String[] sub = mLogDetail.getSubtitle(i);
			title.itemValue1 = sub[0];
			title.itemValue2 = sub[1];
		}
		di.item.add(title);
	}

	private void addBodyItem(DataItem di, int i) {
		// Each row is read as name, value1, an Integer image id and, for log kind 2 only, value2
		// at index 3.
		Object nItem[][] = mLogDetail.getSubItem(i, mTimeBlue);
		if (nItem != null && nItem.length > 0) {
			for (int j = 0; j < nItem.length; j++) {
				DataItem.Item item = di.new Item();
				item.type = DataItem.TYPE_ITEM;
				item.itemName = (String) nItem[j][0];
				item.itemValue1 = (String) nItem[j][1];
				item.imageResId = (Integer) nItem[j][2];
				if (mLogIndex == 2) {
					item.itemValue2 = (String) nItem[j][3];
				}
				di.item.add(item);
			}
		}
	}

	private void addPictureItem(DataItem di, int i) {
		// The picture key is kept in itemName and later sent as a file key to load the bitmap.
		if (mLogDetail.getPictureUrl(i) != null) {
			DataItem.Item pic = di.new Item();
			pic.type = DataItem.TYPE_PICTURE;
			pic.itemName = mLogDetail.getPictureUrl(i);
			di.item.add(pic);
		}
	}

	private void addSectionItem(DataItem di, int i) {
		Object nItem[][] = mLogDetail.getSection(i);
		if (nItem != null) {
			DataItem.Item sec = di.new Item();
			sec.type = DataItem.TYPE_SECTION;
			// Only the first row of the section array is used.
			sec.itemName = (String) nItem[0][0];
			sec.itemValue1 = (String) nItem[0][1];
			di.item.add(sec);
		}
	}

	private void addDeleteItem(DataItem di) {
		// A delete row closes every entity's block whether or not edit mode is on; bind time
		// decides whether it is visible.
		DataItem.Item delete = di.new Item();
		delete.type = DataItem.TYPE_DELETE;
		delete.itemName = getResources().getString(R.string.delete);
		di.item.add(delete);
	}

	private void initBtnGroup() {
		mBtnCtrl = new ImageView[2];
		mBtnCtrl[0] = (ImageView) findViewById(R.id.btnLogDetailLeft);
		mBtnCtrl[0].setOnClickListener(this);

		mBtnCtrl[1] = (ImageView) findViewById(R.id.btnLogDetailRight);
		mBtnCtrl[1].setOnClickListener(this);
	}

	@SuppressLint("InflateParams")
	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// The private scroller is swapped before any page is set, so every later page change uses
		// the fixed duration.
		setViewPagerDuration();
		mListView = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		mListView.add(inflater.inflate(R.layout.log_detail_viewpager_item1, null));
		mListView.add(inflater.inflate(R.layout.log_detail_viewpager_item2, null));
		mListView.add(inflater.inflate(R.layout.log_detail_viewpager_item3, null));

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				setButtonStatus(position);
			}
		});

		mVpAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(mVpAdapter);
		// Page selection and button state both start from mStartIndex, which initContent has
		// already turned into a page index.
		mViewPager.setCurrentItem(mStartIndex);
		setButtonStatus(mStartIndex);
	}

	// Replaces the ViewPager's private scroller to get a fixed scroll duration
	private void setViewPagerDuration() {
		try {
			// The lookup depends on ViewPager having a private field named mScroller; if any
			// exception is caught it is printed and the default scroller stays.
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			ViewPagerScroller vpScroller = new ViewPagerScroller(mViewPager.getContext(),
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

	private void deleteLogger(int index) {
		// The entity is removed from the ILogDetail first, and the database delete runs only when
		// an entity came back.
		BaseEntityObject log = mLogDetail.removeAtIndex(index);
		if (log != null) {
			doDeleteLog(log, mLogIndex);
		}
	}

	private void deleteAndUpdate(int index, int position) {
		// Starts at -1 and adds the counts of earlier pages, ending on the last entity before this
		// page.
		int logIndex = -1;

		for (int i = 0; i < index; i++) {
			logIndex += mListData.get(i).count;
		}
		DataItem di = mListData.get(index);
		if (1 == di.count) {
			logIndex++;
			mListData.remove(index);
		} else {
			// Assumes every block on the page has the same row count. position is a delete row,
			// the last row of its block, so (position + 1) / per gives the block's 1-based number.
			// Example: earlier count 2 gives logIndex 1; with per 5, position 9 gives block 2,
			// entity 3, and rows 9 down to 5 are removed.
			int per = di.item.size() / di.count;
			logIndex += (position + 1) / per;
			for (int i = position; i >= position - per + 1; i--) {
				di.item.remove(i);
			}
			di.count--;
		}

		deleteLogger(logIndex);
		// Removing the last page ends the activity through goBackActivity; otherwise the adapter
		// is refreshed.
		if (mListData.size() > 0) {
			mVpAdapter.notifyDataSetChanged();
		} else {
			goBackActivity(true, 0);
		}
	}

	private void setButtonStatus(int index) {
		if (index == 0) {
			mBtnCtrl[0].setImageResource(mButtonResId[0]);
		} else {
			mBtnCtrl[0].setImageResource(mButtonResId[1]);
		}

		// Any index at or past the last page shows the right button's end-state image.
		if (index >= mListData.size() - 1) {
			mBtnCtrl[1].setImageResource(mButtonResId[2]);
		} else {
			mBtnCtrl[1].setImageResource(mButtonResId[3]);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (mViewPager == null) {
			return;
		}
		int pageIndex = mViewPager.getCurrentItem();
		switch (v.getId()) {
		case R.id.btnLogDetailLeft:
			pageIndex--;
			break;

		case R.id.btnLogDetailRight:
			pageIndex++;
			break;

		default:
			break;
		}
		// Taps that would leave the page range are ignored without changing the buttons.
		if (pageIndex >= 0 && pageIndex < mListData.size()) {
			setButtonStatus(pageIndex);
			mViewPager.setCurrentItem(pageIndex);
		}
	}

	@Override
	public void onDbResult(SqlResult sqlResult) {
		// Failed results are skipped. The page data is built only when the result tagged with the
		// last DAO index arrives, so earlier tags must already have filled their slots.
		if (sqlResult.isResult()) {
			mLogDetail.setEntities(sqlResult.getTag() - MSG_DB_DAO, sqlResult.getList());
			if ((mLogDetail.getDaoClass().length - 1) == (sqlResult.getTag())) {
				runThreadForInitContent();
			}
		}
	}

	public class ViewPagerAdapter extends PagerAdapter {
		@Override
		public void notifyDataSetChanged() {
			bRefreshVpAdapter = true;
			super.notifyDataSetChanged();
		}

		public int getItemPosition(Object object) {
			// Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and
			// rebuild each live page from the current mListData.
			return getCount() > 0 ? POSITION_NONE : super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Outside a refresh the view stays attached, and instantiateItem detaches it before
			// reuse. With the pager keeping at most three pages by default, position % 3 does not
			// collide.
			if (bRefreshVpAdapter) {
				((ViewPager) container).removeView(mListView.get(position % mListView.size()));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			int pos = position % mListView.size();
			// A reused view may still sit in the pager from an earlier page, so it is detached
			// before being bound and added again.
			if (mListView.get(pos).getParent() != null) {
				((ViewPager) container).removeView(mListView.get(pos));
			}
			View v = mListView.get(pos);
			RelativeLayout header = (RelativeLayout) v.findViewById(R.id.header);
			ImageView ivLog = (ImageView) header.findViewById(R.id.ivLog);
			ivLog.setImageResource(mListData.get(position).icon);

			TextView tv = (TextView) header.findViewById(R.id.tvLogCreate);
			tv.setText(mListData.get(position).createTime);

			PinnedSectionListView view = (PinnedSectionListView) v.findViewById(R.id.listview);
			// A new list adapter per bind ties the rows to this page's position in mListData.
			view.setAdapter(new ListViewAdapter(position));
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
					// Only rows of the delete type open the confirmation; other rows ignore
					// clicks.
					if (parent.getAdapter().getItemViewType(index) == DataItem.TYPE_DELETE) {
						AlertDialog.Builder builder = new AlertDialog.Builder(LogDetailActivity.this);
						builder.setMessage(getResources().getString(R.string.deleteTitle));
						builder.setTitle(null);
						builder.setCancelable(true);
						builder.setPositiveButton(getResources().getString(R.string.logoutSure),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The page is read when the user confirms, and index is
										// the tapped row within that page.
										deleteAndUpdate(mViewPager.getCurrentItem(), index);
									}
								});

						builder.setNegativeButton(getResources().getString(R.string.cancel), null);
						builder.create().show();
					}
				}
			});

			((ViewPager) container).addView(v);
			bRefreshVpAdapter = false;
			return v;
		}
	}

	/**
	 * Reads mListData by page index on every call, so rows removed by deleteAndUpdate show after
	 * the pager refreshes.
	 */
	public class ListViewAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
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
			// Five types (0 to 4) let the list hand each type's recycled view back to rows of that
			// same type only.
			return DataItem.TYPE_MAX;
		}

		@Override
		public int getItemViewType(int position) {
			DataItem.Item item = (DataItem.Item) getItem(position);
			return item.type;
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
				case DataItem.TYPE_PINNED:
					// For log kind 2 the pinned row gets its own dose layout; otherwise it falls
					// through to the plain item layout.
					if (mLogIndex == 2) {
						convertView = inflater.inflate(R.layout.log_detail_vp_list_item_subitem_pinned_dose, parent, false);
						break;
					}
					// otherwise falls through to the item layout

				case DataItem.TYPE_ITEM:
					if (mLogIndex == 2) {
						convertView = inflater.inflate(R.layout.log_detail_vp_list_item_subitem_dose, parent, false);
					} else {
						convertView = inflater.inflate(R.layout.log_detail_vp_list_item_subitem, parent, false);
					}
					break;

				case DataItem.TYPE_PICTURE:
					convertView = inflater.inflate(R.layout.log_detail_vp_list_item_image, parent, false);
					break;

				case DataItem.TYPE_SECTION:
					convertView = inflater.inflate(R.layout.log_detail_vp_list_item_section, parent, false);
					break;

				case DataItem.TYPE_DELETE:
					convertView = inflater.inflate(R.layout.log_detail_vp_list_item_delete, parent, false);
					break;

				default:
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

		private void setConvertViewLayoutParams(View convertView) {
			// Adds list layout params only when the inflated view has none.
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
			if (params == null) {
				params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(params);
			}
		}

		private ViewHolder setViewHolder(View convertView) {
			ViewHolder holder = new ViewHolder();
			holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
			holder.tvItemValue1 = (TextView) convertView.findViewById(R.id.tvItemValue1);
			holder.tvItemValue2 = (TextView) convertView.findViewById(R.id.tvItemValue2);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);

			// The holder is stored as the view's tag and read back when the view is recycled.
			convertView.setTag(holder);
			return holder;
		}

		private void switchVisible(ViewHolder holder, boolean bVisible) {
			if (bVisible) {
				holder.tvItemName.setVisibility(View.VISIBLE);
				holder.tvItemValue1.setVisibility(View.VISIBLE);
				holder.tvItemValue2.setVisibility(View.VISIBLE);
				holder.ivIcon.setVisibility(View.VISIBLE);
			} else {
				holder.tvItemName.setVisibility(View.GONE);
				holder.tvItemValue1.setVisibility(View.GONE);
				holder.tvItemValue2.setVisibility(View.GONE);
				holder.ivIcon.setVisibility(View.GONE);
			}
		}

		/**
		 * Binds one row by type. Pictures hide every field, then show the icon and load the bitmap
		 * by key with a placeholder. Sections set only their two texts. Other rows reset
		 * visibility and background on every bind because recycled views keep old state.
		 */
		private void setViewItemValue(int position, ViewHolder holder, View convertView) {
			DataItem.Item item = (DataItem.Item) ListViewAdapter.this.getItem(position);

			if (item.type == DataItem.TYPE_PICTURE) {
				switchVisible(holder, false);
				if (item.itemName != null) {
					holder.ivIcon.setVisibility(View.VISIBLE);
					GetBinaryFileDataByFileKey pic = new GetBinaryFileDataByFileKey();
					pic.setKey(item.itemName);
					loadBitmap(holder.ivIcon, pic, R.drawable.meal_opt_carbs);
				}
			} else if (item.type == DataItem.TYPE_SECTION) {
				holder.tvItemName.setText(item.itemName);
				holder.tvItemValue1.setText(item.itemValue1);
			} else {
				switchVisible(holder, true);
				holder.tvItemName.setText(item.itemName);
				if (item.type == DataItem.TYPE_PINNED) {
					// Pinned title rows are grey; other rows are reset to transparent.
					convertView.setBackgroundColor(0xFFCCCCCC);
				} else {
					convertView.setBackgroundColor(0);
				}

				if (item.type != DataItem.TYPE_DELETE) {
					holder.tvItemValue1.setText(item.itemValue1);
					holder.tvItemValue2.setText(item.itemValue2);
					// An image id of 0 hides the icon but keeps its space, so values stay aligned.
					if (item.imageResId == 0) {
						holder.ivIcon.setVisibility(View.INVISIBLE);
					} else {
						holder.ivIcon.setVisibility(View.VISIBLE);
						holder.ivIcon.setImageResource(item.imageResId);
					}
				} else {
					switchVisible(holder, false);
					// The delete row's text is shown only in edit mode; the other fields stay
					// hidden.
					if (bEdit) {
						holder.tvItemName.setVisibility(View.VISIBLE);
					} else {
						holder.tvItemName.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	public class ViewHolder {
		public TextView tvItemName;
		public TextView tvItemValue1;
		public TextView tvItemValue2;
		public ImageView ivIcon;
	}

	/**
	 * One page: entries sharing createTime, with count as the number of entities merged and item
	 * as their row blocks in entity order.
	 */
	public class DataItem {
		public static final int TYPE_PINNED = 0;
		public static final int TYPE_ITEM = 1;
		public static final int TYPE_PICTURE = 2;
		public static final int TYPE_SECTION = 3;
		public static final int TYPE_DELETE = 4;
		/**
		 * Count of row types, returned by getViewTypeCount; it must stay one above the largest
		 * type.
		 */
		public static final int TYPE_MAX = TYPE_DELETE + 1;

		public String createTime;
		public int icon;
		public int count;
		public ArrayList<Item> item = new ArrayList<Item>();

		public class Item {
			public int type;
			public int imageResId;
			public String itemName;
			public String itemValue1;
			public String itemValue2;
		}
	}

	/**
	 * Both startScroll overloads use mDuration (300 ms unless setDuration changes it) and ignore
	 * any duration passed in, so every page scroll takes the same time.
	 */
	public class ViewPagerScroller extends Scroller {
		private int mDuration = 300;

		public ViewPagerScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public ViewPagerScroller(Context context) {
			this(context, null);
		}

		public void startScroll(int startX, int startY, int dx, int dy) {
			startScroll(startX, startY, dx, dy, mDuration);
		}

		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setDuration(int duration) {
			mDuration = duration;
		}
	}
}
