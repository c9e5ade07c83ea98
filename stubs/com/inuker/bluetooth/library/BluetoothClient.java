// Stand-in written for this project: replaces BluetoothClient of BluetoothKit (com.inuker.bluetooth.library),
// built on Android's Bluetooth API. Work runs on the main thread; every callback is posted to it.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BluetoothClient {

    public static final int STATUS_CONNECTED = 16;
    public static final int STATUS_DISCONNECTED = 32;
    private static final int FAILED = -1;

    private final Context context;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private final Map<String, List<BleConnectStatusListener>> listeners = new HashMap<>();
    private Search search;

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isBluetoothOpened() {
        return adapter != null && adapter.isEnabled();
    }

    public void openBluetooth() {
        if (adapter != null) {
            adapter.enable();
        }
    }

    public void search(SearchRequest request, SearchResponse response) {
        runOnMain(() -> {
            stopSearch();
            search = new Search(request.getTasks().iterator(), response);
            handler.post(response::onSearchStarted);
            search.next();
        });
    }

    public void stopSearch() {
        runOnMain(() -> {
            if (search != null) {
                Search canceled = search;
                search = null;
                canceled.end();
                handler.post(canceled.response::onSearchCanceled);
            }
        });
    }

    public void connect(String mac, BleConnectResponse response) {
        runOnMain(() -> {
            Connection existing = connections.get(mac);
            if (existing != null) {
                if (existing.profile != null) {
                    handler.post(() -> response.onResponse(0, existing.profile));
                } else {
                    existing.waiting.add(response);
                }
                return;
            }
            Connection connection = new Connection(mac);
            connection.waiting.add(response);
            // The library's default connect options give up after a timeout; here the connection
            // waits on the GATT callbacks with no time limit.
            if (adapter != null && BluetoothAdapter.checkBluetoothAddress(mac)) {
                connections.put(mac, connection);
                BluetoothDevice device = adapter.getRemoteDevice(mac);
                connection.gatt = Build.VERSION.SDK_INT >= 23
                        ? device.connectGatt(context, false, connection, BluetoothDevice.TRANSPORT_LE)
                        : device.connectGatt(context, false, connection);
            }
            if (connection.gatt == null) {
                connections.remove(mac);
                connection.answerWaiting(FAILED, null);
            }
        });
    }

    /** 2 (BluetoothProfile.STATE_CONNECTED) once connected and discovered, else 0. */
    public int getConnectStatus(String mac) {
        Connection connection = connections.get(mac);
        // The library can also report connecting and disconnecting states.
        return connection != null && connection.profile != null ? BluetoothProfile.STATE_CONNECTED : 0;
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        runOnMain(() -> {
            if (!listeners.containsKey(mac)) {
                listeners.put(mac, new ArrayList<>());
            }
            if (!listeners.get(mac).contains(listener)) {
                listeners.get(mac).add(listener);
            }
        });
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        runOnMain(() -> {
            List<BleConnectStatusListener> list = listeners.get(mac);
            if (list != null) {
                list.remove(listener);
            }
        });
    }

    public void disconnect(String mac) {
        runOnMain(() -> {
            Connection connection = connections.remove(mac);
            if (connection != null) {
                connection.gatt.disconnect();
                connection.gatt.close();
            }
        });
    }

    /** Writes are queued per device: the next one is sent when the previous one completed. */
    public void write(String mac, UUID service, UUID characteristic, byte[] value, BleWriteResponse response) {
        runOnMain(() -> {
            Connection connection = connections.get(mac);
            if (connection == null || connection.profile == null) {
                handler.post(() -> response.onResponse(FAILED));
                return;
            }
            connection.writes.add(new Write(service, characteristic, value, response));
            connection.sendNext();
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private void notifyStatus(String mac, int status) {
        if (listeners.containsKey(mac)) {
            for (BleConnectStatusListener listener : new ArrayList<>(listeners.get(mac))) {
                handler.post(() -> listener.onConnectStatusChanged(mac, status));
            }
        }
    }

    private static class Write {
        final UUID service;
        final UUID characteristic;
        final byte[] value;
        final BleWriteResponse response;

        Write(UUID service, UUID characteristic, byte[] value, BleWriteResponse response) {
            this.service = service;
            this.characteristic = characteristic;
            this.value = value;
            this.response = response;
        }
    }

    /** One GATT link; its callbacks (binder threads on a phone) are handed to the main thread. */
    private class Connection extends BluetoothGattCallback {
        final String mac;
        final List<BleConnectResponse> waiting = new ArrayList<>();
        final Queue<Write> writes = new ArrayDeque<>();
        BluetoothGatt gatt;
        volatile BleGattProfile profile;
        Write current;

        Connection(String mac) {
            this.mac = mac;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (connections.get(mac) != this) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_DISCONNECTED
                        || newState == BluetoothProfile.STATE_CONNECTED && !g.discoverServices()) {
                    drop();
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (connections.get(mac) != this || profile != null) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    drop();
                    return;
                }
                profile = new BleGattProfile(g.getServices());
                notifyStatus(mac, STATUS_CONNECTED);
                answerWaiting(0, profile);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            handler.post(() -> {
                if (current != null) {
                    Write done = current;
                    current = null;
                    // The raw GATT status is passed on, so a failure may carry a GATT code,
                    // whereas the library reports its own -1 failure code.
                    done.response.onResponse(status);
                    sendNext();
                }
            });
        }

        void sendNext() {
            while (current == null && !writes.isEmpty() && connections.get(mac) == this) {
                Write write = writes.poll();
                BluetoothGattService service = gatt.getService(write.service);
                BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(write.characteristic);
                if (c != null && c.setValue(write.value) && gatt.writeCharacteristic(c)) {
                    current = write;
                } else {
                    handler.post(() -> write.response.onResponse(FAILED));
                }
            }
        }

        void drop() {
            connections.remove(mac);
            gatt.close();
            for (Write write : writes) {
                handler.post(() -> write.response.onResponse(FAILED));
            }
            writes.clear();
            if (profile != null) {
                notifyStatus(mac, STATUS_DISCONNECTED);
            }
            answerWaiting(FAILED, null);
        }

        void answerWaiting(int code, BleGattProfile data) {
            for (BleConnectResponse response : waiting) {
                handler.post(() -> response.onResponse(code, data));
            }
            waiting.clear();
        }
    }

    /** Runs the request's tasks one after the other, each for its duration. */
    private class Search extends ScanCallback implements Runnable {
        final Iterator<SearchRequest.Task> tasks;
        final SearchResponse response;
        BluetoothLeScanner scanner;
        BroadcastReceiver receiver;

        Search(Iterator<SearchRequest.Task> tasks, SearchResponse response) {
            this.tasks = tasks;
            this.response = response;
        }

        void next() {
            if (adapter == null || !tasks.hasNext()) {
                search = null;
                handler.post(response::onSearchStopped);
                return;
            }
            SearchRequest.Task task = tasks.next();
            if (task.le) {
                scanner = adapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.startScan(this);
                }
            } else {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        found(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE),
                                intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE));
                    }
                };
                context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
                adapter.startDiscovery();
            }
            handler.postDelayed(this, task.duration);
        }

        /** Ends the running task. */
        void end() {
            handler.removeCallbacks(this);
            if (scanner != null) {
                scanner.stopScan(this);
                scanner = null;
            }
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
                adapter.cancelDiscovery();
            }
        }

        @Override
        public void run() {
            end();
            next();
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            found(result.getDevice(), result.getRssi());
        }

        void found(BluetoothDevice device, int rssi) {
            handler.post(() -> {
                if (search == this && device != null) {
                    response.onDeviceFounded(new SearchResult(device, rssi));
                }
            });
        }
    }
}
