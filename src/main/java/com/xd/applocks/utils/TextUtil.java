package com.xd.applocks.utils;

public class TextUtil {

    /**
     * Ignores its argument; every string maps to the same empty key.
     */
    public static String toSortKey(String string) {
        return "";
    }

}
