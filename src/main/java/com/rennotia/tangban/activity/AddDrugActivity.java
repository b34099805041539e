/*
 * Lets the user pick a drug from a list split into category sections, or type a free-text name,
 * and opens the drug detail screen with the choice. onCreate queries the recommended drugs (tag 1)
 * and all drug products (tag 0). onDbResult flattens the recommended rows into a list with
 * category headers and sorts the product list on a worker thread, handing it back through
 * mHandler. fillSearchList filters by the search text, handleListData and customSort build sorted
 * header and drug rows, and SearchAdapter shows them. A non-cancelled result from the detail
 * screen closes this screen with result code 100.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.DrugProductDao;
import com.rennotia.healthcenter.db.dao.RecommendDrugListDao;
import com.rennotia.healthcenter.db.entity.DrugProductEntity;
import com.rennotia.healthcenter.db.entity.RecommendDrugListEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.TBApplication;
import com.rennotia.tangban.ui.PinnedSectionListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AddDrugActivity extends BaseCommonActivity
{

    private EditText mEditSearch = null;
    private ImageView ivSearchCancel = null;

    private PinnedSectionListView lvSearch = null;
    private SearchAdapter mSearchAdapter = null;

    /**
     * Full drug product list from the tag 0 query, already sorted. It stays null until that query
     * returns a non-empty list.
     */
    private ArrayList<BaseEntityObject> mDataList = null;
    /**
     * Source rows for the current filter, rebuilt in place on each fillSearchList call.
     */
    private ArrayList<DrugProductEntity> mSearchList = null;
    /**
     * Raw recommended-drug rows from the tag 1 query; initLocalDrug turns them into
     * mLocalDrugList.
     */
    private ArrayList<BaseEntityObject> recommList = null;
    private ArrayList<DrugProductEntity> mLocalDrugList = null; // 推荐列表中得药品
    /**
     * Rows currently shown. The click listener indexes into this list by position, so it must be
     * the same list the installed adapter holds.
     */
    private ArrayList<Item> itemList = null;

    /**
     * Built on the main thread while the activity is created, so its messages run there and may
     * touch views.
     */
    private Handler mHandler = new Handler(){

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg)
        {

            // Results that arrive after the activity has begun finishing are dropped.
            if (isFinishing())
            {
                return;
            }

            switch (msg.what)
            {
                // Posted by the worker thread in onDbResult with the sorted product list. The
                // refilter reuses the current search text, so any text already in the box still
                // applies.
                case 273:
                    mDataList = (ArrayList<BaseEntityObject>) msg.obj;
                    fillSearchList(mEditSearch.getText().toString());
                    mEditSearch.setFocusable(true);
                    mEditSearch.setFocusableInTouchMode(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_drug);

        init();

        // 查询推荐药品列表
        IBaseSql sql1 = new RecommendDrugListDao();
        // Tag 1 marks the recommended list and tag 0 the full product list; onDbResult routes each
        // result on these tags.
        dbRequest(1, sql1.getClass(), DBOpType.QUERY, sql1.query());
        
        // 查询药品列表
        IBaseSql sql = new DrugProductDao();
        dbRequest(0, sql.getClass(), DBOpType.QUERY, sql.query());

    }

    /**
     * Rebuilds the visible list. A null or empty key shows the default list: the recommended drugs
     * in this app, the full list otherwise. Any other key does a case-sensitive substring match on
     * both names in mDataList. A source list that is not loaded yet yields no rows.
     */
    private void fillSearchList(String key)
    {

        if (mSearchList == null)
        {
            mSearchList = new ArrayList<DrugProductEntity>();
        }
        else
        {
            mSearchList.clear();
        }

        if (TextUtils.isEmpty(key))
        {
            // Compares the running application's package name, ignoring case. TBApplication
            // reports APP_PACKAGE_NAME, so in this app the default view is the recommended list
            // with its headers.
            if(HCApplication.getInstance().getAppPackageName().equalsIgnoreCase(TBApplication.APP_PACKAGE_NAME)){
                for (int i = 0; i < mLocalDrugList.size(); i++){
                    mSearchList.add(mLocalDrugList.get(i));
                }
            }else{
                for (int i = 0; mDataList != null && i < mDataList.size(); i++)
                {
                    mSearchList.add((DrugProductEntity) mDataList.get(i));
                }
            }

        }
        else
        {
            for (int i = 0; mDataList != null && i < mDataList.size(); i++)
            {
                DrugProductEntity entity = (DrugProductEntity) mDataList.get(i);
                if (entity.getNameEn().contains(key) || entity.getNameCn().contains(key))
                {
                    mSearchList.add(entity);
                }
            }
        }

        // mSearchAdapter is non-null once initSearchList has run. Each refill then installs a new
        // SearchAdapter over the new itemList instead of updating mSearchAdapter.
        if (mSearchAdapter != null)
        {
            // 分组
            itemList = handleListData(mSearchList);
            // 排序
            customSort(itemList);

            SearchAdapter adapter = new SearchAdapter();
            adapter.setList(itemList);
            lvSearch.setAdapter(adapter);
        }
    }

    private void init()
    {
        initTitlebar();
        initSearchEdit();
        initSearchList();
    }

    /**
     * Maps each entity to a row. A pid of 0, 1 or 2 marks a category header (type 0, index and pid
     * -1), matching the header entities that initLocalDrug builds from category ids. Any other pid
     * gives a drug row that keeps its pid and its position in the source list. Example: pids [1,
     * 305, 0, 412] give types [0, 1, 0, 1] and indexes [-1, 1, -1, 3].
     */
    private ArrayList<Item> handleListData(ArrayList<DrugProductEntity> mSearchList) {
        ArrayList<Item> items = new ArrayList<Item>();
        for (int i = 0; i < mSearchList.size(); i++) {
            Item item = new Item();
            int tmpPid = mSearchList.get(i).getPid();
            if(tmpPid == 0 || tmpPid == 1 || tmpPid == 2){
                // 这几个id是分类
                item.type = 0;
                item.index = -1;
                item.pid = -1;
            }else{
                // 真实非分类项目
                item.type = 1;
                item.index = i;
                item.pid = tmpPid;
            }

            // Language index 1 selects the Chinese name; any other index uses the English name.
            if (Utils.getLocalLanguageIndex() == 1)
            {
                item.name = mSearchList.get(i).getNameCn();
            }
            else
            {
                item.name = mSearchList.get(i).getNameEn();
            }

            items.add(item);
        }
        return items;
    }

    /**
     * Flattens recommList into header and drug entities, adding a header whenever categoryId
     * differs from the previous row's, so rows of one category must be consecutive to share a
     * header. The "-1" start value gives the first row a header unless its own id is "-1".
     * Example: categories 1, 1, 2 give header 1, drug, drug, header 2, drug. Category ids and PIDs
     * go through Integer.parseInt, which throws NumberFormatException on non-numeric text.
     */
    private void initLocalDrug(){
        mLocalDrugList = new ArrayList<DrugProductEntity>();
        String categoryId = "-1";
        for(int i = 0; i < recommList.size(); i++){
            // 每个categoryName前插入一项
            if(!((RecommendDrugListEntity) recommList.get(i)).getCategoryId().equals(categoryId)){
                DrugProductEntity entity = new DrugProductEntity();
                categoryId = ((RecommendDrugListEntity) recommList.get(i)).getCategoryId();
                entity.setPid(Integer.parseInt(((RecommendDrugListEntity) recommList.get(i)).getCategoryId()));
                entity.setNameCn(((RecommendDrugListEntity) recommList.get(i)).getCategoryName());
                entity.setNameEn(((RecommendDrugListEntity) recommList.get(i)).getCategoryName());
                mLocalDrugList.add(entity);
            }
            // 插入具体项
            DrugProductEntity entity = new DrugProductEntity();
            entity.setPid(Integer.parseInt(((RecommendDrugListEntity) recommList.get(i)).getPID()));
            // Both names hold the same recommended name, so the shown text does not depend on the
            // language setting.
            entity.setNameCn(((RecommendDrugListEntity) recommList.get(i)).getName());
            entity.setNameEn(((RecommendDrugListEntity) recommList.get(i)).getName());
            mLocalDrugList.add(entity);
        }
    }

    private void initTitlebar()
    {
        setTitle(R.string.add_drug);
        setLeftMenuButton(R.drawable.imageview_cancel);
        setRightMenuButton(R.drawable.textview_next, true);
    }

    private void initSearchEdit()
    {
        ivSearchCancel = (ImageView) findViewById(R.id.ivSearchCancel);
        mEditSearch = (EditText) findViewById(R.id.etSearch);

        ivSearchCancel.setVisibility(View.GONE);
        // Clearing the text also fires afterTextChanged with an empty string, which refilters. The
        // explicit null refill then rebuilds the same default list.
        ivSearchCancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                mEditSearch.setText("");
                ivSearchCancel.setVisibility(View.GONE);

                fillSearchList(null);
            }
        });

        mEditSearch.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
            }

            // Each edit shows or hides the clear button depending on whether the text is empty,
            // then refilters the list with the full current text.
            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.toString().equals(""))
                {
                    ivSearchCancel.setVisibility(View.GONE);
                }
                else
                {
                    ivSearchCancel.setVisibility(View.VISIBLE);
                }

                fillSearchList(s.toString());
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSearchList()
    {
        mSearchList = new ArrayList<DrugProductEntity>();

        mSearchAdapter = new SearchAdapter();
        lvSearch = (PinnedSectionListView) findViewById(R.id.lvSearch);
        lvSearch.setAdapter(mSearchAdapter);

        // Header rows (type 0) ignore clicks. A drug row sends its pid and its shown name, used
        // for both name slots, to the detail screen. arg2 indexes itemList directly, which matches
        // the adapter's list positions.
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3)
            {
                if(itemList.get(arg2).type != 0){
                    String[] drug = new String[]{itemList.get(arg2).name, itemList.get(arg2).name};
                    int drugId = itemList.get(arg2).pid;
                    gotoDrugDetailActivity(drugId, drug);
                }
            }
        });

        // 触摸列表时隐藏键盘
        lvSearch.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                lvSearch.requestFocus();
                mEditSearch.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work.
                return false;
            }
        });

    }

    @Override
    protected void leftMenuClick()
    {
        finishToBack(false);
    }

    /**
     * Free-text path: a non-empty search string opens as a drug with id 0 and the typed text in
     * both name slots. Empty text shows a toast instead.
     */
    @Override
    protected void rightMenuClick()
    {
        String search = mEditSearch.getText().toString();
        if (search.equals(""))
        {
            showToast(R.string.drug_no_medication);
        }
        else
        {
            gotoDrugDetailActivity(0, new String[]
            { search, search });
        }
    }

    /**
     * Passes from=0, drugId and the two-element drugName array. Request code 0 brings the reply
     * back through onActivityResult.
     */
    private void gotoDrugDetailActivity(int drugId, String[] drug){
        Intent it = new Intent(AddDrugActivity.this, DrugDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 0);
        bundle.putInt("drugId", drugId);
        bundle.putStringArray("drugName", drug);
        it.putExtras(bundle);
        startActivityForResult(it, 0);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
    }

    /**
     * A true flag reports result code 100 to the caller; false reports RESULT_CANCELED.
     */
    private void finishToBack(boolean flag)
    {
        if (flag)
        {
            setResult(100, null);
        }
        else
        {
            setResult(RESULT_CANCELED, null);
        }

        finish();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    /**
     * 对药品列表按分类分组，并在每组内排序
     * @param itemList
     */
    private void customSort(ArrayList<Item> itemList){
        // Collects header positions, then sorts in place each run of drug rows between one header
        // and the next, or the end. subList is a view, so Collections.sort reorders itemList
        // itself while the headers stay put. Rows before the first header stay unsorted, and a
        // list with no header rows keeps its incoming order. Example: types [0,1,1,0,1] sort
        // positions 1..2 and 4..4.
        ArrayList<Integer> classPotion = new ArrayList<Integer>();
        for(int i = 0; i < itemList.size(); i++){
            if(itemList.get(i).type == 0){
                classPotion.add(Integer.valueOf(i));
            }
        }
        List<Item> subItem = new ArrayList<AddDrugActivity.Item>();
        for(int i = 0; i < classPotion.size(); i++){
            if(i == classPotion.size() - 1){
                subItem = itemList.subList(classPotion.get(i) + 1, itemList.size());
            }else{
                subItem = itemList.subList(classPotion.get(i) + 1, classPotion.get(i+1));
            }
            if(subItem != null && subItem.size() > 0){
                Collections.sort(subItem, new Comparents());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result other than cancel, whatever the request code, closes this screen with result
        // 100 and so passes success back to its caller.
        if (resultCode != RESULT_CANCELED)
        {
            finishToBack(true);
        }
    }

    @Override
    public void onDbResult(SqlResult sqlResult) {
    	super.onDbResult(sqlResult);
    	// Failed queries get nothing beyond the base class handling.
    	if(sqlResult.isResult()){
	        if(sqlResult.getTag() == 0){
	            final ArrayList<BaseEntityObject> list = sqlResult.getList();
	            
	            // Sorts on a worker thread with the DAO comparator. Only a non-empty list is
	            // posted, so an empty result leaves mDataList null and searches find no rows.
	            new Thread(){

					@Override
					public void run() {
						super.run();
						
                        if (list != null && list.size() > 0)
                        {
                            Collections.sort(list, new DrugProductDao.Comparents());
                            mHandler.obtainMessage(273, list).sendToTarget();
                        }
					}
	            	
	            }.start();
	            
	        }else if(sqlResult.getTag() == 1){
                // The recommended list drives the default view, so it is flattened and shown at
                // once with an empty key.
                recommList = sqlResult.getList();
                initLocalDrug();

                fillSearchList(null);
                // Enables keyboard focus on the search box now that a list is available.
                mEditSearch.setFocusable(true);
                mEditSearch.setFocusableInTouchMode(true);
            }
    	}
    }

    /**
     * Orders rows by name with a Collator for Locale.CHINA, mapping its result to -1, 0 or 1.
     */
    public class Comparents implements Comparator<Item>
    {

        @Override
        public int compare(Item arg0, Item arg1)
        {
            String one = arg0.name;
            String two = arg1.name;
            int flags = 0;
            Collator ca = Collator.getInstance(Locale.CHINA);

            if (ca.compare(one, two) < 0)
            {
                flags = -1;
            }
            else if (ca.compare(one, two) > 0)
            {
                flags = 1;
            }

            return flags;
        }
    }

    /**
     * Caches a row's child views. Only tvItemName is filled; the other three are hidden when the
     * row is created.
     */
    public class SearchListViewHolder
    {
        public TextView tvItemName;
        public TextView tvItemValue1;
        public TextView tvItemValue2;
        public ImageView ivIcon;
    }

    /**
     * One list row: type 0 is a category header and 1 a drug. index is the position in mSearchList
     * and pid the drug id, both -1 for headers.
     */
    public class Item {
        public int type = 0;
        public int index = -1;
        public String name = "";
        public int pid = -1;
    }

    /**
     * Row views come in two types taken from Item.type. Headers use the pinned layout on a light
     * gray background, and isItemViewTypePinned marks type 0 as pinned for PinnedSectionListView.
     */
    public class SearchAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{

        private ArrayList<Item> adapterList = null;

        public void setList(ArrayList<Item> list)
        {
            adapterList = list;
        }

        @Override
        public int getCount()
        {
            // A null list reports 0 rows, so no row positions are requested before setList.
            int count = 0;
            if (adapterList != null)
            {
                count = adapterList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position)
        {
            Object obj = null;
            if (adapterList != null)
            {
                obj = adapterList.get(position);
            }
            return obj;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            SearchListViewHolder holder;
            if (convertView == null)
            {
                switch (getItemViewType(position))
                {
                    case 0:
                        convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.log_detail_vp_list_item_subitem_pinned_dose, parent, false);
                        convertView.setBackgroundColor(Color.LTGRAY);
                        break;
                    case 1:
                        convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.log_detail_vp_list_item_subitem, parent, false);
                        break;
                    default:
                        break;

                }

                AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();

                // Rows inflated without layout params get match-parent width and wrap-content
                // height.
                if (params == null)
                {
                    AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    convertView.setLayoutParams(params1);
                }

                holder = new SearchListViewHolder();

                holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
                holder.tvItemValue1 = (TextView) convertView.findViewById(R.id.tvItemValue1);
                holder.tvItemValue2 = (TextView) convertView.findViewById(R.id.tvItemValue2);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);

                holder.tvItemValue1.setVisibility(View.GONE);
                holder.tvItemValue2.setVisibility(View.GONE);
                holder.ivIcon.setVisibility(View.GONE);

                convertView.setTag(holder);
            }
            else
            {
                holder = (SearchListViewHolder) convertView.getTag();
            }

            // Recycled views keep their holder, so only the name is set again for each position.
            holder.tvItemName.setText(adapterList.get(position).name);

            return convertView;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType)
        {
            return (viewType == 0);
        }

        @Override
        public int getItemViewType(int position)
        {
            return ((Item) getItem(position)).type;
        }

        @Override
        public int getViewTypeCount()
        {
            // Item.type must stay 0 or 1, since getItemViewType returns it directly and view
            // recycling allows only these two types.
            return 2;
        }

    }

}
