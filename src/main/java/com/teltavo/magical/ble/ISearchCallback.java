package com.teltavo.magical.ble;

public interface ISearchCallback {
    void onSearch(final String mDeviceName, final String mDeviceAddress, final int mDeviceRSSI);

    void onSearchStopped(boolean isTimeout);
}
