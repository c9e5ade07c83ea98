/*
 * Shows a two-level list of device headers and their child rows, picking each row's layout from
 * its item type. Header rows (DeviceTypeItem) show a label and an icon, and show the add button
 * only for group type 0. Child rows (DeviceSection) are drawn according to the position that
 * getParentPosition reports for their parent header. Position 0 shows a device group, position 1
 * shows a device with its selected or connected state, and position 2 shows a plain device row.
 * Taps on a child's state, edit and delete views reach the adapter's child click listener.
 */
package com.teltavo.magical.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.teltavo.magical.R;
import com.teltavo.magical.ble.BluetoothUtils;
import com.teltavo.magical.ble.DeviceGroup;
import com.teltavo.magical.ble.DeviceInfo;
import com.teltavo.magical.entity.DeviceSection;
import com.teltavo.magical.entity.DeviceTypeItem;
import com.teltavo.magical.ui.widget.GradientTextView;

import java.util.List;

@Deprecated
public class DeviceSectionAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These view-type codes must equal what each item's getItemType() returns, because addItemType
     * maps each code to its layout.
     */
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_PERSON = 2;

    /**
     * Maps the header type to item_setting_header and the child type to item_device_view.
     */
    public DeviceSectionAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_1, R.layout.item_setting_header);
        addItemType(TYPE_PERSON, R.layout.item_device_view);
    }


    /**
     * The casts assume type 1 items are DeviceTypeItem and type 2 items are DeviceSection; any
     * other pairing throws ClassCastException.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_1:
                DeviceTypeItem typeItem = (DeviceTypeItem) item;
                helper.setText(R.id.tv_name, typeItem.getLabel());
                helper.setImageResource(R.id.img_icon, typeItem.getIconId());
                // Both branches set visibility explicitly because view holders are reused, so a
                // button left visible by an earlier row would otherwise stay visible.
                if (typeItem.getGroupType() == 0){
                    helper.setVisible(R.id.img_add, true);
                }else {
                    helper.setVisible(R.id.img_add,false);
                }
                break;
            case TYPE_PERSON:
                DeviceSection section = (DeviceSection) item;
                setChildView(helper, section);
                break;
        }
    }


    /**
     * Fills a child row; the header position decides which data object (group or device) is read
     * and how its state is styled.
     */
    private void setChildView(BaseViewHolder helper, DeviceSection section) {
        int parentPosition = getParentPosition(section);
        // The listeners are registered before the switch, so a row that returns early on missing
        // data still reports taps.
        helper.addOnClickListener(R.id.img_state)
                .addOnClickListener(R.id.tv_edit)
                .addOnClickListener(R.id.img_delete);
        // Any position other than 0, 1 or 2, such as -1 when no parent is found, binds nothing
        // beyond the click listeners.
        switch (parentPosition) {
            case 0:
                // Returns early on a missing group, leaving whatever text the reused holder last
                // showed.
                if (section.getDeviceGroup() == null) return;
                DeviceGroup group = section.getDeviceGroup();
                helper.setText(R.id.tv_name, group.getName());
                // Groups have no MAC address, so the field is cleared to keep a reused device
                // row's address from showing through.
                helper.setText(R.id.tv_mac, "");
                helper.setVisible(R.id.tv_edit, true);
                // Selected groups get the "on" icon and gradient text; unselected groups get the
                // "off" icon and normal text.
                if (group.isSelect) {
                    helper.setImageResource(R.id.img_state, R.mipmap.select_state_on);
                    helper.setImageResource(R.id.img_delete, R.mipmap.ic_close);
                    ((GradientTextView) helper.getView(R.id.tv_name)).setGradualColor();
                    ((GradientTextView) helper.getView(R.id.tv_mac)).setGradualColor();
                } else {
                    helper.setImageResource(R.id.img_state, R.mipmap.select_state_off);
                    helper.setImageResource(R.id.img_delete, R.mipmap.ic_close);
                    ((GradientTextView) helper.getView(R.id.tv_name)).setNormalColor();
                    ((GradientTextView) helper.getView(R.id.tv_mac)).setNormalColor();
                }
                break;
            case 1:
                if (section.getDeviceInfo() == null) return;
                DeviceInfo deviceInfo = section.getDeviceInfo();
                helper.setText(R.id.tv_name, deviceInfo.getName());
                helper.setText(R.id.tv_mac, deviceInfo.getMac());
                helper.setVisible(R.id.tv_edit, false);
                // Checked in order: checked wins over connected, and only unchecked devices query
                // the BluetoothUtils singleton; neither case gives the "loss" icon with gray text.
                if (deviceInfo.isCheck()) {//选中
                    helper.setImageResource(R.id.img_state, R.mipmap.select_state_on);
                    helper.setImageResource(R.id.img_delete, R.mipmap.ic_close);
                    ((GradientTextView) helper.getView(R.id.tv_name)).setGradualColor();
                    ((GradientTextView) helper.getView(R.id.tv_mac)).setGradualColor();
                } else if (BluetoothUtils.getInstance().isConnect(deviceInfo)) {//已连接
                    helper.setImageResource(R.id.img_state, R.mipmap.select_state_off);
                    helper.setImageResource(R.id.img_delete, R.mipmap.ic_close);
                    ((GradientTextView) helper.getView(R.id.tv_name)).setNormalColor();
                    ((GradientTextView) helper.getView(R.id.tv_mac)).setNormalColor();
                } else {//未连接
                    helper.setImageResource(R.id.img_state, R.mipmap.select_state_loss);
                    helper.setImageResource(R.id.img_delete, R.mipmap.ic_close);
                    ((GradientTextView) helper.getView(R.id.tv_name)).setGrayColor();
                    ((GradientTextView) helper.getView(R.id.tv_mac)).setGrayColor();
                }
                break;
            // Rows here always get the "off" icon and normal colors, with no check or connection
            // lookup.
            case 2:
                if (section.getDeviceInfo() == null) return;
                DeviceInfo info = section.getDeviceInfo();
                helper.setText(R.id.tv_name, info.getName());
                helper.setText(R.id.tv_mac, info.getMac());
                helper.setVisible(R.id.tv_edit, false);
                helper.setImageResource(R.id.img_state, R.mipmap.select_state_off);
                helper.setImageResource(R.id.img_delete, R.mipmap.ic_close);
                ((GradientTextView) helper.getView(R.id.tv_name)).setNormalColor();
                ((GradientTextView) helper.getView(R.id.tv_mac)).setNormalColor();
                break;
        }
    }
}
