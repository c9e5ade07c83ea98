/*
 * Lists DeviceInfo items in item_device_view rows, all styled the same whatever their state: white
 * text, the unconnected icon, cleared selected flags and a hidden edit button. Only name and MAC
 * vary per row, and taps on state and delete go to the child click listener.
 */
package com.teltavo.magical.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teltavo.magical.R;
import com.teltavo.magical.ble.DeviceInfo;

import java.util.List;

public class UnitedDeviceAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {
    public UnitedDeviceAdapter(@Nullable List<DeviceInfo> data) {
        super(R.layout.item_device_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceInfo device) {
        ((TextView) helper.getView(R.id.tv_name))
                .setTextColor(ContextCompat.getColor(mContext, R.color.txtColorWhile));
        ((TextView) helper.getView(R.id.tv_mac))
                .setTextColor(ContextCompat.getColor(mContext, R.color.txtColorWhile));
        // Every row gets the unconnected icon; no connection lookup is made.
        helper.setImageResource(R.id.img_state, R.mipmap.icon_unconnect);
        helper.setText(R.id.tv_name, device.getName());
        helper.setText(R.id.tv_mac, device.getMac());
        // Selected flags are reset on every bind, so reused holders never show a selected
        // drawable.
        helper.getView(R.id.img_state).setSelected(false);
        helper.getView(R.id.img_delete).setSelected(false);
        helper.getView(R.id.tv_edit).setVisibility(View.GONE);
        // tv_edit is hidden, so only state and delete taps are forwarded.
        helper.addOnClickListener(R.id.img_state).addOnClickListener(R.id.img_delete);
    }
}
