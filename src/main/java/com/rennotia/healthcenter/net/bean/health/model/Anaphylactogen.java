package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.health.ThirdPartyKeyNameItem;

/**
 * An allergen by the id of the Allergy table.
 */
public class Anaphylactogen extends ThirdPartyKeyNameItem {
	private static final long serialVersionUID = -2840946637123869789L;

}
