/*
 * Process-wide facade over one BleManager and one SPPManager that sends each DeviceInfo to the
 * manager matching its isSpp flag. setWriteDevice splits the selected WriteDevice into a BLE list
 * and an SPP list. write then sends each WriteConfig payload to every device in those lists. The
 * last qualifying WriteConfig is kept in memory and stored in preferences per product type through
 * getWriteRecord and saveWriteRecord. getInstance creates and initializes both managers on first
 * use.
 */
package com.teltavo.magical.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.teltavo.magical.MyApplication;
import com.teltavo.magical.util.ConstantUtil;
import com.teltavo.magical.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class BluetoothUtils {


    private BleManager bleManager;
    private SPPManager sppManager;

    private volatile static BluetoothUtils mInstance;
    /**
     * The current selection; setWriteDevice rebuilds bleList and sppList from it, and write sends
     * only to those lists.
     */
    private volatile WriteDevice writeDevice = null;
    private transient List<DeviceInfo> bleList = new ArrayList<>();
    private transient List<DeviceInfo> sppList = new ArrayList<>();
    /**
     * The last written config with isSaveColor set and onff equal to 1; loaded lazily from
     * preferences.
     */
    private WriteConfig writeRecord;


    /**
     * Double-checked locking; the volatile field makes the fully initialized instance visible to
     * other threads.
     */
    public static BluetoothUtils getInstance() {
        if (mInstance == null) {
            synchronized (BluetoothUtils.class) {
                if (mInstance == null) {
                    mInstance = new BluetoothUtils();
                    mInstance.init(MyApplication.getAppContext());
                }
            }
        }

        return mInstance;
    }


    public void openBle() {
        // Uses the platform adapter directly; on a device without Bluetooth the adapter is null
        // and nothing happens.
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
    }

    public boolean isOpen() {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            return BluetoothAdapter.getDefaultAdapter().isEnabled();
        }
        return false;
    }

    protected void init(Context context) {
        bleManager = new BleManager();
        bleManager.init(context);
        sppManager = new SPPManager();
        sppManager.init(context);
    }

    /**
     * 扫描设备
     */
    public void search(ISearchCallback searchCallback) {
        // Defaults to BOTH_SPP.
        bleManager.search(searchCallback, SearchMode.BOTH_SPP);
    }

    /**
     * 停止扫描
     */
    public void stopSearch() {
        bleManager.stopSearch();
    }

    /**
     * 扫描设备
     */
    public void search(SearchMode searchType, ISearchCallback searchCallback) {
        bleManager.search(searchCallback, searchType);
    }


    /**
     * 连接设备
     */
    public void connect(WriteDevice device, IConnectCallback callback) {

        // Wraps the caller's callback so that, once every device has answered, the caller gets a
        // single onConnectFailure("") if none of them is connected.
        IConnectCallback completeCallback = new IConnectCallback() {

            private volatile int completeSize = 0;

            @Override
            public void onConnectFailure(String mac) {
                // Counts answers, not successes; with three devices, for example, the completion
                // check runs after the third answer.
                completeSize++;
                if (completeSize >= device.getDevices().size()) {
                    connectComplete();
                }
            }

            @Override
            public void onConnectSuccess(String mac) {
                completeSize++;
                // Successes are passed to the caller one at a time.
                callback.onConnectSuccess(mac);
                if (completeSize >= device.getDevices().size()) {
                    connectComplete();
                }
            }

            /**
             *完成
             */
            private void connectComplete() {
                // Counts devices still not connected; for example, 3 devices with 1 connected
                // gives 2, which is below 3, so no failure is reported.
                int connectSize = 0;
                for (DeviceInfo d : device.getDevices()) {
                    if (!BluetoothUtils.this.isConnect(d)) {
                        connectSize++;
                    }
                }
                if (connectSize >= device.getDevices().size()) {
                    callback.onConnectFailure("");
                }
            }
        };
        for (DeviceInfo d : device.getDevices()) {
            connect(d, completeCallback);
        }
    }

    public void setWriteDevice(WriteDevice writeDevice) {
        this.writeDevice = writeDevice;
        // The lists are cleared first, so a null selection leaves nothing to write to.
        sppList.clear();
        bleList.clear();
        if (this.writeDevice == null) {
            return;
        }
        for (DeviceInfo d : this.writeDevice.getDevices()) {
            if (d.isSpp()) {
                sppList.add(d);
            } else {
                bleList.add(d);
            }
        }
        // Saves the selection as the connection record through DeviceHelper.
        if (BluetoothUtils.getInstance().getWriteDevice() != null) {
            DeviceHelper.getInstance().saveConnectRecord(BluetoothUtils.getInstance().getWriteDevice());

        }


    }

    public void write(WriteConfig writeRecord) {
        // Only configs with isSaveColor set and onff equal to 1 replace the remembered record;
        // other configs are sent but not kept.
        if (writeRecord.isSaveColor && writeRecord.onff == 1) {
            this.writeRecord = writeRecord;
        }
        // WriteConfig decides which listener channels to call and with which bytes.
        writeRecord.writeBleNoRsp(new WriteConfig.Listener() {
            @Override
            public void writeF1NoRsp(byte[] data) {
                // Each characteristic channel goes to every BLE device in the current selection.
                for (DeviceInfo d : bleList) {
                    bleManager.writeF1(d.getMac(), data);
                }
            }

            @Override
            public void writeF2NoRsp(byte[] data) {
                for (DeviceInfo d : bleList) {
                    bleManager.writeF2(d.getMac(), data);
                }
            }

            @Override
            public void writeF3NoRsp(byte[] data) {
                for (DeviceInfo d : bleList) {
                    bleManager.writeF3(d.getMac(), data);
                }
            }

            @Override
            public void writeF4NoRsp(byte[] data) {
                for (DeviceInfo d : bleList) {
                    bleManager.writeF4(d.getMac(), data);
                }
            }

            @Override
            public void writeSpp(byte[] data) {
                // Every SPP device gets the same bytes.
                for (DeviceInfo d : sppList) {
                    sppManager.writeData(d.getMac(), data);
                }

            }

            @Override
            public boolean hasSpp() {
                return sppList.size() > 0;
            }

            public byte[] getSppData(int f, byte[] data) {
                // Frames a payload for SPP as 0xFF, then 0xF1 to 0xF4 by channel, then the data.
                // For example, f=2 with {0x10,0x20} gives {FF,F2,10,20}; any other f leaves the
                // second byte 0.
                byte[] spp = new byte[data.length + 2];
                spp[0] = (byte) 0xff;
                switch (f) {
                    case 1:
                        spp[1] = (byte) 0xf1;
                        break;
                    case 2:
                        spp[1] = (byte) 0xf2;
                        break;
                    case 3:
                        spp[1] = (byte) 0xf3;
                        break;
                    case 4:
                        spp[1] = (byte) 0xf4;
                        break;
                }
                System.arraycopy(data, 0, spp, 2, data.length);
                return spp;
            }
        });
    }


    public WriteConfig getWriteRecord() {
        // Tries memory first, then JSON stored under "write_record_" plus the product type, then a
        // white default, so it never returns null.
        if (writeRecord == null) {
            String json = (String) SPUtils.get(MyApplication.getAppContext(), "write_record_" + ConstantUtil.ProductType.toString(), "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    writeRecord = JSONObject.parseObject(json, WriteConfig.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (this.writeRecord == null) {
            writeRecord = new WriteConfig.Builder().setColor(Color.WHITE).setDefaultSlider().build();
        }
        return writeRecord;
    }

    public WriteDevice getWriteDevice() {
        return writeDevice;
    }

    public List<DeviceInfo> getBleList() {
        return bleList;
    }

    /**
     * 删除设备
     */
    public void removeDevice(WriteDevice device) {
        // Disconnects every member before touching the stored records.
        for (DeviceInfo d : device.getDevices()) {
            disconnect(d);
        }
        WriteDevice connDevice=DeviceHelper.getInstance().getConnectRecord();
        // Removes the stored connect record only when its key matches this device.
        if(connDevice!=null&&device!=null&&connDevice.getKey().equals(device.getKey()))
        {
            DeviceHelper.getInstance().removeConnectRecord();
        }
        // Clearing the selection also empties both write lists.
        if (writeDevice != null && writeDevice.getKey().equals(device.getKey())) {
            setWriteDevice(null);
        }
    }

    /**
     * 停止连接
     */
    public void disconnect(DeviceInfo d) {
        if (d.isSpp()) {
            sppManager.disconnect(d.getMac());
        } else {
            bleManager.disconnect(d.getMac());
        }
    }


    public int getReConnectTimes(DeviceInfo d) {
        // SPP devices have no retry count and return -1, the same as an unknown BLE address.
        if (!d.isSpp()) {
            return bleManager.getReConnectTimes(d.getMac());
        }
        return -1;
    }

    public boolean isConnect(DeviceInfo d) {
        if (d.isSpp()) {
            return sppManager.isConnect(d.getMac());
        } else {
            return bleManager.isConnect(d.getMac());
        }
    }


    public void destroy() {
        // Dropping the selection first empties the write lists before the managers tear down their
        // connections.
        setWriteDevice(null);
        sppManager.destroy();
        bleManager.destroy();
    }

    public void saveWriteRecord() {
        // Nothing is saved until a qualifying write or getWriteRecord has set the field.
        if (writeRecord != null) {
            String json = JSONObject.toJSONString(writeRecord);
            SPUtils.put(MyApplication.getAppContext(), "write_record_" + ConstantUtil.ProductType.toString(), json);
        }
    }


    /**
     * 当前连接设备
     */
    public boolean isCurrentWrite(WriteDevice device) {
        if (writeDevice == null) {
            return false;
        }
        // Selections are compared by key, not by reference.
        return writeDevice.getKey().equals(device.getKey());
    }


    private void connect(DeviceInfo d, IConnectCallback callback) {
        if (d.isSpp()) {
            sppManager.connect(d.getMac(), callback);
        } else {
            // BLE connects started here always enable automatic retries.
            bleManager.connect(d.getMac(), true, callback);
        }
    }


    public static void printHexString(String tag, byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF avoids sign extension, and single digits are padded with a leading
            // zero; for example, {0x0A, (byte)0xFF} logs "0A FF ".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase() + " ");
        }
        Log.e(tag, sb.toString());
    }

}
