/*
 * Shows a patient's medical-history profile (overall status, current and past conditions,
 * surgeries, infections, symptoms and allergies) and lets the user edit it and upload it. onCreate
 * takes the profile from the intent or from shared preferences, then issues five database queries.
 * When the surgery query result arrives, the views are built, with each stored item resolved by
 * identifier against the loaded entity lists. Dated categories use DynamicViewHolder rows whose
 * clickable areas carry integer tags that encode category and row; these route to picker
 * activities or to the wheel date picker. Symptoms and allergies use SingleViewHolder rows that a
 * picker result replaces wholesale. Saving reads every section back from the rows into an
 * UpdatePatientProfile and posts it; a successful response is stored and redrawn in view mode.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.AllergyDao;
import com.rennotia.healthcenter.db.dao.CommonDiseaseNameDao;
import com.rennotia.healthcenter.db.dao.ICDDao;
import com.rennotia.healthcenter.db.dao.InfectiousDiseasesDao;
import com.rennotia.healthcenter.db.dao.SurgeryDao;
import com.rennotia.healthcenter.db.entity.AllergyEntity;
import com.rennotia.healthcenter.db.entity.CommonDiseaseNameEntity;
import com.rennotia.healthcenter.db.entity.ICDEntity;
import com.rennotia.healthcenter.db.entity.InfectiousDiseasesEntity;
import com.rennotia.healthcenter.db.entity.SurgeryEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.Anaphylactogen;
import com.rennotia.healthcenter.net.bean.health.model.DiseaseName;
import com.rennotia.healthcenter.net.bean.health.model.ICDItem;
import com.rennotia.healthcenter.net.bean.health.model.InfectiousDiseaseName;
import com.rennotia.healthcenter.net.bean.health.model.PatientProfile;
import com.rennotia.healthcenter.net.bean.health.model.Surgery;
import com.rennotia.healthcenter.net.bean.health.model.SurgeryHistory;
import com.rennotia.healthcenter.net.bean.health.model.TimeBasedDiseaseItem;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.healthcenter.net.bean.health.req.UpdatePatientProfile;
import com.rennotia.healthcenter.net.bean.health.resp.UpdatePatientProfileResponse;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.wheel.WheelView;
import com.rennotia.tangban.ui.wheel.adapters.AbstractWheelAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * description：个人病史页面，显示已保存的病史数据，并能修改上述各项病史的数据
 */
public class SickHistoryActivity extends BaseCommonActivity implements View.OnClickListener {
	/**
	 * Profile passed in the intent; onCreate uses it only when the icon info extra is present as
	 * well.
	 */
	PatientProfile patientProfile;// 病史档案

	/**
	 * 总体状况相关的页面控件
	 */
	private RelativeLayout gsLayout1 = null;// 点击改变"总体状况"的状态的区域
	private TextView gsStatus = null;// 显示"总体状况"的状态
	private ImageView gsMore = null;// TextView gsStatus后面的向右的箭头的图片

	/**
	 * Row-tag multiplier: a name or delete tag is index + category * 0x1000 (4096), so tag / 4096
	 * gives the category and tag % 4096 the row. For example, past-condition row 3 is 2 * 4096 + 3
	 * = 8195, which assumes fewer than 4096 rows per category.
	 */
	private final int DYNAMIC_OFFSET = 0x1000;// 用来生成唯一ID,
												// 每个TextView（如：OC,PC,IF,SH）的偏移
	private final int DYNAMIC_CAL_OFFSET = 0x10000;
	/**
	 * Category codes for the four dated row kinds; they select the holder list in
	 * getDynamicViewContainer and travel to the picker activities as "category".
	 */
	private final int OC_OFFSET_INDEX = 0x1;
	private final int PC_OFFSET_INDEX = 0x2;
	private final int IF_OFFSET_INDEX = 0x3;
	private final int SH_OFFSET_INDEX = 0x6;

	/* 个人当前疾病和年龄相关的页面控件 */
	private LinearLayout addOCLayout = null;// 当前疾病的所有条目布局
	/**
	 * Rows currently shown for current conditions; doSaveSickInfo reads from these holders rather
	 * than from OtherDisease, so this list order is the saved order.
	 */
	private ArrayList<DynamicViewHolder> mOtherCondView = null;// 新增条目的布局容器
	private ImageView ivOCIosAdd = null;// 新增条目的"+"按钮

	/* 个人手术史和年龄相关的页面控件 */
	private LinearLayout addSHLayout = null;// 手术史的所有条目布局
	private ArrayList<DynamicViewHolder> mSurgeryHistoryView = null;// 新增条目的布局容器
	private ImageView ivSHIosAdd = null;// 新增条目的"+"按钮

	/* 个人过去疾病和年龄相关的页面控件 */
	private LinearLayout addPCSLayout = null;// 过去疾病的所有条目布局
	private ArrayList<DynamicViewHolder> mPastCSView = null;// 新增条目的布局容器
	private ImageView ivPCSIosAdd = null;// 新增条目的"+"按钮

	/* 个人传染病和年龄相关的页面控件 */
	private LinearLayout addIFLayout = null;// 传染病的所有条目布局
	private ArrayList<DynamicViewHolder> mInfectionView = null;// 新增条目的布局容器
	private ImageView ivIFIosAdd = null;// 新增条目的"+"按钮

	/* 个人症状和年龄相关的页面控件 */
	private RelativeLayout ccLabelLayout = null;// 症状的标题布局
	private ImageView ccMore = null;// 症状的标题布局中向右的按钮
	private LinearLayout addCCLayout = null;// 症状的所有条目布局

	/* 个人过敏史和年龄相关的页面控件 */
	private RelativeLayout agLabelLayout = null;// 过敏的标题布局
	private ImageView agMore = null;// 过敏的标题布局中的向右的按钮
	private LinearLayout addAGLayout = null;// 过敏的所有条目布局

	/**
	 * Set from the intent; when non-null, initTitlebar hides the edit button, so the profile is
	 * shown read-only.
	 */
	UserIconInfo iconInfo;
	/**
	 * Overall status as a numeric string index into mGStatus; chageGStatus keeps the previous
	 * mGSIndex when it is empty.
	 */
	private String Overall = ""; // 总体健康状况
	/**
	 * Profile lists as last loaded or saved; setProfileInfo replaces a null list with an empty
	 * one, and the init*Data methods rebuild rows from them when leaving edit mode.
	 */
	private ArrayList<TimeBasedDiseaseItem<DiseaseName>> OtherDisease = null; // 当前疾病
	private ArrayList<TimeBasedDiseaseItem<DiseaseName>> MedicalHistory; // 过去疾病
	private ArrayList<SurgeryHistory> SurgeryHistories; // 手术史
	private ArrayList<ICDItem> Symptoms; // 症状
	private ArrayList<TimeBasedDiseaseItem<InfectiousDiseaseName>> Infections; // 传染病
	private ArrayList<Anaphylactogen> Allergies; // 过敏史

	/**
	 * Keys of the disease entities already shown, passed to DiseaseActivity as "selectedDisease";
	 * the fresh methods rebuild them from the row names.
	 */
	private ArrayList<String> selectedOtherDiseaseKeys = new ArrayList<String>();
	private ArrayList<String> selectedPastDiseaseKeys = new ArrayList<String>();

	/**
	 * 滚轮控件相关的对象，变量
	 */
	private RelativeLayout maskLayout = null;// 滚轮背部的蒙版布局
	private RelativeLayout datePickerLayout = null;// 滚轮布局

	private TextView calCancel = null; // 滚轮布局中的cancel按钮
	private TextView calDone = null; // 滚轮布局中的Done按钮
	private WheelView wheel = null; // 滚轮控件实例
	private WheelView yearWheel = null;
	private WheelView monthWheel = null; // 三级滚轮控，年，月，日
	private WheelView dayWheel = null;
	/**
	 * Chooses between the single wheel and the year/month/day wheels; only a surgery date-area
	 * click sets it, and cancelOrDone clears it.
	 */
	private boolean openThreeWheel = false; // 是否打开三级滚轮，默认打开一级滚轮, 为真则打开三级滚轮

	/**
	 * Resource ids of the current-condition duration wheel; initOtherData and doSaveSickInfo
	 * convert between a stored time and an index here.
	 */
	private int[] mSickYearResId = null; // 打开滚轮后当前疾病的资源存放变量
	private int[] mPCResId = null;
	private int[] mGStatus = null;
	/**
	 * Years from the current one down to 1900, newest first, so index 0 is the current year and
	 * index i is i years back.
	 */
	private int[] mYear = null; // 用来存放当前年份的数据的变量
	/**
	 * Month values 1 to 12 at indices 0 to 11, so a Calendar.MONTH value is directly a wheel
	 * index.
	 */
	private int[] mMonth = new int[12];
	/**
	 * Day values 1 to 31 at indices 0 to 30; the day wheel always offers 31 entries.
	 */
	private int[] mDay = new int[31];
	private final int YEAR_START = 1900;
	/**
	 * Selected row of the overall-status wheel; doSaveSickInfo writes it back as the Overall
	 * string.
	 */
	private int mGSIndex = 0; // 总体健康状况索引

	/**
	 * 从数据库定义的消息变量组
	 */
	private final int MSG_DB_DISEASE_REQ = 1;
	private final int MSG_DB_ICD_REQ = 2;
	private final int MSG_DB_ALLERGY_REQ = 3;
	private final int MSG_DB_INFECTIOUS_REQ = 4;
	private final int MSG_DB_SURGERY_REQ = 5;

	private ArrayList<BaseEntityObject> mDiseaseList = null;// 数据库实体集合
	private ArrayList<BaseEntityObject> mICDList = null;// ICD实体集合
	private ArrayList<BaseEntityObject> mAllergyList = null;// 过敏源实体集合
	private ArrayList<BaseEntityObject> mInfectiousList = null;// 感染源实体集合
	private ArrayList<BaseEntityObject> mSurgeryList = null;// 手术实体集合
	/**
	 * Pairs of request tag and DAO class; getDBCache instantiates each class reflectively and
	 * issues its query. The surgery entry comes last, and its result triggers init().
	 */
	private Object[][] mDbRequest = { { MSG_DB_DISEASE_REQ, CommonDiseaseNameDao.class }, { MSG_DB_ICD_REQ, ICDDao.class },
			{ MSG_DB_ALLERGY_REQ, AllergyDao.class }, { MSG_DB_INFECTIOUS_REQ, InfectiousDiseasesDao.class },
			{ MSG_DB_SURGERY_REQ, SurgeryDao.class } };

