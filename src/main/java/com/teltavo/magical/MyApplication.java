/*
 * Publishes the application object and its context through static fields that onCreate sets, so
 * other code can reach them without a context. It also caches the display's pixel size and density
 * there, and keeps one settable current-activity reference. All of these statics stay unset until
 * onCreate has run.
 */
package com.teltavo.magical;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

public class MyApplication extends Application {
    public static MyApplication myApplication;
    private static Context mContext;
    public static Context getAppContext() {
        return mContext;
    }

    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        myApplication = this;
        initScreenSize();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private static Activity mCurrentActivity = null;

    public static MyApplication getInstance() {
        return myApplication;
    }

    /**
     * Nothing here clears this reference, so it holds whatever activity was passed last.
     */
    public static void setCurrentActivity(Activity currentActivity) {
        mCurrentActivity = currentActivity;
    }


    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }


    public static final String MAP_TOKEN = "YOUR_MAPBOX_ACCESS_TOKEN";

    /**
     * Sizes are physical pixels and density is the dp scale, so 1080 px at density 3.0 is 360 dp.
     * Read once, so rotation doesn't update them.
     */
    private void initScreenSize() {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;
    }
}
