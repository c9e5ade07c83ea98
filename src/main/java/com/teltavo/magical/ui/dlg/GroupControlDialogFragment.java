/*
 * Builds a new device group from the user's choice of saved devices. initRecyclerView copies each
 * saved device's name and MAC into new DeviceInfo objects held in deviceInfos, and tapping a row
 * flips that copy's check flag. Confirming collects the checked copies and stops if none are
 * checked. It shows a toast and stops if the duplicate check matches an existing group. Otherwise
 * it registers a new group with DeviceHelper and posts a GroupChangeEvent. The dialog has no title
 * and is about 90% of the screen wide.
 */
package com.teltavo.magical.ui.dlg;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltavo.magical.R;
import com.teltavo.magical.adapter.GroupControlAdapter;
import com.teltavo.magical.ble.DeviceGroup;
import com.teltavo.magical.ble.DeviceHelper;
import com.teltavo.magical.ble.DeviceInfo;
import com.teltavo.magical.event.GroupChangeEvent;
import com.teltavo.magical.util.BusProvider;
import com.teltavo.magical.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupControlDialogFragment extends DialogFragment {

    private static final String TAG = "GroupControlDialogFragment";

    @Bind(R.id.rv_device)
    RecyclerView rvDevice;
    @Bind(R.id.imgClose)
    ImageView imgClose;
    @Bind(R.id.tv_sure)
    TextView tvSure;

    private GroupControlAdapter mAdapter;
    /**
     * The dialog's own copies, shown by the adapter and read by both the row listener and onClick.
     */
    private List<DeviceInfo> deviceInfos=new ArrayList<>();

    /**
     * No arguments are stored; the dialog builds everything from DeviceHelper's state.
     */
    public static void startFragment(FragmentManager fm, int requestCode){
        GroupControlDialogFragment fragment=new GroupControlDialogFragment();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE,0);
        fragment.show(fm,TAG);
    }

    @Override
    public void onStart() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels - (int)(dm.widthPixels * 0.1F), getDialog().getWindow().getAttributes().height);
        setStyle(DialogFragment.STYLE_NO_TITLE,0);
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_group_control, container, false);
        ButterKnife.bind(this, view);
        initRecyclerView(view);
        return view;
    }

    private void initRecyclerView(View view) {
        rvDevice.setLayoutManager(new LinearLayoutManager(getActivity()));

        // New objects are made, so toggling rows changes only these copies and not the saved
        // device entries.
        for (DeviceInfo deviceInfo : DeviceHelper.getInstance().getSaveDeviceList()) {
            DeviceInfo info=new DeviceInfo(deviceInfo.getName(),deviceInfo.getMac());
            deviceInfos.add(info);
        }
        mAdapter= new GroupControlAdapter(deviceInfos);
        rvDevice.setAdapter(mAdapter);

        // position indexes deviceInfos, the same list the adapter shows; notifyDataSetChanged
        // redraws all rows so the toggled mark appears.
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            if (position > deviceInfos.size()){
                return;
            }
            DeviceInfo info=deviceInfos.get(position);
            info.setCheck(!info.isCheck());
            mAdapter.notifyDataSetChanged();
        });
    }

    @OnClick({R.id.tv_sure,R.id.tv_cancel,R.id.imgClose})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_cancel:
            case R.id.imgClose:
                dismiss();
                break;
            case R.id.tv_sure:
                // Collects the checked copies in list order; these same objects become the new
                // group's members.
                List<DeviceInfo> checkList=new ArrayList<>();
                for (DeviceInfo deviceInfo : deviceInfos) {
                    if (deviceInfo.isCheck()){
                        checkList.add(deviceInfo);
                    }
                }
                // With nothing checked, the dialog stays open with no toast and no group.
                if (checkList.size()<1){
                    return;
                }
                // a group made of the same devices (matched by MAC) must not be created twice
                boolean isGroupExist=false;
                for (DeviceGroup deviceGroup : DeviceHelper.getInstance().getGroupDeviceList()) {
                    // Only groups with exactly as many members as the selection are compared.
                    if (deviceGroup.getDeviceInfos().size()!=checkList.size()){
                        continue;
                    }
                    // count totals MAC matches across the checked devices seen so far and is
                    // tested after each one. For example, with A and B checked and an existing
                    // group {B, A}, count is 1 after A and 2 after B, which equals the size of 2,
                    // so the group is reported as existing.
                    int count=0;
                    for (DeviceInfo deviceInfo : checkList) {
                        for (DeviceInfo info : deviceGroup.getDeviceInfos()) {
                            if (deviceInfo.getMac().equals(info.getMac())){
                                count++;
                            }
                        }
                        if (count==checkList.size()){
                            isGroupExist=true;
                            // This break leaves only the checked-device loop; later groups are
                            // still scanned, but isGroupExist is never reset to false.
                            break;
                        }
                    }
                }
                if (isGroupExist){
                    ToastUtil.showShort(R.string.bluetooth_group_already_exists);
                    return;
                }

                // The name is "group" plus DeviceHelper's group index; for example, index 3 gives
                // "group3".
                DeviceGroup group=new DeviceGroup("group"+DeviceHelper.getInstance().getGroupIndex(),checkList);
                DeviceHelper.getInstance().addGroupDevice(group);
                // Posted after addGroupDevice, so anything handling the event and reading
                // DeviceHelper already sees the new group.
                BusProvider.getBus().post(new GroupChangeEvent(0));
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
