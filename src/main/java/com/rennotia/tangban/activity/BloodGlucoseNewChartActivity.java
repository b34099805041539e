/*
 * Shows blood glucose readings as a table with one row per day, where each day has eight reading
 * slots. initResources sizes the header columns and loads the stored FBG and 2hPG ranges into
 * before and after. initTableInfo then queries every blood sugar log. When the result arrives in
 * onDbResult, a ProcessThread groups the records by day and keeps the latest record in each slot.
 * It adds empty days into gaps and up to today, sorts the rows newest first into bodyList, and
 * posts to myHandler. myHandler then sets a MyAdapter, which colours each value against the
 * ranges.
 */
package com.rennotia.tangban.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.BloodSugarLogDao;
import com.rennotia.healthcenter.db.entity.BloodSugarLogEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.LogTypes;
import com.rennotia.healthcenter.net.bean.health.model.ReportNormalMeasureStandard;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.table.TableFixHeaders;
import com.rennotia.tangban.ui.table.adpter.BaseTableAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BloodGlucoseNewChartActivity extends BaseCommonActivity {

    /**
     * Show the fasting (FBG) and 2-hour (2hPG) reference ranges loaded in initResources.
     */
    private TextView beforeMeal, afterMeal;
    private LinearLayout tableHead;
    /**
     * Each array holds {lower, upper} bounds. If no matching standard is stored, both bounds stay
     * 0.
     */
    private float[] before = new float[2], after = new float[2];
    /**
     * widths[0] is the fixed date column and widths[1..8] are the eight data columns. MyAdapter
     * reads widths[column + 1].
     */
    private int[] widths = new int[9];
    private TableFixHeaders table;
    /**
     * Only ever filled with empty strings. The adapter reads header text from rows 0 and 1.
     */
    private String[][] titleTable = new String[2][9];
    /**
     * Each row is {dayKey, slot1..slot8}. The day key is parsed as yyyy-MM-dd by SortByTime,
     * daysBetween and getCellString, so it must keep that form.
     */
    private ArrayList<String[]> bodyList = new ArrayList<String[]>();
    /**
     * Maps each day key to an 8-slot array indexed by BGTimeState - 1. It is built only on the
     * ProcessThread.
     */
    private HashMap<String, BloodSugarLogEntity[]> time1Map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_glucose_new_chart);
        init();
    }

    @Override
    protected void leftMenuClick() {
        // Closes the screen with a slide-out animation back to the previous activity.
        super.leftMenuClick();
        finish();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    @Override
    protected void rightMenuClick() {
        super.rightMenuClick();
        // Opens the chart view of the same data on top of this screen.
        startActivity(new Intent(this, BloodGlucoseChartActivity.class));
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
    }

    private void initTitlebar() {
        setTitle(R.string.logger_bg);
        setLeftMenuButton(R.drawable.textview_back); //设置左菜单按钮
        setRightMenuDefaultButton(getString(R.string.chart));//设置右菜单图标按钮
    }

    private void init() {
        // Order matters: widths and the reference ranges must be set before the query result can
        // reach the adapter.
        initTitlebar();
        initResources();
        initTableInfo();
    }

    private void initResources() {
        beforeMeal = (TextView) findViewById(R.id.textView1);
        afterMeal = (TextView) findViewById(R.id.textView2);
        tableHead = (LinearLayout) findViewById(R.id.table_headLayout);
        table = (TableFixHeaders) findViewById(R.id.table);

        // The date column gets 46dp and the rest is split evenly into 8 columns. For example, with
        // width 1080 and density 3, widths[0] is 138 and each column is (1080 - 138) / 8 = 117.
        // The sum is then 1074, so the left padding of 6 absorbs the integer-division remainder.
        widths[0] = (int) (46f * Common.density);
        int column_w = (Common.width - widths[0]) / 8;
        for (int i = 0; i < widths.length; i++)
            if (i > 0) widths[i] = column_w;
        tableHead.setPadding(Common.width - sumWidth(widths), 0, 0, 0);

        // Header labels come from a string-id array indexed against widths, so it can hold at most
        // 9 entries. Entries 2 to 4 get double width because each has two sub-labels spanning two
        // data columns.
        TypedArray ta = getResources().obtainTypedArray(R.array.blood_table_head);
        for (int i = 0; i < ta.length(); i++) {
            int w = widths[i];
            String s = getString(ta.getResourceId(i, 0));
            if (i > 1 && i < 5) w *= 2;
            tableHead.addView(makeHeadItem(i, w, s));
        }
        ta.recycle();

        // Only BG standards are used. 2hPG fills the after range and FBG the before range, and any
        // other project item is ignored.
        ArrayList<ReportNormalMeasureStandard> list = SharedPreferencesUtil.getMeasureStand(this);
        if (list != null && !list.isEmpty()) {
            for (ReportNormalMeasureStandard obj : list) {
                if (obj.getLogType() == LogTypes.BG.value()) {
                    // min 到 max,
                    float v1 = obj.getGreaterEqual();
                    float v2 = obj.getLessEqual();
                    if ("2hPG".equals(obj.getProjectItem())) {
                        after[0] = v1;
                        after[1] = v2;
                        afterMeal.setText(v1 + " ~ " + v2 + " " + obj.getUnit());
                    } else if ("FBG".equals(obj.getProjectItem())) {
                        before[0] = v1;
                        before[1] = v2;
                        beforeMeal.setText(v1 + " ~ " + v2 + " " + obj.getUnit());
                    }
                }
            }
        }

        // Fills the title table with empty strings so header cells show blank text rather than
        // null.
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < 9; i++) {
                titleTable[j][i] = "";
            }
        }
    }

    /**
     * Builds one header cell of width w. Index 0 hides all its content, indices 1 and 5 show a
     * single label, and indices 2 to 4 show a label with two sub-labels. Other indices keep the
     * layout defaults.
     */
    private View makeHeadItem(int index, int w, String s) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_table_new_head, null);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (lp != null) {
            lp.width = w;
        } else {
            view.setLayoutParams(new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        View line1 = view.findViewById(R.id.line1);
        View line2 = view.findViewById(R.id.line2);
        ImageView left = (ImageView) view.findViewById(R.id.imageView1);
        ImageView right = (ImageView) view.findViewById(R.id.imageView2);
        TextView tv1 = (TextView) view.findViewById(R.id.textView1);
        TextView tv2 = (TextView) view.findViewById(R.id.textView2);
        TextView tv3 = (TextView) view.findViewById(R.id.textView3);

        switch (index) {
            case 0:
                line1.setVisibility(View.INVISIBLE);
                left.setVisibility(View.INVISIBLE);
                right.setVisibility(View.INVISIBLE);
                tv1.setVisibility(View.INVISIBLE);
                tv2.setVisibility(View.INVISIBLE);
                tv3.setVisibility(View.INVISIBLE);
                break;


            case 1:
            case 5:
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                left.setVisibility(View.INVISIBLE);
                right.setVisibility(View.INVISIBLE);
                tv1.setText(s);
                tv2.setVisibility(View.GONE);
                tv3.setVisibility(View.GONE);
                break;


            case 2:
            case 3:
            case 4:
                line2.setVisibility(View.INVISIBLE);
                tv1.setText(s);
                tv2.setText(getString(R.string.t_10));
                tv3.setText(getString(R.string.t_11));
                break;


            default:
                break;
        }
        // The switch hides line2 for index 4 along with 2 and 3, so it is shown again here for
        // index 4 only.
        if (index == 4) line2.setVisibility(View.VISIBLE);
        return view;
    }

    private void initTableInfo() {
        BloodSugarLogDao dao = new BloodSugarLogDao();
        // Request code 0 queries all blood sugar logs. The base activity delivers the result to
        // onDbResult.
        dbRequest(0, BloodSugarLogDao.class, DBOpType.QUERY, dao.query());
    }

    @Override
    public void onDbResult(SqlResult sqlResult) {
        // Only a successful result is processed. The grouping runs off the main thread, and the
        // table is updated later through myHandler.
        super.onDbResult(sqlResult);
        if (sqlResult != null && sqlResult.isResult()) {
            ArrayList<BaseEntityObject> data = sqlResult.getList();
            new ProcessThread(data).start();
        }
    }

    /**
     * Created during activity construction, so it runs on the main thread. It replaces the
     * adapter, which reads the finished bodyList.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            table.setAdapter(new MyAdapter());
        }
    };

    class ProcessThread extends Thread {
        private ArrayList<BaseEntityObject> data;

        public ProcessThread(ArrayList<BaseEntityObject> data) {
            this.data = data;
        }

        /**
         * For each record, the day key comes from its timestamp. If the previous record has a
         * non-zero state, days becomes the gap to it minus one: records on day N and day N + 3
         * give days = 2. A new day key first triggers nextDay to fill those two days, then gets an
         * empty 8-slot array. i-- then reprocesses the same record so it falls into the
         * existing-day branch.
         */
        public void run() {
            if (data != null && !data.isEmpty()) {
                time1Map = new HashMap<String, BloodSugarLogEntity[]>();
                int days = 0;
                String preTime = null;
                for (int i = 0; i < data.size(); i++) {
                    BloodSugarLogEntity entity = (BloodSugarLogEntity) data.get(i);
                    int state = entity.getBGTimeState();
                    String timeKey = getDMYtime(entity.getEndpointLocalCreatedStamp());
                    if(i > 0) {
                        BloodSugarLogEntity preEntity = (BloodSugarLogEntity) data.get(i - 1);
                        if(preEntity.getBGTimeState() > 0) {
                            preTime = getDMYtime(preEntity.getEndpointLocalCreatedStamp());
                            days = daysBetween(preTime, timeKey) - 1;
                        }
                    }
                    if (time1Map.get(timeKey) != null) {
                        BloodSugarLogEntity[] child = time1Map.get(timeKey);
                        // State 0 readings are not placed in any slot. States 1 to 8 map to
                        // indices 0 to 7.
                        if (state != 0) {
                            if (child[state - 1] != null) {
                                String time1 = child[state - 1].getEndpointLocalCreatedStamp();
                                String time2 = entity.getEndpointLocalCreatedStamp();
                                // Keeps whichever record is later. The stored record survives only
                                // when it is strictly after the new one, so on equal times the
                                // record met later in the list wins.
                                boolean than = compareTime(time1, time2);// time1 after time2?
                                if (!than) {
                                    child[state - 1] = entity;
                                }
                            } else {
                                child[state - 1] = entity;
                            }

                        }
                    } else {
                        if(days > 0) {
                            nextDay(preTime, days, time1Map);
                            days = 0;
                        }
                        BloodSugarLogEntity[] temp1 = new BloodSugarLogEntity[8];
                        time1Map.put(timeKey, temp1);
                        i--;
                    }
                }

                // Flattens each day into {day, v1..v8}, with an empty string for an empty slot.
                // HashMap order is arbitrary, which is why the list is sorted next.
                Iterator<Map.Entry<String, BloodSugarLogEntity[]>> iterator = time1Map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, BloodSugarLogEntity[]> entry = iterator.next();
                    BloodSugarLogEntity[] entitys = entry.getValue();
                    String[] strs = new String[entitys.length + 1];
                    strs[0] = entry.getKey();
                    for (int i = 0; i < entitys.length; i++) {
                        strs[i + 1] = entitys[i] != null ? entitys[i].getBloodSugarValue() : "";
                    }

                    bodyList.add(strs);
                }

                // Sorts newest day first.
                Collections.sort(bodyList, new SortByTime());

                // Index 0 is now the newest recorded day. One empty row is prepended for each day
                // after it up to today. For example, if the newest record is 3 days old, rows for
                // +1, +2 and +3 are inserted in turn, ending with today at index 0 and keeping the
                // order newest first.
                String lastDataTime = bodyList.get(0)[0];
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                int dayAcount = daysBetween(lastDataTime, today);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = sdf.parse(lastDataTime);
                    for (int j = 0; j < dayAcount; j++) {
                        date.setTime(date.getTime() + 24 * 60 * 60 * 1000);
                        String[] object = new String[9];
                        object[0] = object[1] = object[2] = object[3] = object[4] = object[5] = object[6] = object[7] = object[8] = "";
                        object[0] = sdf.format(date);
                        bodyList.add(0, object);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Hands off to the main thread to attach the adapter.
                myHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Puts a fresh empty 8-slot array for each of the days days that follow preTime. This replaces
     * any entry already stored for those days.
     */
    private void nextDay(String preTime, int days, HashMap<String, BloodSugarLogEntity[]> map) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(preTime);
            for (int j = 0; j < days; j++) {
                date.setTime(date.getTime() + 24 * 60 * 60 * 1000);
                 BloodSugarLogEntity[] temp1 = new BloodSugarLogEntity[8];
                map.put(sdf.format(date), temp1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses both yyyy-MM-dd strings as midnight in the default time zone and divides the
     * difference in milliseconds by one day, truncating. If either parse fails, the result stays
     * 0.
     */
    public static int daysBetween(String smdate,String bdate){
        long between_days = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(smdate));
            long time1 = cal.getTimeInMillis();
            cal.setTime(sdf.parse(bdate));
            long time2 = cal.getTimeInMillis();
            between_days=(time2-time1)/(1000*3600*24);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * Turns a universal timestamp into the day key used throughout the class. Later code splits
     * and parses that key as yyyy-MM-dd.
     */
    private String getDMYtime(String time) {
        Date d = DateTime.fromUniversalString(time);
        Calendar ca = Calendar.getInstance();
        ca.setTime(d);
        return DateTime.getDayOfYearCnFormatWithUniversal(ca);
    }

    /**
     * 判断时间1是否在时间2之后.
     */
    private boolean compareTime(String time1, String time2) {
        Date d1 = DateTime.fromUniversalString(time1);
        Date d2 = DateTime.fromUniversalString(time2);
        // Strictly after, so equal timestamps return false.
        return d1.after(d2);
    }

    private int sumWidth(int[] widths) {
        int sum = 0;
        for (int w : widths)
            sum += w;
        return sum;
    }

    /**
     * Row -1 is the header row and column -1 is the fixed date column. Data column c (0 to 7)
     * reads bodyList[row][c + 1] and widths[c + 1].
     */
    public class MyAdapter extends BaseTableAdapter {

        private Context mContext = BloodGlucoseNewChartActivity.this;
        /**
         * All rows share this one pixel height taken from the dimen resource.
         */
        private final int height = mContext.getResources().getDimensionPixelSize(R.dimen.table_height);

        @Override
        public int getRowCount() {
            return bodyList != null ? bodyList.size() : 0;
        }

        @Override
        public int getColumnCount() {
            // Nine title columns minus the date column gives 8 data columns.
            return titleTable[0].length - 1;
        }

        @Override
        public int getWidth(int column) {
            return Math.round(widths[column + 1]);
        }

        @Override
        public int getHeight(int row) {
            return height;
        }

        /**
         * The header row reads titleTable[0]. The date column shows a yyyy-MM-dd key as MM/dd.
         * Data cells return the stored string, which is empty for an empty slot.
         */
        public String getCellString(int row, int column) {
            String s = null;
            if (row == -1)
                s = titleTable[row + 1][column + 1];
            else if (column == -1){
                String[] ts = bodyList.get(row)[column + 1].split("-");
                s = ts[1] + "/" + ts[2];
            }else
                s = bodyList.get(row)[column + 1] + "";
            return s;
        }

        /**
         * View type 0 (header row) uses the header layout and type 1 uses the body layout. Any
         * other type throws.
         */
        public int getLayoutResource(int row, int column) {
            final int layoutResource;
            switch (getItemViewType(row, column)) {
                case 0:
                    layoutResource = R.layout.item_table_header;
                    break;
                case 1:
                    layoutResource = R.layout.item_table_body;
                    break;
                default:
                    throw new RuntimeException("wtf?");
            }

            return layoutResource;
        }

        @Override
        public int getItemViewType(int row, int column) {
            return row < 0 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Recycled views keep their old state, so setText sets the background, text and colour
         * again on every call.
         */
        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            View view = convertView;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(getLayoutResource(row, column), parent, false);
            }

            int itemType = getItemViewType(row, column);
            setText(view, itemType, row, column);
            return view;
        }

        private void setText(View view, int type, int row, int column) {
            // Sets a base background shade per column. For body cells this is overridden further
            // down by the block drawables.
            switch (column) {
                case -1:
                    view.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    break;
                case 0:
                    view.setBackgroundColor(Color.parseColor("#E6E6E6"));
                    break;
                case 1:
                    view.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    break;
                case 2:
                    view.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    break;
                case 3:
                    view.setBackgroundColor(Color.parseColor("#E6E6E6"));
                    break;
                case 4:
                    view.setBackgroundColor(Color.parseColor("#E6E6E6"));
                    break;
                case 5:
                    view.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    break;
                case 6:
                    view.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    break;
                case 7:
                    view.setBackgroundColor(Color.parseColor("#E6E6E6"));
                    break;
            }

            // Header cells come only from row -1. Columns 1 to 6 stretch their text, with even
            // columns left-aligned and odd columns right-aligned, so neighbouring texts meet at
            // the shared edge. The two text lines come from titleTable[0] and titleTable[1].
            if (type == 0) {
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
                tv.setGravity(Gravity.CENTER);
                if (column > 0 && column < 7) {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    if (column % 2 == 0) {
                        tv.setGravity(Gravity.LEFT);
                    } else {
                        tv.setGravity(Gravity.RIGHT);
                    }
                }

                tv.setText(titleTable[row + 1][column + 1]);
                TextView tv2 = ((TextView) view.findViewById(android.R.id.text2));
                tv2.setText(titleTable[row + 2][column + 1]);
            } else {
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                // Body cells alternate between two block backgrounds by column parity.
                if (column % 2 == 0) {
                    view.setBackgroundResource(R.drawable.bg_table_block1);
                } else {
                    view.setBackgroundResource(R.drawable.bg_table_block2);
                }
                String value = getCellString(row, column);
                tv.setText(value);
                // Columns 0, 1, 3, 5 and 7 are checked against the fasting range, and columns 2, 4
                // and 6 against the 2-hour range. Red means above the upper bound and purple below
                // the lower bound. For example, with before = {4.0, 6.0}, 7.2 turns red, 3.5
                // purple and 5.0 stays black. With both bounds 0, any positive value shows red.
                if (column > -1 && value != null && !value.isEmpty()) {
                    // reset the color of a recycled cell before marking out-of-range values
                    tv.setTextColor(Color.parseColor("#000000"));
                    float v = Float.parseFloat(value);
                    switch (column) {
                        case 0:
                        case 1:
                        case 3:
                            if (v > before[1]) {
                                tv.setTextColor(Color.parseColor("#FF0000"));
                            }
                            if (v < before[0]) {
                                tv.setTextColor(Color.parseColor("#B74CB7"));
                            }
                            break;

                        case 2:
                            if (v > after[1]) {
                                tv.setTextColor(Color.parseColor("#FF0000"));
                            }
                            if (v < after[0]) {
                                tv.setTextColor(Color.parseColor("#B74CB7"));
                            }
                            break;
                        case 4:
                            if (v > after[1]) {
                                tv.setTextColor(Color.parseColor("#FF0000"));
                            }
                            if (v < after[0]) {
                                tv.setTextColor(Color.parseColor("#B74CB7"));
                            }
                            break;
                        case 5:
                        case 7:
                            if (v > before[1]) {
                                tv.setTextColor(Color.parseColor("#FF0000"));
                            }
                            if (v < before[0]) {
                                tv.setTextColor(Color.parseColor("#B74CB7"));
                            }
                            break;
                        case 6:
                            if (v > after[1]) {
                                tv.setTextColor(Color.parseColor("#FF0000"));
                            }
                            if (v < after[0]) {
                                tv.setTextColor(Color.parseColor("#B74CB7"));
                            }
                            break;
                    }
                }else {
                    // Resets the colour for date cells and empty values, so a recycled view does
                    // not keep an earlier highlight.
                    tv.setTextColor(Color.parseColor("#000000"));
                }
            }
        }
    }

    /**
     * Removes the dashes from each yyyy-MM-dd key and compares the resulting eight-digit numbers
     * in reverse, so later days sort first.
     */
    class SortByTime implements Comparator<String[]> {

        @Override
        public int compare(String[] lhs, String[] rhs) {
            int lhs_int = Integer.parseInt(lhs[0].replace("-", ""));
            int rhs_int = Integer.parseInt(rhs[0].replace("-", ""));
            return  rhs_int -  lhs_int;
        }

    }
}
