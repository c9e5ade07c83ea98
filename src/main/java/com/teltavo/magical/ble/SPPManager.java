/*
 * Manages classic Bluetooth RFCOMM links keyed by device address. connect checks the bond state
 * and pairs first when needed, with a bond receiver resuming the connect once pairing ends;
 * ConnectThread then opens the socket on a shared pool, stores socket and stream in the address's
 * DeviceInfo, and blocks reading until the link drops. Results travel as messages to MainHandler
 * on the main looper, which notifies callbacks and the state listener, posts a DeviceConnectEvent
 * on the bus, and on failure or drop schedules a retry five seconds later. connectRecord caps
 * those retries, and disconnect clears both maps so pending retries stop. init must run before
 * anything else.
 */
package com.teltavo.magical.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.teltavo.magical.event.DeviceConnectEvent;
import com.teltavo.magical.util.BusProvider;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SPPManager {
    /**
     * Each open link keeps one pool thread busy in its read loop, and writes queue on the same ten
     * threads, so links and pending writes share them.
     */
    ExecutorService mThreadPool = Executors.newFixedThreadPool(10);
    private BluetoothAdapter mBleAdapter = BluetoothAdapter.getDefaultAdapter();
    private Context context;
    private Handler mMainHandler;
    /**
     * These codes are sent to MainHandler, which handles them on the main looper.
     */
    private static final int MSG_MAIN_CONNECT_SUCCESS = 1;//连接成功
    private static final int MSG_MAIN_CONNECT_FAILURE = 2;//连接失败
    private static final int MSG_MAIN_CONNECT_DISCONNECT = 3;//断开连接
    private static final int MSG_MAIN_SEARCH_TIME_OUT = 4;//搜索超时
    private static final int MSG_MAIN_CONNECT_START = 5;//启动了连接操作

    /**
     * Must run before any other method: the context is needed to register the bond receiver, and
     * the handler receives every connect result.
     */
    public void init(Context context) {
        this.context = context;
        mMainHandler = new MainHandler(this,Looper.getMainLooper());
    }

    public void openBle() {
        if (!mBleAdapter.isEnabled()) {
            // Nothing waits for the user's answer, so isOpen can still report false right after
            // this call.
            Intent enablebtintent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            context.startActivity(enablebtintent);
        }
    }

    public boolean isOpen() {
        return mBleAdapter.isEnabled();
    }

    public void stopSearch() {
        // Drops a pending search timeout so it cannot cancel a later discovery.
        mMainHandler.removeMessages(MSG_MAIN_SEARCH_TIME_OUT);
        if (mBleAdapter.isDiscovering()) {
            mBleAdapter.cancelDiscovery();
        }
    }

    public void destroy() {
        try {
            if (mBindReceiver != null) {
                context.unregisterReceiver(mBindReceiver);
                mBindReceiver = null;
            }
            // Removing entries through disconnect while iterating is allowed, because a
            // ConcurrentHashMap iterator is weakly consistent and throws no
            // ConcurrentModificationException.
            for (Map.Entry<String, SPPManager.DeviceInfo> i : mDeviceInfoMaps.entrySet()) {
                disconnect(i.getKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnect(String deviceAddress) {
        // True only once ConnectThread has stored a socket that reports connected; reading the map
        // directly, unlike getDeviceInfo, adds no entry.
        return mDeviceInfoMaps.containsKey(deviceAddress) && mDeviceInfoMaps.get(deviceAddress).btSocket != null && mDeviceInfoMaps.get(deviceAddress).btSocket.isConnected();
    }

    /**
     * 主动断开
     *
     * @param deviceAddress
     */
    public void disconnect(String deviceAddress) {
        // getDeviceInfo creates an entry when absent, so info is non-null here; that entry is
        // removed again below.
        DeviceInfo info = getDeviceInfo(deviceAddress);
        // Without an attempt record, any later repeatConnect for this address gives up instead of
        // retrying.
        connectRecord.remove(deviceAddress);
        try {
            mDeviceInfoMaps.remove(deviceAddress);
            KLog.e("disconnect>>主动断开 "+deviceAddress);
            info.listeners.clear();
            info.connectStateListener = null;
            // Cancels a retry still waiting out its five-second delay.
            info.closeObserver();
            if (info.outputStream != null) {
                info.outputStream.close();
            }
            // Closing the socket makes the blocked read in ConnectThread throw, which posts
            // MSG_MAIN_CONNECT_DISCONNECT; the handler then finds no attempt record and
            // disconnects again rather than retrying.
            if (info.btSocket != null) {
                info.btSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even when a close throws, so the address still ends unregistered with socket
            // and stream cleared.
            mDeviceInfoMaps.remove(deviceAddress);
            if(info!=null) {
                info.btSocket = null;
                info.outputStream = null;
            }
        }
    }

    /**
     * Attempt count per address: 0 on a first connect or after a success, plus one on each further
     * connect; a missing key means no retries.
     */
    private final ConcurrentHashMap<String, Integer> connectRecord = new ConcurrentHashMap<>();

    /**
     * 连接spp设备
     *
     * @param deviceAddress   设备地址 xx:xx:xxx
     */
    public void connect(String deviceAddress, IConnectCallback connectCallback) {
        // An existing link answers at once and resets the count, touching neither bond state nor
        // listeners.
        if (isConnect(deviceAddress)) {
            connectRecord.put(deviceAddress, 0);
            connectCallback.onConnectSuccess(deviceAddress);
            return;
        }
        try {
            // Example: the first call stores 0 and retried calls store 1, 2 and so on; the twelfth
            // call stores 11, and its failure makes repeatConnect give up, so eleven retries
            // follow the first attempt.
            connectRecord.put(deviceAddress, connectRecord.containsKey(deviceAddress) ? (connectRecord.get(deviceAddress) + 1) : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final BluetoothDevice device = mBleAdapter.getRemoteDevice(deviceAddress);
        if (device == null) {
            if (connectCallback != null) connectCallback.onConnectFailure(deviceAddress);
            return;
        }
        // Registered once, on the first connect, and kept until destroy unregisters it.
        if (mBindReceiver == null) {
            mBindReceiver = new MyBtBindReceiver();
            IntentFilter bindFilter = new IntentFilter();
            bindFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            context.registerReceiver(mBindReceiver, bindFilter);
        }
        // Callbacks are added before pairing starts so the bond receiver, which ignores addresses
        // missing from mDeviceInfoMaps, can report the outcome; any other bond state does nothing.
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_NONE:  //重新配对
                try {
                    // createBond is called by reflection; its outcome arrives later as
                    // ACTION_BOND_STATE_CHANGED.
                    Method createBondMethod = BluetoothDevice.class
                            .getMethod("createBond");
                    getDeviceInfo(deviceAddress).listeners.add(connectCallback);
                    createBondMethod.invoke(device);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (connectCallback != null) {
                        connectCallback.onConnectFailure(deviceAddress);
                    }
                }
                break;

            case BluetoothDevice.BOND_BONDING:  //配对中
                // Pairing is already running; the receiver connects once it reports BOND_BONDED.
                getDeviceInfo(deviceAddress).listeners.add(connectCallback);
                break;

            case BluetoothDevice.BOND_BONDED:
                getDeviceInfo(deviceAddress).listeners.add(connectCallback);
                // Asynchronous: the callback fires later from MainHandler on the main thread.
                connectDevice(deviceAddress);
                break;
        }

    }

    /**
     * 重新连接
     * @param deviceAddress
     */
    public void repeatConnect(String deviceAddress) {
         // No record means disconnect already ran, so the address is cleaned up instead of
         // retried.
         if(!connectRecord.containsKey(deviceAddress)) {
             KLog.e("repeatConnect>>不存在连接记录，则不进行重连");
             disconnect(deviceAddress);
             return ;
         }
        // A count above 10 drops the address, removing both its record and its entry.
        if(connectRecord.containsKey(deviceAddress)&&connectRecord.get(deviceAddress)>10) {
            KLog.e("repeatConnect>>超过最大连接次数");
            disconnect(deviceAddress);
            return ;
        }
        KLog.e("repeatConnect>>重新连接");
        // Cancels any earlier scheduled retry so at most one delayed reconnect is pending per
        // address.
        mDeviceInfoMaps.get(deviceAddress).closeObserver();
        // The subscription fires after five seconds on RxJava's computation scheduler, not the
        // main thread; it is stored so closeObserver can cancel it.
        mDeviceInfoMaps.get(deviceAddress).reConnectObserver = Observable.just(deviceAddress).delay(5,TimeUnit.SECONDS).subscribe(s -> {
            // A missing entry means the address was disconnected during the delay.
            if(!mDeviceInfoMaps.containsKey(deviceAddress)) {
                disconnect(deviceAddress);
                return ;
            }
            // One-shot callback: it removes itself after its first result so repeated retries do
            // not pile up listeners.
            connect(deviceAddress, new IConnectCallback() {
                @Override
                public void onConnectSuccess(String connectedAddress) {
                    if(!mDeviceInfoMaps.containsKey(connectedAddress)) {
                        KLog.e("repeatConnect>>不存在连接记录，则直接断开");
                        disconnect(connectedAddress);
                        return ;
                    }
                    getDeviceInfo(connectedAddress).listeners.remove(this);
                }

                @Override
                public void onConnectFailure(String address) {
                    getDeviceInfo(address).listeners.remove(this);
                }
            });
        });
    }

    public void unRegisterConnectStateListener(String deviceAddress) {
        getDeviceInfo(deviceAddress).connectStateListener = null;
    }

    ConcurrentHashMap<String, DeviceInfo> mDeviceInfoMaps = new ConcurrentHashMap<>();
    /**
     * Fields are volatile because pool threads set them while MainHandler reads them on the main
     * thread.
     */
    private class DeviceInfo {
        volatile BluetoothSocket btSocket;
        volatile OutputStream outputStream;
        /**
         * Copy-on-write so callbacks can remove themselves while MainHandler iterates the list.
         */
        volatile List<IConnectCallback> listeners = new CopyOnWriteArrayList<>();
        volatile ISPPConnectStateListener connectStateListener;
        volatile Disposable reConnectObserver;
        /**
         * Incremented at each connect start and reset on success; the retry limit uses
         * connectRecord instead.
         */
        volatile int reConnectCount = 0;  //重连次数

        /**
         * A null or already disposed subscription is left alone, so repeated calls do nothing.
         */
        public void closeObserver() {
            if (reConnectObserver!=null && !reConnectObserver.isDisposed()) {
                reConnectObserver.dispose();
                reConnectObserver = null;
            }
        }
    }

    /**
     * Returns true once the write is queued, not when it completes; false only when no socket or
     * stream is stored yet.
     */
    public boolean writeData(final String deviceAddress, final byte[] data) {
        BluetoothSocket socket = getDeviceInfo(deviceAddress).btSocket;
        if (socket == null) {
            KLog.e("spp写入失败》》btSocket==null");
            return false;
        }
        OutputStream outputStream = getDeviceInfo(deviceAddress).outputStream;
        if (outputStream == null) {
            KLog.e("spp写入失败》》outputStream==null");
            return false;
        }
        KLog.e("spp开始写入>>>");
        mThreadPool.execute(() -> {
            try {
                // The stream is read again inside the task because disconnect may clear it
                // meanwhile; any error here, including that case, is only logged.
                OutputStream outs = getDeviceInfo(deviceAddress).outputStream;
                BluetoothUtils.printHexString("spp写入", data);
                outs.write(data);
                outs.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return true;
    }

    //===私有===================
    private MyBtSearchReceiver mSearchReceiver;
    private MyBtBindReceiver mBindReceiver;//设备绑定

    private void connectDevice(final String deviceAddress) {
        BluetoothDevice device = mBleAdapter.getRemoteDevice(deviceAddress);
        if (device == null) {
            for (IConnectCallback l : getDeviceInfo(deviceAddress).listeners) {
                l.onConnectFailure(deviceAddress);
            }
            return;
        }
        // ConnectThread is passed as a Runnable, so its own thread is never started; run executes
        // on a pool thread.
        mThreadPool.execute(new ConnectThread(device, mMainHandler,this));

    }

    /**
     * The class-wide lock makes check-and-create atomic, so two threads cannot install different
     * entries for one address and every lookup returns an entry.
     */
    private DeviceInfo getDeviceInfo(String deviceAddress) {
        synchronized (SPPManager.class) {
            if (mDeviceInfoMaps.containsKey(deviceAddress)) {
                return mDeviceInfoMaps.get(deviceAddress);
            } else {
                DeviceInfo info = new DeviceInfo();
                mDeviceInfoMaps.put(deviceAddress, info);
                return info;
            }
        }
    }

    public void clearThreadPool() {
    }

    //===工具方法===========================================
    private static class MainHandler extends Handler {
        /**
         * Weak reference so queued messages do not keep the manager alive; messages arriving after
         * it is collected are dropped.
         */
        private WeakReference<SPPManager> sppManagerReference;

        public MainHandler(SPPManager sppManager,Looper looper) {
            super(looper);
            sppManagerReference = new WeakReference<>(sppManager);
        }

        public boolean isMainThread() {
            return Looper.getMainLooper() == Looper.myLooper();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            KLog.e("MainHandler...."+msg.what+" 是否为主线程"+isMainThread());
            SPPManager sppManager = sppManagerReference.get();
            if (sppManager == null) return;
            switch (msg.what) {
                case MSG_MAIN_CONNECT_SUCCESS: {
                    String address = (String) msg.obj;
                    // Callbacks run here on the main thread, in registration order.
                    for (IConnectCallback l : sppManager.getDeviceInfo(address).listeners) {
                        l.onConnectSuccess(address);
                    }
                    sppManager.getDeviceInfo(address).reConnectCount = 0;
                    if (sppManager.getDeviceInfo(address).connectStateListener != null) {
                        sppManager.getDeviceInfo(address).connectStateListener.onConnectChange(address, 1);
                    }
                    BusProvider.getBus().post(new DeviceConnectEvent(address, true));
                }
                break;

                case MSG_MAIN_CONNECT_FAILURE: {
                    String address = (String) msg.obj;
                    for (IConnectCallback l : sppManager.getDeviceInfo(address).listeners) {
                        l.onConnectFailure(address);
                    }
                    BusProvider.getBus().post(new DeviceConnectEvent(address, false));
                    // A failed attempt schedules a retry, subject to connectRecord's limit.
                    sppManager.repeatConnect(address);
                }
                break;

                case MSG_MAIN_CONNECT_DISCONNECT: {
                    String address = (String) msg.obj;
                    ISPPConnectStateListener l = sppManager.getDeviceInfo(address).connectStateListener;
                    if (l != null) {
                        l.onConnectChange(address, 0);
                    }
                    // Throws when the socket is already null, as after disconnect; the exception
                    // is ignored.
                    try {
                        sppManager.getDeviceInfo(address).btSocket.close();
                        sppManager.getDeviceInfo(address).btSocket = null;
                    } catch (Exception e) {
                    }
                    BusProvider.getBus().post(new DeviceConnectEvent(address, false));
                    // A drop is retried like a failure; after an explicit disconnect there is no
                    // record, so repeatConnect only cleans up.
                    sppManager.repeatConnect(address);
                }
                break;

                case MSG_MAIN_SEARCH_TIME_OUT: {
                    sppManager.mBleAdapter.cancelDiscovery();
                }
                break;

                case MSG_MAIN_CONNECT_START: {
                    String address = (String) msg.obj;
                    sppManager.getDeviceInfo(address).reConnectCount += 1;
                }
                break;
            }
        }
    }

    private void showToast(String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //保证在主线程中运行
    private void runOnMainThread(final Runnable runnable) {
        // Runs inline when already on the main thread, otherwise posts to the main-looper handler
        // set up by init.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    public class MyBtSearchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            KLog.e("onReceive  " + action);
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                KLog.e("开始搜索 ...");

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                KLog.e("搜索结束");

                // stopSearch also removes the pending timeout message.
                stopSearch();

            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            }
        }
    }


    private static class ConnectThread extends Thread {
        private BluetoothDevice device;
        private SPPManager sppManager;
        private Handler mainHandler;
        private BluetoothSocket btSocket;

        public ConnectThread(BluetoothDevice device, Handler mainHandler, SPPManager sppManager) {
            this.device = device;
            this.sppManager = sppManager;
            this.mainHandler = mainHandler;
            Message msg = new Message();
            // Sent from the thread calling connectDevice, before socket work starts on the pool.
            msg.what = MSG_MAIN_CONNECT_START;
            msg.arg1 = 1;
            msg.obj = device.getAddress();
            mainHandler.sendMessage(msg);
        }

        @Override
        public void run() {
            try {
                KLog.e("开始连接....");
                // connect blocks until the link is up or throws.
                btSocket = this.device.createRfcommSocketToServiceRecord(UUID.fromString("00008886-0000-1000-8000-00805F9B34FB"));
                btSocket.connect();
                KLog.e("连接成功....");
                // The count is reset and socket and stream stored before the success message, so
                // callbacks that write at once find them.
                sppManager.connectRecord.put(device.getAddress(), 0);
                sppManager.getDeviceInfo(device.getAddress()).btSocket = btSocket;
                sppManager.getDeviceInfo(device.getAddress()).outputStream = btSocket.getOutputStream();
                Message msg = new Message();
                msg.what = MSG_MAIN_CONNECT_SUCCESS;
                msg.arg1 = 1;
                msg.obj = device.getAddress();
                mainHandler.sendMessage(msg);

                InputStream mmInStream = btSocket.getInputStream();
                byte[] buffer;  //buffer store for the stream
                int bytes; // bytes returned from read()
                // The loop only watches for the link to drop: read blocks, and the IOException
                // from a peer disconnect or a closed socket ends it.
                while (true) {
                    try {
                        buffer = new byte[20];
                        bytes = mmInStream.read(buffer);
                    } catch (IOException e) {
                        break;
                    }
                }//end while
                KLog.e(device.getAddress() + " 蓝牙已断开连接...");

                Message msg1 = new Message();
                msg1.what = MSG_MAIN_CONNECT_DISCONNECT;
                msg1.obj = device.getAddress();
                mainHandler.sendMessage(msg1);
                KLog.e(device.getAddress() + " 蓝牙连接结束...");
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    // Closes the partial socket; the failure message then makes MainHandler
                    // schedule a retry.
                    if (btSocket != null) btSocket.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                Message msg = new Message();
                msg.what = MSG_MAIN_CONNECT_FAILURE;
                msg.obj = device.getAddress();
                msg.arg1 = 0;
                mainHandler.sendMessage(msg);
            }
        }
    }

    public class MyBtBindReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only addresses that already have an entry, such as ones passed to connect, react
                // to bond changes.
                if (!mDeviceInfoMaps.containsKey(device.getAddress())) return; // not a device this manager connects
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_NONE:
                        // Pairing ended without a bond: waiting callbacks hear failure, and no
                        // retry is scheduled here.
                        for (IConnectCallback l : getDeviceInfo(device.getAddress()).listeners) {
                            l.onConnectFailure(device.getAddress());
                        }
                        break;

                    case BluetoothDevice.BOND_BONDING:

                        break;

                    case BluetoothDevice.BOND_BONDED:
                        // Pairing finished: continues on the same path as an already bonded
                        // device.
                        connectDevice(device.getAddress());
                        break;
                }
            }
        }
    }
}
