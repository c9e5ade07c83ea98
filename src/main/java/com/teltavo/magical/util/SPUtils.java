/*
 * Stores and reads values in one private SharedPreferences file, choosing the typed call from the
 * runtime type. put picks the setter from the value's class and commits with apply. get picks the
 * getter from the default's class, so a caller must pass a default of the same type the value was
 * saved with.
 */
package com.teltavo.magical.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private static final String FILE_NAME = "share_data";

    private SPUtils() {
    }

    /**
     * 保存数据，按值的类型存入
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, such as Double or a custom object, is stored as its toString text; a
            // null value passes a null string, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory map at once and writes the file in the background, so a get
        // right after put already sees the value.
        editor.apply();
    }

    /**
     * 读取数据，按默认值的类型取出
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        // SharedPreferences throws ClassCastException if the stored value's type differs from the
        // default's type chosen here.
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        }
        // A null default, or one of another type such as Double, returns null without reading the
        // key.
        return null;
    }

    private static SharedPreferences getSp(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
