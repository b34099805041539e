/*
 * Runs the full-screen welcome screen: a bundled video plays on a SurfaceView and loops, and after
 * the first playback ends or fails to start, the sign-up, login and trial buttons fade in. Sign-up
 * and login open their screens and close this one. The trial button starts a chain of callbacks:
 * createTestAccount queries the country list for the device language, onDbResult picks a country
 * and calls registerTestAccount, which posts a trial-account request with tag 1, and onResult
 * saves the returned session, user info and credentials before moving on to WelcomeActivity. The
 * player created in initPlayer is released in onDestroy.
 */
package com.rennotia.tangban.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.CountryListDao;
import com.rennotia.healthcenter.db.entity.CountryListEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.SessionInfo;
import com.rennotia.healthcenter.net.bean.health.ApplicationSource;
import com.rennotia.healthcenter.net.bean.health.model.GlobalCellphoneNumber;
import com.rennotia.healthcenter.net.bean.health.model.LoginInfoEx;
import com.rennotia.healthcenter.net.bean.health.req.GenerateTrialAccount;
import com.rennotia.healthcenter.net.bean.health.resp.GenerateTrialAccountResponse;
import com.rennotia.healthcenter.util.Md5Util;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class AnimLoginActivity extends BaseActivity
{
	private SurfaceView 	mSurfaceView;
	private MediaPlayer		mediaPlayer;
	/**
	 * Fade-in length in milliseconds for every welcome text.
	 */
	private final int 		DURATION = 1000;
	private TextView 		tvSignUp = null;
	private TextView 		tvWelcomeUse = null;
	private TextView 		tvCora = null;
	private TextView 		test_feel = null;
	private TextView 		login = null;
	private TextView 		tvAlready = null;
	
	/**
	 * Country picked in onDbResult; getCellphoneNumber reads it, so registration can only run
	 * after the query returns a row.
	 */
	private CountryListEntity	entity;
	
	/**
	 * Generated once per activity instance and reused as the trial account's login identity,
	 * device key and phone number.
	 */
	private final String 	testAccountGuid = Utils.getGUID();
	/**
	 * Fixed trial password, sent and saved only as its Md5Util hash.
	 */
	private final String 	testAccountPasswd = "<TRIAL_ACCOUNT_PASSWORD>";
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{	
		super.onCreate( savedInstanceState );
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView( R.layout.activity_anim_login );
		initView( );
		initPlayer( );
		// The action buttons start hidden; doAnimation makes them visible.
		tvSignUp.setVisibility( View.GONE );
		tvAlready.setVisibility( View.GONE );
		test_feel.setVisibility( View.GONE );
		login.setVisibility( View.GONE );
	}
	
	@Override
	protected void onDestroy( )
	{
		// The player is released here; the surface callback only stops it.
		mediaPlayer.release( );
		mediaPlayer = null;
		super.onDestroy( );
	}

	private void initView()
	{
		tvSignUp = (TextView)findViewById( R.id.signUp );
		tvWelcomeUse = (TextView)findViewById( R.id.tvWelcomeUse );
		tvCora = (TextView)findViewById( R.id.tvCora );
		tvAlready = (TextView)findViewById( R.id.tvAlready );
		tvSignUp.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				NBSEventTrace.onClickEvent( v );
				Intent it = new Intent( AnimLoginActivity.this, RegisterActivity.class );
				startActivity( it );
				// finish drops this screen from the back stack, so going back from registration
				// does not return here.
				finish( );
				overridePendingTransition( R.anim.base_slide_right_in, R.anim.base_stay_orig );
			}
		} );
		test_feel = (TextView)findViewById( R.id.test_feel );
		test_feel.setOnClickListener(  new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				NBSEventTrace.onClickEvent( v );
				createTestAccount( );
			}
		} );
		login = (TextView)findViewById( R.id.login );
		login.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				NBSEventTrace.onClickEvent( v );
				Intent it = new Intent( AnimLoginActivity.this, LoginActivity.class );
				it.putExtra( "from", "AnimLoginActivity" );
				startActivity( it );
				finish( );
				overridePendingTransition( R.anim.base_slide_right_in, R.anim.base_stay_orig );
			}
		} );
	}
	
	/**
	 * Set once the buttons have been shown; both callers check it, so doAnimation runs at most
	 * once per activity.
	 */
	private boolean flag = false;
	private void initPlayer()
	{
		mSurfaceView = (SurfaceView) findViewById(R.id.video);
		mSurfaceView.getHolder().setFixedSize(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// Playback starts from surfaceCreated, because setDisplay needs a surface that already
		// exists.
		mSurfaceView.getHolder().addCallback(new SurceCallBack());
		mSurfaceView.setKeepScreenOn(true);
		mediaPlayer	= new MediaPlayer();
		mediaPlayer.setOnCompletionListener( new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion( MediaPlayer mp )
			{
				// Show the buttons once after the first playback, then loop the video
				if( !flag )
				{
					doAnimation( );
					flag = true;
				}
				mediaPlayer.start( );
			}
		} );
	}
	
	private void play()
	{
		try 
		{
			// reset returns the player to its idle state, so play can run again each time the
			// surface is recreated.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(mSurfaceView.getHolder());
			mediaPlayer.setDataSource(AnimLoginActivity.this, Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.wallpaper_3x4));
			// prepare is synchronous, so start can follow it directly.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) 
		{	
			e.printStackTrace();
			// Playback failed, so completion will not fire: show the buttons now
			if( !flag )
			{
				doAnimation( );
				flag = true;
			}
		} 
	}
	
	private class SurceCallBack implements SurfaceHolder.Callback 
	{
		@Override
		public void surfaceCreated(SurfaceHolder arg0) 
		{
			play( );
		}

		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
				int arg3) 
		{
			
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) 
		{
			// Stops playback when the surface goes away; the next surfaceCreated calls play, which
			// resets and restarts the player.
			if(mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
			}
		}
	}
	
	@SuppressWarnings( "deprecation" )
	private void doAnimation()
	{
		AnimatorSet set = new AnimatorSet( );
		tvSignUp.setVisibility( View.VISIBLE );
		tvAlready.setVisibility( View.VISIBLE );
		test_feel.setVisibility( View.VISIBLE );
		login.setVisibility( View.VISIBLE );
		
		ObjectAnimator a1 = ObjectAnimator.ofFloat( tvSignUp, "alpha", 0, 1 ).setDuration( DURATION );
		ObjectAnimator a2 = ObjectAnimator.ofFloat( tvWelcomeUse, "alpha", 0, 1 ).setDuration( DURATION );
		ObjectAnimator a3 = ObjectAnimator.ofFloat( tvCora, "alpha", 0, 1 ).setDuration( DURATION );
		ObjectAnimator a4 = ObjectAnimator.ofFloat( tvAlready, "alpha", 0, 1 ).setDuration( DURATION );
		ObjectAnimator a5 = ObjectAnimator.ofFloat( test_feel, "alpha", 0, 1 ).setDuration( DURATION );
		ObjectAnimator a6 = ObjectAnimator.ofFloat( login, "alpha", 0, 1 ).setDuration( DURATION );
		// All six fades run at the same time.
		set.playTogether( a1,a2,a3,a4,a5,a6 );
		set.start( );
	}
	
	private void createTestAccount()
	{
		CountryListDao dao = new CountryListDao( );
		String countryKey = "";
		// Language index 0 uses the en-US country key and any other index zh-CN; the rows arrive
		// in onDbResult.
		if(Utils.getLocalLanguageIndex() == 0) 
		{
			countryKey = "en-US";
		} else
		{
			countryKey = "zh-CN";
		}
		dbRequest( 0, CountryListDao.class,
				DBOpType.QUERY, dao.getCountryListByKey( countryKey ) );
	}
	
	private void registerTestAccount()
	{
		GenerateTrialAccount r = new GenerateTrialAccount();
		r.setCellphone( getCellphoneNumber() );
		r.setClientVersion( "1.0.0" );
		r.setCultureCode( Utils.getLocalLanguage( ) );
		r.setDeviceId( Utils.getDeviceId( this ) );
		// Role 18 and the trial flag 1 are sent as fixed values; tag 1 routes the response to
		// onResult.
		r.setFunctionalRole( 18 );
		r.setLoginIdentity( testAccountGuid );
		r.setPassword( Md5Util.getMD5String( testAccountPasswd ) );
		r.setSourceType( ApplicationSource.AndroidLoggersApp.value( ) );
		r.setDeviceKey( testAccountGuid );
		r.setIsTrial( 1 );
		postRequestWithTag( "HealthService", r, 1 );
	}
	
	private GlobalCellphoneNumber getCellphoneNumber() 
	{
		GlobalCellphoneNumber n = new GlobalCellphoneNumber();
		n.setAreaCode( entity.getCountryTelCode() );
		n.setCountryISO2Code( entity.getCountryISO2Code() );
		n.setCountryKey( entity.getCountryKey() );
		
		n.setPhoneNumber( testAccountGuid );
		return n;
	}

	@Override
	public void onResult( Object result )
	{
		super.onResult( result );
		if( result != null )
		{
			DataPacket<?> dp = (DataPacket<?>)result;
			// Only the tag-1 trial response is handled here; the packet also carries the request,
			// which supplies the saved login identity and hashed password.
			if( dp.getTag( ) == 1 )
			{
				if( dp.getResponse( ) instanceof GenerateTrialAccountResponse )
				{
					GenerateTrialAccountResponse resp = (GenerateTrialAccountResponse)dp.getResponse();
					if (resp != null&&resp.isIsSuccess() == 1) 
					{
						LoginInfoEx loginInfo = resp.getData( );
						
						SharedPreferencesUtil.setSessionInfo( AnimLoginActivity.this, loginInfo.getSession() );
						SharedPreferencesUtil.setUserInfo( this, loginInfo.getUserInfo() );
						
						GenerateTrialAccount trialEntry = (GenerateTrialAccount) dp.getRequest();
						SharedPreferencesUtil.saveState( this, trialEntry.getLoginIdentity(), trialEntry.getPassword() );
						SharedPreferencesUtil.saveCountryKey( this, loginInfo.getUserInfo().getCellphone().getCountryKey() );
						
						// Built from the session just written to SharedPreferences, so this must
						// stay after setSessionInfo.
						HCApplication.mSessionInfo = new SessionInfo( SharedPreferencesUtil
								.getSessionInfo( AnimLoginActivity.this ) );
						
						askForSync();
						
						Intent intent = new Intent( AnimLoginActivity.this, WelcomeActivity.class );
						intent.putExtra( "info", loginInfo);
						startActivity( intent );
						finish();
						overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
					}
				}
			}
		}
	}

	@Override
	public void onDbResult( SqlResult sqlResult )
	{
		super.onDbResult( sqlResult );
		if(sqlResult.isResult())
		{
			@SuppressWarnings("unchecked")
			ArrayList<BaseEntityObject> countryList = sqlResult.getList();
			if (countryList != null &&countryList.size() > 0) 
			{
				// Language index 0 takes the second row and other languages the first, so the row
				// order returned by getCountryListByKey decides the country.
				if(Utils.getLocalLanguageIndex() == 0) 
				{
					entity = (CountryListEntity) countryList.get(1);
				} else 
				{
					entity = (CountryListEntity) countryList.get(0);
				}
				if (entity != null) 
				{
					registerTestAccount();
				}
			} else 
			{
				// Country list not ready yet: retry after a short delay
				new Thread()
				{
					@Override
					public void run()
					{
						try 
						{
							// Waits 1500 ms and then calls createTestAccount again from this
							// background thread; this repeats for as long as the query returns no
							// rows.
							sleep(1500);
						} catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
						createTestAccount();
					}
				}.start();
			}
		}
	}
}
