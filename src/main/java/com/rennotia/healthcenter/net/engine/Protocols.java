/*
 * Holds the server base addresses and service names, and builds request URLs. For example,
 * getUrl(HealthService, "QueryFeverLog") yields BaseUrl followed by
 * "/Service.ashx?service=HealthService&method=QueryFeverLog".
 */
package com.rennotia.healthcenter.net.engine;

public class Protocols {
	/**
	 * Not final, so assigning a new BaseUrl changes every later getUrl result, because getUrl
	 * reads the field on each call.
	 */
	public static String BaseUrl = "https://prod.healthservice.example";
	public static String HuanxinUrl = "http://203.0.113.10:8088";

	public final static String AuthorityService = "AuthorityService";
	public final static String HealthService = "HealthService";

	private final static String BaseService = "/Service.ashx?";

	public static String getUrl(String service, String method) {
		return String.format("%s%sservice=%s&method=%s", BaseUrl, BaseService,
				service, method);
	}
}
