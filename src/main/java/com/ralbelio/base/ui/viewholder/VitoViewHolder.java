/*
 * Base holder for VitoRecycleAdapter that keeps the item view, its context and the bound position.
 * The adapter sets mPosition and then calls bindView with the item at that position.
 */
package com.ralbelio.base.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * VitoRecycleAdapter的ViewHolder：子类在bindView中显示数据
 */
public abstract class VitoViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context mContext;
    protected View mItemView;
    /*当前绑定的位置（绑定前由适配器设置）*/
    public int mPosition;

    public VitoViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        mContext = itemView.getContext();
    }

    public abstract void bindView(T item);
}
