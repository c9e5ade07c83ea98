/*
 * Shared constants, plus DEVICE_ON_OFF and ProductType, which are mutable statics that any code
 * can change at runtime.
 */
package com.teltavo.magical.util;

import android.graphics.Color;

import com.teltavo.magical.ble.LEDProductEnum;

public class ConstantUtil {
    public static final String KEY_ON_OFF = "Key_ON_OFF";
    public static final String KEY_SHARK_ON_OFF = "key_shark_on_off";
    public static boolean DEVICE_ON_OFF = true;
    public static LEDProductEnum ProductType = LEDProductEnum.Rock;

    public static final int TEXT_COLOR_START_SETTING = Color.parseColor("#3d67ef");
    public static final int TEXT_COLOR_END_SETTING = Color.parseColor("#3d67ef");
    public static final int TEXT_COLOR_NORMAL_SETTING = Color.parseColor("#fbfbfb");
    public static final int TEXT_COLOR_GRAY_SETTING = Color.parseColor("#5d5e62");

    /**
     * ColorEntity type values; ColorUtil.getRandomColor picks one with nextInt(2), so they must
     * stay 0 and 1.
     */
    public static final int COLOR_TYPE_JUMP = 0;
    public static final int COLOR_TYPE_SHADE = 1;

    public static final int SendInterval = 60;


}
