/*
 * Shows today's medication doses as an expandable list where each row can be marked as taken, then
 * saves those marks and rebuilds the dose reminder schedule. onResume fires tagged database
 * queries for drug reminders, products, forms and reminder config, then two dose-log queries.
 * onDbResult routes each result by tag into the lists and caches that getView, the status rules
 * and the schedule builder read. The second dose-log result sorts the rows, may narrow them to one
 * reminder time, and attaches the adapter. Untaken statuses are refreshed through
 * logTimeNotification using mTimeSlot, and onSaveLogger submits every toggled row.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.DoseLogsDao;
import com.rennotia.healthcenter.db.dao.DrugFormDao;
import com.rennotia.healthcenter.db.dao.DrugProductDao;
import com.rennotia.healthcenter.db.dao.DrugRemindDao;
import com.rennotia.healthcenter.db.dao.LogReminderConfigDao;
import com.rennotia.healthcenter.db.entity.DoseLogsEntity;
import com.rennotia.healthcenter.db.entity.DrugFormEntity;
import com.rennotia.healthcenter.db.entity.DrugProductEntity;
import com.rennotia.healthcenter.db.entity.DrugRemindEntity;
import com.rennotia.healthcenter.db.entity.LogReminderConfigEntity;
import com.rennotia.healthcenter.db.entity.LogReminderEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.LogReminderData;
import com.rennotia.healthcenter.net.bean.health.DoseTimePin;
import com.rennotia.healthcenter.net.bean.health.LogTypes;
import com.rennotia.healthcenter.net.bean.health.RecurrenceType;
import com.rennotia.healthcenter.net.bean.health.model.ScheduledTime;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateDoseLogs;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateLogReminderConfigAndUserPreference;
import com.rennotia.healthcenter.net.bean.health.resp.CreateOrUpdateLogReminderConfigAndUserPreferenceResponse;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.service.LogReminderService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class DoseActivity extends BaseLoggerActivity {
	
	/**
	 * Cache from a dose log's drug remind key to its drug entity, filled lazily by addDoseLog so
	 * each key is looked up in mDrugRemindList only once per load.
	 */
	private HashMap<String, DrugRemindEntity> mDrugMap = null;
	private ListView mDrugListView = null;
	private DrugAdapter mAdapter = null;
	/**
	 * Rebuilt on every onResume; rows are appended by both dose-log results and may later be
	 * replaced by the filtered list in filterByLogReminder.
	 */
	private ArrayList<DoseInfo> mDoseList = null;
	/**
	 * Positions of rows shown expanded; filterByLogReminder sets it to length 1 holding 0 (first
	 * row open) or to every row's position when a reminder filter is active.
	 */
	private int[] mItemOpenIndex = null;

	/**
	 * One hour in milliseconds (3,600,000); a scheduled dose counts as "now" for this long after
	 * its reminder time, then as missed.
	 */
	private final long HOUR = 60L * 60L * 1000L;
	private final int DOSE_STATUS_LATER = 0;
	private final int DOSE_STATUS_NOW = 1;
	private final int DOSE_STATUS_MISSED = 2;
	private final int DOSE_STATUS_TOOK = 3;
	private final int DOSE_STATUS_NEED = 4;
	/**
	 * Rows are indexed by the DOSE_STATUS_* values 0 to 4; each row holds the status label string
	 * and its text color, read by setDoseStatus.
	 */
	private final int[][] mDoseDrugStatus = new int[][] {
		{ R.string.dose_drug_later, R.color.dose_later },
		{ R.string.dose_drug_now, R.color.dose_now },
		{ R.string.dose_drug_missed, R.color.dose_missed },
		{ R.string.dose_drug_took, R.color.dose_took },
		{ R.string.dose_drug_need, R.color.dose_need },
	};

	// 时间片，单位：毫秒
	private long mTimeSlot = Integer.MAX_VALUE;
	
	/**
	 * Reads rows from mDoseList at call time, so replacing or mutating that list followed by
	 * notifyDataSetChanged is how the screen is refreshed.
	 */
	public class DrugAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDoseList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDoseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are recycled: a fresh row is inflated and its children looked up once, then
			// the holder stored in the tag is reused for later positions.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.dose_list_item_single, parent, false);
				holder = new ViewHolder();
				holder.dose_header = (RelativeLayout) convertView
						.findViewById(R.id.dose_header);
				holder.tvDrugName = (TextView) convertView
						.findViewById(R.id.tvDrugName);
				holder.tvDrugStatus = (TextView) convertView
						.findViewById(R.id.tvDrugStatus);
				holder.dose_footer = (RelativeLayout) convertView
						.findViewById(R.id.dose_footer);
				holder.tvDrugType = (TextView) convertView
						.findViewById(R.id.tvDrugType);
				holder.tvDrugStrength = (TextView) convertView
						.findViewById(R.id.tvDrugStrength);
				holder.tvDrugAmount = (TextView) convertView
						.findViewById(R.id.tvDrugAmount);
				holder.tvDrugRemind = (TextView) convertView
						.findViewById(R.id.tvDrugRemind);
				holder.ivTookBtn = (ImageView) convertView
						.findViewById(R.id.ivTookBtn);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final DoseInfo di = mDoseList.get(position);

			// 展开的项显示底部详情
			if (checkOpenPosition(position)) {
				holder.dose_header
						.setBackgroundResource(R.drawable.dose_item_top);
				holder.dose_footer.setVisibility(View.VISIBLE);
			} else {
				holder.dose_header
						.setBackgroundResource(R.drawable.dose_item_single);
				holder.dose_footer.setVisibility(View.GONE);
			}
			// The position is stored on the view because the listener is shared per recycled view
			// and must read the row it currently shows, not the one it was created for.
			holder.dose_header.setTag(position);
			holder.dose_header
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							int nTag = (Integer) v.getTag();
							// Opening replaces the single open slot, so only one row is expanded
							// at a time; when a reminder filter is active every row is already
							// open and taps do nothing.
							if (checkOpenPosition(nTag) == false &&
									mLogReminder == null) {
								mItemOpenIndex[0] = nTag;
								mAdapter.notifyDataSetChanged();
							}
						}
					});

			// The name is lowercased here because findDrugProductByKey compares against lowercased
			// product names; with no match the stored name is shown as is.
			DrugProductEntity drugInfo = findDrugProductByKey(di.drugEntity
					.getDrugName().toLowerCase());
			if (drugInfo == null) {
				holder.tvDrugName.setText(di.drugEntity.getDrugName());
			} else {
				// Language index 0 selects the English name, any other index the Chinese name;
				// findDrugTypeByLan follows the same rule.
				if (Utils.getLocalLanguageIndex() == 0) {
					holder.tvDrugName.setText(drugInfo.getNameEn());
				} else {
					holder.tvDrugName.setText(drugInfo.getNameCn());
				}
			}
			setDoseStatus(holder.tvDrugStatus, di.status);

			// getUnit() is read as at least two ';'-separated parts: the first is the dose form
			// translated by findDrugTypeByLan, the second is shown as the strength.
			final String[] s = di.drugEntity.getUnit().split(";");
			holder.tvDrugType.setText(di.doseEntity.getAmount()
					+ " "
					+ findDrugTypeByLan(s[0],
							Utils.getLocalLanguageIndex()));
			holder.tvDrugStrength.setText(s[1]);

			// 解析服药时间
			Gson gson = new Gson();
			DoseTimePin pin = gson.fromJson(di.drugEntity.getDoseTimePin(),
					DoseTimePin.class);

			// Drugs with reference stamps show how many doses per day there are and this dose's
			// reminder time; drugs without them hide both fields.
			if (pin.getReferenceStamps() != null
					&& pin.getReferenceStamps().size() != 0) {
				holder.tvDrugAmount.setVisibility(View.VISIBLE);
				holder.tvDrugAmount.setText(pin.getReferenceStamps().size()
						+ "/"
						+ getResources().getString(R.string.dose_drug_day));
				holder.tvDrugRemind.setVisibility(View.VISIBLE);
				holder.tvDrugRemind.setText(DateTime.getMSFormat(di.doseEntity
						.getRemindStamp()));
			} else {
				holder.tvDrugAmount.setVisibility(View.GONE);
				holder.tvDrugRemind.setVisibility(View.GONE);
			}

			if (di.status == DOSE_STATUS_TOOK) {
				holder.ivTookBtn.setBackgroundResource(R.drawable.dose_took_hilite);
			} else {
				holder.ivTookBtn.setBackgroundResource(R.drawable.dose_took_normal);
			}

			holder.ivTookBtn.setTag(position);
			holder.ivTookBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final int position = (Integer) view.getTag();

					// Tapping toggles between taken and the time-based status; bChanged is flipped
					// too, so tapping twice returns the row to unchanged and onSaveLogger skips
					// it.
					if (mDoseList.get(position).status == DOSE_STATUS_TOOK) {
						view.setBackgroundResource(R.drawable.dose_took_normal);
						mDoseList.get(position).status = getUnTookDoseStatus(mDoseList.get(position).doseEntity);
					} else {
						view.setBackgroundResource(R.drawable.dose_took_hilite);
						mDoseList.get(position).status = DOSE_STATUS_TOOK;
					}
					mDoseList.get(position).bChanged = !mDoseList.get(position).bChanged;
					mAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds a row's child views so getView does not repeat findViewById for recycled rows.
	 */
	public class ViewHolder {
		public RelativeLayout dose_header;
		public TextView tvDrugName;
		public TextView tvDrugStatus;
		public RelativeLayout dose_footer;
		public TextView tvDrugType;
		public TextView tvDrugStrength;
		public TextView tvDrugAmount;
		public TextView tvDrugRemind;
		public ImageView ivTookBtn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dose);

		mDrugListView = (ListView) findViewById(R.id.drugList);
		// The footer is added before any adapter is set; initView relies on it sitting at position
		// mDoseList.size() to open the add-drug screen.
		addFootView();

		// Null when the screen is opened normally; when present, filterByLogReminder narrows the
		// list to doses at that reminder time.
		mLogReminder = (LogReminderEntity) getIntent().getSerializableExtra("logdata");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading on every resume picks up drugs added in AddDrugActivity and rebuilds mDoseList
		// from scratch.
		initCacheDB();
	}

	private void initCacheDB() {
		mDoseList = new ArrayList<DoseInfo>();
		mDrugMap = new HashMap<String, DrugRemindEntity>();
		// Each row of mDbRequest holds a tag and a DAO class; the class is built with its
		// no-argument constructor and its query() result is sent under that tag.
		for (int i = 0; i < mDbRequest.length; i++) {
			try {
				IBaseSql sql = (IBaseSql) (((Class<?>) mDbRequest[i][1]).newInstance());
				int idReq = (Integer)mDbRequest[i][0];
				dbRequest(idReq, sql.getClass(), DBOpType.QUERY, sql.query());  
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
        
        // The dose-log queries are issued after the four lookup queries; their results are matched
        // to drugs through mDrugRemindList, which tag 2 fills.
        getDose();
	}
	
	/**
	 * Runs when the reminder config result arrives, hooking up list clicks and hiding the picker.
	 */
	private void init() {
		initView();
		// hide picker
		enablePicker(false);
	}

	private void getDose() {
		String createStart, createEnd;
		String remindStart, remindEnd;
		Calendar calendar = Calendar.getInstance();
		// createEnd is today at 23:59:59 and createStart the same time yesterday, so the creation
		// window covers the last 24 hours up to the end of today.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		createEnd = DateTime.toUniversalString(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		createStart = DateTime.toUniversalString(calendar.getTime());

		// 提醒时间按固定日期范围查询
		calendar.set(2000, 0, 0, 23, 59, 59);
		remindStart = DateTime.toUniversalString(calendar.getTime());
		calendar.set(2000, 0, 1, 23, 59, 59);
		remindEnd = DateTime.toUniversalString(calendar.getTime());

		getDoseByTime(remindStart, remindEnd, createStart, createEnd);
	}

	private void initView() {
		mDrugListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// With no doses the only row is the footer at position 0; otherwise
						// position mDoseList.size() is the footer just after the last dose row,
						// and dose rows are ignored here.
						if (mDoseList.size() == 0
								|| position == mDoseList.size()) {
							Intent it = new Intent(DoseActivity.this,
									AddDrugActivity.class);
							startActivityForResult(it, 0);
							overridePendingTransition(R.anim.base_slide_bottom_in, R.anim.base_stay_orig);
						}
					}
				});
	}

	@SuppressLint("InflateParams")
	private void addFootView() {
		View v = LayoutInflater.from(this).inflate(
				R.layout.dose_button_list_item, null);
		mDrugListView.addFooterView(v);
	}

	/**
	 * A dose with a recorded dose stamp is taken; a null or empty stamp falls through to the
	 * time-based rules.
	 */
	private int getStatus(DoseLogsEntity entity) {
		int status;
		String doseStamp = entity.getDoseStamp();
		if (doseStamp == null || doseStamp.equals("")) {
			status = getUnTookDoseStatus(entity);
		} else {
			status = DOSE_STATUS_TOOK;
		}

		return status;
	}

	private int getUnTookDoseStatus(DoseLogsEntity entity) {
		int status;
		// Unscheduled doses (isScheduled 0) have no reminder time and are always shown as needed.
		if (entity.getIsScheduled() == 0) {
			status = DOSE_STATUS_NEED;
		} else {
			long timeAbs = 0;
			Calendar now = Calendar.getInstance();
			Calendar remind = Calendar.getInstance();
			remind.setTime(DateTime.fromUniversalString(entity
					.getRemindStamp()));
			// Only the reminder's time of day is kept: its date is replaced by today's, so timeAbs
			// is the signed gap between now and today's reminder time.
			remind.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
					now.get(Calendar.DAY_OF_MONTH));
			timeAbs = remind.getTimeInMillis() - now.getTimeInMillis();
			if (timeAbs > 0) {
				status = DOSE_STATUS_LATER;
			} else if (timeAbs < 0 && timeAbs > -HOUR) {
				status = DOSE_STATUS_NOW;
				timeAbs += HOUR;
			} else {
				status = DOSE_STATUS_MISSED;
			}

			// We have remind
			if (status == DOSE_STATUS_LATER || status == DOSE_STATUS_NOW) {
				// mTimeSlot keeps the minimum over all rows, so the countdown fires at the
				// earliest upcoming change among all scheduled doses.
				if (mTimeSlot < timeAbs) {
					timeAbs = mTimeSlot;
				}
				mTimeSlot = timeAbs;
			}

			// for debug test
			Log.d("mTimeSlot = " + mTimeSlot);
		}

		return status;
	}

	/**
	 * status must be 0 to 4 to index mDoseDrugStatus.
	 */
	private void setDoseStatus(TextView v, int status) {
		v.setText(mDoseDrugStatus[status][0]);
		v.setTextColor(getResources().getColor(mDoseDrugStatus[status][1]));
	}
	
	/**
	 * Returns the first product whose English or Chinese name, lowercased, equals drugName, or
	 * null when none matches or products have not loaded.
	 */
	private DrugProductEntity findDrugProductByKey(String drugName) {
		DrugProductEntity entity = null;
		if (mDrugProductList != null) {
			for (int i = 0; i < mDrugProductList.size(); i++) {
				DrugProductEntity entityTemp = (DrugProductEntity) mDrugProductList
						.get(i);
				if (entityTemp.getNameEn().toLowerCase().equals(drugName)
						|| entityTemp.getNameCn().toLowerCase()
								.equals(drugName)) {
					entity = entityTemp;
					break;
				}
			}
		}
		return entity;
	}

	/**
	 * Matches the form text exactly against either language's name and returns that form's name in
	 * the language of index; an unmatched or unloaded form returns the input text unchanged.
	 */
	private String findDrugTypeByLan(String lan, int index) {
		String str = "";
		boolean isfind = false;
		DrugFormEntity entity = null;
		if (mDrugFormList != null) {
			for (int i = 0; i < mDrugFormList.size(); i++) {
				entity = (DrugFormEntity) mDrugFormList.get(i);
				if (entity.getForm_en().equals(lan)
						|| entity.getForm_cn().equals(lan)) {
					isfind = true;
					break;
				}
			}
		}
		if (isfind) {
			// 按语言取剂型名称
			if (entity != null) {
				if (index == 0) {
					str = entity.getForm_en();
				} else {
					str = entity.getForm_cn();
				}
			}
		} else {
			// 没找到
			str = lan;
		}
		return str;
	}

	private boolean checkOpenPosition(int position) {
		boolean isOpen = false;
		for (int i = 0; i < mItemOpenIndex.length; i++) {
			if (position == mItemOpenIndex[i]) {
				isOpen = true;
				break;
			}
		}
		return isOpen;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel leaves code untouched; result 100 is kept so that the next DOSE2 result after
		// onResume posts the rebuilt reminder schedule.
		if (resultCode == RESULT_CANCELED) {
		} else if (resultCode == 100) {
			code = resultCode;
		}
	}

	/**
	 * Tags here equal the MSG_DB_* values onDbResult switches on, so a row's tag decides which
	 * list its result fills.
	 */
	private Object[][] mDbRequest = {
			{ 2, DrugRemindDao.class },
			{ 3, DrugProductDao.class },
			{ 4, DrugFormDao.class },
			{ 5, LogReminderConfigDao.class } 
		};
	
	/**
	 * Tags 0 and 1 belong to the two dose-log queries in getDoseByTime; tags 2 to 5 match
	 * mDbRequest.
	 */
	private final int MSG_DB_DOSE1_REQ = 0;
	private final int MSG_DB_DOSE2_REQ = 1;
	private final int MSG_DB_DRUG_REMIND_REQ = 2;
	private final int MSG_DB_DRUG_PRODUCT_REQ = 3;
	private final int MSG_DB_DRUG_FORM_REQ = 4;
	private final int MSG_DB_LOG_CONFIG_REQ = 5;
	
	private ArrayList<BaseEntityObject> mDrugRemindList = null;
	private ArrayList<BaseEntityObject> mDrugProductList = null;
	private ArrayList<BaseEntityObject> mDrugFormList = null;
	
	private void getDoseByTime(String remindStart, String remindEnd,
			String createStart, String createEnd) {
		DoseLogsDao logSql = new DoseLogsDao();
		// The first query passes the fixed reminder window and the second passes no reminder
		// bounds; both append to mDoseList, and only the second's handler sorts and displays.
		dbRequest(MSG_DB_DOSE1_REQ, logSql.getClass(), DBOpType.QUERY, 
				logSql.getDoseLogs(createStart, createEnd, remindStart, remindEnd));
		dbRequest(MSG_DB_DOSE2_REQ, logSql.getClass(), DBOpType.QUERY, 
				logSql.getDoseLogs(createStart, createEnd, null, null));
	}

	/**
	 * Key match ignores case; returns null when no drug remind entry has the key. mDrugRemindList
	 * must already hold tag 2's result.
	 */
	private DrugRemindEntity getDrugByKey(String key) {
		DrugRemindEntity entity = null;
		for (int i = 0; i < mDrugRemindList.size(); i++) {
			entity = (DrugRemindEntity) mDrugRemindList.get(i);
			if (entity.getKey().equalsIgnoreCase(key)) {
				return entity;
			}
		}
		return null;
	}

	private void addDoseLog(ArrayList<BaseEntityObject> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				DoseLogsEntity entity = (DoseLogsEntity) list.get(i);
				DoseInfo di = new DoseInfo();
				di.doseEntity = entity;
				di.bChanged = false;
				// Status is computed while loading, which also lowers mTimeSlot for scheduled
				// untaken doses.
				di.status = getStatus(di.doseEntity);

				String key = di.doseEntity.getDrugRemindKey();
				if (mDrugMap.get(key) == null) {
					DrugRemindEntity dr = getDrugByKey(key);
					// A log whose drug can't be found is left out of the list entirely rather than
					// shown without drug details.
					if (dr == null) {
						continue;
					}
					mDrugMap.put(key, dr);
				}

				di.drugEntity = mDrugMap.get(key);
				mDoseList.add(di);
			}
		}
	}

	/**
	 * Pairs a dose log with its drug, its display status and whether the user toggled its taken
	 * mark on this screen.
	 */
	public class DoseInfo implements Comparable<DoseInfo>{
		public boolean bChanged = false;
		public DoseLogsEntity doseEntity = null;
		public DrugRemindEntity drugEntity = null;
		public int status = 0;

		@Override
		public int compareTo(DoseInfo another) {
			int result = 0;
			if (TextUtils.isEmpty(doseEntity.getRemindStamp())) {
				result = TextUtils.isEmpty(another.doseEntity.getRemindStamp()) ? 0 : 1;
			} else if (TextUtils.isEmpty(another.doseEntity.getRemindStamp())) {
				result = -1;
			} else {
				result = doseEntity.getRemindStamp().compareTo(another.doseEntity.getRemindStamp());
			}
			return result;
		}
	}

	@Override
	protected void logTimeNotification() {
		super.logTimeNotification();

		// Each call counts the slot down by one minute. Once it reaches zero, the statuses are
		// recomputed, keeping any taken mark made on this screen.
		mTimeSlot -= 1000 * 60L;
		if (mTimeSlot <= 0) {
			// Reset to the no-change value so the status recomputation below can set it again to
			// the new nearest change.
			mTimeSlot = Integer.MAX_VALUE;
			
			int count = mDoseList.size();
			for (int i = 0; i < count; i++) {
				DoseInfo di = mDoseList.get(i);
				if (di.bChanged) {
					if (di.status != DOSE_STATUS_TOOK) {
						di.status = getUnTookDoseStatus(di.doseEntity);
					}
				} else {
					di.status = getStatus(di.doseEntity);
				}
			}
			
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected boolean onSaveLogger() {
		boolean ret = false;
		ArrayList<CreateOrUpdateDoseLogs> list = new ArrayList<CreateOrUpdateDoseLogs>();
		for (int i = 0; i < mDoseList.size(); i++) {
			// 如果发生了变化则提交
			if (mDoseList.get(i).bChanged) {
				DoseLogsEntity entity = mDoseList.get(i).doseEntity;
				
				String doseStamp = entity.getDoseStamp();
				// The stored stamp is flipped: an empty one becomes now (newly taken), a set one
				// is cleared (taken mark removed); the entity itself is changed before the request
				// is built.
				if (doseStamp == null || doseStamp.equals("")) {
					doseStamp = DateTime.toUniversalString(new Date());
				}
				else {
					doseStamp = "";
				}
		        entity.setDoseStamp(doseStamp);
				
				list.add(updateDose(entity));
			}
		}
		
		if (list.size() > 0) {
			doLoggerUpdate(list);
			ret = true;
		}
		return ret;
	}

	// 保存修改后的用药记录
	private CreateOrUpdateDoseLogs updateDose(DoseLogsEntity entity) {
		// Copies the entity's fields into an update request with state 0, after onSaveLogger has
		// set its new dose stamp.
		CreateOrUpdateDoseLogs log = new CreateOrUpdateDoseLogs();
		log.setKey(entity.getKey());
		log.setCreatedStamp(entity.getCreatedStamp());
		log.setLastUpdatedStamp(entity.getLastUpdatedStamp());
		log.setState(0);
		log.setAmount(entity.getAmount());
		log.setComments(entity.getComments());
		log.setCreatedBy(entity.getCreatedBy());
		log.setDeviceLocalCreatedStamp(entity.getDeviceLocalCreatedStamp());
		log.setDeviceLocalLastUpdatedStamp(entity.getDeviceLocalLastUpdatedStamp());
		log.setDoseStamp(entity.getDoseStamp());
		log.setDrugRemindKey(entity.getDrugRemindKey());
		log.setIsScheduled(entity.getIsScheduled());
		log.setRemindStamp(entity.getRemindStamp());
		return log;
	}

	/**
	 * 更新药品配置
	 */
	private void updateDrugLogConfig() {
		// All eight lists are emptied first so each rebuild reflects only the drugs currently in
		// mDrugRemindList.
		mScheduleDaily.clear();
		mScheduleSun.clear();
		mScheduleMon.clear();
		mScheduleTue.clear();
		mScheduleWen.clear();
		mScheduleThu.clear();
		mScheduleFri.clear();
		mScheduleSat.clear();
		// 循环取出每个药品的服药时间
		for (int i = 0; i < mDrugRemindList.size(); i++) {
			DrugRemindEntity entity = (DrugRemindEntity) mDrugRemindList.get(i);
			Gson gson = new Gson();
			DoseTimePin pin = gson.fromJson(entity.getDoseTimePin(),
					DoseTimePin.class);
			if (pin.getReferenceStamps() != null
					&& pin.getReferenceStamps().size() > 0) {
				if (pin.getRecurrence() == RecurrenceType.Everyday.value()) { // 每天服用
					for (int j = 0; j < pin.getReferenceStamps().size(); j++) {
						// The schedule lists are cleared before each rebuild. The contains check
						// keeps drugs sharing a time from adding the same stamp twice.
						if (mScheduleDaily == null
								|| mScheduleDaily.size() <= 0
								|| !mScheduleDaily.contains(pin
										.getReferenceStamps().get(j))) {
							mScheduleDaily.add(pin.getReferenceStamps().get(j));
						}
					}
				} else { // 按星期服用，从第4位起每位对应一天（周日起）
					// Weekday recurrence keeps days in bits from bit 4 up, Sunday first. Example:
					// 80 is bits 4 and 6; shifted right by 4 it is 5 (binary 101), so optSelect
					// marks Sunday and Tuesday.
					int option = pin.getRecurrence();
					option = option >> 4;
					boolean[] optSelect = new boolean[7];
					for (int j = 0; j < 7; j++) {
						// Reads the lowest bit then halves, so optSelect[j] is bit j of the
						// shifted value.
						optSelect[j] = (option % 2 == 1);
						option = option / 2;
					}
					if (optSelect[0]) { // 周日
						for (int stampIndex = 0; stampIndex < pin.getReferenceStamps()
								.size(); stampIndex++) {
							if (mScheduleSun == null || mScheduleSun.size() <= 0
									|| !mScheduleSun.contains(pin.getReferenceStamps().get(
											stampIndex))) {
								mScheduleSun.add(pin.getReferenceStamps().get(stampIndex));
							}
						}
					}
					if (optSelect[1]) {
						for (int stampIndex = 0; stampIndex < pin.getReferenceStamps()
								.size(); stampIndex++) {
							if (mScheduleMon == null || mScheduleMon.size() <= 0
									|| !mScheduleMon.contains(pin.getReferenceStamps().get(
											stampIndex))) {
								mScheduleMon.add(pin.getReferenceStamps().get(stampIndex));
							}
						}
					}
					if (optSelect[2]) {
						for (int stampIndex = 0; stampIndex < pin.getReferenceStamps()
								.size(); stampIndex++) {
							if (mScheduleTue == null || mScheduleTue.size() <= 0
									|| !mScheduleTue.contains(pin.getReferenceStamps().get(
											stampIndex))) {
								mScheduleTue.add(pin.getReferenceStamps().get(stampIndex));
							}
						}
					}
					if (optSelect[3]) {
						for (int stampIndex = 0; stampIndex < pin.getReferenceStamps()
								.size(); stampIndex++) {
							if (mScheduleWen == null || mScheduleWen.size() <= 0
									|| !mScheduleWen.contains(pin.getReferenceStamps().get(
											stampIndex))) {
								mScheduleWen.add(pin.getReferenceStamps().get(stampIndex));
							}
						}
					}
					if (optSelect[4]) {
						for (int stampIndex = 0; stampIndex < pin.getReferenceStamps()
								.size(); stampIndex++) {
							if (mScheduleThu == null || mScheduleThu.size() <= 0
									|| !mScheduleThu.contains(pin.getReferenceStamps().get(
											stampIndex))) {
								mScheduleThu.add(pin.getReferenceStamps().get(stampIndex));
							}
						}
					}
					if (optSelect[5]) {
						for (int stampIndex = 0; stampIndex < pin.getReferenceStamps()
								.size(); stampIndex++) {
							if (mScheduleFri == null || mScheduleFri.size() <= 0
									|| !mScheduleFri.contains(pin.getReferenceStamps().get(
											stampIndex))) {
								mScheduleFri.add(pin.getReferenceStamps().get(stampIndex));
							}
						}
					}
					if (optSelect[6]) {
						for (int stampIndex = 0; stampIndex < pin.getReferenceStamps()
								.size(); stampIndex++) {
							if (mScheduleSat == null || mScheduleSat.size() <= 0
									|| !mScheduleSat.contains(pin.getReferenceStamps().get(
											stampIndex))) {
								mScheduleSat.add(pin.getReferenceStamps().get(stampIndex));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reminder config for dose logs, filled by getLogData and read by saveReminderEditDetail.
	 */
	private LogReminderData log = new LogReminderData();
	/**
	 * Each list holds the distinct reference stamps of every drug due on that day, or every day
	 * for mScheduleDaily; updateDrugLogConfig rebuilds them from tag 2's result.
	 */
	private ArrayList<String> mScheduleDaily = new ArrayList<String>(), // 每天
			mScheduleSun = new ArrayList<String>(), // 星期日
			mScheduleMon = new ArrayList<String>(), // 星期一
			mScheduleTue = new ArrayList<String>(), // 星期二
			mScheduleWen = new ArrayList<String>(), // 星期三
			mScheduleThu = new ArrayList<String>(), // 星期四
			mScheduleFri = new ArrayList<String>(), // 星期五
			mScheduleSat = new ArrayList<String>(); // 星期六
	/**
	 * Set to 100 by onActivityResult; checked when the DOSE2 result arrives to decide whether to
	 * post the reminder schedule.
	 */
	private int code = 0;
	private LogReminderEntity mLogReminder = null;

	private void getLogData(ArrayList<BaseEntityObject> mLogRemindList) {
		// the dose reminder's type, also when no config is stored yet
		log.setLogType(3);
		// 需要当前日志项的ID
		for (int i = 0; i < mLogRemindList.size(); i++) {
			LogReminderConfigEntity configEntity = (LogReminderConfigEntity) mLogRemindList
					.get(i);

			// Only dose-type configs fill key, show and notify flags; if several are present the
			// last one wins, and a non-dose config only resets the type.
			if (configEntity.getLogType() == LogTypes.Dose.value()) {
				log.setLogType(configEntity.getLogType());
				log.setKey(configEntity.getKey());
				log.setIsShow(configEntity.getIsShow());
				log.setIsNotify(configEntity.getIsNotify());
			} else {
				log.setLogType(3);
			}

		}
	}

	/**
	 * 编辑添加用药的用药提醒
	 */
	private void saveReminderEditDetail() {

		CreateOrUpdateLogReminderConfigAndUserPreference reminder = new CreateOrUpdateLogReminderConfigAndUserPreference();

		reminder.setLogType(log.getLogType());
		reminder.setKey(log.getKey());
		reminder.setUserKey(HCApplication.getInstance().getUserKey());
		reminder.setIsShow(log.getIsShow());
		reminder.setIsNotify(log.getIsNotify());
		
		// 每天的时间戳外层设置
		ArrayList<ScheduledTime> dailys = new ArrayList<ScheduledTime>();
		ScheduledTime daily = new ScheduledTime();
		daily.setStamp(this.mScheduleDaily);
		daily.setRecurrenceType(RecurrenceType.Everyday.value());
		// Empty schedules are left out, so the request carries a daily entry and weekday entries
		// only for days with at least one stamp.
		if (daily.getStamp().size() > 0) {
			dailys.add(daily);
		}
		
		reminder.setDaily(dailys);
		
		// 每星期几的时间戳外层设置
		ArrayList<ScheduledTime> scheduleds = new ArrayList<ScheduledTime>();

		ScheduledTime sunSchedule = new ScheduledTime(); // 星期日
		sunSchedule.setStamp(this.mScheduleSun);
		sunSchedule.setRecurrenceType(RecurrenceType.EverySunday.value());

		ScheduledTime monSchedule = new ScheduledTime(); // 星期一
		monSchedule.setStamp(this.mScheduleMon);
		monSchedule.setRecurrenceType(RecurrenceType.EveryMonday.value());

		ScheduledTime tueSchedule = new ScheduledTime(); // 星期二
		tueSchedule.setStamp(this.mScheduleTue);
		tueSchedule.setRecurrenceType(RecurrenceType.EveryTuesday.value());

		ScheduledTime wenSchedule = new ScheduledTime(); // 星期三
		wenSchedule.setStamp(this.mScheduleWen);
		wenSchedule.setRecurrenceType(RecurrenceType.EveryWednesday.value());

		ScheduledTime thuSchedule = new ScheduledTime(); // 星期四
		thuSchedule.setStamp(this.mScheduleThu);
		thuSchedule.setRecurrenceType(RecurrenceType.EveryThursday.value());

		ScheduledTime friSchedule = new ScheduledTime(); // 星期五
		friSchedule.setStamp(this.mScheduleFri);
		friSchedule.setRecurrenceType(RecurrenceType.EveryFriday.value());

		ScheduledTime satSchedule = new ScheduledTime(); // 星期六
		satSchedule.setStamp(this.mScheduleSat);
		satSchedule.setRecurrenceType(RecurrenceType.EverySaturday.value());

		if (sunSchedule.getStamp() != null && sunSchedule.getStamp().size() > 0) {
			scheduleds.add(sunSchedule);
		}
		if (monSchedule.getStamp().size() > 0) {
			scheduleds.add(monSchedule);
		}
		if (tueSchedule.getStamp().size() > 0) {
			scheduleds.add(tueSchedule);
		}
		if (wenSchedule.getStamp().size() > 0) {
			scheduleds.add(wenSchedule);
		}
		if (thuSchedule.getStamp().size() > 0) {
			scheduleds.add(thuSchedule);
		}
		if (friSchedule.getStamp().size() > 0) {
			scheduleds.add(friSchedule);
		}
		if (satSchedule.getStamp().size() > 0) {
			scheduleds.add(satSchedule);
		}
		
		reminder.setScheduled(scheduleds);

		// Tag 1 is what onResult checks to recognise this request's response.
		postRequestWithTag("HealthService", reminder, 1);

	}
	
	@Override
	public void onResult(Object result) {
		super.onResult(result);
		// 保存记录的返回
		if (result != null) {
			DataPacket<?> dp = (DataPacket<?>) result;
			if (dp.getTag() == 1) {
				CreateOrUpdateLogReminderConfigAndUserPreferenceResponse resp = (CreateOrUpdateLogReminderConfigAndUserPreferenceResponse) dp
						.getResponse();

				// On success the background alarms are reset through LogReminderService and a
				// broadcast names the ReminderConfig table so listeners reload it.
				if (resp != null && resp.isIsSuccess() == 1) {
					dismissDialog();
					// 重置后台提醒
					Intent i = new Intent(this, LogReminderService.class);
					i.putExtra("cancelAlarm", true);
					this.startService(i);

					Intent intent = new Intent("com.rennotia.healthcenter.UPDATE_DB");

					intent.putExtra("tableName",
							new String[] { "ReminderConfig" });
					intent.addCategory("com.rennotia.tangban");
					sendBroadcast(intent);
				}
			}

		}

	}
	
	private void filterByLogReminder() {
		// Without a reminder the full list is shown with the first row expanded.
		if (mLogReminder == null) {
			mItemOpenIndex = new int[1];
			mItemOpenIndex[0] = 0;
		} else {
			ArrayList<DoseInfo> list = new ArrayList<DoseInfo>();
			if (mDoseList != null) {
				for (int i = 0; i < mDoseList.size(); i++) {
					// A dose matches when its reminder time, formatted the same way as the row
					// display, equals the reminder's stamp; matches are marked taken and changed
					// so saving records them.
					if (!TextUtils.isEmpty(mDoseList.get(i).doseEntity.getRemindStamp())
							&& mLogReminder.getReminderStamp().equals(
									DateTime.getMSFormat(mDoseList.get(i).doseEntity.getRemindStamp()))) {
						if (mDoseList.get(i).status != DOSE_STATUS_TOOK) {
							mDoseList.get(i).status = DOSE_STATUS_TOOK;
							mDoseList.get(i).bChanged = true;
						}
						list.add(mDoseList.get(i));
					}
				}
				mDoseList = list;
				// Every remaining row is expanded, and the header click handler keeps them that
				// way while mLogReminder is set.
				mItemOpenIndex = new int[mDoseList.size()];
				for (int i = 0; i < mDoseList.size(); i++) {
					mItemOpenIndex[i] = i;
				}
			}
		}
	}

	@Override
	public void onDbResult(SqlResult sqlResult) {
		// Failed queries are ignored, leaving any list they would fill at its previous value.
		if (sqlResult.isResult()) {
			ArrayList<BaseEntityObject> list = sqlResult.getList();
			switch (sqlResult.getTag()) {
			case MSG_DB_DOSE1_REQ:
				addDoseLog(list);
				break;
			case MSG_DB_DOSE2_REQ:
				addDoseLog(list);
				
				// 先排下序...
				Collections.sort(mDoseList);
				
				filterByLogReminder();
				
				// A new adapter is built on each load so the list shows the rebuilt mDoseList and
				// mItemOpenIndex.
				mAdapter = new DrugAdapter();
				mDrugListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				
				if (code == 100 && log != null) {
					saveReminderEditDetail();
				}
				break;
			case MSG_DB_DRUG_REMIND_REQ:
				mDrugRemindList = list;
				// The reminder schedule is rebuilt as soon as the drug list arrives, ahead of any
				// save through saveReminderEditDetail.
				updateDrugLogConfig();
				break;
			case MSG_DB_DRUG_PRODUCT_REQ:
				mDrugProductList = list;
				break;
			case MSG_DB_DRUG_FORM_REQ:
				mDrugFormList = list;
				break;
			case MSG_DB_LOG_CONFIG_REQ:
				getLogData(list);
				init();
				break;
			}
		}
	}
}
