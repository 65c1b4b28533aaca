package com.xd.applocks.utils;

public class TextUtil {

    /**
     * The key that app labels are sorted by: the label itself, "" for null.
     */
    public static String toSortKey(String string) {
        return string == null ? "" : string;
    }

}
