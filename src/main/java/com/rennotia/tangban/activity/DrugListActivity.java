/*
 * Lists medication reminders, either for the patient passed in by intent, fetched from the server,
 * or for the signed-in user, built from local tables, and edits the dose log reminder's show and
 * notify flags. Every resume queries four local tables. Once the log config result arrives, the
 * user's list is synced with the server, local reminders missing there are deleted, and the rows
 * and per-weekday schedule times are rebuilt. Rows become DrugData objects, and message 0 on
 * mHandler installs a fresh DrugAdapter over them. Leaving the user's list posts the reminder
 * config with the collected times. A successful response updates saved preferences, starts
 * LogReminderService with a cancelAlarm extra and broadcasts a table update.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.DrugFormDao;
import com.rennotia.healthcenter.db.dao.DrugProductDao;
import com.rennotia.healthcenter.db.dao.DrugRemindDao;
import com.rennotia.healthcenter.db.dao.LogReminderConfigDao;
import com.rennotia.healthcenter.db.entity.DrugFormEntity;
import com.rennotia.healthcenter.db.entity.DrugProductEntity;
import com.rennotia.healthcenter.db.entity.DrugRemindEntity;
import com.rennotia.healthcenter.db.entity.LogReminderConfigEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.LogReminderData;
import com.rennotia.healthcenter.net.bean.health.DoseTimePin;
import com.rennotia.healthcenter.net.bean.health.LogTypes;
import com.rennotia.healthcenter.net.bean.health.RecurrenceType;
import com.rennotia.healthcenter.net.bean.health.model.LogReminderConfig;
import com.rennotia.healthcenter.net.bean.health.model.PatientProfile;
import com.rennotia.healthcenter.net.bean.health.model.ScheduledTime;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateDrugRemind;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateLogReminderConfigAndUserPreference;
import com.rennotia.healthcenter.net.bean.health.req.QueryDrugRemind;
import com.rennotia.healthcenter.net.bean.health.resp.CreateOrUpdateLogReminderConfigAndUserPreferenceResponse;
import com.rennotia.healthcenter.net.bean.health.resp.QueryDrugRemindResponse;
import com.rennotia.healthcenter.net.engine.HttpTools;
import com.rennotia.healthcenter.util.JsonSerialization;
import com.rennotia.healthcenter.util.Logger;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.service.LogReminderService;
import com.rennotia.tangban.ui.switcher.SwitchButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class DrugListActivity extends BaseCommonActivity {

	private ListView lvDrug = null;
	private DrugAdapter mAdapter = null;
	private ArrayList<DrugData> mListData = null;
	/**
	 * Set from the fromREdit extra; it enables the dose reminder title, the add button and the
	 * switch row, and makes saveReminderEditDetail send the switch values instead of those in log.
	 */
	private boolean fromREdit = false;
	/**
	 * When non-null, the screen shows this patient's reminders fetched by the patient's key, local
	 * rebuilding through initData is skipped, and leaving saves nothing.
	 */
	UserIconInfo iconInfo;
	PatientProfile patientProfile;
	private LinearLayout ll_toplayout;
	private SwitchButton switchershow, switchernot;
	/**
	 * Current switch states as 0 or 1; they are sent only in edit mode.
	 */
	private int isShow = 0, isNotify = 0;
	/**
	 * Starts as the intent extra, but getLogData replaces it once the local config table is read;
	 * a successful save then writes the server key back into it.
	 */
	private LogReminderData log;
	/**
	 * The four query tags must match both the rows of mDbRequest and the cases in onDbResult; the
	 * delete tag has no case there, so its result is ignored.
	 */
	private final int MSG_DB_DRUG_REMIND_REQ = 1;
	private final int MSG_DB_DRUG_PRODUCT_REQ = 2;
	private final int MSG_DB_DRUG_FORM_REQ = 3;
	private final int MSG_DB_LOG_CONFIG_REQ = 4;
	private final int MSG_DB_DRUG_REMIND_DEL = 5;
	/**
	 * Raw rows from the local tables, set by onDbResult and read by initData, the two lookups and
	 * handleDrugRemindList; each stays null until its query succeeds.
	 */
	private ArrayList<BaseEntityObject> mDrugRemindList = null;
	private ArrayList<BaseEntityObject> mDrugProductList = null;
	private ArrayList<BaseEntityObject> mDrugFormList = null;
	/**
	 * Each row pairs a result tag with a DAO class that initCache instantiates by reflection; only
	 * the log config row's result starts the server sync and list rebuild, which read the lists
	 * loaded by the other three.
	 */
	private Object[][] mDbRequest = new Object[][] {
			{ MSG_DB_DRUG_REMIND_REQ, DrugRemindDao.class },
			{ MSG_DB_DRUG_PRODUCT_REQ, DrugProductDao.class },
			{ MSG_DB_DRUG_FORM_REQ, DrugFormDao.class },
			{ MSG_DB_LOG_CONFIG_REQ, LogReminderConfigDao.class } };

	/**
	 * Distinct reference times collected across all local reminders, one list for every-day
	 * reminders and one per weekday; initData rebuilds them and saveReminderEditDetail sends them.
	 */
	private ArrayList<String> mScheduleDaily = null;
	private ArrayList<String> mScheduleSun = null;
	private ArrayList<String> mScheduleMon = null;
	private ArrayList<String> mScheduleTue = null;
	private ArrayList<String> mScheduleWen = null;
	private ArrayList<String> mScheduleThu = null;
	private ArrayList<String> mScheduleFri = null;
	private ArrayList<String> mScheduleSat = null;
	/**
	 * Last successful patient list from the tag 1 query; serverDrugList holds the last tag 2 sync
	 * result and is only read inside onResult.
	 */
	ArrayList<CreateOrUpdateDrugRemind> druglist;
	ArrayList<CreateOrUpdateDrugRemind> serverDrugList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_druglist);

		// The extras decide the mode, so they must be read before init builds the title bar and
		// switches.
		Intent i = this.getIntent();
		iconInfo = (UserIconInfo) i.getSerializableExtra("usericoninfo");
		patientProfile = (PatientProfile) i.getSerializableExtra("patientprofile");
		fromREdit = i.getBooleanExtra("fromREdit", false);
		log = (LogReminderData) i.getSerializableExtra("logremiderdata");
		init();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads all local tables whenever the screen returns to the front, including after
		// AddDrugActivity or DrugDetailActivity close, because onActivityResult does nothing.
		initCache();
	}
	

	@Override
	protected void leftMenuClick() {
		// Saving happens only for the signed-in user's list and only when a config exists; a
		// patient view just closes. The request is posted before finish, and any response arrives
		// in the tag 1 config branch of onResult.
		if (null == iconInfo && null != log) {
			saveReminderEditDetail();
		}
		this.setResult(RESULT_CANCELED, null);
		this.finish();
		overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	}

	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean b = false;
		// Back is routed through leftMenuClick and consumed, so the hardware key saves and
		// animates the same way as the title-bar back button; other keys keep their default
		// handling.
		if (KeyEvent.KEYCODE_BACK == keyCoder) {
			this.leftMenuClick();
			b = true;
		} else {
			b = super.onKeyDown(keyCoder, event);
		}
		return b;
	}

	@Override
	protected void rightMenuClick() {
		// Request code 0 is not inspected on return; a new reminder appears through the reload in
		// onResume.
		Intent it = new Intent(DrugListActivity.this, AddDrugActivity.class);
		startActivityForResult(it, 0);
		overridePendingTransition(R.anim.base_slide_bottom_in, R.anim.base_stay_orig);
	}

	private void initCache() {
		// Each DAO needs an accessible no-argument constructor. A class that fails to instantiate
		// is logged and skipped, so its list keeps its previous value, and for the config row no
		// sync or rebuild starts.
		for (int i = 0; i < mDbRequest.length; i++) {
			try {
				IBaseSql sql = (IBaseSql) ((Class<?>) mDbRequest[i][1]).newInstance();
				int idReq = (Integer) mDbRequest[i][0];
				// The result is matched back to its list in onDbResult by idReq.
				dbRequest(idReq, sql.getClass(), DBOpType.QUERY, sql.query());
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	private void init() {
		initTitlebar();
		initLayout();
		// Only the patient view fetches at creation; the signed-in user's list waits for the local
		// config result in onDbResult.
		if (null != iconInfo) {
			getPatientDruglist();
		}
	}

	private void initTitlebar() {
		this.setLeftMenuButton(R.drawable.textview_back);
		// Edit mode shows and enables the add button that opens AddDrugActivity; otherwise the
		// button is hidden and disabled.
		if (fromREdit) {
			this.setTitle(getResources().getString(R.string.logger_dose) + " "
					+ getResources().getString(R.string.logreminder));
			this.setRightMenuButton(R.drawable.textview_add, true);
			this.hideRightMenuButton(false);
			this.setRightMenuButtonStatus(true);
		} else {
			this.setTitle(R.string.title_my_druglist);
			this.hideRightMenuButton(true);
			this.setRightMenuButtonStatus(false);
		}
	}

	private void initLayout() {
		ll_toplayout = (LinearLayout) this.findViewById(R.id.ll_toplayout);
		switchershow = (SwitchButton) this.findViewById(R.id.switchershow);
		switchernot = (SwitchButton) this.findViewById(R.id.switchernot);
		initSwitcherbt();

		lvDrug = (ListView) this.findViewById(R.id.lvDrug);
		lvDrug.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mListData, the same list the adapter draws from. Both language
				// names are sent so the detail screen has either, and from 1 and drugId 0 are
				// fixed values.
				Intent it = new Intent(DrugListActivity.this, DrugDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("from", 1);
				bundle.putInt("drugId", 0);
				bundle.putSerializable("usericoninfo", iconInfo);
				bundle.putString("Key", mListData.get(position).Key);
				bundle.putStringArray("drugName", new String[] {
						mListData.get(position).drugNameEN, mListData.get(position).drugNameCN });
				it.putExtras(bundle);
				startActivityForResult(it, 0);
				overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
			}
		});
	}

	private void initSwitcherbt() {
		// Switches are preset from log only in edit mode and only for flag values 0 or 1; other
		// values leave the layout default. The listeners are attached after this, so these
		// setChecked calls do not update isShow or isNotify.
		if (fromREdit) {
			ll_toplayout.setVisibility(View.VISIBLE);
			if (null != log) {
				if (log.getIsShow() == 1) {
					switchershow.setChecked(true);
				} else if (log.getIsShow() == 0) {
					switchershow.setChecked(false);
				}
				if (log.getIsNotify() == 1) {
					switchernot.setChecked(true);
				} else if (log.getIsNotify() == 0) {
					switchernot.setChecked(false);
				}
			}
		} else {
			ll_toplayout.setVisibility(View.GONE);
		}

		switchershow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, boolean ischecked) {
				// Show gates notify: turning show off also unchecks and disables notify, which
				// fires the notify listener and resets isNotify to 0.
				if (ischecked) {
					isShow = 1;
					switchernot.setEnabled(true);
				} else {
					isShow = 0;
					switchernot.setChecked(false);
					switchernot.setEnabled(false);
				}
			}
		});
		switchernot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
				if (ischecked) {
					isNotify = 1;
				} else {
					isNotify = 0;
				}
			}
		});
		// Brings isShow and isNotify in line with the preset states the listeners missed, with the
		// same gating; for example, show 0 and notify 1 in log end with both flags 0 and notify
		// disabled.
		if (switchershow.isChecked()) {
			isShow = 1;
		} else {
			isShow = 0;
			switchernot.setChecked(false);
			switchernot.setEnabled(false);
		}
		if (switchernot.isChecked()) {
			isNotify = 1;
		} else {
			isNotify = 0;
		}
	}

	private void getPatientDruglist() {
		// Uses the patient's key, not the signed-in user's; onResult tells the response apart from
		// the config save by its QueryDrugRemindResponse type, since both use tag 1.
		QueryDrugRemind qu = new QueryDrugRemind();
		qu.setUserKey(iconInfo.getKey());
		postRequestWithTag("HealthService", qu, 1);
	}

	/**
	 * Nothing is read from returning screens; onResume's reload refreshes the list instead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	private DrugProductEntity findDrugProductByKey(String drugName) {
		// The comparison ignores case only because both callers pass drugName already in lower
		// case. The first product whose English or Chinese name matches wins, and null means no
		// match or no product list yet.
		DrugProductEntity entity = null;
		if (null != mDrugProductList && mDrugProductList.size() > 0) {
			for (int i = 0; i < mDrugProductList.size(); i++) {
				DrugProductEntity entityTemp = (DrugProductEntity) mDrugProductList.get(i);
				if (entityTemp.getNameEn().toLowerCase().equals(drugName)
						|| entityTemp.getNameCn().toLowerCase().equals(drugName)) {
					entity = entityTemp;
					break;
				}
			}
		}
		return entity;
	}

	/**
	 * Maps a stored form name in either language to the form for index: 0 gives the English form,
	 * any other value the Chinese one. For example, a row with English form A and Chinese form B
	 * turns lan B with index 0 into A. With no match, or before forms load, lan is returned
	 * unchanged.
	 */
	private String findDrugTypeByLan(String lan, int index) {
		boolean isfind = false;
		DrugFormEntity entity = null;
		String str = "";
		if (null != mDrugFormList && mDrugFormList.size() > 0) {
			for (int i = 0; i < mDrugFormList.size(); i++) {
				entity = (DrugFormEntity) mDrugFormList.get(i);
				if (entity.getForm_en().equals(lan) || entity.getForm_cn().equals(lan)) {
					isfind = true;
					break;

				}
			}
		}
		// isfind keeps a loop without a match from using entity, which would still hold the last
		// row examined.
		if (isfind) {
			if (null != entity) {
				if (index == 0) {
					str = entity.getForm_en();
				} else {
					str = entity.getForm_cn();
				}
			}
		} else {
			str = lan;
		}
		return str;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each message 0 installs a new adapter over mListData. dismissDialog runs for
				// every message, closing the dialog opened before the rows were built.
				mAdapter = new DrugAdapter(mListData);
				lvDrug.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			}
			dismissDialog();
		}
	};

	/**
	 * Rebuilds the signed-in user's list and the per-day schedule lists from local reminders. The
	 * lists are cleared and then filled on the calling thread; message 0 shows the
	 * result.
	 */
	private void initData() {
		if (null == mListData) {
			mListData = new ArrayList<DrugData>();
		} else {
			mListData.clear();
		}

		// schedule
		if (null == mScheduleDaily) {
			mScheduleDaily = new ArrayList<String>();
		} else {
			mScheduleDaily.clear();
		}
		if (null == mScheduleMon) {
			mScheduleMon = new ArrayList<String>();
		} else {
			mScheduleMon.clear();
		}
		if (null == mScheduleTue) {
			mScheduleTue = new ArrayList<String>();
		} else {
			mScheduleTue.clear();
		}
		if (null == mScheduleWen) {
			mScheduleWen = new ArrayList<String>();
		} else {
			mScheduleWen.clear();
		}
		if (null == mScheduleThu) {
			mScheduleThu = new ArrayList<String>();
		} else {
			mScheduleThu.clear();
		}
		if (null == mScheduleFri) {
			mScheduleFri = new ArrayList<String>();
		} else {
			mScheduleFri.clear();
		}
		if (null == mScheduleSat) {
			mScheduleSat = new ArrayList<String>();
		} else {
			mScheduleSat.clear();
		}
		if (null == mScheduleSun) {
			mScheduleSun = new ArrayList<String>();
		} else {
			mScheduleSun.clear();
		}

		this.showDialog(null);
		(new Runnable() {
			@Override
			public void run() {
				// Reminders are processed in stored order; one with no reference times shows the
				// as-needed text and adds nothing to the schedules.
				if (null != mDrugRemindList && mDrugRemindList.size() > 0) {
					for (int i = 0; i < mDrugRemindList.size(); i++) {

						DrugRemindEntity entity = (DrugRemindEntity) mDrugRemindList.get(i);

						DrugData dd = new DrugData();
						dd.Key = entity.getKey();

						// The product lookup expects lower case; an unknown drug shows its stored
						// name in both languages.
						DrugProductEntity drugInfo = findDrugProductByKey(entity.getDrugName().toLowerCase());
						if (null == drugInfo) {
							dd.drugNameCN = dd.drugNameEN = entity.getDrugName();
						} else {
							dd.drugNameEN = drugInfo.getNameEn();
							dd.drugNameCN = drugInfo.getNameCn();
						}

						Gson gson = new Gson();
						String doseTimePin = entity.getDoseTimePin();
						// doseTimePin is stored as JSON text and parsed for each reminder, while
						// initPatientData receives the pin already parsed.
						DoseTimePin pin = gson.fromJson(doseTimePin, DoseTimePin.class);

						if (pin.getReferenceStamps() == null || pin.getReferenceStamps().size() == 0) {
							dd.drugStrength = getResources().getString(R.string.take_as_needed);
						} else {
							// Shows the number of reference times; for example, three times gives
							// 3/ followed by the per-day string.
							dd.drugStrength = pin.getReferenceStamps().size() + "/"
									+ getResources().getString(R.string.dose_drug_day);
							// init schedule
							if (pin.getRecurrence() == RecurrenceType.Everyday.value()) {
								for (int j = 0; j < pin.getReferenceStamps().size(); j++) {

									// The size test only skips the contains check on an empty
									// list; either way each time appears at most once, so two
									// reminders sharing a time add it once.
									if (null != mScheduleDaily && mScheduleDaily.size() > 0) {
										if (!mScheduleDaily.contains(pin.getReferenceStamps().get(j))) {
											mScheduleDaily.add(pin.getReferenceStamps().get(j));
										}
									} else {
										mScheduleDaily.add(pin.getReferenceStamps().get(j));
									}
								}
							} else {// 按周：右移4位后，从右起每一bit依次表示周日至周六是否选中
								int option = pin.getRecurrence();
								option = option >> 4;
								boolean[] optSelect = new boolean[7];

								// For example, a recurrence of 80 shifts to 5, binary 101, so
								// Sunday and Tuesday are selected; bits above the seventh are
								// never read.
								for (int j = 0; j < 7; j++) {
									optSelect[j] = option % 2 == 1 ? true : false;
									option /= 2;
								}

								// 日
								if (optSelect[0] == true) {
									for (int k = 0; k < pin.getReferenceStamps().size(); k++) {
										if (null != mScheduleSun && mScheduleSun.size() > 0) {
											if (!mScheduleSun.contains(pin.getReferenceStamps().get(k))) {
												mScheduleSun.add(pin.getReferenceStamps().get(k));
											}
										} else {
											mScheduleSun.add(pin.getReferenceStamps().get(k));
										}
									}
								}
								// 一
								if (optSelect[1] == true) {
									for (int k = 0; k < pin.getReferenceStamps().size(); k++) {
										if (null != mScheduleMon && mScheduleMon.size() > 0) {
											if (!mScheduleMon.contains(pin.getReferenceStamps().get(k))) {
												mScheduleMon.add(pin.getReferenceStamps().get(k));
											}
										} else {
											mScheduleMon.add(pin.getReferenceStamps().get(k));
										}
									}
								}
								// 二
								if (optSelect[2] == true) {
									for (int k = 0; k < pin.getReferenceStamps().size(); k++) {
										if (null != mScheduleTue && mScheduleTue.size() > 0) {
											if (!mScheduleTue.contains(pin.getReferenceStamps().get(k))) {
												mScheduleTue.add(pin.getReferenceStamps().get(k));
											}
										} else {
											mScheduleTue.add(pin.getReferenceStamps().get(k));
										}
									}
								}
								// 三
								if (optSelect[3] == true) {
									for (int k = 0; k < pin.getReferenceStamps().size(); k++) {
										if (null != mScheduleWen && mScheduleWen.size() > 0) {
											if (!mScheduleWen.contains(pin.getReferenceStamps().get(k))) {
												mScheduleWen.add(pin.getReferenceStamps().get(k));
											}
										} else {
											mScheduleWen.add(pin.getReferenceStamps().get(k));
										}
									}
								}
								// 四
								if (optSelect[4] == true) {
									for (int k = 0; k < pin.getReferenceStamps().size(); k++) {
										if (null != mScheduleThu && mScheduleThu.size() > 0) {
											if (!mScheduleThu.contains(pin.getReferenceStamps().get(k))) {
												mScheduleThu.add(pin.getReferenceStamps().get(k));
											}
										} else {
											mScheduleThu.add(pin.getReferenceStamps().get(k));
										}
									}
								}
								// 五
								if (optSelect[5] == true) {
									for (int k = 0; k < pin.getReferenceStamps().size(); k++) {
										if (null != mScheduleFri && mScheduleFri.size() > 0) {
											if (!mScheduleFri.contains(pin.getReferenceStamps().get(k))) {
												mScheduleFri.add(pin.getReferenceStamps().get(k));
											}
										} else {
											mScheduleFri.add(pin.getReferenceStamps().get(k));
										}
									}
								}
								// 六
								if (optSelect[6] == true) {
									for (int k = 0; k < pin.getReferenceStamps().size(); k++) {
										if (null != mScheduleSat && mScheduleSat.size() > 0) {
											if (!mScheduleSat.contains(pin.getReferenceStamps().get(k))) {
												mScheduleSat.add(pin.getReferenceStamps().get(k));
											}
										} else {
											mScheduleSat.add(pin.getReferenceStamps().get(k));
										}
									}
								}
							}

						}

						// unit must hold at least two parts split by ';'. The first is a form name
						// passed through findDrugTypeByLan and the second is shown as is, so
						// amount 2 with unit X;Y gives 2, X's form name, then Y.
						String[] s = entity.getUnit().split(";");
						dd.drugInfo = entity.getAmount() + ", "
								+ findDrugTypeByLan(s[0], Utils.getLocalLanguageIndex()) + ", " + s[1];
						mListData.add(dd);
					}
				}
				// sendEmptyMessage queues the message even on the main thread, so the adapter swap
				// happens after initData returns.
				mHandler.sendEmptyMessage(0);
			}
		}).run();
	}

	/**
	 * Builds rows for a patient's server list on a worker thread. Unlike initData it leaves the
	 * schedule lists untouched, and leftMenuClick saves nothing while a patient is shown.
	 */
	private void initPatientData(final ArrayList<CreateOrUpdateDrugRemind> list) {
		if (null == mListData) {
			mListData = new ArrayList<DrugData>();
		} else {
			mListData.clear();
		}
		this.showDialog(null);
		(new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<CreateOrUpdateDrugRemind> druglistTemp = list;
				for (int i = 0; i < druglistTemp.size(); i++) {

					CreateOrUpdateDrugRemind entity = druglistTemp.get(i);

					DrugData dd = new DrugData();
					dd.Key = entity.getKey();

					DrugProductEntity drugInfo = findDrugProductByKey(entity.getDrugName().toLowerCase());
					if (null == drugInfo) {
						dd.drugNameCN = dd.drugNameEN = entity.getDrugName();
					} else {
						dd.drugNameEN = drugInfo.getNameEn();
						dd.drugNameCN = drugInfo.getNameCn();
					}

					// The pin arrives already parsed in the response; the per-day text is built
					// the same way as in initData.
					DoseTimePin pin = entity.getDoseTimePin();

					if (pin.getReferenceStamps() == null || pin.getReferenceStamps().size() == 0) {
						dd.drugStrength = getResources().getString(R.string.take_as_needed);
					} else {
						dd.drugStrength = pin.getReferenceStamps().size() + "/"
								+ getResources().getString(R.string.dose_drug_day);
					}

					String[] s = entity.getUnit().split(";");
					dd.drugInfo = entity.getAmount() + ", "
							+ findDrugTypeByLan(s[0], Utils.getLocalLanguageIndex()) + ", " + s[1];
					mListData.add(dd);
				}
				mHandler.sendEmptyMessage(0);
			}
		})).start();
	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);
		if (null != result) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			DataPacket dp = (DataPacket) result;
			// Tag 1 carries two requests, the patient list query and the config save, so the
			// response type picks the branch.
			if (dp.getTag() == 1) {
				if (dp.getResponse() instanceof QueryDrugRemindResponse) {
					QueryDrugRemindResponse resp = (QueryDrugRemindResponse) dp.getResponse();
					// A null or failed response changes nothing, so the previous rows stay shown.
					if (null != resp && resp.isIsSuccess() == 1) {
						druglist = resp.getData();
						if (null != druglist && druglist.size() > 0) {
							initPatientData(druglist);
						} else {
							// An empty patient list still installs a fresh adapter over a cleared
							// list, so the view shows no rows.
							if (null == mListData) {
								mListData = new ArrayList<DrugData>();
							} else {
								mListData.clear();
							}
							mAdapter = new DrugAdapter(mListData);
							lvDrug.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						}
					}
				} else if (dp.getResponse() instanceof CreateOrUpdateLogReminderConfigAndUserPreferenceResponse) {
					CreateOrUpdateLogReminderConfigAndUserPreferenceResponse resp = (CreateOrUpdateLogReminderConfigAndUserPreferenceResponse) dp
							.getResponse();
					if (null != resp && resp.isIsSuccess() == 1) {
						LogReminderConfig config = resp.getData();
						dismissDialog();
						if (fromREdit) {
							showToast(R.string.savesuccessful);
						}
						// A returned config updates the saved visibility preferences, and its key
						// is kept in log so a later save from this screen sends that key.
						if (null != config) {
							updateLogConfig(config);
							log.setKey(config.getKey());
						}
						// The service is started with cancelAlarm set, and the broadcast names the
						// ReminderConfig table for receivers in the com.rennotia.tangban category.
						Intent i = new Intent(this, LogReminderService.class);
						i.putExtra("cancelAlarm", true);
						this.startService(i);

						Intent intent = new Intent("com.rennotia.healthcenter.UPDATE_DB");
						intent.putExtra("tableName", new String[] { "ReminderConfig" });
						intent.addCategory("com.rennotia.tangban");
						sendBroadcast(intent);
					}
				}
			} else if (dp.getTag() == 2 && dp.getResponse() instanceof QueryDrugRemindResponse) {
				// Tag 2 is the sync of the signed-in user's list. A non-empty server list first
				// prunes local reminders the server lacks. The view is then rebuilt from local
				// data only when no patient is shown. An empty server list clears the view and the
				// schedules (again only when no patient is shown) but deletes nothing locally.
				QueryDrugRemindResponse resp = (QueryDrugRemindResponse) dp.getResponse();
				if (null != resp && resp.isIsSuccess() == 1) {
					serverDrugList =resp.getData();
					if (null != serverDrugList && serverDrugList.size() > 0) {
						handleDrugRemindList(serverDrugList);
						if (null == iconInfo) {
							initData();
						}
					} else if (null == iconInfo) {
						if (null == mListData) {
							mListData = new ArrayList<DrugData>();
						} else {
							mListData.clear();
						}
						mAdapter = new DrugAdapter(mListData);
						lvDrug.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						// The schedules follow the list shown, so leaving saves no times for it.
						for (ArrayList<String> schedule : Arrays.asList(mScheduleDaily, mScheduleSun, mScheduleMon,
								mScheduleTue, mScheduleWen, mScheduleThu, mScheduleFri, mScheduleSat)) {
							if (null != schedule) {
								schedule.clear();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps the saved list of shown log types in step with the server's show flag: the name at
	 * Logger.LogConfig[LogType - 1] is added when shown and absent and removed when hidden and
	 * present, so LogType 3 uses index 2. A LogType of 0 or less leaves the preference untouched;
	 * otherwise the list is written back even when it did not change.
	 */
	private void updateLogConfig(LogReminderConfig config) {
		String json = SharedPreferencesUtil.getLogConfig(this);
		ArrayList<String> mLogConfig = JsonSerialization.fromJson(json);
		if (log.LogType > 0) {
			if (mLogConfig.contains(Logger.LogConfig[log.LogType - 1])) {
				if (config.getIsShow() == 0) {
					mLogConfig.remove(Logger.LogConfig[log.LogType - 1]);
				}
			} else {
				if (config.getIsShow() == 1) {
					mLogConfig.add(Logger.LogConfig[log.LogType - 1]);
				}
			}
			SharedPreferencesUtil.setLogConfig(this, JsonSerialization.toJson(mLogConfig));
		}
	}

	/**
	 * One display row; Key identifies the reminder for the detail screen, and both name fields
	 * hold the same text when the product is unknown.
	 */
	private class DrugData {
		public String Key = "";
		public String drugNameCN = "";
		public String drugNameEN = "";
		public String drugStrength = "";
		public String drugInfo = "";
	}

	public class ViewHolder {
		public TextView tvDrugName;
		public TextView tvDrugStrength;
		public TextView tvDrugInfo;
	}

	/**
	 * The adapter reads the activity's mListData directly, and its constructor points that field
	 * at the given list, so the adapter and both builders share one list.
	 */
	public class DrugAdapter extends BaseAdapter {

		public DrugAdapter(ArrayList<DrugData> listData) {
			mListData = listData;
		}

		@Override
		public int getCount() {
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData == null ? null : mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Recycled rows reuse the holder stored in their tag, which avoids repeating the
			// findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.my_drug_list_item, parent,
						false);
				holder = new ViewHolder();
				holder.tvDrugName = (TextView) convertView.findViewById(R.id.tvDrugName);
				holder.tvDrugStrength = (TextView) convertView.findViewById(R.id.tvDrugStrength);
				holder.tvDrugInfo = (TextView) convertView.findViewById(R.id.tvDrugInfo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DrugData dd = mListData.get(position);
			// Language index 0 shows the English name and any other index the Chinese one,
			// matching findDrugTypeByLan's choice of form.
			if (Utils.getLocalLanguageIndex() == 0) {
				holder.tvDrugName.setText(dd.drugNameEN);
			} else {
				holder.tvDrugName.setText(dd.drugNameCN);
			}
			holder.tvDrugStrength.setText(dd.drugStrength);
			holder.tvDrugInfo.setText(dd.drugInfo);
			return convertView;
		}
	}

	/**
	 * The config key comes from log and the user key from the application, never from a patient;
	 * the request is posted with tag 1.
	 */
	private void saveReminderEditDetail() {
		CreateOrUpdateLogReminderConfigAndUserPreference reminder = new CreateOrUpdateLogReminderConfigAndUserPreference();
		reminder.setLogType(log.getLogType());
		reminder.setKey(log.getKey());
		reminder.setUserKey(HCApplication.getInstance().getUserKey());
		// Outside edit mode the switches are hidden, so the flags already in log are sent back
		// unchanged.
		if (fromREdit) {
			reminder.setIsShow(isShow);
			reminder.setIsNotify(isNotify);
		} else {
			reminder.setIsShow(log.getIsShow());
			reminder.setIsNotify(log.getIsNotify());
		}

		// The daily entry is sent only when mScheduleDaily holds times; otherwise an empty daily
		// list is sent.
		ArrayList<ScheduledTime> dailys = new ArrayList<ScheduledTime>();
		ScheduledTime daily = new ScheduledTime();
		daily.setStamp(mScheduleDaily);
		daily.setRecurrenceType(RecurrenceType.Everyday.value());
		if (daily.getStamp() != null && daily.getStamp().size() > 0) {
			dailys.add(daily);
		}
		// 设置服务器数据结构
		reminder.setDaily(dailys);

		ArrayList<ScheduledTime> scheduleds = new ArrayList<ScheduledTime>();
		// 日
		ScheduledTime scheduleSun = new ScheduledTime();
		scheduleSun.setStamp(mScheduleSun);
		scheduleSun.setRecurrenceType(RecurrenceType.EverySunday.value());
		// 一
		ScheduledTime scheduleMon = new ScheduledTime();
		scheduleMon.setStamp(mScheduleMon);
		scheduleMon.setRecurrenceType(RecurrenceType.EveryMonday.value());
		// 二
		ScheduledTime scheduleTue = new ScheduledTime();
		scheduleTue.setStamp(mScheduleTue);
		scheduleTue.setRecurrenceType(RecurrenceType.EveryTuesday.value());
		// 三
		ScheduledTime scheduleWen = new ScheduledTime();
		scheduleWen.setStamp(mScheduleWen);
		scheduleWen.setRecurrenceType(RecurrenceType.EveryWednesday.value());
		// 四
		ScheduledTime scheduleThu = new ScheduledTime();
		scheduleThu.setStamp(mScheduleThu);
		scheduleThu.setRecurrenceType(RecurrenceType.EveryThursday.value());
		// 五
		ScheduledTime scheduleFri = new ScheduledTime();
		scheduleFri.setStamp(mScheduleFri);
		scheduleFri.setRecurrenceType(RecurrenceType.EveryFriday.value());
		// 六
		ScheduledTime scheduleSat = new ScheduledTime();
		scheduleSat.setStamp(mScheduleSat);
		scheduleSat.setRecurrenceType(RecurrenceType.EverySaturday.value());
		// Weekday entries are added only when they hold times, in Sunday-to-Saturday order; times
		// only on Monday and Friday send two entries.
		if (scheduleSun.getStamp() != null && scheduleSun.getStamp().size() > 0) {
			scheduleds.add(scheduleSun);
		}
		if (scheduleMon.getStamp() != null && scheduleMon.getStamp().size() > 0) {
			scheduleds.add(scheduleMon);
		}
		if (scheduleTue.getStamp() != null && scheduleTue.getStamp().size() > 0) {
			scheduleds.add(scheduleTue);
		}
		if (scheduleWen.getStamp() != null && scheduleWen.getStamp().size() > 0) {
			scheduleds.add(scheduleWen);
		}
		if (scheduleThu.getStamp() != null && scheduleThu.getStamp().size() > 0) {
			scheduleds.add(scheduleThu);
		}
		if (scheduleFri.getStamp() != null && scheduleFri.getStamp().size() > 0) {
			scheduleds.add(scheduleFri);
		}
		if (scheduleSat.getStamp() != null && scheduleSat.getStamp().size() > 0) {
			scheduleds.add(scheduleSat);
		}
		reminder.setScheduled(scheduleds);

		postRequestWithTag("HealthService", reminder, 1);
	}

	@Override
	public void onDbResult(SqlResult sqlResult) {
		// A failed query leaves the matching list unchanged.
		if (sqlResult.isResult()) {
			ArrayList<BaseEntityObject> list = sqlResult.getList();
			switch (sqlResult.getTag()) {
			case MSG_DB_DRUG_REMIND_REQ:
				mDrugRemindList = list;
				break;
			case MSG_DB_DRUG_PRODUCT_REQ:
				mDrugProductList = list;
				break;
			case MSG_DB_DRUG_FORM_REQ:
				mDrugFormList = list;
				break;
			case MSG_DB_LOG_CONFIG_REQ:
				getLogData(list);
				// With a non-zero network status the server sync runs and its tag 2 response
				// rebuilds the list; with 0 the signed-in user's list is built straight from local
				// data. The patient view relies on its own tag 1 query either way.
				if (HttpTools.getNetworkStatus(this) != 0) {
					syncDrugRemindList();
				} else if (null == iconInfo) {
					initData();
				}
				break;
			}
		}
	}

	/**
	 * Always replaces log, including one passed by intent, and its LogType is always Dose. Key
	 * and flags come only from a Dose row, and the last one wins.
	 */
	private void getLogData(ArrayList<BaseEntityObject> mLogRemindList) {
		log = new LogReminderData();
		log.setLogType(LogTypes.Dose.value());
		if (null != mLogRemindList && mLogRemindList.size() > 0) {
			for (int i = 0; i < mLogRemindList.size(); i++) {
				LogReminderConfigEntity configEntity = (LogReminderConfigEntity) mLogRemindList.get(i);
				if (configEntity.getLogType() == LogTypes.Dose.value()) {
					log.setLogType(LogTypes.Dose.value());
					log.setKey(configEntity.getKey());
					log.setIsShow(configEntity.getIsShow());
					log.setIsNotify(configEntity.getIsNotify());
				} else {
					log.setLogType(LogTypes.Dose.value());
				}
			}
		}
	}

	/**
	 * Queries by the signed-in user's key even while a patient is shown; the response is handled
	 * under tag 2.
	 */
	private void syncDrugRemindList() {
		QueryDrugRemind qu = new QueryDrugRemind();
		qu.setUserKey(HCApplication.getInstance().getUserKey());
		postRequestWithTag("HealthService", qu, 2);
	}

	/**
	 * Deletes local reminders whose key the server list lacks, from mDrugRemindList and from the
	 * table. Server keys A and B with local keys A and C remove C and send one delete. With no
	 * local reminders no request is sent; otherwise the request goes out even when nothing needs
	 * deleting.
	 */
	private void handleDrugRemindList(ArrayList<CreateOrUpdateDrugRemind> remoteDrugList) {
		ArrayList<String> httpDrugList = new ArrayList<String>();
		if (null != remoteDrugList && remoteDrugList.size() > 0) {
			for (int i = 0; i < remoteDrugList.size(); i++) {
				httpDrugList.add(remoteDrugList.get(i).getKey());
			}
		}
		ArrayList<String> localDrugList = new ArrayList<String>();
		if (null != mDrugRemindList && mDrugRemindList.size() > 0) {
			for (int i = 0; i < mDrugRemindList.size(); i++) {
				localDrugList.add(((DrugRemindEntity) mDrugRemindList.get(i)).getKey());
			}

			ArrayList<String> delDrugList = new ArrayList<String>();
			if (null != localDrugList && localDrugList.size() > 0) {
				for (int i = 0; i < localDrugList.size(); i++) {
					if (!httpDrugList.contains(localDrugList.get(i))) {
						// Only the first local row with that key is removed before the break.
						for (int j = 0; j < mDrugRemindList.size(); j++) {
							DrugRemindEntity entity = (DrugRemindEntity) mDrugRemindList.get(j);
							if (entity.getKey().equals(localDrugList.get(i))) {
								mDrugRemindList.remove(j);
								j -= 1;
								delDrugList.add(localDrugList.get(i));
								break;
							}
						}
					}
				}
			}
			dbRequest(MSG_DB_DRUG_REMIND_DEL, DrugRemindDao.class, DBOpType.NONQUERY,
					genDeleteSql(delDrugList));
		}
	}

	/**
	 * Builds one statement per key, doubling single quotes so a key O'K becomes 'O''K'; a null key
	 * appends the text null between the quotes. A null or empty list yields no statements.
	 */
	private ArrayList<String> genDeleteSql(ArrayList<String> localDrugList) {
		ArrayList<String> lst = new ArrayList<String>();
		final String str = "delete from DrugRemind where Key = ";
		if (null != localDrugList && localDrugList.size() > 0) {
			for (int i = 0; i < localDrugList.size(); i++) {
				StringBuffer sb = new StringBuffer();
				sb.append(str);
				sb.append("'");
				// 转义单引号
				String key = localDrugList.get(i);
				sb.append(key == null ? null : key.replace("'", "''"));
				sb.append("'");
				String tmpStr = sb.toString();
				lst.add(tmpStr);
			}
		}
		return lst;
	}
}
