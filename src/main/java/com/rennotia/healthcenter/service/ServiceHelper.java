/*
 * Maps a record's class to the data-access and request classes that handle it, using naming
 * conventions and reflection. A short name is found by taking the first Sync entry, and then the
 * first Updates entry, contained in the class's simple name. That short name is then placed into
 * package-qualified names for a Dao class, a CreateOrUpdate request or a Delete request. Each
 * factory prints the stack trace and returns null when the class is missing or cannot be
 * instantiated, so callers must check for null.
 */
package com.rennotia.healthcenter.service;

import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.net.bean.BaseBean;
import com.rennotia.healthcenter.net.bean.IBaseType;
import com.rennotia.healthcenter.util.ref.CReflection;

public class ServiceHelper {

	/**
	 * 同步
	 */
	public static final String[] Sync = { "DrugRemind", "DoseLogs",
			"BloodPressureLog", "BloodSugarLog", "BodyExercise",
			"BodyWeightLog", "MealLog", "SymptomLog", "LabTestLog",
			"SurveyLogWithAdvice", "FeverLog" };

	/**
	 * 更新
	 */
	public static final String[] Updates = { "CommonDiseaseName", "Surgery","LogReminderConfig",
			"LogReminder", "LoggerAlert", "ReportDoctorRobertTips" };

	// 路径
	private static final String DAO_PATH = "com.rennotia.healthcenter.db.dao.";
	private static final String REQ_PATH = "com.rennotia.healthcenter.net.bean.health.req.";

	private static final String KEY_QUERY = "Query";


	/**
	 * 获取类名
	 * 
	 * @param clzName
	 *            类名
	 * @return 返回类名
	 */
	private static String getClassShortName(String clzName) {
		String name = null;
		// Matching is by substring and the first hit wins. For example, "BloodSugarLogEntity"
		// contains "BloodSugarLog" and yields that name.
		for (int i = 0; i < Sync.length; i++) {
			if (clzName.contains(Sync[i])) {
				name = Sync[i];
				break;
			}
		}
		if (name == null) {
			// Updates lists "LogReminderConfig" before "LogReminder", so a name containing the
			// longer key matches it rather than the shorter one.
			for (int i = 0; i < Updates.length; i++) {
				if (clzName.contains(Updates[i])) {
					name = Updates[i];
					break;
				}
			}
		}
		if (name == null) {
			new Throwable("[SH] -> ClassNotFound !");
		}
		// Returns null when no entry from either list is contained in clzName.
		return name;
	}

	/**
	 * 查询Model前缀
	 * 
	 * @return 返回 "com.rennotia.healthcenter.net.bean.health.req.Query"
	 */
	public static String getQueryPrefix() {
		return REQ_PATH + KEY_QUERY;
	}

	/**
	 * 获取dao实例
	 * 
	 * @param entity
	 *            对象
	 * @return 返回dao实例
	 */
	public static IBaseSql getDaoInstance(Object entity) {
		// If no short name matches, the result stays null and no class lookup is attempted.
		String e = getClassShortName(entity.getClass().getSimpleName());
		IBaseSql sql = null;
		if (e != null) {
			sql = getDaoInstance(e);
		}
		return sql;
	}

	/**
	 * 获取dao实例
	 * 
	 * @param clzName
	 *            类名
	 * @return 返回dao实例
	 */
	public static IBaseSql getDaoInstance(String clzName) {
		IBaseSql sql = null;
		try {
			// Removes every "Entity" occurrence. For example, "BloodSugarLogExEntity" becomes
			// "BloodSugarLogEx", is remapped to "BloodSugarLog", and loads the dao package's
			// BloodSugarLogDao.
			String x = clzName.replace("Entity", "");
			if (x.equals("BloodSugarLogEx")) {
				x = "BloodSugarLog";
			}
			Class<?> clz = Class.forName(DAO_PATH + x + "Dao");
			// Needs an accessible no-arg constructor. A loaded class that does not implement
			// IBaseSql throws an uncaught ClassCastException here.
			sql = (IBaseSql) clz.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return sql;
	}

	/**
	 * 获取对象
	 * 
	 * @param entity
	 *            对象
	 * @return 返回对象
	 */
	public static BaseBean getCreateOrUpdateInstance(BaseEntityObject entity) {
		String clzName = getClassShortName(entity.getClass().getSimpleName());
		BaseBean base = null;
		try {
			// For an entity whose simple name contains "FeverLog", this loads
			// CreateOrUpdateFeverLog from the req package. A null short name looks up
			// "CreateOrUpdatenull", which fails and returns null.
			Class<?> clz = Class.forName(REQ_PATH + "CreateOrUpdate" + clzName);
			base = (BaseBean) clz.newInstance();
			// The new bean and its class are passed to CReflection.getAndSetAllAttr together with
			// the entity and its class before the bean is returned.
			CReflection.getAndSetAllAttr(base, base.getClass(), entity,
					entity.getClass());
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return base;
	}

	/**
	 * 获取删除
	 * 
	 * @param entity
	 *            对象
	 * @return 返回对象
	 */
	public static IBaseType getDeleteInstance(BaseEntityObject entity) {
		String clzName = getClassShortName(entity.getClass().getSimpleName());
		IBaseType base = null;
		try {
			// Unlike the create-or-update path, nothing from the entity is copied in; the instance
			// is returned as its no-arg constructor built it.
			Class<?> clz = Class.forName(REQ_PATH + "Delete" + clzName);
			base = (IBaseType) clz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return base;
	}

}
