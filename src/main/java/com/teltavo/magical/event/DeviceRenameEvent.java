/*
 * Carries the DeviceInfo of a renamed device, set once in the constructor and read through its
 * single getter.
 */
package com.teltavo.magical.event;

import com.teltavo.magical.ble.DeviceInfo;

public class DeviceRenameEvent {
    private DeviceInfo deviceInfo;

    public DeviceRenameEvent(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
