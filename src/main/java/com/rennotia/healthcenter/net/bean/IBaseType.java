/*
 * Contract for a request with one value; BaseBasicType implements it with a generic Key.
 */
package com.rennotia.healthcenter.net.bean;

/**
 * 只带一个键值的请求（如删除），发送时只传键值
 */
public interface IBaseType<T> {

	T getKey();

	void setKey(T key);
}
