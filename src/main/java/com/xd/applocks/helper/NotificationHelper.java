/*
 * Builds and posts the app's custom-layout notifications and the daily reminder alarms behind
 * them, reusing AlarmHelper's protected helpers. showNotification keeps a status notification with
 * id 1 whose lock icon either opens a lock check or sends an open_app_lock broadcast, depending on
 * smart-lock and lock state. The uninstall-protection reminder (id 2) and the secret-question
 * reminder (id 3) each pair a 10:00 daily alarm with a notification that is shown or cancelled
 * from the current device-admin or secret-answer state. showSmartLockNotification (id 6) reports a
 * smart-lock change with an undo button.
 */
package com.xd.applocks.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.data.SmartLockInfo;
import com.xd.applocks.service.DeviceMyReceiver;
import com.xd.applocks.service.OnLockReceiver;
import com.xd.applocks.service.SmartLockManager;
import com.xd.applocks.ui.activity.GestureCheckActivity;
import com.xd.applocks.ui.activity.NumberCheckActivity;
import com.xd.applocks.ui.activity.SecretConfig;
import com.xd.applocks.ui.activity.SettingActivity;
import com.xd.applocks.utils.EncryptUtils;
import com.xd.applocks.utils.LockSettings;

/**
 * Notification辅助类
 */
public class NotificationHelper extends AlarmHelper {

    /**
     * Admin component for DeviceMyReceiver; reassigned on every uninstall-protection call.
     */
    private static ComponentName adminComponent;//管理器组件

    /**
     * Fetched again from the given context on every uninstall-protection call before use.
     */
    private static DevicePolicyManager devicePolicyManager;

    /**
     * Created and initialised once by getSmartLockManager, then shared by both notifications that
     * read smart-lock data.
     */
    private static SmartLockManager smartLockManager;
    /**
     * 隐藏图标打开APP广播通知
     */
    public static void scheduleSecretAlarm() {

        // Broadcast to OnLockReceiver with action secret_notification and request code 3; the same
        // triple is rebuilt on each call, so an alarm set earlier is found and cancelled or
        // replaced.
        PendingIntent pendingIntent = AlarmHelper.createBroadcastIntent(
                OnLockReceiver.class,
                "secret_notification",
                3/*隐藏图标唯一请求码*/);

        // 条件满足时每天定时提醒，否则取消闹钟并刷新提示
        if (EncryptUtils.isEmpty(AppLockApplication.getInstance().getSecretAnswer())) {
            // 36000 seconds is 10 hours, so the reminder fires daily at 10:00 local time.
            scheduleDailyAlarm(pendingIntent, 36000/*每天10:00*/);
        }else {
            cancelAlarm(pendingIntent);
            // With an answer set, showSecretNotification cancels notification 3, so this also
            // clears any reminder still showing.
            showSecretNotification(AppLockApplication.getContext());
        }
    }


    /**
     * 显示@AppLock通知
     */
    public static void showNotification(Context context) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The auto-cancel set here does not survive: flags is later assigned FLAG_NO_CLEAR alone.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        remoteViews.setImageViewResource(R.id.iv_small_icon, R.drawable.ic_notification_logo);
        remoteViews.setTextViewText(R.id.tv_content_title, context.getString(R.string.app_name));

        PendingIntent pendingIntent = null;
        Intent intent = null;

        // Smart lock takes precedence: the row then shows the selected smart lock's title and
        // state instead of the global lock switch.
        if (AppLockApplication.getInstance().isSmartLockEnabled()) {
            /*
             * 智能锁：显示对应应用的锁定状态
             */
            SmartLockInfo appInfo = getSmartLockManager().getSmartLockById(
                    AppLockApplication.getInstance().getSmartLockId());

            remoteViews.setTextViewText(R.id.tv_content_text, appInfo.getTitle());

            Bitmap bitmap;
            // Locked: the lock icon shows the locked image and tapping opens the number or gesture
            // check, whichever LockSettings selects, marked with extra_smart_lock_cancel.
            if (appInfo.getIsLock()) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_lock);

                if (LockSettings.isNumberLock()) {
                    intent = new Intent(context, NumberCheckActivity.class);
                }else {
                    intent = new Intent(context, GestureCheckActivity.class);
                }

