/*
 * Empty marker event that BluetoothModeActivity posts on the bus after a mode change.
 */
package com.teltavo.magical.event;

public class BluetoothModelEvent {
}
