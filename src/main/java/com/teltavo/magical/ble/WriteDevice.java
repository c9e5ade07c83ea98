/*
 * Supplies a non-null list of devices and a string key.
 */
package com.teltavo.magical.ble;

import android.support.annotation.NonNull;

import java.util.List;

public interface WriteDevice {
    @NonNull
    List<DeviceInfo> getDevices();

    String getKey();
}
