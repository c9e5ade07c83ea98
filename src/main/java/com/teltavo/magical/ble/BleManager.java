/*
 * Wraps a BluetoothClient to scan for devices, connect by MAC address, write to four
 * characteristics of one service and retry lost links. connect keeps an attempt count per address
 * in connectRecord. On success it registers this object as the status listener, so both status
 * changes and failed connects feed repeatConnect. repeatConnect schedules one delayed connect per
 * address in reConnectObserver. disconnect undoes all three: the listener, the record and any
 * pending retry. init must run before any other method, since every call goes through the static
 * mClient.
 */
package com.teltavo.magical.ble;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.teltavo.magical.R;
import com.teltavo.magical.event.DeviceConnectEvent;
import com.teltavo.magical.util.BusProvider;
import com.teltavo.magical.util.ToastUtil;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Extends the library's status listener so the same instance can be registered per address in
 * connect and unregistered in disconnect.
 */
public class BleManager extends BleConnectStatusListener {


    /**
     * The service and the four characteristics that writeF1 to writeF4 target; they share one base
     * value and differ only in the final hex digit.
     */
    public static final UUID UUID_SERVICE = UUID.fromString("0003CBBB-0000-1000-8000-00805F9BEFF0");
    public static final UUID UUID_FFF1 = UUID.fromString("0003CBBB-0000-1000-8000-00805F9BEFF1");
    public static final UUID UUID_FFF2 = UUID.fromString("0003CBBB-0000-1000-8000-00805F9BEFF2");
    public static final UUID UUID_FFF3 = UUID.fromString("0003CBBB-0000-1000-8000-00805F9BEFF3");
    public static final UUID UUID_FFF4 = UUID.fromString("0003CBBB-0000-1000-8000-00805F9BEFF4");
    /**
     * Scan duration passed to each scan pass, in milliseconds.
     */
    public static final int SEARCH_TIME = 5000;
    /**
     * Static, so a later init on any instance replaces the client that every instance uses.
     */
    static BluetoothClient mClient;

    //过滤策略
    private HashSet<String> searchList = new HashSet<>();
    /**
     * Attempt count per MAC address: 0 after a fresh connect or a success, raised by one on each
     * retry. A missing key means retries must stop, which is how disconnect cancels a reconnect
     * chain already under way.
     */
    final ConcurrentHashMap<String, Integer> connectRecord = new ConcurrentHashMap<>();
    /**
     * Pending delayed reconnect per address; at most one is kept, because repeatConnect disposes
     * the old one before storing a new one.
     */
    private final ConcurrentHashMap<String, Disposable> reConnectObserver = new ConcurrentHashMap<>();

    /**
     * Must be called before any other method.
     */
    protected void init(Context context) {
        mClient = new BluetoothClient(context);
    }

    public void openBle() {
        if (!mClient.isBluetoothOpened()) {
            mClient.openBluetooth();
        }
    }

    public boolean isOpen() {
        return mClient.isBluetoothOpened();
    }

    /**
     * 扫描设备
     */
    public void search(ISearchCallback searchCallback, SearchMode searchType) {

        SearchRequest.Builder builder = new SearchRequest.Builder();


        // BOTH_BEL and BOTH_SPP differ in the order of the builder calls and in which scan type
        // gets the larger second argument; the ONLY modes add a single scan type.
        switch (searchType) {
            case BOTH_BEL:
                builder.searchBluetoothLeDevice(SEARCH_TIME, 2);
                builder.searchBluetoothClassicDevice(SEARCH_TIME, 1);
                break;
            case BOTH_SPP:
                builder.searchBluetoothClassicDevice(SEARCH_TIME, 2);
                builder.searchBluetoothLeDevice(SEARCH_TIME, 1);
                break;
            case ONLY_BLE:
                builder.searchBluetoothLeDevice(SEARCH_TIME, 2);
                break;
            case ONLY_SPP:
                builder.searchBluetoothClassicDevice(SEARCH_TIME, 2);
                break;

        }
        mClient.search(builder.build(), new SearchResponse() {

            @Override
            public void onSearchStarted() {
                // The dedup set is reset for each search, so a device seen in an earlier scan is
                // reported again.
                searchList.clear();
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                if (device == null || device.getAddress() == null) {
                    return;
                }
                // Drops results whose rssi is 0 or positive and keeps only negative readings such
                // as -60.
                if (device.rssi > -1) {
                    return;
                }
                if (device.getName().equals("NULL")) {
                    return;
                }
                // Reports each address once per search, even when both the classic and the LE pass
                // find it.
                if (searchList.contains(device.getAddress())) {
                    return;
                }
                searchList.add(device.getAddress());
                searchCallback.onSearch(device.getAddress(), device.getName(), device.rssi);

            }

            @Override
            public void onSearchStopped() {
                // false marks a normal end and true a cancel.
                searchCallback.onSearchStopped(false);
            }

            @Override
            public void onSearchCanceled() {
                searchCallback.onSearchStopped(true);
            }
        });
    }

