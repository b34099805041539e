/*
 * Drives a two-page profile setup screen for a newly signed-in patient. Page one collects first
 * and last name, gender and an optional avatar. Page two collects birthday, height, other
 * conditions with onset times and surgery history, then signs in again and moves on to reminder
 * setup. Saving page one posts a user-info update whose success flips the pager and fetches the
 * patient profile; saving page two posts the birthday and the patient profile, whose reply starts
 * the login. Condition and surgery rows live in DynamicViewHolder lists with their positions
 * packed into view tags, are filled by picker activities through onActivityResult, and share one
 * overlay of wheel pickers.
 */
package com.rennotia.tangban.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.CommonDiseaseNameDao;
import com.rennotia.healthcenter.db.dao.SurgeryDao;
import com.rennotia.healthcenter.db.entity.CommonDiseaseNameEntity;
import com.rennotia.healthcenter.db.entity.SurgeryEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.SessionInfo;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.ApplicationSource;
import com.rennotia.healthcenter.net.bean.health.model.DiseaseName;
import com.rennotia.healthcenter.net.bean.health.model.DoctorProfile;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;
import com.rennotia.healthcenter.net.bean.health.model.LoginInfoEx;
import com.rennotia.healthcenter.net.bean.health.model.PatientProfile;
import com.rennotia.healthcenter.net.bean.health.model.ProgramShort;
import com.rennotia.healthcenter.net.bean.health.model.Surgery;
import com.rennotia.healthcenter.net.bean.health.model.SurgeryHistory;
import com.rennotia.healthcenter.net.bean.health.model.TimeBasedDiseaseItem;
import com.rennotia.healthcenter.net.bean.health.req.GetPatientProfile;
import com.rennotia.healthcenter.net.bean.health.req.LoginByCellphoneEx;
import com.rennotia.healthcenter.net.bean.health.req.UpdateAvatarImage;
import com.rennotia.healthcenter.net.bean.health.req.UpdatePatientProfile;
import com.rennotia.healthcenter.net.bean.health.req.UpdateUserInfo;
import com.rennotia.healthcenter.net.bean.health.resp.CommonResponse;
import com.rennotia.healthcenter.net.bean.health.resp.GetPatientProfileResponse;
import com.rennotia.healthcenter.net.bean.health.resp.LoginByCellphoneExResponse;
import com.rennotia.healthcenter.net.bean.health.resp.UpdatePatientProfileResponse;
import com.rennotia.healthcenter.net.bean.health.resp.UpdateUserInfoResponse;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.ImageBase64Convert;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.adapter.ViewPagerAdapter;
import com.rennotia.tangban.ui.CircleImageView;
import com.rennotia.tangban.ui.CustomViewPager;
import com.rennotia.tangban.ui.MyTouchListener;
import com.rennotia.tangban.ui.wheel.OnWheelChangedListener;
import com.rennotia.tangban.ui.wheel.WheelView;
import com.rennotia.tangban.ui.wheel.adapters.AbstractWheelAdapter;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Network replies arrive in onResult keyed by the tag given to postRequestWithTag: 0 avatar
 * upload, 1 user info, 2 patient profile update, 3 login, 5 profile fetch. Database results arrive
 * in onDbResult keyed by the dbRequest tag: 0 disease names, 1 surgeries.
 */
public class UserInfoActivity extends BaseCommonActivity implements View.OnClickListener {

    private CustomViewPager mViewPager;
    /**
     * Page index read by leftMenuClick: 0 sends the user back to registration, any other value
     * logs in. It is set to 1 only when a successful user-info reply moves the pager to page two.
     */
    private int current = 0;
    private View item1;
    private View item2;

    private CircleImageView mUserIcon;
    private EditText mFirstName;
    private EditText mLastName;

    private ImageView mMaleImg;
    private ImageView mFemaleImg;
    private Button mSaveBtn;
    private RelativeLayout mUserIconLayout;
    /**
     * Login result from the "info" extra; initInfo and initInfos dereference it, so the activity
     * must be started with that extra.
     */
    private LoginInfoEx mInfo = null;
    private CircleImageView docUserIcon = null;
    private TextView tvDocName = null;
    private TextView tvTitle = null;
    private TextView tvDoctor = null;
    private TextView tvHospital = null;
    private TextView tvWords = null;
    private LinearLayout linearUserInfo = null;
    private CircleImageView docUserIcon1 = null;
    private TextView tvDocName1 = null;
    private TextView tvTitle1 = null;
    private TextView tvDoctor1 = null;
    private TextView tvHospital1 = null;
    private TextView tvWords1 = null;
    private LinearLayout linearDetailUserInfo = null;
    private CircleImageView mUserIconItem2;
    private TextView mNameItem2;
    private ImageView mMaleImgItem2;
    private ImageView mFemaleImgItem2;
    private TextView mBirth;
    private EditText mStature;
    private Button mSaveBtnItem2;
    /**
     * Stays 0 until a gender icon is tapped, then holds 1 or 2 from setGender; page one refuses to
     * save while it is 0.
     */
    private int curGender = 0;
    /**
     * Overlay behind the pickers; it is shown together with datePickerLayout and hidden by
     * closeDatePicker.
     */
    private RelativeLayout maskLayout = null;
    private RelativeLayout datePickerLayout = null;
    private TextView calCancel = null;
    private TextView calDone = null;
    private WheelView yearWheel = null;
    private WheelView monthWheel = null;
    private WheelView dayWheel = null;
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Number of years the year wheel offers, from YEAR_START to the current year inclusive; also
     * used to convert between wheel positions and year offsets.
     */
    private int mYearCount;
    private final int mMonthCount = 12;
    /**
     * Days in the selected month; updateDays writes it just before building a day adapter, which
     * copies it as its item count.
     */
    private int mDayCount = 31;
    private LinearLayout mBirthLayout;
    /**
     * Last confirmed or loaded date as zero-based wheel values: the year as an offset from this
     * year (0 is this year, negative is earlier), month 0 to 11, and day 0 for the first.
     * openBirthPicker restores the wheels from these.
     */
    private int mYearCalendar = 0;
    private int mMonthCalendar = 0;
    private int mDayCalendar = 0;
    private LinearLayout mSicknessLayout;
    private WheelView mTimeSickWhell;
    /**
     * String resource IDs from sick_trend_by_month_year, the choices of the condition time wheel;
     * a condition row's time tag is its position here plus one.
     */
    private int[] mSickYearResId = null;
    private int[] mPCResId = null;
    /**
     * Years in descending order, the current year first, down to YEAR_START.
     */
    private int[] mYear = null;
    private final int YEAR_START = 1900;
    /**
     * Lookup tables from the local database, null until onDbResult stores them; read by
     * getDiseaseItem and getSurgeryByName at save time.
     */
    private ArrayList<BaseEntityObject> diseaseList;
    private ArrayList<BaseEntityObject> mSurgeryList;
    private LinearLayout addOCLayout = null;
    private ArrayList<DynamicViewHolder> mOtherCondView = null;
    private ImageView ivOCIosAdd = null;
    private LinearLayout addSHLayout = null;
    private ArrayList<DynamicViewHolder> mSurgeryHistoryView = null;
    private ImageView ivSHIosAdd = null;
    /**
     * Packed tag of the row whose time field opened a picker (category times DYNAMIC_CAL_OFFSET
     * plus row index). cancelOrDone and setDynamicInfoByCalendar read it to find that row again.
     */
    private int mCurOpenCalendarIdx = 0;
    /**
     * Name and delete views are tagged category * DYNAMIC_OFFSET + row index and decoded with /
     * and %. Surgery row 3 gets 2 * 4096 + 3 = 8195, and 8195 / 4096 = 2, 8195 % 4096 = 3.
     * Decoding holds while a list has fewer than 4096 rows.
     */
    private final int DYNAMIC_OFFSET = 4096;
    /**
     * Multiplier for time-field tags, packed category first: condition row 2 becomes 65536 * 1 + 2
     * = 65538.
     */
    private final int DYNAMIC_CAL_OFFSET = 0x00010000;
    /**
     * Category codes for condition and surgery rows. They also serve as the "category" extra
     * exchanged with the picker activities and as the offset argument of getViewHolderByIndex.
     */
    private final int OC_OFFSET_INDEX = 1;
    private final int SH_OFFSET_INDEX = 2;
    private TextView mFirstTitle;
    private TextView mLastTile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout supplies the pager that initViewPager fills with the two page layouts.
        setContentView(R.layout.activity_login);

