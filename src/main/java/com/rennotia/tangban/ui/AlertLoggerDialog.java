/*
 * Shows a modal alert whose top and bottom panels are filled with one chosen color and whose two
 * buttons are white with text in that color. Callers set the color, the value text, the message
 * text and the right-button callback before the dialog is first shown, because onCreate reads them
 * once when it builds the views. Every button closes the dialog, and only the right button then
 * calls the callback.
 */
package com.rennotia.tangban.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class AlertLoggerDialog extends Dialog implements View.OnClickListener {
	/**
	 * Must be set through setButtonClick before the right button is tapped, since onClick calls it
	 * directly.
	 */
	private onButtonClick buttonClick;
	private RelativeLayout upLayout;
	private LinearLayout downLayout;
	private Button cancelBtn;
	private Button leftBtn;
	private Button rightBtn;
	/**
	 * Holds the resolved ARGB color. It stays 0, which is fully transparent, unless
	 * setBackgroundColor runs before onCreate.
	 */
	private int color;
	private TextView value;
	private TextView message;

	public interface onButtonClick {
		void right();
	}

	private String textValue;
	private String textMessage;

	public AlertLoggerDialog(Context context) {
		super(context, R.style.alertLoggerTheme);
		// Taps outside the dialog leave it open.
		setCanceledOnTouchOutside(false);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_logger);
		this.upLayout = (RelativeLayout) findViewById(R.id.upBG);
        this.downLayout = (LinearLayout) findViewById(R.id.downBG);
		this.value = ((TextView) findViewById(R.id.alert_value));
		this.message = ((TextView) findViewById(R.id.alert_msg));
        this.cancelBtn = ((Button) findViewById(R.id.alert_cancel));
		this.leftBtn = ((Button) findViewById(R.id.alert_leftBtn));
		this.rightBtn = ((Button) findViewById(R.id.alert_rightBtn));
        this.cancelBtn.setOnClickListener(this);
		this.leftBtn.setOnClickListener(this);
		this.rightBtn.setOnClickListener(this);
		setBackgroud();
		this.value.setText(this.textValue);
		this.message.setText(this.textMessage);
	}

	public void setBackgroundColor(int color) {
		// Takes a color resource id, not a color value, and stores the resolved color for
		// setBackgroud to use.
		this.color = getContext().getResources().getColor(color);
	}

	private void setBackgroud() {
		int fillColor = this.color;
		GradientDrawable upBackground = new GradientDrawable();
		upBackground.setColor(fillColor);
		// Radii go in x,y pairs for the top-left, top-right, bottom-right and bottom-left corners,
		// so only the top corners of the upper panel are rounded by 15.
		upBackground.setCornerRadii(new float[]{15, 15, 15, 15, 0,
                0, 0, 0});
		this.upLayout.setBackgroundDrawable(upBackground);
		GradientDrawable downBackground = new GradientDrawable();
		downBackground.setColor(fillColor);
		// This mirrors the upper panel: only the bottom two corners are rounded, so the two panels
		// join into one rounded card.
		downBackground.setCornerRadii(new float[]{0, 0, 0, 0, 15, 15,
				15, 15});
		this.downLayout.setBackgroundDrawable(downBackground);
		GradientDrawable buttonBackground = new GradientDrawable();
		// -1 is 0xFFFFFFFF, which is opaque white. Both buttons share this one drawable.
		buttonBackground.setColor(-1);
		buttonBackground.setCornerRadii(new float[]{10, 10, 10, 10, 10,
				10, 10, 10});
		this.leftBtn.setTextColor(fillColor);
		this.leftBtn.setBackgroundDrawable(buttonBackground);
		this.rightBtn.setTextColor(fillColor);
		this.rightBtn.setBackgroundDrawable(buttonBackground);
	}

	public void setTextValue(String str) {
		this.textValue = str;
	}

	public void setTextMessage(String str) {
		this.textMessage = str;
	}

	public void setButtonClick(onButtonClick buttonClick) {
		this.buttonClick = buttonClick;
	}

	@Override
	public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        // The dialog is cancelled before the id is checked, so the cancel and left buttons just
        // close it.
        cancel();
		switch (view.getId()) {
        case R.id.alert_rightBtn:
            this.buttonClick.right();
            break;
		}
	}
}
