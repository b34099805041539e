/*
 * App-wide constants and mutable statics: a reference screen size and density, screen metrics
 * filled in at run time, storage directories under external storage, list-type codes, and a
 * default animation length.
 */
package com.rennotia.healthcenter.util;

import android.os.Environment;

public class Common {

	public final static int startAngle = 90;
	/**
	 * width, height and density are not set here, so they read as 0 until some other code assigns
	 * them.
	 */
	public static int width;
	public static int height;
	public static float density;
	public static final int BASE_LCD_WIDTH = 480;
	public static final int BASE_LCD_HEIGHT = 800;
	public static final float BASE_LCD_DENSITY = 1.5f;
	public static final int TitlebarHeight = 54;
	public static final int BIG_SCREEN_HEIGHT = 1200;
	/**SD卡路径*/
	public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String HC_ROOT_PATH = SDCARD + "/Tangban";
	public static final String HC_DATABASE = HC_ROOT_PATH + "/DataBase";
	public static final String HC_IMAGE = HC_ROOT_PATH + "/Image";
	public static final String HC_TEMP = HC_ROOT_PATH + "/Temp";
	public static final String HC_VIDEO = HC_ROOT_PATH + "/Video";

	/**
	 * CITYTXT, DEPARTMENTTXT and JOBTITLETXT take the distinct codes 0, 1 and 2.
	 */
	public static final int CITYTXT = 0;
	public static final int DEPARTMENTTXT = 1;
	public static final int JOBTITLETXT = 2;
	public static final String HC_DB_NAME = "hc.db";
	
	public static String AGENT = "";	//agent记录
	public static int AnimDuration = 300;
}
