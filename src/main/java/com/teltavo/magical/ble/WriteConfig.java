/*
 * Turns one lighting setting into the byte packets a light accepts and pushes them through a
 * Listener. Builder gathers colours and sliders in a static ColorEntity shared by every builder,
 * plus per-builder switches, and build copies them into a new WriteConfig. writeBleNoRsp then
 * encodes a 10-byte f1 control packet. When colours are sent, it spreads them 3 bytes each over f2
 * (six colours), f3 (six) and f4 (two), and writes the colour packets before f1. If the listener
 * reports hasSpp, the same packets are also joined, each after a two-byte header, into one frame
 * for writeSpp.
 */
package com.teltavo.magical.ble;

import android.util.Log;

import com.teltavo.magical.entity.ColorEntity;
import com.teltavo.magical.util.ConstantUtil;
import com.socks.library.KLog;

import java.util.List;

/**
 * 功能：和设备通信之用，如蓝牙、网络等方式，需要向设置写入什么数据，就设置好相关的属性<br>
 */

public class WriteConfig extends ColorEntity {

    /**
     * SPP headers: 0xFF followed by the packet's id, each placed just before its packet inside the
     * joined frame.
     */
    private static final byte[] sppF1 = {(byte) 0xFF, (byte) 0xf1};
    private static final byte[] sppF2 = {(byte) 0xFF, (byte) 0xf2};
    private static final byte[] sppF3 = {(byte) 0xFF, (byte) 0xf3};
    private static final byte[] sppF4 = {(byte) 0xFF, (byte) 0xf4};

    /**
     * On/Off值
     * 定义：0-全部关 1-夜灯关 2-全灭
     */
    public int onff = 1;

    /**
     * 是否写入色彩
     */
    public boolean isSendColor;

    /**
     * 是否保存该色彩状态，true保存，false不保存，默认true
     */
    public boolean isSaveColor = true;

    /**
     * 连接类型：默认为2，表示蓝牙连接 -{@see ConstantUtil}
     */
    public int channel = 2;

    /**
     * Instances come only from Builder.build.
     */
    private WriteConfig() {
    }

