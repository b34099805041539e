/*
 * Runs at startup. It prepares the local database, the logging flag, the user agent string and two
 * background services, then either shows the guide or logs in again with saved credentials.
 * autoLogin posts a request tagged 1, and its response arrives in onResult, which stores session
 * and user data before opening MainActivity. SyncLogService is started in onCreate and again in
 * onResume, where it is also bound. The binder is kept in mService, and onDestroy unbinds only if
 * a connection was made.
 */
package com.rennotia.tangban.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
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
import com.rennotia.healthcenter.net.engine.Protocols;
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

public class SplashActivity extends BaseActivity{

	private RelativeLayout splash = null;
	private SyncLogService mService = null;
	/**
	 * mService is non-null only between onServiceConnected and onServiceDisconnected; onDestroy
	 * uses it to decide whether to unbind.
	 */
	public ServiceConnection mServiceConn = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((SyncLogService.AsyncServiceBinder) service).getServiceBinder();
			Log.d("onServiceConnected: mService = " + mService);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	}; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		splash = (RelativeLayout) findViewById(R.id.splash);
		if(Utils.getLocalLanguageIndex() == 0){
			splash.setBackgroundResource(R.drawable.app_bg_tb);
		}else{
			splash.setBackgroundResource(R.drawable.app_bg_tb);
		}
		
		// Logging is disabled only when the protocol base URL equals the fixed production address;
		// any other URL enables it.
		if(isReleaseVersion()){
			Log.setLoggable(false);
		}else{
			Log.setLoggable(true);
		}
		
		// The database file is prepared before the services start and before any login request is
		// posted.
		createDatabase();
		setAgent();
		Intent it = new Intent(this, SyncLogService.class);
		startService(it);
		it = new Intent(this, UpdateService.class);
		startService(it);
		// A null state means no saved login, so the guide is shown. Otherwise autoLogin uses
		// state[0] as the login identity and state[1] as the password.
		String[] state = SharedPreferencesUtil.getState(this);
		if(state == null){
			gotoGuideActivity();
		}else{
			autoLogin(state);
		}
	}
	private boolean isReleaseVersion(){
		if(Protocols.BaseUrl.equals("https://prod.api.example")){
			return true;
		}else{
			return false;
		}
	}
	
	private void setAgent(){
		// The agent string is built only while Common.AGENT is still empty, as package name, "_",
		// version name, "_ANDROID_", OS version.
		if(Common.AGENT.equals("")){
			StringBuffer buffer = new StringBuffer();
			buffer.append(HCApplication.getInstance().getAppPackageName() + "_");
			String[] vers = HCApplication.getInstance().getVerCodeAndName(this);
			buffer.append(vers[1]);
			buffer.append("_ANDROID_");
			buffer.append(Utils.getOSVersion());
			String agent = buffer.toString();
			Common.AGENT = agent;
		}
	}
	public void createDatabase() {
		File file = getDatabasePath("hc.db");
		String dbFile = file.getAbsolutePath();
		
		// Stripping the file name from the absolute path leaves the parent directory. It is
		// created if missing so the copy below can open its output file.
		String dbPath = dbFile.replace("hc.db", "");
		File dbfile = new File(dbPath);
		if(!dbfile.exists()){
			dbfile.mkdir();
		}
		
		boolean updateDB = false;
		float version = SharedPreferencesUtil.getDBVersion(this);
		String[] versions = HCApplication.getInstance().getVerCodeAndName(this);
		// The stored version is a float compared with the integer version code. For example,
		// stored 3 and version code 4 marks the database for replacement and saves 4, so the old
		// file and its data are discarded once per upgrade. A stored -1 also triggers replacement.
		if(version==-1 || version<(Integer.parseInt(versions[0]))){
			updateDB = true;
			SharedPreferencesUtil.saveDBVersion(SplashActivity.this, Integer.parseInt(versions[0]));
		}

		File db_file = new File(dbFile);
		if(db_file.exists()&&updateDB){
			db_file.delete();
		}
		// 如果相应路径下的数据文件存在就不再复制，避免覆盖原有数据文件
		boolean dbExist = true;
		if (!(new File(dbFile).exists())) {
			dbExist = false;
		}

		// Copies the bundled raw database in 10240-byte chunks until read returns no more bytes.
		if (!dbExist) {
			// 打开数据文件的输入流
			InputStream is = this.getResources().openRawResource(R.raw.hc);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(dbFile);
				// 把数据文件写入到相应路径下
				byte[] buffer = new byte[10240];
				int count = 0;
				// 循环读取数据
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed write deletes the partial file, so the next launch copies it again
				// instead of keeping a truncated database.
				new File(dbFile).delete();
			} finally {
				// The finally block closes both streams again so they are released on the
				// exception paths too.
				try { if (fos != null) fos.close(); } catch (IOException e) { }
				try { is.close(); } catch (IOException e) { }
			}
		}
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		Intent it = new Intent(this, SyncLogService.class);
		startService(it);
		// Binding uses BIND_AUTO_CREATE; mService is filled only later, once onServiceConnected
		// runs.
		bindService(it, mServiceConn, Context.BIND_AUTO_CREATE);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {

		super.onPause();
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (mService != null) {
			unbindService(mServiceConn);
		}

	}
	
	private void gotoGuideActivity(){
		// Keeps the splash visible for one second before the guide replaces it.
		splash.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, GuideActivity.class));
				finish();
				overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
			}
		}, 1000);
	}
	
	private void autoLogin(String[] state){
		LoginByCellphoneEx login = new LoginByCellphoneEx();
		
		login.setDeviceId(Utils.getDeviceId(this));
		login.setClientVersion("1.0.0");
		login.setLoginIdentity(state[0]);
		login.setPassword(state[1]);
		login.setSourceType(ApplicationSource.AndroidLoggersApp.value());
		login.setCountryKey(SharedPreferencesUtil.getCountryKey(this));
		login.setCultureCode(Utils.getLocalLanguage());
		login.setFunctionalRole(18);
		
		// Tag 1 is how onResult recognises this login response.
		postRequestWithTag("HealthService", login, 1);
	}
	
	private void gotoMainActivity(){
		Intent intent = new Intent(this, MainActivity.class);
		// Pass on the JPush extras if the activity was started with them
		boolean JPush = false;
		// When the "JPush" extra is true, all incoming extras are forwarded so MainActivity
		// receives the push data.
		if(getIntent()!=null){
			JPush = getIntent().getBooleanExtra("JPush", false);
		}
		if(JPush){
			intent.putExtra("JPush", JPush);
			intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
	}
	
	@Override
	public void onResult(Object result) {
		super.onResult(result);
		
		if(result != null){
			Log.d("onResult....");
			@SuppressWarnings("unchecked")
			DataPacket<LoginByCellphoneExResponse> dp = (DataPacket<LoginByCellphoneExResponse>) result;
			// Only tag 1 is handled, and the packet is cast to the login response type on that
			// basis.
			if(dp.getTag() == 1){
				LoginByCellphoneExResponse resp = dp.getResponse();
				if(resp != null){
					if(resp.isIsSuccess()==1){
						LoginInfoEx info = resp.getData();
						SharedPreferencesUtil.setLoginTime(this, DateTime.toUniversalString(new Date()));
						SharedPreferencesUtil.setSessionInfo(SplashActivity.this, info.getSession());
						// The previous user info is read before it is overwritten. If the new
						// avatar code differs, the cached avatar file named after the old key is
						// deleted.
						GbiUserInfo mUserInfo = SharedPreferencesUtil.getUserInfo(SplashActivity.this);
						SharedPreferencesUtil.setUserInfo(SplashActivity.this, info.getUserInfo());
						
						UserInfo userInfo = info.getUserInfo();
						// The push alias is the user key with every hyphen removed, e.g.
						// "ab-12-cd" becomes "ab12cd".
						String alias = info.getUserInfo().getKey().replace("-", "");
						TBUtils.setAlias(SplashActivity.this, alias);
						if(mUserInfo != null && !userInfo.getAvatarCode().equals(mUserInfo.getAvatarCode())){
							File dstFile = new File(Common.HC_IMAGE + "/" + mUserInfo.getKey());
							dstFile.delete();
						}
						clearImageCache(userInfo.getKey());
					}
				}
				
				// This runs whether or not the login succeeded: the session is rebuilt from
				// whatever session info is stored, then sync is requested and MainActivity opened.
				HCApplication.mSessionInfo = new SessionInfo(SharedPreferencesUtil.getSessionInfo(this));
				askForSync();
				gotoMainActivity();
			}
		}
	}
}
