/*
 * Turns body weight log entities into detail rows. The weight is shown either as the stored
 * kilogram string or converted by unitConvert, depending on the unit preference saved for the
 * current user. initLogDetail loads the row names and setEntities takes the BodyWeightLogDao
 * result; both must precede the getters. The title and row 0 each re-read the preference, so a
 * change shows on the next call.
 */
package com.rennotia.tangban.activity.factory;

import android.content.Context;
import android.content.res.TypedArray;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.entity.BodyWeightLogEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.Units;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;

import java.util.ArrayList;

public class WeightLogDetail implements ILogDetail {

	private Context mContext = null;
	private ArrayList<BaseEntityObject> mListWeight = null;
	private int[] mItemNameResId = null;
	
	@Override
	public void initLogDetail(Context context) {
		mContext = context;
		
		initWeightRes();
	}
	
	private void initWeightRes() {
		TypedArray ta = mContext.getResources().obtainTypedArray(R.array.log_detail_weight);
		mItemNameResId = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++) {
			mItemNameResId[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();
	}
	
	/**
	 * Parses the stored string, divides by 0.454 and rounds to one decimal. For example "70" gives
	 * 154.185..., times 10 is 1541.85, rounds to 1542 and divides back to "154.2". A non-numeric
	 * string makes Float.parseFloat throw NumberFormatException.
	 */
	private String unitConvert(String weightInkg) {
		float weightInPounds = Float.parseFloat(weightInkg) / (float)0.454;
		weightInPounds = (float) Math.round(weightInPounds * 10)
				/ (float) 10;
		return weightInPounds + "";
	}
	
	@Override
	public String[] getDaoClass() {
		return new String[]{"BodyWeightLogDao"};
	}

	/**
	 * daoIndex is ignored because getDaoClass names a single DAO, so any call replaces the list.
	 */
	@Override
	public void setEntities(int daoIndex,
			ArrayList<BaseEntityObject> listEntities) {
		mListWeight = listEntities;
	}
	
	@Override
	public int getLogIcon() {
		return R.drawable.weight_icon;
	}

	@Override
	public int getEntitySize() {
		return mListWeight.size();
	}
	
	@Override
	public String getCreatedTime(int index) {
		BodyWeightLogEntity log = (BodyWeightLogEntity)mListWeight.get(index);
		return DateTime.getDayOfYearFormatWithUniversal(log
				.getEndpointLocalCreatedStamp());
	}

	@Override
	public String getTitleItemName(int index) {
		BodyWeightLogEntity log = (BodyWeightLogEntity)mListWeight.get(index);
		// Units may be null or saved under another user's key. In either case, or when the unit is
		// not 1, the title falls through to the stored kilogram string with the weight_kg1 label.
		Units units = SharedPreferencesUtil.getUnits(mContext);
		
		// unit 1 of the current user shows the weight in pounds
		if (units != null && units.getKey().equals(
				HCApplication.getInstance().getUserKey())) {
			if (units.getUnit() == 1) {
				return mContext.getResources()
						.getString(R.string.trends_weight)
						+ ":"
						+ unitConvert(log.getBodyWeightInKg())
						+ mContext.getResources().getString(
								R.string.weight_kg2);
			}
		}
		
		return mContext.getResources()
				.getString(R.string.trends_weight)
				+ ":"
				+ log.getBodyWeightInKg()
				+ mContext.getResources().getString(
						R.string.weight_kg1);
	}

	@Override
	public String[] getSubtitle(int index) {
		return null;
	}

	@Override
	public Object[][] getSubItem(int index, int[] timeIcon) {
		BodyWeightLogEntity log = (BodyWeightLogEntity)mListWeight.get(index);
		// Builds one row per name id from log_detail_weight. Row 0 holds the weight, row 1 holds
		// the time with its sun icon, and any further row keeps a null value and icon.
		Object[][] item = new Object[mItemNameResId.length][3];
		for (int i = 0; i < mItemNameResId.length; i++) {
			item[i][0] = mContext.getResources().getString(mItemNameResId[i]);
			switch (i) {
			case 0:
				// Makes the same choice as the title. The converted value with weight_kg2 is used
				// only for unit 1 saved under the current user's key; otherwise the stored string
				// gets weight_kg1.
				Units units = SharedPreferencesUtil.getUnits(mContext);
				if (units != null && units.getKey().equals(
						HCApplication.getInstance().getUserKey())) {
					if (units.getUnit() == 1) {
						item[i][1] = unitConvert(log.getBodyWeightInKg())
								+ mContext.getResources().getString(
										R.string.weight_kg2);
					} else {
						item[i][1] = log.getBodyWeightInKg()
								+ mContext.getResources().getString(
										R.string.weight_kg1);
					}
				} else {
					item[i][1] = log.getBodyWeightInKg()
							+ mContext.getResources().getString(
									R.string.weight_kg1);
				}
				item[i][2] = 0;
				break;
			case 1:
				item[i][1] = DateTime.getMSFormat(log
						.getEndpointLocalCreatedStamp());
				item[i][2] = timeIcon[Utils.getSunIconIndex(
						DateTime.getHour(
								log.getEndpointLocalCreatedStamp()))]; 
				break;
			default:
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
	

	/**
	 * An out-of-range index returns null and leaves the list unchanged.
	 */
	@Override
	public BaseEntityObject removeAtIndex(int index) {
		BaseEntityObject entity = null;
		if (index < 0 || index >= mListWeight.size()) {
			return entity;
		}
		entity = mListWeight.remove(index);
		
		return entity;
	}
}
