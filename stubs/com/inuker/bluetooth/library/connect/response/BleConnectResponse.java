// Stand-in written for this project: replaces BleConnectResponse of BluetoothKit (com.inuker.bluetooth.library).
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    /** code 0 = connected and services discovered; otherwise data may be null */
    void onResponse(int code, BleGattProfile data);
}
