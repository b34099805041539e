package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.db.entity.DrugRemindEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The dose logs of the dose list screens, grouped by day, week and month (one item per drug and
 * period), with the drug tables that the screens read. Filled by DrugDoseUtils and handed from
 * the list screen to the detail screen.
 */
public class UIDrugDose implements Serializable {
	private static final long serialVersionUID = -2862709130957812433L;

	/**
	 * The dose logs of one drug in one period, from startTime to endTime (a day has startTime
	 * only).
	 */
	public static class DoseDrugItem implements Serializable {
		private static final long serialVersionUID = 7930167463508310625L;

		public String startTime = "";
		public String endTime = "";
		public String drugName = "";
		public ArrayList<BaseEntityObject> doseList = null;
	}

	public ArrayList<DoseDrugItem> dailyItemList = new ArrayList<DoseDrugItem>();
	public ArrayList<DoseDrugItem> weeklyItemList = new ArrayList<DoseDrugItem>();
	public ArrayList<DoseDrugItem> monthlyItemList = new ArrayList<DoseDrugItem>();

	/**
	 * Drug reminders by key.
	 */
	public HashMap<String, DrugRemindEntity> drugMap = new HashMap<String, DrugRemindEntity>();
	public ArrayList<BaseEntityObject> mDrugProductList = null;
	public ArrayList<BaseEntityObject> mDrugFormList = null;
	public ArrayList<BaseEntityObject> dbDoseList = null;
}