    /**
     * Takes one of four paths. With no colours sent it writes f1 only. Up to 6 colours give f2
     * then f1, and 7 to 11 give f2, f3, f1. 12 or more give f2, f3, f4, f1, capped at 14 colours.
     * Unused colour slots stay zero and are sent as they are.
     */
    public void writeBleNoRsp(Listener listener) {
        List<Integer> colors = getColors();
        // Any type other than 1 is sent as 0.
        int type = getType() == 1 ? 1 : 0;
        // Only the low 16 bits of speed reach f1, low byte first; e.g. speed 1380 (0x0564) gives
        // 0x64 then 0x05.
        int speed = getSpeek();

        /*协议内容*/
        byte[] f1 = {
                int2Byte(channel),
                int2Byte(getBtnPosition()),//按钮位置
                int2Byte(onff),   //灯开关状态
                colors.size() == 1 ? (byte) 0x00 : (byte) type, //单色/跳变
                colors.size() == 1 ? (byte) 0xbc : (byte) (speed & 0xFF),  //单色时为0xbc02，否则为速度
                colors.size() == 1 ? (byte) 0x02 : (byte) ((speed >> 8) & 0xFF),
                int2Byte(getLight()),//亮度
                int2Byte(getFlash()),//闪烁
                int2Byte(colors.size()),//色彩数量，最多14个
                int2Byte(isSaveColor ? 1 : 0) //是否保存该色彩工作状态，0路0->不保存，非0路-》保存到FLASH
        };
        // kind1 is colours per 18-byte packet, kind2 the colour count from which f4 is used, kind3
        // the byte length of f4, i.e. two colours.
        int kind1 = 6;
        int kind2 = 12;
        int kind3 = 6;


        //f2
        byte[] f2 = new byte[3 * kind1];
        //f3
        byte[] f3 = new byte[3 * kind1];

        //f4
        byte[] f4 = new byte[kind3];


        // With isSendColor false the colours themselves are not sent, but f1 still carries the
        // list's size.
        if (isSendColor) {
            if (colors.size() <= kind1) {//一个通道最多6个颜色，每个颜色3个字节

                //不用f3、F4。即初始化全0
                for (int i = 0; i < 3 * kind1; i++) {
                    f2[i] = 0;
                }
                // index steps 3 bytes per colour; the size check above keeps it within the 18
                // bytes of f2.
                int index = 0;
                for (Integer color : colors) {
                    byte[] bytes = color2byte(color);
                    f2[index] = bytes[0];
                    f2[index + 1] = bytes[1];
                    f2[index + 2] = bytes[2];
                    index += 3;
                }
                listener.writeF2NoRsp(f2);//写入色彩(有多少写多少，没有数据的0透传)

                // f1 goes after the colour packets of the same call.
                listener.writeF1NoRsp(f1);

                if (listener.hasSpp())
                    listener.writeSpp(mergeData(sppF2, f2, sppF1, f1));
                return;
            }

            if (colors.size() < kind2) {//少于12个色，2次写入&f3靠后

                //不用f4。即初始化为全0
                for (int i = 0; i < 3 * kind1; i++) {
                    f2[i] = 0;
                    f3[i] = 0;
                }
                int num = 0;
                int num2 = 0;
                for (Integer color : colors) {
                    byte[] bytes = color2byte(color);
                    // num counts bytes here, so after six colours it reaches 18 and passes 17, and
                    // every later colour goes to f3. Only 7 to 11 colours reach this branch, so f3
                    // takes at most five.
                    if (num >= 3 * kind1 - 1) {//第二个通道
                        f3[num2] = bytes[0];
                        f3[num2 + 1] = bytes[1];
                        f3[num2 + 2] = bytes[2];
                        num2 += 3;
                    } else {//第一个通道
                        f2[num] = bytes[0];
                        f2[num + 1] = bytes[1];
                        f2[num + 2] = bytes[2];
                        num += 3;
                    }
                }
                listener.writeF2NoRsp(f2);//写入色彩（有多少写多少，没有数据的0透传）
                listener.writeF3NoRsp(f3);//写入色彩（有多少写多少，没有数据的0透传）

                listener.writeF1NoRsp(f1);//写入f1协议

                if (listener.hasSpp())
                    listener.writeSpp(mergeData(sppF2, f2, sppF3, f3, sppF1, f1));
                return;
            }
            //12个及以上，三次写入
            for (int i = 0; i < 3 * kind1; i++) {
                f2[i] = 0;
                f3[i] = 0;
                if (i < kind3) {
                    f4[i] = 0;
                }
            }
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            int num4 = 0;
            int index = 0;
            for (Integer color : colors) {
                // Stops after 14 colours, the 6 + 6 + 2 that f2, f3 and f4 hold; any further
                // colours are not sent.
                if (index >= (14)) {
                    break;
                }
                index++;
                byte[] bytes = color2byte(color);
                // Unlike the branch above, num counts colours, not bytes: colours 0-5 go to f2,
                // 6-11 to f3, 12-13 to f4.
                if (num >= kind1 && num < kind2) {//第二个通道
                    f3[num4] = bytes[0];
                    num4++;
                    f3[num4] = bytes[1];
                    num4++;
                    f3[num4] = bytes[2];
                    num4++;
                } else if (num < kind1) {//第一个通道
                    f2[num3] = bytes[0];
                    num3++;
                    f2[num3] = bytes[1];
                    num3++;
                    f2[num3] = bytes[2];
                    num3++;
                } else {//第三个通道
                    KLog.e("f4通道：number2=" + num2, bytes.toString());
                    f4[num2] = bytes[0];
                    num2++;
                    f4[num2] = bytes[1];
                    num2++;
                    f4[num2] = bytes[2];
                    num2++;
                }
                num++;
            }

            listener.writeF2NoRsp(f2);//写入色彩（有多少写多少，没有数据的0透传）
            listener.writeF3NoRsp(f3);//写入色彩（有多少写多少，没有数据的0透传）
            listener.writeF4NoRsp(f4);//写入色彩（有多少写多少，没有数据的0透传）
            listener.writeF1NoRsp(f1);

            if (listener.hasSpp())
                listener.writeSpp(mergeData(sppF2, f2, sppF3, f3, sppF4, f4, sppF1, f1));
        } else {//只更新亮度等参数，不更新colors

            listener.writeF1NoRsp(f1);
            if (listener.hasSpp())
                listener.writeSpp(mergeData(sppF1, f1));
        }
    }

