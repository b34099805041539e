/*
 * Turns survey log entities into a result row, a time row and an advice section. After
 * initLogDetail and setEntities for the SurveyLogWithAdviceDao result, the title comes from the
 * survey info. getSubItem shows the overall score and the time, and getSection picks advice text
 * from the survey's advice configs by score. The getters use the context and the list, so both
 * set-up calls must come first.
 */
package com.rennotia.tangban.activity.factory;

import android.content.Context;

import com.rennotia.healthcenter.db.entity.SurveyLogWithAdviceEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.SurveyAdviceConfig;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;

import java.util.ArrayList;

public class SurveyLogDetail implements ILogDetail {

	private Context mContext = null;
	private ArrayList<BaseEntityObject> mListSurvey = null;
	
	@Override
	public void initLogDetail(Context context) {
		mContext = context;
	}
	
	@Override
	public String[] getDaoClass() {
		return new String[]{"SurveyLogWithAdviceDao"};
	}

	@Override
	public void setEntities(int daoIndex,
			ArrayList<BaseEntityObject> listEntities) {
		switch (daoIndex) {
		case 0:
			mListSurvey = listEntities;
			break;
		default:
			break;
		}
	}
	
	@Override
	public int getLogIcon() {
		return R.drawable.survey_icon;
	}
	
	@Override
	public int getEntitySize() {
		return mListSurvey.size();
	}


	@Override
	public String getCreatedTime(int index) {
		SurveyLogWithAdviceEntity log = (SurveyLogWithAdviceEntity)mListSurvey.get(index);
		return DateTime.getDayOfYearFormatWithUniversal(log
				.getEndpointLocalCreatedStamp());
	}

	@Override
	public String getTitleItemName(int index) {
		SurveyLogWithAdviceEntity entity = (SurveyLogWithAdviceEntity)mListSurvey.get(index);
		return entity.getSurveyWithAdviceInfo().getTitle();
	}

	@Override
	public String[] getSubtitle(int index) {
		return null;
	}

	@Override
	public Object[][] getSubItem(int index, int[] timeIcon) {
		SurveyLogWithAdviceEntity entity = (SurveyLogWithAdviceEntity)mListSurvey.get(index);
		// There are always two rows: the score row at index 0 and the time row at item.length-1,
		// which is index 1.
		Object[][] item = new Object[2][3];
		item[0][0] = mContext.getResources().getString(R.string.trends_result);
		item[0][1] = entity.getOverallScore()
				+ mContext.getResources().getString(R.string.trends_score);
		item[0][2] = 0;
		//set time item info
		item[item.length-1][0] = mContext.getResources().getString(R.string.trends_time);
		item[item.length-1][1] = DateTime.getMSFormat(entity.getEndpointLocalCreatedStamp());
		item[item.length-1][2] = timeIcon[Utils.getSunIconIndex(DateTime.getHour(
				entity.getEndpointLocalCreatedStamp()))];
		return item;
	}

	@Override
	public String getPictureUrl(int index) {
		return null;
	}

	@Override
	public Object[][] getSection(int index) {
		SurveyLogWithAdviceEntity entity = (SurveyLogWithAdviceEntity)mListSurvey
				.get(index);
		ArrayList<SurveyAdviceConfig> list = entity
				.getSurveyWithAdviceInfo().getAdviceConfigs();
		// Builds a single row of name and text. The text starts as the overall score as a string
		// and stays that way when the config list is null or empty, or no config's score reaches
		// it.
		Object[][] item = new Object[1][2];
		item[0][0] = mContext.getResources().getString(R.string.trends_suggest);
		item[0][1] = "" + entity.getOverallScore();
		
		// pick the advice of the first config whose score is not below the overall score
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Configs are tested in list order. With thresholds 60, 80, 100 and a score of 75,
				// the first test to pass is 75 <= 80, so that config's advice is used. Language
				// index 0 picks the English text and any other index the Chinese.
				if (entity.getOverallScore() <= list.get(i)
						.getOverallScore()) {
					if (Utils.getLocalLanguageIndex() == 0) {
						item[0][1] = list.get(i).getAdviceEn();
					} else {
						item[0][1] = list.get(i).getAdviceCn();
					}
					break;
				}
			}
		}
		return item;
	}

	/**
	 * An out-of-range index returns null and leaves the list unchanged.
	 */
	@Override
	public BaseEntityObject removeAtIndex(int index) {
		BaseEntityObject entity = null;
		if (index < 0 || index >= mListSurvey.size()) {
			return entity;
		}
		entity = mListSurvey.remove(index);
		
		return entity;
	}
}
