/*
 * A request body that wraps one IndicatorPanel, with its measures and photo, in the BaseLogObject
 * fields.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseLogObject;
import com.rennotia.healthcenter.net.bean.health.model.IndicatorPanel;

/**
 * 创建或修改化验记录
 */
public class CreateOrUpdateLabTestLog extends BaseLogObject {
	private static final long serialVersionUID = -775165671474117879L;

	/**
	 * Null until set; the getter returns the same panel object.
	 */
	private IndicatorPanel IndicatorPanel;

	public IndicatorPanel getIndicatorPanel() {
		return IndicatorPanel;
	}

	public void setIndicatorPanel(IndicatorPanel indicatorPanel) {
		IndicatorPanel = indicatorPanel;
	}

}
