package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;
import com.rennotia.healthcenter.net.bean.IBaseType;

/**
 * A request that carries a single value (a key, a list of contacts ...) as Key; only that value
 * is sent as the request's detail.
 */
public class BaseBasicType<T> extends BaseBean implements IBaseType<T> {
	private static final long serialVersionUID = 6046813291962437455L;

	private T Key = null;

	public T getKey() {
		return Key;
	}

	public void setKey(T key) {
		Key = key;
	}
}
