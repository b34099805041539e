package com.rennotia.healthcenter.db.dao;

import com.rennotia.healthcenter.db.model.sql.BaseSQL;

import java.util.HashMap;

/**
 * 地区表 Geography_zh_cn: provinces are tier 3, their cities tier 4. Read-only: the write builders
 * return null.
 */
public class Geography_zh_cnDao extends BaseSQL {
	private static final String TABLE = "Geography_zh_cn";

	@Override
	public String query() {
		return query(TABLE) + " order by TierValue asc, Name asc";
	}

	public String getProvince() {
		return query(TABLE) + " where TierValue = '3' order by Name asc";
	}

	/**
	 * The places directly under the given key.
	 */
	public String getCity(String parentKey) {
		return bind(query(TABLE) + " where ParentKey = ? order by Name asc", parentKey);
	}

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
	public String delete(String key) {
		return null;
	}

}