	/**
	 * 界面交互变量
	 */
	private boolean bSwitch = false; // 该变量标记点击主界面右上角的按钮是来编辑还是保存事件
	/**
	 * Identifies what opened the wheel: either the view id of gsLayout1 or a date-area tag built
	 * with DYNAMIC_CAL_OFFSET. setInfoByCalendar reads it when Done is pressed.
	 */
	private int mCurOpenCalendarIdx = 0; // 该变量标记哪个按钮打开了滚轮
	private final int MSG_HANDLER_SHOW_DIALOG = 0x0111; // handler显示ProgressDialog
	private final int MSG_HANDLER_HIDE_DIALOG = 0x0222; // handler隐藏ProgressDialog

	/**
	 * Shows and hides the progress dialog through messages; onCreate shows it before the queries,
	 * and the surgery query result hides it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_HANDLER_SHOW_DIALOG:
					showDialog("");
					break;

				case MSG_HANDLER_HIDE_DIALOG:
					dismissDialog();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Category codes for single-line rows; onActivityResult adds the picker's type (0 symptom, 1
	 * allergy) to SP_OFFSET_INDEX to reach one of these.
	 */
	private final int SP_OFFSET_INDEX = 0x4;// 症状的偏移
	private final int AG_OFFSET_INDEX = 0x5;// 过敏的偏移
	/**
	 * Symptom rows; each holder's entity is an ICDEntity, which the picker launch and
	 * doSaveSickInfo cast to.
	 */
	public ArrayList<SingleViewHolder> mSymptomView = null; // 症状的所有布局放入到容器中
	/**
	 * Allergy rows; each holder's entity is an AllergyEntity, which the picker launch and
	 * doSaveSickInfo cast to.
	 */
	public ArrayList<SingleViewHolder> mAllergies = null;// 过敏的所有布局放入到容器中

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sick_history);

		Intent i = getIntent();
		iconInfo = (UserIconInfo) i.getSerializableExtra("usericoninfo");
		patientProfile = (PatientProfile) i.getSerializableExtra("patientprofile");
		// Both extras must be present to use the intent's profile; otherwise the locally stored
		// history is used, and if that is null only empty lists are set up.
		if ((iconInfo != null) && (patientProfile != null)) {
			setProfileInfo(patientProfile);
		} else {
			PatientProfile profile = SharedPreferencesUtil.getUserHistory(this);
			setProfileInfo(profile);
		}
		initTitlebar();
		// The dialog stays up until the surgery query result arrives and builds the page.
		mHandler.sendEmptyMessage(MSG_HANDLER_SHOW_DIALOG);
		getDBCache();
	}

	private void getDBCache() {
		// Each DAO is created through its no-argument constructor; if instantiation throws, the
		// stack trace is printed and that query is not issued.
		for (int i = 0; i < mDbRequest.length; i++) {
			try {
				IBaseSql sql = ((Class<IBaseSql>) mDbRequest[i][1]).newInstance();
				int idReq = (Integer) mDbRequest[i][0];
				// The request tag comes back through SqlResult.getTag() in onDbResult.
				dbRequest(idReq, sql.getClass(), DBOpType.QUERY, sql.query());
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the profile's fields, or keeps the previous values for a null profile; afterwards
	 * every list field is non-null, so the loops in the init*Data methods need no null checks.
	 */
	private void setProfileInfo(PatientProfile profile) {
		if (profile != null) {
			Overall = profile.getOverall();
			OtherDisease = profile.getOtherDisease();
			MedicalHistory = profile.getMedicalHistory();
			Symptoms = profile.getSymptoms();
			Infections = profile.getInfections();
			Allergies = profile.getAllergies();
			SurgeryHistories = profile.getSurgeryHistory();
		}
		if (OtherDisease == null) {
			OtherDisease = new ArrayList<TimeBasedDiseaseItem<DiseaseName>>();
		}
		if (MedicalHistory == null) {
			MedicalHistory = new ArrayList<TimeBasedDiseaseItem<DiseaseName>>();
		}
		if (Symptoms == null) {
			Symptoms = new ArrayList<ICDItem>();
		}
		if (Infections == null) {
			Infections = new ArrayList<TimeBasedDiseaseItem<InfectiousDiseaseName>>();
		}
		if (Allergies == null) {
			Allergies = new ArrayList<Anaphylactogen>();
		}
		if (SurgeryHistories == null) {
			SurgeryHistories = new ArrayList<SurgeryHistory>();
		}

	}

	/**
	 * 左边button点击：非编辑状态下退出页面，编辑状态下取消编辑
	 */
	@Override
	protected void leftMenuClick() {
		// In view mode the button closes the screen; in edit mode resetInfo rebuilds every section
		// from the stored fields, which drops unsaved row changes, and the mode flips back.
		if (!bSwitch) {
			finish();
			overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
		} else {
			resetInfo();
			bSwitch = !bSwitch;
		}
	}

	/**
	 * 用来标记右边button是否处于编辑状态, 如果处于编辑状态，则显示编辑状态，则让疾病栏出现"+"，让滚轮可用
	 */
	@Override
	protected void rightMenuClick() {
		// Toggles first, so a false result here means the user pressed Save.
		bSwitch = !bSwitch;
		if (bSwitch) {
			chageGStatus(true); // 让level（总体状况）可编辑
			freshSurgeryHistoryData(true);
			freshOtherData(true);// 对当前疾病控件进行刷新，让当前疾病控件可编辑
			symptomStatusChange(true);
			freshPCSData(true);// 对现有过去疾病进行刷新，让过去疾病可编辑
			freshInfectionData(true);// 对现有传染病进行刷新，让传染病可编辑
			allergiesStatusChange(true); //让过敏源可编辑
			setLeftMenuButton(R.drawable.imageview_cancel);
			setRightMenuDefaultButton(getResources().getString(R.string.save));// 从编辑状态进入到保存状态
		} else {
			// At least one current-condition row is required; otherwise a toast is shown and the
			// flag goes back to true, so the screen stays in edit mode.
			if (mOtherCondView != null && !mOtherCondView.isEmpty()) {
				doSaveSickInfo();
			} else {
				Toast.makeText(this, R.string.select_condition_atleast, Toast.LENGTH_SHORT).show(); // 当前疾病为空时提示至少选择一项
				bSwitch = true;
			}
		}
	}

	/**
	 * 初始化资源，并将布局中需要用到的资源放入到容器中
	 */
	private void initRes() {
		// Copies three typed arrays into resource-id arrays, recycling each TypedArray before
		// obtaining the next.
		TypedArray ta = getResources().obtainTypedArray(R.array.sick_trend_by_month_year);
		mSickYearResId = new int[ta.length()];
		int i = 0;
		for (i = 0; i < ta.length(); i++) {
			mSickYearResId[i] = ta.getResourceId(i, 0); //用来存放打开滚轮后当前疾病的资源存放变量
		}
		ta.recycle();
		ta = getResources().obtainTypedArray(R.array.general_status);
		mGStatus = new int[ta.length()];
		for (i = 0; i < ta.length(); i++) {
			mGStatus[i] = ta.getResourceId(i, 0);//将总体健康状况资源存放到mGStatus的容器中
		}
		ta.recycle();

		ta = getResources().obtainTypedArray(R.array.pri_cond);
		mPCResId = new int[ta.length()];
		for (i = 0; i < ta.length(); i++) {
			mPCResId[i] = ta.getResourceId(i, 0);	//将主要情况存放到mPCResId的容器中
		}
		ta.recycle();

		// mYear has currentYear - 1900 + 1 entries, so both 1900 and the current year are
		// included.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		mYear = new int[year - YEAR_START + 1];
		for (i = 0; i < mYear.length; i++) {
			mYear[i] = year - i;	//从当前年份倒序到1900年放入mYear的容器中
		}

		for (i = 0; i < mMonth.length; i++) {
			mMonth[i] = i + 1;//月份1到12
		}

		for (i = 0; i < mDay.length; i++) {
			mDay[i] = i + 1;//日期1到31
		}

	}

	/**
	 * Called from onDbResult once the surgery list is loaded; resources must load before the
	 * layouts, because the row builders index mYear, mGStatus and mSickYearResId.
	 */
	private void init() {
		initRes();//将各个疾病的资源等存入到各自的容器中，用来初始化控件
		initLayout();//初始化控件，包括当前疾病，手术史，总体状况，症状，过去疾病，传染病，过敏史和日历
	}

	private void initTitlebar() {
		setTitle(R.string.frag_sick_history);
		setLeftMenuButton(R.drawable.textview_back);

		setRightMenuDefaultButton(getResources().getString(R.string.edit));
		// A profile opened with icon info gets no edit button.
		if (iconInfo != null) {
			hideRightMenuButton(true);
		}
	}

	/**
	 * 通过find找到相应的布局
	 */
	private void initLayout() {

		// 初始化个人当前疾病与年龄相关页面布局
		initOtherCondition();
		// 初始化个人手术与年龄相关页面布局
		initSurgeryHistory();
		// 初始化个人总体情况相关页面布局
		initGeneralStatus();
		// 初始化个人症状与年龄相关页面布局
		initSymptom();
		// 初始化个人过去疾病与年龄相关页面布局
		initPastCondition();
		// 初始化个人传染病史与年龄相关页面布局
		initInfection();
		// 初始化个人过敏史相关页面布局
		initAllergies();
		// 初始化显示日历控件的页面布局
		initCalendar();
	}

	/**
	 * 初始化SurgeryHistory的按钮，布局
	 */
	private void initSurgeryHistory() {
		// The add button launches the surgery picker with index -1, which onActivityResult treats
		// as a request for a new row.
		addSHLayout = (LinearLayout) findViewById(R.id.addSHLayout);
		ivSHIosAdd = (ImageView) findViewById(R.id.ivSHIosAdd);
		ivSHIosAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				getSurgery(SH_OFFSET_INDEX, -1);
			}
		});

		mSurgeryHistoryView = new ArrayList<DynamicViewHolder>();
		// With no stored surgeries, no rows are built and the add button stays hidden until edit
		// mode shows it.
		if (SurgeryHistories == null || SurgeryHistories.size() == 0) {
			ivSHIosAdd.setVisibility(View.INVISIBLE);
		} else {
			freshSurgeryHistoryData(false); // 刷新SurgeryHistory的页面布局
		}
	}

	/**
	 * 显示SurgeryHistory内容
	 */
	private void initSHData() {
		// Rows are rebuilt from SurgeryHistories; getViewHolderByIndex(-1, ...) appends each new
		// holder to mSurgeryHistoryView.
		mSurgeryHistoryView.clear();
		for (int i = 0; i < SurgeryHistories.size(); i++) {
			SurgeryHistory sh = SurgeryHistories.get(i);
			DynamicViewHolder holder = getViewHolderByIndex(-1, SH_OFFSET_INDEX);
			holder.rsLabel.setText(R.string.surgery_time);
			if (sh != null) {
				// Language index 0 selects the English name; any other value selects the Chinese
				// one.
				if (Utils.getLocalLanguageIndex() == 0) {
					holder.tvSickName.setText(sh.getSurgery().getNameEN());
				} else {
					holder.tvSickName.setText(sh.getSurgery().getNameCN());
				}
			}

			// A surgery without a date gets no tag; dynamicLayoutOnClick then opens the wheels at
			// {0,0,0}, and doSaveSickInfo leaves its date unset.
			if (!TextUtils.isEmpty(sh.getSurgeryDate())) {
				String str = sh.getSurgeryDate();
				Date date = DateTime.fromUniversalString(str);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				holder.tvRsName.setText(cal.get(Calendar.YEAR) + "-"
						+ (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH));
				// Converts the year to its mYear index: with length L = current - 1899, year y
				// gives L - (y - 1899) = current - y, so a year five back gives 5. Years outside
				// 1900 to current fall back to index 0, the current year.
				int yearIdx = cal.get(Calendar.YEAR);
				// 年份超出mYear范围时显示当前年份
				if (yearIdx != 0) {
					yearIdx = mYear.length - (yearIdx - YEAR_START + 1);
					if (yearIdx < 0 || yearIdx >= mYear.length) {
						yearIdx = 0;
					}
				}
				// Calendar months are 0-based, matching mMonth where index m holds m + 1; the day
				// index is day - 1 for mDay.
				int monthIdx = cal.get(Calendar.MONTH);
				int dayIdx = cal.get(Calendar.DAY_OF_MONTH) - 1;
				// The tag is an int[3] of wheel positions, read back by dynamicLayoutOnClick and
				// doSaveSickInfo.
				int[] tag = { yearIdx, monthIdx, dayIdx };
				holder.tvRsName.setTag(tag);
			}
		}
	}

	/**
	 * 刷新手术史布局，isEdit为false时先重新载入数据
	 * 
	 * @param isEdit
	 */
	private void freshSurgeryHistoryData(boolean isEdit) {
		// With isEdit false the rows come from stored data; with true the existing holders are
		// reused, so edits not yet saved survive.
		if (!isEdit) {
			initSHData();
		}

		// All holders are re-added in list order and their tags rewritten from the current
		// position, which keeps tags matching indices after a deletion shifts the rows.
		addSHLayout.removeAllViews();
		DynamicViewHolder holder = null;
		if (mSurgeryHistoryView.size() > 0) {
			for (int i = 0; i < mSurgeryHistoryView.size(); i++) {
				holder = getViewHolderByIndex(i, SH_OFFSET_INDEX);// 得到手术对象
				holder.tvLabel.setText(R.string.surgery_name);// 手术的名称
				holder.dnLayout.setTag(new Integer(i + DYNAMIC_OFFSET * SH_OFFSET_INDEX));
				holder.ivIosDelete.setTag(new Integer(i + DYNAMIC_OFFSET * SH_OFFSET_INDEX));
				setRsLayoutOnClick(holder, i, SH_OFFSET_INDEX);// 设置点击事件（点击开弹出框）
				shStatusChange(holder, isEdit);// 改变开关的状态
				addSHLayout.addView(holder.mainView);// 添加手术布局
			}
		} else {
			// With no rows the holder is null; statusChangeByEdit ignores it, and only the add
			// button changes.
			shStatusChange(holder, isEdit);
		}
	}

	private void shStatusChange(DynamicViewHolder holder, boolean isEdit) {
		statusChangeByEdit(holder, isEdit);
		if (isEdit) {
			ivSHIosAdd.setVisibility(View.VISIBLE);
		} else {
			ivSHIosAdd.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 初始化个人总体情况的相关页面布局
	 */
	private void initGeneralStatus() {
		gsLayout1 = (RelativeLayout) findViewById(R.id.gsLayout1);
		gsLayout1.setOnClickListener(this);
		gsStatus = (TextView) findViewById(R.id.gsStatus);
		gsMore = (ImageView) findViewById(R.id.gsMore);

		chageGStatus(false);//改变总体状况的状态
	}

	private void chageGStatus(boolean isEdit) {
		if (isEdit) {
			gsLayout1.setEnabled(true);
			gsMore.setVisibility(View.VISIBLE);
		} else {
			gsLayout1.setEnabled(false);
			gsMore.setVisibility(View.INVISIBLE);
		}
		// An empty Overall keeps the previous index, and a value not below mGStatus.length is
		// ignored, so the index passed to mGStatus stays in range.
		if (!Overall.equals("")) {
			if (Integer.parseInt(Overall) < mGStatus.length) {
				mGSIndex = Integer.parseInt(Overall);
			}
		}
		gsStatus.setText(getResources().getString(mGStatus[mGSIndex]));
	}

	/**
	 * 根据输入参数获取相应的动态布局
	 * 
	 * @param offset
	 *            this param indicate which view or category will be returned,
	 *            which means this applies for all kinds of dynamic views
	 * @return dynamic view
	 */
	private ArrayList<DynamicViewHolder> getDynamicViewContainer(int offset) {
		// Returns null for any code other than the four dated categories.
		ArrayList<DynamicViewHolder> viewContainer = null;
		switch (offset) {
			case OC_OFFSET_INDEX: // 当前疾病界面布局
				viewContainer = mOtherCondView;
				break;

			case PC_OFFSET_INDEX: // 过去疾病界面布局
				viewContainer = mPastCSView;
				break;

			case IF_OFFSET_INDEX: // 传染病界面布局
				viewContainer = mInfectionView;
				break;

			case SH_OFFSET_INDEX: // 手术史
				viewContainer = mSurgeryHistoryView;
				break;

			default:
				break;
		}

		return viewContainer;
	}

	/**
	 * use to initialize dynamic view according to categories
	 * 
	 * @return
	 */
	@SuppressLint("InflateParams")
	private DynamicViewHolder initViewHolder() {
		DynamicViewHolder holder = new DynamicViewHolder();
		// Inflated without a parent; the fresh methods attach it later with addView.
		holder.mainView = LayoutInflater.from(this).inflate(R.layout.sick_disease_item_show, null);
		holder.dnLayout = (RelativeLayout) holder.mainView.findViewById(R.id.layout1);
		holder.tvLabel = (TextView) holder.mainView.findViewById(R.id.label);
		holder.tvSickName = (TextView) holder.mainView.findViewById(R.id.tvSickName);

		holder.rsLayout = (RelativeLayout) holder.mainView.findViewById(R.id.layout2);
		holder.rsLabel = (TextView) holder.mainView.findViewById(R.id.rsLabel);
		holder.tvRsName = (TextView) holder.mainView.findViewById(R.id.tvRsName);
		holder.ivMore = (ImageView) holder.mainView.findViewById(R.id.more1);
		holder.ivIosDelete = (ImageView) holder.mainView.findViewById(R.id.ivIosDelete);
		return holder;
	}

	/**
	 * get view by index and category of a view, attention: the category means the
	 * view's offset; a negative index creates a new view
	 * 
	 * @param index
	 * @param offset
	 * @return
	 */
	private DynamicViewHolder getViewHolderByIndex(int index, int offset) {
		ArrayList<DynamicViewHolder> viewContainer = getDynamicViewContainer(offset);
		DynamicViewHolder holder = null;
		// A negative index creates and appends a new row; a non-negative one returns the existing
		// holder, or null when the index is out of range.
		if (index < 0) {
			holder = initViewHolder();
			// 新增条目的布局添加点击事件
			holder.dnLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					// Decodes category and row from the name tag written by the fresh methods.
					int tag = (Integer) view.getTag();
					switch (tag / DYNAMIC_OFFSET) {
						case OC_OFFSET_INDEX:
							getDisease(tag / DYNAMIC_OFFSET, tag % DYNAMIC_OFFSET, selectedOtherDiseaseKeys);
							break;

						case PC_OFFSET_INDEX:
							getDisease(tag / DYNAMIC_OFFSET, tag % DYNAMIC_OFFSET, selectedPastDiseaseKeys);
							break;

						case IF_OFFSET_INDEX:
							getInfection(tag / DYNAMIC_OFFSET, tag % DYNAMIC_OFFSET);
							break;
						case SH_OFFSET_INDEX:
							getSurgery(tag / DYNAMIC_OFFSET, tag % DYNAMIC_OFFSET);
							break;
						default:
							break;
					}

				}
			});

			// The initial delete tag uses the list size before the add, which is the new row's
			// index; the fresh methods overwrite it later.
			holder.ivIosDelete.setTag(new Integer(viewContainer.size() + offset * DYNAMIC_OFFSET));
			// 新增疾病等删除点击事件
			holder.ivIosDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					NBSEventTrace.onClickEvent(v);
					AlertDialog.Builder builder = new AlertDialog.Builder(SickHistoryActivity.this);
					builder.setMessage(getResources().getString(R.string.deleteTitle));
					builder.setTitle(null);
					builder.setCancelable(true);
					builder.setPositiveButton(getResources().getString(R.string.logoutSure), new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The tag is read only when the user confirms, so it reflects any
							// re-tagging done since the dialog opened.
							iosDeleteOnClick((Integer) v.getTag());
						}
					});

					builder.setNegativeButton(getResources().getString(R.string.cancel), null);
					builder.create().show();
				}
			});

			viewContainer.add(holder);
		} else {
			if (index < viewContainer.size()) {
				holder = viewContainer.get(index);
			}
		}

		return holder;
	}

	/**
	 * when the status of the dynamic view change, we should use this function to
	 * make the associated change
	 * 
	 * @param holder
	 * @param isEdit
	 *            indicate the status changed to be editable
	 */
	private void statusChangeByEdit(DynamicViewHolder holder, boolean isEdit) {
		// A null holder is tolerated for the empty-category case; leaving edit mode disables the
		// row and hides its arrow and delete icon, but the fresh methods and onActivityResult set
		// rsLayout's visibility.
		if (holder != null) {
			if (isEdit) {
				holder.dnLayout.setEnabled(true);
				holder.rsLayout.setEnabled(true);
				holder.rsLayout.setVisibility(View.VISIBLE);
				holder.ivMore.setVisibility(View.VISIBLE);
				holder.ivIosDelete.setVisibility(View.VISIBLE);
			} else {
				holder.dnLayout.setEnabled(false);
				holder.rsLayout.setEnabled(false);
				holder.ivMore.setVisibility(View.INVISIBLE);
				holder.ivIosDelete.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * this function is triggered when the ios delete view was clicked; it removes
	 * the item and refreshes the related category
	 * 
	 * @param tag
	 */
	private void iosDeleteOnClick(int tag) {
		// Splits the delete tag; for example, 8195 gives category 2 (past conditions) and row 3.
		int which = tag / DYNAMIC_OFFSET;
		int index = tag % DYNAMIC_OFFSET;

		switch (which) {
			case OC_OFFSET_INDEX:
				// Only the holder list changes here, and the stored profile lists stay as they are
				// until a save; refreshing with true re-tags the remaining rows.
				mOtherCondView.remove(index);
				freshOtherData(true);
				break;

			case PC_OFFSET_INDEX:
				mPastCSView.remove(index);
				freshPCSData(true);
				break;

			case IF_OFFSET_INDEX:
				mInfectionView.remove(index);
				freshInfectionData(true);
				break;
			case SH_OFFSET_INDEX:
				mSurgeryHistoryView.remove(index);
				freshSurgeryHistoryData(true);
			default:
				break;
		}
	}

	private void setRsLayoutOnClick(DynamicViewHolder holder, final int index, final int offset) {
		// The date-area tag uses the larger multiplier so it cannot collide with name tags;
		// dynamicLayoutOnClick decodes it.
		holder.rsLayout.setTag(new Integer(DYNAMIC_CAL_OFFSET * offset + index));
		holder.rsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				// Only surgery rows use the three-wheel date picker.
				if (offset == SH_OFFSET_INDEX) {
					openThreeWheel = true;
				}
				dynamicLayoutOnClick((Integer) view.getTag());
			}
		});

	}

	/**
	 * Every picker is started with request code 0; onActivityResult tells results apart by result
	 * code and by the category and index echoed back.
	 */
	private void getDisease(int category, int index, ArrayList<String> selectedDiseaseKeys) {
		Intent it = new Intent(this, DiseaseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("category", category);
		// Past conditions add a false "disease" flag; current conditions send none.
		if (category == PC_OFFSET_INDEX) {
			bundle.putBoolean("disease", false);
		}
		bundle.putInt("index", index);
		bundle.putStringArrayList("selectedDisease", selectedDiseaseKeys);
		it.putExtras(bundle);
		startActivityForResult(it, 0);
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
	}

	private void getInfection(int category, int index) {
		Intent it = new Intent(this, InfectionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("category", category);
		bundle.putInt("index", index);
		it.putExtras(bundle);
		startActivityForResult(it, 0);
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
	}

	private void getSurgery(int category, int index) {
		Intent it = new Intent(this, SurgeryHistoryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("category", category);
		bundle.putInt("index", index);
		it.putExtras(bundle);
		startActivityForResult(it, 0);
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
	}

	/**
	 * 按MeSH编号查找疾病
	 * 
	 * @param meshId
	 * @return
	 */
	private CommonDiseaseNameEntity getDiseaseByMeshId(String meshId) {
		CommonDiseaseNameEntity entity = null;
		// Returns null when the list is missing or empty, or when no key matches ignoring case;
		// callers skip such items.
		if (mDiseaseList == null || mDiseaseList.isEmpty()) {
			return entity;
		}
		for (int i = 0; i < mDiseaseList.size(); i++) {
			entity = (CommonDiseaseNameEntity) mDiseaseList.get(i);
			if (entity.getKey().equalsIgnoreCase(meshId)) {
				return entity;
			}

			entity = null;
		}

		return entity;
	}

	/**
	 * 按名称查找疾病
	 * 
	 * @param name
	 * @return
	 */
	private CommonDiseaseNameEntity getDiseaseByName(String name) {
		CommonDiseaseNameEntity entity = null;
		for (int i = 0; i < mDiseaseList.size(); i++) {
			entity = (CommonDiseaseNameEntity) mDiseaseList.get(i);
			// Disease names hold two parts separated by "_"; a name matches either part ignoring
			// case, so a displayed name in either language resolves to its entity.
			if (entity.getDiseaseNames().split("_")[0].equalsIgnoreCase(name)
					|| entity.getDiseaseNames().split("_")[1].equalsIgnoreCase(name)) {
				break;
			}
		}
		return entity;
	}

	/**
	 * 按编号查找传染病
	 * 
	 * @param id
	 * @return
	 */
	private InfectiousDiseasesEntity getDiseaseByInfectId(String id) {
		InfectiousDiseasesEntity entity = null;
		for (int i = 0; i < mInfectiousList.size(); i++) {
			entity = (InfectiousDiseasesEntity) mInfectiousList.get(i);
			// Ids are compared as strings, so the stored identity must be the plain decimal form
			// of the entity id.
			if (id.equals("" + entity.getId())) {
				return entity;
			}
		}
		return null;
	}

	/**
	 * 按名称查找传染病
	 * 
	 * @param name
	 * @return
	 */
	private InfectiousDiseasesEntity getInfectDiseaseByName(String name) {
		InfectiousDiseasesEntity entity = null;
		for (int i = 0; i < mInfectiousList.size(); i++) {
			entity = (InfectiousDiseasesEntity) mInfectiousList.get(i);
			// Matches the English or the Chinese name ignoring case, so the displayed name
			// resolves whatever the language index.
			if (entity.getName_en().equalsIgnoreCase(name)
					|| entity.getName_cn().equalsIgnoreCase(name)) {
				break;
			}
		}
		return entity;
	}

	private SurgeryEntity getSurgeryByName(String name) {
		SurgeryEntity entity = null;
		for (int i = 0; i < mSurgeryList.size(); i++) {
			entity = (SurgeryEntity) mSurgeryList.get(i);
			// Matches the Chinese or the English surgery name ignoring case; doSaveSickInfo relies
			// on this to find the key for the displayed name.
			if (entity.getNameCN().equalsIgnoreCase(name)
					|| entity.getNameEN().equalsIgnoreCase(name)) {
				break;
			}
		}
		return entity;
	}

	/**
	 * 按编号查找症状
	 * 
	 * @param id
	 * @return
	 */
	private ICDEntity getICDByMarkId(String id) {
		ICDEntity entity = null;
		for (int i = 0; i < mICDList.size(); i++) {
			entity = (ICDEntity) mICDList.get(i);
			// Mark ids are compared ignoring case; null is returned when the symptom is not in the
			// loaded ICD list.
			if (entity.getMarkId().equalsIgnoreCase(id)) {
				return entity;
			}
		}
		return null;
	}

	/**
	 * 按编号查找过敏源
	 * 
	 * @param id
	 * @return
	 */
	private AllergyEntity getAllergyById(String id) {
		AllergyEntity entity = null;
		for (int i = 0; i < mAllergyList.size(); i++) {
			entity = (AllergyEntity) mAllergyList.get(i);
			// Allergy ids are compared in decimal string form, as they are stored by
			// doSaveSickInfo and onActivityResult.
			if (id.equals("" + entity.getId())) {
				return entity;
			}
		}
		return null;
	}

	/**
	 * init the layout when this item is the first one
	 */
	private void initOtherCondition() {
		addOCLayout = (LinearLayout) findViewById(R.id.addOCLayout);
		ivOCIosAdd = (ImageView) findViewById(R.id.ivOCIosAdd);
		ivOCIosAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				getDisease(OC_OFFSET_INDEX, -1, selectedOtherDiseaseKeys);
			}
		});

		mOtherCondView = new ArrayList<DynamicViewHolder>();
		// With no stored current conditions, no rows are built and the add button stays hidden
		// until edit mode.
		if (OtherDisease == null || OtherDisease.size() == 0) {
			ivOCIosAdd.setVisibility(View.INVISIBLE);
		} else {
			freshOtherData(false);
		}
	}

	private void initOtherData() {
		mOtherCondView.clear();
		// Both the rows and the selected keys start over, since each resolved item adds its own
		// key.
		selectedOtherDiseaseKeys.clear();
		for (int i = 0; i < OtherDisease.size(); i++) {
			TimeBasedDiseaseItem<DiseaseName> dn = OtherDisease.get(i);
			if (dn.getDiseaseItem() != null) {
				// Items whose identity is not in the loaded disease list get no row.
				CommonDiseaseNameEntity entity = getDiseaseByMeshId(dn.getDiseaseItem().getThirdPartyIdentity());
				if (entity == null) {
					continue;
				}

				DynamicViewHolder holder = getViewHolderByIndex(-1, OC_OFFSET_INDEX);
				holder.rsLabel.setText(R.string.sick_time);
				if (entity != null) {
					// The displayed name is the part of the "_"-separated names chosen by the
					// language index.
					holder.tvSickName.setText(entity
							.getDiseaseNames()
							.split("_")[Utils.getLocalLanguageIndex()]);

					selectedOtherDiseaseKeys.add(entity.getKey());
				}

				// Maps the stored time to a wheel index: times 1 to 12 become 0 to 11 (time - 1),
				// and larger ones use (time - 1) / 12 + 11, so 24 gives 23 / 12 + 11 = 12 and 36
				// gives 13. Empty or non-positive times give 0.
				int timeIdx = 0;
				if (TextUtils.isEmpty(dn.getTime())) {
					timeIdx = 0;
				} else {
					// The stored time must be numeric, because Integer.parseInt throws on anything
					// else.
					timeIdx = Integer.parseInt(dn.getTime()) - 1;
				}

				if (timeIdx < 0) {
					timeIdx = 0;
				}

				if (timeIdx >= 12) {
					timeIdx = timeIdx / 12 + 11;
				}

				holder.tvRsName.setText(getResources().getString(mSickYearResId[timeIdx]));
				// The wheel index is kept as the tag, so the wheel reopens on it and save can
				// invert the mapping.
				holder.tvRsName.setTag(new Integer(timeIdx));
			}
		}
	}

	/**
	 * fresh page for all other condition data, including add more condition and
	 * change layout status
	 * 
	 * @param isEdit
	 */
	private void freshOtherData(boolean isEdit) {
		if (!isEdit) {
			initOtherData();
		}

		addOCLayout.removeAllViews();
		DynamicViewHolder holder = null;
		if (mOtherCondView.size() > 0) {
			// Keys are rebuilt from the displayed names, so rows added or deleted in edit mode are
			// reflected in what the disease picker receives.
			selectedOtherDiseaseKeys.clear();
			for (int i = 0; i < mOtherCondView.size(); i++) {
				holder = getViewHolderByIndex(i, OC_OFFSET_INDEX);
				holder.dnLayout.setTag(new Integer(i + DYNAMIC_OFFSET * OC_OFFSET_INDEX));
				holder.ivIosDelete.setTag(new Integer(i + DYNAMIC_OFFSET * OC_OFFSET_INDEX));
				setRsLayoutOnClick(holder, i, OC_OFFSET_INDEX);
				ocStatusChange(holder, isEdit);
				// 假如当前为全无疾病，则取消年龄
				if (holder.tvSickName.getText().toString()
						.equalsIgnoreCase(getResources().getString(R.string.general_wellness))) {
					holder.rsLayout.setVisibility(View.GONE);
				} else {
					holder.rsLayout.setVisibility(View.VISIBLE);
				}
				addOCLayout.addView(holder.mainView);
				// The displayed name is looked up in the disease list to recover the key.
				selectedOtherDiseaseKeys.add(getDiseaseByName(
						holder.tvSickName.getText().toString()).getKey());
			}
		} else {
			ocStatusChange(holder, isEdit);
		}
	}

	/**
	 * this function is used to change the status of condition, this command
	 * include (add button, make contain status)
	 * 
	 * @param isEdit
	 */
	private void ocStatusChange(DynamicViewHolder holder, boolean isEdit) {
		statusChangeByEdit(holder, isEdit);
		if (isEdit) {
			ivOCIosAdd.setVisibility(View.VISIBLE);
		} else {
			ivOCIosAdd.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * init the layout when this item is the first one
	 */
	private void initPastCondition() {
		addPCSLayout = (LinearLayout) findViewById(R.id.addPCSLayout);
		ivPCSIosAdd = (ImageView) findViewById(R.id.ivPCSIosAdd);
		ivPCSIosAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				getDisease(PC_OFFSET_INDEX, -1, selectedPastDiseaseKeys);
			}
		});

		// Row list recreated here; with no stored past conditions the add button stays hidden
		// until edit mode.
		mPastCSView = new ArrayList<DynamicViewHolder>();
		if (MedicalHistory == null || MedicalHistory.size() == 0) {
			ivPCSIosAdd.setVisibility(View.INVISIBLE);
		} else {
			freshPCSData(false);
		}
	}

	private void initPCSData() {
		mPastCSView.clear();
		// Keys and rows start over, since each resolved item adds both.
		selectedPastDiseaseKeys.clear();
		for (int i = 0; i < MedicalHistory.size(); i++) {
			TimeBasedDiseaseItem<DiseaseName> dn = MedicalHistory.get(i);

			// A past condition not found in the disease list gets no row.
			CommonDiseaseNameEntity entity = getDiseaseByMeshId(dn.getDiseaseItem()
					.getThirdPartyIdentity());
			if (entity == null) {
				continue;
			}

			DynamicViewHolder holder = getViewHolderByIndex(-1, PC_OFFSET_INDEX);
			holder.rsLabel.setText(R.string.sick_time);
			if (entity != null) {
				holder.tvSickName.setText(entity
						.getDiseaseNames()
						.split("_")[Utils.getLocalLanguageIndex()]);
				selectedPastDiseaseKeys.add(entity.getKey());
			}

			int timeIdx = 0;
			// A past-condition time is a year; it maps to an mYear index as surgery years do, and
			// a missing year or one outside 1900 to current shows as index 0, the current year.
			if (dn.getTime() != null && !dn.getTime().equals("")) {
				timeIdx = Integer.parseInt(dn.getTime());
			}

			// 年份超出mYear范围时显示当前年份
			if (timeIdx != 0) {
				timeIdx = mYear.length - (timeIdx - YEAR_START + 1);
				if (timeIdx < 0 || timeIdx >= mYear.length) {
					timeIdx = 0;
				}
			}

			// The row shows the year value, while the tag keeps its wheel index.
			holder.tvRsName.setText("" + mYear[timeIdx]);
			holder.tvRsName.setTag(new Integer(timeIdx));
		}
	}

	private void freshPCSData(boolean isEdit) {
		if (!isEdit) {
			initPCSData();
		}

		addPCSLayout.removeAllViews();
		DynamicViewHolder holder = null;
		if (mPastCSView.size() > 0) {
			selectedPastDiseaseKeys.clear();
			// Re-adds the rows in order, rewrites their tags from the current index and rebuilds
			// the key list from the shown names.
			for (int i = 0; i < mPastCSView.size(); i++) {
				holder = getViewHolderByIndex(i, PC_OFFSET_INDEX);
				holder.dnLayout.setTag(new Integer(i + DYNAMIC_OFFSET * PC_OFFSET_INDEX));
				holder.ivIosDelete.setTag(new Integer(i + DYNAMIC_OFFSET * PC_OFFSET_INDEX));
				setRsLayoutOnClick(holder, i, PC_OFFSET_INDEX);
				pcsStatusChange(holder, isEdit);
				addPCSLayout.addView(holder.mainView);
				selectedPastDiseaseKeys.add(getDiseaseByName(
						holder.tvSickName.getText().toString()).getKey());
			}
		} else {
			pcsStatusChange(holder, isEdit);
		}
	}

	/**
	 * this function is used to change the status of condition, this command
	 * include (add button, make contain status)
	 * 
	 * @param isEdit
	 */
	private void pcsStatusChange(DynamicViewHolder holder, boolean isEdit) {
		statusChangeByEdit(holder, isEdit);
		if (isEdit) {
			ivPCSIosAdd.setVisibility(View.VISIBLE);
		} else {
			ivPCSIosAdd.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * init the layout when this item is the first one
	 */
	private void initInfection() {
		addIFLayout = (LinearLayout) findViewById(R.id.addIFLayout);
		ivIFIosAdd = (ImageView) findViewById(R.id.ivIFIosAdd);
		ivIFIosAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				getInfection(IF_OFFSET_INDEX, -1);
			}
		});

		mInfectionView = new ArrayList<DynamicViewHolder>();
		if (Infections == null || Infections.size() == 0) {
			ivIFIosAdd.setVisibility(View.INVISIBLE);
		} else {
			freshInfectionData(false);
		}
	}

	/**
	 * Unlike the disease categories, infections keep no list of selected keys; the picker gets
	 * only category and index.
	 */
	private void initInfectionData() {
		mInfectionView.clear();
		for (int i = 0; i < Infections.size(); i++) {
			TimeBasedDiseaseItem<InfectiousDiseaseName> dn = Infections.get(i);
			// An infection whose id is not in the loaded list gets no row.
			InfectiousDiseasesEntity entity = getDiseaseByInfectId(dn.getDiseaseItem()
					.getThirdPartyIdentity());
			if (entity == null) {
				continue;
			}
			DynamicViewHolder holder = getViewHolderByIndex(-1, IF_OFFSET_INDEX);
			holder.rsLabel.setText(R.string.sick_time);
			if (entity != null) {
				if (Utils.getLocalLanguageIndex() == 0) {
					holder.tvSickName.setText(entity.getName_en());
				} else {
					holder.tvSickName.setText(entity.getName_cn());
				}
			}

			// Same year-to-index mapping as past conditions: no year or one out of range shows the
			// current year.
			int timeIdx = 0;
			if (dn.getTime() != null && !dn.getTime().equals("")) {
				timeIdx = Integer.parseInt(dn.getTime());
			}

			// 年份超出mYear范围时显示当前年份
			if (timeIdx != 0) {
				timeIdx = mYear.length - (timeIdx - YEAR_START + 1);
				if (timeIdx < 0 || timeIdx >= mYear.length) {
					timeIdx = 0;
				}
			}

			holder.tvRsName.setText("" + mYear[timeIdx]);
			holder.tvRsName.setTag(new Integer(timeIdx));
		}
	}

	private void freshInfectionData(boolean isEdit) {
		if (!isEdit) {
			initInfectionData();
		}

		addIFLayout.removeAllViews();
		DynamicViewHolder holder = null;
		if (mInfectionView.size() > 0) {
			// Re-adds the infection rows in order and rewrites their name, delete and date tags
			// from the current index.
			for (int i = 0; i < mInfectionView.size(); i++) {
				holder = getViewHolderByIndex(i, IF_OFFSET_INDEX);
				holder.dnLayout.setTag(new Integer(i + DYNAMIC_OFFSET * IF_OFFSET_INDEX));
				holder.ivIosDelete.setTag(new Integer(i + DYNAMIC_OFFSET * IF_OFFSET_INDEX));
				setRsLayoutOnClick(holder, i, IF_OFFSET_INDEX);
				ifStatusChange(holder, isEdit);
				addIFLayout.addView(holder.mainView);
			}
		} else {
			ifStatusChange(holder, isEdit);
		}
	}

	private void ifStatusChange(DynamicViewHolder holder, boolean isEdit) {
		statusChangeByEdit(holder, isEdit);
		if (isEdit) {
			ivIFIosAdd.setVisibility(View.VISIBLE);
		} else {
			ivIFIosAdd.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 根据输入参数获取相应的单行布局容器
	 * 
	 * @param offset
	 *            this param indicate which view or category will be returned
	 * @return single view container
	 */
	private ArrayList<SingleViewHolder> getSingleContainer(int offset) {
		ArrayList<SingleViewHolder> viewContainer = null;
		switch (offset) {
			case SP_OFFSET_INDEX: // 症状
				viewContainer = mSymptomView;
				break;

			case AG_OFFSET_INDEX: // 过敏史
				viewContainer = mAllergies;
				break;

			default:
				break;
		}

		return viewContainer;
	}

	/**
	 * use to initialize single text view
	 * 
	 * @return
	 */
	@SuppressLint("InflateParams")
	private SingleViewHolder initSingleViewHolder() {
		SingleViewHolder holder = new SingleViewHolder();
		holder.mainView = LayoutInflater.from(this).inflate(R.layout.sick_single_text_item, null);
		holder.text = (TextView) holder.mainView.findViewById(R.id.text);
		return holder;
	}

	/**
	 * get view by index and category of a view, attention: the category means the
	 * view's offset; a negative index creates a new view
	 * 
	 * @param index
	 * @param offset
	 * @return
	 */
	private SingleViewHolder getSingleViewHolder(int index, int offset) {
		ArrayList<SingleViewHolder> viewContainer = getSingleContainer(offset);
		SingleViewHolder holder = null;
		if (index < 0) {
			holder = initSingleViewHolder();
			viewContainer.add(holder);
		} else {
			if (index < viewContainer.size()) {
				holder = viewContainer.get(index);
			}
		}

		return holder;
	}

	private void initSymptom() {
		ccLabelLayout = (RelativeLayout) findViewById(R.id.ccLabelLayout);
		ccLabelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				Intent it = new Intent(SickHistoryActivity.this, SymptomAndAllergyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 0);

				// The hilite array is one longer than the row count, so its last slot stays null;
				// it carries the mark ids of the symptoms shown so the picker can mark them.
				String[] list = new String[mSymptomView.size() + 1];
				for (int i = 0; i < mSymptomView.size(); i++) {
					list[i] = ((ICDEntity) getSingleViewHolder(i, SP_OFFSET_INDEX).entity).getMarkId();
				}
				bundle.putStringArray("hilite", list);

				it.putExtras(bundle);
				startActivityForResult(it, 0);
				overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
			}
		});
		ccMore = (ImageView) findViewById(R.id.ccMore);
		addCCLayout = (LinearLayout) findViewById(R.id.addCCLayout);

		mSymptomView = new ArrayList<SingleViewHolder>();
		if (Symptoms == null || Symptoms.size() == 0) {
			// Without stored symptoms only the header state is set; rows arrive later from the
			// picker result.
			symptomStatusChange(false);
		} else {
			freshSymptomData(false);
		}
	}

	private void initSymptomData() {
		// Appends without clearing; resetInfo clears mSymptomView first, so a reload does not
		// duplicate rows.
		for (int i = 0; i < Symptoms.size(); i++) {
			ICDItem item = Symptoms.get(i);
			ICDEntity entity = getICDByMarkId(item.getThirdPartyIdentity());
			if (entity != null) {
				SingleViewHolder holder = getSingleViewHolder(-1, SP_OFFSET_INDEX);
				holder.entity = entity;
				if (Utils.getLocalLanguageIndex() == 0) {
					holder.text.setText(entity.getName_en());
				} else {
					holder.text.setText(entity.getName_cn());
				}
			}
		}
	}

	private void freshSymptomData(boolean isEdit) {
		// The header state is set before rows are rebuilt; the single-line rows have no per-row
		// edit controls.
		symptomStatusChange(isEdit);
		if (!isEdit) {
			initSymptomData();
		}

		addCCLayout.removeAllViews();
		// Re-attaches every holder in list order after clearing the layout.
		for (int i = 0; i < mSymptomView.size(); i++) {
			SingleViewHolder holder = getSingleViewHolder(i, SP_OFFSET_INDEX);
			addCCLayout.addView(holder.mainView);
		}
	}

	/**
	 * this function is used to change the status of symptoms, this command
	 * include (add button, make contain status)
	 * 
	 * @param isEdit
	 */
	private void symptomStatusChange(boolean isEdit) {
		// Edit mode shows the arrow and makes the header clickable to open the symptom picker;
		// view mode makes it unclickable.
		if (isEdit) {
			ccMore.setVisibility(View.VISIBLE);
			ccLabelLayout.setClickable(true);
		} else {
			ccMore.setVisibility(View.INVISIBLE);
			ccLabelLayout.setClickable(false);
		}
	}

	private void initAllergies() {
		agLabelLayout = (RelativeLayout) findViewById(R.id.agLabelLayout);
		agLabelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				Intent it = new Intent(SickHistoryActivity.this, SymptomAndAllergyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);

				// Same layout as for symptoms: allergy ids as decimal strings plus one null slot
				// at the end.
				String[] list = new String[mAllergies.size() + 1];
				for (int i = 0; i < mAllergies.size(); i++) {
					SingleViewHolder holder = getSingleViewHolder(i, AG_OFFSET_INDEX);
					list[i] = "" + ((AllergyEntity) holder.entity).getId();
				}
				bundle.putStringArray("hilite", list);

				it.putExtras(bundle);
				startActivityForResult(it, 0);
				overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
			}
		});
		agMore = (ImageView) findViewById(R.id.agMore);
		addAGLayout = (LinearLayout) findViewById(R.id.addAGLayout);

		mAllergies = new ArrayList<SingleViewHolder>();
		// Without stored allergies only the header state is set.
		if (Allergies == null || Allergies.size() == 0) {
			allergiesStatusChange(false);
		} else {
			freshAllergiesData(false);
		}
	}

	private void initAllergiesData() {
		// Appends without clearing; resetInfo clears mAllergies first for the same reason as with
		// symptoms.
		for (int i = 0; i < Allergies.size(); i++) {
			Anaphylactogen item = Allergies.get(i);
			AllergyEntity entity = getAllergyById(item.getThirdPartyIdentity());
			if (entity != null) {
				SingleViewHolder holder = getSingleViewHolder(-1, AG_OFFSET_INDEX);
				holder.entity = entity;
				if (Utils.getLocalLanguageIndex() == 0) {
					holder.text.setText(entity.getName_en());
				} else {
					holder.text.setText(entity.getName_cn());
				}
			}
		}
	}

	private void freshAllergiesData(boolean isEdit) {
		allergiesStatusChange(isEdit);
		if (!isEdit) {
			initAllergiesData();
		}

		addAGLayout.removeAllViews();
		for (int i = 0; i < mAllergies.size(); i++) {
			SingleViewHolder holder = getSingleViewHolder(i, AG_OFFSET_INDEX);
			addAGLayout.addView(holder.mainView);
		}
	}

	/**
	 * this function is used to change the status of allergies, this command
	 * include (add button, make contain status)
	 * 
	 * @param isEdit
	 */
	private void allergiesStatusChange(boolean isEdit) {
		if (isEdit) {
			agMore.setVisibility(View.VISIBLE);
			agLabelLayout.setClickable(true);
		} else {
			agMore.setVisibility(View.INVISIBLE);
			agLabelLayout.setClickable(false);
		}
	}

	/**
	 * 初始化日历布局
	 */
	private void initCalendar() {
		// Mask shown behind the wheels; openDatePicker and closeDatePicker toggle it along with
		// the picker.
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
				// A surgery date later than today is refused with a toast, and the picker stays
				// open.
				if (openThreeWheel) {
					Calendar calendar = Calendar.getInstance();
					// The day is set to 1 before year and month, so today's day of month cannot
					// push a shorter month forward; the chosen day is applied last.
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					calendar.set(Calendar.YEAR, mYear[yearWheel.getCurrentItem()]);
					calendar.set(Calendar.MONTH, mMonth[monthWheel.getCurrentItem()] - 1);
					calendar.set(Calendar.DAY_OF_MONTH, mDay[dayWheel.getCurrentItem()]);
					Calendar dc = Calendar.getInstance(Locale.getDefault()); // 获取当前日期
					// Both dates go through the yyyy-MM-dd pattern and back to drop the time of
					// day, so the comparison only sees calendar days.
					SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
					Date d1 = null;
					Date d2 = null;
					try {
						d1 = sd.parse(sd.format(dc.getTime()));
						d2 = sd.parse(sd.format(calendar.getTime()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Date.compareTo gives 1 when the chosen day is after today; the same day or
					// an earlier one is accepted.
					int flag = d2.compareTo(d1);
					if (flag == 1) { // 选中的日期晚于今天
						showToast(R.string.reminder);
					} else {
						cancelOrDone(true);
					}
				} else {
					cancelOrDone(true);
				}
			}
		});

		wheel = (WheelView) findViewById(R.id.wheel);
		// None of the wheels wrap around, so the ends of each list are hard stops.
		wheel.setCyclic(false);

		yearWheel = (WheelView) findViewById(R.id.yearWheel);
		yearWheel.setCyclic(false);
		monthWheel = (WheelView) findViewById(R.id.monthWheel);
		monthWheel.setCyclic(false);
		dayWheel = (WheelView) findViewById(R.id.dayWheel);
		dayWheel.setCyclic(false);
	}

	private void openDatePicker() {
		datePickerLayout.setVisibility(View.VISIBLE);
		maskLayout.setVisibility(View.VISIBLE);
		// Only one wheel set is visible at a time, chosen by openThreeWheel.
		if (openThreeWheel) {
			wheel.setVisibility(View.GONE);
			yearWheel.setVisibility(View.VISIBLE);
			monthWheel.setVisibility(View.VISIBLE);
			dayWheel.setVisibility(View.VISIBLE);
		} else {
			wheel.setVisibility(View.VISIBLE);
			yearWheel.setVisibility(View.GONE);
			monthWheel.setVisibility(View.GONE);
			dayWheel.setVisibility(View.GONE);
		}
	}

	private void closeDatePicker() {
		datePickerLayout.setVisibility(View.GONE);
		maskLayout.setVisibility(View.GONE);
	}

	/**
	 * 控制datePicker所处的状态
	 * 
	 * @param isDone
	 */
	private void cancelOrDone(boolean isDone) {
		// The picker closes in both cases; only Done applies the wheel positions, and both paths
		// leave openThreeWheel false.
		closeDatePicker();
		if (isDone) {
			int[] index = new int[3];
			// The three positions are captured in order year, month, day, matching the int[3] tags
			// of surgery rows.
			if (openThreeWheel) {
				openThreeWheel = false;
				index[0] = yearWheel.getCurrentItem();
				index[1] = monthWheel.getCurrentItem();
				index[2] = dayWheel.getCurrentItem();
				setInfoByCalendar(index);
			} else {
				// The single wheel fills only index[0]; the other two entries stay 0.
				index[0] = wheel.getCurrentItem();
				setInfoByCalendar(index);
			}

		} else {
			openThreeWheel = false;
		}

	}

	private void setInfoByCalendar(int[] index) {
		// The id of gsLayout1 selects the overall-status wheel; any other value is treated as a
		// dynamic date-area tag.
		switch (mCurOpenCalendarIdx) {
			case R.id.gsLayout1:
				mGSIndex = index[0];
				gsStatus.setText(getResources().getString(mGStatus[mGSIndex]));
				break;

			default:
				setDynamicInfoByCalendar(index);
				break;
		}
	}

	/**
	 * 处理已经打开日历的控制
	 * 
	 * @param index
	 */
	private void setDynamicInfoByCalendar(int[] index) {
		// Decodes the date tag; for example, 393217 gives category 6 (surgery) and row 1, and a
		// row must still exist at that index.
		int which = mCurOpenCalendarIdx / DYNAMIC_CAL_OFFSET;
		int offset = mCurOpenCalendarIdx % DYNAMIC_CAL_OFFSET;
		DynamicViewHolder holder = getViewHolderByIndex(offset, which);
		switch (which) {
			case OC_OFFSET_INDEX:
				// Stores the duration index and shows its resource string; doSaveSickInfo converts
				// the index back into a time.
				holder.tvRsName.setTag(new Integer(index[0]));
				holder.tvRsName.setText(getResources().getString(mSickYearResId[index[0]]));
				break;

			case PC_OFFSET_INDEX:
				// Past conditions and infections keep the mYear index in the tag and show the year
				// itself.
				holder.tvRsName.setTag(new Integer(index[0]));
				holder.tvRsName.setText("" + mYear[index[0]]);
				break;

			case IF_OFFSET_INDEX:
				holder.tvRsName.setTag(new Integer(index[0]));
				holder.tvRsName.setText("" + mYear[index[0]]);
				break;
			case SH_OFFSET_INDEX:
				// Day 1 is set before year and month, for the same reason as in the Done check;
				// the int[3] itself becomes the tag.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.YEAR, mYear[index[0]]);
				calendar.set(Calendar.MONTH, mMonth[index[1]] - 1);
				calendar.set(Calendar.DAY_OF_MONTH, mDay[index[2]]);
				holder.tvRsName.setTag(index);
				holder.tvRsName.setText(calendar.get(Calendar.YEAR) + "-"
						+ (calendar.get(Calendar.MONTH) + 1) + "-"
						+ calendar.get(Calendar.DAY_OF_MONTH));
			default:
				break;
		}

	}

	/**
	 * 判断该布局是当前疾病，过去疾病，传染病或手术史中的哪一个，并打开对应的滚轮
	 * 
	 * @param tag
	 */
	private void dynamicLayoutOnClick(int tag) {
		// Remembered so that Done can route the result through setInfoByCalendar.
		mCurOpenCalendarIdx = tag;

		int which = tag / DYNAMIC_CAL_OFFSET;
		int offset = tag % DYNAMIC_CAL_OFFSET;
		int[] index = { 0, 0, 0};

		DynamicViewHolder holder = getViewHolderByIndex(offset, which);
		// Other categories get an Integer tag when each row is built or added; a surgery row may
		// have none, and then all three wheels start at 0.
		if (which != SH_OFFSET_INDEX) {
			index[0] = (Integer) holder.tvRsName.getTag();
		} else if (holder.tvRsName.getTag() != null) {
			index = (int[]) holder.tvRsName.getTag();
		}

		// Type 0 shows resource strings and type 1 appends the year suffix; the switch only fills
		// count and values.
		DateAdapter adapter = new DateAdapter();
		adapter.type = 0;
		switch (which) {
			case OC_OFFSET_INDEX:
				adapter.count = mSickYearResId.length;
				adapter.resArray = mSickYearResId;
				break;

			case PC_OFFSET_INDEX:
				adapter.count = mYear.length;
				adapter.resArray = mYear;
				adapter.type = 1;
				break;

			case IF_OFFSET_INDEX:
				adapter.count = mYear.length;
				adapter.resArray = mYear;
				adapter.type = 1;
				break;
			case SH_OFFSET_INDEX:
				adapter.count = mYear.length;
				adapter.resArray = mYear;
				adapter.type = 1;
			default:
				break;
		}
		// Surgery dates use three adapters (years, months, days), each wheel positioned from the
		// row's saved indices.
		if (which == SH_OFFSET_INDEX) {
			yearWheel.setViewAdapter(adapter);
			yearWheel.setCurrentItem(index[0]);

			DateAdapter adapter2 = new DateAdapter();
			adapter2.count = mMonth.length;
			adapter2.resArray = mMonth;
			adapter2.type = 2;
			monthWheel.setViewAdapter(adapter2);
			monthWheel.setCurrentItem(index[1]);

			DateAdapter adapter3 = new DateAdapter();
			adapter3.count = mDay.length;
			adapter3.resArray = mDay;
			adapter3.type = 3;
			dayWheel.setViewAdapter(adapter3);
			dayWheel.setCurrentItem(index[2]);

			openDatePicker();
		} else {
			// Other categories reuse the single wheel, positioned at the row's stored index.
			wheel.setViewAdapter(adapter);
			wheel.setCurrentItem(index[0]);
			openDatePicker();
		}
	}

	/**
	 * 滚轮适配器：type 0为资源字符串，1为年，2为月，3为日
	 */
	public class DateAdapter extends AbstractWheelAdapter {
		/**
		 * Number of wheel entries; it must not exceed resArray's length, since getItem indexes it
		 * directly.
		 */
		public int count = 0;
		public int[] resArray = null;
		/**
		 * 0 for resource ids, 1 for years, 2 for months, 3 for days; the number picks the suffix
		 * string.
		 */
		public int type = 0;

		// Items count
		@Override
		public int getItemsCount() {
			return count;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// A recycled view is reused, and only a missing one is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.personal_wheel_item, parent, false);

			}
			TextView tv = (TextView) convertView;
			if (type == 0) {
				tv.setText(getResources().getString(resArray[index]));
			} else if (type == 1) {
				tv.setText(resArray[index] + getResources().getString(R.string.year));
			} else if (type == 2) {
				tv.setText(resArray[index] + getResources().getString(R.string.month));
			} else if (type == 3) {
				tv.setText(resArray[index] + getResources().getString(R.string.day));
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// Only gsLayout1 is registered with this listener; its id selects the overall-status list,
		// which opens at the current mGSIndex.
		mCurOpenCalendarIdx = view.getId();

		int index = 0;
		DateAdapter adapter = new DateAdapter();
		adapter.type = 0;
		switch (mCurOpenCalendarIdx) {
			case R.id.gsLayout1:
				adapter.count = mGStatus.length;
				adapter.resArray = mGStatus;
				index = mGSIndex;
				break;

			default:
				break;
		}
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(index);
		openDatePicker();
	}

	private void resetInfo() {
		// Rebuilds every section from the stored fields in view mode, then restores the Back and
		// Edit buttons.
		chageGStatus(false);
		freshOtherData(false);
		freshSurgeryHistoryData(false);
		// Symptoms and allergies are cleared first, because their init methods append without
		// clearing.
		mSymptomView.clear();
		freshSymptomData(false);
		freshPCSData(false);
		freshInfectionData(false);
		mAllergies.clear();
		freshAllergiesData(false);

		setLeftMenuButton(R.drawable.textview_back);
		setRightMenuDefaultButton(getResources().getString(R.string.edit));
	}

	private void doSaveSickInfo() {
		// Starts from the locally stored profile, so fields not edited here are carried over; each
		// edited section is then overwritten.
		PatientProfile profile = SharedPreferencesUtil.getUserHistory(this);//获取SP文件保存的病史档案信息
		UpdatePatientProfile log  = null;
		if (profile != null) {
			log = new UpdatePatientProfile(profile);
		} else {
			log = new UpdatePatientProfile();
		}


        // The main disease is always sent as null.
        log.setMainDisease(null);

        /*** 总体状况 */
        log.setOverall(mGSIndex + ""); // 总体健康状况

        /**当前疾病*/
        ArrayList<TimeBasedDiseaseItem<DiseaseName>> otherDisease = null;
        if (mOtherCondView != null && mOtherCondView.size() > 0) {
            otherDisease = new ArrayList<TimeBasedDiseaseItem<DiseaseName>>();
            for(int i=0; i< mOtherCondView.size(); i++) {
                DynamicViewHolder holder = getViewHolderByIndex(i,OC_OFFSET_INDEX);
                TimeBasedDiseaseItem<DiseaseName> di =
                        new TimeBasedDiseaseItem<DiseaseName>();
                di.setDiseaseItem(new DiseaseName());
                // Inverts the mapping in initOtherData: indices 0 to 10 give times 1 to 11, index
                // 11 gives 12, and index k from 11 up gives (k + 1 - 11) * 12, so 12 gives 24 and
                // 13 gives 36.
                if (((int)holder.tvRsName.getTag()) + 1 >= 12) {
                    di.setTime(((((int)holder.tvRsName.getTag()) + 1) - 11) * 12 + "");
                } else {
                    di.setTime(((int)holder.tvRsName.getTag() + 1) + "");
                }

                di.getDiseaseItem().setName(holder.tvSickName.getText().toString());
                // Both identity and key come from looking up the displayed name in the disease
                // list.
                di.getDiseaseItem().setThirdPartyIdentity(getDiseaseByName( di.getDiseaseItem().getName()).getKey());

				di.getDiseaseItem().setKey(getDiseaseByName( di.getDiseaseItem().getName()).getKey());
                otherDisease.add(di);
            }
        } else {
            // An empty section is sent as null rather than as an empty list; the same holds for
            // every section below.
            otherDisease = null; // 当前疾病
        }

        log.setOtherDisease(otherDisease);

        /* 症状 */
        ArrayList<ICDItem> symptoms = null;
        if (mSymptomView != null && mSymptomView.size() > 0) {
            symptoms = new ArrayList<ICDItem>();
            for(int i=0; i< mSymptomView.size(); i++) {
                SingleViewHolder holder = getSingleViewHolder(i,SP_OFFSET_INDEX);
                ICDItem item = new ICDItem();
                ICDEntity entity = (ICDEntity) holder.entity;
                // Symptoms are sent with the English name and the mark id, whatever the display
                // language.
                item.setName(entity.getName_en());
                item.setThirdPartyIdentity(entity.getMarkId());
                symptoms.add(item);
            }
        } else {
            symptoms = null; // 症状
        }

        log.setSymptoms(symptoms);

        /* 过去疾病 */
        ArrayList<TimeBasedDiseaseItem<DiseaseName>> medicalHistory = null;
        if (mPastCSView != null && mPastCSView.size() > 0) {
            medicalHistory = new ArrayList<TimeBasedDiseaseItem<DiseaseName>>();
            for(int i=0; i< mPastCSView.size(); i++) {
                DynamicViewHolder holder = getViewHolderByIndex(i, PC_OFFSET_INDEX);
                TimeBasedDiseaseItem<DiseaseName> di =
                        new TimeBasedDiseaseItem<DiseaseName>();
                di.setDiseaseItem(new DiseaseName());
                // A past-condition time is saved as the year value, not the wheel index.
                di.setTime(mYear[((int)holder.tvRsName.getTag())]+"");

                di.getDiseaseItem().setName(holder.tvSickName.getText().toString());
                di.getDiseaseItem().setThirdPartyIdentity(
						getDiseaseByName(
								di.getDiseaseItem().getName()
						).getKey()
				);
                medicalHistory.add(di);
            }
        } else {
            medicalHistory = null; // 过去疾病
        }

        log.setMedicalHistory(medicalHistory);

        /* 传染病 */
        ArrayList<TimeBasedDiseaseItem<InfectiousDiseaseName>> infections = null;
        if (mInfectionView != null && mInfectionView.size() > 0) {
            infections = new ArrayList<TimeBasedDiseaseItem<InfectiousDiseaseName>>();
            for(int i=0; i< mInfectionView.size(); i++) {
                DynamicViewHolder holder = getViewHolderByIndex(i, IF_OFFSET_INDEX);
                TimeBasedDiseaseItem<InfectiousDiseaseName> di =
                        new TimeBasedDiseaseItem<InfectiousDiseaseName>();
                di.setDiseaseItem(new InfectiousDiseaseName());
                di.setTime(mYear[((int)holder.tvRsName.getTag())]+"");
                di.getDiseaseItem().setName(holder.tvSickName.getText().toString());
                // The infection identity is the entity id found by the displayed name, in decimal
                // string form.
                di.getDiseaseItem().setThirdPartyIdentity(
						getInfectDiseaseByName(
								di.getDiseaseItem().getName()
						).getId()+"");
                infections.add(di);
            }
        } else {
            infections = null; // 传染病
        }

        log.setInfections(infections);

        /*手术史*/
		ArrayList<SurgeryHistory> surgeryHistories = null;
		if (mSurgeryHistoryView != null && mSurgeryHistoryView.size() > 0) {
			surgeryHistories = new ArrayList<SurgeryHistory>();
			for (int i = 0; i < mSurgeryHistoryView.size(); i++) {
				DynamicViewHolder holder = getViewHolderByIndex(i, SH_OFFSET_INDEX);
				SurgeryHistory sh = new SurgeryHistory();
				sh.setSurgery(new Surgery());
				// Rows without a date tag are saved without a surgery date.
				int[] tag = (int[]) holder.tvRsName.getTag();
				if (tag != null) {
					Calendar cal = Calendar.getInstance();
					// Only year, month and day are set, so the time of day comes from the current
					// clock.
					cal.set(mYear[tag[0]],mMonth[tag[1]] - 1,mDay[tag[2]]);
					Date date = cal.getTime();
					sh.setSurgeryDate(DateTime.toUniversalString(date));
				}

				// Language index 1 treats the displayed name as Chinese and any other value as
				// English; the key comes from looking that name up among the surgery entities.
				if (Utils.getLocalLanguageIndex() == 1) {
					sh.getSurgery().setNameCN(holder.tvSickName.getText().toString());
					sh.getSurgery().setKey(getSurgeryByName(sh.getSurgery().getNameCN()).getKey() + "");
				} else {
					sh.getSurgery().setNameEN(holder.tvSickName.getText().toString());
					sh.getSurgery().setKey(getSurgeryByName(sh.getSurgery().getNameEN()).getKey() + "");
				}

				surgeryHistories.add(sh);
			}
		}else {
			surgeryHistories = null; // 手术史
		}
		log.setSurgeryHistory(surgeryHistories);

        /* 过敏 */
        ArrayList<Anaphylactogen> allergies = null;
        if (mAllergies != null && mAllergies.size() > 0) {
            allergies = new ArrayList<Anaphylactogen>();
            for(int i=0; i< mAllergies.size(); i++) {
                SingleViewHolder holder = getSingleViewHolder(i,AG_OFFSET_INDEX);
                Anaphylactogen item = new Anaphylactogen();
                AllergyEntity entity = (AllergyEntity) holder.entity;
                item.setName(entity.getName_en());
                item.setThirdPartyIdentity(entity.getId()+"");
                allergies.add(item);
            }
        } else {
            allergies = null; // 过敏
        }

        log.setAllergies(allergies);

		// Request tag 1 identifies this profile update in onResult.
		log.setUserKey(HCApplication.getInstance().getUserKey());
		postRequestWithTag("HealthService", log, 1);
	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);
		if (result != null) {
			DataPacket<?> dp = (DataPacket<?>) result;
			// Tag 1 is the profile update posted by doSaveSickInfo.
			if (dp.getTag() == 1) {
				UpdatePatientProfileResponse resp = (UpdatePatientProfileResponse) dp.getResponse();
				// Only a success flag of 1 stores the returned profile as JSON in shared
				// preferences, reloads the fields and redraws in view mode.
				if (resp != null && resp.isIsSuccess() == 1) {
					PatientProfile profile = resp.getData();
					SharedPreferencesUtil.setUserHistory(this, profile.toJson());
					setProfileInfo(profile);
					resetInfo();
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than cancelled is handled: 100 comes from the disease, infection and
		// surgery pickers, and 101 from the symptom and allergy picker.
		if (resultCode != RESULT_CANCELED) {	//如果结果码为0，不做处理
			Bundle bundle = data.getExtras();

			if (resultCode == 100) {// 疾病、传染病或手术选择页面返回的结果码
				int which = bundle.getInt("category");
				int index = bundle.getInt("index");

				String name = bundle.getString("disease");
				// An index of -1 creates and appends a new row; any other index updates the
				// existing row in place.
				DynamicViewHolder holder = getViewHolderByIndex(index, which);
				// 假如当前为全无疾病，则取消年龄
				if (!TextUtils.isEmpty(name)) {
					if (name.equalsIgnoreCase(getResources().getString(R.string.general_wellness))) {
						holder.rsLayout.setVisibility(View.GONE);
					} else {
						holder.rsLayout.setVisibility(View.VISIBLE);
					}
				}
				// The surgery picker returns its name under "surgeryName" rather than "disease".
				if (which==SH_OFFSET_INDEX){
					holder.tvSickName.setText(bundle.getString("surgeryName"));//获取手术名称
				} else {
					holder.tvSickName.setText(name);// 获取疾病等的名称
				}

				// 如果为新增条目的界面返回（即index为-1）
				if (index == -1) {
					// New rows start at wheel index 0: the first duration entry, the current year,
					// or the first day of the first month of the current year for surgery.
					holder.rsLabel.setText(R.string.sick_time);
					switch (which) {
						case OC_OFFSET_INDEX: //当前疾病
							holder.tvRsName.setTag(new Integer(0));
							holder.tvRsName.setText(getResources().getString(mSickYearResId[0]));
							// Refreshing in edit mode attaches the new row and gives it its tags.
							freshOtherData(true);// 刷新当前疾病的页面， 已确保显示最近的新增的条目
							break;

						case PC_OFFSET_INDEX: //过去疾病
							holder.tvRsName.setTag(new Integer(0));
							holder.tvRsName.setText("" + mYear[0]);
							freshPCSData(true);
							break;

						case IF_OFFSET_INDEX: //传染病
							holder.tvRsName.setTag(new Integer(0));
							holder.tvRsName.setText("" + mYear[0]);
							freshInfectionData(true);
							break;
						case SH_OFFSET_INDEX:	//手术史
							holder.tvRsName.setTag(new int[]{0,0,0});	//将tag标注为第一个年，第一个月，第一天
							holder.tvLabel.setText(R.string.surgery_name);
							String name1 = bundle.getString("surgeryName");
							holder.tvSickName.setText(name1);
							holder.rsLabel.setText(R.string.surgery_time);
							// mMonth[0] and mDay[0] are both 1, matching the {0,0,0} tag set
							// above.
							holder.tvRsName.setText(mYear[0]+"-"+mMonth[0]+"-"+mDay[0]);
							freshSurgeryHistoryData(true);
							default:
								break;
					}
				}

			} else if (resultCode == 101){	//症状或过敏源选择页面返回的结果码
				// Type 0 maps to SP_OFFSET_INDEX (4) for symptoms, and type 1 to AG_OFFSET_INDEX
				// (5) for allergies.
				int type = bundle.getInt("type") + SP_OFFSET_INDEX;	//bundle中获取传递过来的类型（症状 type = 0）
				ArrayList<BaseEntityObject> list = (ArrayList<BaseEntityObject>) bundle.getSerializable("data");
				ArrayList<SingleViewHolder> viewContainer = getSingleContainer(type);
				// The picker's list replaces the whole section; a null list leaves it empty.
				viewContainer.clear();

				if (list!=null) {	//假如list不为空
					for (int i = 0; i < list.size(); i++) {	//循环遍历集合
						SingleViewHolder holder = getSingleViewHolder(-1, type);
						if (type == SP_OFFSET_INDEX) {
							ICDEntity entity = (ICDEntity) list.get(i);
							holder.entity = entity;
							if (Utils.getLocalLanguageIndex() == 0) {
								holder.text.setText(entity.getName_en());
							} else {
								holder.text.setText(entity.getName_cn());
							}
						} else {
							AllergyEntity entity = (AllergyEntity) list.get(i);
							holder.entity = entity;
							if (Utils.getLocalLanguageIndex() == 0) {
								holder.text.setText(entity.getName_en());
							} else {
								holder.text.setText(entity.getName_cn());
							}
						}
					}
				}

				// Refreshes in edit mode, keeping the header clickable for further changes.
				if (type == SP_OFFSET_INDEX) {
					freshSymptomData(true);
				} else {
					freshAllergiesData(true);
				}
			}
		}
	}

	@Override
	public void onDbResult(SqlResult sqlResult) {
		// Stores each result list in the field that matches its request tag.
		ArrayList<BaseEntityObject> list = sqlResult.getList();
		switch (sqlResult.getTag()) {
			case MSG_DB_DISEASE_REQ:
				mDiseaseList = list;// 数据库疾病实体
				break;

			case MSG_DB_ICD_REQ:
				mICDList = list;// 症状ICD实体
				break;

			case MSG_DB_ALLERGY_REQ:
				mAllergyList = list;// 过敏源实体
				break;

			case MSG_DB_INFECTIOUS_REQ:
				mInfectiousList = list;// 传染病实体
				break;

			case MSG_DB_SURGERY_REQ:
				mSurgeryList = list;//手术实体
				// The surgery result is the last of the five requests; it hides the dialog and
				// builds the page from all five lists.
				mHandler.sendEmptyMessage(MSG_HANDLER_HIDE_DIALOG);
				init();//页面初始化
				break;
			default:
				break;
		}
	}

	/**
	 * 症状和过敏的单行布局
	 */
	public class SingleViewHolder {
		public View mainView;
		public TextView text;
		/**
		 * Entity the row was built from, an ICDEntity for symptoms or an AllergyEntity for
		 * allergies; save and the picker launch cast it back.
		 */
		public BaseEntityObject entity;
	}

	/**
	 * 疾病的综合布局
	 */
	public class DynamicViewHolder {
		/**
		 * Root view, attached to a category layout by the fresh methods.
		 */
		public View mainView;
		/**
		 * Name area, whose tag is the row's name tag (index + category * 0x1000) used to open the
		 * picker.
		 */
		public RelativeLayout dnLayout;// diseaseLayout
		public TextView tvLabel;
		public TextView tvSickName;// diseaseName
		/**
		 * Date or duration area, tagged with a DYNAMIC_CAL_OFFSET tag that opens the wheel.
		 */
		public RelativeLayout rsLayout;
		public TextView rsLabel;
		/**
		 * Its tag holds the selected wheel index as an Integer, or an int[3] for surgery dates.
		 */
		public TextView tvRsName;
		public ImageView ivMore;
		/**
		 * Delete icon, tagged like dnLayout; its confirmation dialog calls iosDeleteOnClick.
		 */
		public ImageView ivIosDelete;
	}
}
