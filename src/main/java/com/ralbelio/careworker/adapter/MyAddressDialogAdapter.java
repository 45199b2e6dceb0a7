/*
 * RecyclerView adapter for the province, city and district picker dialog. Each row shows the text
 * of one AddressInfoData, and all rows share a single click listener that works out which row was
 * tapped from the view's tag.
 */
package com.ralbelio.careworker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.AddressInfoData;

import java.util.ArrayList;

/**
 * 省市区选择对话框的列表适配器，条目的tag为位置
 */
public class MyAddressDialogAdapter extends RecyclerView.Adapter<MyAddressDialogAdapter.AddressViewHolder> {
    private ArrayList<AddressInfoData> mDataList;
    private Context mContext;
    private View.OnClickListener mOnClick;

    public MyAddressDialogAdapter(ArrayList<AddressInfoData> dataList, Context context, View.OnClickListener onClick) {
        mDataList = dataList;
        mContext = context;
        mOnClick = onClick;
    }

    public void setData(ArrayList<AddressInfoData> dataList) {
        // Only replaces the reference; rows are redrawn when the caller notifies the adapter
        // afterwards.
        mDataList = dataList;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_address_dialog, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        holder.tvName.setText(mDataList.get(position).getText());
        // Stored as a boxed Integer, so the shared listener can cast v.getTag() back to a position
        // to know which entry was tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(mOnClick);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return mDataList == null ? 0 : mDataList.size();
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        AddressViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_address_name);
        }
    }
}
