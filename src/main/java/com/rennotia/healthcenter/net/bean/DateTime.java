/*
 * Converts between Date, Calendar and text, turning the server's UTC timestamps into local date
 * and time strings and back. Every method reuses one of the static SimpleDateFormat fields below,
 * so all calls share those formatters and their mutable state. The two universal formatters are
 * set to GMT+0 just before each use, while every other formatter keeps the default time zone it
 * was built with. Parsing a UTC string and then formatting its parts therefore yields local
 * wall-clock values. The parse helpers print the stack trace and return null on bad input, and the
 * String-taking formatters pass that null on to format, which then throws.
 */
package com.rennotia.healthcenter.net.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTime {

    /**
     * The 'Z' is a quoted literal, so it is matched and printed as text rather than read as a
     * zone. UTC comes only from the setTimeZone call each method makes before using this
     * formatter.
     */
    private static final SimpleDateFormat sdFormatUniversal      = new SimpleDateFormat(
                                                                         "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                                                         Locale.getDefault());
    /**
     * Same as the universal pattern but with hh, an hour from 1 to 12, and no am/pm letter, so the
     * text holds no marker that tells morning from afternoon.
     */
    private static final SimpleDateFormat sdFormatUniversalAM    = new SimpleDateFormat(
                                                                         "yyyy-MM-dd'T'hh:mm:ss.SSS'Z'",
                                                                         Locale.getDefault());
    /**
     * None of the formatters from here on is given a time zone, so each keeps the default zone in
     * effect when the class was loaded.
     */
    private static final SimpleDateFormat sdFormatCalendar       = new SimpleDateFormat("yyyy/MM/dd HH:mm",
                                                                         Locale.getDefault());
    private static final SimpleDateFormat sdFormatFullCalendar   = new SimpleDateFormat(
                                                                         "yyyy/MM/dd HH:mm:ss",
                                                                         Locale.getDefault());
    private static final SimpleDateFormat sdFormatYMDCalendar    = new SimpleDateFormat("yyyy/MM/dd",
                                                                         Locale.getDefault());
    private static final SimpleDateFormat sdFormatSimpleBirthday = new SimpleDateFormat("yyyy-MM-dd",
                                                                         Locale.getDefault());
    private static final SimpleDateFormat sdFormatLogCalendar    = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                                                                         Locale.getDefault());

    private static final SimpleDateFormat sdFormatYear        = new SimpleDateFormat("yyyy",
                                                                      Locale.getDefault());
    private static final SimpleDateFormat sdFormatMonth       = new SimpleDateFormat("MM",
                                                                      Locale.getDefault());
    private static final SimpleDateFormat sdFormatDay         = new SimpleDateFormat("dd",
                                                                      Locale.getDefault());
    private static final SimpleDateFormat sdFormatWeek        = new SimpleDateFormat("E",
                                                                      Locale.getDefault());
    /**
     * Built with Locale.US, so the weekday abbreviation stays English, such as "Mon", whatever the
     * device locale is.
     */
    private static final SimpleDateFormat sdFormatWeekUS      = new SimpleDateFormat("E", Locale.US);
    private static final SimpleDateFormat sdFormatHour        = new SimpleDateFormat("HH",
                                                                      Locale.getDefault());
    private static final SimpleDateFormat sdFormatHourAM      = new SimpleDateFormat("hh",
                                                                      Locale.getDefault());
    private static final SimpleDateFormat sdFormatMinute      = new SimpleDateFormat("mm",
                                                                      Locale.getDefault());

    public static String toUniversalString(Date date) {
        sdFormatUniversal.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return sdFormatUniversal.format(date);
    }

    /**
     * Returns null when the text does not match the pattern. getCurLogCalendarDateFormatByString
     * and the String overloads below hand that null straight to format, which throws a
     * NullPointerException.
     */
    public static Date fromUniversalString(String date) {
        Date d = null;
        try {
            sdFormatUniversal.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            d = sdFormatUniversal.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static Date fromUniversalStringAM(String date) {
        Date d = null;
        try {
            sdFormatUniversalAM.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            d = sdFormatUniversalAM.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Reads "yyyy/MM/dd HH:mm" in the default zone; on a mismatch it returns null after printing
     * the stack trace.
     */
    public static Date fromCalendarString(String date) {
        Date d = null;
        try {
            d = sdFormatCalendar.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static Date fromSimpleBirthdayString(String date) {
        Date d = null;
        try {
            d = sdFormatSimpleBirthday.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static Date fromYMDCalendarString(String date) {
        Date d = null;
        try {
            d = sdFormatYMDCalendar.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static String getFullCalendar(Calendar c) {
        return sdFormatFullCalendar.format(c.getTime());
    }

    public static String getCurCalendarDateFormat() {
        return sdFormatCalendar.format(new Date());
    }

    public static String getCurCalendarDateFormat(Date date) {
        return sdFormatCalendar.format(date);
    }

    public static String getCurLogCalendarDateFormat(Date date) {
        return sdFormatLogCalendar.format(date);
    }

    /**
     * Parses as UTC and prints in the default zone. In a GMT+8 zone, "2016-03-01T02:30:00.000Z"
     * becomes "2016-03-01 10:30".
     */
    public static String getCurLogCalendarDateFormatByString(String date) {
        return sdFormatLogCalendar.format(fromUniversalString(date));
    }

    /**
     * UniT:通过日历获取中文形式具体全日期 YYYY-MM-DD
     */
    public static String getDayOfYearCnFormatWithUniversal(Calendar calendar) {
        // Only the instant from getTime() is used, so the Calendar's own time zone is ignored and
        // the three parts come out in the default zone. The result equals a single "yyyy-MM-dd"
        // format of that instant.
        String dateString = sdFormatYear.format(calendar.getTime()) +
                "-" + sdFormatMonth.format(calendar.getTime()) +
                "-" + sdFormatDay.format(calendar.getTime());
        return dateString;
    }

    /**
     * UniT:通过universal获取中文形式具体全日期 YYYY-MM-DD
     */
    public static String getDayOfYearCnFormatWithUniversal(String date) {
        String dateString;
        Date tempDate;
        // The date is the local one. In a GMT+8 zone, "2016-03-31T20:00:00.000Z" gives
        // "2016-04-01".
        tempDate = fromUniversalString(date);
        dateString = sdFormatYear.format(tempDate) +
                "-" + sdFormatMonth.format(tempDate) +
                "-" + sdFormatDay.format(tempDate);

        return dateString;
    }

    /**
     * UniT:通过日历获取具体全日期
     */
    public static String getDayOfYearFormatWithUniversal(Calendar calendar) {
        String dateString = sdFormatYear.format(calendar.getTime()) +
                "/" + sdFormatMonth.format(calendar.getTime()) +
                "/" + sdFormatDay.format(calendar.getTime());
        return dateString;
    }

    /**
     * UniT:通过universal获取具体全日期
     */
    public static String getDayOfYearFormatWithUniversal(String date) {
        String dateString;
        Date tempDate;
        tempDate = fromUniversalString(date);
        dateString = sdFormatYear.format(tempDate) +
                "/" + sdFormatMonth.format(tempDate) +
                "/" + sdFormatDay.format(tempDate);

        return dateString;
    }

    /**
     * UniT:通过universal获取具体时分
     */
    public static String getMSFormat(String date) {
        // Hour and minute come out in local 24-hour time. In a GMT+8 zone,
        // "2016-03-01T02:30:00.000Z" gives "10:30".
        return getMSFormat(fromUniversalString(date));
    }

    public static String getMSFormat(Date date) {
        return sdFormatHour.format(date) +
                ":" + sdFormatMinute.format(date);
    }

    public static String getMSFormatAM(String date) {
        return getMSFormatAM(fromUniversalStringAM(date));
    }

    /**
     * The hour is 12-hour with no am/pm marker, so a local time of 14:05 prints as "02:05", the
     * same text as 02:05 in the morning.
     */
    public static String getMSFormatAM(Date date) {
        return sdFormatHourAM.format(date) +
                ":" + sdFormatMinute.format(date);
    }

    /**
     * UniT:获取数字形式的年份
     */
    public static String getYearFormat(Calendar calendar) {
        return sdFormatYear.format(calendar.getTime());
    }

    public static String getYearFormat(String date) {
        String dateString;
        Date tempDate;
        tempDate = fromUniversalString(date);
        dateString = sdFormatYear.format(tempDate);

        return dateString;
    }

    public static int getYear(String date) {
        // parseInt drops the leading zero of the text, so "2016" becomes 2016 and a month of "03"
        // becomes 3. Every part uses the local zone.
        return Integer.parseInt(getYearFormat(date));
    }

    public static String getMonthFormat(Calendar calendar) {
        return sdFormatMonth.format(calendar.getTime());
    }

    public static String getMonthFormat(String date) {
        String dateString;
        Date tempDate;
        tempDate = fromUniversalString(date);
        dateString = sdFormatMonth.format(tempDate);

        return dateString;
    }

    public static int getMonth(String date) {
        return Integer.parseInt(getMonthFormat(date));
    }

    public static String getDayFormat(Calendar calendar) {
        return sdFormatDay.format(calendar.getTime());
    }

    public static String getDayFormat(String date) {
        String dateString;
        Date tempDate;
        tempDate = fromUniversalString(date);
        dateString = sdFormatDay.format(tempDate);

        return dateString;
    }

    /**
     * In a GMT+8 zone, "2016-03-31T20:00:00.000Z" gives a day of 1 and, through getMonth, a month
     * of 4.
     */
    public static int getDay(String date) {
        return Integer.parseInt(getDayFormat(date));
    }

    public static String getHourFormat(String date) {
        String dateString;
        Date tempDate;
        tempDate = fromUniversalString(date);
        dateString = sdFormatHour.format(tempDate);

        return dateString;
    }

    public static int getHour(String date) {
        return Integer.parseInt(getHourFormat(date));
    }

    public static String getMinuteFormat(String date) {
        String dateString;
        Date tempDate;
        tempDate = fromUniversalString(date);
        dateString = sdFormatMinute.format(tempDate);

        return dateString;
    }

    public static int getMinite(String date) {
        return Integer.parseInt(getMinuteFormat(date));
    }

    public static String getWeekFormat(Calendar calendar) {
        return sdFormatWeek.format(calendar.getTime());
    }

    public static String getWeekFormatUS(Calendar calendar) {
        return sdFormatWeekUS.format(calendar.getTime());
    }

    /**
     * UniT:获取具体时分
     */
    public static String getHourAndMiniteFormat(String time) {
        String dateString;
        Date tempDate;
        // Gives the same local "HH:mm" text as getMSFormat(String).
        tempDate = fromUniversalString(time);
        dateString = sdFormatHour.format(tempDate) + ":" + sdFormatMinute.format(tempDate);

        return dateString;
    }

    /**
     * UniT:获取后台要的时分数据
     *
     * @param time
     * @return
     */
    public static String getTimeFormat(String time) {
        // Pins the time "HH:mm" to 2000/01/01 in the default zone, then prints it in UTC. In a
        // GMT+8 zone, "08:30" gives "2000-01-01T00:30:00.000Z", and "07:00" moves back to
        // "1999-12-31T23:00:00.000Z". Text that does not match returns null from the parse and
        // then throws inside toUniversalString.
        Date tempDate = fromCalendarString("2000/01/01" + " " + time);
        return toUniversalString(tempDate);
    }

}
