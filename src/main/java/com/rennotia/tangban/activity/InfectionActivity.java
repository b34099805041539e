/*
 * Shows a grouped, alphabetised list of infectious diseases and returns the one the user taps to
 * the calling screen. onCreate starts an asynchronous query, and onDbResult receives the entities.
 * initDao turns them into display rows, with a header row before each group, and customSort then
 * reorders the entries inside each group. init attaches the adapter and the click handler only
 * after mListData exists, so the list is never bound before the data arrives. The adapter pins
 * header rows, and a tap on an entry looks up its entity in mList through the row's stored index.
 */
package com.rennotia.tangban.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.InfectiousDiseasesDao;
import com.rennotia.healthcenter.db.entity.InfectiousDiseasesEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.PinnedSectionListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 传染疾病列表页；
 */
public class InfectionActivity extends BaseCommonActivity {

	/**
	 * Extras of the launching intent; the chosen disease name is added to this bundle and sent
	 * back as the result.
	 */
	private Bundle mBundle = null;
	private PinnedSectionListView mListView = null;
	/**
	 * Raw query results in query order; Item.index points into this list, so it must not be
	 * reordered.
	 */
	private ArrayList<BaseEntityObject> mList = null;
	/**
	 * Display rows, headers and entries mixed, in the order the list shows them.
	 */
	private ArrayList<Item> mListData = null;
	
	public class ViewHolder{
		public TextView tvItemName;
		public TextView tvItemValue1;
		public TextView tvItemValue2;
		public ImageView ivIcon;
	}
	
	/**
	 * One display row: type 0 is a group header with index -1, type 1 is a disease entry whose
	 * index is its position in mList; infect is the text shown.
	 */
	public class Item{
		public int type = 0;
		public int index = -1;
		public String infect = "";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infection);
		
		mBundle = getIntent().getExtras();
		
		IBaseSql sql = new InfectiousDiseasesDao();
		// The query runs asynchronously, so the list is only filled in when onDbResult is called.
		dbRequest(0, sql.getClass(), DBOpType.QUERY, sql.query());
		
