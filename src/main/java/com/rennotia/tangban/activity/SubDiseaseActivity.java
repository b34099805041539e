/*
 * Lets the user pick a disease from a two-level list. The second-level entries arrive in the
 * launching intent, and their third-level children are loaded from the database. initData builds
 * one group per second-level entry and issues query tag 3. onDbResult attaches each group's
 * children by parent key and only then builds the title bar and the expandable list. Tapping a
 * childless group or any child returns result code 100 with the shown name and key, unless that
 * key is already selected; the back button returns RESULT_CANCELED.
 */
package com.rennotia.tangban.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.CommonDiseaseNameDao;
import com.rennotia.healthcenter.db.entity.CommonDiseaseNameEntity;
import com.rennotia.healthcenter.db.entity.SubDiseaseNameEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Collections;

public class SubDiseaseActivity extends BaseCommonActivity {

	private ExpandableListView exlv = null;
	private MyExpandableListViewAdapter exlvAdapter;

	/**
	 * Holds one group per second-level entry, in sorted order; each group gets its children list
	 * in onDbResult before the adapter is created.
	 */
	private ArrayList<SubDiseaseNameEntity> subDiseaseList = new ArrayList<SubDiseaseNameEntity>();
	/**
	 * Raw query result for tag 3, sorted and then split across the groups.
	 */
	private ArrayList<BaseEntityObject> threeLevelList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subdisease);
		initData();
	}

    @Override
    protected void leftMenuClick() {
        setResult(RESULT_CANCELED, null);
        finishToBack();
    }

	private void finishToBack() {
		finish();
		overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	}

	private void initData() {
		// The launching intent must carry twoLEntityList, because the list is sorted at once.
		ArrayList<CommonDiseaseNameEntity> twoLEntityList = (ArrayList<CommonDiseaseNameEntity>) getIntent()
				.getSerializableExtra("twoLEntityList");
		Collections.sort(twoLEntityList, new CommonDiseaseNameDao.Comparents());
		ArrayList<String> twoLevelKeyList = new ArrayList<String>();
		for (CommonDiseaseNameEntity twoLEntity : twoLEntityList) {
			twoLevelKeyList.add(twoLEntity.getKey());

			// 二级专科数据
			SubDiseaseNameEntity subDiseaseNameEntity = new SubDiseaseNameEntity();
			subDiseaseNameEntity.setKey(twoLEntity.getKey());
			// Disease names hold one translation per language separated by underscores, and the
			// locale index picks one; for example A_B with index 1 gives B.
			subDiseaseNameEntity.setName(twoLEntity.getDiseaseNames().split("_")[Utils.getLocalLanguageIndex()]);
			subDiseaseList.add(subDiseaseNameEntity);
		}
		// Fetches the third-level entries for all collected keys in one query tagged 3; the views
		// are built only when that result arrives.
		dbRequest(3,
				CommonDiseaseNameDao.class, DBOpType.QUERY,
				new CommonDiseaseNameDao().querySubThree(twoLevelKeyList));
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		initTitlebar();
		initSubDiseaseList();
	}

	/**
	 * 初始化专科列表View
	 */
	private void initSubDiseaseList() {
		exlv = (ExpandableListView) findViewById(R.id.exlvSearch);
		exlvAdapter = new MyExpandableListViewAdapter();
		exlv.setAdapter(exlvAdapter);
	}

	private void initTitlebar() {
		setTitle(R.string.select_disease);
		setLeftMenuButton(R.drawable.textview_back);
	}

	/**
	 * Groups and children read subDiseaseList directly, so the adapter must exist only after
	 * onDbResult has set every group's third-level list; ids are positions and not stable.
	 */
	public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return subDiseaseList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			SubDiseaseNameEntity entity_group = subDiseaseList.get(groupPosition);
			return entity_group.getThreeLevelList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return subDiseaseList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return subDiseaseList.get(groupPosition).getThreeLevelList().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * 二级专科View
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {

			final GroupViewHolder holder;

			// Inflates the row and caches its two views in the tag once, then takes them from the
			// tag when a row is recycled.
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.twolevel_drug_list_item, parent, false);
				holder.tv_twolevel = (TextView) convertView
						.findViewById(R.id.tvTwoLevelItem);
				holder.img_groupIndicator = (ImageView) convertView
						.findViewById(R.id.ivTwoLevelItem);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			SubDiseaseNameEntity entity_group = subDiseaseList.get(groupPosition);
			String group = entity_group.getName();
			final String groupKey = entity_group.getKey();

			if (isExpanded) {
				// 展开
				holder.img_groupIndicator.setImageResource(R.drawable.upward);
			} else {
				// 关闭
				holder.img_groupIndicator.setImageResource(R.drawable.downward);
			}

			holder.tv_twolevel.setText(group);

			// A group with children acts as an expandable header. The click listener that a
			// recycled row may still carry from a childless group is cleared, so the list's own
			// expand handling gets the tap. A childless group is itself a final choice.
			if (entity_group.getThreeLevelList().size() > 0) {
				holder.img_groupIndicator.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
			} else {
				holder.img_groupIndicator.setVisibility(View.GONE);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NBSEventTrace.onClickEvent(view);
						// Keys that are already selected are refused with a toast instead of being
						// returned.
						if (DiseaseActivity.isSelectedDisease(groupKey)) {
                            showToast(R.string.disease_is_selected);
						} else {
                            holder.tv_twolevel.setTextColor(getResources().getColor(R.color.green));
                            Bundle mBundle = new Bundle();
                            String disease = holder.tv_twolevel.getText().toString();
                            mBundle.putString("disease", disease);
                            mBundle.putString("diseaseKey", groupKey);
                            // Result 100 puts the shown name and key on the launching intent and
                            // returns it to the caller, then closes with the slide-out animation.
                            setResult(100, getIntent().putExtras(mBundle));
                            finishToBack();
						}
					}
				});
			}

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {

			final ChildViewHolder childViewHolder;

			if (convertView == null) {
				childViewHolder = new ChildViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.threelevel_drug_list_item, parent, false);
				childViewHolder.tv_threelevel = (TextView) convertView
						.findViewById(R.id.tvThreeLevelItem);
				childViewHolder.selectIcon = (ImageView) convertView
						.findViewById(R.id.ivThreeLevelItem);
				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}

			SubDiseaseNameEntity entity_group = subDiseaseList.get(groupPosition);
			// Uses the same underscore-separated names as the groups, indexed by the current
			// locale.
			String name = entity_group.getThreeLevelList().get(childPosition)
					.getDiseaseNames().split("_")[Utils.getLocalLanguageIndex()];
			final String childKey = entity_group.getThreeLevelList().get(childPosition).getKey();
			childViewHolder.tv_threelevel.setText(name);
			final ChildViewHolder holder = childViewHolder;
			// A listener is set on every bind, so a recycled row always returns the key of the
			// child it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					if (DiseaseActivity.isSelectedDisease(childKey)) {
                        showToast(R.string.disease_is_selected);
					} else {
                        holder.tv_threelevel.setTextColor(getResources().getColor(R.color.green));
                        holder.selectIcon.setVisibility(View.VISIBLE);
                        Bundle mBundle = new Bundle();
                        String disease = holder.tv_threelevel.getText().toString();
                        mBundle.putString("disease", disease);
                        mBundle.putString("diseaseKey", childKey);
                        setResult(100, getIntent().putExtras(mBundle));
                        finishToBack();
					}
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Caches the group row's views in the row tag.
	 */
	public class GroupViewHolder {
		ImageView img_groupIndicator;
		TextView tv_twolevel;
	}

	public class ChildViewHolder {
		TextView tv_threelevel;
		ImageView selectIcon;
	}

	/**
	 * Handles only successful results tagged 3. The entries are sorted first, so each group's
	 * children keep that order. Every group is matched against every entry by parentKey, and an
	 * entry whose parent is not among the groups is dropped. init runs last so the adapter sees
	 * complete lists.
	 */
	@Override
	public void onDbResult(final SqlResult sqlResult) {
		super.onDbResult(sqlResult);
		if (sqlResult.isResult()) {
			switch (sqlResult.getTag()) {
			case 3:
				threeLevelList = sqlResult.getList();
				Collections.sort(threeLevelList, new CommonDiseaseNameDao.Comparents());
				for (int i = 0; i < subDiseaseList.size(); i++) {
					ArrayList<CommonDiseaseNameEntity> threeLevelEntities = new ArrayList<CommonDiseaseNameEntity>();
					for (int j = 0; j < threeLevelList.size(); j++) {
						if (((CommonDiseaseNameEntity) threeLevelList.get(j)).getParentKey().equals(
								subDiseaseList.get(i).getKey())) {
							threeLevelEntities.add(((CommonDiseaseNameEntity) threeLevelList.get(j)));
						}
					}
					subDiseaseList.get(i).setThreeLevelList(threeLevelEntities);
				}
				init();
				break;
			default:
				break;
			}
		}
	}
}
