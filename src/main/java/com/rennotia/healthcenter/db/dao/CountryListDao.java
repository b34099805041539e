package com.rennotia.healthcenter.db.dao;

import com.rennotia.healthcenter.db.entity.CountryListEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.sql.BaseSQL;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * 国家和地区表. Read-only: the write builders return null.
 */
public class CountryListDao extends BaseSQL {
	private static final String TABLE = "CountryList";

	@Override
	public String query() {
		return query(TABLE) + " order by Sort asc";
	}

	/**
	 * The countries named in one culture ("en-US" or "zh-CN"), China first and the United States
	 * second (Sort 1 and 2), then the rest.
	 */
	public String getCountryListByKey(String cultureInfo) {
		return bind(query(TABLE) + " where CultureInfo = ? order by Sort asc, CountryName asc", cultureInfo);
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

	/**
	 * Sorts by country name with the Chinese collator. Both items must be CountryListEntity.
	 */
	public static class Comparents implements Comparator<BaseEntityObject> {
		@Override
		public int compare(BaseEntityObject o1, BaseEntityObject o2) {
			Collator ca = Collator.getInstance(Locale.CHINA);
			return ca.compare(((CountryListEntity) o1).getCountryName(), ((CountryListEntity) o2).getCountryName());
		}
	}
}
