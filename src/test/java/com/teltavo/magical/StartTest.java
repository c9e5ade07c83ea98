/*
 * Checks MainActivity's start and how the link state follows the shadow Bluetooth device: the home
 * screen and its permission request, the reconnect to a saved light, and the retry after a dropped
 * link. The first test also renders the window into a PNG under target. Connection outcomes are
 * steered with GATT connection interceptors and with notifyConnection or notifyDisconnection on
 * shadow gatts, while waitFor lets the app's own retries run until the expected state holds.
 */
package com.teltavo.magical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.teltavo.magical.ble.BluetoothUtils;
import com.teltavo.magical.ble.DeviceHelper;
import com.teltavo.magical.ble.DeviceInfo;
import com.teltavo.magical.event.DeviceConnectEvent;
import com.teltavo.magical.ui.fragment.HomeFragment2;
import com.teltavo.magical.util.BusProvider;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start and the connection state; the start also writes target/home.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    /**
     * The w360dp-h640dp qualifier fixes the screen size, and the class's NATIVE graphics mode
     * makes draw() paint real pixels, so the PNG shows the laid-out home screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void startsOnHomeAndWritesItsPicture() throws Exception {
        MainActivity activity = start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof HomeFragment2);
        assertEquals(View.GONE, activity.findViewById(R.id.title).getVisibility());
        // Any requested permission passes; the test does not check which one.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's own size; ARGB_8888 keeps full colour and alpha, and
        // PNG is lossless, so the quality of 100 is ignored.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void reconnectsTheSavedLightUntilItConnects() {
        BluetoothDevice device = light(MAC, "Magical-X1");
        // the first attempt fails: the light answers without its service
        shadowOf(device).setGattConnectionInterceptor(gatt -> shadowOf(gatt).notifyConnection(MAC));
        // Saving the record before start() gives the start a light to reconnect to.
        DeviceHelper.getInstance().saveConnectRecord(new DeviceInfo("Magical-X1", MAC));
        MainActivity activity = start();
        // One GATT means the first, failing attempt was made; light() is then called again before
        // the retries go on.
        waitFor(() -> shadowOf(device).getBluetoothGatts().size() == 1);
        light(MAC, "Magical-X1");

        waitFor(() -> BluetoothUtils.getInstance().isConnect(new DeviceInfo("Magical-X1", MAC)));
        // A selected img_ble marks a live link.
        assertTrue(activity.findViewById(R.id.img_ble).isSelected());
        assertEquals(MAC, BluetoothUtils.getInstance().getWriteDevice().getKey());
    }

    @Test
    public void bleIconFollowsTheLinkAndADroppedLinkIsRetried() {
        MainActivity activity = startWithLight();
        View bleIcon = activity.findViewById(R.id.img_ble);
        assertTrue(bleIcon.isSelected());
        List<Boolean> posted = new ArrayList<>();
        // The anonymous subscriber records every DeviceConnectEvent posted on the Otto bus, in
        // order.
        Object subscriber = new Object() {
            @Subscribe
            public void onConnectChange(DeviceConnectEvent event) {
                posted.add(event.isConnect());
            }
        };
        BusProvider.getBus().register(subscriber);

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        // The last GATT in the list comes from the most recent connect, so its disconnection drops
        // the live link.
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        shadowOf(gatts.get(gatts.size() - 1)).notifyDisconnection(MAC);
        idle();
        assertFalse(bleIcon.isSelected());

        // The test does nothing here, so the app's retry alone has to bring the icon back.
        waitFor(bleIcon::isSelected);
        assertTrue(BluetoothUtils.getInstance().isConnect(new DeviceInfo("Magical-X1", MAC)));
        // Unregistering before the check stops later events from changing the list.
        BusProvider.getBus().unregister(subscriber);
        // the drop, then the library's connected status (16) and the reconnect's own success
        assertEquals(Arrays.asList(false, true, true), posted);
    }
}
