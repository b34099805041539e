/*
 * One recommended drug in a category for one culture: PID, name, category id and category name,
 * all as text, each filled from its same-named column.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;

/**
 * 推荐药品
 */
public class RecommendDrugListEntity extends BaseEntityObject {
	private static final long serialVersionUID = -608949617253443769L;

	private String PID = "";
	private String Name = "";
	private String CategoryId = "";
	private String CategoryName = "";
	private String CultureInfo = "";

	public String getPID() {
		return PID;
	}

	public String getName() {
		return Name;
	}

	public String getCategoryId() {
		return CategoryId;
	}

	public String getCategoryName() {
		return CategoryName;
	}

}
