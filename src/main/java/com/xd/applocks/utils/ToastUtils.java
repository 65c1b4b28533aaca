/*
 * Shows a short toast through the context returned by AppLockApplication.getContext(), so callers
 * need no Context of their own; both overloads behave alike.
 */
package com.xd.applocks.utils;

import android.widget.Toast;

import com.xd.applocks.AppLockApplication;

public class ToastUtils {

    public static void showToast(int resId) {
        Toast.makeText(AppLockApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        Toast.makeText(AppLockApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
