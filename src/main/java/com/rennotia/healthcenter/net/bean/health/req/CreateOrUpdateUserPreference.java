/*
 * Reuses UserPreference as it is, adding nothing beyond its own serial version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

/**
 * 创建或修改用户设置
 */
public class CreateOrUpdateUserPreference extends UserPreference {
	private static final long serialVersionUID = 1339323137694868004L;
}
