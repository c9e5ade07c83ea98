// Stand-in written for this project: replaces BleWriteResponse of BluetoothKit (com.inuker.bluetooth.library).
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    /** code 0 = written */
    void onResponse(int code);
}
