/*
 * Displays one meal log entry passed in the launching intent under "entity": its date, optional
 * picture and note. The user can edit the note or delete the entry. The right title button toggles
 * bEdit between viewing and editing, and the text watcher keeps textChange in step with whether
 * the note differs from the stored text. When the mode toggles with a pending change,
 * rightMenuClick builds an update request, and doLoggerSave stamps it with the entry's key and
 * timestamps, queues it on mService and closes the screen. Delete asks for confirmation, removes
 * the entry through doDeleteLog and also closes.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.entity.MealLogEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.net.bean.BaseBean;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.BaseLogObject;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateMealLog;
import com.rennotia.healthcenter.net.bean.health.req.GetMealBinaryByMealKey;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class MealChartDetailActivity extends BaseLogDetailActivity {
	
	private TextView tv_createdata;
	private LinearLayout ll_center;
	private ImageView iv_mealimg;
	private EditText et_mealtext;
	private TextView bt_delete;
	
	/**
	 * True while the screen is in edit mode; only rightMenuClick flips it.
	 */
	private boolean bEdit = false;
	/**
	 * Whether the note currently differs from the entity's stored text; rightMenuClick reads it to
	 * decide whether to send an update.
	 */
	private boolean textChange = false;
	/**
	 * Records whether the last tap on the note area opened the keyboard, so the next tap in edit
	 * mode closes it again.
	 */
	private boolean flag = false;
	
	/**
	 * The entry on show; every field copied into an update request comes from it, so it must be
	 * set before init runs.
	 */
	private MealLogEntity entity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meal_chart_detail);
		Intent intent = getIntent();
		entity = (MealLogEntity) intent.getSerializableExtra("entity");
		
		init();
	}
	
	private void init() {
		
		initTitlebar();
		initView();

	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		
		tv_createdata = (TextView) findViewById(R.id.tv_createdata);
		ll_center = (LinearLayout) findViewById(R.id.ll_center);
		iv_mealimg = (ImageView) findViewById(R.id.iv_mealimg);
		et_mealtext = (EditText) findViewById(R.id.et_mealtext);
		bt_delete = (TextView) findViewById(R.id.bt_delete);
		
		et_mealtext.setFocusable(false);
		// bEdit is still false when this runs from onCreate, so the note starts read-only and edit
		// mode is only entered later through rightMenuClick.
		if (bEdit) {
			et_mealtext.setFocusable(true);
			et_mealtext.setFocusableInTouchMode(true);
			et_mealtext.requestFocus();
			et_mealtext.setCursorVisible(true);
			//将光标置于文字末尾  
			et_mealtext.setSelection(et_mealtext.getText().length());
			ll_center.setClickable(true);
			ll_center.setFocusableInTouchMode(true);
		} else {
			et_mealtext.setFocusable(false);
			et_mealtext.setCursorVisible(false);
			ll_center.setClickable(false);
			ll_center.setFocusableInTouchMode(false);
		}
		
		tv_createdata.setText(DateTime.getDayOfYearFormatWithUniversal(entity.getEndpointLocalCreatedStamp()));
		// The picture is fetched only when the entry has a binary; the request is keyed by the
		// meal's own key, with meal_opt_carbs as the fallback image.
		if(entity.getBinaryKey() != null) {
			GetMealBinaryByMealKey log = new GetMealBinaryByMealKey();
			log.setKey(entity.getKey());
			loadBitmap(iv_mealimg, log, R.drawable.meal_opt_carbs);
		}
		
		et_mealtext.setText(entity.getText());
		
		et_mealtext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textChange = true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Runs after onTextChanged and overrides its unconditional true: if the stored note is
			// "rice" and the user adds "s", textChange is true, but deleting the "s" again sets it
			// back to false, so nothing is sent.
			@Override
			public void afterTextChanged(Editable s) {
				if (!entity.getText().equals(s.toString())) {
					textChange = true;
				} else {
					textChange = false;
				}
			}
		});
		
		bt_delete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				AlertDialog.Builder builder = new AlertDialog.Builder(MealChartDetailActivity.this);
				builder.setMessage(getResources().getString(R.string.deleteTitle));
				builder.setTitle(null);
				builder.setCancelable(true);
				builder.setPositiveButton(getResources().getString(R.string.logoutSure),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						BaseEntityObject e = entity;
						if (e != null) {
							doDeleteLog(e, 3);
						}
						// The screen closes with result 100 whether or not there was an entity to
						// delete.
						finishToBack(true);
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.cancel), null);
				builder.create().show();
			}
		});
		
		// In edit mode each tap alternates between focusing the note with the keyboard shown and
		// hiding both; outside edit mode a tap only hides them.
		ll_center.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if (bEdit) {
					if (flag) {
						et_mealtext.setFocusable(false);
						et_mealtext.setCursorVisible(false);
						imm.hideSoftInputFromWindow(et_mealtext.getWindowToken(), 0);
						flag = false;
					} else {
						et_mealtext.setFocusable(true);
						et_mealtext.setFocusableInTouchMode(true);
						et_mealtext.requestFocus();
						et_mealtext.setCursorVisible(true);
						//将光标置于文字末尾  
						et_mealtext.setSelection(et_mealtext.getText().length());
						//调出输入法  
				        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				        
				        flag = true;
					}
				} else {
					et_mealtext.setFocusable(false);
					et_mealtext.setCursorVisible(false);
					imm.hideSoftInputFromWindow(et_mealtext.getWindowToken(), 0);
				}
			}
		});
		
		// Taps on the note itself are forwarded so they follow the same show/hide toggle.
		et_mealtext.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				ll_center.performClick();
			}
		});
	}

	private void initTitlebar() {
		
		
		// With fromleft set, the right title button, labelled Edit below, is hidden, so edit mode
		// cannot be entered from it.
		if (HCApplication.fromleft) {
			hideRightMenuButton(true);
		}
		setTitle(R.string.daily_trends);
		setLeftMenuButton(R.drawable.textview_back);
		setRightMenuDefaultButton(getResources().getString(R.string.edit));
	}
	
	@Override
	protected void leftMenuClick() {
		finishToBack(true);
	}
	
	/**
	 * Every caller here passes true, so the previous screen receives result code 100; the slide
	 * animation is set right after finish to replace the default transition.
	 */
	private void finishToBack(boolean goBack) {
		if (goBack) {
			setResult(100, null);
		} else {
			setResult(RESULT_CANCELED, null);
		}
		
		finish();
		overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	}
	
	@Override
	protected void rightMenuClick() {
		if (!bEdit) {
			bEdit = true;
			setRightMenuDefaultButton(getResources().getString(R.string.done));
			setLeftMenuButton(R.drawable.imageview_cancel);
			bt_delete.setVisibility(View.VISIBLE);
			et_mealtext.setCursorVisible(true);
		} else {
			bEdit = false;
			setRightMenuDefaultButton(getResources().getString(R.string.edit));
			setLeftMenuButton(R.drawable.textview_back);
			bt_delete.setVisibility(View.INVISIBLE);
			et_mealtext.setCursorVisible(false);
		}
		
		// A pending edit is saved on either toggle, and because doLoggerSave finishes the
		// activity, a save also closes the screen. Only the text comes from the field; the picture
		// data and meal option are carried over from the stored entry.
		if (textChange) {
			CreateOrUpdateMealLog log = new CreateOrUpdateMealLog();
			log.setText(et_mealtext.getText().toString());
			log.setBinaryKey(entity.getBinaryKey());
			log.setBinarySHA1(entity.getBinarySHA1());
			log.setByteBase64String(entity.getByteBase64String());
			log.setMealOption(entity.getMealOption());
			doLoggerSave(log);
			textChange = false;
		}
	}
	
	/**
	 * Gives the request the displayed entry's key, the current user as target, and the entry's
	 * created and last-updated stamps, then queues it on mService. The screen is closed even when
	 * the request is not a BaseBean and nothing is queued.
	 */
	protected final void doLoggerSave(Object request) {

		String userKey = HCApplication.getInstance().getUserKey();
		if (request instanceof BaseBean) {
			BaseLogObject record = (BaseLogObject) request;
			record.setKey(entity.getKey());
			record.setTargetUserKey(userKey);
			record.setEndpointLocalCreatedStamp(entity.getCreatedStamp());
			record.setEndpointLocalLastUpdatedStamp(entity.getLastUpdatedStamp());
			record.setCreatedStamp(entity.getCreatedStamp());
			mService.addTaskInQueue(record);
		}
		
		finishToBack(true);
		
	}
}
