/*
 * Lists the product kinds with the name fragments that identify each one.
 */
package com.teltavo.magical.ble;

public enum LEDProductEnum {
    Multiple(""),
    Rock("Magical-X1", "Magical-Q1", "Rock"),
    UNABLE("UNABLE");

    /**
     * Upper-cases names in place so they match DeviceInfo's upper-cased device name.
     */
    LEDProductEnum(String... names) {
        this.deviceName = names;
        for (int i = 0; i < deviceName.length; i++) {
            deviceName[i] = deviceName[i].toUpperCase();
        }
    }

    public String[] getDeviceName() {
        return deviceName;
    }

    String[] deviceName = new String[0];
}
