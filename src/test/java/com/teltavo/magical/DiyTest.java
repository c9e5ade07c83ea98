/*
 * Drives the DIY fragment end to end. Colours from the wheel and the swatches fill a preview list,
 * which is cleared and refilled with seven colours for an empty preset. The test checks the bytes
 * written to FFF1, FFF2 and FFF3 when the preset is sent, then changes mode, brightness and speed,
 * restarts the app and checks that the preset is sent with those saved settings.
 */
package com.teltavo.magical;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.teltavo.magical.ble.BleManager;
import com.teltavo.magical.ble.WriteConfig;
import com.teltavo.magical.ui.fragment.DIYFragment;
import com.teltavo.magical.ui.widget.ColorView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** DIY colour lists, presets and their sliders. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyTest extends AppTest {
    /**
     * Root view of the open DIY fragment, set by openDiy and read by up, preset and preview.
     */
    private View diy;

    private View openDiy(MainActivity activity) {
        click(activity.findViewById(R.id.view_diy));
        diy = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof DIYFragment);
        return diy;
    }

    private void up(int id) {
        // A lone up event inside a swatch is enough to add its colour to the preview.
        touch(diy.findViewById(id), MotionEvent.ACTION_UP, 1, 1);
    }

    /** Taps a preset button or the mode icon; the preset is written 200 ms later. */
    private void preset(int id) {
        click(diy.findViewById(id));
        // Moves the looper clock 250 ms, past the 200 ms delay before a preset is written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private List<Integer> preview() {
        return ((ColorView) diy.findViewById(R.id.color_view)).getColors();
    }

    @Test
    public void buildsSavesAndSendsPresets() throws Exception {
        MainActivity activity = startWithLight();
        openDiy(activity);
        int wheel = wheelColor();
        // The tap at (150, 150) picks the wheel colour, and confirm adds it as the first preview
        // entry.
        tap(diy.findViewById(R.id.img_color), 150, 150);
        click(diy.findViewById(R.id.tv_confirm));
        up(R.id.view_black);
        up(R.id.view_while);
        up(R.id.view_ok);
        // Preview order follows the taps, and the ok swatch adds red.
        assertEquals(Arrays.asList(wheel, Color.BLACK, Color.WHITE, Color.RED), preview());
        click(diy.findViewById(R.id.view_del));
        assertEquals(0, preview().size());

        // Three black and white pairs plus red make the seven colours checked below.
        for (int i = 0; i < 3; i++) {
            up(R.id.view_black);
            up(R.id.view_while);
        }
        up(R.id.view_ok);
        // the empty fourth preset takes the seven colours, in jump mode
        preset(R.id.btn_4);
        click(diy.findViewById(R.id.img_color_mode));
        // After this click, pressing the preset sends the seven colours, as asserted below.
        click(diy.findViewById(R.id.color_view));
        clearWritten();
        preset(R.id.btn_4);
        byte[] f2 = written(MAC, BleManager.UUID_FFF2);
        // FFF2 gets the first six colours as 18 bytes of RGB triples: black is 0,0,0 and white is
        // -1,-1,-1, since 0xFF is -1 as a signed byte.
        assertArrayEquals(new byte[]{0, 0, 0, -1, -1, -1, 0, 0, 0, -1, -1, -1, 0, 0, 0, -1, -1, -1}, f2);
        // The seventh colour, red, goes to FFF3.
        assertArrayEquals(WriteConfig.color2byte(Color.RED), Arrays.copyOf(written(MAC, BleManager.UUID_FFF3), 3));
        // Bytes 4-5 hold a little-endian value, here 0x0564 = 1380, index 6 is brightness 255, and
        // index 8 is the colour count 7.
        assertArrayEquals(new byte[]{2, 3, 1, 0, 0x64, 0x05, (byte) 255, 5, 7, 1}, written(MAC, BleManager.UUID_FFF1));

        preset(R.id.img_color_mode);
        // Sending with the mode icon sets byte 3 to 1.
        assertEquals(1, written(MAC, BleManager.UUID_FFF1)[3]);
        drag((SeekBar) diy.findViewById(R.id.seekbar_light), 100);
        // A brightness drag to 100 shows up in byte 6.
        assertEquals(100, written(MAC, BleManager.UUID_FFF1)[6]);
        drag((SeekBar) diy.findViewById(R.id.seekbar_speed), 500);
        byte[] f1 = written(MAC, BleManager.UUID_FFF1);
        // Speed progress 500 should give 4000 - 500 * 3.9 = 2050 in little-endian bytes 4-5,
        // within 1 because the drag lands on a whole progress value.
        assertEquals(4000 - 500 * 3.9, (f1[4] & 0xFF) + ((f1[5] & 0xFF) << 8), 1);

        // restart drops what was held in memory, and reconnected waits for the saved light before
        // writes can be checked.
        activity = restart();
        reconnected();
        openDiy(activity);
        clearWritten();
        preset(R.id.btn_4);
        f1 = written(MAC, BleManager.UUID_FFF1);
        // Mode, brightness and colour count come back after the restart, so they must have been
        // persisted and not only kept in memory.
        assertEquals(1, f1[3]);
        assertEquals(100, f1[6]);
        assertEquals(7, f1[8]);
    }
}
