package com.xd.applocks.utils;

import java.util.Calendar;

public class TimeRangeUtils {

    /** Whether now lies in [start, end); a range whose end is before its start runs past midnight. */
    public static boolean isInTimeRange(int startHour, int startMinute, int endHour, int endMinute) {
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;
        if (start <= end) {
            return current >= start && current < end;
        }
        return current >= start || current < end;
    }

    /** Whether the current hour and minute are h:m. */
    public static boolean isCurrentTime(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) == hour && now.get(Calendar.MINUTE) == minute;
    }
}