                intent.putExtra("extra_smart_lock_cancel", true);
                // Request code 0 with FLAG_CANCEL_CURRENT cancels the PendingIntent from the
                // previous rebuild, so an outdated notification can no longer fire its old action.
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            } else {
                // Unlocked: tapping sends open_app_lock to OnLockReceiver, also marked with
                // extra_smart_lock_cancel, instead of opening a check screen.
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_nolock);

                intent = new Intent(context, OnLockReceiver.class);
                intent.setAction("open_app_lock");
                intent.putExtra("extra_smart_lock_cancel", true);
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }

            // The same PendingIntent serves the lock icon and, below, the whole notification body.
            remoteViews.setOnClickPendingIntent(R.id.iv_lock, pendingIntent);
            remoteViews.setImageViewBitmap(R.id.iv_lock, bitmap);

        } else {
            /*
             * 按应用锁开关状态显示
             */
            if (AppLockApplication.getInstance().isLockEnabled()) {
                remoteViews.setTextViewText(R.id.tv_content_text,
                        context.getString(R.string.notification_lock_tips));
                remoteViews.setImageViewBitmap(R.id.iv_lock,
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_lock));

                if (LockSettings.isNumberLock()) {
                    intent = new Intent(context, NumberCheckActivity.class);
                }else {
                    intent = new Intent(context, GestureCheckActivity.class);
                }

                intent.putExtra("extra_applock_close", true);
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            } else {
                remoteViews.setImageViewBitmap(R.id.iv_lock,
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_nolock));
                remoteViews.setTextViewText(R.id.tv_content_text,
                        context.getString(R.string.notification_unlock_tips));

                intent = new Intent(context, OnLockReceiver.class);
                intent.setAction("open_app_lock");

                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }

            remoteViews.setOnClickPendingIntent(R.id.iv_lock, pendingIntent);
        }

        // pendingIntent is set in every branch above, so the body tap always matches the lock
        // icon's action.
        notificationBuilder.setContent(remoteViews);
        notificationBuilder.setContentIntent(pendingIntent);

        // build() is used from API 16 (JELLY_BEAN) on; older releases fall back to
        // getNotification().
        Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? notificationBuilder.build() : notificationBuilder.getNotification();
        // Assignment replaces all flags, so the notification cannot be cleared by the user and no
        // longer auto-cancels when tapped.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // When notifications are disabled the existing one is cancelled, so calling this after
        // changing the setting also removes it.
        if (LockSettings.isNotificationEnabled()) {
            notificationManager.notify(1, notification);
        } else {
            notificationManager.cancel(1);
        }
    }

    /**
     * Lazily builds the manager on first use with the application context and calls init before
     * returning it.
     */
    private static SmartLockManager getSmartLockManager() {
        if (smartLockManager == null) {
            smartLockManager = new SmartLockManager(AppLockApplication.getContext());
            smartLockManager.init();
        }

        return smartLockManager;
    }

    /**
     * 卸载保护
     */
    public static void checkUninstallProtection(Context context) {

        // Device-admin status decides the branch: with the admin active the 10:00 alarm is
        // cancelled and the reminder removed; otherwise the daily alarm is scheduled.
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(context, DeviceMyReceiver.class);

        // Request code 2 and action the_uninstall identify this alarm, apart from the secret
        // alarm's code 3.
        PendingIntent pendingIntent = AlarmHelper.createBroadcastIntent(
                OnLockReceiver.class,
                "the_uninstall",
                2/*卸载保护唯一请求码*/);

        if(devicePolicyManager.isAdminActive(adminComponent)){
            cancelAlarm(pendingIntent);
            // showUninstallNotification checks the admin state again and here cancels notification
            // 2.
            showUninstallNotification(context);

        }else{
            scheduleDailyAlarm(pendingIntent, 36000/*每天10:00*/);
        }
    }

    /**
     * Shows reminder 2 while the device admin is inactive and cancels it once active. The tap
     * target depends on whether a secret answer exists: without one SecretConfig opens with
     * extra_the_uninstall_tips; with one SettingActivity opens; both carry
     * extra_notification_to_setting.
     */
    public static void showUninstallNotification(Context context) {

        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(context, DeviceMyReceiver.class);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(!devicePolicyManager.isAdminActive(adminComponent)){
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification_the_uninstall)
                    .setAutoCancel(true);

            Intent intent = null;
            if(EncryptUtils.isEmpty(AppLockApplication.getInstance().getSecretAnswer())){
                intent = new Intent(context, SecretConfig.class);
                intent.putExtra("extra_the_uninstall_tips", true);
            }else{
                intent = new Intent(context, SettingActivity.class);
            }

            intent.putExtra("extra_notification_to_setting", true);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_the_uninstall);
            remoteViews.setImageViewResource(R.id.iv_small_icon, R.drawable.ic_notification_the_uninstall);
            remoteViews.setTextViewText(R.id.tv_content_text,context.getString(R.string.notification_the_uninstall_tips));
            // Activity request code 1 keeps this PendingIntent distinct from the status
            // notification's code 0, so neither FLAG_CANCEL_CURRENT cancels the other.
            PendingIntent  pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            notificationBuilder.setContent(remoteViews);
            notificationBuilder.setContentIntent(pendingIntent);

            Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                    ? notificationBuilder.build() : notificationBuilder.getNotification();

            // Assigning flags replaces those from the builder; the notification disappears when
            // tapped and plays the default sound.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notificationManager.notify(2, notification);

        }else{
            notificationManager.cancel(2);
        }

    }

    /**
     * Shows reminder 3, which opens SecretConfig, only while no secret answer is saved, and
     * cancels it otherwise. It reuses the uninstall layout with its own icon and text.
     */
    public static void showSecretNotification(Context context) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        if(EncryptUtils.isEmpty(AppLockApplication.getInstance().getSecretAnswer())){
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification_screct)
                    .setAutoCancel(true);

            Intent intent = new Intent(context, SecretConfig.class);
            intent.putExtra("extra_notification_to_setting", true);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_the_uninstall);
            remoteViews.setImageViewResource(R.id.iv_small_icon, R.drawable.ic_notification_screct);
            remoteViews.setTextViewText(R.id.tv_content_text,context.getString(R.string.notification_secret_tips));
            // Request code 2 keeps this PendingIntent distinct from those of the other
            // notifications.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            notificationBuilder.setContent(remoteViews);
            notificationBuilder.setContentIntent(pendingIntent);

            Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                    ? notificationBuilder.build() : notificationBuilder.getNotification();

            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notificationManager.notify(3, notification);
        }else {
            notificationManager.cancel(3);
        }

    }

    /**
     * 显示智能锁提示
     */
    public static void showSmartLockNotification(Context context) {
        // Reads the currently selected smart lock; its title and lock state fill the message text.
        SmartLockInfo appInfo = getSmartLockManager().getSmartLockById(AppLockApplication.getInstance().getSmartLockId());

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification_smart_lock)
                .setAutoCancel(true);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_smart);
        remoteViews.setImageViewResource(R.id.iv_small_icon, R.drawable.ic_notification_smart_lock);
        remoteViews.setTextViewText(R.id.tv_title,context.getString(R.string.smart_lock));
        // The format string receives the app title and the open label when it is now locked, or
        // the close label when not.
        remoteViews.setTextViewText(R.id.tv_content_text,
                String.format(context.getString(R.string.notification_smart_lock),appInfo
                        .getTitle(),context.getString(appInfo.getIsLock() ? R.string.open : R.string.close)));
        remoteViews.setTextViewText(R.id.notify_btn, context.getString(R.string.notification_undo));

        Intent intent = null;
        if (LockSettings.isNumberLock()) {
            intent = new Intent(context, NumberCheckActivity.class);
        } else {
            intent = new Intent(context, GestureCheckActivity.class);
        }
        intent.putExtra("extra_smart_lock_cancel", true);

        // Button and body share one PendingIntent with request code 5, leading to the configured
        // lock check marked extra_smart_lock_cancel.
        PendingIntent  pendingIntent = PendingIntent.getActivity(context, 5,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notify_btn,pendingIntent);
        notificationBuilder.setContent(remoteViews);
        notificationBuilder.setContentIntent(pendingIntent);

        Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? notificationBuilder.build() : notificationBuilder.getNotification();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Id 6 differs from the status notification's id 1, so both can be shown together.
        notificationManager.notify(6, notification);
    }

}
