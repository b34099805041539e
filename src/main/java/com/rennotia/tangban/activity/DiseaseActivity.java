/*
 * Lets the user pick a disease from a two-level list held in the local database and hands the
 * chosen name and key back to the calling screen under result code 100. onCreate reads the intent
 * extras and starts asynchronous queries told apart by tag: 1 loads top-level entries, 2 loads all
 * leaf entries for text search, and 3, fired on an item tap, loads the children of the tapped
 * entry. onDbResult stores each result in a field and calls fillSearchList, which rebuilds
 * mSearchList and pushes it into the SearchAdapter. A tapped entry with children opens
 * SubDiseaseActivity, and its code-100 result is passed straight back up in onActivityResult.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.CommonDiseaseNameDao;
import com.rennotia.healthcenter.db.entity.CommonDiseaseNameEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;

import java.util.ArrayList;
import java.util.Collections;

public class DiseaseActivity extends BaseCommonActivity{

	private EditText mEditSearch = null;
	
	private ImageView ivSearchCancel = null;
	
	private ListView lvSearch = null;
	
	private SearchAdapter mSearchAdapter = null;
	
	/**
	 * Top-level entries from query tag 1, sorted, with the diabetes entry moved to index 0.
	 */
	private ArrayList<BaseEntityObject> mDataList = null;
	
	/**
	 * All leaf entries from query tag 2; the text search reads only this list and re-queries while
	 * it is still empty.
	 */
	private ArrayList<BaseEntityObject> mLeafNodeList = null;
	
	/**
	 * Rows currently shown; item clicks index into this list by position, so it must match what
	 * the adapter displays.
	 */
	private ArrayList<CommonDiseaseNameEntity> mSearchList;
	
	private ArrayList<CommonDiseaseNameEntity> mOneLevelList = null;
	
	private Bundle mBundle = null;

	/**
	 * Row view and position of the last tap, kept so the tag-3 result can tint that row and read
	 * its name.
	 */
	private View itemView;

	private int myPosition;

	private int category = 0;
	
	/**
	 * Number of tag-1 re-queries made after an empty result, capped at five before the error
	 * toast.
	 */
	private int queryCount = 0;
	
	/**
	 * Key of the last tapped entry, used as the parent in the tag-3 query and as the returned
	 * diseaseKey.
	 */
	private String oneLevelKey;
	
	private TextView tv_alldisease;
	
	/**
	 * Keys already chosen, taken from the "selectedDisease" extra; static so isSelectedDisease can
	 * be called without an instance.
	 */
	private static ArrayList<String> selectedDiseaseKeys;
	
	/**
	 * Key of the entry that is filtered out of both lists when visible is false.
	 */
	private final String diseaseKey = "aede749f-65d6-4006-8c3e-4fe26b143ec0";
	/**
	 * Key of the entry moved to the top of the top-level list after sorting.
	 */
	private final String diabetesKey = "1d109605-91e3-4a53-9922-81eddde0520e";
	/**
	 * Read from the "disease" extra, defaulting to true when the extra is absent.
	 */
	private boolean visible = true;
	/**
	 * Set from the "isfromAddF" extra; only then is the all-diseases shortcut row shown.
	 */
	private boolean isfromAddF = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disease);
		mBundle = getIntent().getExtras();
		if(mBundle != null){
			category = mBundle.getInt("category");
			visible = mBundle.getBoolean("disease", true);
			String from = mBundle.getString("from");
			if(from != null && from.equals("library")){
				selectedDiseaseKeys = null;
			}
			selectedDiseaseKeys = mBundle.getStringArrayList("selectedDisease");
		}
		isfromAddF  = getIntent().getBooleanExtra("isfromAddF", false);
		// Both queries start before init builds the views, so their results may arrive first;
		// fillSearchList then skips the still-null adapter and initSearchList attaches the already
		// filled list.
		dbRequest(1, CommonDiseaseNameDao.class, DBOpType.QUERY, new CommonDiseaseNameDao().queryOneLevel());
		dbRequest(2, CommonDiseaseNameDao.class, DBOpType.QUERY, new CommonDiseaseNameDao().queryAllLeaf());
		init();
	}
	
	/**
	 * Fills the search list: top-level entries when the key is empty,
	 * otherwise the leaf entries whose names contain the key.
	 * @param key
	 */
	private void fillSearchList(String key){
		if(mSearchList == null){
			mSearchList = new ArrayList<CommonDiseaseNameEntity>();
		}else{
			mSearchList.clear();
		}
		// An empty key, including null from the clear icon, shows top-level rows, built once from
		// mDataList and cached in mOneLevelList.
		if(TextUtils.isEmpty(key)){
			if(mOneLevelList != null && mOneLevelList.size() > 0){
				mSearchList = mOneLevelList;
			}else if(mDataList != null){
				for(int i = 0; i < mDataList.size(); i++){
					if(!mSearchList.contains((CommonDiseaseNameEntity)mDataList.get(i))){
						mSearchList.add((CommonDiseaseNameEntity)mDataList.get(i));
					}					
				}
				mOneLevelList = mSearchList;
			}
		}else{
			// Leaf data not loaded yet: ask for it again and show a loading toast instead of
			// searching.
			if(mLeafNodeList == null || mLeafNodeList.size() == 0){
				dbRequest(2, CommonDiseaseNameDao.class, DBOpType.QUERY, new CommonDiseaseNameDao().queryAllLeaf());
				showToast(R.string.toastDataLoading);
				return;
			}
			CommonDiseaseNameEntity entity = null;
			for(int i = 0; i < mLeafNodeList.size(); i++){
				entity = (CommonDiseaseNameEntity)mLeafNodeList.get(i);
				// Each name holds at least two parts split by an underscore; the first part
				// matches case-insensitively and the second exactly as typed. For example, key
				// "TENS" matches a first part "Hypertension" because both sides are lowercased.
				if(entity.getDiseaseNames().split("_")[0].toLowerCase().contains(key.toLowerCase()) || entity.getDiseaseNames().split("_")[1].contains(key)){
					if(!mSearchList.contains(entity)){
						mSearchList.add(entity);
					}
				}
			}
		}
		
		// Null only before initSearchList has created the adapter.
		if(mSearchAdapter != null){
			mSearchAdapter.setList(mSearchList);
			mSearchAdapter.notifyDataSetChanged();
		}
	}
	
	/* 菜单点击事件  */
	@Override
	protected void leftMenuClick() {
		// Closing through the left menu reports RESULT_CANCELED with no data, a code this class's
		// own onActivityResult also ignores.
		setResult(RESULT_CANCELED, null);
		finishToBack();
	}
	
	private void finishToBack(){
		finish();
		// Called after finish so the closing screen slides out to the right.
		overridePendingTransition(
				R.anim.base_slide_left_in,
				R.anim.base_slide_right_out);
	}
	
	private void init(){
		initTitlebar();
		initSearchEdit();
		initSearchList();
	}
	
	private void initTitlebar() {
		// Categories 2 and 4 get their own titles; 1 and every other value share the ot_cond
		// title.
		if(category == 1){
			setTitle(R.string.ot_cond);
		}else if(category == 2){
			setTitle(R.string.past_cond);
		}else if(category == 4){
			setTitle(R.string.family_history);
		}else{
			setTitle(R.string.ot_cond);
		}
		
		setLeftMenuButton(R.drawable.imageview_cancel);
		setRightMenuDefaultButton(getResources().getString(R.string.done));
		// The done button is created but hidden; choosing an entry finishes the screen instead.
		hideRightMenuButton(true);
	}
	
	private void initSearchEdit(){
		ivSearchCancel = (ImageView)findViewById(R.id.ivSearchCancel);
		ivSearchCancel.setVisibility(View.GONE);
		ivSearchCancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				mEditSearch.setText("");
				ivSearchCancel.setVisibility(View.GONE);
				fillSearchList(null);
			}
			
		});
		
		mEditSearch = (EditText)findViewById(R.id.etSearch);
		mEditSearch.addTextChangedListener(
				new TextWatcher(){
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					public void afterTextChanged(Editable s) {
						// The clear icon is shown only while the field holds text.
						if (s.toString().equals("")) {
							ivSearchCancel.setVisibility(View.GONE);
						}else{
							ivSearchCancel.setVisibility(View.VISIBLE);
						}
						// Runs on every edit, so each keystroke rescans the whole leaf list.
						fillSearchList(s.toString());
					}
			
				});
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void initSearchList(){
		
		tv_alldisease = (TextView) findViewById(R.id.tv_alldisease);
		
		if(isfromAddF){
			tv_alldisease.setVisibility(View.VISIBLE);
		}else{
			tv_alldisease.setVisibility(View.GONE);
		}
		tv_alldisease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mBundle == null){
					mBundle = new Bundle();
				}
				// Returns the all-diseases label with an empty key under result code 100, the same
				// code a real choice uses.
				mBundle.putString("disease",getResources().getString(R.string.alldisease));
				mBundle.putString("diseaseKey","");
				setResult(100, getIntent().putExtras(mBundle));
				finishToBack();
			}
		});
		mSearchAdapter = new SearchAdapter();
		if(mSearchList == null){
			mSearchList = new ArrayList<CommonDiseaseNameEntity>();
		}else{
			mSearchAdapter.setList(mSearchList);
		}
		lvSearch = (ListView)findViewById(R.id.lvSearch);
		lvSearch.setAdapter(mSearchAdapter);
		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				myPosition = position;
				itemView = view;
				// Remembers the tapped row; the reply to query tag 3 decides whether it is a leaf
				// or has children.
				oneLevelKey = mSearchList.get(position).getKey();
				// query the sub-diseases of the selected entry
				dbRequest(3, CommonDiseaseNameDao.class, DBOpType.QUERY, 
					new CommonDiseaseNameDao().querySub(oneLevelKey));
			}
		});
		lvSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list moves focus off the search field and hides the keyboard;
				// returning false lets the list still scroll and handle taps.
				lvSearch.requestFocus();
				mEditSearch.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
				return false;
			}
		});
	}

	/**
	 * View holder for a search list item.
	 */
	public class SearchListViewHolder {
		public TextView tvSearchItem;
		public ImageView img;
	}
	
	/**
	 * Adapter for the search list.
	 */
	public class SearchAdapter extends BaseAdapter {

		/**
		 * The list object passed to setList; the activity calls notifyDataSetChanged after
		 * changing it.
		 */
		private ArrayList<CommonDiseaseNameEntity> mList;
		
		public void setList(ArrayList<CommonDiseaseNameEntity> list){
			this.mList = list;
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero rows.
			int count = 0;
			if(mList != null){
				count = mList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;
			if(mList != null){
				obj = mList.get(position);
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchListViewHolder holder;
			// Child views are inflated and cached only for new rows; recycled rows reuse the
			// holder stored in their tag.
			if (null == convertView){
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.drug_list_item, parent, false);
				holder = new SearchListViewHolder();
				holder.tvSearchItem = (TextView) convertView.findViewById(R.id.tvSearchItem);
				holder.img = (ImageView)convertView.findViewById(R.id.ivItem);
				convertView.setTag(holder);
			}else{
				holder = (SearchListViewHolder) convertView.getTag();
			}
			
			// Shows the underscore-separated name part picked by Utils.getLocalLanguageIndex().
			holder.tvSearchItem.setText(mList.get(position).getDiseaseNames().
					split("_")[Utils.getLocalLanguageIndex()]);
			// The ivItem image is shown only when the entry's count is above zero.
			if(mList.get(position).getCount() > 0){
				holder.img.setVisibility(View.VISIBLE);
			}else{
				holder.img.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
	}

	/**
	 * Returns whether the disease key is already selected.
	 * @param key
	 * @return
	 */
	public static boolean isSelectedDisease(String key) {
		boolean result = false;
		// A null or empty selection means no key counts as selected.
		if (selectedDiseaseKeys == null || selectedDiseaseKeys.size() == 0) {
			return result;
		}
		for (int i = 0;i < selectedDiseaseKeys.size();i++) {
			if (key.equals(selectedDiseaseKeys.get(i))) {
				return true;
			}
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode != RESULT_CANCELED){
			if(mBundle == null){
				mBundle = new Bundle();
			}
			mBundle = data.getExtras();
			// A code-100 result from SubDiseaseActivity is passed on with the sub-screen's extras,
			// and this screen closes too.
			if(resultCode == 100){
				setResult(100, getIntent().putExtras(mBundle));
				finishToBack();
			}
		}
	}
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Any message shows the same error toast; the retry thread posts here so the toast
			// runs on the thread that created this Handler.
			showToast(R.string.exceptionCode102);
		}
		
	};
	/**
	 * Handles the results of the database queries.
	 */
	@Override
	public void onDbResult(SqlResult sqlResult) {
		super.onDbResult(sqlResult);
		if(sqlResult.isResult()){
			// Tag 1: top-level entries.
			if(sqlResult.getTag() == 1){
				mDataList = sqlResult.getList();
				// hide the disease entry when visible is false
				if(!visible){
					// The loop breaks right after removing, which avoids a
					// ConcurrentModificationException from the for-each iterator.
					for (BaseEntityObject entity : mDataList) {
						if(diseaseKey.equals(((CommonDiseaseNameEntity) 
								entity).getKey())){
							mDataList.remove(entity);
							break;
						}
					}
				}
				if(mDataList != null && mDataList.size() > 0 ){
					// Sorts with the DAO's comparator first, then pulls the diabetes entry to
					// index 0; for example sorted [A, D, B] with D the diabetes entry becomes [D,
					// A, B].
					Collections.sort(mDataList, new CommonDiseaseNameDao.Comparents());
					// move the diabetes entry to the top
					for (int i = 0; i < mDataList.size(); i++) {
						BaseEntityObject entity = mDataList.get(i);
						if(diabetesKey.equalsIgnoreCase(((CommonDiseaseNameEntity)entity).getKey())){
							mDataList.remove(entity);
							mDataList.add(0, entity);
							break;
						}
					}
					fillSearchList(null);
				}else{	
					// nothing loaded yet: retry a few times, then report the failure
					new Thread(){
						@Override
						public void run() {
							try {
								sleep(1500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if(queryCount < 5){
								dbRequest(1, CommonDiseaseNameDao.class, DBOpType.QUERY, new CommonDiseaseNameDao().queryOneLevel());
								queryCount ++;
							}else{
								mHandler.sendEmptyMessage(273);
							}
						}
					}.start();
					
				}	
			}else if(sqlResult.getTag()  == 2){
				// Tag 2: leaf entries for text search.
				mLeafNodeList = sqlResult.getList();
				// hide the disease entry when visible is false
				if(!visible){
					for (BaseEntityObject entity : mLeafNodeList) {
						if(diseaseKey.equals(((CommonDiseaseNameEntity) 
								entity).getKey())){
							mLeafNodeList.remove(entity);
							break;
						}
					}
				}
				if(mLeafNodeList != null && mLeafNodeList.size() > 0 ){
					// A copy is sorted off the main thread and then put in place on it, so a
					// search never reads a list that is being sorted.
					final ArrayList<BaseEntityObject> sorted = new ArrayList<BaseEntityObject>(mLeafNodeList);
					new Thread(){
						public void run() {
							Collections.sort(sorted, new CommonDiseaseNameDao.Comparents());
							runOnUiThread(new Runnable() {
								public void run() {
									mLeafNodeList = sorted;
								}
							});
						};
					}.start();
				}
			}else if(sqlResult.getTag()  == 3){
				// Tag 3: children of the tapped entry.
				ArrayList<BaseEntityObject> twoLevelList = sqlResult.getList();
				if(twoLevelList != null && twoLevelList.size() > 0){
					// Children exist: open the second level, whose result comes back through
					// onActivityResult with request code 0.
					Intent it = new Intent(DiseaseActivity.this,SubDiseaseActivity.class);
					it.putExtra("twoLEntityList", twoLevelList);
					startActivityForResult(it,0);
					overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
				}else{
					// A leaf entry already chosen is refused; otherwise its row is tinted and its
					// localized name and key are returned.
					if (isSelectedDisease(oneLevelKey)) {
						showToast(R.string.disease_is_selected);
					}else{
						TextView textView = (TextView) itemView.findViewById(R.id.tvSearchItem);
						textView.setTextColor(getResources().getColor(R.color.green));
						if(mBundle == null){
							mBundle = new Bundle();
						}
						mBundle.putString("disease", mSearchList.get(myPosition).getDiseaseNames().split("_")[Utils.getLocalLanguageIndex()]);
						mBundle.putString("diseaseKey", oneLevelKey);
						setResult(100, getIntent().putExtras(mBundle));
						finishToBack();
					}
				}
			}
			
		}
	}
}
