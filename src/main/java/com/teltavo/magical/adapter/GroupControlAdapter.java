/*
 * Binds DeviceInfo items into item_group_control_device_view rows, showing name and MAC. A
 * device's isCheck flag drives three things together: the selected flag on the state icon, the
 * selected flag on the connected icon, and blue versus white text. No child click listeners are
 * registered, so only whole-row clicks can reach the adapter.
 */
package com.teltavo.magical.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teltavo.magical.R;
import com.teltavo.magical.ble.DeviceInfo;

import java.util.List;

/**
 * 文件名称 :GroupControlAdapter
 * 作用 :创建分组控制控制器
 */
public class GroupControlAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {
    public GroupControlAdapter(@Nullable List<DeviceInfo> data) {
        super(R.layout.item_group_control_device_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceInfo device) {
        // isCheck is read twice; both reads drive the same state, so the icon and text never
        // disagree.
        if (device.isCheck()) {//选中
            helper.getView(R.id.img_state).setSelected(true);
        } else {
            helper.getView(R.id.img_state).setSelected(false);
        }
        if (device.isCheck()) {
            helper.getView(R.id.img_connected).setSelected(true);
            ((TextView) helper.getView(R.id.tv_name)).setTextColor(
                    ContextCompat.getColor(mContext, R.color.txtColorBlue));
            ((TextView) helper.getView(R.id.tv_mac))
                    .setTextColor(ContextCompat.getColor(mContext, R.color.txtColorBlue));
        } else {
            helper.getView(R.id.img_connected).setSelected(false);
            ((TextView) helper.getView(R.id.tv_name))
                    .setTextColor(ContextCompat.getColor(mContext, R.color.text_color_white));
            ((TextView) helper.getView(R.id.tv_mac))
                    .setTextColor(ContextCompat.getColor(mContext, R.color.text_color_white));
        }


        // Text is set after styling and on every bind, so reused holders always show the current
        // device.
        helper.setText(R.id.tv_name, device.getName());
        helper.setText(R.id.tv_mac, device.getMac());
    }
}
