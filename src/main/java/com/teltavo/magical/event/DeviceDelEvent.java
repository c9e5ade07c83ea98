/*
 * Describes a deletion as a type code plus one payload: the device constructor stores a DeviceInfo
 * under the given code, and the group constructor stores a DeviceGroup under code 2. The other
 * payload stays null, so a reader should check getType before choosing which getter to use.
 */
package com.teltavo.magical.event;

import com.teltavo.magical.ble.DeviceGroup;
import com.teltavo.magical.ble.DeviceInfo;

public class DeviceDelEvent {
    private int type;// 0:united device 1:saved device 2:group
    private DeviceInfo deviceInfo;
    private DeviceGroup deviceGroup;

    public DeviceDelEvent(int type, DeviceInfo deviceInfo) {
        this.type = type;
        this.deviceInfo = deviceInfo;
    }

    public DeviceDelEvent(DeviceGroup deviceGroup) {
        // Code 2 is the group value in the field comment; deviceInfo stays null here.
        this.type = 2;
        this.deviceGroup = deviceGroup;
    }

    public int getType() {
        return type;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public DeviceGroup getDeviceGroup() {
        return deviceGroup;
    }
}
