/*
 * Keeps the saved device list and the device group list in memory as lazily loaded caches backed
 * by serialized files, plus a separate file for the last connected device or group. The getters
 * read a file only when their cache is null. Each add, remove or update changes the cached list
 * and then rewrites the whole list to its file. File names combine the key with the current
 * product type and Bluetooth model, so calling clear makes the next getter read the file that
 * matches the current values. One shared instance is created on the first getInstance call.
 */
package com.teltavo.magical.ble;

import com.teltavo.magical.MyApplication;
import com.teltavo.magical.util.ConstantUtil;
import com.teltavo.magical.util.SPUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the saved devices, device groups and the last connect record.
 */
public class DeviceHelper {
    public static final String FILE_NAME_SAVE_DEVICE_LIST = "KEY_SAVE_DEVICE_LIST";
    public static final String KEY_LAST_CONNECT_DEVICE = "KEY_LAST_CONNECT_DEVICE";// record the last connect device which contains ble and spp device
    public static final String FILE_NAME_GROUP_DEVICE_LIST = "FILE_NAME_GROUP_DEVICE_LIST";
    public static final String KEY_GROUP_INDEX = "KEY_GROUP_INDEX";
    private static DeviceHelper mInstance;
    private List<DeviceInfo> mSaveDeviceList;
    private List<DeviceGroup> mDeviceGroupList;

