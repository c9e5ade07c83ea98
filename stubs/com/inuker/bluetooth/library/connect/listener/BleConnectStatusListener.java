// Stand-in written for this project: replaces BleConnectStatusListener of BluetoothKit (com.inuker.bluetooth.library).
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    /** status: 16 = connected, 32 = disconnected */
    public abstract void onConnectStatusChanged(String mac, int status);
}
