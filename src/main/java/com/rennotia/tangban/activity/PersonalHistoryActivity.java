/*
 * Shows and edits a patient's personal history: birth place, residence, family disease rows, and
 * one smoking and one drinking record. Startup waits on a database query of common disease names.
 * onDbResult caches that list and only then builds the profile, the picker tables and the views,
 * because family rows are matched against the list. The bSwitch flag separates view mode from edit
 * mode. The right title button enters edit mode; pressing it again builds an update request from
 * the views and index arrays and posts it, and a successful reply is stored in shared preferences
 * and redrawn. Smoking and drinking rows share one wheel picker and are told apart by view tags
 * offset by 16.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.CommonDiseaseNameDao;
import com.rennotia.healthcenter.db.entity.CommonDiseaseNameEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.DiseaseName;
import com.rennotia.healthcenter.net.bean.health.model.DurationBasedHistory;
import com.rennotia.healthcenter.net.bean.health.model.GeneticDiseaseName;
import com.rennotia.healthcenter.net.bean.health.model.PatientProfile;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.healthcenter.net.bean.health.req.UpdatePatientProfile;
import com.rennotia.healthcenter.net.bean.health.resp.UpdatePatientProfileResponse;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.switcher.SwitchButton;
import com.rennotia.tangban.ui.wheel.WheelView;
import com.rennotia.tangban.ui.wheel.adapters.AbstractWheelAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 个人史更新页面逻辑
 */
