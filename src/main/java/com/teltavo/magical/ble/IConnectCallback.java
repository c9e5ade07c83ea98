/*
 * Callback reporting whether connecting to the device with the given MAC succeeded or failed.
 */
package com.teltavo.magical.ble;

public interface IConnectCallback {
    void onConnectSuccess(String mac);

    void onConnectFailure(String mac);
}
