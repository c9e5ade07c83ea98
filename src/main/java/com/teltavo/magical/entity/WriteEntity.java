/*
 * Plain holder for one write's parameters, with defaults of button 0, brightness 255, flash 0 and
 * speed 0. getColorEntity creates a ColorEntity holding white (#ffffff) on first call when none
 * was set, so it never returns null.
 */
package com.teltavo.magical.entity;

public class WriteEntity {
    /**
     * 按钮
     * */
    public int btnNum;
    /**
     * 是否有设备开灯与关灯动作，0-无（原有状态不变），1-设备全开，2-夜灯亮，全关
     * */
    public int onff;
    /**
     * 亮度
     * */
    public int light;
    /**
     * 闪灯频率
     * */
    public int flash;

    /**
     * 颜色转换速度
     * */
    public int speek;

    public ColorEntity colorEntity;

    public boolean isSendColor;

    public WriteEntity(){
        btnNum = 0;
        light = 255;
        flash = 0;
        speek = 0;
    }

    public ColorEntity getColorEntity() {
        if (colorEntity == null) {
            colorEntity = new ColorEntity();
            colorEntity.setColors("#ffffff");
        }
        return colorEntity;
    }
}
