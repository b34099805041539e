package com.rennotia.healthcenter.net.bean.health;

import com.rennotia.healthcenter.net.bean.BaseBean;

import java.util.ArrayList;

/**
 * When a drug is taken: from StartStamp, on the days of Recurrence (RecurrenceType values; None
 * for "as needed"), at the times of day in ReferenceStamps (universal stamps on 2000-01-01).
 */
public class DoseTimePin extends BaseBean {
	private static final long serialVersionUID = -747769165166732875L;

	private String StartStamp = "";
	private int Recurrence = 0;
	private ArrayList<String> ReferenceStamps;

	public void setStartStamp(String startStamp) {
		StartStamp = startStamp;
	}

	public int getRecurrence() {
		return Recurrence;
	}

	public void setRecurrence(int recurrence) {
		Recurrence = recurrence;
	}

	public ArrayList<String> getReferenceStamps() {
		return ReferenceStamps;
	}

	public void setReferenceStamps(ArrayList<String> referenceStamps) {
		ReferenceStamps = referenceStamps;
	}
}
