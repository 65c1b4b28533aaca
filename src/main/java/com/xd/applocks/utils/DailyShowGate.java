/*
 * Lets a caller show something at most once per calendar day by keeping the last day it answered
 * true in the "is_today_show" preference.
 */
package com.xd.applocks.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyShowGate {

    /**
     * 记录每天是否显示
     * @return true :表示这天显示 false:表示这天不显示
     */
    public static boolean shouldShowToday() {
        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        /**今天还未显示*/
        if (PrefUtil.getInstance().getString("is_today_show") == null ||
                !PrefUtil.getInstance().getString("is_today_show").equals(dateStr)) {
            // Storing today's date before returning true makes later calls on the same day return
            // false until the local date changes.
            PrefUtil.getInstance().putString("is_today_show", dateStr);
            return true;
        } else {
            return false;
        }
    }
}
