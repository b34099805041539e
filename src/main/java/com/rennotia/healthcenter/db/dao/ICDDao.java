/*
 * Builds SQL for the ICD table, which is read-only here: query orders by sort ascending with ties
 * broken by clicks descending, and the write methods return null. Comparents sorts ICD entities by
 * their localized names.
 */
package com.rennotia.healthcenter.db.dao;

import com.rennotia.healthcenter.db.entity.ICDEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.sql.BaseSQL;
import com.rennotia.healthcenter.util.Utils;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class ICDDao extends BaseSQL{
	private static final String TABLE = "ICD";
	@Override
	public String query() {
		String baseSql = query(TABLE);
		baseSql += " order by sort asc, "+ "clicks"+" desc";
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

	public static class Comparents implements Comparator<BaseEntityObject> {
		@Override
		public int compare(BaseEntityObject o1, BaseEntityObject o2) {
			String one, two;
			if (Utils.getLocalLanguageIndex() == 1) {
				one = ((ICDEntity)o1).getName_cn();
				two = ((ICDEntity)o2).getName_cn();
			}else {
				one = ((ICDEntity)o1).getName_en();
				two = ((ICDEntity)o2).getName_en();
			}
			int flags;
			// 创建一个指定区域的对象
			Collator ca = Collator.getInstance(Locale.CHINA);
			// 根据地区对象的规则来比较
			if (ca.compare(one, two) < 0) {
				flags = -1;// 升序
			} else if (ca.compare(one, two) > 0) {
				flags = 1;
			} else {
				flags = 0;
			}
			return flags;
		}
	}
}
