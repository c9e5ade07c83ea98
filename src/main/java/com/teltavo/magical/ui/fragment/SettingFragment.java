/*
 * Shows the settings screen's three lists: saved devices, device groups and nearby devices found
 * by a scan. The saved devices and groups are loaded from the DeviceHelper store, and the screen
 * also holds the shake toggle and an entry to the Bluetooth mode screen. Tapping a row connects
 * through the BluetoothUtils singleton, which first makes that device or group the write target
 * and clears the previous selection. Delete and rename rows open dialogs, and the @Subscribe
 * handlers keep the store and the lists in step when the matching bus events arrive. Each list
 * object is shared with its adapter, so it is changed in place and then notified. A single
 * progress dialog field is shared by connect and scan.
 */
package com.teltavo.magical.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltavo.magical.R;
import com.teltavo.magical.adapter.GroupAdapter;
import com.teltavo.magical.adapter.SavedDeviceAdapter;
import com.teltavo.magical.adapter.UnitedDeviceAdapter;
import com.teltavo.magical.ble.BluetoothModel;
import com.teltavo.magical.ble.BluetoothUtils;
import com.teltavo.magical.ble.DeviceGroup;
import com.teltavo.magical.ble.DeviceHelper;
import com.teltavo.magical.ble.DeviceInfo;
import com.teltavo.magical.ble.IConnectCallback;
import com.teltavo.magical.ble.ISearchCallback;
import com.teltavo.magical.ble.LEDProductEnum;
import com.teltavo.magical.ble.SearchMode;
import com.teltavo.magical.event.BluetoothModelEvent;
import com.teltavo.magical.event.DeviceConnectEvent;
import com.teltavo.magical.event.DeviceDelEvent;
import com.teltavo.magical.event.DeviceRenameEvent;
import com.teltavo.magical.event.GroupChangeEvent;
import com.teltavo.magical.event.GroupRenameEvent;
import com.teltavo.magical.event.SharkItOffEvent;
import com.teltavo.magical.ui.BluetoothModeActivity;
import com.teltavo.magical.ui.dlg.DeviceDelDialogFragment;
import com.teltavo.magical.ui.dlg.DeviceRenameDialogFragment;
import com.teltavo.magical.ui.dlg.GroupControlDialogFragment;
import com.teltavo.magical.ui.dlg.GroupRenameDialogFragment;
import com.teltavo.magical.ui.dlg.LoadingDialog;
import com.teltavo.magical.util.BusProvider;
import com.teltavo.magical.util.ConstantUtil;
import com.teltavo.magical.util.SPUtils;
import com.teltavo.magical.util.ToastUtil;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseFragment {
    private ImageView mImgSearch;
    /**
     * Only one loading dialog exists at a time, and this field is null when none is showing,
     * because dismissProgressDialog clears it.
     */
    private LoadingDialog mProgressDlg;
    private SavedDeviceAdapter mSavedDeviceAdapter;
    private GroupAdapter mGroupAdapter;
    private UnitedDeviceAdapter mUnitedDeviceAdapter;
    private RecyclerView mRvDevice; //蓝牙设备
    private RecyclerView mRvGroup;  //群组
    private RecyclerView mRvUnitedDevice;  //周围同地区的蓝牙设备
    private ImageView mSwitch;

    private View view;
    private Activity mActivity;
    private TextView mTvCount; //统计显示蓝牙设备的数量
    /**
     * Held by SavedDeviceAdapter as the same object, so in-place changes show after a notify.
     * Where switchDevice replaces the list, it must hand the new list over with setNewData.
     */
    private List<DeviceInfo> mDeviceList = new ArrayList<>(); //存储设备
    private List<DeviceGroup> mGroupList = new ArrayList<>();  //存储群组设备
    /**
     * Scan results that match the current Bluetooth model. They are never persisted, but their
     * count is added to the total shown by setStatisticsText.
     */
    private List<DeviceInfo> mUnitedList = new ArrayList<>();  //存周围同地区的蓝牙设备
    /**
     * Scan results rejected by the model check in searchDevice. This class only fills and clears
     * the list.
     */
    private List<DeviceInfo> mFilterList = new ArrayList<>();  //经过过滤的(不属于相同SPP模块的蓝牙)


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored before initView because every init helper finds its children through
        // getContentView.
        view = inflater.inflate(R.layout.fragment_setting, container, false);
        initView();
        // The empty listener consumes taps on the content container.
        getContentView().findViewById(R.id.ll_content).setOnClickListener((view) -> {
        });  //阻止item点击事件穿透
        return view;
    }


    private void initView() {
        mActivity = getActivity();
        // Loads the lists before the adapters are built, so the first layout already shows stored
        // data without a notify.
        getStorageData();
        initRecyclerView();
        initGroupRecyclerView();
        initUnitedRecyclerView();
        setOnClick();
        // Runs last because it needs mTvCount, which initRecyclerView sets.
        setStatisticsText();
    }

    /**
     * 获取存储的数据，绑定设备数据，和群组设备数据
     */
    private void getStorageData() {
        // Clear and addAll instead of reassigning, so the adapters keep seeing the same list
        // objects.
        mGroupList.clear();
        mDeviceList.clear();
        mGroupList.addAll(DeviceHelper.getInstance().getGroupDeviceList());
        mDeviceList.addAll(DeviceHelper.getInstance().getSaveDeviceList());

    }


    private View getContentView() {
        return view;
    }

    /**
     * 周围同地区蓝牙
     */
    private void initUnitedRecyclerView() {
        mRvUnitedDevice = getContentView().findViewById(R.id.rv_united);
        mRvUnitedDevice.setLayoutManager(new LinearLayoutManager(mActivity));
        mUnitedDeviceAdapter = new UnitedDeviceAdapter(mUnitedList);
        mRvUnitedDevice.setAdapter(mUnitedDeviceAdapter);

        mUnitedDeviceAdapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                // Type 0 tells switchDevice this came from the nearby list, so after a successful
                // connect it is moved into the saved devices. Any exception from the lookup is
                // caught and only printed.
                switchDevice(mUnitedList.get(position), 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        mUnitedDeviceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            try {
                if (position > mUnitedList.size())
                    return;
                switch (view.getId()) {
                    case R.id.img_state:  //状态
                        switchDevice(mUnitedList.get(position), 0);
                        break;
                    case R.id.img_delete:  //删除
                        // Opens a confirmation dialog. The removal happens later in the type 0
                        // branch of onReceiverDeviceDelEvent.
                        deleteUnitedDevice(mUnitedList.get(position));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


    }


    /**
     * 群组控制设备
     */
    private void initGroupRecyclerView() {
        mRvGroup = getContentView().findViewById(R.id.rv_group);
        mRvGroup.setLayoutManager(new LinearLayoutManager(mActivity));
        mGroupAdapter = new GroupAdapter(mGroupList);
        mRvGroup.setAdapter(mGroupAdapter);

        mGroupAdapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                if (position > mGroupList.size())
                    return;
                // Tapping a group row connects to the group, the same action as its state icon.
                connectGroup(mGroupList.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        mGroupAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            try {
                if (position > mGroupList.size())
                    return;
                switch (view.getId()) {
                    case R.id.img_state:  //状态
                        connectGroup(mGroupList.get(position));
                        break;
                    case R.id.tv_edit:  //编辑
                        DeviceGroup deviceGroup = mGroupList.get(position);
                        // Opens the rename dialog for this group, which assumes the host activity
                        // is a FragmentActivity. The stored name is updated in
                        // onReceiverDeviceGroupRenameEvent.
                        GroupRenameDialogFragment.startFragment(((FragmentActivity) mActivity).getSupportFragmentManager(), deviceGroup);
                        break;
                    case R.id.img_delete:  //删除
                        deleteGroup(mGroupList.get(position));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        ImageView imgAdd = getContentView().findViewById(R.id.img_add);
        // The add button opens the group dialog with argument 0.
        imgAdd.setOnClickListener((view) -> GroupControlDialogFragment.startFragment(((FragmentActivity) mActivity).getSupportFragmentManager(), 0));
    }

    /**
     * 我的设备
     */
    private void initRecyclerView() {
        mRvDevice = getContentView().findViewById(R.id.rv_device);
        mRvDevice.setLayoutManager(new LinearLayoutManager(mActivity));
        // The count label is found here, so setStatisticsText must not run before this method.
        mTvCount = getContentView().findViewById(R.id.tv_ble_count);
        mSavedDeviceAdapter = new SavedDeviceAdapter(mDeviceList);
        mRvDevice.setAdapter(mSavedDeviceAdapter);

        mSavedDeviceAdapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                // Type 1 marks a saved device, so a successful connect only refreshes that one
                // row.
                switchDevice(mDeviceList.get(position), 1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        mSavedDeviceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            try {
                if (position > mDeviceList.size())
                    return;
                switch (view.getId()) {
                    case R.id.img_state:  //状态
                        switchDevice(mDeviceList.get(position), 1);
                        break;
                    case R.id.img_delete:  //删除
                        deleteDevice(mDeviceList.get(position));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        mSavedDeviceAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            try {
                // Positions at or beyond the list size return false, which leaves the long press
                // unhandled.
                if (position >= mDeviceList.size())
                    return false;
                DeviceInfo deviceInfo = mDeviceList.get(position);
                DeviceRenameDialogFragment.startFragment(((FragmentActivity) mActivity).getSupportFragmentManager(), deviceInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true to mark the long press as handled, even if opening the dialog threw.
            return true;
        });

    }

    /**
     * 当切换蓝牙时把之前的选中状态进行一次重置
     */
    private void resetDeviceState() {
        //清除群组设备选中状态
        for (DeviceGroup group : mGroupList) {
            // Only the first selected group is cleared before the loop stops. connectGroup resets
            // before it selects, so at most one group is selected through this class.
            if (group.isSelect) {
                group.setSelect(false);
                break;
            }
        }

        //清除蓝牙列表选中状态
        for (DeviceInfo info : mDeviceList) {
            // Every saved device's check flag is cleared unconditionally.
            info.setCheck(false);
        }
        mGroupAdapter.notifyDataSetChanged();
        mSavedDeviceAdapter.notifyDataSetChanged();
    }

    private void setStatisticsText() {
        int connected = 0;
        for (DeviceInfo info : mDeviceList) {
            // Only saved devices can count as connected. For example, 3 saved devices with 2
            // connected plus 4 nearby give the format string 2 and 7.
            connected += BluetoothUtils.getInstance().isConnect(info) ? 1 : 0;
        }
        String bindDeviceInfo = String.format(mActivity.getString(R.string.all_devices_count), connected, mDeviceList.size() + mUnitedList.size());
        mTvCount.setText(bindDeviceInfo);
    }

    public void setOnClick() {

        mImgSearch = getContentView().findViewById(R.id.img_search);  //搜索
        mSwitch = getContentView().findViewById(R.id.img_switch);
        mImgSearch.setOnClickListener((view) -> {
            searchDevice(true);
        });

        getContentView().findViewById(R.id.ll_shake).setOnClickListener((view) -> {
            // Flips the switch, persists it under KEY_SHARK_ON_OFF and posts SharkItOffEvent
            // carrying the same value.
            boolean select = !mSwitch.isSelected();
            mSwitch.setSelected(select);
            SPUtils.put(mActivity, ConstantUtil.KEY_SHARK_ON_OFF, select);
            BusProvider.getBus().post(new SharkItOffEvent(select));
        });

        // Restores the persisted switch state, which defaults to off.
        boolean isOn = (boolean) SPUtils.get(mActivity, ConstantUtil.KEY_SHARK_ON_OFF, false);
        mSwitch.setSelected(isOn);

        getContentView().findViewById(R.id.ll_bluetooth_mode).setOnClickListener((view) -> {
            startActivity(new Intent(getActivity(), BluetoothModeActivity.class));
        });

        // The Bluetooth mode row is shown only for the Rock product type.
        if (ConstantUtil.ProductType != LEDProductEnum.Rock) {
            getContentView().findViewById(R.id.ll_bluetooth_mode).setVisibility(View.GONE);
        }
    }

    /**
     * 连接群组
     *
     * @param deviceGroup
     */
    private void connectGroup(DeviceGroup deviceGroup) {
        // Skips only when this group is both the current write target and selected. A selected
        // group that is no longer the write target is reconnected.
        if (BluetoothUtils.getInstance().isCurrentWrite(deviceGroup) && deviceGroup.isSelect) {
            return;
        }

        // Clearing the selection first leaves only the newly chosen group selected once the
        // connect succeeds.
        resetDeviceState();

        showProgressDialog("Connecting...");
        // The write target is set before connecting and is not reverted if the connect fails.
        BluetoothUtils.getInstance().setWriteDevice(deviceGroup);
        BluetoothUtils.getInstance().connect(deviceGroup, new IConnectCallback() {

            @Override
            public void onConnectSuccess(String mac) {
                dismissProgressDialog();

                // The selection flag is set only on success, so a failed connect leaves no group
                // selected.
                deviceGroup.setSelect(true);
                mGroupAdapter.notifyDataSetChanged();
                ToastUtil.showShort(R.string.device_connect_success);
            }

            @Override
            public void onConnectFailure(String msg) {
                // Failure only closes the dialog. Unlike switchDevice, it shows no toast.
                dismissProgressDialog();
            }
        });

    }

    /**
     * 切换连接设备
     *
     * @param deviceInfo
     */
    private void switchDevice(final DeviceInfo deviceInfo, final int type) {
        // Returns early only when the device is both connected and the current write target.
        // Otherwise it connects again.
        if (BluetoothUtils.getInstance().isConnect(deviceInfo) && BluetoothUtils.getInstance().isCurrentWrite(deviceInfo)) {
            return;
        }

        resetDeviceState();

        showProgressDialog("Connecting...");
        BluetoothUtils.getInstance().setWriteDevice(deviceInfo);
        BluetoothUtils.getInstance().connect(deviceInfo, new IConnectCallback() {
            @Override
            public void onConnectSuccess(String mac) {
                // A nearby device leaves the nearby list and is persisted through the
                // addSaveDevice observable. The dialog stays open until that stream ends.
                if (type == 0) {
                    mUnitedList.remove(deviceInfo);
                    mUnitedDeviceAdapter.notifyDataSetChanged();
                    DeviceHelper.getInstance().addSaveDevice(deviceInfo).subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Sends errors to onComplete, so the dialog closes and the saved list
                            // reloads even if saving fails.
                            onComplete();
                        }

                        @Override
                        public void onComplete() {
                            dismissProgressDialog();
                            // Replaces mDeviceList with a fresh copy of the store, so the adapter
                            // must receive it through setNewData. Later calls to getStorageData
                            // clear and refill this new list.
                            mDeviceList = new ArrayList<>(DeviceHelper.getInstance().getSaveDeviceList());
                            mSavedDeviceAdapter.setNewData(mDeviceList);
                            mSavedDeviceAdapter.notifyDataSetChanged();
                            setStatisticsText();
                        }
                    });
                } else {
                    dismissProgressDialog();
                    // The row index comes from indexOf, so it depends on DeviceInfo equality with
                    // the tapped instance.
                    mSavedDeviceAdapter.notifyItemChanged(mDeviceList.indexOf(deviceInfo));
                    setStatisticsText();
                }
            }

            @Override
            public void onConnectFailure(String msg) {
                dismissProgressDialog();
                ToastUtil.showShort(R.string.device_connect_failure);
            }
        });

    }

    /**
     * 删除单个设备
     *
     * @param deviceInfo
     */
    private void deleteDevice(final DeviceInfo deviceInfo) {
        // The 1 matches the saved-device branch of onReceiverDeviceDelEvent.
        DeviceDelDialogFragment.startFragment(((FragmentActivity) mActivity).getSupportFragmentManager(), deviceInfo, 1);
    }

    /**
     * 删除群组
     *
     * @param deviceGroup
     */
    private void deleteGroup(final DeviceGroup deviceGroup) {
        // Group deletion uses the overload without a type. In onReceiverDeviceDelEvent, any type
        // other than 0 or 1 takes the group branch.
        DeviceDelDialogFragment.startFragment(((FragmentActivity) mActivity).getSupportFragmentManager(), deviceGroup);
    }

    /**
     * 删除周围设备
     *
     * @param deviceInfo
     */
    private void deleteUnitedDevice(final DeviceInfo deviceInfo) {
        // The 0 matches the nearby-device branch of onReceiverDeviceDelEvent.
        DeviceDelDialogFragment.startFragment(((FragmentActivity) mActivity).getSupportFragmentManager(), deviceInfo, 0);
    }

    /**
     * 搜索设备
     *
     * @param full
     */
    private void searchDevice(boolean full) {
        if (full) {
            // With full set, closing this dialog, including a user cancel, also stops the scan.
            showProgressDialog("Scanning...", (dialog) -> BluetoothUtils.getInstance().stopSearch());
        }
        // Results from any previous scan are dropped before a new one starts.
        mUnitedList.clear();
        mFilterList.clear();
        mUnitedDeviceAdapter.notifyDataSetChanged();
        // The scan mode follows the current model: spp scans SPP only, and any other model scans
        // BLE only.
        SearchMode searchMode = SearchMode.ONLY_BLE;
        if (BluetoothModel.getModel() == BluetoothModel.Model.spp) {
            searchMode = SearchMode.ONLY_SPP;
        }
        BluetoothUtils.getInstance().search(searchMode, new ISearchCallback() {
            @Override
            public void onSearch(String mac, String name, int rssi) {
                DeviceInfo deviceInfo = new DeviceInfo(name, mac);

                // A result is kept only when its kind matches the model. For example, an SPP
                // device found while the model is Ble goes to mFilterList.
                boolean isSppModel = deviceInfo.isSpp() && (BluetoothModel.getModel() == BluetoothModel.Model.spp);
                boolean isLeModel = (!deviceInfo.isSpp()) && (BluetoothModel.getModel() == BluetoothModel.Model.Ble);


                if (isSppModel || isLeModel) {
                    mUnitedList.add(deviceInfo);
                    mUnitedDeviceAdapter.notifyDataSetChanged();
                    setStatisticsText();
                } else {
                    mFilterList.add(deviceInfo);
                }
            }

            @Override
            public void onSearchStopped(boolean canceled) {
                // The dialog closes whether the scan was canceled or ended on its own.
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected boolean isGetOnBus() {
        return true;
    }

    /**
     * 当蓝牙设备的数据发生改变时都需要刷新列表
     *
     * @param event
     */
    @Subscribe
    public void onReceiverDeviceConnectEvent(DeviceConnectEvent event) {
        KLog.e(">>onReceiverDeviceConnectEvent " + event.getMac() + "  " + event.isConnect());
        // Refreshes only when the event's MAC belongs to a saved device. Nearby devices are
        // ignored.
        for (DeviceInfo deviceInfo : mDeviceList) {
            if (deviceInfo.getMac().equals(event.getMac())) {
                mSavedDeviceAdapter.notifyDataSetChanged();
                setStatisticsText();
                break;
            }
        }
    }

    /**
     * 蓝牙设备重命名
     *
     * @param event
     */
    @Subscribe
    public void onReceiverDeviceRenameEvent(DeviceRenameEvent event) {
        // Persists the renamed device first, then reloads both lists from the store so the new
        // name shows.
        DeviceHelper.getInstance().updateDevice(event.getDeviceInfo());
        getStorageData();
        mSavedDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * 群组重命名
     *
     * @param event
     */
    @Subscribe
    public void onReceiverDeviceGroupRenameEvent(GroupRenameEvent event) {
        DeviceHelper.getInstance().updateGroupDevice(event.getDeviceGroup());
        getStorageData();
        mGroupAdapter.notifyDataSetChanged();
    }

    /**
     * 删除设备、群组通知
     *
     * @param event
     */
    @Subscribe
    public void onReceiverDeviceDelEvent(DeviceDelEvent event) {
        // Type 1 is a saved device, type 0 a nearby device, and any other type a group.
        if (event.getType() == 1) {
            BluetoothUtils.getInstance().removeDevice(event.getDeviceInfo());
            // Removal here and at the other remove calls depends on equality between list items
            // and the instance carried by the event.
            mDeviceList.remove(event.getDeviceInfo());
            DeviceHelper.getInstance().removeSaveDevice(event.getDeviceInfo());
            mSavedDeviceAdapter.notifyDataSetChanged();
            setStatisticsText();
        } else if (event.getType() == 0) {    //周围同地区的蓝牙设备
            // A nearby device is only removed from the screen. Nothing is persisted for it.
            mUnitedList.remove(event.getDeviceInfo());
            mUnitedDeviceAdapter.notifyDataSetChanged();
            setStatisticsText();
        } else {
            BluetoothUtils.getInstance().removeDevice(event.getDeviceGroup());
            mGroupList.remove(event.getDeviceGroup());
            DeviceHelper.getInstance().removeGroupDevice(event.getDeviceGroup());
            mGroupAdapter.notifyDataSetChanged();
            setStatisticsText();
        }

    }


    /**
     * 群组管理修改了原来的群组，这里需要对原来的群组设备重新设置
     */
    @Subscribe
    public void onReceiverGroupChangeEvent(GroupChangeEvent event) {
        // Reloads the groups in place so the adapter keeps the same list object.
        mGroupList.clear();
        mGroupList.addAll(DeviceHelper.getInstance().getGroupDeviceList());
        mGroupAdapter.notifyDataSetChanged();
    }

    /**
     * 蓝牙连接模式切换
     */
    @Subscribe
    public void changeBluetoothModelEvent(BluetoothModelEvent event) {
        // After a mode change, the stored lists are reloaded. Nearby results are cleared because
        // they were filtered for the previous mode.
        getStorageData();
        mSavedDeviceAdapter.notifyDataSetChanged();
        mGroupAdapter.notifyDataSetChanged();
        mUnitedDeviceAdapter.notifyDataSetChanged();

        mUnitedList.clear();
        mFilterList.clear();
        mUnitedDeviceAdapter.notifyDataSetChanged();
        setStatisticsText();
    }


    @Override
    protected void showProgressDialog(String msg) {
        // Passes a no-op dismiss listener for plain progress messages.
        showProgressDialog(msg, (dialog) -> {
        });
    }

    protected void showProgressDialog(String msg, DialogInterface.OnDismissListener onDismissListener) {
        // Closes any open dialog first, which runs that dialog's dismiss listener. An open scan
        // dialog replaced by a connect dialog therefore stops the scan.
        if (mProgressDlg != null) {
            dismissProgressDialog();
        }
        // Always true after the dismissal above, so a new dialog is built for each message.
        if (mProgressDlg == null) {
            mProgressDlg = new LoadingDialog(mContext);
            mProgressDlg.setCancelable(true);
        }
        if (onDismissListener != null) {
            mProgressDlg.setOnDismissListener(onDismissListener);
        }
        mProgressDlg.setHint(msg);
        mProgressDlg.show();
    }

    @Override
    protected void dismissProgressDialog() {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            // Clearing the field makes repeated calls do nothing and lets the next show build a
            // new dialog.
            mProgressDlg = null;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops any running scan when the fragment leaves the foreground.
        BluetoothUtils.getInstance().stopSearch();
    }

}