    public static DeviceHelper getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceHelper();
        }
        return mInstance;
    }

    public void clear() {
        mSaveDeviceList = null;
        mDeviceGroupList = null;
    }

    public List<DeviceInfo> getSaveDeviceList() {
        if (mSaveDeviceList != null) {
            return mSaveDeviceList;
        }
        // A missing file or any read failure yields null here, which leads to a new empty list.
        Object obj = FileUtil.getObject(MyApplication.getAppContext(), getFileName(FILE_NAME_SAVE_DEVICE_LIST));
        if (obj != null) {
            mSaveDeviceList = (List<DeviceInfo>) obj;
            for (DeviceInfo di : mSaveDeviceList) {// check must false,don't delete;
                di.setCheck(false);
            }
            return mSaveDeviceList;
        } else {
            mSaveDeviceList = new ArrayList<>();
            return mSaveDeviceList;
        }
    }

    public List<DeviceGroup> getGroupDeviceList() {
        if (mDeviceGroupList != null) {
            return mDeviceGroupList;
        }
        Object obj = FileUtil.getObject(MyApplication.getAppContext(), getFileName(FILE_NAME_GROUP_DEVICE_LIST));
        if (obj != null) {
            mDeviceGroupList = (List<DeviceGroup>) obj;
            return mDeviceGroupList;
        } else {
            mDeviceGroupList = new ArrayList<>();
            return mDeviceGroupList;
        }
    }

    /**
     * remove device from saved devices
     */
    public void removeSaveDevice(DeviceInfo di) {
        // Works on the cached list directly, so getSaveDeviceList must already have loaded it.
        // DeviceInfo defines no equals here, so only that same instance is removed before the rest
        // is written back.
        mSaveDeviceList.remove(di);
        saveDevice();
    }

    public void removeGroupDevice(DeviceGroup deviceGroup) {
        mDeviceGroupList.remove(deviceGroup);
        saveGroup();
    }

    /**
     * Nothing runs until subscribed. The check and the file write run on a new thread, and the
     * result arrives on the main thread. It always emits true, even when a matching device was
     * already saved.
     */
    public Observable<Boolean> addSaveDevice(final DeviceInfo deviceInfo) {
        return Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            boolean isExist = false;
            for (DeviceInfo info : getSaveDeviceList()) {
                if (isSameDevice(info, deviceInfo)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                mSaveDeviceList.add(deviceInfo);
            }
            // Saves even when the device already existed, because isSameDevice may have copied the
            // new name or MAC onto the stored entry.
            saveDevice();
            e.onNext(true);
            e.onComplete();
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Returns true for an equal MAC, or for one BLE and one SPP entry of the same product type
     * whose MACs match apart from the fourth byte. On a match the first argument takes the
     * second's name, and in the cross-kind case its MAC as well. Two entries of the same kind with
     * different MACs never match.
     */
    public boolean isSameDevice(DeviceInfo deviceInfo, DeviceInfo info) {
        if (deviceInfo.getMac().equals(info.getMac())) {
            deviceInfo.setName(info.getName());
            return true;
        } else if (deviceInfo.isSpp() == info.isSpp()) {
            return false;
        } else {
            if (deviceInfo.getProductType() != info.getProductType())
                return false;
            // a BLE and an SPP address of one device differ by one in the fourth byte
            StringBuilder se1 = new StringBuilder(info.getMac().replace(":", ""));
            StringBuilder se2 = new StringBuilder(deviceInfo.getMac().replace(":", ""));
            // Stripped MACs need at least 10 characters so substring(6, 8) stays in range; for
            // example "11:22:33:44:55:66" becomes "112233445566", whose fourth byte is "44".
            if (se1.length() > 9 && se2.length() > 9) {
                String se1_diff = se1.substring(6, 8);
                String se2_diff = se2.substring(6, 8);
                // StringBuilder.replace edits se1 and se2 in place, which is why the fourth-byte
                // pairs were copied out first; what remains, such as "1122335566", must be equal.
                StringBuilder se1_1 = se1.replace(6, 8, "");
                StringBuilder se2_1 = se2.replace(6, 8, "");
                if (se1_1.toString().equals(se2_1.toString())) {
                    try {
                        int s1 = Integer.parseInt(se1_diff, 16);
                        int s2 = Integer.parseInt(se2_diff, 16);
                        // Example: 0x44 and 0x45 are 68 and 69, which differ by 1 and so match; a
                        // non-hex pair throws and counts as no match.
                        if (Math.abs(s1 - s2) == 1) {
                            deviceInfo.setName(info.getName());
                            deviceInfo.setMac(info.getMac());
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
    }

    /**
     * add device into DeviceGroup
     */
    public void addGroupDevice(DeviceGroup deviceGroup) {
        // Needs the group list already loaded by getGroupDeviceList, since it adds to the cache
        // directly.
        mDeviceGroupList.add(deviceGroup);
        saveGroup();
    }

    /**
     * return last connect device
     */
    public WriteDevice getConnectRecord() {
        Object obj = FileUtil.getObject(MyApplication.getAppContext(), getFileName(KEY_LAST_CONNECT_DEVICE));
        if (obj != null) {
            CurrentWriteDevice record = (CurrentWriteDevice) obj;
            if (record.isGroup()) {
                return record.getDeviceGroup();
            } else {
                return record.getDeviceInfo();
            }
        }
        return null;
    }

    /**
     * save the last connect device into file
     */
    public void saveConnectRecord(WriteDevice device) {
        if (device == null) {
            return;
        }
        CurrentWriteDevice record;
        if (device instanceof DeviceGroup) {
            record = new CurrentWriteDevice((DeviceGroup) device);
        } else {
            record = new CurrentWriteDevice((DeviceInfo) device);
        }
        FileUtil.saveFile(MyApplication.getAppContext(), record, getFileName(DeviceHelper.KEY_LAST_CONNECT_DEVICE));
    }

    /**
     * remove the last connect device info
     */
    public void removeConnectRecord() {
        FileUtil.removeFile(MyApplication.getAppContext(), getFileName(KEY_LAST_CONNECT_DEVICE));
    }

    /**
     * Matches the stored group by id, copies its name and member list, and writes the file only
     * when a match is found.
     */
    public void updateGroupDevice(DeviceGroup deviceGroup) {
        for (DeviceGroup dg : getGroupDeviceList()) {
            if (deviceGroup.getId() == dg.getId()) {
                dg.setName(deviceGroup.getName());
                dg.setDeviceInfos(deviceGroup.getDeviceInfos());
                saveGroup();
                break;
            }
        }
    }

    /**
     * Matches by exact MAC string and copies only the name; an unmatched device is not added.
     */
    public void updateDevice(DeviceInfo deviceInfo) {
        for (DeviceInfo di : getSaveDeviceList()) {
            if (di.getMac().equals(deviceInfo.getMac())) {
                di.setName(deviceInfo.getName());
                saveDevice();
                break;
            }
        }
    }

    /**
     * Reads the stored counter (default 1), then increments, stores and returns it, so the first
     * call returns 2, the next 3, and so on.
     */
    public int getGroupIndex() {
        int index = (int) SPUtils.get(MyApplication.getAppContext(), KEY_GROUP_INDEX, 1);
        index += 1;
        SPUtils.put(MyApplication.getAppContext(), KEY_GROUP_INDEX, index);
        return index;
    }

    /**
     * Both save helpers go through the getters, so they load the file first if the cache is empty.
     */
    private void saveGroup() {
        FileUtil.saveFile(MyApplication.getAppContext(), getGroupDeviceList(), getFileName(FILE_NAME_GROUP_DEVICE_LIST));
    }

    private void saveDevice() {
        FileUtil.saveFile(MyApplication.getAppContext(), getSaveDeviceList(), getFileName(FILE_NAME_SAVE_DEVICE_LIST));
    }

    /**
     * Produces names like KEY_SAVE_DEVICE_LIST_<type>_<model>, using the string forms of the
     * current product type and Bluetooth model.
     */
    private String getFileName(String info) {
        return String.format("%s_%s_%s", info, ConstantUtil.ProductType.toString(), BluetoothModel.getModel().toString());
    }

    private DeviceHelper() {

    }
}
