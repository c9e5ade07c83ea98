/*
 * Declares four search-mode constants; the enum holds no other state.
 */
package com.teltavo.magical.ble;

public enum SearchMode {
    BOTH_SPP,BOTH_BEL,ONLY_BLE,ONLY_SPP
}
