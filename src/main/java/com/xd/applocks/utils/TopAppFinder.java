/*
 * Finds the component in the foreground. getTopComponent first tries recent usage events, on
 * Lollipop and later when the usage-stats permission is held. Otherwise it asks the
 * ActivityManager: the top running task on KitKat and older, or a scan of running processes on
 * newer releases. The process scan reads hidden RunningAppProcessInfo fields through reflection
 * and caches the Field objects statically. lastForegroundComponent keeps the last foreground event
 * between calls, so a window with no new events still returns the previous answer.
 */
package com.xd.applocks.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.xd.applocks.AppLockApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TopAppFinder {
    private static ComponentName lastTopComponent;
    /**
     * Returned by getTopComponents on KitKat and older when the first running process is not
     * foreground but has flag bit 0x4 set.
     */
    private static final ComponentName recentsComponent;
    /**
     * Looked up lazily by getProcessState. If the field is absent, it stays null and the lookup is
     * retried on each call.
     */
    private static Field processStateField;
    private static Field flagsField;
    private static int unusedCounter;
    private static ComponentName lastForegroundComponent;
    static {
        TopAppFinder.processStateField = null;
        TopAppFinder.unusedCounter = 0;
        recentsComponent = new ComponentName("com.android.systemui", "recents.RecentsActivity");
    }

    private static int getProcessFlags(final ActivityManager.RunningAppProcessInfo runningAppProcessInfo) {
        // 4 is the fallback, so a null process or an unreadable flags field counts as having bit
        // 0x4 set in the callers' checks.
        int flags = 4;
        if (runningAppProcessInfo == null) {
            return flags;
        }
        try {
            if (TopAppFinder.flagsField == null) {
                TopAppFinder.flagsField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("flags");
            }
            flags = TopAppFinder.flagsField.getInt(runningAppProcessInfo);
            return flags;
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException ex) {
            return flags;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static ComponentName queryUsageTopComponent() {
        final long currentTimeMillis = System.currentTimeMillis();
        final UsageStatsManager usageStatsManager = (UsageStatsManager) AppLockApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            LogUtil.logError("AppMonitoringUtil", "Failed to get usagestatsmanager.");
            return null;
        }
        // Only events from the last 10000 ms, that is ten seconds, are read.
        final UsageEvents events = usageStatsManager.queryEvents(currentTimeMillis - 10000L, currentTimeMillis);
        if (events == null) {
            LogUtil.logError("AppMonitoringUtil", "Failed to get UsageEvents");
            return null;
        }
        final UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // Each foreground move overwrites the field, so the last one read wins. With none
                // in the window, the value from an earlier call is returned, or null if there
                // never was one.
                TopAppFinder.lastForegroundComponent = new ComponentName(event.getPackageName(), event.getClassName());
            }
        }
        return TopAppFinder.lastForegroundComponent;
    }

    public static ComponentName getTopComponent(final Context context) {
        if (TopAppFinder.lastTopComponent != null) {
            return TopAppFinder.lastTopComponent;
        }
        try {
            final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            boolean usageQueried = false;
            ComponentName componentName = null;
            if (usageStatsSupported()) {
                usageQueried = true;
                componentName = queryUsageTopComponent();
            }
            // The ActivityManager is consulted when usage events were not tried or gave no
            // component.
            if (!usageQueried || componentName == null) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    // getRunningTasks(1) returns at most the single front task, whose top activity
                    // is taken.
                    final List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                    if (runningTasks != null && runningTasks.size() > 0) {
                        componentName = runningTasks.get(0).topActivity;
                    }
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT || DeviceUtil.isSamsungNote()) {
                    final List<ComponentName> topComponents = getTopComponents(activityManager, null);
                    // The first of up to two components from the process scan is used.
                    if (topComponents != null && topComponents.size() > 0 && topComponents.get(0) != null) {
                        componentName = topComponents.get(0);
                    }
                }
            }
            return componentName;
        } catch (Exception ex) {
            LogUtil.logError("AppMonitoringUtil", "Failed to get top package, e:" + ex.toString());
            return null;
        }
    }

    /**
     * Clears and fills the caller's list, or a new one when the list is null, and returns it
     * holding at most two components. Returns null without touching the list when no process info
     * is available.
     */
    public static List<ComponentName> getTopComponents(final ActivityManager activityManager, List<ComponentName> list) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses != null && runningAppProcesses.size() > 0) {
            if (list == null) {
                list = new ArrayList<ComponentName>();
            }
            list.clear();
            // On KitKat and older, the recents screen is reported instead of scanning when three
            // conditions hold: the first process is not foreground, isSamsungNote is false, and
            // the process's flags have bit 0x4.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && runningAppProcesses.get(0).importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && !DeviceUtil.isSamsungNote() && (getProcessFlags(runningAppProcesses.get(0)) & 0x4) > 0) {
                list.add(TopAppFinder.recentsComponent);
            }
            else {
                for (final ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                    final boolean hasActivities = (getProcessFlags(runningAppProcessInfo) & 0x4) > 0;
                    // A process qualifies only with flag bit 0x4, reason code REASON_UNKNOWN,
                    // process state 2, and importance foreground or visible.
                    if (hasActivities && runningAppProcessInfo.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN && getProcessState(runningAppProcessInfo) == 2 && (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
                        String packageName;
                        // The first package in pkgList names the component. The process name is
                        // used instead when the list is null or empty, or for the settings process
                        // on HTC devices.
                        if (runningAppProcessInfo.pkgList != null && runningAppProcessInfo.pkgList.length > 0 && (!DeviceUtil.isHtcDevice() || !runningAppProcessInfo.processName.toLowerCase().equals("com.android.settings"))) {
                            packageName = runningAppProcessInfo.pkgList[0];
                        }
                        else {
                            packageName = runningAppProcessInfo.processName;
                        }
                        // QQ is only taken as top app when it is in the foreground
                        if (runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && runningAppProcessInfo.processName.equalsIgnoreCase("com.tencent.mobileqq")) {
                            continue;
                        }
                        // The package name fills both the package and class parts of the
                        // ComponentName.
                        list.add(new ComponentName(packageName, packageName));
                    }
                    else {
                        continue;
                    }
                    if (list.size() >= 2) {
                        return list;
                    }
                }
            }
            return list;
        }
        return null;
    }

    private static int getProcessState(final ActivityManager.RunningAppProcessInfo runningAppProcessInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop the state is fixed at 2, so the state test in getTopComponents
            // always passes there.
            return 2;
        }
        if (TopAppFinder.processStateField == null) {
            try {
                TopAppFinder.processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        if (runningAppProcessInfo != null && TopAppFinder.processStateField != null) {
            try {
                return TopAppFinder.processStateField.getInt(runningAppProcessInfo);
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
                return 3;
            }
        }
        // Returning 3 when the state can't be read makes the process fail the state-2 test, so it
        // is skipped.
        return 3;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean hasUsagePermission() {
        return PermissionUtils.hasUsageStatsPermission(AppLockApplication.getContext());
    }

    private static boolean usageStatsSupported() {
        // Because of the short-circuit &&, the permission check runs only on Lollipop or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hasUsagePermission();
    }

}
