/*
 * One drug product: an int Pid and English and Chinese names, with setters so code can build one
 * by hand as well as have DBManager fill it by column name.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;

/**
 * 药品
 */
public class DrugProductEntity extends BaseEntityObject {
	private static final long serialVersionUID = 1815888660769138967L;

	private int Pid = 0;
	private String NameEn = "";
	private String NameCn = "";

	public int getPid() {
		return Pid;
	}

	public void setPid(int pid) {
		Pid = pid;
	}

	public String getNameEn() {
		return NameEn;
	}

	public void setNameEn(String nameEn) {
		NameEn = nameEn;
	}

	public String getNameCn() {
		return NameCn;
	}

	public void setNameCn(String nameCn) {
		NameCn = nameCn;
	}

}
