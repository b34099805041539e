/*
 * Shows a three-page swipeable introduction with indicator dots, plus register and login buttons.
 * `onCreate` runs `initViews`, `initViewPager` and `initDots` in that order; the dots must exist
 * before any page-change callback. The activity is the touch listener for all three buttons. A
 * press shows the pressed backgrounds, a move outside the button's bounds reverts them and sets
 * `invalid`, and a release opens `RegisterActivity` or `LoginActivity` and finishes unless
 * `invalid` is set. As the listener for page changes, it keeps the disabled state on the dot of
 * the current page.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.rennotia.tangban.R;
import com.rennotia.tangban.adapter.ViewPagerAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/***
 * 显示软件介绍的Activity
 *
 */
public class GuideActivity extends BaseActivity 
						   implements View.OnTouchListener,ViewPager.OnPageChangeListener{

	private ViewPager mViewPager;		//划屏的ViewPager控制
	private Button mRegister_hBtn;		//注册按钮
	private Button mRegisterBtn;		//注册按钮
	private Button mLoginBtn;			//登录按钮
	private List<View> mViews;			//ViewPager内容
	
	/**
	 * Always equals the index of the single disabled dot.
	 */
	private int currentIndex;  			//当前页的id
	private ImageView[] dots; 			//ViewPager 底部点集合
	/**
	 * Cleared on every ACTION_DOWN, so it only covers the current gesture.
	 */
	private boolean invalid; 			// 标记是否意外滑过按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		initViews();						// 初始化内容
		initViewPager(); 					// 初始化ViewPager
		initDots(); 						// 初始化底部点
	}
	
	/**
	 * 初始化布局元素
	 */
	private void initViews(){
		mViewPager = (ViewPager) findViewById(R.id.viewPager_guide);
		mRegister_hBtn = (Button) findViewById(R.id.register_hBtn);
		mRegisterBtn = (Button) findViewById(R.id.registerBtn);
		mLoginBtn = (Button) findViewById(R.id.loginBtn);
		
		// The two register buttons behave as one control: touching either one styles both.
		mRegister_hBtn.setOnTouchListener(this);
		mRegisterBtn.setOnTouchListener(this);
		mLoginBtn.setOnTouchListener(this);
		
	}
	
	/**
	 * 初始化ViewPager
	 */
	@SuppressLint("InflateParams") 
	private void initViewPager(){
		mViewPager.setOnPageChangeListener(this);
		
		mViews = new ArrayList<View>();
		
		// 初始化引导页viewPager
		LayoutInflater inflater = LayoutInflater.from(this);
		// There are three pages, and this count must match the three-element `dots` array in
		// `initDots`.
		mViews.add(inflater.inflate(R.layout.guide01, null));
		mViews.add(inflater.inflate(R.layout.guide02, null));
		mViews.add(inflater.inflate(R.layout.guide03, null));
		
		ViewPagerAdapter adapter = new ViewPagerAdapter(mViews);
		mViewPager.setAdapter(adapter);
	}
	
	/**
	 * 初始化底部点
	 */
	private void initDots(){
		dots = new ImageView[3];
		
		dots[0] = (ImageView) findViewById(R.id.dot01);
		dots[1] = (ImageView) findViewById(R.id.dot02);
		dots[2] = (ImageView) findViewById(R.id.dot03);
		
		currentIndex = 0;
		// A disabled dot marks the current page, which starts at page 0.
		dots[currentIndex].setEnabled(false);
	}
	
	@SuppressLint("ClickableViewAccessibility") public boolean onTouch(View v, MotionEvent event){
		NBSEventTrace.onTouchEvent(v, event);
		float x = event.getX();
		float y = event.getY();
		int id = v.getId();
		// On the first touch, each button caches its focused rect in its tag; ACTION_MOVE uses
		// that rect's right and bottom as the button's bounds.
		if(v.getTag()==null)
		{
			Rect r = new Rect(); 
			v.getFocusedRect(r);
			v.setTag(r);
		}
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			invalid=false;
			// Any id other than the two register buttons is handled as the login button.
			if(id==R.id.register_hBtn||id==R.id.registerBtn)
			{
				mRegister_hBtn.setBackgroundResource(R.drawable.register_bg02_h);
				mRegisterBtn.setBackgroundResource(R.drawable.register_bg02_b);
				mRegisterBtn.setTextColor(Color.WHITE);
			}
			else
			{
				mLoginBtn.setBackgroundResource(R.drawable.login_bg02);
			}
			((Button) v).setTextColor(Color.WHITE);
			break;
		
		case MotionEvent.ACTION_UP:
			
			if(id==R.id.register_hBtn||id==R.id.registerBtn)
			{
				mRegister_hBtn.setBackgroundResource(R.drawable.register_bg01_h);
				mRegisterBtn.setBackgroundResource(R.drawable.register_bg01_b);
			}
			else
			{
				mLoginBtn.setBackgroundResource(R.drawable.login_bg01);
			}
			
			if(id==R.id.registerBtn||id==R.id.register_hBtn){
				((Button) v).setTextColor(Color.parseColor("#42BE4C"));
				
				// Navigation happens only if the finger never left the button during this gesture;
				// `finish` removes the guide from the back stack.
				if(!invalid){
					// 启动用户注册页
					Intent intent = new Intent(GuideActivity.this, RegisterActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_stay_orig);
				}
			}else{
				((Button) v).setTextColor(Color.parseColor("#00A4F3"));
				if(!invalid){
					// 启动用户登录页
					Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_stay_orig);
				}
				
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_MOVE:
			// Coordinates are relative to the button: with a cached rect whose right is 300 and
			// bottom is 80, x=320 counts as outside. Moving back inside restores the pressed look,
			// but `invalid` stays true, so that release still won't navigate.
			if(x < 0 || x > ((Rect)v.getTag()).right || y < 0 || y > ((Rect)v.getTag()).bottom){
				// 意外滑过按钮
				invalid = true;
				if(id==R.id.register_hBtn||id==R.id.registerBtn)
				{
					mRegister_hBtn.setBackgroundResource(R.drawable.register_bg01_h);
					mRegisterBtn.setBackgroundResource(R.drawable.register_bg01_b);
				}
				else
				{
					mLoginBtn.setBackgroundResource(R.drawable.login_bg01);
				}
				if(id==R.id.registerBtn||id==R.id.register_hBtn)
				{
					mRegisterBtn.setTextColor(Color.parseColor("#42BE4C"));
				}
				else
				{
					((Button) v).setTextColor(Color.parseColor("#00A4F3"));
				}
			}else{
				if(id==R.id.register_hBtn||id==R.id.registerBtn)
				{
					mRegister_hBtn.setBackgroundResource(R.drawable.register_bg02_h);
					mRegisterBtn.setBackgroundResource(R.drawable.register_bg02_b);
					mRegisterBtn.setTextColor(Color.WHITE);
				}
				else
				{
					mLoginBtn.setBackgroundResource(R.drawable.login_bg02);
				}
				((Button) v).setTextColor(Color.WHITE);
				// Inside the bounds the move is consumed; every other path returns false.
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Positions outside the dot range, or the page already marked, are ignored.
		if(position<0 || position>dots.length-1 || currentIndex==position){
			return;
		}
		
		// Disables the new page's dot and re-enables the previous one before `currentIndex` is
		// updated.
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		
		currentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