public class PersonalHistoryActivity extends BaseCommonActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * When set, the edit button is hidden. Together with patientProfile, it makes initProfile show
	 * the passed profile instead of the stored one.
	 */
	UserIconInfo iconInfo;
	PatientProfile patientProfile;

	private RelativeLayout mainPhLayout = null;

	private EditText birthAddr = null; // 出生地
	private EditText resident = null; // 常住地址
	private LinearLayout addFamilyHistoryLayout = null;// 家族病史容器
	/**
	 * Holders of all family rows in display order. A row's position here is the index stored in
	 * its delete and disease tags, so a removal must be followed by freshFamily to renumber them.
	 */
	private ArrayList<FamilyViewHolder> mFamilyView = null;// 家族病史条目
	private ImageView ivIosAdd = null;// 家族病史的添加按钮
	// 吸烟
	private SwitchButton smokeSwitcher = null; // 烟史
	private RelativeLayout smokeLayout = null; // 烟史
	// 0：开始时间，1：吸烟量（支），2：戒烟情况，有戒烟时间 3：有戒烟
	private RelativeLayout[] smokeLayouts = new RelativeLayout[4];
	/**
	 * Arrows from the ids more1 to more3, shown only in edit mode.
	 */
	private ImageView[] ivSmokeMore = new ImageView[3];
	private TextView smokeSickTime = null; // 烟患病时间
	private TextView smokeDayAmount = null; // 吸烟量（支）
	private SwitchButton smokeStopSwitcher = null; // 戒烟

	private TextView smokeStopWhenYear = null; // 哪年戒
	// 饮酒
	private SwitchButton drinkSwitcher = null; // 酒史
	private RelativeLayout drinkLayout = null; // 酒史
	// 0：开始时间，1：饮酒量（支），2：戒酒情况，有戒酒时间 3：有戒酒
	private RelativeLayout[] drinkLayouts = new RelativeLayout[4];
	/**
	 * Arrows from the ids more5 to more7.
	 */
	private ImageView[] ivDrinkMore = new ImageView[3];
	private TextView drinkSickTime = null; // 酒患病时间
	private TextView drinkDayAmount = null; // 饮酒量（支）
	private SwitchButton drinkStopSwitcher = null; // 戒酒
	private TextView drinkStopWhenYear = null; // 哪年戒
	/**
	 * Working copies of the profile, filled by setProfileInfo and never null after it. The fill
	 * and reset methods read them back.
	 */
	private String BirthLocation = ""; // 出生地
	private String Residence = ""; // 居住地址
	private ArrayList<DurationBasedHistory> DrinkingHistory = null; // 饮酒史
	private ArrayList<DurationBasedHistory> SmokingHistory = null; // 吸烟史
	private ArrayList<GeneticDiseaseName> FamilyHistory = null; // 家族病史
	// 日期选择
	private RelativeLayout maskLayout = null;
	private RelativeLayout datePickerLayout = null;
	private TextView calCancel = null;
	private TextView calDone = null;
	private WheelView wheel = null;
	// 疾病列表
	private ArrayList<BaseEntityObject> mDiseaseList = null;// 数据库疾病记录缓存

	private final int MONTH = 12;// 定义成员变量，每年月份
	private final int YEAR_START = 1900;// 定义成员变量，年份基数
	/**
	 * Resource ids of duration labels. Index i stands for i+1 years: fillSmoke reads
	 * durationMonth/12-1, and the save writes (i+1)*12 months.
	 */
	private int[] mSickYearResId = null; // 患病时间（月数）资源ID
	/**
	 * Resource ids of daily-amount labels. The chosen index itself is sent as the daily quantity.
	 */
	private int[] mSmokeQuantity = null; // 吸烟量（支）资源ID
	private int[] mDrinkQuantity = null; // 饮酒量（支）资源ID
	/**
	 * Years from the current one down to 1900, so index i is i years back. Quit years are kept as
	 * indexes into this array.
	 */
	private int[] mYear = null; // 现在至1900年
	/**
	 * False in view mode and true in edit mode. The pickers only open while it is true.
	 */
	private boolean bSwitch = false; // 是否处于编辑状态
	// 0：患病持续时间；1：吸烟量（支）；2：戒断年份
	private int[] mSmokeIdx = { 9, 0, 0 };// 定义成员变量，保存被选中的索引
	private int[] mDrinkIdx = { 9, 0, 0 };// 定义成员变量，保存被选中的索引
	/**
	 * Per habit (0 smoking, 1 drinking), whether the quit switch is on, either from loaded data or
	 * from onCheckedChanged. stopYearStatusChange rewrites the quit-year label only when this is
	 * false.
	 */
	private boolean[] mStopYear = new boolean[] { false, false };

	/**
	 * Tag of the row whose picker is open; setInfoByCalendar reads it when Done is pressed.
	 */
	private int mCurOpenCalendarIdx = 0;
	/**
	 * Added to drinking row tags, so any tag below it is a smoking row.
	 */
	private final int OFFSET = 16;//用来区分吸烟和饮酒的索引值

	/**
	 * Disease keys of the current family rows, passed to DiseaseActivity as already chosen.
	 * initFamilyData and freshFamily rebuild it.
	 */
	private ArrayList<String> selectedFamilyDiseaseKeys = new ArrayList<String>();

	public PersonalHistoryActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personal_history);
		
		Intent intent = getIntent();
		// Both extras may be absent; initProfile then falls back to the stored profile.
		this.iconInfo = (UserIconInfo) intent.getSerializableExtra("usericoninfo");
		this.patientProfile = (PatientProfile) intent.getSerializableExtra("patientprofile");

		// Views are not built here. init runs from onDbResult once the disease query returns.
		initDBCache();
	}

	private void initDBCache() {
		IBaseSql sql = new CommonDiseaseNameDao();
		// Request code 0, a query for all common disease names; the result is delivered to
		// onDbResult.
		dbRequest(0, sql.getClass(), DBOpType.QUERY, sql.query());
	}

	/**
	 * Copies the profile's fields into the working fields. With a null profile the current values
	 * stay, and afterwards every field is non-null, so later code skips null checks.
	 */
	private void setProfileInfo(PatientProfile profile) {
		if (profile != null) {
			BirthLocation = profile.getBirthLocation();
			Residence = profile.getResidence();
			DrinkingHistory = profile.getDrinkingHistory();
			SmokingHistory = profile.getSmokingHistory();
			FamilyHistory = profile.getFamilyHistory();
		}
		// Each missing part becomes empty, so the views show nothing instead of reading null.
		if (BirthLocation == null)
			BirthLocation = "";
		if (Residence == null)
			Residence = "";
		if (DrinkingHistory == null)
			DrinkingHistory = new ArrayList<DurationBasedHistory>();
		if (SmokingHistory == null)
			SmokingHistory = new ArrayList<DurationBasedHistory>();
		if (FamilyHistory == null)
			FamilyHistory = new ArrayList<GeneticDiseaseName>();
	}

	/*
	 * 标题左键监听
	 */
	@Override
	protected void leftMenuClick() {
		// In view mode this leaves the page. In edit mode it discards changes by redrawing from
		// the working fields and returns to view mode.
		if (!bSwitch) {
			finish();
			overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
		} else {
			resetInfo();
			bSwitch = !bSwitch;
		}
	}

	/*
	 * 标题右键监听
	 */
	@Override
	protected void rightMenuClick() {
		// Flipped first, so true here means edit mode was just entered and false means Save was
		// pressed.
		bSwitch = !bSwitch;
		if (bSwitch) {
			birthAddr.setEnabled(true);
			resident.setEnabled(true);
			birthAddr.setVisibility(View.VISIBLE);
			resident.setVisibility(View.VISIBLE);
			// 默认光标在第一个文本框
			birthAddr.requestFocus();
			freshFamily(true);
			smokeStatusByEdit(true);
			drinkStatusByEdit(true);
			// Shows the quit-switch rows, which the fill methods hide when a record exists.
			smokeLayouts[2].setVisibility(View.VISIBLE);
			drinkLayouts[2].setVisibility(View.VISIBLE);
		
			ivIosAdd.setVisibility(View.VISIBLE);
			// Sets each quit-year row from its switch and fills any label not backed by a quit
			// year.
			stopYearStatusChange();
			setLeftMenuButton(R.drawable.imageview_cancel);
			setRightMenuDefaultButton(getResources().getString(R.string.save));
		} else {
			// bSwitch is already false here, but the views stay editable until a successful reply
			// calls resetInfo.
			doSavePersonalInfo();
		}
	}

	/**
	 * Hides the keyboard and moves focus to the root layout, so no text field holds focus after
	 * init.
	 */
	private void setOrChangeFocus() {
		hideSoftInput();
		mainPhLayout.requestFocus();// 布局获取焦点
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mainPhLayout.getWindowToken(), 0);
	}

	/**
	 * Loads the three label tables as resource-id arrays and builds mYear. It must run before
	 * fillSmoke and fillDrink, which index these tables.
	 */
	private void initRes() {
		int i = 0;
		TypedArray ta = getResources().obtainTypedArray(R.array.sick_trend_by_year);
		mSickYearResId = new int[ta.length()];
		for (i = 0; i < ta.length(); i++) {
			mSickYearResId[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();

		ta = getResources().obtainTypedArray(R.array.smoke_number);
		mSmokeQuantity = new int[ta.length()];
		for (i = 0; i < ta.length(); i++) {
			mSmokeQuantity[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();

		ta = getResources().obtainTypedArray(R.array.drink_number);
		mDrinkQuantity = new int[ta.length()];
		for (i = 0; i < ta.length(); i++) {
			mDrinkQuantity[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();

		// 获取系统时间year
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// 定义盛放年份的数组
		mYear = new int[year - YEAR_START + 1];// 获取年份的长度
		// Example: in year Y, mYear has Y-1899 entries, with mYear[0] = Y and the last entry 1900.
		for (i = 0; i < mYear.length; i++) {
			mYear[i] = year - i;
		}
	}

	private void initProfile() {
		// The passed profile is used only when iconInfo is also present.
		if (iconInfo != null && patientProfile != null) {
			setProfileInfo(patientProfile);
		} else {
			PatientProfile profile = SharedPreferencesUtil.getUserHistory(this);
			setProfileInfo(profile);
		}
	}
	
	/**
	 * Order matters: the profile and tables must exist before initLayout fills the views, and
	 * focus is reset last.
	 */
	private void init() {
		initProfile();
		initRes();


		initTitlebar();
		initLayout();
		
		setOrChangeFocus();
	}

	private void initTitlebar() {
		setTitle(R.string.frag_personal_history);
		setLeftMenuButton(R.drawable.textview_back);
		setRightMenuDefaultButton(getResources().getString(R.string.edit));
		// With no edit button, a page opened with iconInfo stays read-only.
		if (iconInfo != null)
			hideRightMenuButton(true);
	}

	private void initLayout() {
		mainPhLayout = (RelativeLayout) findViewById(R.id.mainPhLayout);
		initBirthAndResident();
		initFamilyHistory();
		initSmokeHistory();
		initDrinkHistory();
		initCalendar(); // 日期选择
	}

	private void initBirthAndResident() {
		birthAddr = (EditText) findViewById(R.id.birthAddr);
		resident = (EditText) findViewById(R.id.resident);
		setBirthAndResident();
	}

	/**
	 * Puts both text fields in view mode. An empty value hides its field, and rightMenuClick shows
	 * it again for editing.
	 */
	private void setBirthAndResident() {
		// 显示初始化内容
		birthAddr.setEnabled(false);
		resident.setEnabled(false);
		if (BirthLocation != null && !BirthLocation.equals("")) {
			birthAddr.setText(BirthLocation);
		} else {
			birthAddr.setVisibility(View.GONE);
		}
		if (Residence != null && !Residence.equals("")) {
			resident.setText(Residence);
		} else {
			resident.setVisibility(View.GONE);
		}
	}

	/**
	 * Views of one inflated family row; mainView is what gets added to addFamilyHistoryLayout.
	 */
	public class FamilyViewHolder {
		public TextView tvSickName; // 疾病名称
		public ImageView ivMore; // 疾病选择默认背景
		public ImageView ivMore2; // 疾病选择后背景
		public RelativeLayout rsLayout;
		public EditText tvRsName; // 亲属关系
		public RelativeLayout dnLayout; // 包含ivMore,tvSickName
		public ImageView image;
		public ImageView ivIosDelete; // 删除按钮
		public View mainView;
	}

	// 1.增加家族病史时调用item
	// 2.获取FamilyViewHolder
	@SuppressLint("InflateParams")
	private FamilyViewHolder getViewHolderByIndex(int index) {
		FamilyViewHolder holder = null;

		if (index < 0) {
			holder = new FamilyViewHolder();
			holder.mainView = LayoutInflater.from(this).inflate(R.layout.family_disease_item_show, null);
			holder.tvSickName = (TextView) holder.mainView.findViewById(R.id.tvSickName);
			holder.rsLayout = (RelativeLayout) holder.mainView.findViewById(R.id.layout2);
			holder.tvRsName = (EditText) holder.mainView.findViewById(R.id.tvRsName);
			holder.ivMore = (ImageView) holder.mainView.findViewById(R.id.more1);
			holder.ivMore2 = (ImageView) holder.mainView.findViewById(R.id.more2);
			holder.dnLayout = (RelativeLayout) holder.mainView.findViewById(R.id.layout1);
			holder.dnLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					// The tag is the row's position, set by freshFamily or onActivityResult. It is
					// sent as position with request code 1 and comes back in onActivityResult.
					int position = (Integer) view.getTag();

					// 疾病选择
					Intent it = new Intent(PersonalHistoryActivity.this, DiseaseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("category", 4); // 家族病史的索引标识
					bundle.putInt("position", position);
					bundle.putStringArrayList("selectedDisease", selectedFamilyDiseaseKeys);
					it.putExtras(bundle);
					PersonalHistoryActivity.this.startActivityForResult(it, 1);
					PersonalHistoryActivity.this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
				}
			});
			holder.ivIosDelete = (ImageView) holder.mainView.findViewById(R.id.ivIosDelete);
			holder.image = (ImageView) holder.mainView.findViewById(R.id.image);

			// Tagged with the index the row is about to take, since the add below has not run yet.
			holder.ivIosDelete.setTag(mFamilyView.size());
			holder.ivIosDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					// Removes by the tagged position; freshFamily(true) then rebuilds the
					// container and retags the remaining rows. Example: deleting row 0 of three
					// leaves two rows retagged 0 and 1.
					int index = (Integer) view.getTag();
					mFamilyView.remove(index);

					freshFamily(true);
				}
			});

			mFamilyView.add(holder);
		} else if (index < mFamilyView.size()) {
			holder = mFamilyView.get(index);
		}

		return holder;
	}

	private void initFamilyHistory() {
		addFamilyHistoryLayout = (LinearLayout) findViewById(R.id.addFamilyHistoryLayout);
		ivIosAdd = (ImageView) findViewById(R.id.ivIosAdd);
		ivIosAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);

				// 疾病选择
				Intent it = new Intent(PersonalHistoryActivity.this, DiseaseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("category", 4); // 家族病史的索引标识
				bundle.putBoolean("disease", false);
				bundle.putStringArrayList("selectedDisease", selectedFamilyDiseaseKeys);
				it.putExtras(bundle);
				// Request code 0 means a new row, which onActivityResult appends.
				PersonalHistoryActivity.this.startActivityForResult(it, 0);
				PersonalHistoryActivity.this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
			}
		});

		mFamilyView = new ArrayList<FamilyViewHolder>();
		// With no saved family history, no rows are built and the add button starts hidden.
		if (FamilyHistory == null || FamilyHistory.size() == 0) {
			ivIosAdd.setVisibility(View.INVISIBLE);
		} else {
			freshFamily(false);
		}
	}

	// 初始化家族病史数据
	private void initFamilyData() {
		// Rebuilds rows from FamilyHistory. Entries whose disease name has no match in the cached
		// disease list are skipped, so they are neither shown nor sent on the next save.
		mFamilyView.clear();
		selectedFamilyDiseaseKeys.clear();
		for (int i = 0; i < FamilyHistory.size(); ++i) {
			GeneticDiseaseName dn = FamilyHistory.get(i);
			CommonDiseaseNameEntity entity = getDiseaseByName(dn.getDiseaseItem().getName());
			if (entity != null) {
				FamilyViewHolder holder = getViewHolderByIndex(-1); // 只加入不显示
				holder.tvSickName.setText(dn.getDiseaseItem().getName());
				holder.tvRsName.setText(dn.getRelationship());
				selectedFamilyDiseaseKeys.add(dn.getDiseaseItem().getKey());
			}
		}
	}

	// 刷新家族病史，删除时也调用
	private void freshFamily(boolean isEdit) {
		// In view mode the rows are rebuilt from FamilyHistory, dropping unsaved edits. In edit
		// mode the current rows are kept.
		if (!isEdit) {
			initFamilyData();
		}

		// Clears the screen rows before re-adding them in list order.
		addFamilyHistoryLayout.removeAllViews();
		if (mFamilyView.size() > 0) {
			selectedFamilyDiseaseKeys.clear();
			for (int i = 0; i < mFamilyView.size(); i++) {
				FamilyViewHolder holder = getViewHolderByIndex(i);
				// Retags each row with its current position, so delete and disease clicks address
				// the right entry after a removal.
				holder.ivIosDelete.setTag(i);
				holder.dnLayout.setTag(i);
				statusChangeByEdit(holder, isEdit);
				addFamilyHistoryLayout.addView(holder.mainView);
				// Each row's name must match a cached disease, since getKey is called on the
				// lookup result.
				selectedFamilyDiseaseKeys.add(getDiseaseByName(holder.tvSickName.getText().toString()).getKey());
			}
		} else {
			// With no rows, the add button shows only in edit mode.
			ivIosAdd.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
		}
	}

	// Edit状态下将删除、右箭头等显示
	private void statusChangeByEdit(FamilyViewHolder holder, boolean isEdit) {
		if (isEdit) {
			holder.dnLayout.setEnabled(true);
			holder.rsLayout.setVisibility(View.VISIBLE);
			holder.tvRsName.setEnabled(true);
			holder.ivMore2.setVisibility(View.VISIBLE);
			holder.ivMore.setVisibility(View.VISIBLE);
			holder.ivIosDelete.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.INVISIBLE);
			// The shared add button takes the mode of whichever row is set last.
			ivIosAdd.setVisibility(View.VISIBLE);
		} else {
			holder.dnLayout.setEnabled(false);
			holder.tvRsName.setEnabled(false);
			holder.ivMore2.setVisibility(View.INVISIBLE);
			holder.ivMore.setVisibility(View.INVISIBLE);
			holder.ivIosDelete.setVisibility(View.GONE);
			holder.image.setVisibility(View.GONE);
			ivIosAdd.setVisibility(View.INVISIBLE);
		}
	}

	private void initSmokeHistory() {
		smokeSwitcher = (SwitchButton) findViewById(R.id.smokeSwitcher);// 实例化吸烟开关
		smokeSwitcher.setOnCheckedChangeListener(this);// 设置吸烟开关监听
		smokeLayout = (RelativeLayout) findViewById(R.id.smokeLayout);
		smokeSickTime = (TextView) findViewById(R.id.smokeSickTime);
		smokeDayAmount = (TextView) findViewById(R.id.smokeDayAmount);
		smokeStopSwitcher = (SwitchButton) findViewById(R.id.smokeStopSwitcher);
		smokeStopSwitcher.setOnCheckedChangeListener(this);
		smokeStopWhenYear = (TextView) findViewById(R.id.smokeStopWhenYear);

		Resources res = getResources();
		int i;
		// Ids are looked up by name at run time, so the layout must define smokeLayout1 to
		// smokeLayout4. Their tags 1 to 4 feed onClick.
		for (i = 1; i <= 4; i++) {
			String ids = "smokeLayout" + i;
			int id = res.getIdentifier(ids, "id", getPackageName());
			smokeLayouts[i - 1] = (RelativeLayout) findViewById(id);
			smokeLayouts[i - 1].setTag(i); // 给这四个布局分别赋值
			smokeLayouts[i - 1].setOnClickListener(this);
		}
		for (i = 1; i <= 3; i++) {
			String ids = "more" + i;
			int id = res.getIdentifier(ids, "id", getPackageName());
			ivSmokeMore[i - 1] = (ImageView) findViewById(id);
		}

		fillSmoke();
	}

	/**
	 * Shows only the first record in SmokingHistory.
	 */
	private void fillSmoke() {
		if (SmokingHistory != null && SmokingHistory.size() > 0) {
			DurationBasedHistory history = SmokingHistory.get(0);
			// 患病时间
			mSmokeIdx[0] = history.getDurationMonth() / 12 - 1;
			mSmokeIdx[0] = mSmokeIdx[0] >= mSickYearResId.length ? mSickYearResId.length - 1 : mSmokeIdx[0];
			// 吸烟数量（支）
			mSmokeIdx[1] = history.getDailyQuantity();
			mSmokeIdx[1] = mSmokeIdx[1] >= mSmokeQuantity.length ? mSmokeQuantity.length - 1 : mSmokeIdx[1];
			// 戒断情况
			if (history.getQuitStamp() != null && !history.getQuitStamp().equals("")) {
				mStopYear[0] = true;
				// Quit year as years back from now: quitting in Y-3 while mYear[0] is Y gives
				// index 3, and mYear[3] is Y-3.
				mSmokeIdx[2] = mYear[0] - DateTime.getYear(history.getQuitStamp());
				smokeStopSwitcher.setChecked(true);
				smokeStopWhenYear.setText("" + DateTime.getYear(history.getQuitStamp()));
			} else {
				mStopYear[0] = false;
				smokeStopSwitcher.setChecked(false);
				smokeStopWhenYear.setText(R.string.no_stop);
			}

			smokeLayout.setVisibility(View.VISIBLE);
			smokeSwitcher.setChecked(true);
			// With a record, view mode hides the quit-switch row and shows the quit-year row;
			// rightMenuClick reverses this for editing.
			smokeLayouts[2].setVisibility(View.GONE);
			smokeLayouts[3].setVisibility(View.VISIBLE);
		} else {
			smokeSwitcher.setChecked(false);
			smokeLayout.setVisibility(View.GONE);
		}

		// The labels are set from the indexes whether or not a record exists, so default values
		// show when the switch is turned on later.
		smokeStatusByEdit(false);
		// 患病时间
		smokeSickTime.setText(getResources().getString(mSickYearResId[mSmokeIdx[0]]));
		// 吸烟数量（支）
		smokeDayAmount.setText(getResources().getString(mSmokeQuantity[mSmokeIdx[1]]));
	}

	// 进入编辑状态时将开关、右向小三角等显示
	private void smokeStatusByEdit(boolean isEdit) {
		// INVISIBLE, not GONE, keeps the space these views take, so rows do not shift between
		// modes.
		int iVisible = isEdit ? View.VISIBLE : View.INVISIBLE;

		smokeSwitcher.setVisibility(iVisible);
		for (int i = 0; i < ivSmokeMore.length; ++i) {
			ivSmokeMore[i].setVisibility(iVisible);
		}
		smokeStopSwitcher.setVisibility(iVisible);
	}

	private void initDrinkHistory() {
		drinkSwitcher = (SwitchButton) findViewById(R.id.drinkSwitcher);// 实例化饮酒开关
		drinkSwitcher.setOnCheckedChangeListener(this);// 设置监听
		drinkLayout = (RelativeLayout) findViewById(R.id.drinkLayout);
		drinkSickTime = (TextView) findViewById(R.id.drinkSickTime);
		drinkDayAmount = (TextView) findViewById(R.id.drinkDayAmount);
		drinkStopSwitcher = (SwitchButton) findViewById(R.id.drinkStopSwitcher);
		drinkStopSwitcher.setOnCheckedChangeListener(this);
		drinkStopWhenYear = (TextView) findViewById(R.id.drinkStopWhenYear);

		Resources res = getResources();
		int i;
		for (i = 1; i <= 4; i++) {
			String ids = "drinkLayout" + i;
			int id = res.getIdentifier(ids, "id", getPackageName());
			drinkLayouts[i - 1] = (RelativeLayout) findViewById(id);
			// Offset tags 17 to 20 keep drinking clicks apart from smoking ones.
			drinkLayouts[i - 1].setTag(i + OFFSET); // 给这四个布局分别赋值
			drinkLayouts[i - 1].setOnClickListener(this);
		}
		for (i = 1; i <= 3; i++) {
			// Drinking arrows use the ids more5 to more7.
			String ids = "more" + (i + 4);
			int id = res.getIdentifier(ids, "id", getPackageName());
			ivDrinkMore[i - 1] = (ImageView) findViewById(id);
		}

		fillDrink();
	}

	/**
	 * Mirrors fillSmoke for the first drinking record, using mDrinkIdx, mDrinkQuantity and
	 * mStopYear[1].
	 */
	private void fillDrink() {
		if (DrinkingHistory != null && DrinkingHistory.size() > 0) {
			DurationBasedHistory history = DrinkingHistory.get(0);
			// 患病时间
			mDrinkIdx[0] = history.getDurationMonth() / 12 - 1;
			mDrinkIdx[0] = mDrinkIdx[0] >= mSickYearResId.length ? mSickYearResId.length - 1 : mDrinkIdx[0];
			// 饮酒量
			mDrinkIdx[1] = history.getDailyQuantity();
			mDrinkIdx[1] = mDrinkIdx[1] >= mDrinkQuantity.length ? mDrinkQuantity.length - 1 : mDrinkIdx[1];
			// 戒断情况
			if (history.getQuitStamp() != null && !history.getQuitStamp().equals("")) {
				mStopYear[1] = true;
				mDrinkIdx[2] = mYear[0] - DateTime.getYear(history.getQuitStamp());
				drinkStopSwitcher.setChecked(true);
				drinkStopWhenYear.setText("" + DateTime.getYear(history.getQuitStamp()));
				
			} else {
				drinkStopSwitcher.setChecked(false);
				mStopYear[1] = false;
				drinkStopWhenYear.setText(R.string.no_stop);

			}

			drinkLayout.setVisibility(View.VISIBLE);
			drinkSwitcher.setChecked(true);
			drinkLayouts[2].setVisibility(View.GONE);
			drinkLayouts[3].setVisibility(View.VISIBLE);
		} else {
			drinkSwitcher.setChecked(false);
			drinkLayout.setVisibility(View.GONE);
		}

		drinkStatusByEdit(false);
		// 患病时间
		drinkSickTime.setText(getResources().getString(mSickYearResId[mDrinkIdx[0]]));
		// 饮酒量
		drinkDayAmount.setText(getResources().getString(mDrinkQuantity[mDrinkIdx[1]]));
	}

	// 进入编辑状态时将开关、右向小三角等显示
	private void drinkStatusByEdit(boolean isEdit) {
		int iVisible = isEdit ? View.VISIBLE : View.INVISIBLE;

		drinkSwitcher.setVisibility(iVisible);
		// Both arrow arrays hold three views, so the smoking length also bounds this loop.
		for (int i = 0; i < ivSmokeMore.length; ++i) {
			ivDrinkMore[i].setVisibility(iVisible);
		}
		drinkStopSwitcher.setVisibility(iVisible);
	}

	/**
	 * Wires the shared wheel picker. Cancel just closes it; Done also applies the wheel position
	 * to the open row. The wheel does not wrap around.
	 */
	private void initCalendar() {
		maskLayout = (RelativeLayout) findViewById(R.id.maskLayout);
		maskLayout.setOnTouchListener(this);
		datePickerLayout = (RelativeLayout) findViewById(R.id.datePickerLayout);
		calCancel = (TextView) findViewById(R.id.calCancel);
		calCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				cancelOrDone(false);
			}
		});

		calDone = (TextView) findViewById(R.id.calDone);
		calDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				cancelOrDone(true);
			}
		});

		wheel = (WheelView) findViewById(R.id.wheel);
		wheel.setCyclic(false);
	}

	// 日期控件
	public class DateAdapter extends AbstractWheelAdapter {
		public int count = 0;
		public int[] resArray = null;
		public int type = 0; // 0：mSickYearResId等固定数组；1：年；

		@Override
		public int getItemsCount() {
			return count;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated only when no recycled view is given.
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.personal_wheel_item, parent, false);
			}

			TextView tv = (TextView) convertView;
			if (type == 0) {
				tv.setText(getResources().getString(resArray[index]));
			} else {
				tv.setText(resArray[index] + " " + getResources().getString(R.string.year));
			}
			return convertView;
		}
	}

	private void openDatePicker() {
		datePickerLayout.setVisibility(View.VISIBLE);
		maskLayout.setVisibility(View.VISIBLE);
	}

	private void closeDatePicker() {
		datePickerLayout.setVisibility(View.GONE);
		maskLayout.setVisibility(View.GONE);
	}

	private void cancelOrDone(boolean isDone) {
		closeDatePicker();
		if (isDone) {
			// Reads the wheel position at Done time and stores it as the index for the row in
			// mCurOpenCalendarIdx.
			setInfoByCalendar(wheel.getCurrentItem());
		}
	}

	// 取消编辑时，恢复原来状态
	private void resetInfo() {
		// 显示初始化内容
		freshFamily(false);

		// Runs after freshFamily(false), so every section is redrawn from the working fields:
		// family, text fields, smoking and drinking. The title buttons then return to view mode.
		setBirthAndResident();

		fillSmoke();

		fillDrink();

		setLeftMenuButton(R.drawable.textview_back);
		setRightMenuDefaultButton(getResources().getString(R.string.edit));
	}

	// 根据疾病名称查到该疾病实体
	private CommonDiseaseNameEntity getDiseaseByName(String name) {
		// Splits each entity's names string on underscore and matches the name against either of
		// the first two parts, ignoring case. The first match wins, and null means none. Example:
		// a value of the form a_b matches a or b.
		CommonDiseaseNameEntity entity = null;

		for (int i = 0; i < mDiseaseList.size(); ++i) {
			entity = (CommonDiseaseNameEntity) mDiseaseList.get(i);
			if (entity.getDiseaseNames().split("_")[0].equalsIgnoreCase(name) || entity.getDiseaseNames().split("_")[1].equalsIgnoreCase(name)) {
				break;
			} else {
				// Reset so that a scan with no match returns null instead of the last entry.
				entity = null;
			}
		}
		return entity;
	}

	/**
	 * Starts from the stored profile so fields this page does not edit are kept, overwrites the
	 * edited ones, and posts with tag 1 for onResult.
	 */
	private void doSavePersonalInfo() {
		UpdatePatientProfile log;
		// 基本已有信息
		PatientProfile profile = SharedPreferencesUtil.getUserHistory(this);
		if (profile != null) {
			log = new UpdatePatientProfile(profile);
		} else {
			log = new UpdatePatientProfile();
		}

		// 出生地
		log.setBirthLocation(birthAddr.getText().toString());
		// 居住地址
		log.setResidence(resident.getText().toString());
		// 家族病史
		ArrayList<GeneticDiseaseName> familyHistory = null;
		// With no rows, the family history is sent as null, not as an empty list.
		if (mFamilyView != null && mFamilyView.size() > 0) {
			familyHistory = new ArrayList<GeneticDiseaseName>();
			for (int i = 0; i < mFamilyView.size(); i++) {
				FamilyViewHolder holder = mFamilyView.get(i);

				GeneticDiseaseName dn = new GeneticDiseaseName();
				dn.setRelationship(holder.tvRsName.getText().toString());
				DiseaseName item = new DiseaseName();
				item.setName(holder.tvSickName.getText().toString());
				// The key sent as third-party identity comes from the cached disease list, so each
				// row name must match an entry.
				item.setThirdPartyIdentity(getDiseaseByName(item.getName()).getKey());
				dn.setDiseaseItem(item);

				familyHistory.add(dn);
			}
		}
		log.setFamilyHistory(familyHistory);
		// 烟史
		ArrayList<DurationBasedHistory> smokingHistory = null;
		// Only the switch decides whether a smoking record is sent; a switch that is off sends
		// null.
		if (smokeSwitcher.isChecked()) {
			DurationBasedHistory history = new DurationBasedHistory();

			// Turns the index back into months: index 2 gives (2+1)*12 = 36, the inverse of
			// fillSmoke.
			history.setDurationMonth((mSmokeIdx[0] + 1) * 12);
			history.setDailyQuantity(mSmokeIdx[1]);
			if (smokeStopSwitcher.isChecked()) {
				Calendar c = Calendar.getInstance();
				// Rolling the year back by the index gives the quit date. Index 3 in year Y yields
				// year Y-3 with today's month and day. Without the quit switch, no quit stamp is
				// set.
				c.roll(Calendar.YEAR, -mSmokeIdx[2]);
				history.setQuitStamp(DateTime.toUniversalString(c.getTime()));
			}

			smokingHistory = new ArrayList<DurationBasedHistory>();
			smokingHistory.add(history);
		}
		log.setSmokingHistory(smokingHistory);
		// 酒史
		ArrayList<DurationBasedHistory> drinkingHistory = null;
		if (drinkSwitcher.isChecked()) {
			DurationBasedHistory history = new DurationBasedHistory();

			history.setDurationMonth((mDrinkIdx[0] + 1) * 12);
			history.setDailyQuantity(mDrinkIdx[1]);
			if (drinkStopSwitcher.isChecked()) {
				Calendar c = Calendar.getInstance();
				c.roll(Calendar.YEAR, -mDrinkIdx[2]);
				history.setQuitStamp(DateTime.toUniversalString(c.getTime()));
			}

			drinkingHistory = new ArrayList<DurationBasedHistory>();
			drinkingHistory.add(history);
		}
		log.setDrinkingHistory(drinkingHistory);
		// Tag 1 routes the reply to the matching branch in onResult.
		postRequestWithTag("HealthService", log, 1);
	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);

		if (null != result) {
			DataPacket<?> packet = (DataPacket<?>) result;
			// Only tag 1 is handled here; other tags are ignored.
			if (packet.getTag() == 1) { // 1.更新个人史
				UpdatePatientProfileResponse resp = (UpdatePatientProfileResponse) packet.getResponse();
				// On success, the returned profile replaces the stored one and becomes the working
				// data, and resetInfo redraws the page in view mode. A failed reply changes
				// nothing and leaves the edited views as they are.
				if (resp != null && resp.isIsSuccess() == 1) {
					PatientProfile profile = resp.getData();
					SharedPreferencesUtil.setUserHistory(this, profile.toJson());
					setProfileInfo(profile);
					resetInfo();
				}
			}
		}
	}

	// 戒断状态改变时，显示选择日历
	private void stopYearStatusChange() {
		// Shows each quit-year row only while its switch is on.
		if (smokeStopSwitcher.isChecked()) {
			smokeLayouts[3].setVisibility(View.VISIBLE);
		} else {
			smokeLayouts[3].setVisibility(View.GONE);
		}
		if (drinkStopSwitcher.isChecked()) {
			drinkLayouts[3].setVisibility(View.VISIBLE);
		} else {
			drinkLayouts[3].setVisibility(View.GONE);
		}
		// Without a loaded or switched-on quit year, the label shows the year at the current index
		// with the year suffix. The default index 0 is the current year.
		if (!mStopYear[0]) {
			smokeStopWhenYear.setText(mYear[mSmokeIdx[2]] + getResources().getString(R.string.year));
		}
		if (!mStopYear[1]) {
			drinkStopWhenYear.setText(mYear[mDrinkIdx[2]] + getResources().getString(R.string.year));
		}
	}

	// 监听
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.d("isChecked = " + isChecked);
		int visible = View.GONE;
		if (isChecked) {
			visible = View.VISIBLE;
		}
		// The switch id decides which row follows the new state; the quit switches also record it
		// in mStopYear.
		switch (buttonView.getId()) {
		case R.id.smokeSwitcher:
			smokeLayout.setVisibility(visible);
			break;
		case R.id.smokeStopSwitcher:
			smokeLayouts[3].setVisibility(visible);
			mStopYear[0] = isChecked;
			break;
		case R.id.drinkSwitcher:
			drinkLayout.setVisibility(visible);
			break;
		case R.id.drinkStopSwitcher:
			drinkLayouts[3].setVisibility(visible);
			mStopYear[1] = isChecked;
			break;
		}
		
		// Requests a new layout pass after the visibility change.
		mainPhLayout.requestLayout();// 重新布局
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// The tag set in initSmokeHistory or initDrinkHistory picks the table: 1 for durations, 2
		// for amounts, 4 for years, with OFFSET added for drinking. Tags 3 and 19 return without a
		// picker.
		mCurOpenCalendarIdx = (Integer) view.getTag();
		DateAdapter adapter = new DateAdapter();
		adapter.type = 0;
		if (mCurOpenCalendarIdx == 1 || (mCurOpenCalendarIdx - OFFSET) == 1) {
			adapter.count = mSickYearResId.length;
			adapter.resArray = mSickYearResId;
		} else if (mCurOpenCalendarIdx == 4 || (mCurOpenCalendarIdx - OFFSET) == 4) {
			adapter.count = mYear.length;
			adapter.resArray = mYear;
			adapter.type = 1;
		} else if (mCurOpenCalendarIdx == 2) {
			adapter.count = mSmokeQuantity.length;
			adapter.resArray = mSmokeQuantity;
		} else if (mCurOpenCalendarIdx - OFFSET == 2) {
			adapter.count = mDrinkQuantity.length;
			adapter.resArray = mDrinkQuantity;
		} else {
			return;
		}

		wheel.setViewAdapter(adapter);
		// The wheel always starts at its first entry, not at the row's current value.
		wheel.setCurrentItem(0);

		// In view mode the adapter is set but the picker stays closed.
		if (bSwitch)
			openDatePicker();
	}

	// 显示日历点击完成效果
	private void setInfoByCalendar(int index) {
		// Tags below OFFSET are smoking rows. Drinking rows use the same cases on the tag minus
		// OFFSET.
		if (mCurOpenCalendarIdx < OFFSET) {
			switch (mCurOpenCalendarIdx) {
			case 1:
				mSmokeIdx[0] = index;
				// 患病时间
				smokeSickTime.setText(getResources().getString(mSickYearResId[mSmokeIdx[0]]));
				break;
			case 2:
				mSmokeIdx[1] = index;
				// 吸烟数量（支）
				smokeDayAmount.setText(getResources().getString(mSmokeQuantity[mSmokeIdx[1]]));
				break;
			case 4:
				mSmokeIdx[2] = index;
				// The stored value is an index into mYear, so 0 means the current year.
				smokeStopWhenYear.setText("" + mYear[mSmokeIdx[2]]);
				break;
			}
		} else {
			switch (mCurOpenCalendarIdx - OFFSET) {
			case 1:
				mDrinkIdx[0] = index;
				// 饮酒时间
				drinkSickTime.setText(getResources().getString(mSickYearResId[mDrinkIdx[0]]));
				break;
			case 2:
				mDrinkIdx[1] = index;
				// 饮酒量
				drinkDayAmount.setText(getResources().getString(mDrinkQuantity[mDrinkIdx[1]]));
				break;
			case 4:
				mDrinkIdx[2] = index;
				drinkStopWhenYear.setText("" + mYear[mDrinkIdx[2]]);
				break;
			}
		}
	}

	// 疾病选择，取消返回0
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than a cancel is taken as a pick whose extras hold the disease name.
		if (resultCode != RESULT_CANCELED) {
			Bundle bundle = data.getExtras();
			String name = bundle.getString("disease");
			if (requestCode == 0) {
				// 增加家族病史
				FamilyViewHolder holder = getViewHolderByIndex(-1);
				holder.dnLayout.setTag(mFamilyView.size() - 1);

				holder.tvSickName.setText(name);

				// Added straight to the container without statusChangeByEdit, so the row keeps its
				// inflated look until the next freshFamily.
				addFamilyHistoryLayout.addView(holder.mainView);
				// Keeps the selected keys in step, so DiseaseActivity sees the new disease as
				// already chosen.
				selectedFamilyDiseaseKeys.add(getDiseaseByName(name).getKey());
			} else if (requestCode == 1) { // 选择家族病
				// position is the one sent by the row's click handler with request code 1; only
				// the shown name changes.
				int position = bundle.getInt("position");
				FamilyViewHolder holder = mFamilyView.get(position);
				holder.tvSickName.setText(name);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checks only on a press. If the focused view is a text field and the touch lands outside
		// it, the keyboard is hidden.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only for a focused EditText touched outside its bounds in the window. Touches
	 * exactly on an edge count as outside, because the tests are strict.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if ((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom)) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void hideSoftInput(IBinder token) {
		// A null token does nothing.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onDbResult(SqlResult sqlResult) {
		// Caches the disease list before init, which needs it to build and key the family rows.
		mDiseaseList = sqlResult.getList();
		init();
	}
}
