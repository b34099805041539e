/*
 * Stores and restores app settings and cached server data in one private SharedPreferences file.
 * Each setter opens that file, writes one key and calls commit(), which writes to disk before
 * returning. The matching getter reads the key back and returns null, an empty string or a fixed
 * default when it is absent. Objects are saved as JSON through their own toJson or
 * JsonSerialization and rebuilt with Gson or JsonSerialization, so a setter's output must stay
 * readable by its getter. Setters and getters share only the file and its key names, so no call
 * order is required beyond writing a key before expecting a value from it.
 */
package com.rennotia.healthcenter.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.SessionInfo;
import com.rennotia.healthcenter.net.bean.LogReminderData;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;
import com.rennotia.healthcenter.net.bean.health.model.HtmlTextZoom;
import com.rennotia.healthcenter.net.bean.health.model.PatientProfile;
import com.rennotia.healthcenter.net.bean.health.model.ReportNormalMeasureStandard;
import com.rennotia.healthcenter.net.bean.health.model.Units;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SharedPreferencesUtil {
	
	private static final String SP_USER_INFO = "GbiUserInfo";
	private static final String SP_DEPARTMENT = "department";

    private static final String SP_SESSION_INFO = "SessionInfo";
    private static final String SP_DB_VERSION ="DbVersion";
    private static final String SP_USER_HISTORY="UserHistory";
    private static final String SP_ENTER_PWDCODE="Passcode";
    private static final String SP_USER_LOG_CONFIG="UserLogConfig";
    private static final String SP_USER_STATE="UserState";
    private static final String SP_LOGREMINDER="LodReminder";
	private static final String SP_HTMLTEXTZOOM = "HtmlTextZoom";
	private static final String SP_SETTING_UNITS = "Units";
	/**
	 * Name of the one preferences file that every method opens in mode 0 (MODE_PRIVATE). The other
	 * constants are keys inside this file, so two features given the same key string would
	 * overwrite each other.
	 */
	private static final String SP_HEALTH_CENTER = "HealthCenter";
	private static final String SP_LIBRARY_DISEASE = "LibraryDisease";
	private static final String SP_LIBRARY = "library";
	private static final String SP_USER_COUNTRY_KEY = "UserCountryKey";
	private static final String SP_LEADING_STATE = "LeadingState";
	private static final String SP_NORMAL_MEASURE_STANDARD = "NormalMeasureStandard";
	private static final String SP_DOCTOTLIST = "doctorList";
    
    /**
     * The user must be non-null, because toJson is called on it before anything is written.
     */
    public static void setUserInfo(Context context, GbiUserInfo user) {
    	SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_USER_INFO, user.toJson());
        editor.commit();
    }

	/**
	 * Returns null only when the key has never been written. Otherwise the stored JSON is parsed
	 * into a new GbiUserInfo on every call, with nothing cached between calls.
	 */
	public static GbiUserInfo getUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
		String userStr = sp.getString(SP_USER_INFO, null);
		GbiUserInfo user = null;
		if (userStr != null) {
			user = NBSGsonInstrumentation.fromJson(new Gson(), userStr, GbiUserInfo.class);
		}
		return user;
    }

	public static void saveDepartment(Context context, String department) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString(SP_DEPARTMENT, department);
    	editor.commit();
    }
	
	/**
	 * Defaults to "" rather than null, so callers can test isEmpty without a null check.
	 */
	public static String getDepartment(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
		return sp.getString(SP_DEPARTMENT, "");
    }
	public static void saveDBVersion(Context context,float dbVersion){
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putFloat(SP_DB_VERSION, dbVersion);
    	editor.commit();
	}
	
	/**
	 * Returns -1 until saveDBVersion has run once, which lets a caller tell "never stored" apart
	 * from any real version number.
	 */
	public static float getDBVersion(Context context){
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
		return sp.getFloat(SP_DB_VERSION, -1);
	}
	
    public static void setSessionInfo(Context context, SessionInfo session) {
    	SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	// A null session is stored as "" rather than by removing the key. getSessionInfo therefore
    	// sees a non-null string and still passes it to the parser.
    	if(session==null){
    		editor.putString(SP_SESSION_INFO, "");
    	}else{
    		editor.putString(SP_SESSION_INFO, session.toJson());
    	}
    	editor.commit();
    }
    
    public static SessionInfo getSessionInfo(Context context) {
    	SessionInfo session = null;
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
		String sessionStr = sp.getString(SP_SESSION_INFO, null);
		if (sessionStr != null) {
			session = NBSGsonInstrumentation.fromJson(new Gson(), sessionStr, SessionInfo.class);
		}
		return session;
    }
    
    /**
     * Uses the literal key "logintime" instead of a constant, so setLoginTime and getLoginTime
     * must keep the same spelling.
     */
    public static void setLoginTime(Context context,String time){
    	SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString("logintime", time);
    	editor.commit();
    }
    
    public static String getLoginTime(Context context){
    	SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	return sp.getString("logintime", null);
    }
    public static void setPasscode(Context context,String passcode){
    	SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString(SP_ENTER_PWDCODE, passcode);
    	editor.commit();
    }
    public static String getPasscode(Context context){
    	SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	return sp.getString(SP_ENTER_PWDCODE, null);
    }
    public static void setUserHistory(Context context,String userHistory){
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString(SP_USER_HISTORY, userHistory);
    	editor.commit();
    }
    /**
     * The setter stores a raw string, while this getter parses it as PatientProfile JSON. Anything
     * passed to setUserHistory must therefore be JSON of that shape.
     */
    public static PatientProfile getUserHistory(Context context){
		PatientProfile patientProfile = null;
    	SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	String userHistory = sp.getString(SP_USER_HISTORY, null);
    	if(userHistory!=null){
    		patientProfile = NBSGsonInstrumentation.fromJson(new Gson(), userHistory, PatientProfile.class);
    	}
    	return patientProfile;
    }

	public static void setLogConfig(Context context,String logConfigData){
    	SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString(SP_USER_LOG_CONFIG, logConfigData);
    	editor.commit();
	}
	
	public static String getLogConfig(Context context){
    	SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	return sp.getString(SP_USER_LOG_CONFIG, null);
	}
	/**
	 * Stores country and province as one string joined by "___", for example "CN" and "GD" become
	 * "CN___GD". Only when both are exactly "" is an empty string stored instead, which getState
	 * reports as null.
	 */
	public static void saveState(Context context, String country,String province) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
		if ("".equals(country) && "".equals(province)) {
        	editor.putString(SP_USER_STATE, "");
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(country).append("___").append(province);
        	editor.putString(SP_USER_STATE, sb.toString());
        }
		editor.commit();
    }
	
	/**
	 * Splits the stored value back into its parts, so "CN___GD" gives {"CN", "GD"}. String.split
	 * drops trailing empty strings, so "CN___" (an empty province) gives the one-element array
	 * {"CN"}. Callers must check the length before reading index 1.
	 */
	public static String[] getState(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
		String state = sp.getString(SP_USER_STATE, null);
		if (state == null || state.isEmpty()) {
			return null;
		}
		return state.split("___");
    }

	public static void saveCountryKey(Context context, String countryKey) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString(SP_USER_COUNTRY_KEY, countryKey);
    	editor.commit();
		
	}
	
	public static String getCountryKey(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	return sp.getString(SP_USER_COUNTRY_KEY, null);
	}
	/**
	 * Reads a boolean under whatever key the caller passes and returns false when that key is
	 * absent.
	 */
	public static boolean getMenuStatus(Context context,String key){
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
		return sp.getBoolean(key, false);
	}