    /**
     * Concatenates the arrays in argument order into one new array of their total length; e.g. a
     * header (2) and f1 (10) give 12 bytes.
     */
    private byte[] mergeData(byte[]... datas) {
        int count = 0;
        for (byte[] data : datas) {
            count += data.length;
        }

        byte[] f = new byte[count];
        int index = 0;
        for (byte[] data : datas) {
            System.arraycopy(data, 0, f, index, data.length);
            index += data.length;
        }
        return f;
    }


    /**
     * For a non-negative i this keeps the low 8 bits like a plain cast: 300 becomes "12c", parses
     * back to 300 and casts to 44. A negative i gives eight hex digits beyond int range, so
     * parseInt throws NumberFormatException.
     */
    public static byte int2Byte(int i) {
        return (byte) Integer.parseInt(Integer.toHexString(i), 16);
    }

    /**
     * Splits a packed colour into red, green and blue bytes and drops alpha; e.g. 0xFF112233 gives
     * 0x11, 0x22, 0x33.
     */
    public static byte[] color2byte(int color) {
        byte[] bytes = new byte[3];
        bytes[0] = (byte) (((0xff0000 & color) >> 16) & 0xFF);
        bytes[1] = (byte) (((0x00ff00 & color) >> 8) & 0xFF);
        bytes[2] = (byte) ((0x0000ff & color) & 0xFF);
        return bytes;
    }

