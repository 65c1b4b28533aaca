// Stand-in for the MaterialDesign library's Utils (com.gc.materialdesign, not served by any registry):
// only the member the app calls, written from its caller (BGridView).
package com.gc.materialdesign.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {

    /**
     * dp to whole pixels for the given resources' display.
     */
    public static int dpToPx(float dp, Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }
}
