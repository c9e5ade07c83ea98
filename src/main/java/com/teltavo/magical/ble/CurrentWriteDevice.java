/*
 * Serializable holder for either a device group or a single device; type records which constructor
 * built it, 1 for a group and 0 for a single device.
 */
package com.teltavo.magical.ble;

import java.io.Serializable;

public class CurrentWriteDevice implements Serializable {

    DeviceGroup deviceGroup;
    DeviceInfo deviceInfo;
    /**
     * -1 is only the field default; both constructors overwrite it.
     */
    int type=-1;
    public CurrentWriteDevice(DeviceGroup deviceGroup){
        this.deviceGroup=deviceGroup;
        this.type=1;
    }
    public CurrentWriteDevice(DeviceInfo deviceInfo) {
        this.deviceInfo=deviceInfo;
        this.type=0;
    }

    public DeviceGroup getDeviceGroup(){
        return deviceGroup;
    }
    public DeviceInfo getDeviceInfo(){
        return deviceInfo;
    }
    public boolean isGroup(){
        return type==1;
    }
    public boolean isSingle(){
        return type==0;
    }
}
