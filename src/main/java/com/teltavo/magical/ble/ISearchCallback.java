/*
 * Callback receiving each found device's address, name and signal strength, then whether the scan
 * stopped on timeout.
 */
package com.teltavo.magical.ble;

public interface ISearchCallback {
    void onSearch(final String mDeviceAddress, final String mDeviceName, final int mDeviceRSSI);

    void onSearchStopped(boolean isTimeout);
}
