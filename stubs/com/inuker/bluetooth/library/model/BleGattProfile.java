// Stand-in written for this project: replaces BleGattProfile of BluetoothKit (com.inuker.bluetooth.library).
package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleGattProfile {

    private final List<UUID> services = new ArrayList<>();

    public BleGattProfile(List<BluetoothGattService> discovered) {
        for (BluetoothGattService service : discovered) {
            services.add(service.getUuid());
        }
    }

    /** One service UUID per line, empty when no service was discovered. */
    @Override
    public String toString() {
        return TextUtils.join("\n", services);
    }
}
