/*
 * Adds the owning user's key and two endpoint-local stamps to BaseEntity; of these, only the
 * created stamp has a getter.
 */
package com.rennotia.healthcenter.db.model.entity;

/**
 * 日志实体：记录所属用户和设备本地的创建、修改时间
 */
public class BaseLogEntity extends BaseEntity {
	private static final long serialVersionUID = -2319473307052237409L;

	private String TargetUserKey = "";
	private String EndpointLocalCreatedStamp = "";
	private String EndpointLocalLastUpdatedStamp = "";

	public String getEndpointLocalCreatedStamp() {
		return EndpointLocalCreatedStamp;
	}
}
