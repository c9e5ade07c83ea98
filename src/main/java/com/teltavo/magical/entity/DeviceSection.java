/*
 * Row model for a multi-type list: it carries a device, a device group or both. A groupType tag
 * uses the constants for group, saved or search sections. getItemType always reports 2, which sets
 * these rows apart from DeviceTypeItem headers that report 1.
 */
package com.teltavo.magical.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.teltavo.magical.ble.DeviceGroup;
import com.teltavo.magical.ble.DeviceInfo;

public class DeviceSection implements MultiItemEntity {

    private DeviceInfo deviceInfo;
    private DeviceGroup deviceGroup;
    /**
     * Only stored here; values are not checked against the constants.
     */
    protected int groupType;
    public static final int GROUP_TYPE_GROUP = 0;
    public static final int GROUP_TYPE_SAVE = 1;
    public static final int GROUP_TYPE_SEARCH = 2;


    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceGroup(DeviceGroup deviceGroup) {
        this.deviceGroup = deviceGroup;
    }

    public DeviceGroup getDeviceGroup() {
        return deviceGroup;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