/*-------------------------------------------------Log Wheel---------------------------------------*/

	public static void saveLogReminder(Context context, String logreminder) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString(SP_LOGREMINDER, logreminder);
    	editor.commit();
	}
	
	/**
	 * Parses the stored JSON array back into a list. Returns null, not an empty list, when nothing
	 * has been saved.
	 */
	public static ArrayList<LogReminderData> getLogReminder(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
		ArrayList<LogReminderData> logReminderList = null;
		String logremind = sp.getString(SP_LOGREMINDER, null);
		if (logremind != null) {
			// An anonymous TypeToken subclass carries the full generic type
			// ArrayList<LogReminderData>. A plain ArrayList.class would lose the element type, and
			// Gson would then not build LogReminderData objects.
			Type type = new TypeToken<ArrayList<LogReminderData>>() {
			}.getType();
			logReminderList = NBSGsonInstrumentation.fromJson(new Gson(), logremind, type);
		}
		return logReminderList;
	}

	/**
	 * Content must be non-null because toJson is called on it. getHtmlTextZoom returns null until
	 * this has been called once.
	 */
	public static void setHtmlTextZoom(Context context, HtmlTextZoom content) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString(SP_HTMLTEXTZOOM, content.toJson());
    	editor.commit();
	}
	
	public static HtmlTextZoom getHtmlTextZoom(Context context) {
		HtmlTextZoom htmlTextZoom = null;
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
		String sessionStr = sp.getString(SP_HTMLTEXTZOOM, null);
		if (sessionStr != null) {
			htmlTextZoom = NBSGsonInstrumentation.fromJson(new Gson(), sessionStr, HtmlTextZoom.class);
		}
		return htmlTextZoom;
	}

	/**
	 * Same pattern as the zoom setting: units must be non-null, and getUnits returns null until
	 * this has run.
	 */
	public static void setUnits(Context context, Units units) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString(SP_SETTING_UNITS, units.toJson());
    	editor.commit();
	}
	
	public static Units getUnits(Context context) {
		Units untits = null;
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
		String sessionStr = sp.getString(SP_SETTING_UNITS, null);
		if (sessionStr != null) {
			untits = NBSGsonInstrumentation.fromJson(new Gson(), sessionStr, Units.class);
		}
		return untits;
	}

	public static void setLibraryDiseaseKey(Context context, String nodekey) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString(SP_LIBRARY_DISEASE, nodekey);
    	editor.commit();
	}
	
	public static String getLibraryDiseaseKey(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
		return sp.getString(SP_LIBRARY_DISEASE, null);
	}

	public static void setLeadingState(Context context, String state) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString(SP_LEADING_STATE, state);
    	editor.commit();
		
	}
	
	public static String getLeadingState(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
		return sp.getString(SP_LEADING_STATE, null);
	}

	public static void setMeasureStand(Context context, ArrayList<ReportNormalMeasureStandard> measureStandard) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	// A null or empty list is stored as "" instead of "[]". getMeasureStand only skips parsing
    	// when the key is absent, so this "" still reaches fromJson2List.
    	if (measureStandard != null && !measureStandard.isEmpty()) {
        	editor.putString(SP_NORMAL_MEASURE_STANDARD, JsonSerialization.toJson(measureStandard));
    	} else {
    		editor.putString(SP_NORMAL_MEASURE_STANDARD, "");
    	}
    	editor.commit();
		
	}
	
	public static ArrayList<ReportNormalMeasureStandard> getMeasureStand(Context context) {
		ArrayList<ReportNormalMeasureStandard> measureStandard = null;
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
		String standStr = sp.getString(SP_NORMAL_MEASURE_STANDARD, null);
		if (standStr != null) {
			measureStandard = JsonSerialization.fromJson2List(standStr, ReportNormalMeasureStandard.class);
		}
		return measureStandard;
	}

	public static void saveLibrary(Context context, String parmas) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString(SP_LIBRARY, parmas);
    	editor.commit();
		
	}
	
	public static String getLibrary(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
		return sp.getString(SP_LIBRARY, null);
	}

	/**
	 * The key is whatever HCApplication's getUserKey returns when the call is made, so each user
	 * key keeps its own value. saveNearestTime and getNearestTime must run while the same user key
	 * is current, or they touch different entries.
	 */
	public static void saveNearestTime(Context context, String time) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString(HCApplication.getInstance().getUserKey(), time);
    	editor.commit();
		
	}
	
	public static String getNearestTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
		return sp.getString(HCApplication.getInstance().getUserKey(), null);
	}

	public static void setDoctorList(Context context, String userInfo) {
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString(SP_DOCTOTLIST, userInfo);
    	editor.commit();
		
	}
	
	public static ArrayList<UserIconInfo> getDoctorList(Context context) {
		ArrayList<UserIconInfo> userInfo = null;
		SharedPreferences sp = context.getSharedPreferences(SP_HEALTH_CENTER, 0);
		// Defaults to "" so that one isEmpty test covers both cases: a missing key and a stored
		// empty string both return null without parsing.
		String json = sp.getString(SP_DOCTOTLIST, "");
		
		if (!json.isEmpty()) {
			userInfo = JsonSerialization.fromJson2List(json, UserIconInfo.class);
		}
		return userInfo;
	}

}
