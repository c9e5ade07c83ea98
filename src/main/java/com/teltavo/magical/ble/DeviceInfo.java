/*
 * Represents a single light device identified by its MAC, usable on its own as a write target.
 * Only the MAC and name are serialized. State, selection, the cached self-list and the product
 * type are transient, so they reset after loading, and the product type is worked out again from
 * the name on demand.
 */
package com.teltavo.magical.ble;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo implements Serializable, WriteDevice {

    private String mac;// mac address
    private String name;// device name
    private transient int state;
    private transient boolean isCheck;

    public DeviceInfo(String name, String mac) {
        this.mac = mac;
        this.name = name;
    }

    public boolean isSpp() {
        // Example: "Magical-X1S" ends with S and counts as SPP; a null or empty name never does.
        return !TextUtils.isEmpty(name) && (name.endsWith("S") || name.toUpperCase().equals("SPPDIM"));
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public void setState(int mState) {
        this.state = mState;
    }

    public int getState() {
        return state;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * @return write devices
     */
    @Override
    public List<DeviceInfo> getDevices() {
        // Builds a one-element list holding this device on first call and returns that same list
        // afterwards.
        if (list == null) {
            list = new ArrayList<>();
            list.add(this);
        }
        return list;
    }

    public LEDProductEnum getProductType() {
        if (productType == null) {
            String mName = TextUtils.isEmpty(name) ? "" : name.toUpperCase();
            // Checks products in declaration order against the upper-cased name, skipping Multiple
            // because its empty name matches everything. "MAGICAL-Q1S" contains "MAGICAL-Q1" and
            // gives Rock, while no hit caches UNABLE.
            for (LEDProductEnum choose : LEDProductEnum.values()) {
                for (String deviceName : choose.getDeviceName()) {
                    if (choose != LEDProductEnum.Multiple && mName.contains(deviceName)) {
                        productType = choose;
                        return productType;
                    }
                }
            }
            productType = LEDProductEnum.UNABLE;
        }
        return productType;
    }

    @Override
    public String getKey() {
        return mac;
    }

    private transient List<DeviceInfo> list;
    private transient LEDProductEnum productType;
}
