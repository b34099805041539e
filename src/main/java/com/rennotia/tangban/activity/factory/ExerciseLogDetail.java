/*
 * Builds display text for exercise log entries. setEntities supplies the exercise records (index
 * 0) and the exercise type resources (index 1). Each record's type is matched to a resource by
 * logger id, and that position picks both the localized name and a blue icon. initLogDetail loads
 * the row labels, strength labels and icons; it and both setEntities calls must come before the
 * getters.
 */
package com.rennotia.tangban.activity.factory;

import android.content.Context;
import android.content.res.TypedArray;

import com.rennotia.healthcenter.db.entity.BodyExerciseEntity;
import com.rennotia.healthcenter.db.entity.BodyExerciseResEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.BodyExerciseStrength;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;

import java.util.ArrayList;

public class ExerciseLogDetail implements ILogDetail {
	
	private Context mContext = null;
	private ArrayList<BaseEntityObject> mListExercise = null;
	private ArrayList<BaseEntityObject> mExerciseRes = null;
	/**
	 * Row label ids from R.array.log_detail_exercise; their count sets how many rows getSubItem
	 * returns.
	 */
	private int[] mItemNameResId = null;
	/**
	 * Strength label ids, indexed from the record's strength in getSubItem.
	 */
	private int[] mExerciseStrength = null;
	/**
	 * Blue type icons, indexed by the same position as mExerciseRes.
	 */
	private int[] mExerciseBlue = null;
	
	@Override
	public void initLogDetail(Context context) {
		mContext = context;
		initExerciseRes();
	}
	
	private void initExerciseRes() {
		TypedArray mTypedArray = mContext.getResources().obtainTypedArray(
				R.array.log_detail_exercise);
		mItemNameResId = new int[mTypedArray.length()];
		for (int i = 0; i < mTypedArray.length(); i++) {
			mItemNameResId[i] = mTypedArray.getResourceId(i, 0);
		}
		mTypedArray.recycle();

		mTypedArray = mContext.getResources().obtainTypedArray(
				R.array.exercise_strength);
		mExerciseStrength = new int[mTypedArray.length()];
		for (int i = 0; i < mTypedArray.length(); i++) {
			mExerciseStrength[i] = mTypedArray.getResourceId(i, 0);
		}
		mTypedArray.recycle();

		mTypedArray = mContext.getResources().obtainTypedArray(
				R.array.exercise_icon_blue);
		mExerciseBlue = new int[mTypedArray.length()];
		for (int i = 0; i < mTypedArray.length(); i++) {
			mExerciseBlue[i] = mTypedArray.getResourceId(i, 0);
		}
		mTypedArray.recycle();
	}
	
	/**
	 * Returns the position in mExerciseRes whose logger id equals the record's exercise type, or 0
	 * when none matches, so an unknown type shows as the first resource entry.
	 */
	private int getExerciseType(BodyExerciseEntity entity){
        int defaultType = 0;
		for(int i=0; i<mExerciseRes.size(); i++){
			BodyExerciseResEntity bodyExerciseRes = (BodyExerciseResEntity)mExerciseRes.get(i);
			if(bodyExerciseRes.getLoggerId() == entity.getExerciseType()){
				defaultType = i;
				break;
			}
		}
		
		return defaultType;
	}

	@Override
	public String[] getDaoClass() {
		return new String[]{"BodyExerciseDao", "BodyExerciseResDao"};
	}

	@Override
	public void setEntities(int index, ArrayList<BaseEntityObject> list) {
		switch(index){
		case 0:
			mListExercise = list;
			break;
		case 1:
			mExerciseRes = list;
			break;
		}
	}

	@Override
	public int getLogIcon() {
		return R.drawable.exercise_icon;
	}

	@Override
	public int getEntitySize() {
		return mListExercise.size();
	}

	@Override
	public String getCreatedTime(int index) {
        BodyExerciseEntity entity = (BodyExerciseEntity)mListExercise.get(index);
		return DateTime.getDayOfYearFormatWithUniversal(entity
				.getEndpointLocalCreatedStamp());
	}

	@Override
	public String getTitleItemName(int index) {
        BodyExerciseEntity entity = (BodyExerciseEntity)mListExercise.get(index);
        int defaultType = getExerciseType(entity);
        BodyExerciseResEntity bodyExerciseRes = (BodyExerciseResEntity)mExerciseRes.get(defaultType);
        String nameStr = "";
        // Language index 0 uses the English name; any other index uses the Chinese name.
        if(Utils.getLocalLanguageIndex() == 0)
        	nameStr = bodyExerciseRes.getEn();
        else
        	nameStr = bodyExerciseRes.getCn();
        
        return nameStr;
	}

	@Override
	public String[] getSubtitle(int index) {
		return null;
	}

	@Override
	public Object[][] getSubItem(int index, int[] timeIcon) {

        BodyExerciseEntity entity = (BodyExerciseEntity)mListExercise.get(index);
		Object[][] item = new Object[mItemNameResId.length][3];
		for (int i = 0; i < mItemNameResId.length; i++) {
			item[i][0] = mContext.getResources().getString(mItemNameResId[i]);
			
			switch(i) {
			case 0:
				// exercise strength
				int sl = BodyExerciseStrength.Slight.value();
				
				// Strength 0 shows the first label. Otherwise the strength is divided by the
				// Slight value and one is subtracted, so a strength equal to Slight gives index 0
				// and twice Slight gives index 1.
				if(entity.getStrength() == 0)
					item[i][1] = mContext.getResources().getString(mExerciseStrength[0]);
				else
					item[i][1] = mContext.getResources().getString(mExerciseStrength[(entity.getStrength()/sl)-1]);
				
				item[i][2] = 0;
				break;
			case 1:
				item[i][1] = getTitleItemName(index);
				// The icon position comes from the same type match as the name, so the two stay
				// paired.
				item[i][2] = mExerciseBlue[getExerciseType(entity)];
				break;
			case 2:
				// Minutes become hours as a float: 90 minutes shows as 1.5 followed by the hours
				// text.
				item[i][1] = (float)entity.getDurationInMinute()/60 + mContext.getResources().getString(R.string.hours);;
				item[i][2] = 0;
				break;
	        case 3:
	        	item[i][1] = DateTime.getMSFormat(entity.getEndpointLocalCreatedStamp());
	        	// The time-of-day icon comes from timeIcon by the created hour, through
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
		// An out-of-range index returns null with no change; otherwise the record is removed from
		// the shared list and returned.
		if(index < 0 || index >= mListExercise.size())
			return entity;
		
		entity = mListExercise.remove(index);
		
		return entity;
	}

}
