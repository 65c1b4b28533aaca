/*
 * Formats a float to two decimals, e.g. 3.14159 gives 3.14.
 */
package com.xd.applocks.utils;

import java.text.DecimalFormat;

public class FormatUtils {

    public static String formatDecimal(float value) {
        return new DecimalFormat("0.00").format(value);
    }
}
