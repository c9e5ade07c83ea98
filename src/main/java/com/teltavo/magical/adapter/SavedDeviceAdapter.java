/*
 * Binds saved DeviceInfo items into item_device_view rows with name and MAC, and keeps the edit
 * button hidden. Each row takes one of three states in order: the current write target (blue, "on"
 * icon), else connected per BluetoothUtils ("off" icon, white), else unconnected ("loss" icon,
 * gray). Taps on state and delete go to the child click listener.
 */
package com.teltavo.magical.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teltavo.magical.R;
import com.teltavo.magical.ble.BluetoothUtils;
import com.teltavo.magical.ble.DeviceInfo;

import java.util.List;

/**
 * This is 已保存的设备适配器
 */
public class SavedDeviceAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {
    public SavedDeviceAdapter(@Nullable List<DeviceInfo> data) {
        super(R.layout.item_device_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceInfo device) {
        // Hidden on every bind because this layout is shared with adapters that show the edit
        // button.
        helper.getView(R.id.tv_edit).setVisibility(View.GONE);
        // Write target is checked first, so a device that is both the target and connected renders
        // as the target.
        if (BluetoothUtils.getInstance().isCurrentWrite(device)) {//选中
            helper.setImageResource(R.id.img_state, R.mipmap.select_state_on);
            helper.setImageResource(R.id.img_delete, R.mipmap.ic_close);
            ((TextView) helper.getView(R.id.tv_name))
                    .setTextColor(ContextCompat.getColor(mContext, R.color.txtColorBlue));
            ((TextView) helper.getView(R.id.tv_mac))
                    .setTextColor(ContextCompat.getColor(mContext, R.color.txtColorBlue));
        } else if (BluetoothUtils.getInstance().isConnect(device)) {//已连接
            ((TextView) helper.getView(R.id.tv_name))
                    .setTextColor(ContextCompat.getColor(mContext, R.color.txtColorWhile));
            ((TextView) helper.getView(R.id.tv_mac))
                    .setTextColor(ContextCompat.getColor(mContext, R.color.txtColorWhile));
            // Connected but not the write target: "off" icon with the close button.
            helper.setImageResource(R.id.img_state, R.mipmap.select_state_off);
            helper.setImageResource(R.id.img_delete, R.mipmap.ic_close);
        } else {//未连接
            // Only this branch also clears the selected flags on the state and delete views.
            helper.setImageResource(R.id.img_state, R.mipmap.select_state_loss);
            helper.setImageResource(R.id.img_delete, R.mipmap.ic_close);
            helper.getView(R.id.img_state).setSelected(false);
            helper.getView(R.id.img_delete).setSelected(false);
            ((TextView) helper.getView(R.id.tv_name)).setTextColor(ContextCompat
                    .getColor(mContext, R.color.txtColorGray));
            ((TextView) helper.getView(R.id.tv_mac)).setTextColor(ContextCompat
                    .getColor(mContext, R.color.txtColorGray));
        }
        helper.setText(R.id.tv_name, device.getName());
        helper.setText(R.id.tv_mac, device.getMac());
        // tv_edit gets no listener because it is always hidden here.
        helper.addOnClickListener(R.id.img_state).addOnClickListener(R.id.img_delete);
    }
}