        mInfo = (LoginInfoEx) getIntent().getSerializableExtra("info");

        // Both tables load asynchronously. onDbResult stores them as diseaseList and mSurgeryList,
        // which doSaveSickInfo uses to attach keys to the chosen names.
        dbRequest(0, CommonDiseaseNameDao.class, DBOpType.QUERY, new CommonDiseaseNameDao().query());
        dbRequest(1, SurgeryDao.class, DBOpType.QUERY, new SurgeryDao().query());

        init();
    }

    /**
     * Order matters. initRes fills mSickYearResId before initCalendar builds the time wheel, and
     * initViewPager inflates item1 and item2 before any lookup inside them. initItem2 binds mBirth
     * before getBirthday reads its text. The row lists are created before any result can add rows,
     * and listeners are attached last.
     */
    private void init() {
        initRes();
        initTitleBar();
        initViewPager();
        initItem1();
        initItem2();
        initInfo();
        initInfos();

        initCalendar();
        getBirthday();
        initOtherCondition();
        initSurgeryHistroy();
        initData();
        registerMonitorItem1();
        registerMonitorItem2();
    }

    /**
     * Fetches the stored patient profile with tag 5; onResult then pre-fills one condition row
     * from it. Runs after page one has been saved successfully.
     */
    private void getTestAccountInfo() {
        GetPatientProfile getProfile = new GetPatientProfile();
        getProfile.setUserKey(HCApplication.getInstance().getUserKey());
        postRequestWithTag("HealthService", getProfile, 5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on every press, so this screen is left only through the save
        // flow; other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initTitleBar() {
        setTitle(R.string.personalInfo);
        // Both title-bar buttons are hidden; leftMenuClick is still reached from onResult after
        // the profile update.
        hideLeftMenuButton(true);
        hideRightMenuButton(true);
    }

    private void initViewPager() {
        mViewPager = (CustomViewPager) findViewById(R.id.viewPager_login);
        ArrayList<View> mItems = new ArrayList<View>();

        // Both pages are inflated without a parent and handed to the adapter, page one at index 0
        // and page two at index 1; every later lookup on item1 or item2 depends on this.
        item1 = LayoutInflater.from(this).inflate(R.layout.activity_userinfo, null);
        item2 = LayoutInflater.from(this).inflate(R.layout.activity_detailuserinfo, null);

        mItems.add(item1);
        mItems.add(item2);

        ViewPagerAdapter adapter = new ViewPagerAdapter(mItems);
        mViewPager.setAdapter(adapter);
    }

    private void initItem1() {
        mUserIconLayout = (RelativeLayout) item1.findViewById(R.id.UserInfo_editUserIconLayout);
        mUserIcon = (CircleImageView) item1.findViewById(R.id.UserInfo_editUserIcon);
        mFirstName = (EditText) item1.findViewById(R.id.UserInfo_tvFirstName);
        mLastName = (EditText) item1.findViewById(R.id.UserInfo_tvSecondName);
        mFirstTitle = (TextView) item1.findViewById(R.id.UserInfo_tvFirstTitle);
        mLastTile = (TextView) item1.findViewById(R.id.UserInfo_tvSecondTitle);
        mMaleImg = (ImageView) item1.findViewById(R.id.UserInfo_ivMale);
        mFemaleImg = (ImageView) item1.findViewById(R.id.UserInfo_ivFemale);
        mSaveBtn = (Button) item1.findViewById(R.id.UserInfo_saveBtn);
    }

    private void initItem2() {
        mUserIconItem2 = (CircleImageView) item2.findViewById(R.id.detailUserInfo_editUserIcon);
        mNameItem2 = (TextView) item2.findViewById(R.id.detailUserInfo_name);
        mMaleImgItem2 = (ImageView) item2.findViewById(R.id.detailUserInfo_ivMale);
        mFemaleImgItem2 = (ImageView) item2.findViewById(R.id.detailUserInfo_ivFemale);
        mBirth = (TextView) item2.findViewById(R.id.detailUserInfo_tvBirthday);
        mStature = (EditText) item2.findViewById(R.id.detailUserInfo_stature);
        mSaveBtnItem2 = (Button) item2.findViewById(R.id.detailUserInfo_save);
    }

    /**
     * Fills the doctor card on page one when the login result carries a doctor profile.
     * Verification icons, department and hospital are each set only when present.
     */
    private void initInfo() {
        docUserIcon = (CircleImageView) item1.findViewById(R.id.docUserIcon);
        tvDocName = (TextView) item1.findViewById(R.id.tvDocName);
        tvTitle = (TextView) item1.findViewById(R.id.doctorJob);
        tvDoctor = (TextView) item1.findViewById(R.id.tvDoctor);
        tvHospital = (TextView) item1.findViewById(R.id.tvHospital);
        linearUserInfo = (LinearLayout) item1.findViewById(R.id.llayout_userinfo);
        if (mInfo.getDoctorProfile() != null) {
            String avatarUrl = mInfo.getDoctorProfile().getAvatarURL();
            if (avatarUrl != null) {
                // The avatar URL is relative and is appended to Protocols.BaseUrl. Gender picks
                // the placeholder: 1 gives the male image, any other value the female one.
                loadBitmap(docUserIcon, Protocols.BaseUrl + avatarUrl, mInfo.getDoctorProfile()
                        .getGender() == 1 ? R.drawable.male_hilite : R.drawable.female_hilite);
            } else {
                docUserIcon.setImageResource(mInfo.getDoctorProfile().getGender() == 1 ? R.drawable.male_hilite
                        : R.drawable.female_hilite);
            }
            // Joins first, middle and last name with no separators and treats null parts as empty,
            // so "A", null, "B" shows "AB".
            String name = "";
            name += mInfo.getDoctorProfile().getFirstName() == null ? "" : mInfo.getDoctorProfile()
                    .getFirstName();
            name += mInfo.getDoctorProfile().getMiddleName() == null ? "" : mInfo
                    .getDoctorProfile().getMiddleName();
            name += mInfo.getDoctorProfile().getLastName() == null ? "" : mInfo.getDoctorProfile()
                    .getLastName();
            tvDocName.setText(name);
            tvTitle.setText(mInfo.getDoctorProfile().getJobTitle());
            addVerificationImg(mInfo.getDoctorProfile(), this, linearUserInfo);
            // Department and hospital are maps; only their "DisplayName" and "Name" entries are
            // shown.
            if (mInfo.getDoctorProfile().getDepartment() != null) {
                tvDoctor.setText((CharSequence) mInfo.getDoctorProfile().getDepartment()
                        .get("DisplayName"));
            }
            if (mInfo.getDoctorProfile().getHospital() != null) {
                tvHospital.setText((CharSequence) mInfo.getDoctorProfile().getHospital().get("Name"));
            }
        }
        tvWords = (TextView) item1.findViewById(R.id.tvWords);
        tvWords.setText(R.string.doctorReminder);
    }

    /**
     * Repeats the doctor card on page two through the same view IDs inside item2. Unlike page one,
     * the third line shows the professional title rather than the department.
     */
    private void initInfos() {
        docUserIcon1 = (CircleImageView) item2.findViewById(R.id.docUserIcon);
        tvDocName1 = (TextView) item2.findViewById(R.id.tvDocName);
        tvTitle1 = (TextView) item2.findViewById(R.id.doctorJob);
        tvDoctor1 = (TextView) item2.findViewById(R.id.tvDoctor);
        tvHospital1 = (TextView) item2.findViewById(R.id.tvHospital);
        linearDetailUserInfo = (LinearLayout) item2.findViewById(R.id.llayout_detailuserinfo);
        if (mInfo.getDoctorProfile() != null) {
            String avatarUrl = mInfo.getDoctorProfile().getAvatarURL();
            if (avatarUrl != null) {
                loadBitmap(docUserIcon1, Protocols.BaseUrl + avatarUrl, mInfo.getDoctorProfile()
                        .getGender() == 1 ? R.drawable.male_hilite : R.drawable.female_hilite);
            } else {
                docUserIcon1.setImageResource(mInfo.getDoctorProfile().getGender() == 1 ? R.drawable.male_hilite
                        : R.drawable.female_hilite);
            }

            String name = "";
            name += mInfo.getDoctorProfile().getFirstName() == null ? "" : mInfo.getDoctorProfile()
                    .getFirstName();
            name += mInfo.getDoctorProfile().getMiddleName() == null ? "" : mInfo
                    .getDoctorProfile().getMiddleName();
            name += mInfo.getDoctorProfile().getLastName() == null ? "" : mInfo.getDoctorProfile()
                    .getLastName();
            tvDocName1.setText(name);
            addVerificationImg(mInfo.getDoctorProfile(), this, linearDetailUserInfo);
            tvTitle1.setText(mInfo.getDoctorProfile().getJobTitle());
            tvDoctor1.setText(mInfo.getDoctorProfile().getProfessionalTitle());
            if (mInfo.getDoctorProfile().getHospital() != null) {
                tvHospital1.setText((CharSequence) mInfo.getDoctorProfile().getHospital().get("Name"));
            }
        }
        tvWords1 = (TextView) item2.findViewById(R.id.tvWords);
        tvWords1.setText(R.string.doctorReminder);
    }

    /**
     * The avatar area and gender icons use this activity's onClick. The save button uses a
     * MyTouchListener built with color and background pairs, and acts in touchUp.
     */
    private void registerMonitorItem1() {
        mUserIconLayout.setOnClickListener(this);
        mMaleImg.setOnClickListener(this);
        mFemaleImg.setOnClickListener(this);
        mSaveBtn.setOnTouchListener(new MyTouchListener(new int[]{R.color.register_text_color, R.color.white},
                new int[]{R.drawable.login_bg03, R.drawable.login_bg04}) {
            @Override
            public void touchUp() {
                // Both names must be non-empty before gender is checked; if a name is missing,
                // only the name toast shows.
                if (checkInfo(mFirstName, mLastName)) {
                    if (curGender == 0) {
                        showToast(R.string.toastgender);
                    }
                    else {
                        // The pager moves to page two only when the tag 1 reply reports success.
                        updateUserInfo();
                        // Copies the picked avatar and the joined name onto page two at once,
                        // without waiting for the reply; the name is first plus last with no
                        // separator.
                        Bitmap bm = NBSBitmapFactoryInstrumentation.decodeFile(Common.HC_IMAGE + "/GbiHCImg.jpeg");
                        if (bm != null)
                            mUserIconItem2.setImageBitmap(bm);
                        mNameItem2.setText(mFirstName.getText().toString().concat(mLastName.getText().toString()));
                    }
                } else {
                    showToast(R.string.toastname);
                    return;
                }
            }

            @Override
            public void touchDown() {
            }
        });
    }

    private void registerMonitorItem2() {
        mBirth.setOnClickListener(this);
        mSaveBtnItem2.setOnTouchListener(new MyTouchListener(new int[]{R.color.register_text_color, R.color.white},
                new int[]{R.drawable.login_bg03, R.drawable.login_bg04}) {
            @Override
            public void touchUp() {
                // Only emptiness is checked here; doSaveSickInfo parses the number.
                if (mStature.getText() != null && !mStature.getText().toString().isEmpty()) {
                    doSaveSickInfo();
                } else {
                    showToast(R.string.toastHeight);
                }
            }

            @Override
            public void touchDown() {
            }
        });
    }

    /**
     * On page one it returns to registration and closes this screen. Once page two has been
     * reached, it logs in again with the saved credentials, which leads on to reminder setup.
     */
    @Override
    protected void leftMenuClick() {
        if (current != 0) {
            login();
        } else {
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
            overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
        }
    }

    @Override
    public void onClick(View view) {
        // The birthday field opens the date wheels in birthday mode because surgerWheel is false
        // at that point. The avatar area starts CameraActivity, and the gender icons store 1 or 2.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.detailUserInfo_tvBirthday:
                openBirthPicker();
                break;
            case R.id.UserInfo_editUserIconLayout:
                // Request code 0 is shared with the picker activities; onActivityResult tells them
                // apart by result code and refreshes the avatar after any result that is not
                // cancelled.
                startActivityForResult(new Intent(this, CameraActivity.class), 0);
                break;
            case R.id.UserInfo_ivMale:
                setGender(1);
                break;
            case R.id.UserInfo_ivFemale:
                setGender(2);
                break;
            default:
                break;
        }
    }

    /**
     * Registered on the picker mask. Consuming ACTION_DOWN there keeps taps from reaching the page
     * under an open picker. Every other action, and touches on other views, return false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        NBSEventTrace.onTouchEvent(view, event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.maskLayout:
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    private void initData() {
        // When the session's country key equals this fixed key, the two name labels trade texts.
        // The fields themselves, and what updateUserInfo sends from them, are unchanged.
        if (HCApplication.mSessionInfo.getCountryKey().equals("792F9404-6330-4302-999A-3EC36E9E1275")) {
            mFirstTitle.setText(R.string.up_second_name);
            mLastTile.setText(R.string.up_first_name);
        }
    }

    /**
     * other condition initialize
     */
    private void initOtherCondition() {
        addOCLayout = (LinearLayout) item2.findViewById(R.id.addOCLayout);
        ivOCIosAdd = (ImageView) item2.findViewById(R.id.detailUserInfo_ivOCIosAdd);
        ivOCIosAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);

                // Index -1 makes onActivityResult append a new row instead of editing one.
                getDisease(OC_OFFSET_INDEX, -1);
            }
        });
        // Holds the rows in display order; a row's position in this list is the index packed into
        // its tags.
        mOtherCondView = new ArrayList<DynamicViewHolder>();
    }

    /**
     * surgery history initialize
     */
    private void initSurgeryHistroy() {
        addSHLayout = (LinearLayout) item2.findViewById(R.id.addSHLayout);
        ivSHIosAdd = (ImageView) item2.findViewById(R.id.detailUserInfo_ivSHIosAdd);
        ivSHIosAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);

                // Index -1 again means a new surgery row.
                getSurgeryHistory(SH_OFFSET_INDEX, -1);
            }
        });
        mSurgeryHistoryView = new ArrayList<DynamicViewHolder>();
    }

    /**
     * fresh other condition layout
     */
    private void freshOtherData(boolean isEdit) {
        // Rebuilds the whole list view from mOtherCondView. Tags are rewritten from each row's
        // current position, so after a delete the later rows, shifted down by one, decode to their
        // new indices.
        addOCLayout.removeAllViews();
        int offset = 1;
        for (int i = 0; i < mOtherCondView.size(); i++) {
            DynamicViewHolder holder = getViewHolderByIndex(i, offset);
            // Row 0 gets 4096 and row 1 gets 4097.
            holder.dnLayout.setTag(i + OC_OFFSET_INDEX * DYNAMIC_OFFSET);
            holder.ivIosDelete.setTag(i + OC_OFFSET_INDEX * DYNAMIC_OFFSET);
            setRsLayoutOnClick(holder, i, offset);
            // The wellness check runs after the status change and overrides its time-row
            // visibility: a row named general wellness never shows a time, even in edit mode.
            ocStatusChange(holder, isEdit);

            if (holder.tvSickName.getText().toString().equalsIgnoreCase(getResources().getString(R.string.general_wellness))) {
                holder.rsLayout.setVisibility(View.GONE);
            } else {
                holder.rsLayout.setVisibility(View.VISIBLE);
            }
            addOCLayout.addView(holder.mainView);
        }
    }

    /**
     * fresh surgery history layout
     */
    private void freshSurgeryHistoryData(boolean isEdit) {
        // Same rebuild for surgery rows, tagged from 8192 upward; surgery rows have no wellness
        // exception.
        addSHLayout.removeAllViews();
        int offset = 2;
        for (int i = 0; i < mSurgeryHistoryView.size(); i++) {
            DynamicViewHolder holder = getViewHolderByIndex(i, offset);
            holder.dnLayout.setTag(i + SH_OFFSET_INDEX * DYNAMIC_OFFSET);
            holder.ivIosDelete.setTag(i + SH_OFFSET_INDEX * DYNAMIC_OFFSET);
            setRsLayoutOnClick(holder, i, offset);
            shStatusChange(holder, isEdit);

            addSHLayout.addView(holder.mainView);
        }
    }

    /**
     * other condition status change when isEdit changed
     */
    private void ocStatusChange(DynamicViewHolder holder, boolean isEdit) {
        // The add icon's visibility is set once per row, so with no rows it keeps its previous
        // state.
        statusChangeByEdit(holder, isEdit);

        if (isEdit) {
            ivOCIosAdd.setVisibility(View.VISIBLE);
        } else {
            ivOCIosAdd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * surgery history status change when isEdit changed
     */
    private void shStatusChange(DynamicViewHolder holder, boolean isEdit) {
        statusChangeByEdit(holder, isEdit);

        if (isEdit) {
            ivSHIosAdd.setVisibility(View.VISIBLE);
        } else {
            ivSHIosAdd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * status change by edit button
     */
    private void statusChangeByEdit(DynamicViewHolder holder, boolean isEdit) {
        // In view mode the name area is disabled so it cannot reopen the picker, and the time area
        // and delete icon are removed from the layout.
        if (isEdit) {
            holder.dnLayout.setEnabled(true);
            holder.rsLayout.setVisibility(View.VISIBLE);
            holder.ivMore.setVisibility(View.VISIBLE);
            holder.ivIosDelete.setVisibility(View.VISIBLE);
        } else {
            holder.dnLayout.setEnabled(false);
            holder.rsLayout.setVisibility(View.GONE);
            holder.ivMore.setVisibility(View.INVISIBLE);
            holder.ivIosDelete.setVisibility(View.GONE);
        }
    }

    private void setRsLayoutOnClick(DynamicViewHolder holder, int index, final int offset) {
        // Encodes category and index for the picker, so surgery row 1 gets 65536 * 2 + 1 = 131073.
        // Each refresh replaces the listener with a new one.
        holder.rsLayout.setTag(DYNAMIC_CAL_OFFSET * offset + index);
        holder.rsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);

                mCurOpenCalendarIdx = (Integer) view.getTag();
                // Surgery rows reuse the year, month and day wheels, and surgerWheel tells
                // cancelOrDone to write the result into the row instead of the birthday. Condition
                // rows open the single time wheel.
                if (offset == SH_OFFSET_INDEX) {
                    surgerWheel = true;
                    openBirthPicker();
                } else if (offset == OC_OFFSET_INDEX) {
                    openTimePicker();
                }
            }
        });
    }

    private void getDisease(int category, int index) {
        // Opens the condition picker with the category and row index, -1 for a new row. The picker
        // returns both in its result so onActivityResult can find the row.
        Intent it = new Intent(this, DiseaseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        bundle.putInt("index", index);
        it.putExtras(bundle);
        startActivityForResult(it, 0);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
    }

    private void getSurgeryHistory(int category, int index) {
        // Same contract as getDisease, for the surgery picker.
        Intent it = new Intent(this, SurgeryHistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        bundle.putInt("index", index);
        it.putExtras(bundle);
        startActivityForResult(it, 0);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
    }

    private DynamicViewHolder getViewHolderByIndex(int index, int offset) {
        // A negative index creates a row, wires its listeners and appends it to that category's
        // list. An index inside the list returns the existing row, and any other index returns
        // null. An offset other than 1 or 2 has no list.
        ArrayList<DynamicViewHolder> viewContainer = getDynamicViewContainer(offset);

        DynamicViewHolder holder = null;
        if (index < 0) {
            holder = initViewHolder();
            holder.dnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    // The tag last written by a fresh method gives the category and row, and the
                    // opened picker then edits that row.
                    int tag = (Integer) view.getTag();
                    switch (tag / DYNAMIC_OFFSET) {
                        case OC_OFFSET_INDEX:
                            getDisease(tag / DYNAMIC_OFFSET, tag % DYNAMIC_OFFSET);
                            break;
                        case SH_OFFSET_INDEX:
                            getSurgeryHistory(tag / DYNAMIC_OFFSET, tag % DYNAMIC_OFFSET);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Before the add, the list size equals the new row's index: with two rows present, the
            // new one is tagged 2 + offset * 4096.
            holder.ivIosDelete.setTag(viewContainer.size() + offset * DYNAMIC_OFFSET);
            holder.ivIosDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    iosDeleteOnClick((Integer) view.getTag());
                }
            });
            viewContainer.add(holder);
        } else if (index < viewContainer.size()) {
            holder = viewContainer.get(index);
        }

        return holder;
    }

    /**
     * Inflates one row layout and binds its child views; callers set the listeners and tags.
     */
    private DynamicViewHolder initViewHolder() {
        DynamicViewHolder holder = new DynamicViewHolder();
        holder.mainView = LayoutInflater.from(this).inflate(R.layout.sick_disease_item_show, null);
        holder.dnLayout = (RelativeLayout) holder.mainView.findViewById(R.id.layout1);
        holder.tvSickName = (TextView) holder.mainView.findViewById(R.id.tvSickName);
        holder.rsLayout = (RelativeLayout) holder.mainView.findViewById(R.id.layout2);
        holder.rsLabel = (TextView) holder.mainView.findViewById(R.id.rsLabel);
        holder.tvRsName = (TextView) holder.mainView.findViewById(R.id.tvRsName);
        holder.ivMore = (ImageView) holder.mainView.findViewById(R.id.more1);
        holder.ivIosDelete = (ImageView) holder.mainView.findViewById(R.id.ivIosDelete);
        holder.tvLabel = (TextView) holder.mainView.findViewById(R.id.label);

        return holder;
    }

    private ArrayList<DynamicViewHolder> getDynamicViewContainer(int offset) {
        ArrayList<DynamicViewHolder> viewContainer = null;
        switch (offset) {
            case OC_OFFSET_INDEX:
                viewContainer = mOtherCondView;
                break;
            case SH_OFFSET_INDEX:
                viewContainer = mSurgeryHistoryView;
                break;
            default:
                break;
        }

        return viewContainer;
    }

    private void iosDeleteOnClick(int tag) {
        // Decodes the delete icon's tag, removes that row and redraws the list in edit mode so the
        // remaining rows are re-tagged. Condition tag 4098 removes mOtherCondView[2].
        int which = tag / DYNAMIC_OFFSET;
        int index = tag % DYNAMIC_OFFSET;
        switch (which) {
            case OC_OFFSET_INDEX:
                mOtherCondView.remove(index);
                freshOtherData(true);
                break;
            case SH_OFFSET_INDEX:
                mSurgeryHistoryView.remove(index);
                freshSurgeryHistoryData(true);
                break;
            default:
                break;
        }
    }

    /**
     * Adds the result of the disease or surgery picker to the screen and refreshes the avatar.
     */
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Result code 0, the platform's cancelled code, skips both the row update and the avatar
        // refresh.
        if (arg1 == 0)
            return;

        if (null != arg2) {
            Bundle bundle = arg2.getExtras();
            // Result code 100 is the picker reply. It carries the category, the row index it was
            // opened with, and the chosen name.
            if (arg1 == 100) {
                int which = bundle.getInt("category");
                int index = bundle.getInt("index");
                String name = bundle.getString("disease");
                // Index -1 appends a new row here. Otherwise the existing row's text changes in
                // place, with no redraw, because that row is already in the layout.
                DynamicViewHolder holder = getViewHolderByIndex(index, which);

                if (!TextUtils.isEmpty(name)) {
                    // Choosing general wellness hides the time row; an empty name leaves its
                    // visibility alone.
                    if (name.equalsIgnoreCase(getResources().getString(R.string.general_wellness))) {
                        holder.rsLayout.setVisibility(View.GONE);
                    } else {
                        holder.rsLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (which == OC_OFFSET_INDEX) {
                    holder.tvSickName.setText(name);
                } else if (which == SH_OFFSET_INDEX) {
                    // Surgery names come in a separate "surgeryName" extra.
                    String surgeryName = bundle.getString("surgeryName");
                    holder.tvSickName.setText(surgeryName);
                }

                // New rows get default times. An other condition starts at tag 1 with the first
                // entry of the time list. A surgery starts at a Calendar for now, because
                // doSaveSickInfo reads surgery tags as Calendar.
                if (index == -1) {
                    holder.rsLabel.setText(R.string.sick_time);
                    switch (which) {
                        case OC_OFFSET_INDEX:
                            holder.tvRsName.setTag(1);
                            holder.tvRsName.setText(getResources().getString(mSickYearResId[0]));
                            freshOtherData(true);
                            break;
                        case SH_OFFSET_INDEX:
                            Calendar cal = Calendar.getInstance();
                            holder.tvRsName.setTag(cal);
                            holder.tvRsName.setText(DateTime.getDayOfYearCnFormatWithUniversal(cal));
                            holder.tvLabel.setText(R.string.surgery_name);
                            holder.rsLabel.setText(R.string.surgery_time);
                            freshSurgeryHistoryData(true);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // Camera and picker results both reach this step. Whenever the cached avatar file decodes,
        // it is shown and kept as the icon's tag, where updateUserInfo picks it up for upload.
        Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeFile(Common.HC_IMAGE + "/GbiHCImg.jpeg");
        if (bmp != null) {
            mUserIcon.setImageBitmap(bmp);
            mUserIcon.setTag(bmp);
        }
    }

    private void initCalendar() {
        // N = mYearCount covers YEAR_START through this year; if this year is YEAR_START + 124, N
        // is 125.
        mYearCount = mCalendar.get(Calendar.YEAR) - YEAR_START + 1;
        // Moves mCalendar to the middle year, current + 1 - N + N / 2. The year adapter rolls it
        // by index - N / 2, so item i shows current + 1 - N + i: item 0 is YEAR_START and item N -
        // 1 is the current year, for even and odd N alike.
        mCalendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR) + 1 - mYearCount + mYearCount / 2);
        maskLayout = (RelativeLayout) item2.findViewById(R.id.maskLayout);
        // Touches on the mask go to this activity's onTouch.
        maskLayout.setOnTouchListener(this);
        datePickerLayout = (RelativeLayout) item2.findViewById(R.id.datePickerLayout);
        calCancel = (TextView) item2.findViewById(R.id.calCancel);
        calCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                cancelOrDone(false);
            }
        });
        calDone = (TextView) item2.findViewById(R.id.calDone);
        calDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);

                // The day is set to 1 before the year and month so that a shorter target month
                // cannot push the date into the following month; the chosen day is set last.
                Calendar calendar = (Calendar) Calendar.getInstance().clone();
                calendar.set(Calendar.DATE, 1);

                // Turns the wheel item back into a year offset: item N - 1 gives 0 (this year) and
                // item 0 gives 1 - N.
                mYearCalendar = 1 - mYearCount + yearWheel.getCurrentItem();
                mMonthCalendar = monthWheel.getCurrentItem();
                mDayCalendar = dayWheel.getCurrentItem();

                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + mYearCalendar);
                calendar.set(Calendar.MONTH, mMonthCalendar);
                calendar.set(Calendar.DAY_OF_MONTH, mDayCalendar + 1);

                // dates after today are rejected
                Calendar dc = Calendar.getInstance(Locale.getDefault());
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");

                Date d1 = null;
                Date d2 = null;
                try {
                    // Formatting to yyyy-MM-dd and parsing back drops the time of day, so only
                    // calendar days are compared and choosing today is allowed.
                    d1 = sd.parse(sd.format(dc.getTime()));
                    d2 = sd.parse(sd.format(calendar.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int flag = d2.compareTo(d1);
                // Date.compareTo gives 1 when the selected day is later than today; the picker
                // then stays open and only a reminder toast shows.
                if (flag == 1) {
                    showToast(R.string.reminder);
                } else {
                    // cancelOrDone recomputes the same date from the wheels and writes it to the
                    // birthday or to the surgery row.
                    cancelOrDone(true);
                }
            }
        });
        // The time wheel reads mSickYearResId, so initRes must already have run.
        initBirthWheel();
        initSickWheel();
    }

    private void getBirthday() {
        // Parses the field's text as year-month-day into wheel values. A birth year 30 years
        // before this one gives mYearCalendar -30, and month 5, day 9 give 4 and 8. The text needs
        // three numeric parts separated by '-'.
        String[] birthDay = mBirth.getText().toString().split("-");

        Calendar c = (Calendar) Calendar.getInstance().clone();

        mYearCalendar = Integer.parseInt(birthDay[0]) - c.get(Calendar.YEAR);
        mMonthCalendar = Integer.parseInt(birthDay[1]) - 1;
        mDayCalendar = Integer.parseInt(birthDay[2]) - 1;
    }

    private void initBirthWheel() {
        mBirthLayout = (LinearLayout) item2.findViewById(R.id.birthPicker);
        yearWheel = (WheelView) item2.findViewById(R.id.yearWheel);
        monthWheel = (WheelView) item2.findViewById(R.id.monthWheel);
        dayWheel = (WheelView) item2.findViewById(R.id.dayWheel);

        // For language index 0 the wheels are re-added in month, day, year order; other languages
        // keep the layout's order.
        if (Utils.getLocalLanguageIndex() == 0) {
            mBirthLayout.removeAllViews();

            mBirthLayout.addView(monthWheel);
            mBirthLayout.addView(dayWheel);
            mBirthLayout.addView(yearWheel);
        }

        // The month wheel starts at its first item and the year wheel at its midpoint. A change on
        // either redraws the day wheel through listener.
        DateAdapter mMonthAdapter = new DateAdapter(mCalendar, 1);
        monthWheel.setViewAdapter(mMonthAdapter);
        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
        monthWheel.addChangingListener(listener);
        monthWheel.setCurrentItem(0);


        DateAdapter mYearAdapter = new DateAdapter(mCalendar, 0);
        yearWheel.setViewAdapter(mYearAdapter);
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
        yearWheel.addChangingListener(listener);
        yearWheel.setCurrentItem(mYearCount / 2);

        // Builds the day wheel for the initial year and month.
        updateDays(yearWheel, monthWheel, dayWheel);
    }

    private void openBirthPicker() {
        // Shows the date wheels positioned from the stored values. The year item is the inverse of
        // the Done conversion, N - 1 + offset, so offset 0 selects the last item, this year.
        datePickerLayout.setVisibility(View.VISIBLE);
        maskLayout.setVisibility(View.VISIBLE);
        mBirthLayout.setVisibility(View.VISIBLE);

        yearWheel.setCurrentItem(mYearCount - 1 + mYearCalendar);
        monthWheel.setCurrentItem(mMonthCalendar);
        dayWheel.setCurrentItem(mDayCalendar);
    }

    private void initSickWheel() {
        mSicknessLayout = (LinearLayout) item2.findViewById(R.id.sicknessPicker);
        mTimeSickWhell = (WheelView) item2.findViewById(R.id.timeWheel);

        // Type 1 adapter over string resource IDs, so each item shows the resource text.
        DateAdapter timeAdapter = new DateAdapter(mSickYearResId, true);
        mTimeSickWhell.setViewAdapter(timeAdapter);
        mTimeSickWhell.setCyclic(false);
    }

    private void openTimePicker() {
        // Shows only the time wheel; its selection is not reset, so it keeps the last choice.
        datePickerLayout.setVisibility(View.VISIBLE);
        maskLayout.setVisibility(View.VISIBLE);
        mSicknessLayout.setVisibility(View.VISIBLE);
        mTimeSickWhell.setVisibility(View.VISIBLE);
    }

    private void closeDatePicker() {
        // Hides both wheel groups as well as the overlay, so the next open shows only the group it
        // makes visible.
        datePickerLayout.setVisibility(View.GONE);
        maskLayout.setVisibility(View.GONE);
        mBirthLayout.setVisibility(View.GONE);
        mSicknessLayout.setVisibility(View.GONE);
    }

    /**
     * True while the date wheels are open for a surgery row rather than the birthday; every close
     * clears it.
     */
    private boolean surgerWheel = false;

    private void cancelOrDone(boolean isDone) {
        // The visible wheel group tells which picker is open. Cancel (isDone false) skips both
        // branches and only closes.
        if (isDone && mBirthLayout.getVisibility() == View.VISIBLE) {
            Calendar calendar = (Calendar) Calendar.getInstance().clone();
            calendar.set(Calendar.DATE, 1);

            mYearCalendar = 1 - mYearCount + yearWheel.getCurrentItem();
            mMonthCalendar = monthWheel.getCurrentItem();
            mDayCalendar = dayWheel.getCurrentItem();

            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + mYearCalendar);
            calendar.set(Calendar.MONTH, mMonthCalendar);
            calendar.set(Calendar.DAY_OF_MONTH, mDayCalendar + 1);

            if (surgerWheel) {
                surgerWheel = false;
                // Unpacks mCurOpenCalendarIdx: 131073 / 65536 = 2 (surgery) and 131073 % 65536 = 1
                // (row). The row's tag becomes the Calendar itself, which doSaveSickInfo later
                // reads.
                int which = mCurOpenCalendarIdx / DYNAMIC_CAL_OFFSET;
                int offset = mCurOpenCalendarIdx % DYNAMIC_CAL_OFFSET;
                DynamicViewHolder holder = getViewHolderByIndex(offset, which);
                if (which == SH_OFFSET_INDEX) {
                    holder.tvRsName.setTag(calendar);
                    holder.tvRsName.setText(DateTime.getDayOfYearCnFormatWithUniversal(calendar));
                }
            } else {
                mBirth.setText(DateTime.getDayOfYearCnFormatWithUniversal(calendar));
            }
        }
        if (isDone && mSicknessLayout.getVisibility() == View.VISIBLE) {
            if (mTimeSickWhell.getVisibility() == View.VISIBLE) {
                setDynamicInfoByCalendar(mTimeSickWhell.getCurrentItem());
            }
        }
        // Also cleared here, so a cancelled surgery pick cannot make the next birthday pick write
        // into a surgery row.
        surgerWheel = false;
        closeDatePicker();
    }

    private void setDynamicInfoByCalendar(int index) {
        // Writes the chosen time-wheel position into the row recorded in mCurOpenCalendarIdx.
        int which = mCurOpenCalendarIdx / DYNAMIC_CAL_OFFSET;
        int offset = mCurOpenCalendarIdx % DYNAMIC_CAL_OFFSET;
        DynamicViewHolder holder = getViewHolderByIndex(offset, which);
        switch (which) {
            case OC_OFFSET_INDEX:
                // Stored as index + 1, so the first entry is tag 1, as for new rows. doSaveSickInfo
                // converts these tags.
                holder.tvRsName.setTag(index + 1);
                holder.tvRsName.setText(getResources().getString(mSickYearResId[index]));
                break;
            case SH_OFFSET_INDEX:
                holder.tvRsName.setTag("" + mYear[index]);
                holder.tvRsName.setText("" + mYear[index]);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the year and month wheels; any change rebuilds the day adapter so the day count
     * follows the selected month.
     */
    private OnWheelChangedListener listener = new OnWheelChangedListener() {
        @Override
        public void onChanged(View wheel, int oldValue, int newValue) {
            updateDays(yearWheel, monthWheel, dayWheel);
        }
    };

    /**
     * Updates day wheel. Sets max days according to selected month and year
     */
    private void updateDays(WheelView year, WheelView month, WheelView day) {
        // Uses the same offset conversion as Done on a calendar set to day 1 of the selected year
        // and month; getActualMaximum then gives its length, for example 29 for February of a leap
        // year or 30 for April.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int y = (1 - mYearCount + year.getCurrentItem());
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + y);
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        mDayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // mDayCount is set first because the day adapter copies it in its constructor; the adapter
        // also receives this calendar, whose day 1 it rolls by the item index.
        dayWheel.setViewAdapter(new DateAdapter(calendar, 2));
    }

    /**
     * Updates curGender and the icons on both pages together; 1 highlights male and any other
     * value highlights female.
     */
    private void setGender(int index) {
        curGender = index;
        if (index == 1) {
            mMaleImg.setImageResource(R.drawable.male_hilite);
            mFemaleImg.setImageResource(R.drawable.female);

            mMaleImgItem2.setImageResource(R.drawable.male_hilite);
            mFemaleImgItem2.setImageResource(R.drawable.female);
        } else {
            mMaleImg.setImageResource(R.drawable.male);
            mFemaleImg.setImageResource(R.drawable.female_hilite);

            mMaleImgItem2.setImageResource(R.drawable.male);
            mFemaleImgItem2.setImageResource(R.drawable.female_hilite);
        }
    }

    private void initRes() {
        // Each TypedArray is recycled after its IDs are read; entries that are not resources read
        // as 0.
        TypedArray ta = getResources().obtainTypedArray(R.array.sick_trend_by_month_year);
        mSickYearResId = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            mSickYearResId[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();

        ta = getResources().obtainTypedArray(R.array.pri_cond);
        mPCResId = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            mPCResId[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();

        // For this year Y, mYear holds Y, Y - 1 and so on down to YEAR_START, so its length equals
        // mYearCount and index 0 is the current year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        mYear = new int[year - YEAR_START + 1];
        for (int i = 0; i < mYear.length; i++) {
            mYear[i] = year - i;
        }
    }

    /**
     * Wheel adapter with two modes. Type 0 shows one date component (year, month or day) derived
     * from a base Calendar; type 1 shows entries of an int array. The item count is fixed when the
     * adapter is built.
     */
    public class DateAdapter extends AbstractWheelAdapter {
        private Calendar calendar = null;
        private int count = 0;
        private int resId = 0;
        private int idx = 0;
        private final int IDX_YEAR = 0;
        private final int IDX_MONTH = 1;
        private final int IDX_DAY = 2;
        public int[] resArray = null;
        public int type = 0;
        private boolean flag;

        /**
         * The count is copied from mYearCount, mMonthCount or mDayCount at construction, which is
         * why updateDays builds a new day adapter rather than updating the old one.
         */
        public DateAdapter(Calendar calendar, int idx) {
            type = 0;
            this.calendar = calendar;
            this.idx = idx;
            switch (idx) {
                case IDX_YEAR:
                    count = mYearCount;
                    resId = R.string.year;
                    break;
                case IDX_MONTH:
                    count = mMonthCount;
                    resId = R.string.month;
                    break;
                case IDX_DAY:
                    count = mDayCount;
                    resId = R.string.day;
                    break;
                default:
                    break;
            }
        }

        /**
         * When flag is true, each value is shown as a string resource; when false, the number
         * itself is shown.
         */
        public DateAdapter(int[] res, boolean flag) {
            type = 1;
            resArray = res;
            count = res.length;
            this.flag = flag;
        }

        @Override
        public int getItemsCount() {
            return count;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Item views are recycled, so the unit label is set only when a view is first
            // inflated; type 1 views get no unit. For language index 0 the unit is blank.
            if (convertView == null) {
                convertView = LayoutInflater.from(UserInfoActivity.this.getApplicationContext())
                        .inflate(R.layout.user_profile_calendar_item, parent, false);
                holder = new ViewHolder();
                holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
                if (type == 0) {
                    holder.tvUnit = (TextView) convertView.findViewById(R.id.tvUnit);
                    if (Utils.getLocalLanguageIndex() == 0) {
                        holder.tvUnit.setText("");
                    } else {
                        holder.tvUnit.setText(resId);
                    }
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (type == 0) {
                // Works on a clone, so the shared base calendar is never changed.
                Calendar c = (Calendar) calendar.clone();
                switch (idx) {
                    case IDX_YEAR:
                        // Item index minus half the count: with N = 125, item 0 rolls the middle
                        // year back 62 years.
                        int year = -mYearCount / 2 + index;
                        c.roll(Calendar.YEAR, year);
                        holder.tvValue.setText(DateTime.getYearFormat(c));
                        break;
                    case IDX_MONTH:
                        // Adds the difference between the index and the base month, so item i
                        // shows Calendar month i. For language index 0, the formatted month is
                        // mapped through Utils.getMonthEnByNum.
                        c.add(Calendar.MONTH, index - c.get(Calendar.MONTH));
                        if (Utils.getLocalLanguageIndex() == 0 && DateTime.getMonthFormat(c) != null) {
                            holder.tvValue.setText(Utils.getMonthEnByNum(DateTime.getMonthFormat(c)));
                        } else {
                            holder.tvValue.setText(DateTime.getMonthFormat(c));
                        }
                        break;
                    case IDX_DAY:
                        // The base calendar sits on day 1, so item i shows day i + 1.
                        c.roll(Calendar.DATE, index);
                        holder.tvValue.setText(DateTime.getDayFormat(c));
                        break;
                    default:
                        break;
                }
            } else if (type == 1) {
                if (flag) {
                    holder.tvValue.setText(UserInfoActivity.this.getResources().getString(resArray[index]));
                } else {
                    holder.tvValue.setText("" + resArray[index]);
                }
            }

            return convertView;
        }

    }

    /**
     * Views of one condition or surgery row. dnLayout is the name area that reopens the picker,
     * rsLayout the time area, and tvRsName the time whose tag holds the stored value. That tag is
     * an Integer code for conditions and a Calendar when a surgery row is created or dated.
     * mainView is what the list layout holds.
     */
    public class DynamicViewHolder {
        public ImageView ivIosDelete;
        public TextView tvSickName;
        public RelativeLayout rsLayout;
        public TextView rsLabel;
        public TextView tvRsName;
        public ImageView ivMore;
        public View mainView;
        public RelativeLayout dnLayout;
        public TextView tvLabel;
    }

    /**
     * Cached views of one wheel item, kept as the recycled item view's tag.
     */
    public class ViewHolder {
        public TextView tvValue;
        public TextView tvUnit;
    }

    /**
     * Posts the birthday with tag 1, then builds and posts the patient profile with tag 2. The
     * profile is sent only when at least one condition row exists; otherwise only a toast shows,
     * and the birthday update has already been posted.
     */
    private void doSaveSickInfo() {
        GbiUserInfo mUserInfo = SharedPreferencesUtil.getUserInfo(this);
        // The stored user info is reloaded and only its birthday is replaced, converted from the
        // field's text to universal form.
        mUserInfo.setBirthday(DateTime.toUniversalString(DateTime.fromSimpleBirthdayString(mBirth.getText().toString())));
        UpdateUserInfo info = new UpdateUserInfo(mUserInfo);
        postRequestWithTag("HealthService", info, 1);

        UpdatePatientProfile log = new UpdatePatientProfile();
        log.setMainDisease(null);
        log.setOverall("");
        if (mOtherCondView.size() > 0) {
            ArrayList<TimeBasedDiseaseItem<DiseaseName>> OtherDisease = new ArrayList<TimeBasedDiseaseItem<DiseaseName>>();
            for (int i = 0; i < mOtherCondView.size(); i++) {
                DynamicViewHolder holder = getViewHolderByIndex(i, 1);
                TimeBasedDiseaseItem<DiseaseName> di = new TimeBasedDiseaseItem<DiseaseName>();
                di.setDiseaseItem(new DiseaseName());
                // Converts a condition time tag. Tags below 12 are sent unchanged, and each step
                // from 12 upward adds 12: tag 12 sends 12, 13 sends 24 and 14 sends 36.
                if ((Integer) holder.tvRsName.getTag() >= 12) {
                    di.setTime(((Integer) holder.tvRsName.getTag() - 12 + 1) * 12 + "");
                } else {
                    di.setTime(holder.tvRsName.getTag() + "");
                }
                di.getDiseaseItem().setName(holder.tvSickName.getText().toString());
                // The key comes from the local disease table by name; it is empty when nothing
                // matches or the table is not loaded.
                di.getDiseaseItem().setThirdPartyIdentity(getDiseaseItem(di.getDiseaseItem().getName()));
                OtherDisease.add(di);
            }

            // Surgeries are collected only inside this branch, so they are sent only together with
            // at least one condition.
            ArrayList<SurgeryHistory> SurgeryHistories = new ArrayList<SurgeryHistory>();
            for (int i = 0; i < mSurgeryHistoryView.size(); i++) {
                DynamicViewHolder holder = getViewHolderByIndex(i, 2);
                SurgeryHistory sh = new SurgeryHistory();
                sh.setSurgery(new Surgery());

                // Each surgery's time tag is read as a Calendar and sent as a universal date
                // string.
                Calendar cal = (Calendar) holder.tvRsName.getTag();
                Date date = cal.getTime();
                sh.setSurgeryDate(DateTime.toUniversalString(date));

                // Language index 1 stores the name in the CN field and other languages in the EN
                // field; getSurgeryByName compares against both, ignoring case.
                if (Utils.getLocalLanguageIndex() == 1) {
                    sh.getSurgery().setNameCN(holder.tvSickName.getText().toString());
                    sh.getSurgery().setKey(getSurgeryByName(sh.getSurgery().getNameCN()).getKey() + "");
                } else {
                    sh.getSurgery().setNameEN(holder.tvSickName.getText().toString());
                    sh.getSurgery().setKey(getSurgeryByName(sh.getSurgery().getNameEN()).getKey() + "");
                }

                SurgeryHistories.add(sh);
            }

            log.setOtherDisease(OtherDisease);
            log.setSurgeryHistory(SurgeryHistories);
            // Fields this screen does not edit are sent as null.
            log.setSymptoms(null);
            log.setMedicalHistory(null);
            log.setInfections(null);
            log.setAllergies(null);

            log.setUserKey(HCApplication.getInstance().getUserKey());
            // The field is only checked for being non-empty before this call. Text that is not a
            // number, such as ".", shows the height hint and sends nothing.
            try {
                log.setBodyHeight(Float.parseFloat(mStature.getText().toString()));
            } catch (NumberFormatException e) {
                showToast(R.string.toastHeight);
                return;
            }
            postRequestWithTag("HealthService", log, 2);
        } else {
            showToast(R.string.selectDiseaseToast);
        }
    }

    private void login() {
        // Signs in again with the identity and password saved in shared preferences (state[0] and
        // state[1]) and the saved country key; the tag 3 reply stores the new session and moves on
        // to reminder setup.
        String[] state = SharedPreferencesUtil.getState(this);

        LoginByCellphoneEx login = new LoginByCellphoneEx();
        login.setDeviceId(Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        login.setClientVersion("1.0.0");
        login.setLoginIdentity(state[0]);
        login.setPassword(state[1]);
        login.setSourceType(ApplicationSource.AndroidLoggersApp.value());
        login.setCountryKey(SharedPreferencesUtil.getCountryKey(this));
        login.setCultureCode(Utils.getLocalLanguage());
        login.setFunctionalRole(18);

        postRequestWithTag("HealthService", login, 3);
    }

    @Override
    public void onDbResult(SqlResult sqlResult) {
        super.onDbResult(sqlResult);
        // The tables are stored only for successful queries; a failed query leaves the list as it
        // was.
        if (sqlResult.isResult()) {
            if (sqlResult.getTag() == 0) {
                diseaseList = sqlResult.getList();
                if (diseaseList.size() == 0) {
                    // init database data
                    dbRequest(0, CommonDiseaseNameDao.class, DBOpType.QUERY,
                            new CommonDiseaseNameDao().query());
                }
            } else if (sqlResult.getTag() == 1) {
                mSurgeryList = sqlResult.getList();
                if (mSurgeryList.size() == 0) {
                    dbRequest(1, SurgeryDao.class, DBOpType.QUERY,
                            new SurgeryDao().query());
                }
            }

        }
    }

    private String getDiseaseItem(String name) {
        // Each entity's name string holds several names joined by '_'. A match on its first or
        // second part returns the entity's key; no table or no match gives an empty string.
        if (diseaseList == null || diseaseList.isEmpty()) {
            return "";
        }

        for (BaseEntityObject entity : diseaseList) {
            if (name.equals(((CommonDiseaseNameEntity) entity).getDiseaseNames().split("_")[0])
                    || name.equals(((CommonDiseaseNameEntity) entity).getDiseaseNames().split("_")[1])) {
                return ((CommonDiseaseNameEntity) entity).getKey();
            }
        }

        return "";
    }

    private SurgeryEntity getSurgeryByName(String name) {
        // Scans in table order and stops at the first entity whose CN or EN name equals name,
        // ignoring case; an empty table gives null.
        SurgeryEntity entity = null;
        for (int i = 0; i < mSurgeryList.size(); i++) {
            entity = (SurgeryEntity) mSurgeryList.get(i);
            if (entity.getNameCN().equalsIgnoreCase(name) || entity.getNameEN().equalsIgnoreCase(name)) {
                break;
            }
        }

        return entity;
    }

    @Override
    public void onResult(Object result) {
        super.onResult(result);
        // A null result is ignored; otherwise the packet's tag, the one given to
        // postRequestWithTag, selects the handler.
        if (result == null) {
            return;
        }

        DataPacket<?> dp = (DataPacket<?>) result;
        switch (dp.getTag()) {
            case 0: {
                CommonResponse resp = (CommonResponse) dp.getResponse();
                if (resp != null && resp.isIsSuccess() == 1) {
                    GbiUserInfo mUserInfo = SharedPreferencesUtil.getUserInfo(this);
                    // After a successful avatar upload, the cached image under the user's key is
                    // cleared and the upload file is renamed to that key. The returned data
                    // becomes both avatar code and URL.
                    clearImageCache(mUserInfo.getKey());
                    File srcFile = new File(Common.HC_IMAGE + "/GbiHCImg.jpeg");
                    File dstFile = new File(Common.HC_IMAGE + "/" + mUserInfo.getKey());
                    srcFile.renameTo(dstFile);

                    mUserInfo.setAvatarCode(resp.getData());
                    mUserInfo.setAvatarURL(resp.getData());
                    SharedPreferencesUtil.setUserInfo(this, mUserInfo);
                }
                break;
            }
            case 1: {
                UpdateUserInfoResponse resp = (UpdateUserInfoResponse) dp.getResponse();
                if (resp != null && resp.isIsSuccess() == 1) {
                    GbiUserInfo mUserInfo = resp.getData();
                    SharedPreferencesUtil.setUserInfo(this,
                            mUserInfo);
                    // Tag 1 also answers the birthday update sent from page two, when the pager is
                    // already on page 1; the check keeps that reply from fetching the profile
                    // again.
                    if (mViewPager.getCurrentItem() != 1) {
                        current = 1;
                        mViewPager.setCurrentItem(current);

                        getTestAccountInfo();
                    }
                }
                break;
            }
            case 2: {
                UpdatePatientProfileResponse resp = (UpdatePatientProfileResponse) dp.getResponse();
                if (resp != null && resp.isIsSuccess() == 1) {
                    SharedPreferencesUtil.setUserHistory(this, resp.getData().toJson());
                }

                // Runs whether or not the update succeeded; current is 1 by then, so leftMenuClick
                // calls login.
                leftMenuClick();
                break;
            }
            case 3: {
                LoginByCellphoneExResponse resp = (LoginByCellphoneExResponse) dp.getResponse();
                if (resp != null && resp.isIsSuccess() == 1) {
                    LoginInfoEx info = resp.getData();
                    SharedPreferencesUtil.setSessionInfo(this, info.getSession());
                    SharedPreferencesUtil.setUserInfo(this, info.getUserInfo());

                    LoginByCellphoneEx loginEntry = (LoginByCellphoneEx) dp.getRequest();
                    SharedPreferencesUtil.saveState(this, loginEntry.getLoginIdentity(),
                            loginEntry.getPassword());
                    SharedPreferencesUtil.saveCountryKey(this, loginEntry.getCountryKey());

                    // The in-memory session is rebuilt from the values just stored.
                    HCApplication.mSessionInfo = new SessionInfo(SharedPreferencesUtil.getSessionInfo(this));
                }

                // The broadcasts and the move to ReminderEditActivity run after every tag 3 reply;
                // only the stored session and credentials depend on success.
                Intent in = new Intent("com.rennotia.healthcenter.UPDATE_DB");
                in.addCategory("com.rennotia.tangban");
                in.putExtra("tableName", new String[]{"ReminderConfig"});
                sendBroadcast(in);

                Intent in1 = new Intent("com.rennotia.healthcenter.UPDATE_SP");
                in1.addCategory("com.rennotia.tangban");
                in1.putExtra("spName", new String[]{"UserPreference"});
                sendBroadcast(in1);

                Intent intent4 = new Intent(this, ReminderEditActivity.class);
                intent4.putExtra("fromUserInfo", true);
                startActivity(intent4);
                finish();
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
                break;
            }
            case 5: {
                GetPatientProfileResponse resp = (GetPatientProfileResponse) dp.getResponse();
                if (resp != null && resp.isIsSuccess() == 1) {
                    PatientProfile profile = resp.getData();
                    if (profile != null && profile.getOtherDisease() != null && profile.getOtherDisease().size() > 0) {
                        // Only the first disease from the fetched profile is added, with the
                        // default time tag 1, the first entry of the time list.
                        DynamicViewHolder holder = getViewHolderByIndex(-1, OC_OFFSET_INDEX);
                        holder.tvSickName.setText(profile.getOtherDisease().get(0).getDiseaseItem().getName());
                        holder.tvRsName.setTag(1);
                        holder.tvRsName.setText(getResources().getString(mSickYearResId[0]));
                        holder.rsLabel.setText(R.string.sick_time);
                        freshOtherData(true);
                    }
                }

                break;
            }
            default:
                break;
        }

    }

    /**
     * Adds one 17 dp icon per doctor program, loaded from its icon URL, while the layout has fewer
     * children than the program count plus 2. With 3 programs and 2 existing children it stops at
     * 5, so a second call on the same layout adds nothing.
     */
    private void addVerificationImg(DoctorProfile doctorProfile, Context context,
                                    LinearLayout linearLayout) {
        ArrayList<ProgramShort> programShorts = (ArrayList<ProgramShort>) doctorProfile
                .getProgramList();
        if (programShorts != null && programShorts.size() != 0) {
            for (int i = 0; i < programShorts.size(); i++) {
                if (linearLayout.getChildCount() < programShorts.size() + 2) {
                    ImageView img = new ImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            (int) (Common.density * 17), (int) (Common.density * 17));
                    params.setMargins(20, 0, 0, 0);
                    linearLayout.addView(img, params);
                    loadBitmap(img, programShorts.get(i).getIconURL(), 0);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Posts a new GbiUserInfo holding only names and gender with tag 1. If onActivityResult stored
     * an avatar bitmap as mUserIcon's tag and it is not recycled, it is also uploaded with tag 0
     * as base64 JPEG under a new GUID key.
     */
    private void updateUserInfo() {
        GbiUserInfo mUserInfo = new GbiUserInfo();
        mUserInfo.setFirstName(mFirstName.getText().toString());
        mUserInfo.setLastName(mLastName.getText().toString());
        mUserInfo.setGender(curGender);

        UpdateUserInfo info = new UpdateUserInfo(mUserInfo);
        postRequestWithTag("HealthService", info, 1);

        Bitmap bmp = (Bitmap) mUserIcon.getTag();
        if (bmp != null && !bmp.isRecycled()) {
            UpdateAvatarImage avatar = new UpdateAvatarImage();
            avatar.setKey(Utils.getGUID());
            avatar.setExtension("jpeg");
            avatar.setBytes(ImageBase64Convert.bitmapToBase64(bmp));
            postRequestWithTag("HealthService", avatar, 0);
        }
    }

    /**
     * True only if every given field has text; whitespace counts as text, and calling it with no
     * fields returns true.
     */
    private boolean checkInfo(EditText... views) {
        for (EditText editText : views) {
            if (editText.getText() == null || editText.getText().toString().length() == 0) {
                return false;
            }
        }

        return true;
    }
}
