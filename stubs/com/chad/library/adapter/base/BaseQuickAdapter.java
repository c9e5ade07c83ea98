// Stand-in written for this project: replaces com.chad.library.adapter.base.BaseQuickAdapter
// (BaseRecyclerViewAdapterHelper 2.x), only the members the app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    protected Context mContext;
    protected List<T> mData;
    private int mLayoutResId;
    OnItemClickListener mOnItemClickListener;
    OnItemLongClickListener mOnItemLongClickListener;
    OnItemChildClickListener mOnItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    protected int getLayoutResId(int viewType) {
        return mLayoutResId;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts only mData; the library also counts header, footer, empty and load-more views and
        // shifts positions by the header count.
        return mData.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(getLayoutResId(viewType), parent, false);
        // The app only uses BaseViewHolder itself as K.
        K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(this, v, position);
            }
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            return mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION
                    && mOnItemLongClickListener.onItemLongClick(this, v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, getItem(position));
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
