package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.health.ThirdPartyKeyNameItem;

/**
 * A symptom by its ICD code (the MarkId of the ICD table).
 */
public class ICDItem extends ThirdPartyKeyNameItem {
	private static final long serialVersionUID = 6856407527692764902L;

}
