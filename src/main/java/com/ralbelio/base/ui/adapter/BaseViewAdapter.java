/*
 * Base adapter for ListView and GridView that keeps the items in a list and the item layout id for
 * the subclass's getView; each item id is simply its position.
 */
package com.ralbelio.base.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView的通用适配器：子类实现getView，用mLayoutId创建item
 */
public abstract class BaseViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mData = new ArrayList<T>();

    public BaseViewAdapter(Context in_ctx, int in_layoutId) {
        mContext = in_ctx;
        mLayoutId = in_layoutId;
    }

    /**
     * A null list becomes an empty one so getCount never throws; a given list is kept, not copied,
     * and notifyDataSetChanged is left to the caller.
     */
    public void setData(ArrayList<T> in_data) {
        mData = in_data == null ? new ArrayList<T>() : in_data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
