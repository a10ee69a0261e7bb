/*
 * Formats server date strings and relative times. The private parse tries "yyyy-MM-dd HH:mm:ss"
 * first and falls back to "yyyy-MM-dd", and both throwing public methods rely on it. Formatters
 * are created per call, so no SimpleDateFormat instance is shared between threads.
 */
package com.talvovo.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String PATTERN_DATE = "yyyy-MM-dd";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * Months and years are fixed at 30 and 365 days, so relative ages are approximate near those
     * boundaries.
     */
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    /**
     * 今天的日期 yyyy-MM-dd
     */
    public static String getToday() {
        return getToday(PATTERN_DATE);
    }

    public static String getToday(String pattern) {
        // Uses the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * 把 fromPattern 格式的时间转成 toPattern 格式，格式不符时原样返回
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        if (date == null) {
            return null;
        }
        try {
            // SimpleDateFormat.parse(String) may stop before the end of the string, so text after
            // the matched pattern is ignored instead of failing.
            return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * 活动周期的起止日期：开始日期带年份（yyyy.MM.dd），结束日期不带（MM.dd）。
     * 时间为 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd
     */
    public static String formatDate(String date, boolean isStart) throws ParseException {
        return new SimpleDateFormat(isStart ? "yyyy.MM.dd" : "MM.dd").format(parse(date));
    }

    /**
     * 发布时间显示为多久以前：刚刚、x分钟前、x小时前、x天前、x个月前、x年前
     */
    public static String getTimeFormatText(String date) throws ParseException {
        // A future date gives a negative diff, which is below MINUTE and shows 刚刚. A diff of 90
        // minutes gives 1小时前, and 45 days gives 1个月前 (45 / 30 truncated).
        long diff = System.currentTimeMillis() - parse(date).getTime();
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        if (diff < MONTH) {
            return diff / DAY + "天前";
        }
        if (diff < YEAR) {
            return diff / MONTH + "个月前";
        }
        return diff / YEAR + "年前";
    }

    private static Date parse(String date) throws ParseException {
        if (date == null) {
            // A null date is reported as a ParseException, so callers handle a single exception
            // type.
            throw new ParseException("date is null", 0);
        }
        try {
            return new SimpleDateFormat(PATTERN_DATE_TIME).parse(date);
        } catch (ParseException e) {
            return new SimpleDateFormat(PATTERN_DATE).parse(date);
        }
    }
}
