/*
 * Turns dose log records into grouped display rows. setEntities receives the lists in getDaoClass
 * order: product names (0) and forms (1) are stored, reminders (2) are mapped by key, and dose
 * logs (3) are split into groups of consecutive records with the same created day and reminder
 * key. Each group becomes one DoseDrugItem, whose title is the localized drug name and whose rows
 * mark each dose as taken or missed. initLogDetail must run first, and indexes 0 and 2 must arrive
 * before 3, because grouping reads the reminder map and the product list.
 */
package com.rennotia.tangban.activity.factory;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.rennotia.healthcenter.db.entity.DoseLogsEntity;
import com.rennotia.healthcenter.db.entity.DrugFormEntity;
import com.rennotia.healthcenter.db.entity.DrugProductEntity;
import com.rennotia.healthcenter.db.entity.DrugRemindEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DoseLogDetail implements ILogDetail {
	
	/**
	 * Icon ids loaded from R.array.chart_icon.
	 */
	private int[] mChartIcon = null;
	private Context mContext = null;
	/**
	 * One entry per dose group; it is created in initDoseRes, so initLogDetail must run before
	 * setEntities(3, ...).
	 */
	private ArrayList<DoseDrugItem> mListDose = null;
	
	/**
	 * Reminder entities by key; only the first entity seen for each key is kept.
	 */
	private HashMap<String, DrugRemindEntity> drugMap = null;
	private ArrayList<BaseEntityObject> mDrugProductList = null;
	private ArrayList<BaseEntityObject> mDrugFormList = null;
	
	/**
	 * One dose group: the formatted created day, the display drug name and the group's dose log
	 * records in list order.
	 */
	public class DoseDrugItem {
		public String createdTime = "";
		public String drugName = "";
		public ArrayList<BaseEntityObject> doseList = null;
	}
	
	@Override
	public void initLogDetail(Context context) {
		mContext = context;
		initDoseRes();
	}
	
	private void initDoseRes(){
        TypedArray mTypedArray =  mContext.getResources().obtainTypedArray(R.array.chart_icon);
        mChartIcon = new int[mTypedArray.length()];
        for (int i = 0; i < mTypedArray.length(); i++) {
        	mChartIcon[i] = mTypedArray.getResourceId(i, 0);
        }
        mTypedArray.recycle();
        
        mListDose = new ArrayList<DoseDrugItem>();
	}
	
	private void initDrugRemind(ArrayList<BaseEntityObject> list){
		drugMap = new HashMap<String, DrugRemindEntity>();

		for(int i=0; i<list.size(); i++){
			DrugRemindEntity entity = (DrugRemindEntity)list.get(i);
			if(drugMap.get(entity.getKey()) == null){
				drugMap.put(entity.getKey(), entity);		
			}
		}
	}
	
	private void initDose(ArrayList<BaseEntityObject> list){
		
		// The loop index jumps past a whole group at once; when no group can start at i, that
		// single record is skipped. For example, A and B (same day, key k1) followed by C (same
		// day, key k2) give the groups [A, B] and [C].
		for(int i=0; i<list.size();){
			
			ArrayList<DoseLogsEntity> array = getDoseBySameTimeAndDrugRemindKey(list, i);
	
			if(array.size()>0){				
				DoseDrugItem item = new DoseDrugItem();
				item.createdTime = DateTime.getDayOfYearFormatWithUniversal(array.get(0)
						.getDeviceLocalCreatedStamp());
				// The name comes from the reminder for the group's key, which the grouping step
				// has already checked is present in drugMap.
				item.drugName = getDrugName(drugMap.get(array.get(0).getDrugRemindKey()).getDrugName());
				item.doseList = new ArrayList<BaseEntityObject>();
				for(int j=0; j<array.size(); j++){
					item.doseList.add(array.get(j));
				}
				mListDose.add(item);
				
				i += array.size();
			}else{
				i++;
			}
		}

	}
	
	/**
	 * Collects consecutive records from index that share the first record's reminder key and
	 * created day. It stops at the first record that is unscheduled without a dose stamp, whose
	 * reminder key is not in drugMap, or whose day or key differs. If the record at index fails
	 * these checks, the result is empty.
	 */
	private ArrayList<DoseLogsEntity> getDoseBySameTimeAndDrugRemindKey(
			ArrayList<BaseEntityObject> list, int index) {
		HashMap<String, ArrayList<DoseLogsEntity>> map = new HashMap<String, ArrayList<DoseLogsEntity>>();
		ArrayList<DoseLogsEntity> array = new ArrayList<DoseLogsEntity>();
		String createdTime = "";

		for (int i = index; i < list.size(); i++) {
			DoseLogsEntity entity = (DoseLogsEntity) list.get(i);
			if (entity.getIsScheduled() == 0) {
				String doseStamp = entity.getDoseStamp();
				if (doseStamp == null || doseStamp.equals(""))
					break;
			}

			if (drugMap.get(entity.getDrugRemindKey()) == null)
				break;
			String time = DateTime.getDayOfYearFormatWithUniversal(entity
					.getDeviceLocalCreatedStamp());
			// The map only ever holds the key of the first accepted record, so containsKey tests
			// each record against that key.
			if (map.isEmpty()) {
				map.put(entity.getDrugRemindKey(), array);
				createdTime = time;
			}

			if (createdTime.equals(time)) {
				if (map.containsKey(entity.getDrugRemindKey())) {
					array.add(entity);
				} else {
					break;
				}
			} else {
				break;
			}
		}

		return array;
	}
	
	/**
	 * Acts only when the first record was created today. It then removes each record with no dose
	 * stamp whose reminder time today is still ahead of now: at 10:00, a record reminded for 14:30
	 * is dropped and one reminded for 08:00 stays. The list passed in is changed and then
	 * returned.
	 */
	private ArrayList<BaseEntityObject> checkLastItem(ArrayList<BaseEntityObject> list){
		Calendar currentTimeCal = Calendar.getInstance();
		if((list != null) && list.size() > 0){
			Calendar logTimeCal = Calendar.getInstance();
			logTimeCal.setTime(DateTime.fromUniversalString(((DoseLogsEntity)list.get(0)).getDeviceLocalCreatedStamp()));
			if((currentTimeCal.get(Calendar.YEAR) == logTimeCal.get(Calendar.YEAR))
					&&(currentTimeCal.get(Calendar.MONTH) == logTimeCal.get(Calendar.MONTH))
					&&(currentTimeCal.get(Calendar.DAY_OF_MONTH) == logTimeCal.get(Calendar.DAY_OF_MONTH))){
				DoseLogsEntity entity = null;
				for(int i=0; i<list.size(); i++){
					// Each record starts again from midnight of the first record's day.
					Calendar doseTimeCal = (Calendar)logTimeCal.clone();
					doseTimeCal.set(Calendar.HOUR_OF_DAY, 0);
					doseTimeCal.set(Calendar.MINUTE, 0);
					doseTimeCal.set(Calendar.SECOND, 0);
					doseTimeCal.set(Calendar.MILLISECOND, 0);
					entity = (DoseLogsEntity) list.get(i);
					if(!TextUtils.isEmpty(entity.getRemindStamp())){
						int hour = DateTime.getHour(entity.getRemindStamp());
						int minute = DateTime.getMinite(entity.getRemindStamp());
						// The reminder's hour and minute are added to the start of the first log's
						// created day. With no reminder stamp, the start of that day is used.
						doseTimeCal.add(Calendar.HOUR_OF_DAY, hour);
						doseTimeCal.add(Calendar.MINUTE, minute);
					}
					if((currentTimeCal.compareTo(doseTimeCal) < 0) && TextUtils.isEmpty(entity.getDoseStamp())){
						list.remove(i);
						// Steps back after a removal so the record that shifted into slot i is
						// checked.
						i--;
					}
				}
			}
		}

		return list;
	}
	
	/**
	 * If the input matches either the English or the Chinese product name, returns the name in the
	 * local language (English when the language index is 0). With no break, the last matching
	 * product wins, and an unmatched name is returned as given.
	 */
	private String getDrugName(String name){
		String nameStr = name;
		DrugProductEntity entity = null; 
		for(int i=0; i<mDrugProductList.size(); i++){
			entity = (DrugProductEntity) mDrugProductList.get(i);
			if(entity.getNameEn().equals(name) || entity.getNameCn().equals(name)){
				nameStr = Utils.getLocalLanguageIndex() == 0 ? entity.getNameEn() : entity.getNameCn();
			}
		}
		
		return nameStr;
	}
	
	/**
	 * Same lookup for drug forms, but here the first match wins and an unmatched form gives an
	 * empty string.
	 */
	private String getDrugTypeByLan(String lan){
		String nameStr = "";
		DrugFormEntity entity = null; 
		for(int i=0; i<mDrugFormList.size(); i++){
			entity = (DrugFormEntity) mDrugFormList.get(i);
			if(entity.getForm_en().equals(lan) || entity.getForm_cn().equals(lan)){
				nameStr = Utils.getLocalLanguageIndex() == 0 ? entity.getForm_en() : entity.getForm_cn();
				break;
			}
		}
		
		return nameStr;
		
	}
	
	@Override
	public String[] getDaoClass() {
		return new String[]{"DrugProductDao", "DrugFormDao", "DrugRemindDao", "DoseLogsDao"};
	}

	/**
	 * The index matches the position of the DAO name in getDaoClass.
	 */
	@Override
	public void setEntities(int index,ArrayList<BaseEntityObject> list) {
		switch(index){
		case 0:
			mDrugProductList = list;
			break;
		case 1:
			mDrugFormList = list;
			break;
		case 2:
			initDrugRemind(list);
			break;
		case 3:
			initDose(list);
			break;
		}
	}

	@Override
	public int getLogIcon() {
		return R.drawable.drug_icon;
	}

	@Override
	public int getEntitySize() {
		return mListDose.size();
	}

	@Override
	public String getCreatedTime(int index) {
		return mListDose.get(index).createdTime;
	}

	@Override
	public String getTitleItemName(int index) {
		return mListDose.get(index).drugName;
	}

	@Override
	public String[] getSubtitle(int index) {
		DoseLogsEntity doseEntity = (DoseLogsEntity)mListDose.get(index).doseList.get(0);
		DrugRemindEntity remindEntity = drugMap.get(doseEntity.getDrugRemindKey());
		String size = "";
		String[] sizes = new String[2];
		// Without a reminder, every field shows "-". Otherwise the reminder unit must contain a
		// ';': the part after it is shown as is, and the part before it is looked up as a drug
		// form.
		if(remindEntity == null){
			size = "-";
			sizes[0] = "-";
			sizes[1] = "-";
		}else{
			sizes = remindEntity.getUnit().split(";");
		}
		// The first string is the group's dose count, a slash and the dose_drug_day text.
		String[] subArray = {mListDose.get(index).doseList.size() + "/" + mContext.getResources().getString(R.string.dose_drug_day) + ", ",
			sizes[1] + ", " + size + getDrugTypeByLan(sizes[0])};
		return subArray;
	}

	@Override
	public Object[][] getSubItem(int index, int[] timeIcon) {
		ArrayList<BaseEntityObject> list = mListDose.get(index).doseList;
		// Filters a copy, so the stored group keeps its future records.
		list = checkLastItem(new ArrayList<BaseEntityObject>(list));
		// Each row is {label, status text, status drawable, time text}. Rows are written in order
		// through seq, so skipped records leave null rows at the end.
		Object[][] item = new Object[list.size()][4];
		DoseLogsEntity doseEntity = null;
		int seq = 0;
		Resources res = mContext.getResources();
		for (int i = 0; i < list.size(); i++) {
			doseEntity = (DoseLogsEntity)list.get(i);
			String doseTime = doseEntity.getDoseStamp();
			// An unscheduled record counts as taken at its dose time. A scheduled record is
			// labelled with its reminder time and counts as missed when it has no dose stamp.
			if(doseEntity.getIsScheduled() == 0){
				if(doseTime == null || doseTime.equals(""))
					continue;
				item[seq][0] = res.getString(R.string.dose_drug_need);
				item[seq][1] = res.getString(R.string.dose_drug_took);
				item[seq][2] = R.drawable.circle_green;
				item[seq++][3] = DateTime.getMSFormat(doseTime);
			}else{
				item[seq][0] = DateTime.getMSFormat(((DoseLogsEntity)list.get(i)).getRemindStamp());
				if(doseTime == null || doseTime.equals("")){
					item[seq][1] = res.getString(R.string.dose_drug_missed);
					item[seq][2] = R.drawable.circle_red;
					item[seq++][3] = res.getString(R.string.trends_no_time);
					
				}else{
					item[seq][1] = res.getString(R.string.dose_drug_took);
					item[seq][2] = R.drawable.circle_green;
					item[seq++][3] = DateTime.getMSFormat(doseTime);					
				}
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
		// Dose groups are never removed here; the call always returns null.
		return null;
	}

}
