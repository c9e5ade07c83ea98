/*
 * Checks, under Robolectric, how WriteConfig turns a ColorEntity into its F1 to F4 writes, how a
 * music volume becomes a brightness and flash step, and how the speed slider converts to a speed
 * and back. packets() records each listener callback in a LinkedHashMap so a test can assert both
 * the bytes and the order of the writes, and field() builds the colour bytes those writes should
 * hold. Each test builds its own entity or builder.
 */
package com.teltavo.magical;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.teltavo.magical.ble.WriteConfig;
import com.teltavo.magical.entity.ColorEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The rules the screens rest on: packet layout, the music flash steps and the speed slider. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** Writes a programme of n colours (1, 2, 3, ...) and returns what each characteristic got. */
    private static Map<String, byte[]> packets(int n, boolean sendColor) {
        // Colour i is rgb(i, i, i), so all three of its bytes equal i, which is what field()
        // rebuilds.
        List<Integer> colors = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            colors.add(Color.rgb(i, i, i));
        }
        ColorEntity entity = new ColorEntity();
        entity.setColors(colors);
        entity.setType(1);
        entity.setSpeek(0x0102);
        entity.setLight(200);
        entity.setFlash(3);
        entity.setBtnPosition(2);
        // A LinkedHashMap keeps keys in first-write order, which the keySet assertions rely on; a
        // second write to one characteristic would replace its bytes but keep its place.
        Map<String, byte[]> written = new LinkedHashMap<>();
        new WriteConfig.Builder().setColorEntity(entity).setSendColor(sendColor).build().writeBleNoRsp(new WriteConfig.Listener() {
            public void writeF1NoRsp(byte[] bytes) { written.put("F1", bytes); }
            public void writeF2NoRsp(byte[] bytes) { written.put("F2", bytes); }
            public void writeF3NoRsp(byte[] bytes) { written.put("F3", bytes); }
            public void writeF4NoRsp(byte[] bytes) { written.put("F4", bytes); }
            // With false here the packets arrive through the four characteristic callbacks, and
            // writeSpp records nothing.
            public boolean hasSpp() { return false; }
            public void writeSpp(byte[] sppData) { }
        });
        return written;
    }

    /** Colours first..last (as made by packets()) followed by zeros, in a field of the given size. */
    private static byte[] field(int first, int last, int size) {
        // Example: field(13, 14, 6) gives 13,13,13,14,14,14; room after the last colour stays
        // zero, like a partly filled field in a packet.
        byte[] bytes = new byte[size];
        for (int i = first; i <= last; i++) {
            Arrays.fill(bytes, (i - first) * 3, (i - first) * 3 + 3, (byte) i);
        }
        return bytes;
    }

    @Test
    public void packetLayoutFollowsTheColourCount() {
        // F2 and F3 each hold 6 colours of 3 bytes (18 bytes) and F4 holds 2 in 6 bytes, so 14
        // colours fill all three; in every case here the colour packets go first and F1 last.
        Map<String, byte[]> six = packets(6, true);
        assertEquals(Arrays.asList("F2", "F1"), new ArrayList<>(six.keySet()));
        assertArrayEquals(field(1, 6, 18), six.get("F2"));
        // F1 is ten bytes; byte 8 is the colour count (6 here, 14 below), and 200 and 3 are the
        // entity's light and flash.
        assertArrayEquals(new byte[]{2, 2, 1, 1, 0x02, 0x01, (byte) 200, 3, 6, 1}, six.get("F1"));

        // With 11 colours, F3 gets colours 7 to 11 plus one zero slot, and no F4 is written.
        Map<String, byte[]> eleven = packets(11, true);
        assertEquals(Arrays.asList("F2", "F3", "F1"), new ArrayList<>(eleven.keySet()));
        assertArrayEquals(field(7, 11, 18), eleven.get("F3"));

        Map<String, byte[]> fourteen = packets(14, true);
        assertEquals(Arrays.asList("F2", "F3", "F4", "F1"), new ArrayList<>(fourteen.keySet()));
        assertArrayEquals(field(1, 6, 18), fourteen.get("F2"));
        assertArrayEquals(field(7, 12, 18), fourteen.get("F3"));
        assertArrayEquals(field(13, 14, 6), fourteen.get("F4"));
        assertEquals(14, fourteen.get("F1")[8]);

        // without colours only F1 goes out
        assertEquals(Arrays.asList("F1"), new ArrayList<>(packets(3, false).keySet()));
    }

    @Test
    public void aBuilderKeepsNoSettingsOfAnEarlierOne() {
        // This builder is built and dropped; if settings leaked between builders through shared
        // state, the next one would report channel 3 and no colour saving.
        new WriteConfig.Builder().setChannel(3).setSaveColor(false).build();
        // Channel 2 and colour saving on are what a fresh Builder(true) gives.
        WriteConfig config = new WriteConfig.Builder(true).build();
        assertEquals(2, config.channel);
        assertTrue(config.isSaveColor);
    }

    @Test
    public void volumeSetsBrightnessAndItsFlashStep() {
        // Each pair is a light level and its flash step, with both ends of every band: below 40
        // gives 5, 40 to 79 gives 7, 80 to 149 gives 30, 150 to 199 gives 35, 200 to 229 gives 40,
        // and 230 up gives 48.
        int[][] steps = {{0, 5}, {39, 5}, {40, 7}, {79, 7}, {80, 30}, {149, 30}, {150, 35}, {199, 35}, {200, 40}, {229, 40}, {230, 48}, {255, 48}};
        for (int[] step : steps) {
            // Adding 0.5 before dividing puts the volume midway into a level, so 40 becomes
            // 40.5/255 and maps back to 40 whether the conversion rounds or truncates.
            ColorEntity entity = new WriteConfig.Builder().setVolume((step[0] + 0.5) / 255).getEntity();
            assertEquals(step[0], entity.getLight());
            assertEquals("flash at " + step[0], step[1], entity.getFlash());
            assertEquals(0, entity.getSpeek());
        }
    }

    @Test
    public void speedSliderAndSpeedConvertBothWays() {
        // Slider 0 gives the largest value, 4000, and slider 1000 the smallest, 100.
        assertEquals(4000, ColorEntity.calculateSpeed(0));
        assertEquals(100, ColorEntity.calculateSpeed(1000));
        assertEquals(671, ColorEntity.calculateSlider(ColorEntity.SPEEK_MAX));
        // Nine positions (0, 125, ..., 1000) go to a speed and back; the delta of 1 allows for
        // rounding in either conversion.
        for (int slider = 0; slider <= 1000; slider += 125) {
            assertEquals(slider, ColorEntity.calculateSlider(ColorEntity.calculateSpeed(slider)), 1);
        }
    }
}
