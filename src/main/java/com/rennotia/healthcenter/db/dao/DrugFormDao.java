/*
 * Builds read-only SQL for the form table: distinct form-name pairs, the pair matching a name in
 * either language, and a parameterized strength lookup. The write methods return null.
 */
package com.rennotia.healthcenter.db.dao;

import android.database.DatabaseUtils;

import com.rennotia.healthcenter.db.model.sql.BaseSQL;

import java.util.HashMap;

public class DrugFormDao extends BaseSQL{
	private static final String TABLE = "form";
	@Override
	public String replace(HashMap<String, Object> data) {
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
	public String delete(String uuid) {
		return null;
	}

	@Override
	public String query() {
        String sql = "select DISTINCT "+ "form_en"+", "+ "form_cn"+  " from " + TABLE;
        return sql;
	}
	/**
	 * 
	 * 根据输入的语言查询滴还是针剂:
	 * 	如果是中文，语言传中文，则查询form_cn是否存在；
	 * 	如果是英文，语言传英文，则查询form_en是否存在;
	 */
	public String getDrugTypeByLan(String lan) {
		String quotedLan = DatabaseUtils.sqlEscapeString(lan);
		// The same escaped value is tested against both columns, so the caller need not know which
		// language the name is in.
		String where = " where "+ "form_en"+" = " + quotedLan +  " or " + "form_cn" + " = " + quotedLan;
		return query() + where;
	}
	
	public String getDrugFormByType() {
		// Has two placeholders, bound in order to form_en and then form_cn.
		return "select " + "strength_en" + " from " + TABLE + " where "+ "form_en"+" = ? or " + "form_cn" + " = ?";
	}

}
