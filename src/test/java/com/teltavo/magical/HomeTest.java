/*
 * Tests the home screen. Wheel taps and swatches send colour and packet bytes, and sliders set
 * brightness and flash. The power icon toggles byte 2 and survives a restart, the shake setting
 * persists and a shake sends a random programme, and the guide opens three pages. Back returns
 * home from each screen, and a further back finishes the activity.
 */
package com.teltavo.magical;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.teltavo.magical.ble.BleManager;
import com.teltavo.magical.ble.WriteConfig;
import com.teltavo.magical.ui.OperatGuideActivity;
import com.teltavo.magical.util.ConstantUtil;
import com.youth.banner.Banner;

import org.junit.Test;
import java.util.Arrays;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The home screen, power, shake, guide and back. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {

    @Test
    public void wheelTouchSendsThatColourWithTheSliders() {
        MainActivity activity = startWithLight();
        ((SeekBar) activity.findViewById(R.id.seekbar_light)).setProgress(128);
        ((SeekBar) activity.findViewById(R.id.seekbar_strobe)).setProgress(4);

        // The tap sends the sampled wheel colour to FFF2 and a packet to FFF1 carrying the slider
        // values set above.
        tap(activity.findViewById(R.id.img_color), 150, 150);
        assertArrayEquals(WriteConfig.color2byte(wheelColor()), Arrays.copyOf(written(MAC, BleManager.UUID_FFF2), 3));
        // Bytes 6 and 7 echo brightness 128 and flash 4; bytes 4-5 read little-endian as 0x02BC =
        // 700.
        assertArrayEquals(new byte[]{2, 0, 1, 0x00, (byte) 0xBC, 0x02, (byte) 128, 4, 1, 1}, written(MAC, BleManager.UUID_FFF1));

        click(activity.findViewById(R.id.view_while));
        // The white swatch sends 0xFF on all three channels.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, Arrays.copyOf(written(MAC, BleManager.UUID_FFF2), 3));

        // With power off, a wheel tap only shows the off hint toast.
        click(activity.findViewById(R.id.img_off));
        tap(activity.findViewById(R.id.img_color), 150, 150);
        assertEquals(activity.getString(R.string.light_off_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slidersSendBrightnessAndFlash() {
        MainActivity activity = startWithLight();
        drag((SeekBar) activity.findViewById(R.id.seekbar_light), 100);
        // The mask turns the signed byte back into 0-255, which matters for values above 127.
        assertEquals(100, written(MAC, BleManager.UUID_FFF1)[6] & 0xFF);

        drag((SeekBar) activity.findViewById(R.id.seekbar_strobe), 10);
        assertEquals(10, written(MAC, BleManager.UUID_FFF1)[7]);
    }

    @Test
    public void bannerShowsItsThreeImages() {
        MainActivity activity = start();
        Banner banner = (Banner) activity.findViewById(R.id.banner);
        // The count is read from the ViewPager that the banner holds as its first child.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void powerIconSwitchesTheLightsAndIsRemembered() throws Exception {
        MainActivity activity = startWithLight();
        // A wheel tap first, so a colour record exists to resend later and the power icon is
        // selected.
        tap(activity.findViewById(R.id.img_color), 150, 150);
        View power = activity.findViewById(R.id.img_off);
        assertTrue(power.isSelected());

        click(power);
        assertFalse(power.isSelected());
        // Byte 2 of the packet carries power: 0 off, 1 on.
        assertEquals(0, written(MAC, BleManager.UUID_FFF1)[2]);
        click(power);
        assertEquals(1, written(MAC, BleManager.UUID_FFF1)[2]);
        // A third click leaves power off before the restart.
        click(power);

        activity = restart();
        power = activity.findViewById(R.id.img_off);
        // The off state is restored from storage into both the icon and the global flag.
        assertFalse(power.isSelected());
        assertFalse(ConstantUtil.DEVICE_ON_OFF);
        reconnected();
        clearWritten();
        click(power);
        assertTrue(power.isSelected());
        assertEquals(1, written(MAC, BleManager.UUID_FFF1)[2]);
        // switching on saved the colour record, which the restarted app sends again
        assertArrayEquals(WriteConfig.color2byte(wheelColor()), Arrays.copyOf(written(MAC, BleManager.UUID_FFF2), 3));
    }

    @Test
    public void shakeSettingIsKeptAndAShakeSendsARandomProgramme() throws Exception {
        // The shadow sensor manager has no sensors by default, so an accelerometer is added before
        // the activity starts and looks it up.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity activity = startWithLight();
        click(activity.findViewById(R.id.img_setting));
        click(activity.findViewById(R.id.ll_shake));
        assertTrue(activity.findViewById(R.id.img_switch).isSelected());

        activity = restart();
        shadowOf(sensors).addSensor(accelerometer);
        reconnected();
        clearWritten();
        // A reading of 20 on x, strong enough for the app to treat as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{20, 0, 0}).build());
        idle();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A shake vibrates for 500 ms.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        byte[] f1 = written(MAC, BleManager.UUID_FFF1);
        // Byte 8 holds the random programme, between 1 and 9.
        assertTrue(f1[8] >= 1 && f1[8] <= 9);

        controller.pause().resume();
        Thread.sleep(1000); // MainActivity takes one shake a second, on the real clock
        clearWritten();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{20, 0, 0}).build());
        idle();
        // A second shake after the one-second gap writes again.
        assertNotNull(written(MAC, BleManager.UUID_FFF1));

        click(activity.findViewById(R.id.img_setting));
        click(activity.findViewById(R.id.ll_shake));
        clearWritten();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{20, 0, 0}).build());
        idle();
        // With shake turned off, the same reading writes nothing.
        assertNull(written(MAC, BleManager.UUID_FFF1));
    }

    @Test
    public void guideButtonOpensTheGuidePages() {
        MainActivity activity = start();
        click(activity.findViewById(R.id.view_guide));
        // The intent is only recorded, not launched, so the guide activity is built from it by
        // hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OperatGuideActivity.class.getName(), intent.getComponent().getClassName());

        OperatGuideActivity guide = Robolectric.buildActivity(OperatGuideActivity.class, intent).setup().get();
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void backReturnsHomeAndClosesTheAppFromHome() {
        MainActivity activity = start();
        View title = activity.findViewById(R.id.title);
        // Each screen is left once with the back icon and once with the hardware back key.
        for (int screen : new int[]{R.id.view_diy, R.id.view_music, R.id.img_setting}) {
            for (boolean key : new boolean[]{false, true}) {
                click(activity.findViewById(screen));
                assertEquals(View.VISIBLE, activity.findViewById(R.id.img_back).getVisibility());
                if (key) {
                    // Both down and up are sent, as a real key press would be.
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    idle();
                } else {
                    click(activity.findViewById(R.id.img_back));
                }
                // Being home means an empty back stack, a hidden title, visible setting and power
                // icons, and an invisible back icon that still takes layout space.
                assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
                assertEquals(View.GONE, title.getVisibility());
                assertEquals(View.VISIBLE, activity.findViewById(R.id.img_setting).getVisibility());
                assertEquals(View.VISIBLE, activity.findViewById(R.id.img_off).getVisibility());
                assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_back).getVisibility());
            }
        }
        assertFalse(activity.isFinishing());
        // At home a lone up event is enough to finish the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
