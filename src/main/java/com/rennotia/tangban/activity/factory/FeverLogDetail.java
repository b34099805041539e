/*
 * Turns fever log entities into the rows of a log-detail list. initLogDetail stores the context
 * and loads row-name string ids from a resource array. The caller then passes the FeverLogDao
 * result through setEntities, and the per-index getters format each entity's date, title and
 * detail rows. Both set-up calls must run before any getter, because the getters use the context
 * and the list. The list is kept by reference, so removeAtIndex also shrinks the caller's list.
 */
package com.rennotia.tangban.activity.factory;

import android.content.Context;
import android.content.res.TypedArray;

import com.rennotia.healthcenter.db.entity.FeverLogEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;

import java.util.ArrayList;

public class FeverLogDetail implements ILogDetail {

	private Context mContext = null;
	private ArrayList<BaseEntityObject> mListFever = null;
	private int[] mItemNameResId = null;
	
	@Override
	public void initLogDetail(Context context) {
		mContext = context;
		
		initFeverRes();
	}

	/**
	 * Each resource id is copied out so the typed array can be recycled at once. An entry that is
	 * not a resource reference becomes 0.
	 */
	private void initFeverRes() {
		TypedArray ta = mContext.getResources().obtainTypedArray(R.array.log_detail_fever);
		mItemNameResId = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++) {
			mItemNameResId[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();
	}
	
	@Override
	public String[] getDaoClass() {
		return new String[]{"FeverLogDao"};
	}

	/**
	 * daoIndex is ignored because getDaoClass names a single DAO, so any call replaces the list.
	 */
	@Override
	public void setEntities(int daoIndex,
			ArrayList<BaseEntityObject> listEntities) {
		mListFever = listEntities;
	}
	
	@Override
	public int getLogIcon() {
		return R.drawable.fever_icon;
	}
	
	@Override
	public int getEntitySize() {
		return mListFever.size();
	}

	@Override
	public String getCreatedTime(int index) {
		FeverLogEntity log = (FeverLogEntity)mListFever.get(index);
		return DateTime.getDayOfYearFormatWithUniversal(log
				.getEndpointLocalCreatedStamp());
	}

	@Override
	public String getTitleItemName(int index) {
		FeverLogEntity log = (FeverLogEntity)mListFever.get(index);
		return mContext.getResources().getString(R.string.trends_fever) + ":"
				+ log.getTemperatureDegree()
				+ mContext.getResources().getString(R.string.fever_unit);
	}

	@Override
	public String[] getSubtitle(int index) {
		return null;
	}

	/**
	 * Builds one row per name id, and each row holds a name, a value and an icon id. Row 0 holds
	 * the temperature with its unit and icon 0. Row 1 holds the creation time and a sun icon
	 * picked from timeIcon by hour. Any further row keeps a null value and icon.
	 */
	@Override
	public Object[][] getSubItem(int index, int[] timeIcon) {
		FeverLogEntity log = (FeverLogEntity)mListFever.get(index);
		Object[][] item = new Object[mItemNameResId.length][3];
		for (int i = 0; i < mItemNameResId.length; i++) {
			item[i][0] = mContext.getResources().getString(mItemNameResId[i]);
			switch (i) {
			case 0:
				item[i][1] = log.getTemperatureDegree()
				+ mContext.getResources().getString(R.string.fever_unit);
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
	 * An index outside 0..size-1 leaves the list unchanged and returns null.
	 */
	@Override
	public BaseEntityObject removeAtIndex(int index) {
		BaseEntityObject entity = null;
		if (index < 0 || index >= mListFever.size()) {
			return entity;
		}
		entity = mListFever.remove(index);
		
		return entity;
	}
}
