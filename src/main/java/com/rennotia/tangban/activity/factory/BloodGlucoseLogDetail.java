/*
 * Builds display text for a list of blood glucose log entries. initLogDetail loads label resource
 * ids, and setEntities hands in the entity list. The other methods then read entries by position
 * to produce a date, a pre- or post-meal title and a detail table. initLogDetail must run before
 * getTitleItemName or getSubItem, and setEntities must run before any call that reads the list.
 * The list is held by reference, so removeAtIndex also changes the caller's list.
 */
package com.rennotia.tangban.activity.factory;

import android.content.Context;
import android.content.res.TypedArray;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.entity.BloodSugarLogEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.Units;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;

import java.util.ArrayList;

public class BloodGlucoseLogDetail implements ILogDetail {
	
	private Context mContext = null;
	private ArrayList<BaseEntityObject> mListBS = null;
	/**
	 * Label string ids from R.array.log_detail_bg; the length of this array sets how many rows
	 * getSubItem returns.
	 */
	private int[] mItemNameResId = null;
	/**
	 * Status label ids from R.array.blood_glucose_dialog, indexed by the entry's time state minus
	 * one.
	 */
	private int[] mStatusResId = null;
	
	@Override
	public void initLogDetail(Context context) {
		mContext = context;
		initBPRes();
	}
	
	private void initBPRes(){
        TypedArray mTypedArray =  mContext.getResources().obtainTypedArray(R.array.log_detail_bg);
        mItemNameResId = new int[mTypedArray.length()];
        for (int i = 0; i < mTypedArray.length(); i++) {
        	mItemNameResId[i] = mTypedArray.getResourceId(i, 0);
        }
        mTypedArray.recycle();
        
        mTypedArray =  mContext.getResources().obtainTypedArray(R.array.blood_glucose_dialog);
        mStatusResId = new int[mTypedArray.length()];
        for (int i = 0; i < mTypedArray.length(); i++) {
        	mStatusResId[i] = mTypedArray.getResourceId(i, 0);
        }
        mTypedArray.recycle();
	}
	
	/**
	 * Multiplies the stored value by 18 and rounds it to one decimal place, so "5.5" gives 99.0
	 * and returns "99.0". A value that is not a number makes parseFloat throw
	 * NumberFormatException.
	 */
	private String unitConvert(String bs){
		float value = Float.parseFloat(bs);
		value *= 18;
		value = Math.round(value*10)/10f;
		return value + "";
	}

	@Override
	public String[] getDaoClass() {
		return new String[]{"BloodSugarLogDao"};
	}

	@Override
	public void setEntities(int index, ArrayList<BaseEntityObject> list) {
		mListBS = list;		
	}

	@Override
	public int getLogIcon() {
		return R.drawable.bg_icon;
	}

	@Override
	public int getEntitySize() {
		return mListBS.size();
	}

	@Override
	public String getCreatedTime(int index) {
        BloodSugarLogEntity entity = (BloodSugarLogEntity)mListBS.get(index);
		return DateTime.getDayOfYearFormatWithUniversal(entity
				.getEndpointLocalCreatedStamp());
	}

	@Override
	public String getTitleItemName(int index) {
        BloodSugarLogEntity entity = (BloodSugarLogEntity)mListBS.get(index);
        // Time states 3, 5 and 7 give the post-meal title; every other state, including 0, gives
        // the pre-meal title.
        int resId = R.string.trends_pre_meal;
        if(entity.getBGTimeState()==3 
        		|| entity.getBGTimeState()==5 
        		|| entity.getBGTimeState()==7)
        	resId = R.string.trends_post_meal;
    	return mContext.getResources().getString(resId);
	}

	@Override
	public String[] getSubtitle(int index) {
		return null;
	}

	@Override
	public Object[][] getSubItem(int index, int[] timeIcon) {

        int time = 0;
        
        BloodSugarLogEntity entity = (BloodSugarLogEntity)mListBS.get(index);
        // State 0 maps to status index 0, the same as state 1; state 3 maps to index 2.
        if(entity.getBGTimeState() !=0)
        	time = entity.getBGTimeState()-1;

		// Each row is {label, value, icon}. Only rows 0 and 1 are filled, and row 0 takes its
		// label from the status ids, not the item names.
		Object[][] item = new Object[mItemNameResId.length][3];
		for (int i = 0; i < mItemNameResId.length; i++) {
			switch(i) {
			case 0:
				item[i][0] = mContext.getResources().getString(mStatusResId[time]);
				Units u = SharedPreferencesUtil.getUnits(mContext);
				// The converted value with the mgdl2 suffix is shown only when saved units exist,
				// belong to the current user key and have unit 1. Otherwise the stored value is
				// shown with the mgdl1 suffix.
				if(u!=null && u.getKey().equals(HCApplication.getInstance().getUserKey()) && u.getUnit() == 1){
					item[i][1] = unitConvert(entity.getBloodSugarValue()) + mContext.getResources().getString(R.string.mgdl2);
				}else{
					item[i][1] = entity.getBloodSugarValue() + mContext.getResources().getString(R.string.mgdl1);
				}
				item[i][2] = 0;
				break;
	        case 1:
	        	item[i][0] = mContext.getResources().getString(mItemNameResId[i]);
	        	item[i][1] = DateTime.getMSFormat(entity.getEndpointLocalCreatedStamp());
	        	// The time-of-day icon is picked from the caller's timeIcon array by the hour of
	        	// the created stamp, through Utils.getSunIconIndex.
	        	item[i][2] = timeIcon[Utils.getSunIconIndex(DateTime.getHour(entity.getEndpointLocalCreatedStamp()))];
	        	break;
			}
		}
		return item;
	}

	@Override
	public String getPictureUrl(int index) {
		return null;
	}

	@Override
	public Object[][] getSection(int index) {
		return null;
	}

	@Override
	public BaseEntityObject removeAtIndex(int index) {
		BaseEntityObject entity = null;
		// An out-of-range index returns null and leaves the list unchanged.
		if(index < 0 || index >= mListBS.size())
			return entity;
		
		entity = mListBS.remove(index);
		
		return entity;
	}

}
