/*
 * An empty marker interface with no methods to implement.
 */
package com.teltavo.magical.ble;

public interface IBaseBle {
}
