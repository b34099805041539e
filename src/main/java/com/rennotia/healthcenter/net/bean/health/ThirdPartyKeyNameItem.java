package com.rennotia.healthcenter.net.bean.health;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * A name from an outside catalogue (disease names, ICD codes, allergens): the catalogue's
 * identity, the name and the culture of the name (e.g. "zh-CN").
 */
public class ThirdPartyKeyNameItem extends BaseBean {
	private static final long serialVersionUID = -3059126942502187979L;

	private String ThirdPartyIdentity = "";
	private String Name = "";
	private String CultureInfo = "";

	public String getThirdPartyIdentity() {
		return ThirdPartyIdentity;
	}

	public void setThirdPartyIdentity(String thirdPartyIdentity) {
		ThirdPartyIdentity = thirdPartyIdentity;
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
}
