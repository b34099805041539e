/*
 * Request bean for one alert rule: a log type, an item, four float bounds and a message. All of
 * them are private, have no accessors, and start at zero or empty.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseObject;

/**
 * 创建或修改日志提醒阈值
 */
public class CreateOrUpdateLoggerAlert extends BaseObject {
	private static final long serialVersionUID = 4222422940485382165L;

	private int LogType = 0;
	private String Item = "";
	private float GreatThan = 0;
	private float GreatEqual = 0;
	private float LessThan = 0;
	private float LessEqual = 0;
	private String Content = "";

}
