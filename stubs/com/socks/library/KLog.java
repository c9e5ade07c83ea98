// Stand-in written for this project: replaces com.socks.library.KLog (KLog), only the calls the app makes.
package com.socks.library;

import android.util.Log;

public final class KLog {

    private static final String TAG = "KLog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
