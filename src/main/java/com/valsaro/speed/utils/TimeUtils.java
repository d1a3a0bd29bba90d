/*
 * Static helpers that convert between Date values and strings with SimpleDateFormat and read
 * calendar fields from a Date. Other helpers turn millisecond timestamps into relative labels, day
 * gaps and hour/minute/second strings. Each method creates its own SimpleDateFormat or Calendar
 * per call, so no formatter state is shared between calls. Calendar fields and day boundaries
 * follow the device's default time zone.
 */
package com.valsaro.speed.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间处理的工具类
 */
public class TimeUtils {
    public static final String yyyyMMDD="yyyy-MM-dd";
    public static final String yyyyMMddHHmm="yyyy-MM-dd HH:mm:ss";
    public static final String yyyyMMddHHmmss="yyyy-MM-dd HH:mm:ss";
    public static final String HHmmss="HH:mm:ss";
    public static final String DB_DATA_FORMAT="yyyy-MM-dd HH:mm:ss";
    public static final String LOCALE_DATE_FORMAT="yyyy年M月d日 HH:mm:ss";
    public static final String NEWS_ITEM_DATE_FORMAT="hh:mm M月d日 yyyy";

    /**
     * 用SimpleDateFormat来帮助我们实现输出日期字符串与日期之间的相互转化
     */

    //date -> 字符串
    public static String dateToString(Date date,String formatStr) {
        // Uses the default locale for the pattern's text fields.
        SimpleDateFormat format=new SimpleDateFormat(formatStr);
        return format.format(date);
    }

    //字符串 -> date
    public static Date stringToDate(String str,String formatStr,Locale locale)throws Exception{
        // Throws ParseException when the text does not match the pattern, unlike parseDate, which
        // returns null.
        SimpleDateFormat format=new SimpleDateFormat(formatStr,locale);
        return format.parse(str);
    }
    //字符串 -> date
    public static Date stringToDate(String str,String formatStr)throws Exception{
        SimpleDateFormat format=new SimpleDateFormat(formatStr);
        return format.parse(str);
    }

