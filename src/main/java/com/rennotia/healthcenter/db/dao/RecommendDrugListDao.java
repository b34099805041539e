/*
 * Reads the recommended drug list: query selects the rows for the device language, queryCategoryId
 * looks up a category by drug name, and Comparents sorts the loaded entities by name. The write
 * builders return null, so this class builds no insert, replace, update or delete for the table.
 */
package com.rennotia.healthcenter.db.dao;

import com.rennotia.healthcenter.db.entity.RecommendDrugListEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.sql.BaseSQL;
import com.rennotia.healthcenter.util.Utils;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class RecommendDrugListDao extends BaseSQL {


	private static final String TABLE = "RecommendDrugList";

	@Override
	public String query() {
		// Language index 1 selects the zh-CN rows, any other index selects en-US, and the rows
		// come back grouped by CategoryId.
		if (Utils.getLocalLanguageIndex() == 1) {
			return query(TABLE) + " where CultureInfo is '" + "zh-CN" + "' order by CategoryId ";
		}else {
			return query(TABLE) + " where CultureInfo is '" + "en-US" + "' order by CategoryId ";
		}
	}

	@Override
	public String replace(HashMap<String, Object> contentValues) {
		return null;
	}

	@Override
	public String insert(HashMap<String, Object> contentValues) {
		return null;
	}

	@Override
	public String update(HashMap<String, Object> contentValues, HashMap<String, Object> whereClause) {
		return null;
	}

	@Override
	public String delete(String whereClause) {
		return null;
	}

	/**
	 * The name is escaped by doubling its single quotes; a null name becomes the text null.
	 */
	public String queryCategoryId( String name) {
		// 单引号转义，避免名称中的引号破坏语句
		final String sql = "select CategoryId from RecommendDrugList where Name='"
				+ String.valueOf(name).replace("'", "''") + "'";
		return sql;
	}

/**
 * Orders entities by name under the collation rules of Locale.CHINA; both arguments must be
 * RecommendDrugListEntity, or the cast throws ClassCastException.
 */
public static class Comparents implements Comparator<BaseEntityObject> {

    public int compare(BaseEntityObject o1, BaseEntityObject o2) {
        RecommendDrugListEntity u1 = (RecommendDrugListEntity) o1;
        RecommendDrugListEntity u2 = (RecommendDrugListEntity) o2;
        String name1 = u1.getName();
        String name2 = u2.getName();
        int flag = 0;
        Collator ca = Collator.getInstance(Locale.CHINA);
        // Only the sign of the collator result is kept, so the method always returns -1, 0 or 1.
        if (ca.compare(name1, name2) < 0) 
        {
            flag = -1; 
        }
        else if (ca.compare(name1, name2) > 0) 
        {
            flag = 1;
        }
        else
        {
            flag = 0;
        }
        return flag;
    }
}
}
