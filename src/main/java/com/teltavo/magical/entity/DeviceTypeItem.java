/*
 * Expandable section header for the same list, holding DeviceSection rows as children, a label, an
 * icon id and a groupType tag. Its tag uses the same three constants as DeviceSection. It reports
 * item type 1 and level 0, so it sits at the top of the tree above rows of type 2.
 */
package com.teltavo.magical.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DeviceTypeItem extends AbstractExpandableItem<DeviceSection> implements MultiItemEntity {
    private String label;
    private int iconId;

    protected int groupType;
    public static final int GROUP_TYPE_GROUP = 0;
    public static final int GROUP_TYPE_SAVE = 1;
    public static final int GROUP_TYPE_SEARCH = 2;

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public DeviceTypeItem() {
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
