/*
 * Builds SQL for the InfectiousDiseases table with a single read, ordered by sortname_en ascending
 * whatever the display language; the replace, delete, insert and update methods return null.
 */
package com.rennotia.healthcenter.db.dao;

import com.rennotia.healthcenter.db.model.sql.BaseSQL;

import java.util.HashMap;

public class InfectiousDiseasesDao extends BaseSQL{
	private static final String TABLE = "InfectiousDiseases";
	@Override
	public String query() {
		String baseSql = query(TABLE);
		baseSql += " order by sortname_en asc";
		return baseSql;
	}

	@Override
	public String replace(HashMap<String, Object> data) {
		return null;
	}

	@Override
	public String delete(String id) {
		return null;
	}

	@Override
	public String insert(HashMap<String, Object> data) {
		return null;
	}

	@Override
	public String update(HashMap<String, Object> data,
						 HashMap<String, Object> condition) {
		return null;
	}
}
