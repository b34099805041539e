/*
 * One lab test log whose IndicatorPanel column DBManager parses with Gson into an IndicatorPanel
 * object; the field stays null when that column is NULL.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseLogEntity;
import com.rennotia.healthcenter.net.bean.health.model.IndicatorPanel;

/**
 * 化验记录；IndicatorPanel 在表中存为 JSON
 */
public class LabTestLogEntity extends BaseLogEntity {
	private static final long serialVersionUID = -3417207754561270389L;

	private IndicatorPanel IndicatorPanel = null;

	public IndicatorPanel getIndicatorPanel() {
		return IndicatorPanel;
	}

}
