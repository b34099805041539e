/*
 * Offers four ways to invite someone to follow the user: a WeChat share, an email, an SMS sent
 * through a contact picker, or a QR code screen. Each channel is a RelativeLayout row whose click
 * is handled in onClick. Both the title-bar back button and the hardware back key close the screen
 * with result code 1.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 邀请关注功能页面；
 */
public class InvitetoCareCircleActivity extends BaseCommonActivity implements View.OnClickListener {
    private RelativeLayout rl_messages;
    private RelativeLayout rl_email;
    private RelativeLayout rl_wechats;
    private RelativeLayout rl_qrcode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitedtofriendcircle);
		initView();
	}
	private void initView(){
		setTitle(R.string.invetedtofirendscircle);
		setLeftMenuButton(R.drawable.textview_back);
		rl_messages=(RelativeLayout)findViewById(R.id.rl_messages);
		rl_email=(RelativeLayout)findViewById(R.id.rl_email);
		rl_wechats=(RelativeLayout)findViewById(R.id.rl_wechats);
		rl_qrcode=(RelativeLayout)findViewById(R.id.rl_qrcode);
		rl_messages.setOnClickListener(this);
		rl_email.setOnClickListener(this);
		rl_wechats.setOnClickListener(this);
		rl_qrcode.setOnClickListener(this);
	}
	
	@Override
	protected void leftMenuClick() {
		// Result code 1 is returned on every exit path, because the back key is routed here too.
		setResult(1);
		finish();
		
		overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK; returning true stops the default back handling, so the
		// result code and animation set above are used.
		if (4 == keyCode) {	
			leftMenuClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch(v.getId()){
		case R.id.rl_wechats:
			//发送到微信功能
			showShareToWechat(getString(R.string.wechatsharetext));
		    break;
		case R.id.rl_email:
			//发送邮件功能
			shareToEmail();
			break;
		case R.id.rl_messages:
			//短信邀请关注功能
			Intent intent=new Intent(this,ContactActivity.class);
			// The "from" value of 1 tells ContactActivity which flow opened it, and request code 0
			// marks this result.
			intent.putExtra("from", 1);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
		    break;
		case R.id.rl_qrcode:
			//生成二维码功能
			 Intent intent1=new Intent(this,QrCodeActivity.class);
			 startActivity(intent1);
			 overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
			break;
		}
		
	}
	
	private void showShareToWechat(String sharedText){
		// The share SDK must be initialised before the one-key share panel is built and shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// Turns off single sign-on during authorization, so the SDK's own login flow is used.
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		 oks.setTitle(getString(R.string.share));
		oks.setText(sharedText);
		oks.show(this);

	}
	

    private void shareToEmail() {  
        Intent email = new Intent(android.content.Intent.ACTION_SEND);  
        // The message/rfc822 type limits the chooser to apps that handle email.
        email.setType("message/rfc822");    
        email.putExtra(android.content.Intent.EXTRA_EMAIL, "");   
        email.putExtra(android.content.Intent.EXTRA_SUBJECT,  
                getString(R.string.emailsubject));  
        email.putExtra(android.content.Intent.EXTRA_TEXT,  
                getString(R.string.emailbody));  
        // A chooser lets the user pick the email app each time instead of using a default.
        startActivity(Intent.createChooser(email,  
                getString(R.string.selectemailsoftware)));  

    } 
}
