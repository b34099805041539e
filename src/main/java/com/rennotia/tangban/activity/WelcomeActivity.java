/*
 * Welcome screen that presents the user's doctor and prescription from the LoginInfoEx passed as
 * the "info" extra. initInfo fills the doctor card, and initVideo and initVideoCtrl set up an
 * inline video whose progress bar a background thread refreshes while bPlaying is true. Touching
 * the video stops inline playback and opens a full-screen player. The Next button sends refresh
 * broadcasts, ends playback and moves on to the trial or regular user screen with the same info.
 */
package com.rennotia.tangban.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.rennotia.healthcenter.net.bean.health.model.DoctorProfile;
import com.rennotia.healthcenter.net.bean.health.model.LoginInfoEx;
import com.rennotia.healthcenter.net.bean.health.model.ProgramShort;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class WelcomeActivity extends BaseCommonActivity {
	
	private CircleImageView userIcon = null;
	private TextView tvName = null;
	private TextView tvTitle = null;
	private TextView tvDoctor = null;
	private TextView tvHospital = null;
	private TextView tvWords = null;
	/**
	 * Written on the UI thread and read by the progress thread; it is volatile so that setting it
	 * false stops that thread's loop.
	 */
	private volatile boolean bPlaying = false;
	private RelativeLayout mediaLayout = null;
	private ImageView imageVideo = null;
	private VideoView video = null;
	private ProgressBar progressbar = null;
	private ImageView videoCtrl = null;
	private LinearLayout rsLayout = null;

	private TextView tvNext = null;
	
	private LoginInfoEx mInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		// initInfo and initVideo read mInfo directly, so this extra has to be present before init
		// runs.
		mInfo = (LoginInfoEx) getIntent().getSerializableExtra("info");
		
		init();
		
	}
	
	private void init() {
		initTitlebar();
		
		initView();
		
	}
	
	private void initTitlebar() {
		// Language index 0 puts the welcome text first, followed by a space, and sets the title
		// size to 20; other languages put the app name first with no space.
		if (Utils.getLocalLanguageIndex() == 0) {
			setTitle(getResources().getString(R.string.welcome_title) + " " + getResources().getString(R.string.app_name));
			// super.tvTitle is the base title bar's view, while this class's own tvTitle field
			// holds the doctor's job title.
			super.tvTitle.setTextSize(20);
		} else {
			setTitle(getResources().getString(R.string.app_name) + getResources().getString(R.string.welcome_title));
		}
		hideLeftMenuButton(true);
		hideRightMenuButton(true);

	}
	
	private void initView() {
		initInfo();
		initVideo();
		initVideoCtrl();
		initNextBtn();
	}
	
	private void initInfo() {
		userIcon = (CircleImageView)findViewById(R.id.userIcon);
		tvName= (TextView)findViewById(R.id.tvName);
		tvTitle = (TextView)findViewById(R.id.doctorJob);
		tvDoctor = (TextView)findViewById(R.id.tvDoctor);
		tvHospital = (TextView)findViewById(R.id.tvHospital);
		tvWords = (TextView)findViewById(R.id.tvWords);
		
		
		rsLayout = (LinearLayout)this.findViewById(R.id.ll_itemtop);
		
		if (mInfo.getDoctorProfile() != null) {
			String imgUrl = mInfo.getDoctorProfile().getAvatarURL();
			if (imgUrl != null){
				// The avatar path is relative to Protocols.BaseUrl, and the placeholder depends on
				// gender, with 1 choosing the male image.
				loadBitmap(userIcon,Protocols.BaseUrl+imgUrl, mInfo.getDoctorProfile().getGender() == 1 ? R.drawable.male_hilite : R.drawable.female_hilite);
			} else {
				userIcon.setImageResource(R.drawable.tb_robot_icon);
			}
			
			// Name parts are joined with no separator and null parts are skipped, so a first name
			// "A" and a last name "B" give "AB".
			String str = "";
			str += mInfo.getDoctorProfile().getFirstName() == null ? "" : mInfo.getDoctorProfile().getFirstName();
			str += mInfo.getDoctorProfile().getMiddleName() == null ? "" : mInfo.getDoctorProfile().getMiddleName();
			str += mInfo.getDoctorProfile().getLastName() == null ? "" : mInfo.getDoctorProfile().getLastName();
			tvName.setText(str);
			
			tvTitle.setText(mInfo.getDoctorProfile().getJobTitle());
			
			// A blank job title hides its view rather than leaving an empty line.
			if (tvTitle.getText().toString().trim().equals("")) {
				tvTitle.setVisibility(View.GONE);
			}
			
			addVerificationImg(mInfo.getDoctorProfile(),this,rsLayout);
			
			Map<String, String> map = mInfo.getDoctorProfile().getDepartment();
			if (map != null) {
				tvDoctor.setText(map.get("DisplayName"));
			}
			
			Map<String, String> m= mInfo.getDoctorProfile().getHospital();
			if (m != null) {
				tvHospital.setText(m.get("Name"));
			}
		}
		
		
		
		// The doctor's words come from the prescription and stay unset when there is none.
		if (mInfo.getPrescription() != null) {
			tvWords.setText(mInfo.getPrescription().getDoctorWords());
		}
		
	
	}
	
	private void initVideo() {
		mediaLayout = (RelativeLayout)findViewById(R.id.mediaLayout);
		
		imageVideo = (ImageView)findViewById(R.id.imageVideo);
		imageVideo.setVisibility(View.VISIBLE);
		
		progressbar = (ProgressBar)findViewById(R.id.progressbar);
		progressbar.setProgress(0);
		
		// video
		MediaController mc = new MediaController(this);
		// The controller is attached but kept hidden; play and pause go through videoCtrl instead.
		mc.setVisibility(View.GONE);
		
		video = (VideoView) findViewById(R.id.video);
		video.setMediaController(mc);
		if (mInfo.getPrescription() != null) {
			video.setVideoPath(mInfo.getPrescription().getVideo().getVideoUrl());
		}
		// The video stays hidden behind imageVideo until changeStatus(true) swaps the two.
		video.setVisibility(View.GONE);
		video.setKeepScreenOn(true);
		
		initVideoCompletion();
		initPrepareVideo();
		initTouchEvent();
	}

	/**
	 * 视频结束播放
	 */
	private void initVideoCompletion() {
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Rewinds so that the next start plays from the beginning.
				mp.seekTo(0);
				// 停止播放
				finishVideo();
			}
		});
	}
	
	/**
	 * 视频预加载
	 */
	private void initPrepareVideo() {
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Scales the layout height to the screen width while keeping the video's aspect
				// ratio: a 640x360 video on a 1080-wide screen gives 360*1080/640 = 607.
				// Multiplying before dividing keeps integer precision.
				int height = mp.getVideoHeight()*Common.width/mp.getVideoWidth();
				ViewGroup.LayoutParams params = mediaLayout.getLayoutParams();
				if (params == null) {
					params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							height);
				} else {
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					params.height = height;
				}
				
				mediaLayout.setLayoutParams(params);
				
			}
		});
	}
	
	private void initTouchEvent() {
		video.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finishVideo();
				gotoFullScreen();
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});
	}
	
	private void initVideoCtrl() {
		videoCtrl = (ImageView)findViewById(R.id.videoCtrl);
		videoCtrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (video.isPlaying()) {
					bPlaying = false;
					video.pause();
					videoCtrl.setImageResource(R.drawable.video_play);
				} else {
					// Playback starts only when a prescription exists and its video URL is not
					// empty.
					if (mInfo.getPrescription() != null
							&& !mInfo.getPrescription().getVideo().getVideoUrl().isEmpty()) {
						// Swaps the placeholder for the video view and shows the progress bar
						// before playback begins.
						changeStatus(true);
						video.start();
						videoCtrl.setImageResource(R.drawable.video_pause);
						bPlaying = true;
						// Each start launches a new polling thread; pausing sets bPlaying false,
						// which lets the running loop exit after its current sleep.
						ctrlProgressBar();
					}
				}
			}
 	
		});
	}
	
	private void ctrlProgressBar() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (bPlaying) {
					try {
						int cur = video.getCurrentPosition();
						int total = video.getDuration();
						// Gives the percent played and guards against a non-positive duration:
						// 30000 ms of 120000 gives 25.
						int rate = total > 0 ? cur*100/total : 0;
						progressbar.setProgress(rate);
						
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	private void initNextBtn() {
		tvNext = (TextView)findViewById(R.id.tvNext);
		tvNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Before leaving, asks by broadcast in the com.rennotia.tangban category for these
				// tables and preferences to be refreshed.
				Intent updateDBIntent = new Intent("com.rennotia.healthcenter.UPDATE_DB");
				updateDBIntent.addCategory("com.rennotia.tangban");
				String[] tables = new String[]{"CommonDiseaseName","Surgery"};
				updateDBIntent.putExtra("tableName", tables);
				sendBroadcast(updateDBIntent);
				
				Intent updateSPIntent = new Intent("com.rennotia.healthcenter.UPDATE_SP");
				updateSPIntent.addCategory("com.rennotia.tangban");
				String[] spNames = new String[]{"UserHistoryPreference"};
				updateSPIntent.putExtra("spName", spNames);
				sendBroadcast(updateSPIntent);
				
				Intent intent = null;
				// Trial accounts, flagged 1, go to the test account welcome, and all other
				// accounts go to UserInfoActivity.
				if (SharedPreferencesUtil.getUserInfo(WelcomeActivity.this).getIsTrial() == 1) {
					
					intent = new Intent(WelcomeActivity.this, TestAccountWelcomeActivity.class);
				} else {
					intent = new Intent(WelcomeActivity.this, UserInfoActivity.class);
				}
				
				intent.putExtra("info", mInfo);
				startActivity(intent);
				
				// Stops the progress thread, since this activity is finishing.
				bPlaying = false;
				finish();
				// Called after finish() so the slide-in animation replaces the default transition.
				overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
				
				
			}
		});
	}
	
	/**
	 * Returns the player to idle: bPlaying false ends the polling loop, then the icon, placeholder
	 * and progress bar are reset. Called on completion and before going full screen.
	 */
	private void finishVideo() {
		// 结束进度条刷新线程
		bPlaying = false;
		videoCtrl.setImageResource(R.drawable.video_play);
		changeStatus(false);
		progressbar.setProgress(0);
	}
	
	private void changeStatus(boolean bOpen) {
		if (bOpen) {// 屏蔽背景
			imageVideo.setVisibility(View.GONE);
			video.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.VISIBLE);
			mediaLayout.setBackgroundColor(Color.TRANSPARENT);
		} else {//显示背景
			imageVideo.setVisibility(View.VISIBLE);
			video.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
			mediaLayout.setBackgroundColor(Color.parseColor("#cbe7f3"));
		}
	}
	
	
	private void gotoFullScreen() {
		// The full-screen player receives the same info extra.
		Intent intent = new Intent(this,FullScreenPlayVideoActivity.class);
		intent.putExtra("info", mInfo);
		
		startActivity(intent);
	}

	/**
	 * 添加项目认证图标
	 */
	private void addVerificationImg(DoctorProfile d,Context context,LinearLayout ll) {
		ArrayList<ProgramShort> programs = (ArrayList<ProgramShort>)d.getProgramList();
		
		// Nothing is added when the doctor has no programs.
		if (programs == null || programs.size() == 0) {
			return;
		}
		
		// The child-count test stops adding once the row holds programs.size()+2 views: with 3
		// programs and 2 views already in the row, 3 icons are added, while a row that already
		// holds 5 views gets none.
		for (int i=0;i<programs.size() && ll.getChildCount() < programs.size()+2 ;i++) {
			ImageView iv = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int)(17* Common.density),(int)(17* Common.density));
			params.setMargins(20, 0, 0, 0);
			ll.addView(iv, params);
			
			// Icon URLs are used as given, unlike the avatar path, which is prefixed with
			// Protocols.BaseUrl.
			loadBitmap(iv, programs.get(i).getIconURL(), 0);
		}
		
	}
}
