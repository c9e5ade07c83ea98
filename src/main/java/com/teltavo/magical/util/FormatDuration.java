/*
 * Turns a millisecond duration into text: whole seconds with a 秒 suffix below one minute,
 * otherwise zero-padded mm:ss or hh:mm:ss.
 */
package com.teltavo.magical.util;

public class FormatDuration {
    private static String getString(int pos) {
        // Zero or negative values become "00", and 1 to 9 get a leading zero.
        if (pos > 0) {
            if (pos < 10) {
                return "0" + pos;
            }
            return "" + pos;
        }
        return "00";
    }

    public static String format(final int duration) {
        try {
            if (duration < 60000) {
                return duration % 60000 / 1000 + "秒";
            } else if (duration >= 60000 && duration < 3600000) {
                return getString(duration % 3600000 / 60000) + ":" + getString(duration % 60000 / 1000);
            } else {
                // Example: 3725000 ms gives "01:02:05". Hours are not capped, so 100 hours prints
                // "100".
                return getString(duration / 3600000) + ":" + getString(duration % 3600000 / 60000) + ":" + getString(duration % 60000 / 1000);
            }
        } catch (Exception e) {
            return "0:00";
        }

    }

}
