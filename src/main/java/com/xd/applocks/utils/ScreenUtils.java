/*
 * Reads screen facts from a context's resources: display size in pixels, system bar heights and
 * the screen-size class.
 */
package com.xd.applocks.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        Resources res = context.getResources();
        // Looks up the platform dimen by name at runtime; 0 means no such resource.
        int id = res.getIdentifier(name, "dimen", "android");
        // A missing resource yields 0 rather than an exception.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getLayoutType(Context context) {
        // Keeps only the size bits, e.g. SCREENLAYOUT_SIZE_LARGE; the other screenLayout flags are
        // masked off.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}
