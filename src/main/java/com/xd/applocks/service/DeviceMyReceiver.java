/*
 * Acts as the device-admin receiver and, once LockService registers it for package-added
 * broadcasts, also handles new installs. onReceive sends ACTION_PACKAGE_ADDED to onAppInstalled
 * and passes every other action to DeviceAdminReceiver. Enabling and disabling admin both re-run
 * NotificationHelper.checkUninstallProtection. onAppInstalled adds the package to CommLockManager,
 * locks it when the lock-new-apps setting is on, and posts a notification when new-app tips are
 * on.
 */
package com.xd.applocks.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.helper.NotificationHelper;
import com.xd.applocks.ui.activity.SplashActivity2;
import com.xd.applocks.utils.LockSettings;

/**
 * 设备管理器（卸载保护），同时接收新安装应用的广播（设置"新应用提醒"和"加锁新应用"）
 */
public class DeviceMyReceiver extends DeviceAdminReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // Updates of an installed app carry EXTRA_REPLACING as true and are skipped. The
            // package name is the scheme-specific part of the package: data URI.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) && intent.getData() != null) {
                onAppInstalled(context, intent.getData().getSchemeSpecificPart());
            }
            // Returning here keeps package broadcasts out of DeviceAdminReceiver's own handling.
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        NotificationHelper.checkUninstallProtection(context);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        NotificationHelper.checkUninstallProtection(context);
    }

    private void onAppInstalled(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        // Skips this app itself and any package without a launcher activity.
        if (pkg.equals(context.getPackageName()) || pm.getLaunchIntentForPackage(pkg) == null) {
            return;
        }
        CommLockManager lockManager = AppLockApplication.getInstance().getCommLockManager();
        lockManager.addAppIfAbsent(pkg);
        // lockApp runs only when the setting is on. locked stays false when the setting is off or
        // lockApp returns false, and it decides which message text is shown.
        boolean locked = LockSettings.isLockNewAppEnabled() && lockManager.lockApp(pkg);
        if (!LockSettings.isNewAppTipsEnabled()) {
            return;
        }
        CharSequence label;
        try {
            label = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the raw package name when the app's info cannot be found.
            label = pkg;
        }
        String text = context.getString(locked ? R.string.new_app_locked : R.string.new_app_tips, label);
        // The request code and the notification id are both 7, so a later install replaces the
        // previous notification instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 7,
                new Intent(context, SplashActivity2.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(7, notification);
    }
}
