package com.rennotia.healthcenter.net.bean.health.model;

/**
 * A surgery of the catalogue (the Surgery table), named in English and Chinese.
 */
public class Surgery extends BaseObject {
	private static final long serialVersionUID = -898782088299110000L;

	private String NameCN = "";
	private String NameEN = "";

	public String getNameCN() {
		return NameCN;
	}

	public void setNameCN(String nameCN) {
		NameCN = nameCN;
	}

	public String getNameEN() {
		return NameEN;
	}

	public void setNameEN(String nameEN) {
		NameEN = nameEN;
	}
}
