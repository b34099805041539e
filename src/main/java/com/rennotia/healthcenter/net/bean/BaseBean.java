/*
 * Root of the protocol objects: each is Serializable and writes itself, subclass fields included,
 * as JSON through JsonSerialization.
 */
package com.rennotia.healthcenter.net.bean;

import com.rennotia.healthcenter.util.JsonSerialization;

import java.io.Serializable;

/**
 * 所有协议对象的基类
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String toJson() {
		return JsonSerialization.toJson(this);
	}
}
