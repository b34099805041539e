/*
 * Shows a full-screen launch video while a worker thread prepares the bundled database, then sends
 * the user either to the login screen or, after an automatic cellphone login, to the main screen.
 * onResume starts the thread, which copies the database and posts message 1 so that mHandler sets
 * bContinue on the main thread. Playback starts when the surface is created. When the video
 * completes or fails, doNext checks bContinue every 500 ms before routing. Saved credentials drive
 * autoLogin, and its tagged reply is handled in onResult.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.SessionInfo;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.ApplicationSource;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;
import com.rennotia.healthcenter.net.bean.health.model.LoginInfoEx;
import com.rennotia.healthcenter.net.bean.health.model.UserInfo;
import com.rennotia.healthcenter.net.bean.health.req.LoginByCellphoneEx;
import com.rennotia.healthcenter.net.bean.health.resp.LoginByCellphoneExResponse;
import com.rennotia.healthcenter.service.SyncLogService;
import com.rennotia.healthcenter.service.UpdateService;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.TBUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class SplashVideoActivity extends BaseActivity {

    private MediaPlayer mediaPlayer;
    private SurfaceView mSurfaceView;
    private int mVideoWidth;
    private int mVideoHeight;
    private RelativeLayout splash = null;

    /**
     * Set to true only by mHandler and read only by doNext, both on the main thread, so the worker
     * thread never writes it directly; it stays false until the first createDatabase call returns.
     */
    private boolean bContinue = false;
	/**
	 * Receives message 1 from the thread started in workThread; other message codes are ignored.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				bContinue = true;
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 加载 activity_splash_video
		setContentView(R.layout.activity_splash_video);

        // 初始化播放器
        initPlayer();
		// doNext uses this view's postDelayed for its retry timer.
		splash = (RelativeLayout) findViewById(R.id.splash);

        // 关闭、打开Log
        if (Utils.isReleaseVersion()) {
            Log.setLoggable(false);
        } else {
            Log.setLoggable(true);
        }

        // 组装 AGENT
		setAgent();

		// 启动服务
		startService(new Intent(SplashVideoActivity.this, SyncLogService.class));
		startService(new Intent(SplashVideoActivity.this, UpdateService.class));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so createDatabase can run more than once; later runs normally find
		// the stored version current and the file present, and copy nothing.
		workThread();
        JPushInterface.onResume(SplashVideoActivity.this);
	}

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(SplashVideoActivity.this);
    }
	
    @Override
    protected void onDestroy() {
        // Only this releases the native player, because surfaceDestroyed just stops it; nulling
        // the field makes the null check in surfaceDestroyed skip a released player.
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
    }
	
	/**
	 * Builds the agent string only while Common.AGENT is empty, so a value that is already set is
	 * kept. It joins the package name, the version name (second entry of getVerCodeAndName),
	 * ANDROID, the OS version and the device name with underscores, for example
	 * pkg_2.1_ANDROID_9_devicename.
	 */
	private void setAgent() {
		if (Common.AGENT.equals("")) {
			String AGENT = HCApplication.getInstance().getAppPackageName() + "_";
			AGENT += HCApplication.getInstance().getVerCodeAndName(SplashVideoActivity.this)[1];
			AGENT += "_ANDROID_" + Utils.getOSVersion();
			AGENT = AGENT + "_" + Utils.getDeviceName();
			Common.AGENT = AGENT;
		}
	}
	
	/**
	 * Copies the database off the main thread, then signals completion through mHandler because
	 * bContinue is read on the main thread.
	 */
	private void workThread() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				createDatabase();
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // 初始化video view
        mSurfaceView = (SurfaceView) findViewById(R.id.video);
        mSurfaceView.getHolder().setFixedSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // surfaceCreated calls play(), so playback cannot begin before the surface exists, and it
        // restarts from the beginning each time the surface is recreated.
        mSurfaceView.getHolder().addCallback(new SurceCallBack());
        mSurfaceView.setKeepScreenOn(true);

        mSurfaceView.setZOrderOnTop(true);           //这里是关键,告诉surfaceview要处于surface之上
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);     //设置surfaceview为透明
        // 初始化player
        mediaPlayer = new MediaPlayer();
        // 添加视频播放完成监听器
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The end of playback triggers routing; if the database is not ready yet, doNext
                // waits for it.
                doNext();
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoWidth = mediaPlayer.getVideoWidth();
                mVideoHeight = mediaPlayer.getVideoHeight();

                // Scales the view to the screen width and keeps the video's aspect ratio: for
                // Common.width 1080 and a 720x1280 video, height = 1080 * 1280 / 720 = 1920.
                // Multiplying before dividing keeps integer precision, and the zero check avoids
                // dividing by zero when no video size is known.
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();

                    lp.height = Common.width * mVideoHeight / mVideoWidth;
                    lp.width = Common.width;

                    mSurfaceView.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * 播放视频
     */
    private void play() {
        // prepare is synchronous and start follows at once; any exception, such as an unreadable
        // resource, skips the video and goes straight to doNext, so a failed video still leads to
        // routing.
        try {
            // 重置正在播放的视频
            mediaPlayer.reset();
            // 设置音频流
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 设置surface
            mediaPlayer.setDisplay(mSurfaceView.getHolder());
            // 设置路径，包括文件名 raw是指编译器会将这个视频添加到apk中，res就字面意思就是资源
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.launch);
            mediaPlayer.setDataSource(SplashVideoActivity.this, uri);
            // 准备
            mediaPlayer.prepare();
            // 播放
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            doNext();
        }
    }

    /**
	 * 拷贝数据库
	 */
	public synchronized void createDatabase() {
		// The database path ends in hc.db, so removing that name leaves its parent directory;
		// mkdir creates only that last directory level.
		String dbFile = getDatabasePath("hc.db").getAbsolutePath();
		String dbPath = dbFile.replace("hc.db", "");
		File dir = new File(dbPath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		// The stored database version is compared with the app's version code (first entry of
		// getVerCodeAndName), and -1 means nothing is stored. For stored 5 and version code 6 the
		// old file is deleted and replaced, and 6 is saved before the copy runs.
		boolean updateDB = false;
		float version = SharedPreferencesUtil.getDBVersion(this);
		String[] versions = HCApplication.getInstance().getVerCodeAndName(this);
		if (version == -1 || version < Integer.parseInt(versions[0])) {
			updateDB = true;
			SharedPreferencesUtil.saveDBVersion(this, Integer.parseInt(versions[0]));
		}
		File db_file = new File(dbFile);
		if (db_file.exists() && updateDB) {
			db_file.delete();
		}
		// Copies only when no file exists, either on first run or after the deletion above for a
		// newer version code.
		if (!new File(dbFile).exists()) {
			InputStream is = this.getResources().openRawResource(
					R.raw.hc); // 欲导入的数据库
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(dbFile);
				// Streams the raw resource in 10240-byte chunks until read returns no more bytes.
				byte[] buffer = new byte[10240];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy deletes the partial file, so the next createDatabase call finds no
				// file and copies again.
				new File(dbFile).delete();
			} finally {
				// Closes the streams again because an exception can skip the closes in the try
				// block; closing an already-closed stream has no effect.
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Entered when the video completes or fails, and re-entered by its own timer. While bContinue
	 * is false it posts itself again after 500 ms on the splash view and returns, so routing waits
	 * for the database copy.
	 */
	private void doNext() {
        int splashSec = 500;
        // 数据库尚未准备好时稍后重试
        if (!bContinue) {
            splash.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doNext();
                }
            }, splashSec);
            return;
        }

		// getState holds the saved login identity at index 0 and the password at index 1, as
		// autoLogin reads them. If it returns null, or if building the request throws, the login
		// screen opens.
		String[] state = SharedPreferencesUtil.getState(SplashVideoActivity.this);
		if (state == null) {
			gotoAnimLoginActivity();
		} else {
			try {
				autoLogin(state);
			} catch (Exception e) {
				gotoAnimLoginActivity();
			}
		}
	}
	
	private void gotoAnimLoginActivity() {
		// finish removes the splash from the back stack, and the transition override slides the
		// next screen in from the right.
		startActivity(new Intent(SplashVideoActivity.this, AnimLoginActivity.class));
		finish();
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
	}
	
	private void gotoMainActivity() {
		Intent intent = new Intent(SplashVideoActivity.this, MainActivity.class);
		boolean jpush = false;
		// When the splash was opened from a push notification (JPush extra true), every extra of
		// the launching intent is forwarded to MainActivity, with index defaulting to 0.
		if (getIntent() != null) {
			jpush = getIntent().getBooleanExtra("JPush", false);
		}
		if (jpush) {
			intent.putExtra("JPush", jpush);
			intent.putExtras(getIntent().getExtras());
			intent.putExtra("index", getIntent().getIntExtra("index", 0));
		}
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
	}
	
	/**
	 * AutoLogin
	 * @param state
	 */
	private void autoLogin(String[] state) {
		// Sends the saved credentials as a cellphone login request tagged 1; onResult handles the
		// reply under that tag.
		LoginByCellphoneEx model = new LoginByCellphoneEx();

		model.setDeviceId(Utils.getDeviceId(this));
		model.setClientVersion("1.0.0");
		model.setLoginIdentity(state[0]);
		model.setPassword(state[1]);
		model.setSourceType(ApplicationSource.AndroidLoggersApp.value());
		model.setCountryKey(SharedPreferencesUtil.getCountryKey(this));
		model.setCultureCode(Utils.getLocalLanguage());
		model.setFunctionalRole(18);

		postRequestWithTag("HealthService", model, 1);
	}
	
	/**
	 * Handles only replies tagged 1. On success it records the login time and stores the session
	 * and user info. It passes the user key without hyphens to TBUtils.setAlias and
	 * TBUtils.loginEM, so ab-cd becomes abcd. It also deletes the cached avatar when the avatar
	 * code has changed. Whatever the outcome, the session is rebuilt from stored preferences, a
	 * sync is requested and MainActivity opens.
	 */
	@Override
	public void onResult(Object str) {
		super.onResult(str);
		
		if (str != null) {
			DataPacket<?> dp = (DataPacket<?>) str;
			if (dp.getTag() == 1) {
				LoginByCellphoneExResponse res = ((LoginByCellphoneExResponse) dp.getResponse());
				if (res != null) {
					if (res.isIsSuccess() == 1) {
						LoginInfoEx info = res.getData();
						SharedPreferencesUtil.setLoginTime(this, DateTime.toUniversalString(new Date()));

						SharedPreferencesUtil.setSessionInfo(SplashVideoActivity.this, info.getSession());
						// Read before setUserInfo overwrites it, so the previous user's avatar
						// code and key are still available for the comparison below.
						GbiUserInfo mUserInfo = SharedPreferencesUtil.getUserInfo(this);
						SharedPreferencesUtil.setUserInfo(SplashVideoActivity.this, info.getUserInfo());
						UserInfo userInfo = info.getUserInfo();
                        String alias = info.getUserInfo().getKey().replace("-", "");
                        TBUtils.setAlias(SplashVideoActivity.this, alias);
                        TBUtils.loginEM(alias,  "EM_PASSWORD_PLACEHOLDER");
						if (mUserInfo != null && !userInfo.getAvatarCode().equals(mUserInfo.getAvatarCode())) {
							// The cached avatar file is named by the previous user's key under
							// Common.HC_IMAGE.
							File dstFile = new File(Common.HC_IMAGE + "/" + mUserInfo.getKey());
							dstFile.delete();
						}
						clearImageCache(userInfo.getKey());
					}
				}
					
				// Runs even when the login failed or the response was empty, so in that case the
				// session comes from what was stored before.
				HCApplication.mSessionInfo = new SessionInfo(SharedPreferencesUtil.getSessionInfo(SplashVideoActivity.this));
					
				askForSync();
				gotoMainActivity();
			}
		}
	}

    /**
     * Ties playback to the surface lifecycle: creating the surface starts play(), destroying it
     * stops a playing video, and size changes need no action.
     */
    private class SurceCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            play();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    }
}
