/*
 * Drives MainActivity's settings screen under Robolectric with taps, shadow Bluetooth devices and
 * dialogs, then checks the lists on screen, the device count label, BluetoothUtils' write device
 * and links, DeviceHelper's saved records and the bytes sent to each light. The static helpers
 * find rows by the text of their tv_name view in fully laid-out RecyclerViews. inDialog and group
 * act only on the latest dialog shown, so they must run after that dialog opens. Tests read and
 * change the DeviceHelper and BluetoothUtils singletons and BluetoothModel's mode, and use the
 * AppTest base to start the activity, set up lights and read recorded writes.
 */
package com.teltavo.magical;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltavo.magical.ble.BleManager;
import com.teltavo.magical.ble.BluetoothModel;
import com.teltavo.magical.ble.BluetoothUtils;
import com.teltavo.magical.ble.DeviceHelper;
import com.teltavo.magical.ble.DeviceInfo;
import com.teltavo.magical.ble.FileUtil;
import com.teltavo.magical.ble.LEDProductEnum;
import com.teltavo.magical.ui.BluetoothModeActivity;
import com.teltavo.magical.ui.dlg.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The settings screen's devices, groups and Bluetooth mode. */
public class SettingsTest extends AppTest {
    /**
     * A second light address; deviceRules shows that MAC and MAC2 can count as one device when the
     * names are Magical-X1 and Magical-X1S.
     */
    static final String MAC2 = "11:22:33:45:55:66";
    /**
     * The white button's colour as the first three bytes of the FFF2 write, where the first colour
     * sits just as in RulesTest's F2 field.
     */
    static final byte[] WHITE = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    static MainActivity settings(MainActivity activity) {
        // Returns the same activity so a test can write settings(start()).
        click(activity.findViewById(R.id.img_setting));
        return activity;
    }

    static void found(BluetoothDevice device) {
        // The result has no scan record, an RSSI of -50 and timestamp 0; the shadow LE scanner
        // reports it on its next scan.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
    }

