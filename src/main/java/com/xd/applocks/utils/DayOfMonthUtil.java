/*
 * Returns today's day of the month as a zero-padded two-digit string in the default time zone,
 * such as "07" on the seventh.
 */
package com.xd.applocks.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DayOfMonthUtil {

    public static String getCurrentDayOfMonth() {
        /**获取当前时间*/
        long currentTime = System.currentTimeMillis();
        /**格式化当前时间格式*/
        SimpleDateFormat formatter = new SimpleDateFormat(
                "dd");
        Date date = new Date(currentTime);
        return formatter.format(date);
    }
}
