/*
 * Groups a second-level disease name with its third-level entries for list display. Code fills it
 * through the setters, and the list starts empty rather than null.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntity;

import java.util.ArrayList;

/**
 * 二级疾病及其下的三级疾病，仅供列表显示，无对应的表
 */
public class SubDiseaseNameEntity extends BaseEntity {
	private static final long serialVersionUID = 2710351287390551164L;

	private String Name = "";
	private ArrayList<CommonDiseaseNameEntity> ThreeLevelList = new ArrayList<CommonDiseaseNameEntity>();

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public ArrayList<CommonDiseaseNameEntity> getThreeLevelList() {
		return ThreeLevelList;
	}

	/**
	 * Replaces the list reference; passing null makes getThreeLevelList return null.
	 */
	public void setThreeLevelList(ArrayList<CommonDiseaseNameEntity> threeLevelList) {
		ThreeLevelList = threeLevelList;
	}

}
