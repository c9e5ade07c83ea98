/*
 * Shows toasts with the application context and drops a repeat of the last shown text within 2000
 * ms; both lengths share the same last text and time.
 */
package com.teltavo.magical.util;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltavo.magical.MyApplication;

public class ToastUtil {
    private static String mLastToast = "";
    private static final int TIME = 2000;
    private static long mLastTime;

    private ToastUtil() {
    }

    public static void showLong(String text) {
        // text must be non-null, since equals is called on it. For example, "A" at 0 ms is shown,
        // at 1500 ms skipped, and at 2500 ms shown; skipped calls do not move mLastTime.
        if (text.equals(mLastToast) && (System.currentTimeMillis() - mLastTime) < TIME) {
            return;
        }
        mLastToast = text;
        mLastTime = System.currentTimeMillis();
        Toast.makeText(MyApplication.getAppContext(), text, Toast.LENGTH_LONG).show();
    }

    public static void showShort(String text) {
        if (TextUtils.isEmpty(text)) return;
        if (text.equals(mLastToast) && (System.currentTimeMillis() - mLastTime) < TIME) return;
        mLastToast = text;
        mLastTime = System.currentTimeMillis();
        Toast.makeText(MyApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(@StringRes int text) {
        String t = MyApplication.getAppContext().getString(text);
        if (!TextUtils.isEmpty(t)) showLong(t);
    }

    public static void showShort(@StringRes int text) {
        String t = MyApplication.getAppContext().getString(text);
        if (!TextUtils.isEmpty(t)) showShort(t);
    }
}
