/*
 * Wraps one ColorEntity given at construction, kept in a private field that has no getter.
 */
package com.teltavo.magical.event;

import com.teltavo.magical.entity.ColorEntity;

public class ColorListChangeEvent {
    private ColorEntity colorEntity;

    public ColorListChangeEvent(ColorEntity colorEntity) {
        this.colorEntity = colorEntity;
    }
}