		initTitlebar();
	}

	@Override
	public void onDbResult(SqlResult sqlResult) {
		super.onDbResult(sqlResult);
		// On a failed query nothing is built, and the list keeps no adapter.
		if (sqlResult.isResult()){
			mList = sqlResult.getList();
			
			initDao();
			init();
		}
	}
	
	@Override
	protected void leftMenuClick() {
		setResult(Activity.RESULT_CANCELED);
		finish();
		
		// The slide-out animation is applied after finish() so it plays as this screen closes.
		overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out); 
	}
	
	private void initTitlebar() {
		setTitle(R.string.infections);
		setLeftMenuButton(R.drawable.imageview_cancel);		
		hideRightMenuButton(true);
	}
	
	/**
	 * Builds rows from consecutive runs of the same group name, so a group name that appears again
	 * later gets a second header.
	 */
	private void initDao(){
		mListData = new ArrayList<InfectionActivity.Item>();
		String pinned = null;
		for (int i = 0; i < mList.size(); i++) {
			InfectiousDiseasesEntity entity = (InfectiousDiseasesEntity)mList.get(i);
			
			Item item = new Item();
			
			// A row matches the current group if either its Chinese or its English group name
			// equals the header text.
			if (pinned != null) {
				if(pinned.equals(entity.getSortname_cn()) || pinned.equals(entity.getSortname_en())) {// 表示是一个相同的分组
					item.type = 1;
					item.index = i;
					// Language index 0 shows English names; any other index shows Chinese ones.
					if (Utils.getLocalLanguageIndex() == 0) {
						item.infect = entity.getName_en();
					}else {
						item.infect = entity.getName_cn();
					}					
				}
				else {
					item.type = 0;
					item.index = -1;
					if (Utils.getLocalLanguageIndex() == 0) {
						pinned = entity.getSortname_en();
					}else {
						pinned = entity.getSortname_cn();
					}
					item.infect = pinned;
					// Revisits the same entity on the next pass, where it now matches the new
					// header and is added as an entry. For example, A(X), B(X), C(Y) become:
					// header X, A, B, header Y, C.
					i--;
				}
			}else {
				item.type = 0;
				item.index = -1;
				if (Utils.getLocalLanguageIndex() == 0) {
					pinned = entity.getSortname_en();
				}else {
					pinned = entity.getSortname_cn();
				}
				item.infect = pinned;
				// Same revisit trick for the very first entity, which always opens a group.
				i--;
			}
			
			mListData.add(item);
		}
		customSort();
	}
	
	/**
	 * 自定义排序
	 * 组内选项按照名字的拼音顺序排列；
	 */
	private void customSort() {
		
		// Indices of the header rows in mListData, used as group boundaries.
		ArrayList< Integer> classPotion = new ArrayList<Integer>();
		for (int i = 0; i < mListData.size(); i++) {
			if(mListData.get(i).type == 0){ // 0表示分组标题
				classPotion.add(i);
			}
		}
		ArrayList<List<Item>> classRealData = new ArrayList<List<Item>>();
		for (int i = 0; i < classPotion.size(); i++) {
			List<Item> subItem;
			if (i != classPotion.size() - 1) { // 不是最后一组
				// subList is a view, so sorting it reorders mListData in place. Entry rows keep
				// their index field, so clicks still resolve to the right entity after sorting.
				subItem = mListData.subList(classPotion.get(i)+1, classPotion.get(i+1));
			} else {
				subItem = mListData.subList(classPotion.get(i)+1, mListData.size());
			}
			
			if (subItem != null && subItem.size() > 0) {
				Collections.sort(subItem, new Comparents());
			}
			
		}
		
		
	}
	
	/**
	 * Orders rows by displayed text using a Chinese-locale Collator, which sorts Chinese names by
	 * pinyin. The result is collapsed to -1, 0 or 1.
	 */
	public class Comparents implements Comparator<Item> {

		@Override
		public int compare(Item lhs, Item rhs) {
			String one = lhs.infect;
			String two = rhs.infect;
			// 按中文拼音从小到大排序
			Comparator<Object> com = Collator.getInstance(Locale.CHINA);

			if(com.compare(one, two) < 0) {
				
				return -1;
			} else if(com.compare(one, two) > 0) {

				return 1;
			} else {
				return 0;
			}
		}
	}

	private void init(){
		mListView = (PinnedSectionListView)findViewById(R.id.listview);
		mListView.setAdapter(new ListViewAdapter());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Item item = mListData.get(position);
				// Taps on header rows are ignored.
				if(item.type != 0){
					InfectiousDiseasesEntity entity = (InfectiousDiseasesEntity)mList.get(item.index);
					String[] infectionNames = new String[]{entity.getName_en(), entity.getName_cn()};
					// Picks from the two-element array by language index: 0 returns the English
					// name, 1 the Chinese one.
					mBundle.putString("disease", infectionNames[Utils.getLocalLanguageIndex()]);
					// Result code 100 signals a selection, and the disease name is under the key
					// "disease".
					setResult(100, getIntent().putExtras(mBundle));
					finish();
					
					overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out); 
				}
			}
		});
	}
	
	public class ListViewAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter
	{
		@Override
		public int getViewTypeCount() 
		{
			// Must cover every Item.type value (0 and 1), because ListView recycles views per
			// type.
			return 2;
		}

		@Override
		public int getItemViewType(int position) 
		{
			return ((Item)getItem(position)).type;
		}

		@Override
		public int getCount() {
			return mListData.size();
		}
	
		@Override
		public Object getItem(int arg0) {
			return mListData.get(arg0);
		}
		
		@Override
		public long getItemId(int arg0) {
			
			return arg0;
		}
			
		@Override
		public boolean isItemViewTypePinned(int viewType) 
		{
			// Only header rows (type 0) stay pinned at the top while scrolling.
			return viewType == 0;
		}
		
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view = arg1;
			ViewHolder holder = null;

			// ListView only passes back a recycled view of the same type, so a reused view's
			// tagged holder always matches its layout.
			if (view == null) {
				switch (getItemViewType(arg0)) {
				case 0:
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.log_detail_vp_list_item_subitem_pinned_dose, arg2, false);
					view.setBackgroundColor(Color.LTGRAY);
					break;
				case 1:
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.log_detail_vp_list_item_subitem, arg2, false);
					break;
				}
				
				// An inflated row may have no layout params; without them it could not be given
				// full width.
				AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
					view.setLayoutParams(layoutParams);
				}
				holder = new ViewHolder();
				holder.tvItemName = (TextView)view.findViewById(R.id.tvItemName);
				holder.tvItemValue1 = (TextView)view.findViewById(R.id.tvItemValue1);
				holder.tvItemValue2 = (TextView)view.findViewById(R.id.tvItemValue2);
				holder.ivIcon = (ImageView)view.findViewById(R.id.ivIcon);
				// Both layouts are shared with other screens; here only the name field is used, so
				// the other fields and the icon are hidden.
				holder.tvItemValue1.setVisibility(View.GONE);
				holder.tvItemValue2.setVisibility(View.GONE);
				holder.ivIcon.setVisibility(View.GONE);
				
				view.setTag(holder);
			}
			else {
				holder = (ViewHolder)view.getTag();
			}
			
			Item item = mListData.get(arg0);
			holder.tvItemName.setText(item.infect);

			return view;
		}
	
	}

}
