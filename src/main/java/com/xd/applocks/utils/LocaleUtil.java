/*
 * Reads the default locale's language code and checks whether it is Chinese.
 */
package com.xd.applocks.utils;

import java.util.Locale;

public class LocaleUtil {

    public LocaleUtil() {
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isSimplifiedChinese(final String value) {
        // Only language codes are compared, so any "zh" value matches regardless of region or
        // script. A null value throws.
        return value.equalsIgnoreCase(Locale.SIMPLIFIED_CHINESE.getLanguage());
    }

    public static boolean isSimplifiedChineseLocale() {
        return isSimplifiedChinese(getSystemLanguage());
    }
}
