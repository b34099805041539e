/*
 * Sets a four-digit passcode through four single-character boxes that must be filled twice with
 * the same digits. Each non-empty entry moves focus to the next box. After the fourth,
 * getCodeAndCheckIfNecessary joins the boxes: the first round is stored in code, and the second is
 * compared against it. A match saves the passcode with SharedPreferencesUtil and finishes with
 * result 100; a mismatch discards the first round, shows the error and starts over.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class PasswordActivity extends BaseCommonActivity {
	
	private TextView tipLabel = null;
	private TextView tipErrorLabel = null;
	
	/**
	 * 0 while collecting the first entry, 1 while collecting the confirmation.
	 */
	private int status = 0;
	/**
	 * Digits of the first entry; emptied on mismatch.
	 */
	private String code = "";
	private EditText[] mEditText = new EditText[4];
	/**
	 * Index of the box expected to receive the next digit, from 0 to 3.
	 */
	private int mIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		init();
		
	}
	
	@Override
	protected void leftMenuClick() {
		goBack(false);
	}
	
	private void goBack(boolean goBack) {
		hideSoftInput();
		if (goBack) {
			setResult(100);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
		overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	}
	
	private void init() {
		
		initTitlebar();
		initLayout();
	}
	
	private void initTitlebar() {
		
		setTitle(R.string.title_pswdcode);
		setLeftMenuButton(R.drawable.imageview_cancel);
		hideRightMenuButton(true);
	}
	
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText[0].getWindowToken(), 0);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void initLayout() {
		tipLabel = (TextView) findViewById(R.id.tipLabel);
		tipErrorLabel = (TextView) findViewById(R.id.tipErrorLabel);
		
		Resources res = getResources();
		// Boxes are looked up by the resource names etPwd0 to etPwd3, so the layout must declare
		// ids with exactly those names.
		for (int i = 0; i < mEditText.length; i++) {
			String ids = "etPwd" + i;
			int id = res.getIdentifier(ids, "id", getPackageName());
			
			mEditText[i] = (EditText) findViewById(id);
			mEditText[i].addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Typing hides the mismatch error; the boxes cleared after a mismatch don't.
					if (s.length() > 0 && tipErrorLabel.getVisibility() == View.VISIBLE) {
						tipErrorLabel.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					// Clearing the boxes sets empty text, which this check skips so mIndex is not
					// advanced. mIndex counts non-empty changes rather than asking which box
					// fired: after digits in boxes 0, 1, 2 and 3 it reaches 4, the code is
					// checked, and focus returns to box 0.
					if (!s.toString().equals("")) {
						mIndex++;
						
						if (mIndex >= mEditText.length) {
							getCodeAndCheckIfNecessary();
							mIndex = 0;
						}
						mEditText[mIndex].requestFocus();
					}
				}
			});
			
			// Touches are consumed so focus moves only through typing
			mEditText[i].setOnTouchListener(new View.OnTouchListener() {
				
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					return true;
				}
			});
		}
	}
	
	private void getCodeAndCheckIfNecessary() {
		String tmpCode = "";
		for (int i = 0; i < mEditText.length; i++) {
			tmpCode += mEditText[i].getText().toString();
		}
		
		// Example: entering 1234 and then 1234 saves it; entering 1234 and then 1235 resets status
		// to 0, and the next four digits become a new first entry.
		if (status == 0) {
			code = tmpCode;
			status = 1;
		} else {
			if (!code.equals(tmpCode)) {
				code = "";
				status = 0;
				tipErrorLabel.setVisibility(View.VISIBLE);
			} else {
				SharedPreferencesUtil.setPasscode(this, code);
				goBack(true);
				return;
			}
		}
		changeTipByStatus();
	}
	
	/**
	 * Clearing all four boxes readies them for the next round; this step is skipped after a
	 * successful save because that path returns first.
	 */
	private void changeTipByStatus() {
		if (status == 0) {
			tipLabel.setText(R.string.pswd_label);
		} else
			tipLabel.setText(R.string.pswd_again_label);
		for (int i = 0; i < mEditText.length; i++) {
			mEditText[i].setText("");
		}
	}
}
