/*
 * Shows a department picker. It queries department records from the database and groups them into
 * categories and their sub-departments. It lists them in a list view whose category rows stay
 * pinned as headers. onCreate starts the query, and only a successful onDbResult runs initDao,
 * which builds the parent and children maps and the full row list, and then init, which wires the
 * adapter, row clicks and the search box. Typing fills a separate search list that the shared
 * adapter swaps in. Picking a non-category row saves the choice, returns it as the result intent
 * and closes the screen.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.DepartmentsDao;
import com.rennotia.healthcenter.db.entity.DepartmentsEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 点击科室后触发的界面
 * 
 *
 */
public class SearchDepartmentActivity extends BaseCommonActivity {

    private EditText searchEt;	//	搜索框
    private PinnedSectionListView mListView = null;	//	可固定分类标题的列表视图
    private ListViewAdapter mAdapter = null;	//	刷新数据的适配器类
    private ArrayList<BaseEntityObject> mList = null;	//	科室实体集合
    /**
     * Keyed by each category's own key; an entity counts as a category when its key equals its
     * parent key, ignoring case.
     */
    private HashMap<String, BaseEntityObject> parent = null;	//	科室分类实体集合
    /**
     * Keyed by the exact parent key string of the sub-departments it holds, in query order.
     */
    private HashMap<String, ArrayList<BaseEntityObject>> children = null;	//	分类下的具体科室实体集合
    /**
     * Built once in initDao and shown whenever the search box is empty.
     */
    private ArrayList<Item> mListData = null;	//	列表的的数据对象集合
    /**
     * Reused across searches; it is cleared at the start of each non-empty search before being
     * refilled.
     */
    private ArrayList<Item> mSearchData = null;	//	搜索到的数据对象集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_department);
        IBaseSql sql = new DepartmentsDao();
        // Request code 0; the rows arrive later through onDbResult, while initTitlebar below runs
        // at once without waiting.
        dbRequest(0, sql.getClass(), DBOpType.QUERY, sql.query());	//	从数据库中查询出科室相关的信息
        initTitlebar();
    }

    @Override
    public void onDbResult(SqlResult sqlResult) {
        super.onDbResult(sqlResult);
        // On a failed query neither method below runs, so no adapter is built or attached and the
        // list stays empty.
        if (sqlResult.isResult()) {
            mList = sqlResult.getList();	//	查询到的数据结果存入mList（科室）中
            // Order matters: initDao creates mAdapter, which init then calls setSelected on and
            // attaches to the list view.
            initDao();
            init();
        }

    }

    @Override
    protected void leftMenuClick() {
        // A cancelled result lets the caller tell closing apart from a choice; the slide animation
        // is set after finish.
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    /**
     * 初始化标题栏
     */
    private void initTitlebar() {
        setTitle(R.string.department);
        setLeftMenuButton(R.drawable.imageview_cancel);//关闭
        hideRightMenuButton(true);
    }

    /**
     * 对获取到的数据实体类集合中的数据进行实体类的封装
     */
    private void initDao() {

        mAdapter = new ListViewAdapter();
        mListData = new ArrayList<Item>();
        mSearchData = new ArrayList<Item>();
        //		对parent、children进行预处理，以备生成列表及进行搜索时用来提升搜索速度
        parent = new HashMap<String, BaseEntityObject>();
        children = new HashMap<String, ArrayList<BaseEntityObject>>();
        DepartmentsEntity entity = null;
        //	从科室实体类中取出科室		存入parent(键：key,值：科室实体类)
        for (int i = 0; i < mList.size(); i++) {
            entity = (DepartmentsEntity) mList.get(i);
            // A row whose key matches its parent key, ignoring case, is a category; every other
            // row is a sub-department.
            if (entity.getKey().equalsIgnoreCase(entity.getParentKey())) {
                // id与父id相等，表明是父，存入父parent
                parent.put(entity.getKey(), entity);
            } else {
                // children中有相同的父id，那么加入；没有，那么创建
                if (children.containsKey(entity.getParentKey())) {
                    // Sub-departments are grouped under their exact parent key string, so case
                    // matters here.
                    children.get(entity.getParentKey()).add(entity);	//	相同父id键下添加科室实体
                } else {
                    ArrayList<BaseEntityObject> list = new ArrayList<BaseEntityObject>();
                    list.add(entity);
                    children.put(entity.getParentKey(), list);	//	有空的父id键下的第一个科室实体
                }
            }
        }
        // 列表中添加“所有科室”数据
        Item item = new Item();
        item.type = Item.SUB_DEPARTMENT;
        item.name = this.getResources().getString(R.string.allDepartment);
        mListData.add(item);
        //	 添加每个分类下的详细科室，以实现分类显示
        Item item2;
        // Categories appear in the HashMap's iteration order, not query order. Only categories
        // that have children get a header here, because this loop walks the children map.
        for (Iterator<Map.Entry<String, ArrayList<BaseEntityObject>>> iter = children.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<String, ArrayList<BaseEntityObject>> entry = iter.next();
            // 添加父
            entity = (DepartmentsEntity) parent.get(entry.getKey());
            item2 = new Item();
            item2.type = Item.DEPARTMENT;	//	标识为种类 item.type = 0；
            item2.entity = entity;
            item2.name = item2.entity.getDisplayName();
            mListData.add(item2);

            // 添加子：循环遍历添加子科室
            ArrayList<BaseEntityObject> arrayList = entry.getValue();
            for (BaseEntityObject obj : arrayList) {
                item2 = new Item();
                item2.type = Item.SUB_DEPARTMENT;	//	标识为子标题项item.type = 1；
                item2.entity = (DepartmentsEntity) obj;
                item2.name = item2.entity.getDisplayName();
                mListData.add(item2);
            }
        }
        // The full list becomes the adapter's data before init attaches the adapter.
        mAdapter.setListData(mListData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 主界面
     */
    private void init() {
        searchEt = (EditText) findViewById(R.id.searchEt);
        mListView = (PinnedSectionListView) findViewById(R.id.listview);
        // The departmentName extra is the earlier chosen name; getView shows the tick on the row
        // whose name equals it.
        mAdapter.setSelected(getIntent().getStringExtra("departmentName"));
        mListView.setAdapter(mAdapter);
        //列表项点击事件监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Item item = mAdapter.getItem(position);
                // Category header rows ignore clicks; only sub-departments and the "all
                // departments" row select.
                if (item.type != Item.DEPARTMENT) {
                    // Moves the tick to the clicked row at once, before the screen closes.
                    mAdapter.changeIcon(view, position);
                    String name = "";	//	科室显示名
                    String key = "";	//	科室id
                    // A null entity only happens for the "all departments" row, which takes its
                    // name from resources and leaves the key empty.
                    if (item.entity != null) {
                        name = item.entity.getDisplayName();
                    } else {
                        name = getResources().getString(R.string.allDepartment);
                    }
                    if (item.entity != null) {
                        key = item.entity.getKey();
                    }
                    //选择科室跳转到医生界面
                    Intent intent = new Intent(SearchDepartmentActivity.this,
                            SearchDoctorActivity.class);
                    // The key travels under the extra name "-1" as it stands.
                    intent.putExtra("name", name);
                    intent.putExtra("-1", key);
                    // Saved as name, "#", key; a department "Cardiology" with key "12" saves
                    // "Cardiology#12", and the "all departments" row saves its name followed by
                    // "#" alone.
                    SharedPreferencesUtil.saveDepartment(SearchDepartmentActivity.this, name + "#" + key);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            //文本变化时调用
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            //文本变化前调用
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            //文本变化完毕后调用
            @Override
            public void afterTextChanged(Editable s) {
                Item item = null;
                String str =s.toString();
                // An empty box restores the full list; mSearchData keeps its old rows but is no
                // longer shown.
                if (str.isEmpty()) {//搜索值为空时，将全部信息返回显示
                    mAdapter.setListData(mListData);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mSearchData.clear();
                    // 循环依次验证，科室匹配成功，则加入返回搜索的结果list中，目标：查找到科室加入该科室下的具体科室信息
                    for (Iterator<Map.Entry<String, BaseEntityObject>> iterp = parent
                            .entrySet().iterator(); iterp.hasNext(); ) {
                        Map.Entry<String, BaseEntityObject> entryp = iterp.next();
                        DepartmentsEntity entity = (DepartmentsEntity) entryp
                                .getValue();
                        if (entity.getDisplayName().contains(str)) {
                            item = new Item();
                            item.type = Item.DEPARTMENT;	//	标识为总标题项item.type = 0；
                            item.entity = entity;
                            item.name = item.entity.getDisplayName();
                            mSearchData.add(item);
                            // 把当前搜索到的科室的子科室添加到数据list中
                            ArrayList<BaseEntityObject> childs = children
                                    .get(entryp.getKey());
                            // A category with no children entry adds only its header; such
                            // categories can appear in search though the full list skips them.
                            if (childs != null) {
                                for (BaseEntityObject o : childs) {
                                    item = new Item();
                                    item.type = Item.SUB_DEPARTMENT;	//	标识为子标题项item.type = 1；
                                    item.entity = (DepartmentsEntity) o;
                                    item.name = item.entity.getDisplayName();
                                    mSearchData.add(item);
                                }
                            }
                        }
                    }
                    //如果科室匹配不成功，搜索具体科室
                    if (mSearchData.isEmpty()) {
                        for (Item i : mListData) {
                            if (i.type != Item.DEPARTMENT && i.name.contains(str)) {
                                mSearchData.add(i);
                            }
                        }
                    }
                    // An empty result shows an empty list rather than falling back to the full
                    // one.
                    mAdapter.setListData(mSearchData);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * ListView适配器
     */
    public class ListViewAdapter extends BaseAdapter implements
            PinnedSectionListView.PinnedSectionListAdapter {
        private ArrayList<Item> listData;	//	数据集合
        private int oldPosition;
        private String department;

        @Override
        public int getCount() {
            // Reports zero rows until setListData has been called.
            return listData != null ? listData.size() : 0;
        }

        @Override
        public Item getItem(int position) {
            // Positions past the end give null rather than throwing.
            return listData != null && position < listData.size() ? listData
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        //获取类别的索引，用于区分分类显示
        @Override
        public int getItemViewType(int position) {
            // A null item counts as type 0, the category type.
            return getItem(position) != null ? getItem(position).type : 0;
        }

        @Override
        public int getViewTypeCount() {
            // Must stay equal to the number of Item type values (DEPARTMENT, SUB_DEPARTMENT),
            // because ListView recycles views per type.
            return 2;
        }

        //	真正用于作修改显示的方法
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            ViewHolder vh;
            // 判断是否缓存
            if (rowView == null) {
                // Inflation happens per row type. ListView only passes back a convertView of the
                // same type, so the tag reused below always holds a holder for the matching
                // layout. Category rows get a light gray background.
                switch (getItemViewType(position)) {
                    case Item.DEPARTMENT:	// 科室
                        rowView = LayoutInflater.from(
                                SearchDepartmentActivity.this.getApplicationContext())
                                .inflate(
                                        R.layout.log_detail_vp_list_item_subitem_pinned_dose,
                                        parent, false);
                        rowView.setBackgroundColor(Color.LTGRAY);
                        break;
                    case Item.SUB_DEPARTMENT:	// 个别科室
                        rowView = LayoutInflater.from(
                                SearchDepartmentActivity.this.getApplicationContext())
                                .inflate(R.layout.log_detail_vp_list_item_subitem,
                                        parent, false);
                        break;
                }
                // 没有布局参数时设置默认的布局参数
                AbsListView.LayoutParams lp = (AbsListView.LayoutParams) rowView.getLayoutParams();
                // Gives rows without layout params full width and wrapped height.
                if (lp == null) {
                    lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
                    rowView.setLayoutParams(lp);
                }
                vh = new ViewHolder();
                vh.tvItemName = (TextView) rowView
                        .findViewById(R.id.tvItemName);
                vh.tvItemValue1 = (TextView) rowView
                        .findViewById(R.id.tvItemValue1);
                vh.tvItemValue2 = (TextView) rowView
                        .findViewById(R.id.tvItemValue2);
                vh.ivIcon = (ImageView) rowView.findViewById(R.id.ivIcon);
                // The value views and the tick are hidden once at creation; the tick's visibility
                // is reset on every bind below.
                vh.tvItemValue1.setVisibility(View.GONE);
                vh.tvItemValue2.setVisibility(View.GONE);
                vh.ivIcon.setImageResource(R.drawable.selectedicon);
                vh.ivIcon.setVisibility(View.GONE);
                rowView.setTag(vh);
            } else {
                vh = (ViewHolder) rowView.getTag();
            }
            // The matching row records its position in oldPosition for changeIcon. Because this
            // runs on every bind, oldPosition ends at the last bound row whose name equals the
            // selected one.
            if (department != null && department.equals(listData.get(position).name)) {
                oldPosition = position;
                vh.ivIcon.setVisibility(View.VISIBLE);
            } else {
                vh.ivIcon.setVisibility(View.GONE);
            }
            vh.tvItemName.setText(listData.get(position).name);
            return rowView;
        }

        //	科室分类项固定在顶部
        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only category rows are pinned as section headers at the top of the list.
            return viewType == Item.DEPARTMENT;
        }

        /**
         * 赋数据
         *
         * @param mListData
         */
        public void setListData(ArrayList<Item> mListData) {
            // The adapter keeps the given list itself, so changes made to it show after
            // notifyDataSetChanged.
            this.listData = mListData;
        }

        /**
         * 科室名称
         *
         * @param department
         */
        public void setSelected(String department) {
            this.department = department;
        }

        /**
         * 选中科室前方的图标转换
         *
         * @param view
         * @param newPosition
         */
        public void changeIcon(View view, int newPosition) {
            // Clicking the row that already has the tick changes nothing.
            if (newPosition != oldPosition) {
                // getChildAt takes an index among visible children, so the adapter position is
                // shifted by the first visible one. With first visible 10 and oldPosition 12,
                // child 2 loses its tick. An off-screen old row is skipped, and getView hides its
                // tick when it is bound again.
                int firstPosition = mListView.getFirstVisiblePosition();
                int lastPosition = mListView.getLastVisiblePosition();
                if (oldPosition >= firstPosition && oldPosition <= lastPosition) {
                    mListView.getChildAt(oldPosition - firstPosition)
                            .findViewById(R.id.ivIcon)
                            .setVisibility(View.GONE);
                }
                view.findViewById(R.id.ivIcon)
                        .setVisibility(View.VISIBLE);
                // Recording the new position lets the next click find and hide this tick.
                oldPosition = newPosition;
            }
        }
    }

    public class ViewHolder {
        public TextView tvItemName;
        public TextView tvItemValue1;
        public TextView tvItemValue2;
        public ImageView ivIcon;//选中后科室前显示的对号
    }

    /**
     * 数据类
     */
    public class Item {
        static public final int DEPARTMENT = 0;	//	科室分类
        static public final int SUB_DEPARTMENT = 1;	//	具体科室
        /**
         * Defaults to the category type, so sub-department rows must set type explicitly.
         */
        public int type = DEPARTMENT;
        public DepartmentsEntity entity = null;
        public String name = "";	//	显示名称
    }

}
