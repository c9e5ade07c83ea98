/*
 * Holds the chosen transport, SPP or BLE, in a static cache and persists it in preferences under a
 * key that ends with the current product type. getModel loads it lazily and falls back to Ble.
 * changeModel flips the value and saves it. clear drops the cache, so the next read goes back to
 * preferences.
 */
package com.teltavo.magical.ble;

import android.text.TextUtils;

import com.teltavo.magical.MyApplication;
import com.teltavo.magical.util.ConstantUtil;
import com.teltavo.magical.util.SPUtils;

public class BluetoothModel {

    private static Model model;
    private static final String SP_KEY = "bluetooth_mode";
    public static void changeModel() {
        model = getModel() == Model.Ble ? Model.spp : Model.Ble;
        SPUtils.put(MyApplication.getAppContext(), String.format("%s_%s", SP_KEY, ConstantUtil.ProductType.toString()), model.toString());
    }

    public enum Model {
        spp, Ble
    }
    public static Model getModel() {
        if (model == null) {
            String spModel = (String) SPUtils.get(MyApplication.getAppContext(), String.format("%s_%s", SP_KEY, ConstantUtil.ProductType.toString()), "");
            try {
                if (!TextUtils.isEmpty(spModel)) {
                    // An unknown stored name makes valueOf throw; the empty catch leaves model
                    // null, so the Ble default applies.
                    model = Model.valueOf(spModel);
                }
            } catch (Exception e) {
            }

        }
        if (model == null) {
            model = Model.Ble;
        }
        return model;
    }

    public static void clear() {
        model = null;
    }
}