    /** Lays the list out in full, as a screen tall enough would. */
    static RecyclerView list(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        // Width is fixed at 1000 px and height left unspecified so the list measures tall enough
        // for every row; laying it out at that height binds all rows as children, which row() and
        // names() need in order to see them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list;
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    static View row(View root, int id, String name) {
        RecyclerView list = list(root, id);
        // Returns the first row whose tv_name matches exactly.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name(list.getChildAt(i)).equals(name)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test with the missing name instead of handing back null.
        throw new AssertionError(name + " not listed");
    }

    /** The names listed, sorted. */
    static List<String> names(View root, int id) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(root, id);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(name(list.getChildAt(i)));
        }
        // Sorting makes the result independent of the adapter's row order.
        Collections.sort(names);
        return names;
    }

    static View inDialog(int id) {
        // Only the latest dialog is searched; an id it lacks gives null.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Saves a device as the app does when one connects from the search. */
    static void save(DeviceInfo device) {
        // The one-element array lets the lambda set a flag it could not reassign otherwise;
        // waitFor runs until the save has emitted.
        boolean[] done = {false};
        DeviceHelper.getInstance().addSaveDevice(device).subscribe(saved -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** Goes home, taps the white button and comes back to the settings. */
    void white(MainActivity activity) {
        // Clearing first means written() afterwards returns only what the white command sent.
        clearWritten();
        // The white button is on the home screen, so the route is back, tap white, then the gear
        // again.
        click(activity.findViewById(R.id.img_back));
        click(activity.findViewById(R.id.view_while));
        settings(activity);
    }

    /** Opens the group dialog (the add icon), ticks the named devices and confirms. */
    static Dialog group(MainActivity activity, String... names) {
        click(activity.findViewById(R.id.img_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (String name : names) {
            // Rows are searched in the dialog's window, not the activity; each tap ticks that
            // device.
            click(row(dialog.getWindow().getDecorView(), R.id.rv_device, name));
        }
        // Calling group with no names confirms with nothing ticked, which lets a test see the
        // dialog stay open.
        click(inDialog(R.id.tv_sure));
        return dialog;
    }

    static String count(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_ble_count)).getText().toString();
    }

    @Test
    public void searchListsNearbyLightsAndTappingOneConnectsAndSavesIt() throws Exception {
        // Of these four, only Magical-Q1 and Magical-X1 are listed after the search; neither the
        // Magical-X1S nor the bare remote device at 11:22:33:47:55:66 appears.
        found(light(MAC, "Magical-X1"));
        found(light(MAC2, "Magical-Q1"));
        found(light("11:22:33:46:55:66", "Magical-X1S"));
        found(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:47:55:66"));
        MainActivity activity = settings(start());
        View root = activity.findViewById(R.id.ll_content);
        click(activity.findViewById(R.id.img_search));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The search opens a LoadingDialog at once; advancing the main looper by 11 seconds lets
        // the search end and close it.
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(loading.isShowing());
        assertEquals(Arrays.asList("Magical-Q1", "Magical-X1"), names(root, R.id.rv_united));
        // The label's figures through this test: 0 of 2 with two found, 0 of 1 after one is
        // deleted, and 1 of 1 once the last is connected and moved to my devices.
        assertEquals(activity.getString(R.string.all_devices_count, "0", "2"), count(activity));

        // Deleting a found light asks for confirmation first; tv_sure confirms.
        click(row(root, R.id.rv_united, "Magical-Q1").findViewById(R.id.img_delete));
        click(inDialog(R.id.tv_sure));
        assertEquals(Collections.singletonList("Magical-X1"), names(root, R.id.rv_united));
        assertEquals(activity.getString(R.string.all_devices_count, "0", "1"), count(activity));

        click(row(root, R.id.rv_united, "Magical-X1"));
        // Connecting is asynchronous, so the test waits for the row to move from rv_united to
        // rv_device.
        waitFor(() -> names(root, R.id.rv_device).size() == 1);
        assertEquals(Collections.emptyList(), names(root, R.id.rv_united));
        assertEquals(MAC, BluetoothUtils.getInstance().getWriteDevice().getKey());
        assertTrue(BluetoothUtils.getInstance().isConnect(new DeviceInfo("Magical-X1", MAC)));
        assertEquals(activity.getString(R.string.all_devices_count, "1", "1"), count(activity));

        // After a restart the saved light is listed again without a search, so the save outlives
        // the activity.
        activity = settings(restart());
        reconnected();
        assertEquals(Collections.singletonList("Magical-X1"), names(activity.findViewById(R.id.ll_content), R.id.rv_device));
    }

    @Test
    public void myDevicesSwitchRenameAndDelete() {
        found(light(MAC2, "Magical-Q1"));
        save(new DeviceInfo("Magical-X1", MAC));
        // Magical-X1 is saved and connected at start; Magical-Q1 is then found and tapped, which
        // gives two lights with Q1 as the write device.
        MainActivity activity = settings(startWithLight());
        View root = activity.findViewById(R.id.ll_content);
        click(activity.findViewById(R.id.img_search));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        click(row(root, R.id.rv_united, "Magical-Q1"));
        waitFor(() -> names(root, R.id.rv_device).size() == 2);

        // a finger held on a light opens its rename dialog and does not also switch to it; cancel closes it
        View held = row(root, R.id.rv_device, "Magical-X1");
        // A down, a one-second hold, then an up make a long press; the write device is still MAC2
        // afterwards, so the hold did not also count as a tap on X1.
        touch(held, MotionEvent.ACTION_DOWN, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(held, MotionEvent.ACTION_UP, 1, 1);
        Dialog cancelled = ShadowDialog.getLatestDialog();
        click(inDialog(R.id.tv_cancel));
        assertFalse(cancelled.isShowing());
        assertEquals(MAC2, BluetoothUtils.getInstance().getWriteDevice().getKey());

        row(root, R.id.rv_device, "Magical-Q1").performLongClick();
        idle();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) inDialog(R.id.edt_name)).setText("");
        // An empty name is refused, and tv_sure leaves the dialog open.
        click(inDialog(R.id.tv_sure));
        assertTrue(rename.isShowing());
        ((EditText) inDialog(R.id.edt_name)).setText("Desk");
        click(inDialog(R.id.tv_sure));
        assertFalse(rename.isShowing());
        // The names are sorted, so Desk comes before Magical-X1.
        assertEquals(Arrays.asList("Desk", "Magical-X1"), names(root, R.id.rv_device));

        click(row(root, R.id.rv_device, "Magical-X1"));
        // Tapping a listed light makes it the write device, and the count reads 2 of 2.
        assertEquals(MAC, BluetoothUtils.getInstance().getWriteDevice().getKey());
        assertEquals(activity.getString(R.string.all_devices_count, "2", "2"), count(activity));
        white(activity);
        // Only the write device gets the white command; MAC2 is still listed but gets nothing on
        // FFF2.
        assertArrayEquals(WHITE, Arrays.copyOf(written(MAC, BleManager.UUID_FFF2), 3));
        assertNull(written(MAC2, BleManager.UUID_FFF2));

        // ll_content is looked up again because white() left the settings and reopened them.
        View settings = activity.findViewById(R.id.ll_content);
        click(row(settings, R.id.rv_device, "Magical-X1").findViewById(R.id.img_delete));
        click(inDialog(R.id.tv_sure));
        assertEquals(Collections.singletonList("Desk"), names(settings, R.id.rv_device));
        // Deleting a light also drops its link, clears the connect record and rewrites the stored
        // list, which then holds only Desk.
        assertFalse(BluetoothUtils.getInstance().isConnect(new DeviceInfo("Magical-X1", MAC)));
        assertNull(DeviceHelper.getInstance().getConnectRecord());
        List<DeviceInfo> stored = (List<DeviceInfo>) FileUtil.getObject(activity, DeviceHelper.FILE_NAME_SAVE_DEVICE_LIST + "_Rock_Ble");
        assertEquals("Desk", stored.get(0).getName());
        assertEquals(1, stored.size());
    }

    @Test
    public void groupsAreMadeConnectedRenamedAndDeleted() {
        // Q1 is set up with light() but never found; both lights are saved directly, so the group
        // dialog lists them.
        light(MAC2, "Magical-Q1");
        save(new DeviceInfo("Magical-X1", MAC));
        save(new DeviceInfo("Magical-Q1", MAC2));
        MainActivity activity = settings(startWithLight());
        View root = activity.findViewById(R.id.ll_content);
        // With no light ticked, confirming leaves the dialog open; cancel closes it and no group
        // is made.
        assertTrue(group(activity).isShowing());
        click(inDialog(R.id.tv_cancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Collections.emptyList(), names(root, R.id.rv_group));
        // Two ticked lights close the dialog and make one group named group followed by digits.
        assertFalse(group(activity, "Magical-X1", "Magical-Q1").isShowing());
        String name = names(root, R.id.rv_group).get(0);
        assertTrue(name.matches("group\\d+"));
        // The same two lights in the other order are refused with a toast, so the members identify
        // a group and their order does not; imgClose dismisses the dialog and one group remains.
        assertTrue(group(activity, "Magical-Q1", "Magical-X1").isShowing());
        assertEquals(activity.getString(R.string.bluetooth_group_already_exists), ShadowToast.getTextOfLatestToast());
        click(inDialog(R.id.imgClose));
        assertEquals(1, DeviceHelper.getInstance().getGroupDeviceList().size());

        click(row(root, R.id.rv_group, name));
        // Tapping the group connects its lights; the test waits for Q1.
        waitFor(() -> BluetoothUtils.getInstance().isConnect(new DeviceInfo("Magical-Q1", MAC2)));
        white(activity);
        // Unlike a single light, a group gets the white command on both of its lights.
        assertArrayEquals(WHITE, Arrays.copyOf(written(MAC, BleManager.UUID_FFF2), 3));
        assertArrayEquals(WHITE, Arrays.copyOf(written(MAC2, BleManager.UUID_FFF2), 3));

        View settings = activity.findViewById(R.id.ll_content);
        // tv_edit opens the rename dialog, and the new name reaches both the list and
        // DeviceHelper.
        click(row(settings, R.id.rv_group, name).findViewById(R.id.tv_edit));
        ((EditText) inDialog(R.id.edt_name)).setText("Party");
        click(inDialog(R.id.tv_sure));
        assertEquals(Collections.singletonList("Party"), names(settings, R.id.rv_group));
        assertEquals("Party", DeviceHelper.getInstance().getGroupDeviceList().get(0).getName());

        click(row(settings, R.id.rv_group, "Party").findViewById(R.id.img_delete));
        // Deleting the group drops both links, clears the connect record and stores an empty group
        // list.
        click(inDialog(R.id.tv_sure));
        assertEquals(Collections.emptyList(), names(settings, R.id.rv_group));
        assertFalse(BluetoothUtils.getInstance().isConnect(new DeviceInfo("Magical-X1", MAC)));
        assertFalse(BluetoothUtils.getInstance().isConnect(new DeviceInfo("Magical-Q1", MAC2)));
        assertNull(DeviceHelper.getInstance().getConnectRecord());
        assertEquals(0, ((List<?>) FileUtil.getObject(activity, DeviceHelper.FILE_NAME_GROUP_DEVICE_LIST + "_Rock_Ble")).size());

        // a group whose light drops the link fails to connect; a second tap tries again
        BluetoothDevice q1 = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC2);
        // Q1 now connects and drops at once, so connecting the new one-light group fails.
        shadowOf(q1).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).notifyConnection(MAC2);
            shadowOf(gatt).notifyDisconnection(MAC2);
        });
        group(activity, "Magical-Q1");
        String single = names(settings, R.id.rv_group).get(0);
        click(row(settings, R.id.rv_group, single));
        // The latest dialog is already closed after the failed attempt.
        Dialog failed = ShadowDialog.getLatestDialog();
        assertFalse(failed.isShowing());
        // light() is called again before the second tap; assertNotSame shows that this tap opened
        // a fresh dialog for a new attempt, which then connects.
        light(MAC2, "Magical-Q1");
        click(row(settings, R.id.rv_group, single));
        assertNotSame(failed, ShadowDialog.getLatestDialog());
        waitFor(() -> BluetoothUtils.getInstance().isConnect(new DeviceInfo("Magical-Q1", MAC2)));
    }

    @Test
    public void sppModeShowsItsDevicesAndDrivesAClassicLight() throws Exception {
        // X1 is saved in the starting mode and Q1S after one changeModel. At start the list holds
        // only X1, and once SPP is chosen it holds only Q1S, so each mode keeps its own saved
        // devices.
        save(new DeviceInfo("Magical-X1", MAC));
        BluetoothModel.changeModel();
        DeviceHelper.getInstance().clear();
        save(new DeviceInfo("Magical-Q1S", MAC2));
        BluetoothModel.changeModel();
        DeviceHelper.getInstance().clear();
        MainActivity activity = settings(start());
        View root = activity.findViewById(R.id.ll_content);
        assertEquals(Collections.singletonList("Magical-X1"), names(root, R.id.rv_device));
        click(activity.findViewById(R.id.ll_bluetooth_mode));
        // The mode screen is built from the intent the settings started, and tapping tv_spp on it
        // switches the list shown.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        click(Robolectric.buildActivity(BluetoothModeActivity.class, intent).setup().get().findViewById(R.id.tv_spp));
        assertEquals(Collections.singletonList("Magical-Q1S"), names(root, R.id.rv_device));

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:46:55:66");
        shadowOf(device).setName("Magical-X1S");
        // Classic discovery is imitated by broadcasting ACTION_FOUND for a bonded device;
        // EXTRA_RSSI is sent as a short, which is how the platform sends it.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        click(activity.findViewById(R.id.img_search));
        activity.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -70));
        idle();
        // In this mode the Magical-X1S is listed, unlike in the LE search of the first test.
        assertEquals(Collections.singletonList("Magical-X1S"), names(root, R.id.rv_united));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        click(row(root, R.id.rv_united, "Magical-X1S"));
        waitFor(() -> BluetoothUtils.getInstance().isConnect(new DeviceInfo("Magical-X1S", device.getAddress())));

        white(activity);
        // The bytes the app writes to the RFCOMM socket collect in this sink; the wait is for a
        // full 32-byte packet.
        InputStream sink = shadowOf(device.createRfcommSocketToServiceRecord(null)).getOutputStreamSink();
        waitFor(() -> {
            try {
                return sink.available() >= 32;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        byte[] packet = new byte[32];
        sink.read(packet);
        byte[] expected = new byte[32]; // FF F2, F2: white then 15 zeros, FF F1, F1
        // Traced layout: bytes 0-1 are FF F2, bytes 2-19 the 18-byte colour field with white in
        // 2-4, bytes 20-21 FF F1, and bytes 22-31 the ten F1 bytes, so 2 + 18 + 2 + 10 = 32. F1's
        // byte 8, at index 30 here, is 1 for one colour, as in RulesTest.
        System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xF2, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, 0, expected, 0, 5);
        System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xF1, 2, 0, 1, 0, (byte) 0xBC, 2, (byte) 0xFF, 0, 1, 1}, 0, expected, 20, 12);
        assertArrayEquals(expected, packet);
    }

    @Test
    public void deviceRules() {
        DeviceHelper helper = DeviceHelper.getInstance();
        // The same address under another name counts as the same device.
        assertTrue(helper.isSameDevice(new DeviceInfo("Magical-X1", MAC), new DeviceInfo("Desk", MAC)));
        DeviceInfo ble = new DeviceInfo("Magical-X1", MAC);
        // X1 at MAC and X1S at MAC2 also count as one, and the call changes the first argument's
        // address to MAC2; X1S at 11:22:33:46:55:66 does not count, so the addresses decide and
        // not the names alone.
        assertTrue(helper.isSameDevice(ble, new DeviceInfo("Magical-X1S", MAC2)));
        assertEquals(MAC2, ble.getMac());
        assertFalse(helper.isSameDevice(new DeviceInfo("Magical-X1", MAC), new DeviceInfo("Magical-X1S", "11:22:33:46:55:66")));

        // isSpp is decided by the name; a null name gives false, not an exception.
        assertTrue(new DeviceInfo("sppdim", MAC).isSpp());
        assertFalse(new DeviceInfo(null, MAC).isSpp());
        assertEquals(LEDProductEnum.UNABLE, new DeviceInfo(null, MAC).getProductType());
        // The product is found in the name regardless of case and of extra words; a null or
        // unmatched name gives UNABLE.
        assertEquals(LEDProductEnum.Rock, new DeviceInfo("my magical-q1", MAC).getProductType());
        assertEquals(LEDProductEnum.UNABLE, new DeviceInfo("Lamp", MAC).getProductType());

        // One changeModel from the default gives spp, as in the SPP test, and clear() leaves the
        // mode at spp.
        BluetoothModel.changeModel();
        BluetoothModel.clear();
        assertEquals(BluetoothModel.Model.spp, BluetoothModel.getModel());
    }
}
