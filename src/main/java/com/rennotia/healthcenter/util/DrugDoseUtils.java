package com.rennotia.healthcenter.util;

import com.rennotia.healthcenter.db.entity.DoseLogsEntity;
import com.rennotia.healthcenter.db.entity.DrugRemindEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.UIDrugDose;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Groups the dose logs of the dose list screens by period (day, week or month of the device's
 * creation stamp, in local time) and, within a period, by drug reminder.
 */
public class DrugDoseUtils {

	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

	/**
	 * Keeps the drug reminders by key.
	 */
	public void initDrugRemind(UIDrugDose ui, ArrayList<BaseEntityObject> list) {
		ui.drugMap.clear();
		if (list != null) {
			for (BaseEntityObject o : list) {
				DrugRemindEntity e = (DrugRemindEntity) o;
				ui.drugMap.put(e.getKey(), e);
			}
		}
	}

	/**
	 * Fills the daily (tag 0), weekly (1) or monthly (2) items from ui.dbDoseList: one item per
	 * period and drug, periods in the order of the logs (oldest first), drugs in order of first
	 * log.
	 */
	public void initDoseByTag(UIDrugDose ui, int tag) {
		ArrayList<UIDrugDose.DoseDrugItem> items = tag == 0 ? ui.dailyItemList
				: tag == 1 ? ui.weeklyItemList : ui.monthlyItemList;
		items.clear();
		if (ui.dbDoseList == null) {
			return;
		}
		for (BaseEntityObject o : ui.dbDoseList) {
			DoseLogsEntity dose = (DoseLogsEntity) o;
			Date created = DateTime.fromUniversalString(dose.getDeviceLocalCreatedStamp());
			if (created == null) {
				continue;
			}
			String[] period = period(created, tag);
			UIDrugDose.DoseDrugItem item = null;
			for (int i = items.size() - 1; i >= 0; i--) {
				UIDrugDose.DoseDrugItem it = items.get(i);
				if (!it.startTime.equals(period[0])) {
					break;
				}
				DoseLogsEntity first = (DoseLogsEntity) it.doseList.get(0);
				if (first.getDrugRemindKey().equals(dose.getDrugRemindKey())) {
					item = it;
					break;
				}
			}
			if (item == null) {
				item = new UIDrugDose.DoseDrugItem();
				item.startTime = period[0];
				item.endTime = period[1];
				DrugRemindEntity remind = ui.drugMap.get(dose.getDrugRemindKey());
				item.drugName = remind == null ? "" : remind.getDrugName();
				item.doseList = new ArrayList<BaseEntityObject>();
				items.add(item);
			}
			item.doseList.add(dose);
		}
	}

	/**
	 * The first and last day of the period holding date (a day has no last day).
	 */
	private String[] period(Date date, int tag) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		if (tag == 0) {
			return new String[] { mFormat.format(c.getTime()), "" };
		}
		if (tag == 1) {
			c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
			String start = mFormat.format(c.getTime());
			c.add(Calendar.DATE, 6);
			return new String[] { start, mFormat.format(c.getTime()) };
		}
		c.set(Calendar.DAY_OF_MONTH, 1);
		String start = mFormat.format(c.getTime());
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new String[] { start, mFormat.format(c.getTime()) };
	}
}
