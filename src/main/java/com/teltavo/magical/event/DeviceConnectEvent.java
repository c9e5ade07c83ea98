/*
 * Pairs a device MAC string with a boolean connect flag; both are set only in the constructor and
 * read through getters, with no setters.
 */
package com.teltavo.magical.event;

public class DeviceConnectEvent {
    private String mac;
    private boolean connect;

    public DeviceConnectEvent(String mac, boolean connect) {
        this.mac = mac;
        this.connect = connect;
    }

    public String getMac() {
        return mac;
    }

    public boolean isConnect() {
        return connect;
    }
}
