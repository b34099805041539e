/*
 * Static helpers for an Android app: device and locale details, clock comparisons against the
 * current time, screen measurements, bitmap cropping and encoding, and month names. Several
 * methods find resources by a "type.name" string through getResourceIdentifier instead of
 * generated ids. getSystemParams writes the display size, density and animation duration into
 * Common fields, and getNoStatusHeight reads Common.height back, so it gives a useful result only
 * after getSystemParams has run. The time helpers format and then re-parse both sides with one
 * pattern, so only the fields in that pattern take part in a comparison.
 */
package com.rennotia.healthcenter.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.RecurrenceType;
import com.rennotia.healthcenter.net.engine.Protocols;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class Utils {

	/**
	 * If the model already begins with the manufacturer, only the capitalized model is returned,
	 * which avoids a doubled brand. For example, manufacturer "acme" with model "X1" gives "Acme
	 * X1". The startsWith check is case-sensitive, so "acme" does not match a model of "Acme X1".
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalizeDN(model);
		} else {
			return capitalizeDN(manufacturer) + " " + model;
		}
	}

	/**
	 * Only the first character is changed; null or empty input gives "".
	 */
	private static String capitalizeDN(String str) {
		if (str == null || str.length() == 0) {
			return "";
		}
		char first = str.charAt(0);
		if (Character.isUpperCase(first)) {
			return str;
		} else {
			return Character.toUpperCase(first) + str.substring(1);
		}
	}

	public static String getDeviceId(Context activity) {
		return Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getLocalLanguage() {
		// Lowercases the locale and swaps underscores for hyphens, so zh_TW becomes "zh-tw" and
		// then "zh-cn", and en_US becomes "en-us". The "tw" swap applies wherever those letters
		// occur.
		return Locale.getDefault().toString().toLowerCase(Locale.getDefault()).replace('_', '-').replace("tw", "cn");
	}
	/**
	 * Returns 1 for any language code containing "zh", otherwise 0.
	 */
	public static int getLocalLanguageIndex(){
		int lanIndex = 0;
		String lan = Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault());
		if(lan.contains("zh"))
			lanIndex = 1;
		return lanIndex;
	}

	public static String getGUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Hours 4–9 give 0, 10–15 give 1 and 16–21 give 2. Every other value, including 22–23, 0–3 and
	 * values outside 0–23, falls to 3.
	 */
	public static int getSunIconIndex(int hour) {
		int timeIndex = 3;
		if (hour >= 4 && hour < 10) {
			timeIndex = 0;
		} else if (hour >= 10 && hour < 16) {
			timeIndex = 1;
		} else if (hour >= 16 && hour < 22) {
			timeIndex = 2;
		}
		return timeIndex;
	}

	/**
	 * Unlike capitalizeDN, this uses title case, returns null for null, and returns empty input
	 * unchanged.
	 */
	public static String capitalize(final String line) {
		if (line != null) {
			int strLen = line.length();
			if (strLen != 0)
				return new StringBuilder(strLen).append(Character.toTitleCase(line.charAt(0))).append(line.substring(1)).toString();
		}
		return line;
	}

	public static String getTimeAgo(String stamp, Context mContext) {
		long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		int nowYear = mCalendar.get(Calendar.YEAR);
		// The +1 on the month cancels out, because only differences are used later.
		int nowMonth = mCalendar.get(Calendar.MONTH) + 1;
		int nowDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		int nowHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int nowMinute = mCalendar.get(Calendar.MINUTE);
		int nowSecond = mCalendar.get(Calendar.SECOND);

		// The same Calendar instance is reused, so every "now" field must be read before setTime
		// overwrites it. Both sides are read in the default time zone.
		Date date = DateTime.fromUniversalString(stamp);
		mCalendar.setTime(date);
		int stampYear = mCalendar.get(Calendar.YEAR);
		int stampMonth = mCalendar.get(Calendar.MONTH) + 1;
		int stampDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		int stampHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int stampMinute = mCalendar.get(Calendar.MINUTE);
		int stampSecond = mCalendar.get(Calendar.SECOND);

		// Each field is compared on its own, without borrowing. The largest unit with a positive
		// difference wins. For example, now 10:05 against a stamp of 09:58 gives hours=1, so "1"
		// plus before_hour. If no difference is positive, the result is "".
		int years = nowYear - stampYear;
		int months = nowMonth - stampMonth;
		int days = nowDay - stampDay;
		int hours = nowHour - stampHour;
		int minutes = nowMinute - stampMinute;
		int seconds = nowSecond - stampSecond;

		String r = "";

		if (years > 0) {
			if (years > 1) {
				r = years + " " + mContext.getResources().getString(getResourceIdentifier(mContext, "string.before_years"));
			} else {
				r = years + " " + mContext.getResources().getString(getResourceIdentifier(mContext, "string.before_year"));
			}
		} else if (months > 0) {
			if (months > 1) {
				r = months + " " + mContext.getResources().getString(getResourceIdentifier(mContext, "string.before_months"));
			} else {
				r = months + " " + mContext.getResources().getString(getResourceIdentifier(mContext, "string.before_month"));
			}
		} else if (days > 0) {
			if (days > 1) {
				r = days + " " + mContext.getResources().getString(getResourceIdentifier(mContext, "string.before_days"));
			} else {
				r = days + " " + mContext.getResources().getString(getResourceIdentifier(mContext, "string.before_day"));
			}
		} else if (hours > 0) {
			if (hours > 1) {
				r = hours + " " + mContext.getResources().getString(getResourceIdentifier(mContext, "string.before_hours"));
			} else {
				r = hours + " " + mContext.getResources().getString(getResourceIdentifier(mContext, "string.before_hour"));
			}
		} else if (minutes > 0) {
			if (minutes > 1) {
				r = minutes + " " + mContext.getResources().getString(getResourceIdentifier(mContext, "string.before_minutes"));
			} else {
				r = minutes + " " + mContext.getResources().getString(getResourceIdentifier(mContext, "string.before_minute"));
			}
		} else if (seconds > 0) {
			if (seconds > 1) {
				r = seconds + " " + mContext.getResources().getString(getResourceIdentifier(mContext, "string.before_seconds"));
			} else {
				r = seconds + " " + mContext.getResources().getString(getResourceIdentifier(mContext, "string.before_second"));
			}
		}

		return r;
	}

	/**
	 * Returns Common.height minus the status bar height, measured in pixels.
	 */
	public static int getNoStatusHeight(Activity mContext) {
		return Common.height-getStatusHeight(mContext);
	}

	/**
	 * rect.top of the visible frame is the status bar height once the window is laid out. It can
	 * be 0 before layout, so the code then reads the framework's internal dimen by reflection. If
	 * that fails, the stack trace is printed and 0 is returned.
	 */
	public static int getStatusHeight(Activity mContext){
		Rect rect= new Rect();
		View view = mContext.getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		if(statusBarHeight==0){
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				// The static field holds a resource id, which is read from its string form and
				// then resolved to pixels.
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return statusBarHeight;
	}

	/**
	 * Call this before getNoStatusHeight, which reads Common.height.
	 */
	public static void getSystemParams(Context activity) {
		// 获取屏幕分辨率
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		Common.width = dm.widthPixels;
		Common.height = dm.heightPixels;
		Common.density = dm.density;

		Log.d("System width = " + Common.width + ", height = " + Common.height + ", density = " + Common.density);

		// The slide animation duration is read from the app's integer resource by name.
		Common.AnimDuration = activity.getResources().getInteger(getResourceIdentifier(activity, "integer.slide_animation_duration"));
	}

	/**
	 * A string without a dot makes id[1] throw ArrayIndexOutOfBoundsException. A name that does
	 * not resolve gives 0.
	 */
	public static int getResourceIdentifier(Context mContext, String s) {
		// s has the form "type.name"
		String[] id = s.split("\\.");
		String packageName = mContext.getPackageName();
		return mContext.getResources().getIdentifier(id[1], id[0], packageName);
	}

	/**
	 * Returns 1 if now is earlier than time, 0 if they are equal, and -1 if now is later. Any
	 * parse failure also returns 0, which looks the same as equal. In day mode only the date is
	 * compared and the time is a universal stamp. Otherwise the time is an "HH:mm" string.
	 */
	public static int isSmaller(boolean isDay, String time) {
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		DateFormat mDateFormat = null;
		int flag = 0;
		if (isDay)
			mDateFormat = new SimpleDateFormat("yyyyMMdd");
		else
			mDateFormat = new SimpleDateFormat("HH:mm");

		try {
			// Formatting and then parsing drops everything finer than the pattern. In day mode,
			// for example, both sides become midnight of their dates.
			Date d1 = mDateFormat.parse(mDateFormat.format(calendar.getTime()));
			calendar.setTime(d1);
			long nowMillis = calendar.getTimeInMillis();

			Date d2 = null;
			if (isDay)
				d2 = mDateFormat.parse(mDateFormat.format(DateTime.fromUniversalString(time)));
			else
				d2 = mDateFormat.parse(time);

			calendar.setTime(d2);
			long timeMillis = calendar.getTimeInMillis();
			if (nowMillis < timeMillis) {
				flag = 1;
			} else if (nowMillis == timeMillis) {
				flag = 0;
			} else {
				flag = -1;
			}
		} catch (Exception e) {

		}
		return flag;
	}

	/**
	 * Returns the absolute gap in milliseconds between the current clock time and the stamp's
	 * clock time, ignoring dates. Both sides are parsed onto the same base day, so there is no
	 * wrap past midnight. For example, now 08:30 against a stamp of 23:50 gives 15h20m, which is
	 * 55,200,000 ms, not 8h40m. A failure returns 0.
	 */
	public static long getTimeLag(String reminderStamp) {
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		DateFormat mDateFormat = new SimpleDateFormat("HH:mm");
		long timelag = 0;
		try {
			Date d1 = mDateFormat.parse(mDateFormat.format(calendar.getTime()));
			calendar.setTime(d1);
			long nowMillis = calendar.getTimeInMillis();
			{
				Date d2 = mDateFormat.parse(mDateFormat.format(DateTime.fromUniversalString(reminderStamp)));
				calendar.setTime(d2);
				long reminderMillis = calendar.getTimeInMillis();

				timelag = Math.abs(nowMillis - reminderMillis);// ms
			}
		} catch (Exception e) {

		}

		return timelag;
	}

	/**
	 * Returns -1 if time is more than an hour before now, 0 if it lies within the past hour (both
	 * ends included), and 1 if it is after now. With now at 10:00, "08:59" gives -1, "09:00" gives
	 * 0 and "10:01" gives 1. With no midnight wrap, now 00:30 against "23:50" gives 1. A parse
	 * failure gives 0.
	 */
	public static int getTimeStatus(String time) {
		int flag = 0;
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		DateFormat mDateFormat = new SimpleDateFormat("HH:mm");
		try {
			Date d1 = mDateFormat.parse(mDateFormat.format(calendar.getTime()));
			calendar.setTime(d1);
			long d11 = calendar.getTimeInMillis();

			Date d2 = mDateFormat.parse(time);
			calendar.setTime(d2);
			long d22 = calendar.getTimeInMillis();
			if (d22 < (d11 - 60 * 60 * 1000)) {
				flag = -1;
			} else if ((d11 - 60 * 60 * 1000) <= d22 && d22 <= d11) {
				flag = 0;
			} else if (d22 > d11) {
				flag = 1;
			}
		} catch (Exception e) {

		}
		return flag;
	}

	/**
	 * The weeks array is ordered Sunday first, matching DAY_OF_WEEK from 1 for Sunday to 7 for
	 * Saturday, minus 1. For example, Wednesday (4) gives index 3, which maps to EveryWednesday.
	 * The map only mirrors the array index.
	 */
	public static int getCurrentRecurrenceType() {
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		int[] weeks = { RecurrenceType.EverySunday.value(), RecurrenceType.EveryMonday.value(), RecurrenceType.EveryTuesday.value(), RecurrenceType.EveryWednesday.value(), RecurrenceType.EveryThursday.value(), RecurrenceType.EveryFriday.value(), RecurrenceType.EverySaturday.value()  };
		HashMap<Integer, Integer> maptype = new HashMap<Integer, Integer>();
		for (int i = 0; i < weeks.length; i++) {
			maptype.put(i, weeks[i]);
		}
		return maptype.get(cal.get(Calendar.DAY_OF_WEEK) - 1);
	}

	/**
	 * Takes a centered square with a side equal to the shorter edge. For example, 400x300 gives
	 * side 300, retX 50 and retY 0, and 300x500 gives side 300, retX 0 and retY 100.
	 */
	public static Bitmap ImageCrop(Bitmap bitmap) {
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();
		int wh = w > h ? h : w;// 裁切后所取的正方形区域边长

		int retX = w > h ? (w - h) / 2 : 0;// 裁切后坐标
		int retY = w > h ? 0 : (h - w) / 2;
		return Bitmap.createBitmap(bitmap, retX, retY, wh, wh, null, false);
	}

	/**
	 * PNG is lossless, so the quality value of 100 has no effect. The whole encoded image is
	 * returned.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public static String getMonthEnByNum(String num) {
		String monthName = "";
		// Non-numeric input throws NumberFormatException. Numbers outside 1–12 fall through the
		// switch and return "".
		int monthNum = Integer.parseInt(num.trim());
		switch (monthNum) {
			case 1:
				monthName = "January";
				break;
			case 2:
				monthName = "February";
				break;
			case 3:
				monthName = "March";
				break;
			case 4:
				monthName = "April";
				break;
			case 5:
				monthName = "May";
				break;
			case 6:
				monthName = "June";
				break;
			case 7:
				monthName = "July";
				break;
			case 8:
				monthName = "August";
				break;
			case 9:
				monthName = "September";
				break;
			case 10:
				monthName = "October";
				break;
			case 11:
				monthName = "November";
				break;
			case 12:
				monthName = "December";
				break;
		}
		return monthName;
	}

    /**
     * Returns true only when Protocols.BaseUrl exactly equals the one fixed URL string; any other
     * value gives false.
     */
    public static boolean isReleaseVersion(){
        boolean isRelease = false;
        if(Protocols.BaseUrl.equals("https://prod.app.example")){
            isRelease = true;
        }
        return isRelease;
    }

}
