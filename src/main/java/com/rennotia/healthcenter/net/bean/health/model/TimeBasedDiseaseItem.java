package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * A disease with its time: how long it has lasted or the year it was had, as the screens
 * write it.
 */
public class TimeBasedDiseaseItem<T> extends BaseBean {
	private static final long serialVersionUID = 545363256716041739L;

	private T DiseaseItem;
	private String Time = "";

	public T getDiseaseItem() {
		return DiseaseItem;
	}

	public void setDiseaseItem(T diseaseItem) {
		DiseaseItem = diseaseItem;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}
}
