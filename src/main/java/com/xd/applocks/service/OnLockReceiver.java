/*
 * Handles lock-related broadcasts. An open_app_lock action either forwards a smart-lock cancel, or
 * turns locking on, shows the lock notification and broadcasts the new lock state. The
 * the_uninstall and secret_notification actions only show their notifications when reminders are
 * enabled.
 */
package com.xd.applocks.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.helper.NotificationHelper;
import com.xd.applocks.model.AppInfo;
import com.xd.applocks.utils.LockSettings;

import java.util.List;

public class OnLockReceiver extends BroadcastReceiver {
    private List<AppInfo> appList = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("open_app_lock")) {
            // The cancel extra ends the branch at once: cancel_smart_lock goes out through the
            // application context, and locking is not enabled.
            if (intent.hasExtra("extra_smart_lock_cancel")) {
                context.getApplicationContext().sendBroadcast(new Intent(
                        "cancel_smart_lock"));
                return;
            }

            NotificationHelper.showNotification(context);
            AppLockApplication.getInstance().setLockEnabled(true);
            Intent lockStateIntent = new Intent("LOCK_SERVICE_LOCKSTATE");
            lockStateIntent.putExtra("LOCK_SERVICE_LOCKSTATE", true);
            context.sendBroadcast(lockStateIntent);
            // 需要修改允许离开时间的
            if (!AppLockApplication.getInstance().getAllowedLeaveAment()
                    || !AppLockApplication.getInstance().getAllowLeaveTime().equals("直至锁屏")) {
                // Continues only when leaving is allowed and the leave time is the 直至锁屏 choice;
                // any other setting stays as it is.
                return;
            }
            // 改回不允许离开时间
            AppLockApplication.getInstance().setAllowLeaveTime(context.getString(R.string.pwdsetting_advance_allowleavetime_detail_0second));
            AppLockApplication.getInstance().setAllowedLeaveAment(false);

            Intent allowLeaveIntent = new Intent("LOCK_SERVICE_LEAVEAMENT");
            allowLeaveIntent.putExtra("LOCK_SERVICE_LEAVEAMENT", false);
            context.sendBroadcast(allowLeaveIntent);
        } else if (!LockSettings.isReminderEnabled()) {
            return;
        } else if (intent.getAction().equals("the_uninstall")) {
            NotificationHelper.showUninstallNotification(context);
        } else if (intent.getAction().equals("secret_notification")) {
            NotificationHelper.showSecretNotification(context);
        }
    }
}
