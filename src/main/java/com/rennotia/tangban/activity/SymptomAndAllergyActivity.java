/*
 * Shows a checklist of complications or allergies loaded from the local database, and returns the
 * entities the user ticked. onCreate reads "type" and "hilite" from the intent extras, sets the
 * title and the list listener, then starts a query. onDbResult sorts the rows, builds mHiliteIndex
 * in parallel with mDataList and installs the adapter. The click listener, the adapter and
 * gotoBack all index these two fields by the same position, so they must keep the same length and
 * order. Done returns the checked entities under "data"; Cancel returns RESULT_CANCELED.
 */
package com.rennotia.tangban.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.AllergyDao;
import com.rennotia.healthcenter.db.dao.ICDDao;
import com.rennotia.healthcenter.db.entity.AllergyEntity;
import com.rennotia.healthcenter.db.entity.ICDEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;

import java.util.ArrayList;
import java.util.Collections;

public class SymptomAndAllergyActivity extends BaseCommonActivity {

	/**
	 * Picks the DAO, the comparator, the entity cast and the title; any value other than 0 is
	 * handled as allergies.
	 */
	private int type = 0;// 0: complications ; 1: allergies
	/**
	 * Keys to pre-check, matched against an ICD markId or an allergy id written as a string.
	 */
	private String[] hiliteList = null;
	/**
	 * Null until onDbResult runs, which is how gotoBack tells that the list has not loaded yet.
	 */
	private boolean[] mHiliteIndex = null;
	/**
	 * The same Bundle is sent back as the result extras, so the caller also gets its own "type"
	 * and "hilite" back next to "data".
	 */
	private Bundle mBundle = null;
	private ListView mListView = null;
	private ArrayList<BaseEntityObject> mDataList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_symptom_and_allergy);
		mBundle = getIntent().getExtras();
		// A missing "type" key reads as 0 from Bundle.getInt, so the screen falls back to
		// complications.
		type = mBundle.getInt("type");
		hiliteList = mBundle.getStringArray("hilite");
		initTitlebar();
		initView();
		initDB();
	}

	@Override
	protected void leftMenuClick() {
		gotoBack(false);
	}

	@Override
	protected void rightMenuClick() {
		gotoBack(true);
	}

	private void initTitlebar() {
		if (type == 0)
			setTitle(R.string.com_compliants);
		else
			setTitle(R.string.allergies);
		setLeftMenuButton(R.drawable.imageview_cancel);
		setRightMenuDefaultButton(getResources().getString(R.string.done));
	}

	private void gotoBack(boolean flag) {
		// Done does nothing until the list has loaded.
		if (flag && mHiliteIndex == null)
			return;

		if (flag) {
			ArrayList<BaseEntityObject> list = new ArrayList<BaseEntityObject>();
			// Keeps the checked entities in sorted list order; for example, flags {false, true,
			// true} give [row 1, row 2].
			for (int i = 0; i < mHiliteIndex.length; i++) {
				if (mHiliteIndex[i] == true)
					list.add(mDataList.get(i));
			}
			mBundle.putSerializable("data", list);
			// The result code is the literal 101, not RESULT_OK, so the caller must test for 101.
			setResult(101, getIntent().putExtras(mBundle));
		} else
			setResult(RESULT_CANCELED);
		finish();
		this.overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The array is updated first and then only the tapped row is repainted; getView
				// reads the same array, so recycled rows redraw correctly without
				// notifyDataSetChanged.
				mHiliteIndex[position] = !mHiliteIndex[position];
				ViewHolder holder = (ViewHolder) view.getTag();
				if (mHiliteIndex[position])
					holder.ivCheckbox.setBackgroundResource(R.drawable.checkbox_hilite);
				else
					holder.ivCheckbox.setBackgroundResource(R.drawable.checkbox_normal);
			}
		});
	}

	private void initDB() {
		// The request id is the type value, 0 or 1.
		int idReq = type;
		IBaseSql dbRequest = null;
		if (type == 0)
			dbRequest = new ICDDao();
		else
			dbRequest = new AllergyDao();
		dbRequest(idReq, dbRequest.getClass(), DBOpType.QUERY, dbRequest.query());
	}

	@Override
	public void onDbResult(SqlResult sqlResult) {
		// getList may return null, and this is handled both by the sort check and by the array
		// size below.
		mDataList = sqlResult.getList();
		if (mDataList != null && mDataList.size() > 0) {
			if (type == 0)
				Collections.sort(mDataList, new ICDDao.Comparents());
			else
				Collections.sort(mDataList, new AllergyDao.Comparents());
		}
		// The array is built after sorting so that flag i belongs to the sorted row i.
		mHiliteIndex = new boolean[mDataList == null ? 0 : mDataList.size()];
		CBAdapter adapter = new CBAdapter();
		for (int i = 0; i < mHiliteIndex.length; i++) {
			if (type == 0)
				mHiliteIndex[i] = adapter.isCheck(((ICDEntity) mDataList.get(i)).getMarkId());
			else
				mHiliteIndex[i] = adapter.isCheck(((AllergyEntity) mDataList.get(i)).getId() + "");
		}
		// The adapter is attached only after every flag is set, so getView never reads a null
		// array.
		mListView.setAdapter(adapter);
	}

	public class ViewHolder {
		public ImageView ivCheckbox;
		public TextView tvName;
	}

	public class CBAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplication()).inflate(R.layout.listview_checkbox_item, parent,
						false);
				holder = new ViewHolder();
				holder.ivCheckbox = (ImageView) convertView.findViewById(R.id.ivCheckbox);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			String[] name = new String[2];

			if (type == 0) {
				ICDEntity entity = (ICDEntity) mDataList.get(position);
				name[0] = entity.getName_en();
				name[1] = entity.getName_cn();
			} else {
				AllergyEntity entity = (AllergyEntity) mDataList.get(position);
				name[0] = entity.getName_en();
				name[1] = entity.getName_cn();
			}
			boolean bCheck = mHiliteIndex[position];
			if (bCheck)
				holder.ivCheckbox.setBackgroundResource(R.drawable.checkbox_hilite);
			else
				holder.ivCheckbox.setBackgroundResource(R.drawable.checkbox_normal);

			// getLocalLanguageIndex must return 0 or 1: index 0 holds getName_en and index 1 holds
			// getName_cn.
			holder.tvName.setText(name[Utils.getLocalLanguageIndex()]);

			return convertView;
		}

		/**
		 * Linear search over hiliteList; a null or empty list gives false for every key.
		 */
		private boolean isCheck(String key) {
			boolean ret = false;
			if (hiliteList == null || hiliteList.length <= 0)
				return ret;
			for (int i = 0; i < hiliteList.length; i++) {
				if (key.equals(hiliteList[i]))
					return true;
			}
			return ret;
		}
	}
}
