// Stand-in written for this project: replaces com.chad.library.adapter.base.BaseMultiItemQuickAdapter
// (BaseRecyclerViewAdapterHelper 2.x), only the members the app calls.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return mLayouts.get(viewType);
    }

    /**
     * This stub takes the nearest earlier AbstractExpandableItem whatever its level; the library
     * compares getLevel values to find the parent.
     */
    public int getParentPosition(T item) {
        for (int i = mData.indexOf(item) - 1; i >= 0; i--) {
            if (mData.get(i) instanceof AbstractExpandableItem) {
                return i;
            }
        }
        return -1;
    }
}
