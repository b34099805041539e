/*
 * Holds one common disease name row with its parent key, culture, third-party identity, main flag
 * and count. DiseaseNames stores a JSON array of names tagged by culture. Its getter turns that
 * array into a single "other_zh-CN" string and does not return the JSON.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntity;
import com.rennotia.healthcenter.net.bean.health.ThirdPartyKeyNameItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CommonDiseaseNameEntity extends BaseEntity {
	private static final long serialVersionUID = 6958329163601374775L;

	private String ParentKey = "";
	private String Name = "";
	private String CultureInfo = "";
	private String ThirdPartyIdentity = "";
	private int IsMain = 1;
	private String DiseaseNames = "";
	private int Count = 0;

	public String getParentKey() {
		return ParentKey;
	}

	public void setParentKey(String parentKey) {
		ParentKey = parentKey;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCultureInfo() {
		return CultureInfo;
	}

	public void setCultureInfo(String cultureInfo) {
		CultureInfo = cultureInfo;
	}

	public String getThirdPartyIdentity() {
		return ThirdPartyIdentity;
	}

	public void setThirdPartyIdentity(String thirdPartyIdentity) {
		ThirdPartyIdentity = thirdPartyIdentity;
	}

	public int getIsMain() {
		return IsMain;
	}

	public void setIsMain(int isMain) {
		IsMain = isMain;
	}

	public String getDiseaseNames() {
		// Example: [{"CultureInfo":"en-US","Name":"Flu"},{"CultureInfo":"zh-CN","Name":"Gan"}]
		// yields "Flu_Gan"; any culture other than zh-CN fills the first half, and a later item of
		// the same kind overwrites an earlier one.
		Gson gg = new Gson();
		String str = DiseaseNames;
		Type type = new TypeToken<ArrayList<ThirdPartyKeyNameItem>>() {
		}.getType();
		ArrayList<ThirdPartyKeyNameItem> listDaily = gg.fromJson(str, type);
		String[] name = new String[2];
		StringBuffer sb = new StringBuffer();
		if (listDaily != null) {
			for (ThirdPartyKeyNameItem key : listDaily) {
				if (key.getCultureInfo().equals("zh-CN")) {
					name[1] = key.getName();
				} else {
					name[0] = key.getName();
				}
			}
		}
		// A half with no matching item stays null, and StringBuffer writes it as the text null, so
		// a list holding only a zh-CN name gives "null_" followed by that name.
		return sb.append(name[0]).append("_").append(name[1]).toString();
	}

	public void setDiseaseNames(String diseaseNames) {
		DiseaseNames = diseaseNames;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

}
