/*
 * Lets the user pick a drug form from a database-backed list or type their own, and returns the
 * choice to the caller. onCreate reads the current form from the "type" extra and starts a query.
 * onDbResult then builds mType, with a free-text row at index 0 followed by one row per queried
 * form. It also loads the check icons and inflates one view per row. iChecked is the mType index
 * of the selected row, and the click listener keeps it in step with each row's checked flag and
 * icon.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.DrugFormDao;
import com.rennotia.healthcenter.db.entity.DrugFormEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class DrugTypeActivity extends BaseCommonActivity
{
	private String type = "";
	/**
	 * Index into mType of the selected row; -1 until setItemChecked runs, which turns it into 0
	 * (no match) or the matched list position plus one.
	 */
	private int iChecked = -1;
	
	private ScrollView mScrollView = null;
	private LinearLayout mTypeList = null;
	
	private ArrayList<TypeData> mType = new ArrayList<TypeData>();
		
	private Drawable mUnchecked = null;
	private Drawable mChecked = null;
	
	// Each row's text view is tagged with its row index plus this offset
	private final int TagOffset = (1 << 12);
	
	/**
	 * One selectable row. A string becomes an entity whose Chinese and English names are both that
	 * string, so the free-entry row shows the same text in either language. Any other object must
	 * be a DrugFormEntity or the cast throws.
	 */
	public class TypeData
	{
		public DrugFormEntity entity = null;
		public boolean checked = false;
		
		private TypeData(Object object)
		{
			if (object instanceof String)
			{
				DrugFormEntity d = new DrugFormEntity();
				d.setForm_cn((String)object);
				d.setForm_en((String)object);
				entity = d;
			}
			else
			{
				entity = (DrugFormEntity)object;			
			}
		}
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_more);
		type = getIntent().getStringExtra("type");
		DrugFormDao sql = new DrugFormDao();
		// The answer arrives later through onDbResult, so the list views do not exist when init
		// runs and only the title bar is set up here.
		dbRequest( 0, sql.getClass(), DBOpType.QUERY, sql.query());
		init();
	}
	
	private void gobackActivity(boolean bSave)
	{
		// The list is not built until the query succeeds, so there is nothing to save yet.
		if(bSave && mTypeList == null)
		{
			return;
		}
		if(bSave)
		{
			Bundle b = new Bundle();  
			// Reads the label of the selected row, e.g. iChecked 3 looks up tag 4099; for row 0
			// this is whatever the user typed. The caller gets it under "type" with result code
			// 100.
			b.putString("type", ((TextView)mTypeList.findViewWithTag(iChecked + TagOffset)).getText().toString());  
			setResult(100, getIntent().putExtras(b));  
		}
		else
		{
			setResult(RESULT_CANCELED, null);
		}
		this.finish();
		overridePendingTransition(R.anim.base_slide_left_in,R.anim.base_slide_right_out);
	}
	
	public void onDbResult(SqlResult sqlResult)
	{
		super.onDbResult(sqlResult);
		// On a failed query nothing is built and mTypeList stays null, which gobackActivity(true)
		// relies on to return without saving.
		if(sqlResult.isResult())
		{
			initTypeList(sqlResult.getList());
			initDrawable();
			initView();
		}
	}
	
	@Override
	protected void leftMenuClick()
	{
		gobackActivity(false);
	}
	
	@Override
	protected void rightMenuClick()
	{
		gobackActivity(true);
	}
	
	private void init()
	{
		initTitlebar();
	}
	
	private void initTitlebar()
	{
		setTitle(R.string.drug_type_label);
		setLeftMenuButton(R.drawable.textview_back);
		setRightMenuDefaultButton(getResources().getString(R.string.drug_save));
	}
	
	private void initTypeList(ArrayList<BaseEntityObject> list)
	{
		setItemChecked(list);
		// iChecked 0 means the incoming type matched no queried form, so it is kept as the text of
		// the free-entry row; otherwise that row starts empty.
		if(iChecked == 0)
		{
			mType.add(new TypeData(type));
		}
		else
		{
			mType.add(new TypeData(""));
		}
		for(int i = 0; i < list.size(); i++)
		{
			DrugFormEntity d = (DrugFormEntity)list.get(i);
			mType.add(new TypeData(d));
		}
		mType.get(iChecked).checked = true;
	}
	
	private void setItemChecked(ArrayList<BaseEntityObject> list)
	{
		for(int i = 0; i < list.size(); i++)
		{
			DrugFormEntity data = (DrugFormEntity)list.get(i);
			if(data.getForm_cn().equals(type) || data.getForm_en().equals(type))
			{
				iChecked = i;
				break;
			}
		}
		// Finds the first form whose Chinese or English name equals type, then adds one because
		// the free-entry row sits in front. For example, a match at list position 2 gives 3, and
		// no match leaves -1 + 1 = 0.
		iChecked++;
	}
	
	private void initDrawable()
	{
		mUnchecked = getResources().getDrawable(R.drawable.unchecked);
		mChecked = getResources().getDrawable(R.drawable.checked);
		// setCompoundDrawables uses the drawable's own bounds, so each icon gets its minimum size
		// as bounds before it is shown.
		mUnchecked.setBounds(0, 0, mUnchecked.getMinimumWidth(), mUnchecked.getMinimumHeight());
		mChecked.setBounds(0, 0, mChecked.getMinimumWidth(), mChecked.getMinimumHeight());
	}
	
	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	private void initView()
	{
		mTypeList = (LinearLayout)findViewById(R.id.typeList);
		mTypeList.requestFocus();
		
		mScrollView = (ScrollView)findViewById(R.id.svDrug);
		// Tapping the scroll area moves focus off the editable row and hides the keyboard;
		// returning false lets the scroll view still scroll.
		mScrollView.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View view, MotionEvent event)
			{
				NBSEventTrace.onTouchEvent(view, event);
				mTypeList.requestFocus();
				hideSoftInput();
				return false;
			}		
		});
		
		LayoutInflater inflater = LayoutInflater.from(this);
		for(int i = 0; i < mType.size(); i++)
		{
			RelativeLayout layout = null;
			// Row 0 is the free-entry row and uses the editable layout; every other row uses the
			// plain item layout.
			if(i == 0)
			{
				layout = (RelativeLayout)inflater.inflate(R.layout.drug_type_item_edit_single, null);
			}
			else
			{
				layout = (RelativeLayout)inflater.inflate(R.layout.drug_type_item, null);
			}
			setChildItem(layout, i);
			mTypeList.addView(layout);
		}
	}

	private void setChildItem(View layout, int i)
	{
		TextView tv = (TextView)layout.findViewById(R.id.tvType);
		tv.setTag(i + TagOffset);
		
		TypeData data = mType.get(i);
		// Language index 0 shows the English name, any other index the Chinese one.
		if(Utils.getLocalLanguageIndex() == 0)
		{
			tv.setText(data.entity.getForm_en());
		}
		else
		{
			tv.setText(data.entity.getForm_cn());
		}
		if(data.checked)
		{
			tv.setCompoundDrawables(mChecked, null, null, null);
		}
		else
		{
			tv.setCompoundDrawables(mUnchecked, null, null, null);
		}
		setLayoutListener(tv);
	}

	private void setLayoutListener(View layout)
	{
		layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				NBSEventTrace.onClickEvent(view);
				int tag = ((Integer)view.getTag() - TagOffset);
				// Order matters because setCheckStatus updates mType.get(iChecked). The old row is
				// cleared before iChecked changes, and the clicked row is marked after.
				setCheckStatus((TextView)mTypeList.findViewWithTag(iChecked + TagOffset), false);
				iChecked = tag;
				setCheckStatus((TextView)view, true);
				// Only when another row is chosen is the keyboard hidden; selecting row 0 keeps it
				// up for typing.
				if(iChecked != 0)
				{
					mTypeList.requestFocus();
					hideSoftInput();
				}
			}
		});
		
		layout.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View view, MotionEvent event)
			{
				NBSEventTrace.onTouchEvent(view, event);
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// On press, an EditText row fires performClick so the row is selected by the
					// touch itself. Returning false keeps the normal touch handling, such as
					// placing the cursor.
					if(view instanceof EditText)
					{
						view.performClick();
					}
				}
				return false;
			}		
		});
	}

	private void setCheckStatus(TextView v, boolean isChecked)
	{
		if(isChecked)
		{
			mType.get(iChecked).checked = true;
			v.setCompoundDrawables(mChecked, null, null, null);
		}
		else
		{
			mType.get(iChecked).checked = false;
			v.setCompoundDrawables(mUnchecked, null, null, null);
		}
	}
	
	private void hideSoftInput()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Row 0's view, tag TagOffset, is used only for its window token.
		imm.hideSoftInputFromWindow(mTypeList.findViewWithTag(TagOffset).getWindowToken(), 0);
	}
}
