package com.leoman.helper.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 */
public class DataUtil {

    /**
     * time 是否早于 ref（ref 为 null 时取当前时间）；两者都按 pattern 的精度比较
     */
    public static boolean IsBefore(String ref, String time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        if (ref == null) {
            ref = format.format(new Date());
        }
        try {
            return format.parse(time).before(format.parse(ref));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 时间字符串转毫秒时间戳，解析失败返回 0
     */
    public static long time2LongTimeStamp2(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 保留两位小数
     */
    public static String String2Dot(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * 距 time（yyyy-MM-dd HH:mm）还剩多久，如 "剩余2天3小时5分"；已过则 "已截止"
     */
    public static String fromAfterDay(String time) {
        long minutes = (time2LongTimeStamp2(time, "yyyy-MM-dd HH:mm") - System.currentTimeMillis()) / 60000;
        if (minutes <= 0) {
            return "已截止";
        }
        return "剩余" + minutes / 1440 + "天" + minutes / 60 % 24 + "小时" + minutes % 60 + "分";
    }

    public static String getCurrentDay() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String getCurrentMonth() {
        return new SimpleDateFormat("yyyy-MM").format(new Date());
    }

    public static String getCurrentYear() {
        return new SimpleDateFormat("yyyy").format(new Date());
    }
}
