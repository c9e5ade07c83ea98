// Stand-in written for this project: replaces com.chad.library.adapter.base.BaseViewHolder
// (BaseRecyclerViewAdapterHelper 2.x), only the members the app calls.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * This stub looks the view up with findViewById on every call, while the library's holder
     * keeps views it has found in a cache.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) itemView.findViewById(viewId);
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        ((TextView) getView(viewId)).setText(value);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ((ImageView) getView(viewId)).setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(v -> {
            int position = getAdapterPosition();
            if (adapter != null && adapter.mOnItemChildClickListener != null
                    && position != RecyclerView.NO_POSITION) {
                adapter.mOnItemChildClickListener.onItemChildClick(adapter, v, position);
            }
        });
        return this;
    }
}
