/*
 * Builds display text for blood pressure log entries. initLogDetail loads row labels from
 * R.array.log_detail_bp, and setEntities stores the entry list by reference. Getters that take a
 * position then produce the date, a title carrying both readings and a detail table. initLogDetail
 * must come first, and setEntities must come before any getter that reads the list.
 */
package com.rennotia.tangban.activity.factory;

import android.content.Context;
import android.content.res.TypedArray;

import com.rennotia.healthcenter.db.entity.BloodPressureLogEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;

import java.util.ArrayList;

public class BloodPressureLogDetail implements ILogDetail {
	
	private Context mContext = null;
	private ArrayList<BaseEntityObject> mListBP = null;
	/**
	 * Row label string ids; their count sets how many rows getSubItem returns.
	 */
	private int[] mItemNameResId = null;
	
	@Override
	public void initLogDetail(Context context) {
		mContext = context;
		initBPRes();
	}
	
	private void initBPRes(){
        TypedArray mTypedArray =  mContext.getResources().obtainTypedArray(R.array.log_detail_bp);
        mItemNameResId = new int[mTypedArray.length()];
        for (int i = 0; i < mTypedArray.length(); i++) {
        	mItemNameResId[i] = mTypedArray.getResourceId(i, 0);
        }
        mTypedArray.recycle();
	}

	@Override
	public String[] getDaoClass() {
		return new String[]{"BloodPressureLogDao"};
	}

	@Override
	public void setEntities(int index, ArrayList<BaseEntityObject> list) {
		mListBP = list;
	}

	@Override
	public int getLogIcon() {
		return R.drawable.bp_icon;
	}

	@Override
	public int getEntitySize() {
		return mListBP.size();
	}

	@Override
	public String getCreatedTime(int index) {
        BloodPressureLogEntity entity = (BloodPressureLogEntity)mListBP.get(index);
		return DateTime.getDayOfYearFormatWithUniversal(entity
				.getEndpointLocalCreatedStamp());
	}

	@Override
	public String getTitleItemName(int index) {
        BloodPressureLogEntity entity = (BloodPressureLogEntity)mListBP.get(index);
        // The title is the logger_bp text followed by the maximum and minimum readings, so
        // readings of 120 and 80 give that text plus " (120 - 80)".
        return mContext.getResources().getString(R.string.logger_bp) + " (" + entity.getMaximumPressure() + " - " + entity.getMinimumPressure() + ")";
	}

	@Override
	public String[] getSubtitle(int index) {
		return null;
	}

	@Override
	public Object[][] getSubItem(int index, int[] timeIcon) {

        BloodPressureLogEntity entity = (BloodPressureLogEntity)mListBP.get(index);
		// Each row is {label, value, icon}. Rows 0 and 1 show the maximum and minimum with the
		// mmhg suffix, row 2 shows the time, and any later rows get only a label.
		Object[][] item = new Object[mItemNameResId.length][3];
		for (int i = 0; i < mItemNameResId.length; i++) {
			item[i][0] = mContext.getResources().getString(mItemNameResId[i]);
			
			switch(i) {
			case 0:
				item[i][1] = entity.getMaximumPressure() + mContext.getResources().getString(R.string.mmhg);
				item[i][2] = 0;
				break;
			case 1:
				item[i][1] = entity.getMinimumPressure() + mContext.getResources().getString(R.string.mmhg);
				item[i][2] = 0;
				break;
	        case 2:
	        	item[i][1] = DateTime.getMSFormat(entity.getEndpointLocalCreatedStamp());
	        	// The icon is chosen from the caller's timeIcon by the created hour, through
	        	// Utils.getSunIconIndex.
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
		// An out-of-range index returns null with no change; otherwise the entry is removed from
		// the shared list and returned.
		if(index < 0 || index >= mListBP.size())
			return entity;
		
		entity = mListBP.remove(index);
		
		return entity;
	}

}