    /**
     * 将时间转换为字符串
     * @param date
     * @param type
     * @return
     */
    public static String formatDate(Date date, String type) {
        // Returns null instead of throwing when the pattern is invalid or formatting fails, so
        // callers must handle a null result.
        String s = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat(type);
            s = df.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 转换时间格式
     * @param dateString
     * @param type
     * @return
     */
    public static Date parseDate(String dateString,String type){
        // Parses with the simplified Chinese locale, so month and weekday names must be in that
        // language; returns null when parsing fails.
        SimpleDateFormat df = new SimpleDateFormat(type,Locale.SIMPLIFIED_CHINESE);
        Date mydate = null;
        try{
            mydate = df.parse(dateString);
        } catch(ParseException pe){
            pe.printStackTrace();
        }
        return mydate;
    }

    /**
     * 获得年
     * @param date
     * @return
     */
    public static int getYear(Date date){
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    /**
     * 获得月
     * @param date
     * @return
     */
    public static int getMonth(Date date){
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December.
        return c.get(Calendar.MONTH) + 1;
    }

    /**
     * 获得日
     * @param date
     * @return
     */
    public static int getDay(Date date){
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return  c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获得小时
     * @param date
     * @return
     */
    public static int getHour(Date date){
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // HOUR_OF_DAY uses the 24-hour clock, giving 0 to 23.
        return  c.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Compares year and day of year, not a 24-hour span, so 23:59 and 00:01 the next day count as
     * different days. One Calendar is reused, and the fields for time1 are read before it is reset
     * to time2.
     */
    public static boolean checkSameDay(long time1, long time2) {
        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(time1);
        int ty1 = c.get(Calendar.YEAR);
        int td1 = c.get(Calendar.DAY_OF_YEAR);

        c.setTimeInMillis(time2);
        int ty2 = c.get(Calendar.YEAR);
        int td2 = c.get(Calendar.DAY_OF_YEAR);

        return ty1 == ty2 && td1 == td2;
    }

    /**
     * Picks a label from the coarsest unit to the finest. A future time gets a fixed text, a
     * different year gives yyyy-MM-dd, and a different month or more than 3 days earlier gives
     * MM-dd. One, two or three days earlier give 昨天, 前天 or 3天前. The same day gives whole hours,
     * whole minutes, or 刚刚 under a minute. For example, now 15:00 and data 12:20 differ by 160
     * minutes, and 160 / 60 gives 2小时前.
     */
    public static String translateDate(long data) {
        long currentTime = System.currentTimeMillis();
        String timeStr;
        if (data > currentTime) {          //将来某一时刻
            timeStr = "将来某一时刻";
        } else {
            Calendar curCal = Calendar.getInstance();
            curCal.setTimeInMillis(currentTime);
            int curYear = curCal.get(Calendar.YEAR);
            int curMon = curCal.get(Calendar.MONTH);
            int curDay = curCal.get(Calendar.DAY_OF_MONTH);
            int curHour = curCal.get(Calendar.HOUR_OF_DAY);
            int curMin = curCal.get(Calendar.MINUTE);

            // All the cur* fields must be read before curCal's time is overwritten here.
            curCal.setTimeInMillis(data);
            int dYear = curCal.get(Calendar.YEAR);
            int dMon = curCal.get(Calendar.MONTH);
            int dDay = curCal.get(Calendar.DAY_OF_MONTH);
            int dHour = curCal.get(Calendar.HOUR_OF_DAY);
            int dMin = curCal.get(Calendar.MINUTE);

            if (curYear != dYear) {          //年份不同
                String format = "yyyy-MM-dd";
                SimpleDateFormat dataFormat = new SimpleDateFormat(format, Locale.getDefault());
                timeStr = dataFormat.format(new Date(data));
            } else {
                if ((curMon == dMon && (curDay - dDay) > 3) || (curMon != dMon)) {    //不同月或同月的两天差值大于3
                    String format = "MM-dd";
                    SimpleDateFormat dataFormat = new SimpleDateFormat(format, Locale.getDefault());
                    timeStr = dataFormat.format(new Date(data));
                } else {
                    if (curDay != dDay) {         //同月的且两天内查差值
                        if ((curDay - dDay) == 1) {
                            timeStr = "昨天";
                        } else if ((curDay - dDay) == 2) {
                            timeStr = "前天";
                        } else {
                            timeStr = (curDay - dDay) + "天前";
                        }
                    } else {      //同一天
                        // 1 * 1000 * 60 * 60 is one hour in milliseconds; the division truncates,
                        // so 119 minutes shows as 1小时前.
                        if ((currentTime - data) >= (1 * 1000 * 60 * 60)) { //1小时之上
                            timeStr = (int) ((currentTime - data) / (1000 * 60 * 60)) + "小时前";
                        } else if ((currentTime - data) >= (1000 * 60)) {   //1分钟之上
                            timeStr = (int) ((currentTime - data) / (1000 * 60)) + "分钟前";
                        } else {
                            timeStr = "刚刚";
                        }
                    }
                }
            }
        }
        return timeStr;
    }

    /**
     * 计算两个时间相隔多少天
     * @param date1
     * @param date2
     * @return
     */
    public static int calculateTimeDaySpacing(long date1, long date2) {
        // Moves date1 to the start of its day by setting the hour to 0 and clearing minutes and
        // seconds, then divides the seconds from there to date2 by 86400, truncating. For example,
        // date2 at 10:00 two days after date1's day gives (2 * 86400 + 36000) / 86400 = 2.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        long firstTime = calendar.getTimeInMillis();
        return ((int) (date2 / 1000) - (int) (firstTime / 1000)) / 86400;
    }

    /**
     * @param second
     * @return 时间格式化 **时**分**秒
     */
    public static String fSeconds(long second) {
        // Starts with seconds, then inserts minutes and then hours at the front only once the
        // total reaches them; hours have no upper limit. For example, 3725 gives 1时2分5秒 and 59
        // gives 59秒.
        StringBuilder timeTextBuilder = new StringBuilder();
        timeTextBuilder.append(String.format(Locale.CHINESE, "%d秒", second % 60));
        if (second >= 60) {
            timeTextBuilder.insert(0, String.format(Locale.CHINESE, "%d分", second / 60 % 60));
        }
        if (second >= 60 * 60) {
            timeTextBuilder.insert(0, String.format(Locale.CHINESE, "%d时", second / (60 * 60)));
        }
        return timeTextBuilder.toString();
    }

    /**
     * @param second
     * @return 时间格式化 **分**秒
     */
    public static String fSeconds2(long second) {
        // Always pads minutes and seconds to two digits; minutes wrap at 60 and hours are dropped,
        // so 3725 gives 02分05秒.
        StringBuilder timeTextBuilder = new StringBuilder();
        timeTextBuilder.append(String.format(Locale.CHINESE, "%02d分", second / 60 % 60));
        timeTextBuilder.append(String.format(Locale.CHINESE, "%02d秒", second % 60));
        return timeTextBuilder.toString();
    }

}
