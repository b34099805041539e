package com.rennotia.healthcenter.net.manager;

import com.rennotia.healthcenter.net.bean.BaseBean;
import com.rennotia.healthcenter.util.JsonSerialization;
import com.rennotia.healthcenter.util.Log;

import java.util.ArrayList;

/**
 * Turns the server's reply into the Response named after the request (see AllRespList):
 * net.bean.health.resp.&lt;request class&gt;Response, else CommonResponse.
 */
public class Parser {

	private static final String RESP_PATH = "com.rennotia.healthcenter.net.bean.health.resp.";

	/**
	 * @return the typed reply, or null when there is no reply or it is not valid JSON
	 */
	public static BaseBean dataParser(Object request, String json) {
		if (request == null || json == null || json.isEmpty()) {
			return null;
		}
		Object req = request;
		if (req instanceof ArrayList && !((ArrayList<?>) req).isEmpty()) {
			req = ((ArrayList<?>) req).get(0);
		}
		Class<?> clz;
		try {
			clz = Class.forName(RESP_PATH + req.getClass().getSimpleName() + "Response");
		} catch (ClassNotFoundException e) {
			try {
				clz = Class.forName(RESP_PATH + "CommonResponse");
			} catch (ClassNotFoundException e1) {
				return null;
			}
		}
		try {
			return (BaseBean) JsonSerialization.fromJson(json, clz);
		} catch (Exception e) {
			Log.e("Parser", clz.getSimpleName() + ": " + e);
			return null;
		}
	}
}
