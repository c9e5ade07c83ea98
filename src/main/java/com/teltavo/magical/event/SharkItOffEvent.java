/*
 * Carries one on/off flag, set at construction and read through isOnOff.
 */
package com.teltavo.magical.event;

public class SharkItOffEvent {
    private boolean onOff;

    public SharkItOffEvent(boolean onOff) {
        this.onOff = onOff;
    }

    public boolean isOnOff() {
        return onOff;
    }
}
