/*
 * Shows one reminder row per log type, with a short status of each reminder's schedule. onResume
 * and the broadcast receiver both issue the tag-0 query for reminder config. onDbResult stores the
 * rows and calls initData, which builds a fresh row list on a worker thread and posts it to
 * mHandler as message 0. The handler drops Symptom rows and then creates or refreshes the adapter.
 * Tapping a row opens the drug list for position 2 and the detail screen for any other position.
 * On the first visit only, a pre-draw listener measures the first row and shows a guide over it.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.LogReminderConfigDao;
import com.rennotia.healthcenter.db.entity.LogReminderConfigEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.net.bean.LogReminderData;
import com.rennotia.healthcenter.net.bean.health.LogTypes;
import com.rennotia.healthcenter.net.bean.health.model.LeadingMgr;
import com.rennotia.healthcenter.net.bean.health.model.ScheduledTime;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.tangban.R;
import com.rennotia.tangban.TBApplication;
import com.rennotia.tangban.activity.fragment.DiaryFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 编辑提醒界面
 */
public class ReminderEditActivity extends BaseCommonActivity {
    /**
     * Rows shown in the list. Each load builds a new list on the worker thread in initData, which
     * is handed to the adapter through mHandler message 0.
     */
    private ListView lv_reminder;
    /**
     * Created on the first message 0 and attached to the list; later loads reuse it through
     * setDataAdapter.
     */
    private ListViewAdapter adapter;
    /**
     * The list last delivered by the handler, with Symptom rows already removed; the row click
     * listener indexes it by position, so it must be the same object the adapter shows.
     */
    ArrayList<LogReminderData> arrayList;
    //logger icon
    public static int[] mLoginIcon = {R.drawable.imageview_logger_bg, R.drawable.imageview_logger_bp, R.drawable.imageview_logger_dose,
            R.drawable.imageview_logger_meal, R.drawable.imageview_logger_exercise,
            R.drawable.imageview_logger_weight, R.drawable.imageview_logger_symptom,
            R.drawable.imageview_logger_labtest, R.drawable.imageview_logger_survey, R.drawable.imageview_logger_fever};
    /**
     * Indexed with the same index as mLoginIcon in initData, so the string array needs at least as
     * many entries as there are icons (10).
     */
    private String[] mLabel = null;//get from sting.xml
    /**
     * Set from the tag-0 query result in onDbResult and read on initData's worker thread; it must
     * be non-null before initData runs.
     */
    private ArrayList<BaseEntityObject> mLogRemindList = null;
    /**
     * Chooses the title bar button and decides what both menu clicks do on exit.
     */
    private boolean fromUserInfo = false;
    /**
     * Registered in onCreate and unregistered by whichever of the menu clicks or onDestroy runs
     * first; setting it to null afterwards stops a second unregisterReceiver, which would throw
     * IllegalArgumentException.
     */
    private FromUserInfoDiaryBroadcast receiver = null;
    /**
     * A bottom of 0 means the guide has not been shown yet; onPreDraw fills the rect once and
     * never resets it.
     */
    private Rect mLeadingRect = new Rect(0, 0, 0, 0);//引导框区域

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message can arrive after the user leaves; such results are dropped.
            if (!isFinishing()) {
                switch (msg.what) {
                    // Message 0 is posted by initData once its new list is fully built.
                    case 0:
                        arrayList = (ArrayList<LogReminderData>) msg.obj;
                        //Symptom

                        if (arrayList != null && arrayList.size() > 0) {

                            // After a remove, the next element moves into index i, so i-- checks
                            // it again; without it, two adjacent Symptom rows would leave the
                            // second one in place.
                            for (int i = 0; i < arrayList.size(); i++) {
                                if (arrayList.get(i).getLogType() == LogTypes.Symptom.value()) {
                                    arrayList.remove(i);
                                    i--;
                                }
                            }

                        }

                        // The first load creates and attaches the adapter, and every later load
                        // only swaps its list, so scroll state survives a refresh.
                        if (adapter == null) {
                            adapter = new ListViewAdapter(arrayList);
                            lv_reminder.setAdapter(adapter);
                        } else {
                            adapter.setDataAdapter(arrayList);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminderedit);
        // Decides the title bar buttons in initTitlebar, which is why it is read before init().
        fromUserInfo = this.getIntent().getBooleanExtra("fromUserInfo", false);


        // 动态注册广播，销毁的时候需要注销
        receiver = new FromUserInfoDiaryBroadcast();
        // Dynamic registration lets the receiver reach this instance's dbRequest; it must be
        // undone before the activity goes away.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rennotia.tangban.REMINDRECEIVE");
        registerReceiver(receiver, filter);

        init();


        // Key 1 marks this screen's guide; the flag is stored at once, before the pre-draw
        // listener has had a chance to run.
        if (!LeadingMgr.getLeadingInfo(this, 1)) {
            getItemHeight();
            LeadingMgr.setLeadingInfo(this, 1);
        }
    }

    private void init() {
        mLabel = getResources().getStringArray(R.array.log_option_label);
        initTitlebar();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the drug list or detail screen reloads the rows;
        // tag 0 is what onDbResult matches.
        dbRequest(0, LogReminderConfigDao.class, DBOpType.QUERY, new LogReminderConfigDao().query());
    }


    /**
     * 控件布局完成后才会被系统调用
     */
    private void getItemHeight() {
        // The listener is never removed and so runs before every draw; the mLeadingRect.bottom
        // check limits the guide to a single run.
        lv_reminder.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                // Until the first message 0 sets an adapter with rows, each pre-draw pass does
                // nothing.
                if (lv_reminder.getAdapter() != null && lv_reminder.getAdapter().getCount() != 0) {
                    // A throwaway view of row 0 is built only to learn a row's natural height.
                    View listItem = lv_reminder.getAdapter().getView(0, null, lv_reminder);
                    if (listItem != null) {

                        // UNSPECIFIED on both axes lets the row report its full wrap-content
                        // height.
                        listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                        if (mLeadingRect.bottom == 0) {
                            // The rect starts below the title bar and covers one row across the
                            // full width; for example, a 48px title bar and a 72px row give top 48
                            // and bottom 120, with left kept at 0.
                            mLeadingRect.top = getResources().getDimensionPixelSize(R.dimen.diaryAct_titlebar_height);
                            mLeadingRect.right = Common.width;
                            mLeadingRect.bottom = mLeadingRect.top + listItem.getMeasuredHeight();
                            doLeadingForSpecificView(mLeadingRect);
                            initDialog(mLeadingRect.bottom,false,R.string.tips_reminder_edit_rowitem);
                            animate();
                        }
                    }
                }
                // Returning true lets the current draw go ahead.
                return true;
            }

        });
    }

    private void initView() {
        lv_reminder = (ListView) findViewById(R.id.lv_reminder);
        lv_reminder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is a position in the filtered list, so this matches the adapter's data only
                // while both hold the same list.
                LogReminderData data = arrayList.get(arg2);

                // Position 2 is the third row, which initData builds from the third icon with log
                // type 3 when no earlier row was removed as Symptom.
                if (arg2 == 2) {

                    Intent intent = new Intent(ReminderEditActivity.this, DrugListActivity.class);
                    intent.putExtra("fromREdit", true);
                    intent.putExtra("logremiderdata", data);
                    // Request code 0 gets no handling in onActivityResult; the list refreshes
                    // through onResume's query instead.
                    startActivityForResult(intent, 0);
                    ReminderEditActivity.this.overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
                } else {
                    Intent intent = new Intent(ReminderEditActivity.this, ReminderEditDetailActivity.class);
                    intent.putExtra("logremiderdata", data);
                    startActivity(intent);
                    ReminderEditActivity.this.overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
                }
            }

        });
    }

    private void initTitlebar() {
        setTitle(R.string.reminderedit);

        // Coming from user info, the screen offers a start button on the right; otherwise it
        // offers a back button on the left.
        if (fromUserInfo) {
            setRightMenuDefaultButton(getResources().getString(R.string.start));
        } else {
            setLeftMenuButton(R.drawable.textview_back);
        }
    }

    @Override
    protected void leftMenuClick() {

        // From user info, the static flags are set for MainActivity to read and the receiver is
        // unregistered here; otherwise result code 1 goes back to the caller.
        if (fromUserInfo) {
            TBApplication.fromLogReminder = true;
            DiaryFragment.doAnim = true;
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            if(receiver != null){
                unregisterReceiver(receiver);
                receiver = null;
            }
        } else {
            setResult(1);
        }
        finish();

        this.overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    @Override
    protected void rightMenuClick() {
        // Same exit as leftMenuClick; only the transition direction differs.
        if (fromUserInfo) {
            TBApplication.fromLogReminder = true;
            DiaryFragment.doAnim = true;
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            if(receiver != null){
                unregisterReceiver(receiver);
                receiver = null;
            }
        } else {
            setResult(1);
        }
        finish();
        this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
    }

    private void initData() {


        // A fresh list per call, filled only on the worker thread and then handed over whole
        // through the message, so the worker never touches arrayList.
        final ArrayList<LogReminderData> rows = new ArrayList<LogReminderData>();

        // Each call starts its own thread; if a resume and a broadcast overlap, whichever message
        // arrives last decides what is shown.
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Rows follow icon order, with log type i + 1, so the icons map to types 1 to 10.
                for (int i = 0; i < mLoginIcon.length; i++) {
                    LogReminderData log = new LogReminderData();
                    log.setImg(mLoginIcon[i]);
                    log.setTitle(mLabel[i]);
                    log.setLogType((i + 1));


                    // Both counters are per row and keep growing across every matching config
                    // entity; two entities with the same log type add their stamp counts together.
                    int dailytimes = 0;
                    int weektimes = 0;
                    for (int j = 0; j < mLogRemindList.size(); j++) {
                        // The cast requires every queried entity to be a LogReminderConfigEntity.
                        LogReminderConfigEntity configEntity = (LogReminderConfigEntity) mLogRemindList.get(j);
                        if (configEntity.getLogType() == log.getLogType()) {
                            log.setIsDaily(configEntity.getIsDaily());
                            log.setKey(configEntity.getKey());
                            log.setIsShow(configEntity.getIsShow());
                            log.setIsNotify(configEntity.getIsNotify());

                            // Dose rows count both the weekly and the daily schedule whatever
                            // IsDaily says; other types count only the one IsDaily selects.
                            if( log.getLogType() == LogTypes.Dose.value()){
                                Gson gson = new Gson();
                                String scheduled = configEntity.getScheduled();
                                Type type = new TypeToken<ArrayList<ScheduledTime>>() {
                                }.getType();
                                // gson is a non-null Gson, so the condition always picks
                                // NBSGsonInstrumentation.fromJson; a null schedule string parses
                                // to null, which the next check treats as no schedule.
                                ArrayList<ScheduledTime> schedule = (ArrayList<ScheduledTime>) (!(gson instanceof Gson) ? gson.fromJson(scheduled, type) : NBSGsonInstrumentation.fromJson(gson, scheduled, type));
                                if (schedule != null && schedule.size() > 0) {
                                    // Each entry adds its stamp count, and the recurrence type
                                    // from the last entry wins; entries with 3 and 2 stamps give
                                    // weektimes 5.
                                    for (int k = 0; k < schedule.size(); k++) {
                                        ScheduledTime time = schedule.get(k);
                                        log.setRecurrenceType(time.getRecurrenceType());
                                        if (time.getStamp() != null && time.getStamp().size() > 0) {
                                            int times = time.getStamp().size();
                                            weektimes += times;
                                        }
                                    }
                                }
                                log.setWeektimes(weektimes);

                                Gson gson1 = new Gson();
                                String daily = configEntity.getDaily();
                                Type type1 = new TypeToken<ArrayList<ScheduledTime>>() {
                                }.getType();
                                ArrayList<ScheduledTime> daily1 = (ArrayList<ScheduledTime>) (!(gson1 instanceof Gson) ? gson1.fromJson(daily, type1) : NBSGsonInstrumentation.fromJson(gson1, daily, type1));
                                if (daily1 != null && daily1.size() > 0) {
                                    for (int k = 0; k < daily1.size(); k++) {
                                        ScheduledTime time = daily1.get(k);
                                        // For Dose rows the daily entries overwrite the recurrence
                                        // type set from the weekly ones whenever the daily list is
                                        // non-empty.
                                        log.setRecurrenceType(time.getRecurrenceType());
                                        if (time.getStamp() != null && time.getStamp().size() > 0) {
                                            int times = time.getStamp().size();
                                            dailytimes += times;
                                        }
                                    }
                                }
                                log.setDailytimes(dailytimes);
                            }else{
                                // IsDaily 0 means a weekly schedule counted into weektimes; any
                                // other value counts the daily schedule into dailytimes.
                                if (log.getIsDaily() == 0) {
                                    Gson gson = new Gson();
                                    String scheduled = configEntity.getScheduled();
                                    Type type = new TypeToken<ArrayList<ScheduledTime>>() {
                                    }.getType();
                                    ArrayList<ScheduledTime> schedule = (ArrayList<ScheduledTime>) (!(gson instanceof Gson) ? gson.fromJson(scheduled, type) : NBSGsonInstrumentation.fromJson(gson, scheduled, type));
                                    if (schedule != null && schedule.size() > 0) {
                                        for (int k = 0; k < schedule.size(); k++) {
                                            ScheduledTime time = schedule.get(k);
                                            log.setRecurrenceType(time.getRecurrenceType());
                                            if (time.getStamp() != null && time.getStamp().size() > 0) {
                                                int times = time.getStamp().size();
                                                weektimes += times;
                                            }
                                        }
                                    }
                                    log.setWeektimes(weektimes);
                                } else {
                                    Gson gson = new Gson();
                                    String daily = configEntity.getDaily();
                                    Type type = new TypeToken<ArrayList<ScheduledTime>>() {
                                    }.getType();
                                    ArrayList<ScheduledTime> daily1 = (ArrayList<ScheduledTime>) (!(gson instanceof Gson) ? gson.fromJson(daily, type) : NBSGsonInstrumentation.fromJson(gson, daily, type));
                                    if (daily1 != null && daily1.size() > 0) {
                                        for (int k = 0; k < daily1.size(); k++) {
                                            ScheduledTime time = daily1.get(k);
                                            log.setRecurrenceType(time.getRecurrenceType());
                                            if (time.getStamp() != null && time.getStamp().size() > 0) {
                                                int times = time.getStamp().size();
                                                dailytimes += times;
                                            }
                                        }
                                    }
                                    log.setDailytimes(dailytimes);
                                }
                            }
                        }
                    }

                    // Rows with no matching config are still added, keeping the defaults of
                    // LogReminderData.
                    rows.add(log);

                }

                // Hands the finished list to the main thread, where the handler filters it and
                // binds it.
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                msg.obj = rows;
                mHandler.sendMessage(msg);
            }
        }).start();

    }


    class ListViewAdapter extends BaseAdapter {
        class ViewHolder {
            public ImageView userIcon;
            public TextView tvName;
            public TextView tvInfo;
        }

        /**
         * Holds the same list object as arrayList, so positions in the click listener line up with
         * the rows drawn.
         */
        ArrayList<LogReminderData> datas = null;

        public ListViewAdapter(ArrayList<LogReminderData> list) {
            datas = list;
        }

        private void setDataAdapter(ArrayList<LogReminderData> list) {
            datas = list;
        }

        @Override
        public int getCount() {
            // Reports 0 rows until a list is set.
            return datas != null ? datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflating with a null parent leaves the root without layout params, hence the
                // check below.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.reminder_edit_list_item, null);

                AbsListView.LayoutParams lp = (android.widget.AbsListView.LayoutParams) convertView
                        .getLayoutParams();

                if (lp == null) {
                    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                    AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(-1, -2);
                    convertView.setLayoutParams(lp1);
                }

                viewHolder = new ViewHolder();
                viewHolder.userIcon = (ImageView) convertView
                        .findViewById(R.id.userIcon);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                viewHolder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.userIcon.setImageResource(datas.get(position).img);
            viewHolder.tvName.setText(datas.get(position).title);
            // IsShow 0 always shows no reminder; otherwise the text depends on the log type and
            // counts, for example a non-Dose row with IsDaily 0 and weektimes 3 shows 3, the
            // oneweek string, a space and the weekly label.
            if (datas.get(position).IsShow == 0) {
                viewHolder.tvInfo.setText(getResources().getString(R.string.noreminder));
            } else {
                // Dose rows show only whether any daily or weekly time exists, never a count.
                if (datas.get(position).LogType == LogTypes.Dose.value()) {
                    if (datas.get(position).dailytimes == 0 && datas.get(position).weektimes == 0) {
                        viewHolder.tvInfo.setText(getResources().getString(R.string.noreminder));
                    } else {
                        viewHolder.tvInfo.setText(getResources().getString(R.string.havereminder));
                    }
                } else {
                    if (datas.get(position).IsDaily == 0) {
                        if (datas.get(position).weektimes > 0) {
                            viewHolder.tvInfo.setText(datas.get(position).weektimes + getResources().getString(R.string.oneweek) + " " + getResources().getString(R.string.weekly));
                        } else {
                            viewHolder.tvInfo.setText(getResources().getString(R.string.noreminder));
                        }
                    } else {

                        // The daily count is shown with the same oneweek string, followed by the
                        // daily label.
                        if (datas.get(position).dailytimes > 0) {
                            viewHolder.tvInfo.setText(datas.get(position).dailytimes + getResources().getString(R.string.oneweek) + " " + getResources().getString(R.string.daily));
                        } else {
                            viewHolder.tvInfo.setText(getResources().getString(R.string.noreminder));
                        }
                    }
                }
            }
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDbResult(SqlResult sqlResult) {
        // Failed queries are ignored and the list keeps its previous rows.
        if (sqlResult.isResult()) {
            ArrayList<BaseEntityObject> list = sqlResult.getList();
            // Tag 0 is the reminder-config query sent from onResume and the receiver.
            switch (sqlResult.getTag()) {
                case 0:
                    mLogRemindList = list;
                    initData();
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when a menu click has already unregistered and cleared it.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 广播接受者
     */
    class FromUserInfoDiaryBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcast action com.rennotia.tangban.REMINDRECEIVE reruns the same tag-0 query as
            // onResume.
            dbRequest(0, LogReminderConfigDao.class, DBOpType.QUERY, new LogReminderConfigDao().query());
        }
    }
}
