/*
 * A RecyclerView adapter base that keeps its own copy of the data. Subclasses create the holders;
 * onBindViewHolder stores the position on the holder and as the item view's tag, attaches the
 * shared click listener and passes the item to bindView. A listener can find the tapped row by
 * reading that tag as an Integer.
 */
package com.ralbelio.base.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralbelio.base.ui.viewholder.VitoViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView的通用适配器：子类只需创建ViewHolder；
 * 绑定时调用holder.bindView(数据)，item的tag为它的位置，点击交给构造时传入的监听
 */
public abstract class VitoRecycleAdapter<T, VH extends VitoViewHolder<T>> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected ArrayList<T> mDataList = new ArrayList<T>();
    protected View.OnClickListener mOnClickListener;
    /*只在第一次显示时做动画（本适配器没有item动画，仅保存设置）*/
    protected boolean mFirstOnly = true;

    public VitoRecycleAdapter(ArrayList<T> in_list, Context in_ctx) {
        this(in_list, in_ctx, null);
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to in_list do not show
     * here.
     */
    public VitoRecycleAdapter(ArrayList<T> in_list, Context in_ctx, View.OnClickListener in_listener) {
        mContext = in_ctx;
        mOnClickListener = in_listener;
        if (in_list != null) {
            mDataList.addAll(in_list);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.mPosition = position;
        holder.itemView.setTag(position);
        if (mOnClickListener != null) {
            holder.itemView.setOnClickListener(mOnClickListener);
        }
        holder.bindView(getItem(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Out-of-range positions return null instead of throwing.
     */
    public T getItem(int position) {
        if (position < 0 || position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);
    }

    /**
     * Returns the live list, so changes to it are what the adapter shows after the next notify
     * call.
     */
    public List<T> getData() {
        return mDataList;
    }

    /**
     * Appends without notifying; the caller must call a notify method for the RecyclerView to
     * update.
     */
    public void addData(ArrayList<T> in_list) {
        if (in_list != null) {
            mDataList.addAll(in_list);
        }
    }

    public void clearData() {
        mDataList.clear();
    }

    public void setFirstOnly(boolean firstOnly) {
        mFirstOnly = firstOnly;
    }
}
