/*
 * Shows the first emergency contact of a patient profile and, when allowed, lets the user edit it
 * and send the change to the server. The contacts come from the intent extras when both user icon
 * info and profile are passed, otherwise from the profile stored in shared preferences. The right
 * title button toggles bSwitch between view and edit mode. Leaving edit mode calls
 * saveEmergencyHistory, which posts an update tagged 1, and onResult stores the returned profile
 * and restores view mode. A contact picker started from the contact row fills both fields through
 * onActivityResult.
 */
package com.rennotia.tangban.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.health.model.ContactInfo;
import com.rennotia.healthcenter.net.bean.health.model.PatientProfile;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.healthcenter.net.bean.health.req.UpdatePatientProfile;
import com.rennotia.healthcenter.net.bean.health.resp.UpdatePatientProfileResponse;
import com.rennotia.healthcenter.net.engine.HttpTools;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class EmergencyHistoryActivity extends BaseCommonActivity
{
	UserIconInfo iconInfo;
	PatientProfile patientProfile;
    
	private ArrayList<ContactInfo> mListContact = null;
	
	/**
	 * True while in edit mode; it is flipped before acting in rightMenuClick, so it already reads
	 * false while a save is in flight.
	 */
	private boolean bSwitch = false;
	
	private LinearLayout mainEmLayout = null;
	private RelativeLayout contactLayout =  null;
	private RelativeLayout contactName =  null;
	
	private EditText tvName = null;
	private ImageView ivClearName = null;
	private EditText tvNumber = null;
	private ImageView ivClearPhone = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_history);
		
		Intent i = getIntent();
        iconInfo = (UserIconInfo) i.getSerializableExtra("usericoninfo");
        patientProfile = (PatientProfile) i.getSerializableExtra("patientprofile");
        
        if (iconInfo != null && patientProfile != null)
        {
        	mListContact = patientProfile.getEmergencyContact();
        	if (mListContact == null)
        	{
				mListContact = new ArrayList<ContactInfo>();
			}
		}
        else
        {
        	// This local hides the field, so on this path the patientProfile field is not set;
        	// only the contact list is taken from it.
        	PatientProfile patientProfile =  SharedPreferencesUtil.getUserHistory(this);
        	if (patientProfile != null)
            {
            	mListContact = patientProfile.getEmergencyContact();
            	if (mListContact == null)
            	{
    				mListContact = new ArrayList<ContactInfo>();
    			}
            }
        }
		
		// If neither source yields a profile, mListContact stays null and initLayout shows empty
		// fields.
		init();
	}
	
	@Override
	protected void leftMenuClick()
	{
		this.finish();
		overridePendingTransition(R.anim.base_slide_left_in,R.anim.base_slide_right_out);
	}
	
	@Override
	protected void rightMenuClick()
	{
		bSwitch = !bSwitch;
		if (bSwitch)
		{
			adjustLayout();
			contactLayout.setVisibility(View.VISIBLE);
			ivClearName.setVisibility(View.VISIBLE);
			ivClearPhone.setVisibility(View.VISIBLE);
			tvName.setEnabled(true);
			tvNumber.setEnabled(true);
			
			setLeftMenuButton(R.drawable.imageview_cancel);
			setRightMenuDefaultButton(getResources().getString(R.string.save));
		}
		else
		{
			// A false result means nothing was sent: there is no stored profile, or both fields
			// are empty. The screen then goes straight back to view mode, with a network toast
			// when getNetworkStatus reports 0. On true, view mode is restored only by a successful
			// response in onResult.
			if (!saveEmergencyHistory())
			{
				if (HttpTools.getNetworkStatus(this) == 0)
				{
					showToast(R.string.exceptionCode401);
				}
				resumeUi();
			}
		}
	}
	
	private void resumeUi()
	{
		adjustLayout();
		contactLayout.setVisibility(View.GONE);
		ivClearName.setVisibility(View.GONE);
		ivClearPhone.setVisibility(View.GONE);
		tvName.setEnabled(false);
		tvNumber.setEnabled(false);
		
		setLeftMenuButton(R.drawable.textview_back);
		setRightMenuDefaultButton(getResources().getString(R.string.edit));
	}
	
	private void adjustLayout()
	{
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)contactName.getLayoutParams();
		
		if (bSwitch)
		{
			// In edit mode the name row gets a negative top margin of Common.density pixels, cast
			// to int; view mode resets it to zero.
			lp.setMargins(0, (int)(-1 * Common.density), 0, 0);
		}
		else
		{
			lp.setMargins(0, 0, 0, 0);
		}
		contactName.setLayoutParams(lp);
	}
	
	private void init()
	{
		initTitlebar();
		initLayout();
		setOrChangeFocus();
	}
	
	private void initTitlebar()
	{
		setTitle(R.string.frag_em_contact);
		setLeftMenuButton(R.drawable.textview_back);
		setRightMenuDefaultButton(getResources().getString(R.string.edit));
		// Passing user icon info hides the edit button, so contacts opened that way can only be
		// viewed.
		if (iconInfo != null)
		{
			hideRightMenuButton(true);
		}
	}
	
	private void initLayout()
	{
		mainEmLayout = (LinearLayout)findViewById(R.id.mainEmLayout);
		mainEmLayout.setOnTouchListener(this);
		
		contactLayout = (RelativeLayout)findViewById(R.id.contactLayout);
		contactLayout.setOnTouchListener(this);
		contactLayout.setVisibility(View.GONE);
		// The row is visible only in edit mode; the picker's result comes back with request code 0
		// in onActivityResult.
		contactLayout.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	        	NBSEventTrace.onClickEvent(v);
	        	startActivityForResult(new Intent(EmergencyHistoryActivity.this, ContactActivity.class), 0);
		        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
	        }
	    });
		
		contactName = (RelativeLayout)findViewById(R.id.contactName);
		
		ivClearName = (ImageView)findViewById(R.id.ivClearName);   
		ivClearName.setVisibility(View.GONE);
		ivClearPhone = (ImageView)findViewById(R.id.ivClearPhone);   
		ivClearPhone.setVisibility(View.GONE);
		
		tvName = (EditText)findViewById(R.id.tvName);
		tvNumber = (EditText)findViewById(R.id.tvNumber);
		
		// Only the first contact is shown; further entries are left as they are and sent back
		// unchanged on save.
		if (mListContact != null && mListContact.size() > 0)
		{
			ContactInfo contact = mListContact.get(0);
			tvName.setText(contact.getName());
			tvNumber.setText(contact.getTelNumber());
		}
		
		tvName.setEnabled(false);
		tvNumber.setEnabled(false);
	}
	
	private void setOrChangeFocus()
	{
		hideSoftInput();
		mainEmLayout.requestFocus();
	}
	
	private void hideSoftInput()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mainEmLayout.getWindowToken(), 0);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		NBSEventTrace.onTouchEvent(view, event);
		switch(view.getId())
		{
		case R.id.mainEmLayout:
		// Touching the background or the contact row drops the keyboard and pulls focus onto the
		// main layout, away from the fields.
		case R.id.contactLayout:
			setOrChangeFocus();
			break;
			
		default:
			break;
		}
		
		return super.onTouch(view, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled pick keeps the current text; otherwise the fields take the picker's dispName
		// and phoneNum extras.
		if (resultCode == RESULT_CANCELED)
		{
			return;
		}
		Bundle bundle = data.getExtras();
		tvName.setText(bundle.getString("dispName"));
		tvNumber.setText(bundle.getString("phoneNum"));
	}
	
	private boolean saveEmergencyHistory()
	{
		// The update is built from the profile stored in preferences, not from the one passed in
		// the intent.
		PatientProfile patientProfile = SharedPreferencesUtil.getUserHistory(this);
		
		if (patientProfile == null)
		{
			return false;
		}
		
		// Both fields empty aborts the save; a single empty field is still saved as an empty
		// value.
		if (tvName.getText().toString().equals("") && tvNumber.getText().toString().equals(""))
		{
			return false;
		}
		
		ContactInfo contact;
		// The existing first contact is reused so any other data it carries is kept; a new one is
		// made only when the list is empty.
		if (mListContact.size() > 0)
		{
			contact = mListContact.get(0);
		}
		else
		{
			contact = new ContactInfo();
		}
		
		
		contact.setName(tvName.getText().toString());
		contact.setTelNumber(tvNumber.getText().toString());
		
		if (mListContact.size() == 0)
		{
			mListContact.add(contact);
		}
		else
		{
			mListContact.set(0, contact);
		}
		
		UpdatePatientProfile log = new UpdatePatientProfile(patientProfile);
		log.setEmergencyContact(mListContact);
		// Tag 1 is what onResult matches to pick out this response.
		postRequestWithTag("HealthService", log, 1);
		
		return true;
		
	}
	
	@Override
    public void onResult(Object result)
    {
        super.onResult(result);
        
        if (result != null)
        {
            DataPacket<?> dp = (DataPacket<?>)result;
            
            if (dp.getTag() == 1)
            {
            	UpdatePatientProfileResponse resp = (UpdatePatientProfileResponse) dp.getResponse();
            	
            	// Only a response whose isIsSuccess() equals 1 replaces the stored profile with
            	// the server's copy as JSON and returns to view mode. Any other result leaves the
            	// screen in its edit layout.
            	if (resp != null && resp.isIsSuccess() == 1)
            	{
            		PatientProfile patientProfile = resp.getData();
	            	SharedPreferencesUtil.setUserHistory(this, patientProfile.toJson());
	            	
	            	resumeUi();
                }
            }
        }
    }
}
