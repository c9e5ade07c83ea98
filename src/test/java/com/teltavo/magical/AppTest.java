/*
 * Base for the app's Robolectric tests. Before each test it resets static singletons and caches by
 * reflection, so each test starts like a new process, and after it tears down the activity. Lights
 * are shadow Bluetooth devices whose GATT connection exposes a writable service, so tests assert
 * on the bytes the app writes to its characteristics. start, restart and startWithLight build
 * MainActivity; idle, waitFor, touch, tap, drag and click drive views and the paused main looper
 * synchronously.
 */
package com.teltavo.magical;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import butterknife.internal.DebouncingOnClickListener;

import com.teltavo.magical.ble.BleManager;
import com.teltavo.magical.ble.BluetoothModel;
import com.teltavo.magical.ble.BluetoothUtils;
import com.teltavo.magical.ble.DeviceHelper;
import com.teltavo.magical.ble.DeviceInfo;
import com.teltavo.magical.ble.WriteConfig;
import com.teltavo.magical.entity.ColorEntity;
import com.teltavo.magical.util.ColorUtil;
import com.teltavo.magical.util.ConstantUtil;
import com.teltavo.magical.util.ToastUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Shared set-up: a fresh app process for each test, and Robolectric Bluetooth devices as the lights. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Address of the single saved light used by startWithLight and reconnected.
     */
    protected static final String MAC = "11:22:33:44:55:66";
    /**
     * Maps each simulated light's MAC to its GATT service so written can read characteristic
     * values back; restart does not clear it, so lights outlive a restart.
     */
    protected final Map<String, BluetoothGattService> lights = new HashMap<>();
    /**
     * Set by start; close tears the activity down only if a test started one.
     */
    protected ActivityController<MainActivity> controller;

    @Before
    public void newProcess() throws Exception {
        // Statics survive from test to test in one JVM, so singletons are nulled to be rebuilt
        // lazily and caches reset; otherwise a previous test's connections, colour list or last
        // toast would leak in.
        setStatic(BluetoothUtils.class, "mInstance", null);
        setStatic(DeviceHelper.class, "mInstance", null);
        setStatic(ColorUtil.class, "mColorList", null);
        setStatic(WriteConfig.Builder.class, "entity", new ColorEntity());
        setStatic(ToastUtil.class, "mLastToast", "");
        // ButterKnife's debounce flag is static and is cleared after each click until a posted
        // reset runs, so it is forced back on.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        BluetoothModel.clear();
        // The global power flag is put back to on, since a test that switches the lights off would
        // otherwise leave it false.
        ConstantUtil.DEVICE_ON_OFF = true;
    }

    @After
    public void close() {
        if (controller != null) {
            // Runs the rest of the lifecycle so teardown callbacks run before the next test resets
            // the statics.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Writes a static field, private or not, by reflection; a null value resets it, and a wrong
     * name throws NoSuchFieldException and fails set-up.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected MainActivity start() {
        // The full create, start, resume, visible sequence lays out and attaches the views; idle
        // then drains the main-thread work it queued.
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
        idle();
        return controller.get();
    }

    /** Ends this activity as a restart would, forgetting what the process held in memory. */
    protected MainActivity restart() throws Exception {
        // The old activity is destroyed before statics are reset, so only what was persisted, such
        // as SharedPreferences, reaches the new activity.
        controller.pause().stop().destroy();
        newProcess();
        return start();
    }

    /** A BLE light with the service FFF0 and its characteristics FFF1-FFF4, which connects when asked. */
    protected BluetoothDevice light(String mac, String name) {
        // The UUIDs come from BleManager, so the app finds exactly the service and characteristics
        // it looks up.
        BluetoothGattService service = new BluetoothGattService(BleManager.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : new UUID[]{BleManager.UUID_FFF1, BleManager.UUID_FFF2, BleManager.UUID_FFF3, BleManager.UUID_FFF4}) {
            // The app sets values on these same characteristic objects, which is what written
            // later reads back.
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        lights.put(mac, service);
        // getName on this device then returns the name given here.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // When the app connects, the interceptor offers the service for discovery and reports the
        // connection, with no radio involved.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).notifyConnection(mac);
        });
        return device;
    }

    /** Starts the app with a saved light, which it connects by itself. */
    protected MainActivity startWithLight() {
        light(MAC, "Magical-X1");
        // A saved connect record makes the app reconnect the light on launch; its name and MAC
        // must match the DeviceInfo in reconnected.
        DeviceHelper.getInstance().saveConnectRecord(new DeviceInfo("Magical-X1", MAC));
        MainActivity activity = start();
        reconnected();
        return activity;
    }

    /** Waits until the app has connected the saved light again (after a restart). */
    protected void reconnected() {
        // Polls rather than idling once, because the connection completes through background work;
        // fails after waitFor's 8 s limit.
        waitFor(() -> BluetoothUtils.getInstance().isConnect(new DeviceInfo("Magical-X1", MAC)));
    }

    /** The bytes last written to a characteristic of a light. */
    protected byte[] written(String mac, UUID characteristic) {
        // Returns null if nothing was written since creation or the last clearWritten; an unknown
        // MAC throws NullPointerException.
        return lights.get(mac).getCharacteristic(characteristic).getValue();
    }

    /**
     * Nulls every characteristic of every light, so a later written shows only bytes sent after
     * this point.
     */
    protected void clearWritten() {
        for (BluetoothGattService service : lights.values()) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                // The cast selects the byte[] overload of setValue, since a bare null matches
                // several overloads.
                c.setValue((byte[]) null);
            }
        }
    }

    protected static void idle() {
        // Runs the tasks already due on the paused main looper without moving its clock; delayed
        // tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads and Rx delays take real time). */
    protected static void waitFor(BooleanSupplier condition) {
        // 8000 ms of wall time; a 20 ms sleep and an idle between checks let background results
        // and the main-thread callbacks they post both arrive.
        long end = System.currentTimeMillis() + 8000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the last argument is the meta state; the
        // event goes through the view's own touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    protected static void tap(View view, float x, float y) {
        // A down and an up at the same point, which the view reads as a tap there.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** Drags the slider's thumb from its left end to the given progress. */
    protected static void drag(SeekBar seekBar, int progress) {
        // The track width without padding, which is where the thumb travels.
        int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        // Linear position: with width 1000, left padding 20 and max 255, progress 100 gives x = 20
        // + 1000 * 100 / 255 ≈ 412.2.
        float x = seekBar.getPaddingLeft() + width * progress / (float) seekBar.getMax();
        float y = seekBar.getHeight() / 2f;
        // Pressing at the left end and then moving makes the seek bar treat the change as a drag
        // by the user to x.
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getPaddingLeft(), y);
        touch(seekBar, MotionEvent.ACTION_MOVE, x, y);
        touch(seekBar, MotionEvent.ACTION_UP, x, y);
    }

    protected static int wheelColor() {
        // Decodes the wheel image and reads pixel (150, 150), the point the tests tap, giving the
        // colour the app should sample there; the subclasses use native graphics so this is a real
        // pixel.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.mipmap.color_display).getPixel(150, 150);
    }

    protected static void click(View view) {
        // performClick calls the listener directly, with no touch events, and idle then drains
        // what it queued.
        view.performClick();
        idle();
    }
}
