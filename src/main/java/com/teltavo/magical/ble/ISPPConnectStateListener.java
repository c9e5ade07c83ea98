package com.teltavo.magical.ble;

/**
 * Receives SPP connection state changes for a device address.
 */
public interface ISPPConnectStateListener {
    /**
     * Spp 连接状态回调
     * @param address Mac
     * @param connectState connection state
     */
    void onConnectChange(final String address, final int connectState);
}
