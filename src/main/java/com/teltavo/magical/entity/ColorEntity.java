/*
 * Holds one lighting setting: an ordered colour list, brightness, flash, speed, type, button
 * position and an id, and can be serialised. getColors creates the list on first use, so it never
 * returns null. setColors and clone copy lists so callers don't share them. Static helpers convert
 * between a slider position and a speed with a linear formula.
 */
package com.teltavo.magical.entity;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ColorEntity implements Serializable {
    public static int SPEEK_MAX = 1380;
    public static int SPEEK_MIN = 5000;


    private Long id;
    private List<Integer> colors;//色彩，最多支持14个
    private int light;//亮度
    private int flash;//闪烁
    private int speek;//渐变速度
    private int type;//单色渐变 OR 跳变
    private int btnPosition;//按钮位置

    /**
     * 设置默认的亮度，闪烁，速度信息
     */
    public void setDefaultSlider() {
        // With no colours: full brightness, no flash, speed SPEEK_MAX. Otherwise flash is 5 only
        // for several colours with a type other than 1.
        if (colors == null || colors.size() < 1) {
            light = 255;
            flash = 0;
            speek = SPEEK_MAX;
        } else {
            light = 255;
            if (colors.size() == 1 || type == 1) {
                flash = 0;
            } else {
                flash = 5;
            }
            speek = SPEEK_MAX;
        }
    }


    /**
     * Colours go into a new list; id is not copied, so the clone's id is null.
     */
    public ColorEntity clone() {
        ColorEntity clone = new ColorEntity();
        List<Integer> cloneColors = new ArrayList<>();
        for (Integer color : getColors()) {
            cloneColors.add(color);
        }
        clone.setColors(cloneColors);
        clone.setFlash(flash);
        clone.setLight(light);
        clone.setSpeek(speek);
        clone.setType(type);
        clone.setBtnPosition(btnPosition);
        return clone;
    }

    public void setColors(List<Integer> c) {
        colors = new ArrayList<>();
        colors.addAll(c);
    }

    public void setColors(String... c) {
        colors = new ArrayList<>();
        for (String color : c) {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for strings it cannot parse.
            colors.add(Color.parseColor(color));
        }
    }

    public List<Integer> getColors() {
        if (colors == null) {
            colors = new ArrayList<>();
            return colors;
        }
        return colors;
    }





    public static int calculateSpeed(int slider) {
        return frequencyChange(slider);
    }

    public static int calculateSlider(int speek) {
        return freTimeChangeOther(speek);
    }

    /**
     * Linear with slope 3.9, truncated by the cast: slider 0 gives 4000, slider 100 gives 4000 -
     * 390 = 3610.
     */
    private static int frequencyChange(int fre) {
        return (int) (4000 - fre * 3.9);
    }


    /**
     * Inverse of frequencyChange, also truncated: speed 4000 gives slider 0.
     */
    private static int freTimeChangeOther(int time) {
        return (int) ((4000 - time) / 3.9);
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getSpeek() {
        return speek;
    }

    public void setSpeek(int speek) {
        this.speek = speek;
    }

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBtnPosition() {
        return btnPosition;
    }

    public void setBtnPosition(int btnPosition) {
        this.btnPosition = btnPosition;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
