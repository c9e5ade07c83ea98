/*
 * Named group of DeviceInfo members that serves as a WriteDevice: getDevices hands back the very
 * list the group holds, and getKey builds its key from an id fixed at construction, so renaming a
 * group keeps its key.
 */
package com.teltavo.magical.ble;

import java.io.Serializable;
import java.util.List;

public class DeviceGroup implements Serializable, WriteDevice {

    private long id;// unique id, stays the same across a rename
    private String name;// group name
    private List<DeviceInfo> deviceInfos;// group members
    /**
     * Transient, so Java serialization skips it and a deserialized group reads false.
     */
    public transient boolean isSelect;

    public DeviceGroup(String name, List<DeviceInfo> deviceInfos) {
        // Set once from System.nanoTime and never changed by any setter; a negative value gives a
        // key such as group_-42.
        this.id = System.nanoTime();
        this.name = name;
        this.deviceInfos = deviceInfos;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DeviceInfo> getDeviceInfos() {
        return deviceInfos;
    }

    public void setDeviceInfos(List<DeviceInfo> deviceInfos) {
        this.deviceInfos = deviceInfos;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * @return write devices
     */
    @Override
    public List<DeviceInfo> getDevices() {
        return deviceInfos;
    }

    @Override
    public String getKey() {
        // For id 123456789 the key is "group_123456789".
        return "group_" + id;
    }
}
