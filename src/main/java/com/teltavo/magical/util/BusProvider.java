/*
 * Holds the single Otto Bus shared by every getBus caller; new Bus() keeps Otto's default
 * main-thread enforcement.
 */
package com.teltavo.magical.util;

import com.squareup.otto.Bus;

public class BusProvider {
    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getBus() {
        return BUS;
    }
}
