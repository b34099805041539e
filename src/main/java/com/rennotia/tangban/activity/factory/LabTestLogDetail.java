/*
 * Turns lab-test log entities, each carrying an indicator panel, into detail rows. The caller
 * stores the context and passes the LabTestLogDao result as DAO index 0. The title is then the
 * panel name, the rows are one per indicator plus a time row, and the picture key is optional.
 * Both set-up calls must come before the getters, because the getters use the context and the
 * list.
 */
package com.rennotia.tangban.activity.factory;

import android.content.Context;

import com.rennotia.healthcenter.db.entity.LabTestLogEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.Indicator;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;

import java.util.ArrayList;

public class LabTestLogDetail implements ILogDetail {

	private Context mContext = null;
	private ArrayList<BaseEntityObject> mListLab = null;
	
	@Override
	public void initLogDetail(Context context) {
		mContext = context;
	}


	@Override
	public String[] getDaoClass() {
		return new String[]{"LabTestLogDao"};
	}

	@Override
	public void setEntities(int daoIndex,
			ArrayList<BaseEntityObject> listEntities) {
		// Only index 0, the single name in getDaoClass, is stored; any other index is ignored.
		switch (daoIndex) {
		case 0:
			mListLab = listEntities;
			break;
		default:
			break;
		}
	}
	
	@Override
	public int getLogIcon() {
		return R.drawable.labtest_icon;
	}
	
	@Override
	public int getEntitySize() {
		return mListLab.size();
	}


	@Override
	public String getCreatedTime(int index) {
		LabTestLogEntity log = (LabTestLogEntity)mListLab.get(index);
		return DateTime.getDayOfYearFormatWithUniversal(log
				.getEndpointLocalCreatedStamp());
	}

	@Override
	public String getTitleItemName(int index) {
		LabTestLogEntity entity = (LabTestLogEntity)mListLab.get(index);
		return entity.getIndicatorPanel().getName();
	}

	@Override
	public String[] getSubtitle(int index) {
		return null;
	}

	/**
	 * Returns null when the panel has no indicators. Otherwise it builds size+1 rows of name,
	 * value and icon, so two indicators give three rows with the time row last.
	 */
	@Override
	public Object[][] getSubItem(int index, int[] timeIcon) {
		LabTestLogEntity entity = (LabTestLogEntity)mListLab.get(index);
		ArrayList<Indicator> list = entity.getIndicatorPanel().getIndicators();
		Object[][] item = null;
		if (list != null && list.size() > 0) {
			item = new Object[list.size()+1][3];
			for (int i = 0; i < list.size(); i++) {
				Indicator idItem = list.get(i);
				item[i][0] = idItem.getName();
				item[i][1] = "NA";
				// A null or empty reading shows "NA". Otherwise the reading and unit are joined
				// with no space, so "5.6" and "mmol/L" give "5.6mmol/L".
				if (idItem.getReading() != null && !idItem.getReading().equals("")) {
					item[i][1] = idItem.getReading()
							+ idItem.getUnit();
				}
				item[i][2] = 0;
			}
			//set time item info
			item[list.size()][0] = mContext.getResources().getString(R.string.trends_time);
			item[list.size()][1] = DateTime.getMSFormat(entity.getEndpointLocalCreatedStamp());
			item[list.size()][2] = timeIcon[Utils.getSunIconIndex(DateTime.getHour(
					entity.getEndpointLocalCreatedStamp()))];
		}
		return item;
	}

	/**
	 * The entity's own key is the picture key only when the panel's binary key is non-empty and
	 * equals that key ignoring case. In every other case null is returned.
	 */
	@Override
	public String getPictureUrl(int index) {
		LabTestLogEntity entity = (LabTestLogEntity)mListLab.get(index);
		String picKey = null;
		if (entity.getIndicatorPanel().getBinaryKey() != null
				&& !entity.getIndicatorPanel().getBinaryKey().equals("")
				&& entity.getIndicatorPanel().getBinaryKey()
						.equalsIgnoreCase(entity.getKey())) {
			picKey = entity.getKey();
		}
		
		return picKey;
	}

	@Override
	public Object[][] getSection(int index) {
		return null;
	}
	

	/**
	 * An out-of-range index returns null without touching the list.
	 */
	@Override
	public BaseEntityObject removeAtIndex(int index) {
		BaseEntityObject entity = null;
		if (index < 0 || index >= mListLab.size()) {
			return entity;
		}
		entity = mListLab.remove(index);
		
		return entity;
	}
}
