/*
 * Carries one network request from start to reply. The constructor fixes the context, service,
 * request object and tag. setJson then turns the server's text into a parsed response, which
 * getResponse hands back cast to the caller's type.
 */
package com.rennotia.healthcenter.net;

import android.content.Context;

import com.rennotia.healthcenter.net.manager.Parser;

/**
 * 一次网络请求：服务名、请求对象、标识，以及服务端返回的 json 和解析后的回复
 */
public class DataPacket<T> {
	private Context context = null;
	private String service = null;
	private Object request = null;
	private int tag = 0;
	private Object response = null;

	public DataPacket(Context context, String service, Object request, int tag) {
		this.context = context;
		this.service = service;
		this.request = request;
		this.tag = tag;
	}

	public Context getContext() {
		return context;
	}

	public String getService() {
		return service;
	}

	public Object getRequest() {
		return request;
	}

	public int getTag() {
		return tag;
	}

	/**
	 * 保存返回的 json，并按请求名解析成对应的 Response（null 表示没有回复或无法解析）
	 */
	public void setJson(String json) {
		// The request object is passed to the parser along with the json, and the result replaces
		// any earlier response.
		this.response = Parser.dataParser(request, json);
	}

	@SuppressWarnings("unchecked")
	public <R> R getResponse() {
		// An unchecked cast: a wrong type fails with ClassCastException at the caller's
		// assignment, not here. It is null before setJson.
		return (R) response;
	}
}
