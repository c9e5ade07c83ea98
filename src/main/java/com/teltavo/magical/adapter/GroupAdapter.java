/*
 * Binds DeviceGroup items into item_device_view rows. A row turns blue with selected state and
 * delete views when BluetoothUtils reports that group as the current write target; otherwise it is
 * white and unselected. The MAC field is hidden, and taps on state, delete and edit go to the
 * adapter's child click listener.
 */
package com.teltavo.magical.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teltavo.magical.R;
import com.teltavo.magical.ble.BluetoothUtils;
import com.teltavo.magical.ble.DeviceGroup;

import java.util.List;

/**
 * 文件名称 :GroupAdapter
 * 作用 :创建组别适配器
 */
public class GroupAdapter extends BaseQuickAdapter<DeviceGroup,BaseViewHolder> {
    public GroupAdapter(@Nullable List<DeviceGroup> data) {
        super(R.layout.item_device_view,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceGroup device) {
        // Both branches set every selected flag and color, so a reused holder never keeps a
        // highlight from another group.
        if (BluetoothUtils.getInstance().isCurrentWrite(device)){//选中
            helper.getView(R.id.img_state).setSelected(true);
            helper.getView(R.id.img_delete).setSelected(true);
            ((TextView)helper.getView(R.id.tv_name)).setTextColor(ContextCompat.getColor(mContext, R.color.txtColorBlue));
            ((TextView)helper.getView(R.id.tv_mac)).setTextColor(ContextCompat.getColor(mContext, R.color.txtColorBlue));
        }else {
            helper.getView(R.id.img_state).setSelected(false);
            helper.getView(R.id.img_delete).setSelected(false);
            ((TextView)helper.getView(R.id.tv_name)).setTextColor(ContextCompat.getColor(mContext, R.color.txtColorWhile));
            ((TextView)helper.getView(R.id.tv_mac)).setTextColor(ContextCompat.getColor(mContext, R.color.txtColorWhile));
        }
        helper.setText(R.id.tv_name,device.getName());
        // Groups carry no MAC, so the second text line is hidden instead of emptied.
        helper.setVisible(R.id.tv_mac,false);
        helper.addOnClickListener(R.id.img_state).addOnClickListener(R.id.img_delete)
                .addOnClickListener(R.id.tv_edit);
    }

}
