/*
 * Checks through AppOpsManager whether this app may read usage stats.
 */
package com.xd.applocks.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class PermissionUtils {

    /** Usage access for this app; always true below Lollipop. */
    public static boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // Only MODE_ALLOWED counts; MODE_DEFAULT, which defers to the manifest permission, reads
        // as false.
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
