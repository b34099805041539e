/*
 * Screen for logging a symptom. onCreate starts two database queries, one for ICD symptom records
 * and one for trigger records, and both results arrive in onDbResult. The ICD reply fills a cached
 * list and a grid of at most 20 entries. The trigger reply fills the trigger list and only then
 * builds every view through init(). The user picks a symptom from the grid, or types into the
 * search box to filter the whole cache into a list, then sets strength, trigger and duration on a
 * details panel before onSaveLogger sends the log. Grid, search list and details share one area,
 * and changeView keeps one of them visible at a time.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.ICDDao;
import com.rennotia.healthcenter.db.dao.SymptomResDao;
import com.rennotia.healthcenter.db.entity.ICDEntity;
import com.rennotia.healthcenter.db.entity.SymptomResEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateSymptomLog;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.wheel.HorizontalWheelView;
import com.rennotia.tangban.ui.wheel.OnWheelScrollListener;
import com.rennotia.tangban.ui.wheel.adapters.AbstractWheelAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("ClickableViewAccessibility")
public class SymptomActivity extends BaseLoggerActivity implements OnTouchListener {
    /**
     * Positions in mViewCache; changeView and mCurrentViewIndex use these to tell the three panels
     * apart.
     */
    private static final int VIEW_GRID_INDEX = 0;
    private static final int VIEW_SEARCH_INDEX = 1;
    private static final int VIEW_DETAILS_INDEX = 2;

    /**
     * Tags passed to dbRequest and compared with result.getTag() in onDbResult to tell the two
     * query replies apart.
     */
    private final int MSG_DB_REQ_ICD = 0;
    private final int MSG_DB_REQ_RES = 1;

    // search view
    private RelativeLayout search_layout = null;
    private EditText etSearch = null;

    // grid data and view
    private GridView gvSymptom = null;
    /**
     * Adapter over mGridData; it is created in initGridView, which runs only inside init().
     */
    private GridApdater mGridAdapter = null;
    /**
     * Holds up to 20 records copied from the front of mCacheICD when the ICD query returns.
     */
    private ArrayList<ICDEntity> mGridData = null;

    // list data and view
    private ListView lvSymptomSearch = null;
    private ListAdapter mListAdapter = null;
    /**
     * Search matches; afterTextChanged clears and refills this list on each edit while the search
     * box has focus.
     */
    private ArrayList<ICDEntity> mListData = null;

    // cache icd entity list data
    private ArrayList<BaseEntityObject> mCacheICD = null;

    // select symptom in list or grid
    private final int SYMPTOM_SEARCH_INDEX_OFFSET = 4 * 1024;
    /**
     * One int records both the source and the position of the chosen symptom. Values below
     * SYMPTOM_SEARCH_INDEX_OFFSET (4096) are positions in mListData. Grid picks are stored plus
     * 4096, so grid position 3 becomes 4099, and getICDKey undoes this.
     */
    private int mSymptomSearchIndex = 0;

    // details view
    private ScrollView svDetailsLayout = null;
    private RelativeLayout details_layout = null;

    // Symptom strength
    private int mSwitchIndex = 0;
    /**
     * Three strength buttons, left to right; mSwitchIndex holds the chosen one as 0 to 2 and
     * starts at 0.
     */
    private TextView[] switcher = new TextView[3];
    /**
     * Two drawables per strength button: index i*2 is the normal look and i*2+1 the selected look.
     */
    private int[] switcherBgResId = null;

    // Trigger
    private TextView tvTriggerName = null;
    private HorizontalWheelView hTrigger = null;
    private TriggerAdapter mTriggerAdapter = null;
    /**
     * Drawable ids for the trigger wheel items. The wheel position is also used as an index into
     * mSymptomRes in setActName and onSaveLogger.
     */
    private int[] mTriggerResId = null;
    private ArrayList<SymptomResEntity> mSymptomRes = null;

    // duration
    private TextView tvDurationName = null;
    private HorizontalWheelView hDuration = null;
    private DurationAdapter mDurationAdapter = null;
    /**
     * Duration labels for the wheel; the value saved is (wheel index + 1) * 30, not parsed from
     * these strings.
     */
    private String[] mDuration = null;

    // view cache
    private int mCurrentViewIndex = VIEW_GRID_INDEX;
    /**
     * Grid, search list and details views, indexed by the VIEW_* constants and filled once by
     * initCacheView.
     */
    private View[] mViewCache = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_symptom);

        // Only the queries start here; the views are set up later, when the trigger reply reaches
        // onDbResult.
        getCacheList();
    }

    /**
     * Both queries run through dbRequest, and each reply is routed by its tag in onDbResult.
     */
    private void getCacheList() {
        IBaseSql sql = new ICDDao();
        dbRequest(MSG_DB_REQ_ICD, sql.getClass(), DBOpType.QUERY, sql.query());

        IBaseSql symptomResSql = new SymptomResDao();
        dbRequest(MSG_DB_REQ_RES, symptomResSql.getClass(), DBOpType.QUERY, symptomResSql.query());
    }

    /**
     * Order matters here. initResources must come before the wheels because their adapters read
     * mTriggerResId and mDuration. initCacheView must follow the grid, list and detail setup
     * because it stores those views. initTriggerWheel needs mSymptomRes to be filled already,
     * since it shows entry 0.
     */
    private void init() {
        initResources();

        initSearchView();

        initGridView();

        initListView();

        initDetailLayout();

        initCacheView();

        initSwitcher();

        initTriggerWheel();

        initDurationWheel();
    }

    /**
     * Does nothing when the target panel is already shown. Otherwise it shows the new panel, hides
     * the old one, and allows saving only on the details panel.
     */
    private void changeView(int index) {
        if (mCurrentViewIndex != index) {
            mViewCache[index].setVisibility(View.VISIBLE);

            mViewCache[mCurrentViewIndex].setVisibility(View.GONE);

            mCurrentViewIndex = index;

            if (mCurrentViewIndex == VIEW_DETAILS_INDEX) {
                enableSave(true);
            }
            else {
                enableSave(false);
            }
        }
    }

    /**
     * Copies resource ids out of typed arrays so the TypedArray can be recycled at once. An entry
     * with no resource becomes 0 through the getResourceId default.
     */
    private void initResources() {
        TypedArray ta = getResources().obtainTypedArray(R.array.symptom_icon);

        mTriggerResId = new int[ta.length()];

        int i = 0;

        for (i = 0; i < ta.length(); ++i) {
            mTriggerResId[i] = ta.getResourceId(i, 0);
        }

        ta.recycle();

        ta = getResources().obtainTypedArray(R.array.symptom_strength_drawable);

        switcherBgResId = new int[ta.length()];

        for (i = 0; i < ta.length(); ++i) {
            switcherBgResId[i] = ta.getResourceId(i, 0);
        }

        ta.recycle();

        mDuration = getResources().getStringArray(R.array.symptom_duration);
    }

    private void initSearchView() {
        search_layout = (RelativeLayout) findViewById(R.id.search_layout);

        etSearch = (EditText) findViewById(R.id.etSearch);

        etSearch.setOnTouchListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The focus check lets the list click handler call setText after clearSearchFocus
                // without rebuilding mListData, so the stored list position still points at the
                // chosen record.
                if (etSearch.hasFocus()) {
                    changeView(VIEW_SEARCH_INDEX);

                    if (null != mListData) {
                        mListData.clear();
                    }

                    // The query is lowercased with the default locale and compared with the
                    // lowercased English and Chinese names. An empty query matches every cached
                    // record, because contains("") is true.
                    getICDSymptomWithName(s.toString().toLowerCase(Locale.getDefault()));

                    mListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Focus moves to search_layout first so the EditText can give it up. Then the cursor and the
     * soft keyboard are hidden.
     */
    private void clearSearchFocus() {
        search_layout.requestFocus();

        etSearch.clearFocus();

        etSearch.clearComposingText();

        etSearch.setCursorVisible(false);

        hideSoftInput();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    private void initGridView() {
        mGridAdapter = new GridApdater();

        gvSymptom = (GridView) findViewById(R.id.gvSymptom);

        gvSymptom.setAdapter(mGridAdapter);

        gvSymptom.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Language index 0 shows English names and any other value shows Chinese; the
                // adapters and setActName follow the same rule.
                if (Utils.getLocalLanguageIndex() == 0) {
                    etSearch.setText(mGridData.get(position).getName_en());
                }
                else {
                    etSearch.setText(mGridData.get(position).getName_cn());
                }

                // Adds the offset so getICDKey reads mGridData rather than mListData.
                mSymptomSearchIndex = position + SYMPTOM_SEARCH_INDEX_OFFSET;
                clearSearchFocus();

                changeView(VIEW_DETAILS_INDEX);
            }
        });

        gvSymptom.setOnTouchListener(this);
    }

    private void initListView() {
        mListAdapter = new ListAdapter();

        lvSymptomSearch = (ListView) findViewById(R.id.lvSymptomSearch);

        lvSymptomSearch.setAdapter(mListAdapter);

        lvSymptomSearch.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A list position is always below 4096, so it is stored as is.
                mSymptomSearchIndex = position;
                // Focus is cleared before setText, so afterTextChanged skips its rebuild and
                // mListData stays as the user saw it.
                clearSearchFocus();

                if (Utils.getLocalLanguageIndex() == 0) {
                    etSearch.setText(mListData.get(position).getName_en());
                }
                else {
                    etSearch.setText(mListData.get(position).getName_cn());
                }

                changeView(VIEW_DETAILS_INDEX);
            }
        });
    }

    private void initDetailLayout() {
        svDetailsLayout = (ScrollView) findViewById(R.id.svDetailsLayout);

        measureLayoutMarginTop(svDetailsLayout);

        // The details panel starts hidden, to match mCurrentViewIndex starting at the grid.
        svDetailsLayout.setVisibility(View.GONE);

        details_layout = (RelativeLayout) findViewById(R.id.details_layout);

        details_layout.setOnTouchListener(this);
    }

    /**
     * The null check makes repeated calls keep the first set of cached views.
     */
    private void initCacheView() {
        if (null == mViewCache) {
            mViewCache = new View[3];

            mViewCache[VIEW_GRID_INDEX] = gvSymptom;

            mViewCache[VIEW_SEARCH_INDEX] = lvSymptomSearch;

            mViewCache[VIEW_DETAILS_INDEX] = svDetailsLayout;
        }
    }

    private void initSwitcher() {
        switcher[0] = (TextView) findViewById(R.id.switch_left);

        switcher[0].setOnTouchListener(this);

        switcher[1] = (TextView) findViewById(R.id.switch_middle);

        switcher[1].setOnTouchListener(this);

        switcher[2] = (TextView) findViewById(R.id.switch_right);

        switcher[2].setOnTouchListener(this);
    }

    /**
     * Puts the trigger wheel and its label back on the first item.
     */
    private void resetTriggerWheel() {
        setActName(0);

        hTrigger.setCurrentItem(0);
    }

    /**
     * Shows the name of the trigger record at the given wheel position.
     */
    private void setActName(final int index) {
        if (Utils.getLocalLanguageIndex() == 0) {
            tvTriggerName.setText(mSymptomRes.get(index).getEn());
        }
        else {
            tvTriggerName.setText(mSymptomRes.get(index).getCn());
        }
    }

    private void initTriggerWheel() {
        tvTriggerName = (TextView) findViewById(R.id.tvTriggerName);

        mTriggerAdapter = new TriggerAdapter();

        hTrigger = (HorizontalWheelView) findViewById(R.id.hTrigger);

        hTrigger.setCurrentDrawable(R.drawable.wheel_val_symptom_cc6fe1);

        hTrigger.setInterpolator(new AnticipateOvershootInterpolator());

        hTrigger.setViewAdapter(mTriggerAdapter);

        hTrigger.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(View wheel) {
            }

            @Override
            public void onScrollingFinished(View wheel) {
                // The label updates only when a scroll ends, not while the wheel is moving.
                setActName(hTrigger.getCurrentItem());
            }
        });

        hTrigger.setOnTouchListener(this);

        resetTriggerWheel();
    }

    private void resetDurationWheel() {
        setDurationName(0);

        hDuration.setCurrentItem(0);
    }

    /**
     * The index is a wheel position, so it must lie within mDuration.
     */
    private void setDurationName(final int index) {
        tvDurationName.setText(mDuration[index]);
    }

    private void initDurationWheel() {
        tvDurationName = (TextView) findViewById(R.id.tvDurationName);

        mDurationAdapter = new DurationAdapter();

        hDuration = (HorizontalWheelView) findViewById(R.id.hDuration);

        hDuration.setCurrentDrawable(R.drawable.wheel_val_symptom_cc6fe1);

        hDuration.setInterpolator(new AnticipateOvershootInterpolator());

        hDuration.setViewAdapter(mDurationAdapter);

        hDuration.setNeedVerticalCenter(false);

        hDuration.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(View wheel) {

            }

            @Override
            public void onScrollingFinished(View wheel) {
                setDurationName(hDuration.getCurrentItem());
            }
        });

        hDuration.setOnTouchListener(this);

        resetDurationWheel();
    }

    /**
     * Only ACTION_DOWN is handled. Returning false lets each view keep its own behaviour for
     * typing, scrolling and clicks after this code runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        NBSEventTrace.onTouchEvent(v, event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.etSearch:
                    etSearch.setCursorVisible(true);
                    // Places the cursor after the last character when the field is touched.
                    etSearch.setSelection(etSearch.getText().toString().length());

                    return false;

                case R.id.switch_left:
                case R.id.switch_middle:
                case R.id.switch_right:
                    // No break follows, so a tap on a strength button also falls into
                    // clearSearchFocus below.
                    changeSwitchStatus(v);

                case R.id.hTrigger:
                case R.id.hDuration:
                case R.id.gvSymptom:
                case R.id.details_layout:
                    clearSearchFocus();
                    break;

            }
        }

        return false;
    }

    /**
     * Example: tapping the middle button (i = 1) gives it white text and background
     * switcherBgResId[3]. The left and right buttons get switcherBgResId[0] and [4] with the
     * logger colour.
     */
    private void changeSwitchStatus(final View v) {
        for (int i = 0; i < switcher.length; ++i) {
            if (v.equals(switcher[i])) {
                switcher[i].setTextColor(Color.WHITE);
                switcher[i].setBackgroundResource(switcherBgResId[i * 2 + 1]);
                mSwitchIndex = i;
            }
            else {
                switcher[i].setTextColor(getCurLoggerColor());
                switcher[i].setBackgroundResource(switcherBgResId[i * 2]);
            }
        }
    }

    /**
     * Turns mSymptomSearchIndex back into a record. For example, 2 reads mListData.get(2) and 4099
     * reads mGridData.get(3).
     */
    private String getICDKey() {
        String icdKey = null;

        if (mSymptomSearchIndex < SYMPTOM_SEARCH_INDEX_OFFSET) {
            icdKey = mListData.get(mSymptomSearchIndex).getRemoteKey();
        }
        else {
            icdKey = mGridData.get(mSymptomSearchIndex - SYMPTOM_SEARCH_INDEX_OFFSET).getRemoteKey();
        }

        return icdKey;
    }

    /**
     * Returns false when the trigger data or the wheel is not ready. Otherwise it builds the
     * request from the current panel state, hands it to doLoggerSave and returns true.
     */
    @Override
    protected boolean onSaveLogger() {
        if (mSymptomRes == null || hTrigger == null) {
            return false;
        }
        CreateOrUpdateSymptomLog reqLog = new CreateOrUpdateSymptomLog();

        reqLog.setICDKey(getICDKey());

        reqLog.setTriggerId(mSymptomRes.get(hTrigger.getCurrentItem()).getLoggerId());

        // Wheel index 0 sends 30, index 1 sends 60 and index 2 sends 90.
        reqLog.setDuration((hDuration.getCurrentItem() + 1) * 30);

        // Strength is sent as 1 to 3, from the button index 0 to 2.
        reqLog.setStrength(mSwitchIndex + 1);

        doLoggerSave(reqLog);

        return true;
    }

    private void addGridData() {
        if (null != mCacheICD) {
            // Caps the grid at 20 records. A cache of 35 gives the first 20, and a cache of 12
            // gives all 12.
            int lenth = mCacheICD.size() <= 20 ? mCacheICD.size() : 20;

            for (int i = 0; i < lenth; ++i) {
                mGridData.add((ICDEntity) mCacheICD.get(i));
            }
        }
    }

    /**
     * Appends matches in cache order and does not clear mListData itself; afterTextChanged clears
     * it first.
     */
    private void getICDSymptomWithName(final String symptomName) {
        if (null != mCacheICD) {
            ICDEntity entity = null;

            for (int i = 0; i < mCacheICD.size(); ++i) {
                entity = (ICDEntity) mCacheICD.get(i);

                if (entity.getName_en().toLowerCase(Locale.getDefault()).contains(symptomName)
                        || entity.getName_cn().toLowerCase(Locale.getDefault()).contains(symptomName)) {
                    mListData.add(entity);
                }
            }
        }
    }

    /**
     * Failed results are ignored, and so are results with any other tag.
     */
    @Override
    public void onDbResult(SqlResult result) {
        if (result.isResult()) {
            if (result.getTag() == MSG_DB_REQ_ICD) {
                mCacheICD = result.getList();

                // init data
                if (null == mGridData) {
                    mGridData = new ArrayList<ICDEntity>();
                }

                if (null == mListData) {
                    mListData = new ArrayList<ICDEntity>();
                }

                // add up to 20 ICDs to grid data
                addGridData();
            }
            else if (result.getTag() == MSG_DB_REQ_RES) {
                ArrayList<BaseEntityObject> resList = result.getList();

                if (null == mSymptomRes) {
                    mSymptomRes = new ArrayList<SymptomResEntity>();
                }

                for (int i = 0; i < resList.size(); ++i) {
                    mSymptomRes.add((SymptomResEntity) resList.get(i));
                }

                // init() is called here because initTriggerWheel reads mSymptomRes.get(0) through
                // resetTriggerWheel.
                init();

                // changeView would not switch saving off at start, because the panel index already
                // equals the grid, so it is turned off here.
                enableSave(false);
            }
        }
    }

    /**
     * Stores the label of a grid cell so recycled cells skip findViewById.
     */
    public class GridViewHolder {
        public TextView tvSymptomItem;
    }

    /**
     * Shows each record in mGridData as a text cell, by position.
     */
    public class GridApdater extends BaseAdapter {

        @Override
        public int getCount() {
            return mGridData.size();
        }

        @Override
        public Object getItem(int position) {
            return mGridData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder = null;

            // A new cell is inflated only when no recycled view is supplied, and its holder is
            // kept in the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.symptom_grid_item,
                        parent,
                        false);

                holder = new GridViewHolder();

                holder.tvSymptomItem = (TextView) convertView.findViewById(R.id.tvSymptomItem);

                convertView.setTag(holder);
            }
            else {
                holder = (GridViewHolder) convertView.getTag();
            }

            if (Utils.getLocalLanguageIndex() == 0) {
                holder.tvSymptomItem.setText(mGridData.get(position).getName_en());
            }
            else {
                holder.tvSymptomItem.setText(mGridData.get(position).getName_cn());
            }

            return convertView;
        }

    }

    public class ListViewHolder {
        public TextView tvSymptomItem;
    }

    /**
     * Shows mListData, and reports zero items while that list is still null.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = 0;

            if (null != mListData) {
                count = mListData.size();
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
            Object obj = null;

            if (null != mListData) {
                obj = mListData.get(position);
            }

            return obj;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.symptom_list_item,
                        parent,
                        false);

                holder = new ListViewHolder();

                holder.tvSymptomItem = (TextView) convertView.findViewById(R.id.tvSymptomItem);

                convertView.setTag(holder);
            }
            else {
                holder = (ListViewHolder) convertView.getTag();
            }

            if (Utils.getLocalLanguageIndex() == 0) {
                holder.tvSymptomItem.setText(mListData.get(position).getName_en());
            }
            else {
                holder.tvSymptomItem.setText(mListData.get(position).getName_cn());
            }

            return convertView;
        }
    }

    public class DurationViewHolder {
        public TextView tvNumber;
    }

    /**
     * Supplies one text item per mDuration entry to the duration wheel.
     */
    public class DurationAdapter extends AbstractWheelAdapter {

        @Override
        public int getItemsCount() {
            return mDuration.length;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            DurationViewHolder holder = null;

            // A recycled wheel item already carries its holder in its tag.
            if (convertView != null) {
                holder = (DurationViewHolder) convertView.getTag();
            }
            else {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.vertical_line_item,
                        parent,
                        false);

                holder = new DurationViewHolder();

                holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);

                convertView.setTag(holder);
            }

            holder.tvNumber.setText(mDuration[index]);

            return convertView;
        }
    }

    public class TriggerViewHolder {
        public ImageView img;
    }

    /**
     * Supplies one image per mTriggerResId entry to the trigger wheel. The item count comes from
     * the resource array, not from mSymptomRes.
     */
    public class TriggerAdapter extends AbstractWheelAdapter {

        @Override
        public int getItemsCount() {
            return mTriggerResId.length;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TriggerViewHolder holder = null;

            if (convertView != null) {
                holder = (TriggerViewHolder) convertView.getTag();
            }
            else {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.exercise_act_item,
                        parent,
                        false);

                holder = new TriggerViewHolder();

                holder.img = (ImageView) convertView.findViewById(R.id.ivAct);

                convertView.setTag(holder);
            }

            // The icon is set as the view background, not as its image content.
            holder.img.setBackgroundResource(mTriggerResId[index]);

            return convertView;
        }
    }
}
