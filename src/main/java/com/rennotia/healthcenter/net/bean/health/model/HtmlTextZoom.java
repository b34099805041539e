package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * Text zoom (percent) of the library pages and of the medical report pages, for the user Key.
 */
public class HtmlTextZoom extends BaseBean {
	private static final long serialVersionUID = 7400757563920323484L;

	private String Key = "";
	private int LibraryZoom = 100;
	private int MedicalZoom = 100;

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public int getLibraryZoom() {
		return LibraryZoom;
	}

	public void setLibraryZoom(int libraryZoom) {
		LibraryZoom = libraryZoom;
	}

	public int getMedicalZoom() {
		return MedicalZoom;
	}

	public void setMedicalZoom(int medicalZoom) {
		MedicalZoom = medicalZoom;
	}
}
