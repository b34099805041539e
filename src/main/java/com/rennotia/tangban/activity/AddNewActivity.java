/*
 * Shows the user's enabled log types as an animated grid and opens the matching entry screen when
 * one is tapped. Every onResume rebuilds the screen: initResource reads the saved log-name list
 * from SharedPreferences, puts it in Logger.LogConfig order and turns each name into a
 * Customlogger with a title and icon, then initView binds that list to the grid. The log index
 * from getSpecifiedLogIndex links the name list, the global_log_config titles, the mLoginIcon
 * icons and the doStartActivity cases, so all four must keep the same order. When nothing is
 * configured, a placeholder image leads to ReminderEditActivity, and a non-cancelled result from
 * there or from an entry screen reloads the list. On first use a guide overlay is laid out under
 * the title bar.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennotia.healthcenter.net.bean.Customlogger;
import com.rennotia.healthcenter.net.bean.health.model.LeadingMgr;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.JsonSerialization;
import com.rennotia.healthcenter.util.Logger;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.adapter.AddNewGridviewAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class AddNewActivity extends BaseCommonActivity
{

	/**
	 * Icons indexed by log index, the same index used for the global_log_config titles and the
	 * doStartActivity cases, so entry i here must belong to case i there.
	 */
	private int[] mLoginIcon = new int[] { R.drawable.imageview_logger_bg,
			R.drawable.imageview_logger_bp, R.drawable.imageview_logger_dose,
			R.drawable.imageview_logger_meal, R.drawable.imageview_logger_exercise,
			R.drawable.imageview_logger_weight, R.drawable.imageview_logger_symptom,
			R.drawable.imageview_logger_labtest, R.drawable.imageview_logger_survey,
			R.drawable.imageview_logger_fever };

	private GridView	gv_gridview			= null;
	private ImageView	iv_bg				= null;
	private AddNewGridviewAdapter adapter	= null;
	/**
	 * Grid items built from mLogConfig; once the list exists it is cleared and refilled on each
	 * reload rather than replaced.
	 */
	private ArrayList<Customlogger> mLoggers	= null;
	/**
	 * Enabled log names after ordering; the grid click maps a position back to a name in this
	 * list, so it has to stay in step with mLoggers.
	 */
	private ArrayList<String> mLogConfig	= null;

	private RelativeLayout	titlebarLayout	= null;
	/**
	 * Title-bar area used for the first-use guide; a bottom of 0 means the guide has not been laid
	 * out yet.
	 */
	private Rect	mLeadingRect	= new Rect( 0, 0, 0, 0 );

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_addnew );
	}

	@Override
	protected void onResume()
	{
		super.onResume( );
		// init runs on every resume rather than in onCreate, so changes made in
		// ReminderEditActivity show up when the user comes back.
		init( );
	}

	private void init()
	{
		initResource( );
		initTitlebar( );
		initView( );
	}

	private void initResource()
	{
		if( mLogConfig == null )
		{
			mLogConfig = new ArrayList<String>( );
		} else
		{
			mLogConfig.clear( );
		}
		String json = SharedPreferencesUtil.getLogConfig( AddNewActivity.this );
		// The parsed list replaces the one prepared above; a null result is handled below and in
		// initView like an empty list.
		mLogConfig = JsonSerialization.<String> fromJson( json );

		if( mLogConfig != null && mLogConfig.size( ) > 0 )
		{
			mLogConfig = orderLogConfig( mLogConfig );
		}
			
		if( mLoggers == null )
		{
			mLoggers = new ArrayList<Customlogger>( );
		} else
		{
			mLoggers.clear( );
		}
		TypedArray ta = getResources( ).obtainTypedArray( R.array.global_log_config );
		if( mLogConfig != null && mLogConfig.size( ) > 0 )
		{
			for( int i = 0; i < mLogConfig.size( ); i++ )
			{				
				// Symptom entries are removed from mLogConfig itself, not just skipped, and i
				// steps back so the element that slides into slot i is still checked; removing
				// them keeps mLogConfig positions matching the grid positions the click handler
				// uses.
				if( "symptom".equals( mLogConfig.get( i ) ) )
				{
					mLogConfig.remove( i );
					i--;
					continue;
				}		
				
				int logIndex = getSpecifiedLogIndex( mLogConfig.get( i ) );
				// Names with no known index get no grid item.
				if( logIndex == -1 )
				{
					continue;
				}
				Customlogger log = new Customlogger( );
				log.setTitleId( ta.getResourceId( logIndex, 0 ) );
				log.setIscheck( true );
				log.setImageId( mLoginIcon[logIndex] );
				mLoggers.add( log );
			}
		}
		// The TypedArray has to be recycled once the titles are read.
		ta.recycle( );
	}
	
	/**
	 * Order the config logs by the display priority of Logger.LogConfig.
	 * 
	 * @param mLogConfig the config logs
	 * @return the ordered logs
	 */
	private ArrayList<String> orderLogConfig(ArrayList<String> mLogConfig) {
		// Collects title ids for the typed-array positions listed in LogConfigIdx in a single
		// pass, advancing k on each match, which pairs them up only when LogConfigIdx lists
		// positions in ascending order.
		int[] mLogList = Logger.LogConfigIdx;
		int k = 0;
		int[] mLogLabel = new int[mLogList.length]; 
		TypedArray ta = getResources().obtainTypedArray(R.array.global_log_config);
		for (int i = 0; i < ta.length(); i++) {
			if (mLogList[k] == i) {
				mLogLabel[k] = ta.getResourceId(i, 0);
				k++;
			}
		}
		ta.recycle();
		
		ArrayList<Customlogger> mLoggers = new ArrayList<Customlogger>();
		for( int i = 0; i < mLogLabel.length; i++ ){
			Customlogger log = new Customlogger();
			log.setTitleId( mLogLabel[i]);
			mLoggers.add( log );
		}
		
		ArrayList<String> allLogConfig = new ArrayList<String>();
		ArrayList<String> orderedLogConfig = new ArrayList<String>();
		// Only the size of mLoggers matters here: it limits the canonical names to the first
		// LogConfigIdx.length entries of Logger.LogConfig.
		for (int i = 0; i < mLoggers.size(); i++) {
			allLogConfig.add(Logger.LogConfig[i]);
		}
		// Looping over canonical names first gives the result their order and spelling; a
		// canonical name is added once for each saved name it contains (case-sensitive substring),
		// so duplicates repeat. Example: saved ["y", "x"] with Logger.LogConfig listing x before y
		// returns ["x", "y"].
		for (int i = 0; i < allLogConfig.size(); i++) {
			for (int j = 0; j < mLogConfig.size(); j++) {
				if (allLogConfig.get(i).contains(mLogConfig.get(j))) {
					orderedLogConfig.add(allLogConfig.get(i));
				}
			}
		}
		return orderedLogConfig;
	}

	private void initTitlebar()
	{
		setTitle( R.string.add_title );
		setLeftMenuButton( R.drawable.textview_back );
		setRightMenuDefaultButton( getResources( ).getString( R.string.edit ) );
	}

	@Override
	protected void leftMenuClick()
	{
		finish( );
		overridePendingTransition( R.anim.base_slide_left_in, R.anim.base_slide_right_out );
	}

	@Override
	protected void rightMenuClick()
	{
		// Started without a request code; changes made there are picked up by onResume when this
		// screen returns.
		Intent intent = new Intent( );
		intent.setClass( AddNewActivity.this, ReminderEditActivity.class );
		startActivity( intent );
		overridePendingTransition( R.anim.base_stay_orig, R.anim.base_stay_orig );
	}

	private void initView()
	{
		gv_gridview = (GridView)findViewById( R.id.gv_gridview );
		
		iv_bg = (ImageView)findViewById( R.id.iv_bg );
		
		// The placeholder shows only when no log names are configured.
		if((mLogConfig == null)||(mLogConfig.size()==0))
		{
			iv_bg.setVisibility( View.VISIBLE );
		} else
		{
			iv_bg.setVisibility( View.GONE );
		}
		
		iv_bg.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				NBSEventTrace.onClickEvent( v );
				Intent intent = new Intent( );
				intent.setClass( AddNewActivity.this, ReminderEditActivity.class );
				// Request code 0; onActivityResult reloads the list when the editor returns
				// anything but RESULT_CANCELED.
				startActivityForResult( intent, 0 );
				overridePendingTransition( R.anim.base_stay_orig, R.anim.base_stay_orig );	
			}
		} );
		
		gv_gridview.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				// Turns the tapped position into its name in mLogConfig and then into the log
				// index, which relies on mLogConfig and mLoggers sharing positions.
				doStartActivity(getSpecifiedLogIndex(mLogConfig.get(position)));
			}
		} );

		adapter = new AddNewGridviewAdapter( AddNewActivity.this, mLoggers );
		gv_gridview.setLayoutAnimation( getAnimationController( ) );
		gv_gridview.setAdapter( adapter );
		
		// Guide 0 is marked as shown as soon as its listener is registered, so the overlay is set
		// up only on first use.
		if( !LeadingMgr.getLeadingInfo( this, 0 ) )
		{
			getItemHeight( );
			LeadingMgr.setLeadingInfo( this, 0 );
		}	
	}
	
	/**
	 * Get the index of the specified log.
	 * @param src the log name.
	 * @return the log index, or -1 if the log name is not in Logger.LogConfig
	 */
	private int getSpecifiedLogIndex(String src){
		// Matches case-insensitively against Logger.LogConfig and returns the paired LogConfigIdx
		// entry, not the loop position; -1 when no name matches.
		int index = -1;
		for(int i = 0; i < Logger.LogConfig.length; i++){
			if(src.equalsIgnoreCase(Logger.LogConfig[i])){
				index = Logger.LogConfigIdx[i];
				break;
			}
		}
		return index;
	}

	/**
	 * Open the log view that belongs to the index.
	 * @param index the index of a log
	 */
	private void doStartActivity( int index )
	{
		Intent it = new Intent();
		// The log index also travels as the "logger" extra; the result comes back through
		// onActivityResult with request code 0.
		it.putExtra( "logger", index );
		switch( index )
		{
			case 0:
				it.setClass( AddNewActivity.this, BloodGlucoseActivity.class );
				break;

			case 1:
				it.setClass( AddNewActivity.this, BloodPressureActivity.class );
				break;

			case 2:
				it.setClass( AddNewActivity.this, DoseActivity.class );
				break;

			case 3:
				it.setClass( AddNewActivity.this, MealActivity.class );
				break;

			case 4:
				it.setClass( AddNewActivity.this, ExerciseActivity.class );
				break;

			case 5:
				it.setClass( AddNewActivity.this, WeightActivity.class );
				break;

			case 6:
				it.setClass( AddNewActivity.this, SymptomActivity.class );
				break;

			case 7:
				it.setClass( AddNewActivity.this, LabTestsActivity.class );
				break;

			case 8:
				it.setClass( AddNewActivity.this, SurveyActivity.class );
				break;

			case 9:
				it.setClass( AddNewActivity.this, FeverActivity.class );
				break;
		}
		startActivityForResult( it, 0 );
		overridePendingTransition( R.anim.base_stay_orig, R.anim.base_stay_orig );
	}

	@SuppressWarnings( "deprecation" )
	private LayoutAnimationController getAnimationController()
	{
		// Each grid item fades in while sliding down from one own height above its place over 300
		// ms; the 0.5 delay below starts each item 150 ms (0.5 × 300) after the one before it, in
		// adapter order.
		int duration = 300;
		AnimationSet set = new AnimationSet( true );
		Animation animation = new AlphaAnimation( 0.0f, 1.0f );
		animation.setDuration( duration );
		set.addAnimation( animation );

		animation = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f );
		animation.setDuration( duration );
		set.addAnimation( animation );

		LayoutAnimationController controller = new LayoutAnimationController( set, 0.5f );
		controller.setOrder( LayoutAnimationController.ORDER_NORMAL );
		return controller;
	}
	
	private void getItemHeight()
	{
		titlebarLayout = (RelativeLayout)findViewById( R.id.title_bg );
		// The title-bar height is read in a pre-draw callback because layout has not run yet while
		// onResume is executing.
		titlebarLayout.getViewTreeObserver( ).addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener()
				{
					@Override
					public boolean onPreDraw( )
					{
						titlebarLayout.measure(
								View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ),
								View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );
						// The listener stays registered and fires before each frame, and this
						// check lets the guide be set up only once. Example: a 48-pixel title bar
						// gives the rect (0, 0, Common.width, 48) and passes 48 to initDialog.
						if( mLeadingRect.bottom == 0 )
						{
							mLeadingRect.top = 0;
							mLeadingRect.right = Common.width;
							mLeadingRect.bottom = mLeadingRect.top + titlebarLayout.getMeasuredHeight( );
							// 绘制第一次引导页面
							doLeadingForSpecificView( mLeadingRect );
							initDialog( mLeadingRect.bottom, true, R.string.tips_reminder_edit_button );
							animate( );
						}
						// Returning true lets the current frame draw.
						return true;
					}
				} );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Any result other than a cancel, from the editor or from an entry screen, reloads the
		// config and toggles the placeholder.
		if( resultCode != RESULT_CANCELED )
		{
			initResource( );
			if( (mLogConfig == null) || (mLogConfig.size( ) == 0) )
			{
				iv_bg.setVisibility( View.VISIBLE );
			} else
			{
				iv_bg.setVisibility( View.GONE );
			}
			if(adapter!=null)
			{
				adapter.notifyDataSetChanged( );
			}
		}
	}

}
