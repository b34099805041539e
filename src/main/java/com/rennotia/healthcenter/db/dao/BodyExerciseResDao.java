/*
 * Builds the select for the BodyExerciseRes table, adding a fixed sort to the base query text.
 */
package com.rennotia.healthcenter.db.dao;

import com.rennotia.healthcenter.db.model.sql.BaseSQL;

import java.util.HashMap;

/**
 * 运动项目表. Read-only: the write builders return null.
 */
public class BodyExerciseResDao extends BaseSQL {
	private static final String TABLE = "BodyExerciseRes";

	@Override
	public String query() {
		// The order clause is appended to the base select text, so rows come back by LoggerId,
		// lowest first.
		return query(TABLE) + " order by LoggerId asc";
	}

	@Override
	public String replace(HashMap<String, Object> data) {
		// A caller asking for a write statement gets null and no SQL.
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

	@Override
	public String delete(String key) {
		return null;
	}

}