    /**
     * Logs each byte as two uppercase hex digits plus a space at error level; e.g. {0x0A, 0xFF}
     * logs "0A FF ".
     */
    public static void printHexString(String tag, byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            buffer.append(hex.toUpperCase());
            buffer.append(" ");
        }
        Log.e(tag, buffer.toString());
    }


    public static class Builder {

        /**
         * 定义：0-全部关 1-夜灯关 2-全灭
         */
        private int onff = 1;

        private boolean isSendColor = true;

        private boolean isSaveColor = true;

        private int channel = 2;

        // shared by all builders: the lights' last colours and sliders, which a write that sets only some of them keeps
        private static ColorEntity entity = new ColorEntity();

        /**
         * onff follows ConstantUtil.DEVICE_ON_OFF: 1 when true, 0 otherwise.
         */
        public Builder() {
            isSendColor = true;
            isSaveColor = true;
            channel = 2;
            onff = ConstantUtil.DEVICE_ON_OFF ? 1 : 0;
        }

        /**
         * Does not call this(), so channel and isSaveColor keep their initial 2 and true, and
         * ConstantUtil is not read.
         */
        public Builder(int onff, boolean isSendColor) {
            this.onff = onff;
            this.isSendColor = isSendColor;
        }

        /**
         * Runs the default constructor first, so only isSendColor differs from it.
         */
        public Builder(boolean isSendColor) {
            this();
            this.isSendColor = isSendColor;
        }

        /**
         * 设置颜色的ColorEntity
         */
        public Builder setColorEntity(ColorEntity colorEntity) {
            // Copies into the shared entity instead of replacing it, so every builder and any
            // holder of getEntity see the new values. Clearing first replaces the old colours
            // rather than appending.
            entity.getColors().clear();
            entity.getColors().addAll(colorEntity.getColors());
            entity.setLight(colorEntity.getLight());
            entity.setSpeek(colorEntity.getSpeek());
            entity.setFlash(colorEntity.getFlash());
            entity.setType(colorEntity.getType());
            entity.setBtnPosition(colorEntity.getBtnPosition());
            return this;
        }

        /**
         * 设置颜色
         */
        public Builder setColor(int color) {
            // Only the colour list changes; sliders set earlier through any builder remain.
            entity.getColors().clear();
            entity.getColors().add(color);
            return this;
        }

        /**
         * 设置颜色
         */
        public Builder setColors(List<Integer> colors) {
            entity.getColors().clear();
            entity.getColors().addAll(colors);
            return this;
        }

        public Builder setDefaultSlider() {
            entity.setDefaultSlider();
            return this;
        }

        /**
         * 获取颜色设置参数
         */
        public ColorEntity getEntity() {
            // Returns the shared entity itself, so changes made through it affect later builds.
            return entity;
        }

        public Builder setVolume(double volume) {
            // Brightness is 255 * volume, truncated; e.g. 0.5 gives 127, which falls in the 80-149
            // band, so flash is 30.
            double light = 255 * volume;
            int bcFlash = 0;
            int bcLight = (int) light;


            /*由音量计算亮度，再按亮度区间设定闪烁值，渐变设为0*/
            if (bcLight < 40) {
                bcFlash = 5;
            } else if (bcLight >= 40 && bcLight < 80) {
                bcFlash = 7;
            } else if (bcLight >= 80 && bcLight < 150) {
                bcFlash = 30;
            } else if (bcLight >= 150 && bcLight < 200) {
                bcFlash = 35;
            } else if (bcLight >= 200 && bcLight < 230) {
                bcFlash = 40;
            } else if (bcLight >= 230 && bcLight <= 255) {
                bcFlash = 48;
            }
            KLog.e("写入音量：", "light=" + bcLight + "   flash=" + bcFlash + "  volume" + volume);

            entity.setSpeek(0);//渐变效果设置为0
            entity.setFlash(bcFlash);
            entity.setLight(bcLight);
            return this;
        }


        public int getOnff() {
            return onff;
        }

        public Builder setOnff(int onff) {
            this.onff = onff;
            return this;
        }

        public Builder setChannel(int channel) {
            this.channel = channel;
            return this;
        }

        public Builder setBtnNum(int btnNum) {
            entity.setBtnPosition(btnNum);
            return this;
        }

        //3.设置亮度
        public Builder setLight(int light) {
            entity.setLight(light);
            return this;
        }

        //4.设置闪烁或者呼吸
        public Builder setFlash(int flash) {
            entity.setFlash(flash);
            return this;
        }

        //2.设置颜色变幻速度
        public Builder setSpeek(int speek) {
            entity.setSpeek(speek);
            return this;
        }


        public Builder setSendColor(boolean sendColor) {
            isSendColor = sendColor;
            return this;
        }

        public Builder setSaveColor(boolean saveColor) {
            isSaveColor = saveColor;
            return this;
        }

        /**
         * Sliders come from the shared entity and switches from this builder. setColors copies the
         * list, so later changes to the shared colours do not alter the built config.
         */
        public WriteConfig build() {
            WriteConfig config = new WriteConfig();
            config.setColors(entity.getColors());
            config.setLight(entity.getLight());
            config.setSpeek(entity.getSpeek());
            config.setFlash(entity.getFlash());
            config.setType(entity.getType());
            config.setBtnPosition(entity.getBtnPosition());
            config.isSendColor = isSendColor;
            config.onff = onff;
            config.channel = channel;
            config.isSaveColor = isSaveColor;
            return config;
        }
    }

    /**
     * writeBleNoRsp calls one write method per packet and asks hasSpp whether to also send the
     * joined frame through writeSpp.
     */
    public interface Listener {
        void writeF1NoRsp(byte[] bytes);

        void writeF2NoRsp(byte[] bytes);

        void writeF3NoRsp(byte[] f3);

        void writeF4NoRsp(byte[] f4);

        boolean hasSpp();

        void writeSpp(byte[] sppData);
    }
}
