/*
 * Holds the color preset list in a static cache. The list is loaded from an app-private serialized
 * file through FileUtil, or built by initColorList when nothing can be read, and saveColorList
 * writes it back. getRandomColor builds an entry from 1 to 9 colors drawn from a fixed candidate
 * table.
 */
package com.teltavo.magical.util;

import android.graphics.Color;

import com.teltavo.magical.MyApplication;
import com.teltavo.magical.entity.ColorEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ColorUtil {
    private static List<ColorEntity> mColorList;
    private static final String COLOR_LIST_NAME = "COLOR_LIST_NAME";

    public static List<ColorEntity> getColorEntityList() {
        // While a list is cached it is returned directly, skipping the file read.
        if (mColorList != null) return mColorList;
        Object temp = FileUtil.getObject(MyApplication.getAppContext(), COLOR_LIST_NAME);
        // FileUtil.getObject returns null for a missing or unreadable file; the default list built
        // in that case is cached but not written until saveColorList is called.
        mColorList = temp == null ? initColorList() : (List<ColorEntity>) temp;
        return mColorList;
    }

    public static void saveColorList(List<ColorEntity> colorList) {
        mColorList = colorList;
        FileUtil.saveFile(MyApplication.getAppContext(), colorList, COLOR_LIST_NAME);
    }

    public static List<ColorEntity> initColorList() {
        List<ColorEntity> colorList = new ArrayList<>();

        ColorEntity temp = new ColorEntity();
        temp.setColors("#fd0101", "#01ff01", "#0101fe", "#9601ff");
        temp.setType(ConstantUtil.COLOR_TYPE_SHADE);
        temp.setDefaultSlider();
        colorList.add(temp);

        temp = new ColorEntity();
        temp.setColors("#fe0102", "#000000", "#fbff01", "#000000", "#01ff01", "#000000", "#2df5f6", "#000000", "#0101fd", "#f84cfd");
        temp.setType(ConstantUtil.COLOR_TYPE_SHADE);
        temp.setDefaultSlider();
        colorList.add(temp);

        temp = new ColorEntity();
        temp.setColors("#fe0102", "#06fd02", "#0101fd", "#ffff01", "#fd4afd", "#2df5f7");
        temp.setType(ConstantUtil.COLOR_TYPE_JUMP);
        temp.setDefaultSlider();
        colorList.add(temp);

        // Three entries in default ColorEntity state follow the three presets, giving six in all.
        for (int i = 0; i < 3; i++) {
            colorList.add(new ColorEntity());
        }
        return colorList;
    }

    /**
     * 随机颜色的候选颜色
     */
    private static Integer[] colors = new Integer[]{
            getColor("#fd0101"),
            getColor("#01ff01"),
            getColor("#9601ff"),
            getColor("#fe0102"),
            getColor("#010103"),
            getColor("#010103"),
            getColor("#2df5f6"),
            getColor("#0101fd"),
            getColor("#f84cfd"),
            getColor("#ff00fe"),
            getColor("#4041fe"),
            getColor("#80ff00"),
            getColor("#40ff40"),
            getColor("#bfe0ff"),
            getColor("#41a0fb")
    };

    /**
     * 获取一个随机颜色组合
     */
    public static ColorEntity getRandomColor() {
        ColorEntity temp = new ColorEntity();
        // nextInt(9) gives 0 to 8, so an entry holds 1 to 9 colors; each is drawn independently,
        // so repeats can occur.
        int index = getRandomNum(9) + 1;
        List<Integer> randomColor = new ArrayList<>();
        for (int i = 0; i < index; i++) {
            randomColor.add(colors[getRandomNum(colors.length)]);
        }
        temp.setColors(randomColor);
        // Gives 0 or 1, the values of COLOR_TYPE_JUMP and COLOR_TYPE_SHADE.
        temp.setType(getRandomNum(2));
        temp.setDefaultSlider();
        return temp;
    }

    private static int getRandomNum(int max) {
        Random ran = new Random();
        return ran.nextInt(max);
    }

    private static int getColor(String colorName) {
        return Color.parseColor(colorName);
    }

    public static String int2Hex(int color) {
        // The alpha byte is kept and leading zeros are not padded: Color.parseColor("#fd0101")
        // becomes "#fffd0101".
        return "#" + Integer.toHexString(color);
    }
}
