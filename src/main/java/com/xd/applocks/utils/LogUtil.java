/*
 * Every logging method has an empty body, so the tag and message passed in are discarded.
 */
package com.xd.applocks.utils;

public class LogUtil {

    public LogUtil() {
    }

    public static void logDebug(final String tag, final String msg) {
    }

    public static void logWarning(final String tag, final String msg) {
    }

    public static void logError(final String tag, final String msg) {
    }
}
