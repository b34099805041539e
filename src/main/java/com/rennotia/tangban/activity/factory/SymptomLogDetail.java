/*
 * Turns symptom log entities into detail rows, drawing on three DAO results passed in by
 * setEntities in getDaoClass order: the logs at index 0, trigger resources at index 1 and ICD
 * entries at index 2. The title is the ICD name found by the log's ICD key. The rows show
 * strength, trigger with its icon, duration and time. initLogDetail loads the row names, strength
 * labels and trigger icons from resource arrays. It and all three setEntities calls must come
 * before the getters, which read every list.
 */
package com.rennotia.tangban.activity.factory;

import android.content.Context;
import android.content.res.TypedArray;

import com.rennotia.healthcenter.db.entity.ICDEntity;
import com.rennotia.healthcenter.db.entity.SymptomLogEntity;
import com.rennotia.healthcenter.db.entity.SymptomResEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;

import java.util.ArrayList;

public class SymptomLogDetail implements ILogDetail {

	private Context mContext = null;
	private ArrayList<BaseEntityObject> mListSymptom = null;
	private ArrayList<BaseEntityObject> mSymptomRes = null;
	private ArrayList<BaseEntityObject> mICDItem = null;
	private int[] mItemNameResId = null;
	private int[] mSymptomStrength = null;
	private int[] mSymptomBlue = null;
	
	@Override
	public void initLogDetail(Context context) {
		mContext = context;
		
		initSymptomRes();
	}
	
	/**
	 * Each typed array is copied into an int array and recycled before the next is obtained. The
	 * blue icon array is read at the same position j as the trigger list in getSubItem, so the two
	 * must line up.
	 */
	private void initSymptomRes() {
		TypedArray ta = mContext.getResources().obtainTypedArray(R.array.log_detail_symptom);
		mItemNameResId = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++) {
			mItemNameResId[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();
		
		ta = mContext.getResources().obtainTypedArray(R.array.symptom_strength);
		mSymptomStrength = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++) {
			mSymptomStrength[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();
		
		ta = mContext.getResources().obtainTypedArray(R.array.symptom_icon_blue);
		mSymptomBlue = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++) {
			mSymptomBlue[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();
	}
	
	/**
	 * Scans for the first trigger entity whose logger id equals the log's trigger id and returns
	 * its position. When none matches, 0 is returned, so the first trigger and its icon are shown.
	 */
	private int getSymptomTrigger(SymptomLogEntity log) {
		int trigger = 0;
		for (int i = 0; i < mSymptomRes.size(); i++) {
			SymptomResEntity entity = (SymptomResEntity)mSymptomRes.get(i);
			if (entity.getLoggerId() == log.getTriggerId()) {
				trigger = i;
				break;
			}
		}
		return trigger;
	}

	private ICDEntity getICDItem(String icdKey) {
		ICDEntity entity = null;
		// If no remote key matches, or the list is empty, null is returned.
		for (int i = 0; i < mICDItem.size(); i++) {
			entity = (ICDEntity)mICDItem.get(i);
			if (entity.getRemoteKey().equalsIgnoreCase(icdKey)) {
				return entity;
			}
		}
		return null;
	}
	
	@Override
	public String[] getDaoClass() {
		return new String[]{"SymptomLogDao", "SymptomResDao", "ICDDao"};
	}

	@Override
	public void setEntities(int daoIndex,
			ArrayList<BaseEntityObject> listEntities) {
		switch (daoIndex) {
		case 0:
			mListSymptom = listEntities;
			break;
		case 1:
			mSymptomRes = listEntities;
			break;
		case 2:
			mICDItem = listEntities;
			break;
		default:
			break;
		}
	}
	
	@Override
	public int getLogIcon() {
		return R.drawable.symptom_icon;
	}


	@Override
	public int getEntitySize() {
		return mListSymptom.size();
	}


	@Override
	public String getCreatedTime(int index) {
		SymptomLogEntity log = (SymptomLogEntity)mListSymptom.get(index);
		return DateTime.getDayOfYearFormatWithUniversal(log
				.getEndpointLocalCreatedStamp());
	}

	/**
	 * An unmatched ICD key gives an empty title. Language index 0 picks the English name and any
	 * other index the Chinese.
	 */
	@Override
	public String getTitleItemName(int index) {
		SymptomLogEntity log = (SymptomLogEntity)mListSymptom.get(index);
		ICDEntity entity = getICDItem(log.getICDKey());
		String name;
		if (entity == null) {
			return "";
		}
		if (Utils.getLocalLanguageIndex() == 0) {
			name = entity.getName_en();
		} else {
			name = entity.getName_cn();
		}	
		return name;
	}

	@Override
	public String[] getSubtitle(int index) {
		return null;
	}

	@Override
	public Object[][] getSubItem(int index, int[] timeIcon) {
		SymptomLogEntity log = (SymptomLogEntity)mListSymptom.get(index);
		Object[][] item = new Object[mItemNameResId.length][3];
		for (int i = 0; i < mItemNameResId.length; i++) {
			item[i][0] = mContext.getResources().getString(mItemNameResId[i]);
			switch (i) {
			case 0:
				// Strength 0 and strength 1 both show the first label. Any other strength n maps
				// to label n-1, so strength 3 shows mSymptomStrength[2].
				if (log.getStrength() == 0) {
					item[i][1] = mContext.getResources()
							.getString(mSymptomStrength[0]);
				} else {
					item[i][1] = mContext.getResources()
							.getString(mSymptomStrength[log.getStrength() - 1]);
				}
				item[i][2] = 0;
				break;
			case 1:
				int j = getSymptomTrigger(log);
				SymptomResEntity entity = (SymptomResEntity) mSymptomRes.get(j);
				String sTrigger;
				if (Utils.getLocalLanguageIndex() == 0) {
					sTrigger = entity.getEn();
				} else {
					sTrigger = entity.getCn();
				}
				item[i][1] = sTrigger;
				item[i][2] = mSymptomBlue[j];
				break;
			case 2:
				// The duration is divided by 60 as a float before the hours label is appended, so
				// 90 shows as 1.5 and 45 as 0.75.
				item[i][1] = (float) log.getDuration() / 60
						+ mContext.getResources().getString(R.string.hours);
				item[i][2] = 0;
				break;
			case 3:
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
	 * Only the symptom log list shrinks; the trigger and ICD lists are kept. An out-of-range index
	 * returns null.
	 */
	@Override
	public BaseEntityObject removeAtIndex(int index) {
		BaseEntityObject entity = null;
		if (index < 0 || index >= mListSymptom.size()) {
			return entity;
		}
		entity = mListSymptom.remove(index);
		
		return entity;
	}
}
