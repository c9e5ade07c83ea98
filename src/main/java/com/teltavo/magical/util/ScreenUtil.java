/*
 * Reads the display height in pixels from the context's DisplayMetrics.
 */
package com.teltavo.magical.util;

import android.content.Context;

public class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
