/*
 * Shows a searchable list of surgery entries loaded from the local database and returns the picked
 * one to the caller. onCreate only issues a query; a successful onDbResult stores the rows in
 * mList and runs init, so the views and listeners are wired up only after the data arrives.
 * fillSearchList copies matching rows from mList into mSearchList, which is the same list object
 * the adapter displays, so click positions index mSearchList directly. A click returns the name in
 * the current language plus the key with result code 100, while the left menu button returns
 * RESULT_CANCELED.
 */
package com.rennotia.tangban.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.SurgeryDao;
import com.rennotia.healthcenter.db.entity.SurgeryEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * 手术史
 *
 */
public class SurgeryHistoryActivity extends BaseCommonActivity {
	private ListView mListView = null;
	private EditText mEditSearch = null;
	private ImageView ivSearchCancel = null;

	/**
	 * Full query result; onDbResult replaces this reference rather than filling the list.
	 */
	private ArrayList<BaseEntityObject> mList = new ArrayList<BaseEntityObject>();
	/**
	 * Filtered rows. The adapter holds this same list object, so clearing it here also empties
	 * what the adapter shows until notifyDataSetChanged runs.
	 */
	private ArrayList<BaseEntityObject> mSearchList = new ArrayList<BaseEntityObject>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surgeryhistory);
		SurgeryDao sql = new SurgeryDao();
		// Request id 1; the rows come back asynchronously in onDbResult, which builds the rest of
		// the screen.
		this.dbRequest(1, sql.getClass(), DBOpType.QUERY, sql.query());
	}

	private void init() {
		initTitlebar();
		initSearchEdit();
		initSearchList();
	}

	/**
	 * 初始化输入框
	 */
	private void initSearchEdit() {
		ivSearchCancel = (ImageView) findViewById(R.id.ivSearchCancel);
		mEditSearch = (EditText) findViewById(R.id.etSearch);
		// Hidden at start because the search box begins empty.
		ivSearchCancel.setVisibility(View.GONE);
		ivSearchCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				mEditSearch.setText("");
				ivSearchCancel.setVisibility(View.GONE);
				// Passing null makes fillSearchList show every row again.
				fillSearchList(null);
			}
		});
		mEditSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().equals("")) {
					ivSearchCancel.setVisibility(View.GONE);
				} else {
					ivSearchCancel.setVisibility(View.VISIBLE);
				}
				// Runs on every edit, so each keystroke filters the whole of mList again.
				fillSearchList(s.toString());
			}
		});

	}

	private void initSearchList() {
		mListView = (ListView) findViewById(R.id.unitslist);
		adapter = new MyAdapter();
		// This list is replaced by mSearchList inside the fillSearchList call just below.
		adapter.setList(mList);
		mListView.setAdapter(adapter);
		fillSearchList(null);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts rows of mSearchList, because that is the adapter's list.
				SurgeryEntity surgeryEntity = (SurgeryEntity) mSearchList.get(position);
				Bundle bundle = new Bundle();
				// Language index 1 selects the Chinese name and any other index selects the
				// English one, the same rule getView uses.
				if(Utils.getLocalLanguageIndex() == 1) {
					bundle.putString("surgeryName", surgeryEntity.getNameCN());
				} else {
					bundle.putString("surgeryName", surgeryEntity.getNameEN());
				}
				bundle.putString("surgeryKey", surgeryEntity.getKey());
				// Adds the extras to the intent that started this screen and hands it back with
				// code 100.
				setResult(100, getIntent().putExtras(bundle));
				finishToBack();
			}
		});
	}

	private void initTitlebar() {
		setTitle(R.string.surgery_history);
		setLeftMenuButton(R.drawable.imageview_cancel);
		hideRightMenuButton(true);
	}

	private void finishToBack() {
		finish();
		overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	}

	class MyAdapter extends BaseAdapter {
		private ArrayList<BaseEntityObject> list = new ArrayList<BaseEntityObject>();

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Each row view is inflated once and reused afterwards through the ViewHolder kept
				// in its tag.
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.drug_list_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.tvSearchItem);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SurgeryEntity surgeryEntity = (SurgeryEntity) list.get(position);
			if (Utils.getLocalLanguageIndex() == 1) {
				holder.text.setText(surgeryEntity.getNameCN());
			} else {
				holder.text.setText(surgeryEntity.getNameEN());
			}
			return convertView;
		}

		public void setList(ArrayList<BaseEntityObject> newlist) {
			// Keeps the passed reference instead of copying it, so later changes to that list show
			// after notifyDataSetChanged.
			list = newlist;
		}
	}

	class ViewHolder {
		private TextView text;
	}

	private void fillSearchList(String searStr) {
		if (mSearchList == null) {
			mSearchList = new ArrayList<BaseEntityObject>();
		} else {
			mSearchList.clear();
		}
		// Null or empty text copies all of mList.
		if (TextUtils.isEmpty(searStr)) {
			mSearchList.addAll(mList);
		} else {
			for (int i = 0; i < mList.size(); i++) {
				SurgeryEntity entity = (SurgeryEntity) mList.get(i);
				// Plain case-sensitive substring test on both names. If mList holds an entry named
				// "Appendectomy", the text "App" keeps it but "app" drops it.
				if (entity.getNameEN().contains(searStr) || entity.getNameCN().contains(searStr)) {
					mSearchList.add(entity);
				}
			}
		}
		// Covers calls made before initSearchList has created the adapter.
		if (adapter == null) {
			adapter = new MyAdapter();
		}
		adapter.setList(mSearchList);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void leftMenuClick() {
		setResult(RESULT_CANCELED, null);
		finishToBack();
	}
	
	@Override
	public void onDbResult(SqlResult sqlResult) {
		super.onDbResult(sqlResult);
		if (sqlResult.isResult()) {
			// Empties the previous list object before the field is pointed at the new result list.
			mList.clear();
			mList = sqlResult.getList();
			// init runs again on every successful result, rebuilding the adapter and all
			// listeners.
			init();
		}
	}
}
