/*
 * Envelope of a server reply: a success flag plus a payload typed by T.
 */
package com.rennotia.healthcenter.net.bean;

/**
 * 服务端返回的基类
 */
public class BaseResp<T> extends BaseBean {

	private static final long serialVersionUID = 2815478365093045719L;

	/**
	 * 1 为成功
	 */
	private int IsSuccess = 0;
	private T Data = null;

	/**
	 * Returns the raw int, not a boolean, so compare it with 1.
	 */
	public int isIsSuccess() {
		return IsSuccess;
	}

	public T getData() {
		return Data;
	}
}
