// Stand-in written for this project: replaces SearchResult of BluetoothKit (com.inuker.bluetooth.library).
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

public class SearchResult {

    public final BluetoothDevice device;
    public int rssi;

    public SearchResult(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public String getAddress() {
        return device.getAddress();
    }

    /** The device name, or "NULL" when it has none. */
    public String getName() {
        String name = device.getName();
        return TextUtils.isEmpty(name) ? "NULL" : name;
    }
}
