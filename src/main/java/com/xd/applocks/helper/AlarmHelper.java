/*
 * Static helpers for subclasses that build broadcast PendingIntents for a receiver and schedule or
 * cancel a repeating daily alarm with them. A caller builds the PendingIntent first and then
 * passes it to scheduleDailyAlarm or cancelAlarm; the alarm manager matches alarms by that intent,
 * so rebuilding it with the same receiver, action and request code reaches an alarm set earlier.
 */
package com.xd.applocks.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xd.applocks.AppLockApplication;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 闹钟辅助类
 */
public abstract class AlarmHelper {

    /**
     * Keeps the most recent PendingIntent built by createBroadcastIntent.
     */
    private static PendingIntent lastPendingIntent;


    /**
     * 创建广播Intent
     *
     * @param code 请求码
     */
    protected static PendingIntent createBroadcastIntent(
            Class<? extends BroadcastReceiver> receiver, String action, int code) {
        lastPendingIntent = null;
        Intent intent = new Intent(AppLockApplication.getContext(), receiver);
        intent.setAction(action);
        // FLAG_UPDATE_CURRENT returns the existing PendingIntent for the same receiver, action and
        // request code, only refreshing its extras, so a later call with the same arguments can
        // cancel or replace an alarm set earlier.
        lastPendingIntent = PendingIntent.getBroadcast(AppLockApplication.getContext(), code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return lastPendingIntent;
    }

    /**
     * 取消闹钟
     */
    protected static void cancelAlarm(PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) AppLockApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 计划每日闹钟
     *
     * @param secondOfDay 一天中的时刻，以秒计
     */
    protected static void scheduleDailyAlarm(PendingIntent pendingIntent, int secondOfDay) {
        Context context = AppLockApplication.getContext();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.setTimeZone(TimeZone.getDefault());

        // Example: 36000 seconds gives hour 10, minute 0; 45296 gives hour 12, minute 34, and the
        // leftover 56 seconds are dropped because SECOND is then set to 0.
        int minute = secondOfDay % 3600 / 60;
        int hour = secondOfDay / 3600;
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long todayValue = calendar.getTimeInMillis();
        long nowValue = System.currentTimeMillis();
        // If today's time has already passed, the first alarm moves to tomorrow; a lenient
        // Calendar carries a day past the year's end into the next year.
        if (nowValue > todayValue) {
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
        }
        long startValue = calendar.getTimeInMillis();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake a sleeping device. Setting an alarm with a PendingIntent that is
        // already scheduled replaces that earlier alarm.
        alarmManager.setRepeating(AlarmManager.RTC, startValue,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

}
