/*
 * Carries one request's outcome back to the listener: the tag the caller passed in, a success
 * flag, and the rows that were read.
 */
package com.rennotia.healthcenter.db.model;

import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;

import java.util.ArrayList;

/**
 * 数据库请求的结果：请求标识、是否成功、查询到的实体
 */
public class SqlResult {
	private int tag = 0;
	private boolean result = false;
	/**
	 * Null when the database could not be opened or no statements were given; an empty list after
	 * writes.
	 */
	private ArrayList<BaseEntityObject> list = null;

	public SqlResult(int tag, boolean result, ArrayList<BaseEntityObject> list) {
		this.tag = tag;
		this.result = result;
		this.list = list;
	}

	public int getTag() {
		return tag;
	}

	public boolean isResult() {
		return result;
	}

	public ArrayList<BaseEntityObject> getList() {
		return list;
	}
}