    /**
     * 停止扫描
     */
    public void stopSearch() {
        // Exceptions from the client are printed and swallowed, so callers never see a failure.
        try {
            mClient.stopSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接设备
     */

    public void connect(final String mac, final boolean reconnect, final IConnectCallback callback) {
        // Already connected: resets the count and reports success without a new connection or
        // listener registration.
        if (isConnect(mac)) {
            connectRecord.put(mac, 0);
            callback.onConnectSuccess(mac);
            return;
        }
        try {
            // The first attempt stores 0, and each call while a record exists adds one; for
            // example, the initial connect stores 0 and the first scheduled retry stores 1.
            connectRecord.put(mac, connectRecord.containsKey(mac) ? connectRecord.get(mac) + 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mClient.connect(mac, (code, data) -> {
            // A non-zero code or empty profile data counts as failure. Only the original caller's
            // callback hears the first failure, since retries use their own callback.
            if (code != 0 || TextUtils.isEmpty(data.toString())) {
                callback.onConnectFailure(mac);
                // Callers pass true; retries pass false and instead call repeatConnect from their
                // own failure callback.
                if (reconnect)
                    repeatConnect(mac);
            } else {
                connectRecord.put(mac, 0);
                // Registering here routes later status changes for this address into
                // onConnectStatusChanged.
                mClient.registerConnectStatusListener(mac, this);
                callback.onConnectSuccess(mac);
                BusProvider.getBus().post(new DeviceConnectEvent(mac, true));
            }
        });
    }

    /**
     * 是否连接
     */
    public boolean isConnect(String mac) {
        // Compares the reported status with the platform STATE_CONNECTED constant.
        return mClient.getConnectStatus(mac) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * 重连
     */
    final void repeatConnect(final String mac) {
        // No record means disconnect has already run, so the chain stops.
        if (!connectRecord.containsKey(mac)) {
            KLog.e("repeatConnect>>\u4e0d\u5b58\u5728\u8fde\u63a5\u8bb0\u5f55\uff0c\u5219\u4e0d\u8fdb\u884c\u91cd\u8fde");
            disconnect(mac);
            return;
        }
        //超过最大连接次数
        if (connectRecord.containsKey(mac) && connectRecord.get(mac) > 5) {
            // Trace: the initial connect stores 0 and retries store 1 through 6. When the attempt
            // at 6 fails, this check sees 6 > 5, so at most six retries follow the first try.
            KLog.e("repeatConnect>>\u8d85\u8fc7\u6700\u5927\u8fde\u63a5\u6b21\u6570");
            disconnect(mac);
            return;
        }
        // Cancels any earlier pending retry so two chains for one address never overlap.
        removeReConnectObserver(mac);
        // Waits 2 seconds, then runs the connect on the main thread. The Disposable is stored so
        // disconnect or a newer retry can cancel it.
        reConnectObserver.put(mac, Observable.just(mac).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(s -> {
            // Checked again after the delay, because disconnect may have removed the record while
            // the retry was waiting.
            if (!connectRecord.containsKey(s)) {
                KLog.e("repeatConnect>>\u4e0d\u5b58\u5728\u8fde\u63a5\u8bb0\u5f55\uff0c\u5219\u4e0d\u8fdb\u884c\u91cd\u8fde");
                disconnect(mac);
                return;
            }
            connect(s, false, new IConnectCallback() {

                @Override
                public void onConnectFailure(String mac) {

                    // Each failed retry schedules the next one; the count check in repeatConnect
                    // ends the chain.
                    repeatConnect(mac);

                }

                @Override
                public void onConnectSuccess(String mac) {

                    // If a disconnect happened while a retry was succeeding, there is no record
                    // left, so the new link is dropped.
                    if (!connectRecord.containsKey(mac)) {
                        KLog.e("repeatConnect>>\u4e0d\u5b58\u5728\u8fde\u63a5\u8bb0\u5f55\uff0c\u5219\u76f4\u63a5\u65ad\u5f00");
                        disconnect(mac);
                        return;
                    }

                }
            });
        }));

    }

    /**
     * 写入数据
     */
    public void writeF1(String mac, byte[] data) {
        // Logs the payload as hex before writing; the write result code is ignored.
        BluetoothUtils.printHexString("bleF1\u5199\u5165", data);
        mClient.write(mac, UUID_SERVICE, UUID_FFF1, data, code -> {

        });
    }

    /**
     * 写入数据
     */
    public void writeF2(String mac, byte[] data) {
        // Same as writeF1, but on the second characteristic.
        BluetoothUtils.printHexString("bleF2\u5199\u5165", data);
        mClient.write(mac, UUID_SERVICE, UUID_FFF2, data, code -> {

        });
    }

    /**
     * 写入数据
     */
    public void writeF3(String mac, byte[] data) {
        // Same as writeF1, but on the third characteristic.
        BluetoothUtils.printHexString("bleF3\u5199\u5165", data);
        mClient.write(mac, UUID_SERVICE, UUID_FFF3, data, code -> {
        });
    }

    /**
     * 写入数据
     */
    public void writeF4(String mac, byte[] data) {
        // Same as writeF1, but on the fourth characteristic.
        BluetoothUtils.printHexString("bleF4\u5199\u5165", data);
        mClient.write(mac, UUID_SERVICE, UUID_FFF4, data, code -> {

        });
    }

    @Override
    public void onConnectStatusChanged(String mac, int status) {
        // Posted on every change, before the reconnect decision.
        BusProvider.getBus().post(new DeviceConnectEvent(mac, status == 2 || status == 16));
        // 2 and 16 are connected states; anything else triggers a reconnect
        if (status != 2 && status != 16) {
            // Status 32 also shows a failure toast before retrying.
            if (status == 32) {
                ToastUtil.showShort(R.string.device_connect_failure);
                repeatConnect(mac);
            }
            repeatConnect(mac);
        }
    }

    /**
     * 停止连接
     */
    public void disconnect(String mac) {
        // Unregistering first keeps this disconnect from reaching onConnectStatusChanged and
        // starting a retry. Removing the record then stops any retry already under way.
        mClient.unregisterConnectStatusListener(mac, this);
        mClient.disconnect(mac);
        connectRecord.remove(mac);
        removeReConnectObserver(mac);
    }

    /**
     * Returns the current attempt count, or -1 when the address has no record.
     */
    public int getReConnectTimes(String mac) {
        if (connectRecord.containsKey(mac)) {
            return connectRecord.get(mac);
        }
        return -1;
    }

    private void removeReConnectObserver(String mac) {
        // Disposes only a live subscription, then always removes the map entry.
        if (reConnectObserver.containsKey(mac) && reConnectObserver.get(mac) != null && !reConnectObserver.get(mac).isDisposed()) {
            reConnectObserver.get(mac).dispose();
        }
        reConnectObserver.remove(mac);
    }

    /**
     * 停止所有连接线程
     */
    public void destroy() {
        // Iterating a ConcurrentHashMap tolerates disconnect removing entries during the loop.
        for (Map.Entry<String, Integer> key : connectRecord.entrySet()) {
            disconnect(key.getKey());
        }
        // Cancels retries still pending for addresses that no longer have a record.
        for (Map.Entry<String, Disposable> key : reConnectObserver.entrySet()) {
            removeReConnectObserver(key.getKey());
        }
        connectRecord.clear();
    }


}
