/*
 * Carries a DeviceGroup, set in the constructor and returned by its only getter.
 */
package com.teltavo.magical.event;

import com.teltavo.magical.ble.DeviceGroup;

public class GroupRenameEvent {
    private DeviceGroup deviceGroup;

    public GroupRenameEvent(DeviceGroup deviceGroup) {
        this.deviceGroup = deviceGroup;
    }

    public DeviceGroup getDeviceGroup() {
        return deviceGroup;
    }
}
