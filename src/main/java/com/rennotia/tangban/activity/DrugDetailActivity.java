/*
 * Shows and edits one medication reminder (dose amount, form, strength, daily reminder times and
 * repeat weekdays), and saves or deletes it through a bound sync service. onCreate sends tagged
 * database queries: 0 for drug forms, 1 for reminders, 2 for today's dose logs and 3 for the drug
 * category. onDbResult stores each result and builds the screen with init only once the result it
 * needs has arrived: tag 3 for a new drug, tag 1 for an existing one. Reminder times live in
 * mSchedule as "HH:mm" strings and weekdays in mWeek; the wheel picker and child screens change
 * both in place, and saving turns them into a DoseTimePin. Saving queues a create-or-update
 * request, deletes the reminder's dose logs for today if it already existed, and queues new dose
 * logs for the rest of today; each queue call needs mService, which is set only after the service
 * connection completes.
 */
package com.rennotia.tangban.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.DoseLogsDao;
import com.rennotia.healthcenter.db.dao.DrugFormDao;
import com.rennotia.healthcenter.db.dao.DrugRemindDao;
import com.rennotia.healthcenter.db.dao.RecommendDrugListDao;
import com.rennotia.healthcenter.db.entity.DrugFormEntity;
import com.rennotia.healthcenter.db.entity.DrugRemindEntity;
import com.rennotia.healthcenter.db.entity.RecommendDrugListEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.DoseTimePin;
import com.rennotia.healthcenter.net.bean.health.RecurrenceType;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateDoseLogs;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateDrugRemind;
import com.rennotia.healthcenter.net.bean.health.req.DeleteDoseLogs;
import com.rennotia.healthcenter.net.bean.health.req.DeleteDrugRemind;
import com.rennotia.healthcenter.service.SyncLogService;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.healthcenter.util.ref.CReflection;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.switcher.SwitchButton;
import com.rennotia.tangban.ui.wheel.WheelView;
import com.rennotia.tangban.ui.wheel.adapters.ArrayWheelAdapter;
import com.rennotia.tangban.ui.wheel.adapters.NumericWheelAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class DrugDetailActivity extends BaseCommonActivity {
    
    /**
     * Sync service that receives every create, update and delete request; it stays null until
     * mServiceConn reports the connection.
     */
    private SyncLogService mService = null;
    /**
     * True after onResume has asked to bind, so onDestroy unbinds only when a bind was requested.
     */
    private boolean mBound = false;
    
    private static final int DURATION = Common.AnimDuration;
    
    private ScrollView mScrollView = null;
    
    private TextView drugName = null;
    private TextView tvAmount = null;
    private TextView tvType = null;
    private TextView tvStrength = null;
    
    private RelativeLayout rl_main = null;
    private RelativeLayout mAmountLayout;
    private RelativeLayout mTypeLayout = null;
    private RelativeLayout mDoseLayout = null;
    
    private SwitchButton switcher = null;

    private LinearLayout reminderLayout = null;
    private ImageView ivReminderAdd = null;
    private LinearLayout scheduleLayout = null;
    private TextView tvRepeat = null;
    
    private RelativeLayout mScheduleLayout = null;
    
    private TextView btnDelete = null;
    
    private RelativeLayout mPickerLayout = null;
    private TextView calCancel = null;
    private TextView calDone = null;
    
    private WheelView firstWheel = null;
    private WheelView secondWheel = null;
    private final int firstMinValue = 1;
    private final int firstMaxValue = 20;
    private final String[] secondValue = {".0", ".5"};

    /**
     * Tells cancelOrDone what the two wheels hold: 0 means amount (whole part and half step), 1
     * means a time (hour and minute).
     */
    private int mPickerIndex = 0;
    
    private int mFrom = 0;    //0-- new drug 1-- existing drug reminder
    
    /**
     * Key of the reminder to edit; onDbResult compares it with each reminder's key, ignoring case.
     */
    private String mKey = null;
    /**
     * Drug name per language, indexed by the local language index for display; entry 0 is the one
     * stored in a new reminder.
     */
    private String[] mDrugName = null;
    private DrugRemindEntity mDrugRemindEntity = null;
    /**
     * Drug form rows with English and Chinese names, loaded by query tag 0 and searched by
     * getDrugTypeByLan.
     */
    private ArrayList<BaseEntityObject> mDrugFormEntity = null;
    /**
     * This reminder's dose logs created today, loaded by query tag 2; deleteModificationDose
     * queues their keys for removal.
     */
    private ArrayList<BaseEntityObject> mDoseLogsEntity = null;
    
    /**
     * Reminder times as zero-padded "HH:mm" strings, kept sorted when added through the picker.
     */
    private ArrayList<String> mSchedule = new ArrayList<String>();
    /**
     * String resource ids of the repeat labels; position 0 is the every-day label and the later
     * positions are single weekdays.
     */
    private int[] mWeekResId = null;
    /**
     * Repeat selection that runs parallel to mWeekResId: index 0 means every day, and index i from
     * 1 up means the weekday that Calendar numbers i, starting at Sunday.
     */
    private boolean[] mWeek = null;
    
    /**
     * Category of the drug from the recommended list; it stays -1 when the category query returns
     * no row, and initDoseInfo picks default strength and visible rows from it.
     */
    private int categoryId = -1;
    
    private ImageView more1;
    private ImageView more2;
    private ImageView more3;
    private ImageView more4;
    private RelativeLayout rl_swbt;
    /**
     * When non-null the screen is read-only: initView and triggerSchedule hide or disable every
     * editing control.
     */
    UserIconInfo iconInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_drug_detail);
        Bundle bundle = getIntent().getExtras();
        // A missing "from" extra counts as 0, the new-drug flow.
        mFrom = bundle.getInt("from", 0);
        mKey = bundle.getString("Key");
        mDrugName = bundle.getStringArray("drugName");
        iconInfo = (UserIconInfo) getIntent().getSerializableExtra("usericoninfo");
        RecommendDrugListDao dao = new RecommendDrugListDao();
        // Tag 3 resolves the category from the drug name in the current language; for a new drug
        // its result triggers init.
        dbRequest(3, dao.getClass(), DBOpType.QUERY, dao.queryCategoryId(mDrugName[Utils.getLocalLanguageIndex()]));
        
        DrugFormDao sql = new DrugFormDao();
        // Tag 0 loads all drug forms, which getDrugTypeByLan needs to translate form names.
        dbRequest(0, sql.getClass(), DBOpType.QUERY, sql.query());
        
        // Built before any result handler runs, because initReminder and setRepeat index mWeek and
        // mWeekResId.
        initResources();
        
        if (mFrom == 1) {
            DrugRemindDao dsql = new DrugRemindDao();
            // Tag 1 loads all reminders; onDbResult picks the one matching mKey and only then
            // builds the screen.
            dbRequest(1, dsql.getClass(), DBOpType.QUERY, dsql.query());
        }
    }

    /**
     * Sorts each query result by its tag. init runs from tag 1 for an existing reminder and from
     * tag 3 for a new drug, so the screen is built once per flow, after the data it reads is
     * present.
     */
    public void onDbResult(SqlResult sqlResult) {
        super.onDbResult(sqlResult);
        if (sqlResult.isResult()) {
            ArrayList<BaseEntityObject> list = sqlResult.getList();
            if (sqlResult.getTag() == 0) {
                mDrugFormEntity = list;
            }  else if (sqlResult.getTag() == 1){
                // Stops at the first reminder whose key matches mKey, leaving it in
                // mDrugRemindEntity.
                for (int i = 0; i < list.size(); i++) {
                    mDrugRemindEntity = (DrugRemindEntity) list.get(i);
                    if (mDrugRemindEntity.getKey().equalsIgnoreCase(mKey)) {
                        break;
                    }
                }
                // Asks for today's dose logs of this reminder, so a later save or delete can
                // remove them first.
                queryDoseByDrugKey(mKey);
                init();
            } else if (sqlResult.getTag() == 2) {
                mDoseLogsEntity = list;
            } else if (sqlResult.getTag() == 3) {
               if(sqlResult.getList()!=null&&sqlResult.getList().size()>0){
                   RecommendDrugListEntity entity = (RecommendDrugListEntity) sqlResult.getList().get(0);
                   // The category id arrives as a string and is parsed to an int; a non-numeric
                   // value throws here.
                   categoryId = Integer.valueOf(entity.getCategoryId());
                   }
               // A new drug has no reminder to wait for, so the screen is built as soon as the
               // category is known.
               if (mFrom == 0) {
                   init();
               } 
            }
            
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbind the service when finish this activity.
        if (mBound) {
            mBound = false;
            unbindService(mServiceConn);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // startService keeps the service running beyond this binding, and bindService gives the
        // binder that mServiceConn stores in mService.
        Intent it = new Intent(DrugDetailActivity.this, SyncLogService.class);
        startService(it);
        bindService(it, mServiceConn, BIND_AUTO_CREATE);
        mBound = true;
    }
    
    @Override
    protected void leftMenuClick() {
        finishToBack(false);
    }
    
    @Override
    protected void rightMenuClick() {
        // Saving needs either reminders switched off or at least one reminder time.
        if (!switcher.isChecked() && mSchedule.size() == 0) {
            showToast(R.string.drug_no_schedule);
            
            return ;
        }
        
        // Disable right menu button.
        setRightMenuButtonStatus(false);
        
        addUpdateDrug();
        finishToBack(true);
        
        //Re-enable the right menu button.
        setRightMenuButtonStatus(true);
    }
    
    /**
     * Result 100 tells the caller that something was saved or deleted; a back press returns
     * RESULT_CANCELED.
     */
    private void finishToBack(boolean flag) {
        if (flag) {
            setResult(100, null);
        } else {
            setResult(RESULT_CANCELED, null);
        }
        finish();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }
    
    private void init() {
        // The schedule must be filled first, because initSwitcher and triggerSchedule read
        // mSchedule.
        initSchedule();
        initView();
    }
    
    private void initResources() {
        // Reads the resource ids of the short repeat labels in order and frees the TypedArray once
        // they are copied.
        TypedArray ta = getResources().obtainTypedArray(R.array.weekly_short);
        
        mWeekResId = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            mWeekResId[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        
        // Every repeat entry starts unselected; initReminder or onActivityResult fills it in.
        mWeek = new boolean[mWeekResId.length];
    }
    
    private void initSchedule() {
        // A new drug gets three default times; an existing reminder takes its times from the
        // stored DoseTimePin JSON.
        if (mFrom == 0) {
            mSchedule.add("08:30");
            mSchedule.add("12:00");
            mSchedule.add("18:00");
            
        } else if (mFrom == 1){
            if (!TextUtils.isEmpty(mDrugRemindEntity.getDoseTimePin())) {
                Gson gson = new Gson();
                DoseTimePin pin = gson.fromJson(mDrugRemindEntity.getDoseTimePin(), DoseTimePin.class);
                ArrayList<String> stamp = pin.getReferenceStamps();
                
                if (stamp != null) {
                    for (int i = 0; i < stamp.size(); i++) {
                        // Each stored reference stamp is turned back into the display time text.
                        mSchedule.add(DateTime.getMSFormat(stamp.get(i)));
                    }
                }
            }
        }
    }
    
    private void initView() {
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        
        initTitlebar();
        initDrugName();
        initDoseInfo();
        initSwitcher();
        initReminder();
        initDelete();
        initWheel();
        initPicker();
        // Viewing through iconInfo turns the screen read-only: hides save, delete, the add-time
        // icon, the switcher row and the row arrows, and makes the rows unclickable.
        if(iconInfo!=null){
            hideRightMenuButton(true);
            mAmountLayout.setClickable(false);
            mTypeLayout.setClickable(false);
            mDoseLayout.setClickable(false);
            rl_swbt.setVisibility(View.INVISIBLE);
            ivReminderAdd.setVisibility(View.INVISIBLE);
            mScheduleLayout.setClickable(false);
           btnDelete.setVisibility(View.INVISIBLE); 
        more1.setVisibility(View.INVISIBLE);
        more2.setVisibility(View.INVISIBLE);
        more3.setVisibility(View.INVISIBLE);
        more4.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Finds the form whose English or Chinese name contains lan as a substring and returns its
     * name in the language picked by lanIndex (0 English, any other value Chinese). All forms are
     * scanned, so the last match wins; with no match lan is returned unchanged. Example: "Tablet"
     * with index 1 returns the Chinese name of the first form containing "Tablet", unless a later
     * form also contains it.
     */
    private String getDrugTypeByLan(String lan, int lanIndex) {
        String formLan = "";
        boolean isfind = false;
        
        for (int i = 0; i < mDrugFormEntity.size(); i++) {
            DrugFormEntity entity = (DrugFormEntity) mDrugFormEntity.get(i);
            
            if (entity.getForm_en().contains(lan)
                    || entity.getForm_cn().contains(lan)) {
                if (lanIndex == 0) {
                    formLan = entity.getForm_en();
                } else {
                    formLan = entity.getForm_cn();
                }
                
                isfind = true;
            }
        }
        
        if (!isfind) {
            formLan = lan;
        }
        
        return formLan;
    }
    
    private void initTitlebar() {
        setTitle(R.string.drug_details);
        setLeftMenuButton(R.drawable.textview_back);
        setRightMenuDefaultButton(getResources().getString(R.string.save));
    }
    
    private void initDrugName() {
        drugName = (TextView)findViewById(R.id.drugName);
        drugName.setText(mDrugName[Utils.getLocalLanguageIndex()]);
    }
    
    /**
     * Fills amount, form and strength, either with defaults for a new drug or from the stored
     * reminder, and wires the four editable rows.
     */
    private void initDoseInfo() {
        more1 = (ImageView) findViewById(R.id.more1);
        more2 = (ImageView) findViewById(R.id.more2);
        more3 = (ImageView) findViewById(R.id.more3);
        more4 = (ImageView) findViewById(R.id.more4);
        
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvType = (TextView) findViewById(R.id.tvType);
        tvStrength = (TextView) findViewById(R.id.tvStrength);
        mAmountLayout = (RelativeLayout) findViewById(R.id.amount_layout);
        mTypeLayout = (RelativeLayout) findViewById(R.id.type_layout);
        LinearLayout line_layout2=(LinearLayout) findViewById(R.id.line_layout2);
        // Categories 0, 1 and 2 hide the amount and form rows and preset a strength; any other
        // value, including -1 when no category was found, shows them with "1mg".
        if (mFrom == 0) {
            tvAmount.setText("1.0");
            tvType.setText(R.string.tablets);
            if(categoryId==0){
                tvStrength.setText("1mg");
                mAmountLayout.setVisibility(View.GONE);
                mTypeLayout.setVisibility(View.GONE);
                line_layout2.setVisibility(View.GONE);
            }else if(categoryId==1){
               // In category 1 the strength depends on which of two drug name resources matches
               // the displayed name; for any other name the layout's text stays.
               if(mDrugName[Utils.getLocalLanguageIndex()].equals(getResources().getString(R.string.drugName_a)))
                   tvStrength.setText("5ug");
               else if (mDrugName[Utils.getLocalLanguageIndex()].equals(getResources().getString(R.string.drugName_b)))
                   tvStrength.setText("0.6mg");
                mAmountLayout.setVisibility(View.GONE);
                mTypeLayout.setVisibility(View.GONE);
                line_layout2.setVisibility(View.GONE);
            }else if(categoryId==2){
                tvStrength.setText("1IU");
                mAmountLayout.setVisibility(View.GONE);
                mTypeLayout.setVisibility(View.GONE);
                line_layout2.setVisibility(View.GONE);
            }else{
                tvStrength.setText("1mg");
                mAmountLayout.setVisibility(View.VISIBLE);
                mTypeLayout.setVisibility(View.VISIBLE);
                line_layout2.setVisibility(View.VISIBLE);
            }
            
        } else if (mFrom == 1) {
            tvAmount.setText(mDrugRemindEntity.getAmount());
            
            // The stored unit is "form;strength", as written by addUpdateDrug; the form is stored
            // in English and translated here for display.
            String[] s = mDrugRemindEntity.getUnit().split(";");
            tvType.setText(getDrugTypeByLan(s[0], Utils.getLocalLanguageIndex()));
            tvStrength.setText(s[1]);    
        }
        
        mAmountLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setWheelForAmount();
                openPicker();
            }
        });
        mTypeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Child screens are all started with request code 0; onActivityResult tells their
                // answers apart by result code.
                Intent it = new Intent(DrugDetailActivity.this, DrugTypeActivity.class);
                it.putExtra("type", tvType.getText().toString());
                startActivityForResult(it, 0);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
            }
        });
        
        mDoseLayout = (RelativeLayout) findViewById(R.id.dose_layout);
        mDoseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent it = new Intent(DrugDetailActivity.this, DrugStrengthActivity.class);
                it.putExtra("type", tvType.getText().toString());
                it.putExtra("strength", tvStrength.getText().toString());
                it.putExtra("name", drugName.getText().toString().trim());
                it.putExtra("categoryId", categoryId);
                startActivityForResult(it, 0);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
            }
        });
        
        mScheduleLayout = (RelativeLayout) findViewById(R.id.schedule_layout);
        mScheduleLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent it = new Intent(DrugDetailActivity.this, DrugReminderActivity.class);
                // Passes the current repeat selection; the child is expected to answer with result
                // code 102 and a "repeat" array.
                it.putExtra("repeat", mWeek);
                startActivityForResult(it, 0);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
            }
        });
    }
    
    private void initSwitcher() {
        rl_swbt = (RelativeLayout) findViewById(R.id.rl_swbt);
        switcher = (SwitchButton) findViewById(R.id.switcher);
        
        // Switched on means no reminder times; an existing reminder is shown switched on only when
        // it has no stored times.
        if (mFrom == 0) {
            switcher.setChecked(false);
        } else if (mFrom == 1) {
            if (mSchedule.size() == 0) {
                switcher.setChecked(true);
            } else {
                switcher.setChecked(false);
            }
        }
        
        switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("isChecked = " + isChecked);
                
                if (isChecked) {
                    reminderLayout.setVisibility(View.GONE);
                } else {
                    reminderLayout.setVisibility(View.VISIBLE);
                }
                
                // Hiding or showing the reminder block changes the content height, so the scroll
                // view is re-laid out.
                mScrollView.requestLayout();
            }
        });
    }
    
    private void initReminder() {
        reminderLayout = (LinearLayout) findViewById(R.id.reminderLayout);
        scheduleLayout = (LinearLayout) findViewById(R.id.scheduleLayout);
        ivReminderAdd = (ImageView) findViewById(R.id.reminder_add);
        
        tvRepeat = (TextView) findViewById(R.id.tvRepeat);

        // Reads the switcher set by initSwitcher, so initSwitcher must run before this method.
        if (switcher.isChecked()) {
            reminderLayout.setVisibility(View.GONE);
        }
        
        triggerSchedule();
        
        ivReminderAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setWheelForTime();
                openPicker();
            }
        });
        
        // A new drug repeats every day by default: index 0 of mWeek and its label.
        if (mFrom == 0) {
            mWeek[0] = true;
            tvRepeat.setText(mWeekResId[0]);    //Every Day
            
        } else if (mFrom == 1){
            if (!TextUtils.isEmpty(mDrugRemindEntity.getDoseTimePin())) {
                Gson gson = new Gson();
                DoseTimePin pin = gson.fromJson(mDrugRemindEntity.getDoseTimePin(), DoseTimePin.class);
                // Turns the stored recurrence bits into mWeek, then shows the matching labels.
                initRecurrence(pin.getRecurrence());
                setRepeat();
            }
        }        
    }
    
    @SuppressLint("InflateParams")
    private void triggerSchedule() {
        scheduleLayout.removeAllViews();
        
        for (int i = 0; i < mSchedule.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.drug_reminder_schedule_item, null);
            
            final TextView tvTimeSchedule = (TextView) v.findViewById(R.id.tvTimeSchedule);
            tvTimeSchedule.setText(mSchedule.get(i));
            
            scheduleLayout.addView(v);
            
            TextView tvDelete = (TextView) v.findViewById(R.id.tvDelete);
            if(iconInfo!=null){
                tvDelete.setVisibility(View.INVISIBLE);
            }
            tvDelete.setTag(i);
            tvDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int tag = (Integer) view.getTag();
                    // The tag was unboxed to int, so this removes by position and not by value.
                    mSchedule.remove(tag);
                    // The rebuild is posted to run after this click is handled, so the clicked row
                    // is not removed while its own click is still being handled.
                    mScrollView.post(new Runnable() {
                        public void run() {
                            triggerSchedule();
                        }
                    });
                }
            });            
        }
    }
    
    /**
     * Delete applies only to an existing reminder, so the button is hidden for a new drug.
     */
    private void initDelete() {
        btnDelete = (TextView) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDialog();
            }
        });
        
        if (mFrom == 0) {
            btnDelete.setVisibility(View.GONE);
        } else {
            btnDelete.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Asks for confirmation, then queues deletion of the reminder and of its dose logs for today,
     * and closes with result 100. It uses mService, so the service must be connected by then.
     */
    private void showDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.deleteTitle));
        builder.setTitle(null);
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.logoutSure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DeleteDrugRemind dd = new DeleteDrugRemind();
                ArrayList<String> list = new ArrayList<String>();
                list.add(mDrugRemindEntity.getKey());
                dd.setKey(list);
                mService.addTaskInQueue(dd);
                
                deleteModificationDose();
                finishToBack(true);
            }
        });
        
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.create().show();
    }
    
    private void initWheel() {
        firstWheel = (WheelView) findViewById(R.id.firstWheel);
        secondWheel = (WheelView) findViewById(R.id.secondWheel);
        
        // Turns off wrap-around for the second wheel, which holds either the ".0"/".5" choice or
        // the minutes.
        secondWheel.setCyclic(false);
    }
    
    /**
     * Loads the amount wheels (1 to 20, and ".0"/".5") and selects the current amount. The text is
     * scaled to tenths: "2.5" gives 25, the first wheel gets 25/10-1 = 1 (value 2) and the second
     * gets 25%10/5 = 1 (".5").
     */
    private void setWheelForAmount() {
        mPickerIndex = 0;
        
        NumericWheelAdapter firstAdapter = new NumericWheelAdapter(this, 1, 20);
        firstAdapter.setTextSize(20);
        firstWheel.setViewAdapter(firstAdapter);
        
        ArrayWheelAdapter<String> secondAdapter = new ArrayWheelAdapter<String>(this, secondValue);
        secondAdapter.setTextSize(20);
        secondWheel.setViewAdapter(secondAdapter);
        
        String amountStr = tvAmount.getText().toString();
        int amount = (int) (Double.parseDouble(amountStr) * 10);

        firstWheel.setCurrentItem(amount / 10 - 1);
        secondWheel.setCurrentItem(amount % 10 / 5);
    }
    
    /**
     * Loads 0-23 and 0-59 wheels with two-digit labels; since both start at 0, each item index
     * equals its value, so the current hour and minute can be selected directly.
     */
    private void setWheelForTime() {
        mPickerIndex = 1;
        
        NumericWheelAdapter firstAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");
        firstAdapter.setTextSize(20);
        firstWheel.setViewAdapter(firstAdapter);
        
        NumericWheelAdapter secondAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
        secondAdapter.setTextSize(20);
        secondWheel.setViewAdapter(secondAdapter);
        
        Calendar calendar = Calendar.getInstance();
        
        firstWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        secondWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
    }
    
    /**
     * The picker starts hidden; both buttons go through cancelOrDone, which also closes it.
     */
    private void initPicker() {
        mPickerLayout = (RelativeLayout) findViewById(R.id.datePickerLayout);
        mPickerLayout.setVisibility(View.GONE);
        
        calCancel = (TextView) findViewById(R.id.calCancel);
        calCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cancelOrDone(false);
            }
        });
        
        calDone = (TextView) findViewById(R.id.calDone);
        calDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cancelOrDone(true);
            }
        });
    }
    
    private void openPicker() {
        // Marks the scroll view unclickable while the picker is shown; cancelOrDone restores it.
        mScrollView.setClickable(false);
        openCalendar();
    }
    
    /**
     * Closes the picker and, on Done, applies the wheels according to mPickerIndex. For an amount
     * the first wheel's index is shifted by one because its values start at 1 (index 1 and ".5"
     * give "2.5"). For a time the indexes are the hour and minute themselves.
     */
    private void cancelOrDone(boolean isDone) {
        closeCalendar();
        mScrollView.setClickable(true);
        
        if (isDone) {
            if (mPickerIndex == 0) {
                //Get the value which was selected.
                int f = firstWheel.getCurrentItem() + 1;
                String s = secondValue[secondWheel.getCurrentItem()];
                
                // Change the text.
                tvAmount.setText(f + s);
                
            } else if (mPickerIndex == 1) {
                int f = firstWheel.getCurrentItem();
                int s = secondWheel.getCurrentItem();
                // Zero padding makes the string sort by time of day, e.g. "09:05" before "12:00",
                // which the sort below depends on.
                String time = String.format(Locale.getDefault(), "%02d:%02d", f, s);
                
                // A time already in the list is refused with a toast and not added again.
                if (checkSchedule(time)) {
                    showToast(R.string.drug_no_schedule);                    
                } else {
                    mSchedule.add(time);
                    
                    Collections.sort(mSchedule);
                    triggerSchedule();                    
                }
            }
        }
    }
    
    /**
     * Returns true when the exact "HH:mm" string is already scheduled.
     */
    private boolean checkSchedule(String time) {
        boolean b = false;
        
        for (int i = 0; i < mSchedule.size(); i++) {
            if (time.equals(mSchedule.get(i))) {
                b = true;
                break;
            }
        }
        
        return b;
    }
    
    /**
     * Sizes the picker to fill the main layout below Common.height, places it there, and slides it
     * up from Common.height to its resting position.
     */
    private void openCalendar() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPickerLayout.getLayoutParams();
        params.height = rl_main.getHeight() - Common.height;
        params.setMargins(0, Common.height, 0, 0);
        mPickerLayout.setLayoutParams(params);

        mPickerLayout.setVisibility(View.VISIBLE);
        ValueAnimator vy = ObjectAnimator.ofFloat(mPickerLayout, "translationY", Common.height, 0);
        vy.setDuration(DURATION);
        vy.setInterpolator(new DecelerateInterpolator());

        AnimatorSet as = new AnimatorSet();
        as.play(vy);
        as.start();
    }
    
    private void closeCalendar() {
        // Slides the picker down by Common.height and hides it only when the animation ends, so it
        // stays visible while it moves.
        ValueAnimator vy = ObjectAnimator.ofFloat(mPickerLayout, "translationY", 0, Common.height);
        vy.setDuration(DURATION);
        vy.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet as = new AnimatorSet();
        as.play(vy);
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mPickerLayout.setVisibility(View.GONE);
            }
        });
        as.start();
    }

    /**
     * Uses the result code, not the request code, to tell the child screens apart: 100 form, 101
     * strength, 102 repeat days. Any result other than RESULT_CANCELED must carry extras, since
     * data is read without a null check.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            String value = null;
            Bundle bundle = data.getExtras();
            
            switch (resultCode) {
                case 100:
                    value = bundle.getString("type");
                    if (value != null) {
                        tvType.setText(value);
                    }
                    break;
                case 101:
                    value = bundle.getString("strength");
                    if (value != null) {
                        tvStrength.setText(value);
                    }
                    break;
                case 102:
                    // The repeat array from the child replaces mWeek, so it must have the same
                    // length and index meaning.
                    mWeek = bundle.getBooleanArray("repeat");
                    setRepeat();
                    break;
            }
        }
    }
    
    /**
     * Builds one create-or-update request: a new GUID and owner for a new drug, or a copy of the
     * stored reminder with state 0 for an existing one. The request gets the edited amount,
     * "englishForm;strength" as unit and a pin starting now. Reminder times and recurrence go into
     * the pin only while reminders are switched off.
     */
    private void addUpdateDrug() {
        ArrayList<CreateOrUpdateDrugRemind> list = new ArrayList<CreateOrUpdateDrugRemind>();
        
        CreateOrUpdateDrugRemind dr = new CreateOrUpdateDrugRemind();
        
        if (mFrom == 0) {
            dr.setKey(Utils.getGUID());
            dr.setTargetUserKey(HCApplication.getInstance().getUserKey());
            dr.setCreatedBy(dr.getTargetUserKey());
            dr.setDrugName(mDrugName[0]);
        } else if (mFrom == 1){
            // Copies the stored reminder's attributes onto the request, keeping its key and other
            // fields the screen does not edit.
            CReflection.getAndSetAllAttr(dr, dr.getClass(), mDrugRemindEntity, mDrugRemindEntity.getClass());
            dr.setState(0);
        }
        
        dr.setAmount(tvAmount.getText().toString());
        // The form is stored in English whatever the UI language, so initDoseInfo can translate it
        // back.
        dr.setUnit(getTypeEn(tvType.getText().toString()) + ";" + tvStrength.getText().toString());
        
        DoseTimePin pin = new DoseTimePin();
        pin.setStartStamp(DateTime.toUniversalString(new Date()));
        if (!switcher.isChecked()) {
            pin.setRecurrence(getRecurrence());
            pin.setReferenceStamps(getSchedule());
        }
        dr.setDoseTimePin(pin);
        
        list.add(dr);
        
        mService.addTaskInQueue(list);
        
        // Today's old dose logs of an edited reminder are deleted before addDoseByDrug queues new
        // ones for it.
        if (mFrom == 1) {
            deleteModificationDose();
        }
        
        addDoseByDrug(dr);
    }
    
    /**
     * A pin with no recurrence gets one unscheduled dose log. Otherwise, when today is a selected
     * day, one scheduled log is made for each time not yet passed today. Example: at 10:00 with
     * 08:30, 12:00 and 18:00, logs are
     * made for 12:00 and 18:00.
     */
    private void addDoseByDrug(CreateOrUpdateDrugRemind dr) {
        ArrayList<CreateOrUpdateDoseLogs> list = new ArrayList<CreateOrUpdateDoseLogs>();
        
        DoseTimePin pin = dr.getDoseTimePin();
        if (pin.getRecurrence() == RecurrenceType.None.value()) {
            CreateOrUpdateDoseLogs dl = addDose(dr, 0, "");
            list.add(dl);
         } else {
            Calendar now = Calendar.getInstance();
            Calendar remind = Calendar.getInstance();

            ArrayList<String> stamp = pin.getReferenceStamps();
            for (int i = 0; i < stamp.size(); i++) {
                remind.setTime(DateTime.fromUniversalString(stamp.get(i)));
                
                // Keeps the stamp's time of day but moves it onto today's date, so it can be
                // compared with the current time.
                remind.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                
                // Calendar numbers weekdays from 1 (Sunday) to 7, matching mWeek from index 1.
                // Example: on a Tuesday, 3, only a time not yet passed qualifies, and only if
                // every day or mWeek[3] is selected.
                if (remind.getTimeInMillis() - now.getTimeInMillis() >= 0
                        && (mWeek[0] || mWeek[now.get(Calendar.DAY_OF_WEEK)])) {
                    // Moves the time back onto 2000-01-01, the same base date getSchedule uses, so
                    // the remind stamp carries only the time of day.
                    remind.set(2000, 0, 1, remind.get(Calendar.HOUR_OF_DAY), remind.get(Calendar.MINUTE), remind.get(Calendar.SECOND));
                    
                    CreateOrUpdateDoseLogs  dl= addDose(dr, 1, DateTime.toUniversalString(remind.getTime()));
                    list.add(dl);
                }
            }
         }
        
        // Nothing is queued when every time today has already passed or today is not a selected
        // day.
        if (list.size() > 0) {
            mService.addTaskInQueue(list);
        }
    }
    
    /**
     * Queues one delete request holding the keys of all dose logs loaded by query tag 2; it does
     * nothing before that result arrives or when it was empty.
     */
    private void deleteModificationDose() {
        // while update a drug, first delete the modification dose this drug belongs to.
        if (mDoseLogsEntity != null && mDoseLogsEntity.size() > 0) {
            DeleteDoseLogs log = new DeleteDoseLogs();
            ArrayList<String> list = new ArrayList<String>();
            
            for (int i = 0; i < mDoseLogsEntity.size(); i++) {
                list.add(((BaseEntity) mDoseLogsEntity.get(i)).getKey());
            }
            log.setKey(list);
            
            mService.addTaskInQueue(log);
        }
    }
    
    /**
     * start 1 makes a scheduled log that carries the remind stamp; start 0 makes an unscheduled
     * log with no stamp. Each log gets a new GUID and points to the reminder by its key.
     */
    private CreateOrUpdateDoseLogs addDose(CreateOrUpdateDrugRemind dr, int start, String stamp) {
        CreateOrUpdateDoseLogs dl = new CreateOrUpdateDoseLogs();
        dl.setKey(Utils.getGUID());
        dl.setDrugRemindKey(dr.getKey());
        dl.setDeviceLocalCreatedStamp(dl.getCreatedStamp());
        dl.setDeviceLocalLastUpdatedStamp(dl.getCreatedStamp());
        dl.setCreatedBy(dr.getCreatedBy());
        dl.setAmount(dr.getAmount());
        dl.setIsScheduled(start);
        
        if (start == 1) {
            dl.setRemindStamp(stamp);
        }
        
        return dl;
    }
    
    /**
     * Asks for this reminder's dose logs created between 00:00:00 and 23:59:59 of the current
     * local day, both sent as universal time strings, under tag 2.
     */
    private void queryDoseByDrugKey(String key) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        String createStart = DateTime.toUniversalString(calendar.getTime());

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        String createEnd = DateTime.toUniversalString(calendar.getTime());        
        
        DoseLogsDao dao = new DoseLogsDao();
        dbRequest(2, dao.getClass(), DBOpType.QUERY, dao.getSpecificDoseLog(key, createStart, createEnd, true));
    }
    
    /**
     * Index 0 returns the text unchanged. Any other language index returns the matching form's
     * English column, or the text itself when nothing matches.
     */
    private String getTypeEn(String strType) {
        String type = "";
        
        if (Utils.getLocalLanguageIndex() == 0) {
            type = strType;
        } else {
            // Index 0 selects the English column of the matching form.
            type = getDrugTypeByLan(strType, 0);
        }
        Log.d("type = " + type);
        
        return type;
    }
    
    /**
     * Puts each "HH:mm" time on the fixed date 2000/01/01 and turns it into a universal string;
     * e.g. "08:30" becomes 2000/01/01 08:30 local time.
     */
    private ArrayList<String> getSchedule() {
        ArrayList<String> schedule = new ArrayList<String>();
        
        for (int i = 0; i < mSchedule.size(); i++) {
            Date d = DateTime.fromCalendarString("2000/01/01 " + mSchedule.get(i));
            schedule.add(DateTime.toUniversalString(d));
        }
        
        return schedule;
    }
    
    /**
     * Rebuilds mWeek from stored recurrence bits. None leaves every entry false and Everyday sets
     * only index 0. Otherwise the value is shifted right by 4 and read bit by bit from the lowest
     * into indexes 1 up. Example: 80 shifts to 5 (binary 101), giving mWeek[1] true, mWeek[2]
     * false and mWeek[3] true.
     */
    private void initRecurrence(int recurrence) {
        if (recurrence == RecurrenceType.None.value()) {
            return ;
        }
        
        if (recurrence == RecurrenceType.Everyday.value()) {
            mWeek[0] = true;
        } else {
            int n = recurrence >> 4;    //move to the first EverySun...
            for (int i = 1; i < mWeek.length; i++) {
                boolean bit = (n % 2 != 0);
                mWeek[i] = bit;
                n = n / 2;
            }
        }
    }
    
    /**
     * Reverse of initRecurrence: starts at None, switches to Everyday when index 0 is set, then
     * adds one weekday flag for each selected index. Example: Sunday and Tuesday (indexes 1 and 3)
     * add EverySunday and EverySunday shifted left by 2.
     */
    private int getRecurrence() {
        int recurrence = RecurrenceType.None.value();
        if (mWeek[0]) {
            recurrence = RecurrenceType.Everyday.value();
        }
        
        for (int i = 1; i < mWeek.length; i++) {
            if (mWeek[i]) {
                recurrence = recurrence + (RecurrenceType.EverySunday.value() << (i - 1));
            }
        }
        
        return recurrence;
    }
    
    /**
     * Joins the labels of the selected entries, each followed by a space; with nothing selected
     * the text is empty.
     */
    private void setRepeat() {
        String value = "";
        
        for (int i = 0; i < mWeek.length; i++) {
            if (mWeek[i]) {
                value = value + getResources().getString(mWeekResId[i]);
                value = value + " ";
            }
        }
        
        tvRepeat.setText(value);
    }
    
    /**
     * Stores the binder's service when the connection completes and clears it when the service
     * disconnects; calls that queue tasks need it to be non-null.
     */
    public ServiceConnection mServiceConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((SyncLogService.AsyncServiceBinder)service).getServiceBinder();
            Log.d("onServiceConnected: mService = " + mService);
        }
        
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };
}
