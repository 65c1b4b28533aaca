/*
 * Reads this package's version name from the package manager and returns an empty string when the
 * lookup throws.
 */
package com.xd.applocks.utils;

import android.content.Context;

public class VersionUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
