/*
 * Plays the prescription video from the `LoginInfoEx` passed as the "info" extra, in a title-less
 * full-screen window, and closes itself when playback ends or the video is touched. `onCreate`
 * reads the extra before `init` runs. `init` attaches a hidden controller, sets the path,
 * registers the completion and touch listeners, starts playback and then starts a background
 * thread that polls the position every 500 ms to drive the progress bar.
 */
package com.rennotia.tangban.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.rennotia.healthcenter.net.bean.health.model.LoginInfoEx;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class FullScreenPlayVideoActivity extends BaseActivity{

	private LoginInfoEx mInfo = null;
	private VideoView video = null;
	private ProgressBar progressbar  = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before `setContentView` adds content;
		// requesting it afterwards makes the platform throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_fullscreen_play_video);
		// This must be assigned before `init()`, because `init` reads the video URL from it.
		mInfo = (LoginInfoEx) getIntent().getSerializableExtra("info");
		init();
	}
	
	private void init(){	
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		MediaController mc = new MediaController(FullScreenPlayVideoActivity.this);
		// A controller is attached but kept hidden, so no playback controls are shown over the
		// full-screen video.
		mc.setVisibility(View.GONE);
		
		video = (VideoView)findViewById(R.id.video);
		video.setMediaController(mc);
		// The path is set only when the prescription, its video and the URL are all non-null;
		// otherwise `start()` has no source to play.
		if(mInfo.getPrescription() != null){
			if(mInfo.getPrescription().getVideo() != null){
				if(mInfo.getPrescription().getVideo().getVideoUrl() != null){
					video.setVideoPath(mInfo.getPrescription().getVideo().getVideoUrl());
				}
			}
		}
		video.setKeepScreenOn(true);
		initVideoCompletion();
		initTouchEvent();
		video.start();
		progressBar();
	}
	
	private void initVideoCompletion(){
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
	}
	
	private void initTouchEvent(){
		video.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				// Any touch, including the first ACTION_DOWN, closes the player.
				finish();
				return false;
			}
		});
	}
	
	private void progressBar(){
		new Thread(new Runnable(){
			public void run() {
				while (true) {
					try {
						int currentPosition = video.getCurrentPosition();
						int total = video.getDuration();
						// Gives a whole percentage: for example, 30000 ms into a 120000 ms video
						// gives 30000*100/120000 = 25. A duration of zero or less, as before the
						// video is prepared, yields 0 instead of dividing by zero.
						int progress = total > 0 ? currentPosition * 100/total : 0;
						progressbar.setProgress(progress);
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}	
		}).start();
	}

}
