package com.rennotia.healthcenter.net.bean.health.model;

/**
 * Base of the log requests: whose log it is and when the device made and last changed it. The
 * same names as the columns of BaseLogEntity.
 */
public class BaseLogObject extends BaseObject {
	private static final long serialVersionUID = -4698153803859697530L;

	private String TargetUserKey = "";
	private String EndpointLocalCreatedStamp = "";
	private String EndpointLocalLastUpdatedStamp = "";

	public void setTargetUserKey(String targetUserKey) {
		TargetUserKey = targetUserKey;
	}

	public void setEndpointLocalCreatedStamp(String endpointLocalCreatedStamp) {
		EndpointLocalCreatedStamp = endpointLocalCreatedStamp;
	}

	public void setEndpointLocalLastUpdatedStamp(String endpointLocalLastUpdatedStamp) {
		EndpointLocalLastUpdatedStamp = endpointLocalLastUpdatedStamp;
	}
}
