/*
 * Builds the select for the DrugProduct table, sorted by Pid. Comparents orders loaded drugs by
 * name in the app's language, always with Chinese collation.
 */
package com.rennotia.healthcenter.db.dao;

import com.rennotia.healthcenter.db.entity.DrugProductEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.sql.BaseSQL;
import com.rennotia.healthcenter.util.Utils;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * 药品表. Read-only: the write builders return null.
 */
public class DrugProductDao extends BaseSQL {
	private static final String TABLE = "DrugProduct";

	@Override
	public String query() {
		// The order clause is appended to the base select text, so rows come back by Pid, lowest
		// first.
		return query(TABLE) + " order by Pid asc";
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
	 * Sorts by the name in the current language (index 1 is Chinese) with the Chinese collator.
	 * Both items must be DrugProductEntity.
	 */
	public static class Comparents implements Comparator<BaseEntityObject> {
		@Override
		public int compare(BaseEntityObject o1, BaseEntityObject o2) {
			// Any other entity type makes these casts throw ClassCastException.
			DrugProductEntity d1 = (DrugProductEntity) o1;
			DrugProductEntity d2 = (DrugProductEntity) o2;
			// A new collator is made on every comparison, and it applies Chinese collation to both
			// the Chinese and the English names.
			Collator ca = Collator.getInstance(Locale.CHINA);
			// The language is read on every comparison. Index 0 or 2, for example, falls through
			// to the English name.
			if (Utils.getLocalLanguageIndex() == 1) {
				return ca.compare(d1.getNameCn(), d2.getNameCn());
			}
			return ca.compare(d1.getNameEn(), d2.getNameEn());
		}
	}
}
