/*
 * Lists the enabled log categories with a record count for each, and opens that category's chart
 * or list when it is tapped. Logger.LogConfigIdx holds category indexes that point into
 * R.array.global_log_config, mDbRequest and mLoginIcon; mListData gets one ListItem per entry.
 * Each onResume queries every enabled category through a DAO created by class name. onDbResult
 * turns the request id back into a slot and stores the count. The adapter hides slot 6 and shifts
 * later rows by one.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseLogSql;
import com.rennotia.healthcenter.util.Logger;
import com.rennotia.tangban.R;

import java.util.ArrayList;

public class TrendActivity extends BaseCommonActivity {

	/**
	 * Package prefix joined to each mDbRequest name for Class.forName.
	 */
	private static final String DAO_PATH = "com.rennotia.healthcenter.db.dao.";
	private ListView mLogList = null;
	private ChartListAdapter mAdapter = null;
	private ListItem[] mListData = null;

	/**
	 * mDbRequest and mLoginIcon are indexed by category index, in the same order as
	 * global_log_config.
	 */
	private String[] mDbRequest = { "BloodSugarLogDao", "BloodPressureLogDao", "DoseLogsDao", "MealLogDao",
			"BodyExerciseDao", "BodyWeightLogDao", "SymptomLogDao", "LabTestLogDao", "SurveyLogWithAdviceDao",
			"FeverLogDao" };

	private int[] mLoginIcon = { R.drawable.bg_icon, R.drawable.bp_icon, R.drawable.drug_icon, R.drawable.meal_icon,
			R.drawable.exercise_icon, R.drawable.weight_icon, R.drawable.symptom_icon, R.drawable.labtest_icon,
			R.drawable.survey_icon, R.drawable.fever_icon };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trend);
		init();
	}

	private void init() {
		initResource();
		initTitlebar();
		initView();
	}

	private void initResource() {
		// The i/j matching loop fills every slot only if LogConfigIdx is ascending and its values
		// fall inside the resource array.
		mListData = new ListItem[Logger.LogConfigIdx.length];
		int j = 0;
		TypedArray ta = getResources().obtainTypedArray(R.array.global_log_config);
		for (int i = 0; i < ta.length(); i++) {
			// Slot j takes category i when they match; for example, with LogConfigIdx {0, 2, 5},
			// categories 0, 2 and 5 fill slots 0, 1 and 2.
			if (Logger.LogConfigIdx[j] == i) {
				ListItem item = new ListItem();
				item.name = ta.getResourceId(i, 0);
				// The icon is picked by category index i, not by slot j.
				item.resid = mLoginIcon[i];
				mListData[j] = item;
				j++;
			}
		}
		ta.recycle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts are queried again on every resume, so numbers added on a chart or detail screen
		// show up on return.
		getLogCount();
	}

	private void initTitlebar() {
		setTitle(R.string.frag_health_process);
		setLeftMenuButton(R.drawable.textview_back);
	}

	private void getLogCount() {
		int j = 0;
		for (int i = 0; i < mDbRequest.length; i++) {
			if (Logger.LogConfigIdx[j] == i) {
				try {
					// If a class cannot be created, the exception is printed and that slot keeps
					// its previous count.
					IBaseLogSql sql = (IBaseLogSql) Class.forName(DAO_PATH + mDbRequest[i]).newInstance();
					// request ids are offset so results can be mapped back to list positions
					int idReq = j + 16384;

					// For example, slot 3 is sent with id 16387.
					dbRequest(idReq, sql.getClass(), DBOpType.QUERY, sql.query());
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				j++;
			}
		}
	}

	@Override
	public void onDbResult(SqlResult sqlResult) {
		super.onDbResult(sqlResult);
		// The offset is removed, so id 16387 maps back to slot 3; every result that reaches this
		// method is assumed to come from getLogCount.
		int tag = sqlResult.getTag() - 16384;
		// A failed query leaves the slot's old count in place.
		if (sqlResult.isResult()) {
			ArrayList<BaseEntityObject> list = sqlResult.getList();
			mListData[tag].tips = list == null ? 0 : list.size();
		}
		// The list is redrawn only when the last slot's result arrives; counts that come in after
		// it are shown at the next redraw.
		if (tag == mListData.length - 1 && mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void leftMenuClick() {
		// When fromleft is set, the destination user key is cleared before leaving.
		if (HCApplication.fromleft) {
			HCApplication.getInstance().setDestUserKey("");
		}
		finish();
		this.overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	}

	private void doStartActivity(int index) {
		Intent it = new Intent();
		it.putExtra("logger", index);
		// index is a category index: 0, 1, 3, 4, 5 and 9 open chart screens, 2 opens the dose
		// list, and every other value opens LogDetailActivity.
		switch (index) {
		case 0:
			it.setClass(TrendActivity.this, BloodGlucoseNewChartActivity.class);
			break;
		case 1:
			it.setClass(TrendActivity.this, BloodPressureChartActivity.class);
			break;
		case 3:
			it.setClass(TrendActivity.this, MealChartActivity.class);
			break;
		case 4:
			it.setClass(TrendActivity.this, ExerciseChartActivity.class);
			break;
		case 5:
			it.setClass(TrendActivity.this, WeightChartActivity.class);
			break;
		case 9:
			it.setClass(TrendActivity.this, FeverChartActivity.class);
			break;
		default:
			// The list screens read "logger" and "start" from a nested "bundle" extra, and
			// "logger" is also set at the top level.
			Bundle bundle = new Bundle();
			bundle.putInt("logger", index);
			bundle.putInt("start", Integer.MAX_VALUE);
			if (index == 2)
				it.setClass(TrendActivity.this, NewDoseLogListActivity.class);
			else
				it.setClass(TrendActivity.this, LogDetailActivity.class);
			it.putExtra("bundle", bundle);
			break;
		}
		startActivity(it);
		overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
	}

	private void initView() {
		mLogList = (ListView) findViewById(R.id.logList);
		mAdapter = new ChartListAdapter();
		mLogList.setAdapter(mAdapter);
		mLogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the same row-to-slot shift as getView; for example, row 6 reads slot 7.
				int loggerTip = position >= 6 ? mListData[position + 1].tips : mListData[position].tips;
				if (loggerTip == 0) {
					showToast(R.string.frag_no_data);
				} else {
					// The shifted slot is turned into its category index, which is what
					// doStartActivity switches on.
					int loggerType = position >= 6 ? Logger.LogConfigIdx[position + 1] : Logger.LogConfigIdx[position];
					doStartActivity(loggerType);

				}
			}
		});
	}

	public class ViewHolder {
		public ImageView ivLog;
		public TextView tvLog;
		public TextView tvLogTips;
	}

	public class ChartListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row fewer than there are slots because slot 6 is skipped; with 10 slots, rows
			// 0–5 show slots 0–5 and rows 6–8 show slots 7–9.
			return mListData.length - 1;
		}

		@Override
		public Object getItem(int position) {
			return mListData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.chart_list_item, parent,
						false);
				holder = new ViewHolder();
				holder.ivLog = (ImageView) convertView.findViewById(R.id.ivLog);
				holder.tvLog = (TextView) convertView.findViewById(R.id.tvLog);
				holder.tvLogTips = (TextView) convertView.findViewById(R.id.tvLogTips);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// list position 6 is skipped, later entries shift by one
			ListItem item = position >= 6 ? mListData[position + 1] : mListData[position];
			holder.ivLog.setImageResource(item.resid);
			holder.tvLog.setText(item.name);
			// A zero count hides the badge instead of showing "0".
			if (item.tips == 0)
				holder.tvLogTips.setVisibility(View.GONE);
			else {
				holder.tvLogTips.setText(item.tips + "");
				holder.tvLogTips.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

	public class ListItem {
		/**
		 * A string resource id, passed to setText(int); resid is a drawable id and tips is the
		 * record count.
		 */
		public int name;
		public int resid;

		public int tips;
	}

}
