/*
 * Builds SQL for the CommonDiseaseName table, a tree in which each row's ParentKey holds its
 * parent's Key and top-level rows have an empty ParentKey. The queries return the top level with
 * child counts, all leaves, one node's children, or the children of several nodes; writes go
 * through the base class helpers. Comparents orders entities by one segment of their
 * underscore-joined names.
 */
package com.rennotia.healthcenter.db.dao;

import android.database.DatabaseUtils;

import com.rennotia.healthcenter.db.entity.CommonDiseaseNameEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.sql.BaseSQL;
import com.rennotia.healthcenter.util.Utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class CommonDiseaseNameDao extends BaseSQL{
	private static final String TABLE = "CommonDiseaseName";
	@Override
	public String query() {
		String baseSql = query(TABLE);
		baseSql += " order by LastUpdatedStamp asc";
		return baseSql;
	}
	
	public String queryOneLevel(){
		String sql="";
		// The correlated subquery returns each top-level row's number of direct children as Count;
		// a root with three children gets Count 3.
		sql+="select cd.*, (select Count(Key) from " + TABLE +" where ParentKey" +" = cd."+ "Key"+") as Count";
		sql+=" from " + TABLE +" as cd where "+ "ParentKey"+" is ''"; 
		return sql;
	}
	
	public String queryAllLeaf(){
		String sql="";
		sql+="select * from "+ TABLE;
		sql+=" where Key";
		// A leaf is any row whose Key never appears as a non-empty ParentKey.
		sql+=" not in (select ParentKey from CommonDiseaseName where ParentKey is not '')";
		return sql;
	}

	public String querySub(String key){
		// The escaped key is quoted; a null key is joined in as the word null, which gives
		// "ParentKey is null".
		if (key!=null) {
			key=DatabaseUtils.sqlEscapeString(key);
		}
		String baseSql = query(TABLE);
		baseSql += " where "+ "ParentKey"+" is "+ key +" order by LastUpdatedStamp asc";
		return baseSql;
	}

	public String querySubThree(ArrayList<String> list) {
		StringBuffer temp = new StringBuffer();
		// Joins the escaped keys with commas, so [a, b] becomes 'a','b'; an empty list yields "in
		// ()".
		for (int i = 0; i < list.size(); i++) {
			temp.append(DatabaseUtils.sqlEscapeString(list.get(i)));
			if (i != list.size() - 1) {
				temp.append(",");
			}
		}
		String baseSql = query(TABLE);
		baseSql += " where "+ "ParentKey"+" in (" + temp.toString() + ") order by LastUpdatedStamp asc";
		return baseSql;
	}

	@Override
	public String replace(HashMap<String, Object> data) {
		return replaceSQL(TABLE, data);
	}

	@Override
	public String insert(HashMap<String, Object> data) {
		return insertSQL(TABLE, data);
	}

	@Override
	public String update(HashMap<String, Object> data,
			HashMap<String, Object> condition) {
		return updateSQL(TABLE, data, condition);
	}

	@Override
	public String delete(String key) {
		return deleteSql(TABLE, key);
	}

	public static class Comparents implements Comparator<BaseEntityObject> {
		@Override
		public int compare(BaseEntityObject arg0, BaseEntityObject arg1) {
			String one, two;
            // The language index picks one segment of the underscore-split names; index 1 of A_B
            // gives B. Each name needs at least index + 1 segments.
            one = ((CommonDiseaseNameEntity)arg0).getDiseaseNames().split("_")[Utils.getLocalLanguageIndex()];
			two = ((CommonDiseaseNameEntity)arg1).getDiseaseNames().split("_")[Utils.getLocalLanguageIndex()];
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
