/*
 * Holds an int type code given at construction; no getter exposes it.
 */
package com.teltavo.magical.event;

public class GroupChangeEvent {
    private int type;

    public GroupChangeEvent(int type) {
        this.type = type;
    }
}
