/*
 * Shows saved addresses in a RecyclerView, each row with edit, delete and set-default buttons.
 * MyAddressViewHolder fills the contact, phone and full address. It forwards button taps to the
 * AddressItemCallback given to the constructor; the adapter itself changes no data on these taps.
 * Each bound row also gets a bottom margin.
 */
package com.ralbelio.careworker.adapter.RecycleAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.CaregiversBean;

import java.util.ArrayList;

/**
 * 我的地址适配器
 */
public class MyAddressAdapter extends com.ralbelio.base.ui.adapter.VitoRecycleAdapter<CaregiversBean, MyAddressAdapter.MyAddressViewHolder> {
    /**
     * Receiver of the three button actions; when it is null, taps do nothing.
     */
    AddressItemCallback mAddressItemCallback;
    private String isDefault;
    private String mType;


    public MyAddressAdapter(ArrayList<CaregiversBean> mDataList, Context mContext, String type, View.OnClickListener mOnClick, AddressItemCallback callback) {
        super(mDataList, mContext, mOnClick);
        mAddressItemCallback = callback;
        mType = type;
    }

    @Override
    public MyAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_address_list, parent, false);
        return new MyAddressViewHolder(view);
    }

    class MyAddressViewHolder extends com.ralbelio.base.ui.viewholder.VitoViewHolder<CaregiversBean> {
        TextView tvName, tvMobile, tvAddress;
        ImageView iv_left;
        TextView tv_edit;
        TextView tv_delete;
        TextView tv_default;


        public MyAddressViewHolder(View itemView) {
            super(itemView);
            iv_left = (ImageView) itemView.findViewById(R.id.iv_left);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvMobile = (TextView) itemView.findViewById(R.id.tv_mobile);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            tv_default = (TextView) itemView.findViewById(R.id.tv_default);

        }


        @Override
        public void bindView(final CaregiversBean data) {
            tvName.setText(data.getLinkMan());
            tvMobile.setText(data.getConNo());
            // Province, city, district and detail parts are joined with no separator between them.
            tvAddress.setText(data.getProvinceName() + data.getCityName() + data.getDistrictName() + data.getAddCon());

            // Listeners are set on every bind so each one captures the data of the row now shown,
            // not of an earlier row that used this holder. Delete sends only the address id.
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAddressItemCallback != null) {
                        mAddressItemCallback.onDeleteItem(data.getAddId());
                    }
                }
            });
            // Edit sends the value of the item view's tag as its position; the cast requires that
            // tag to be an Integer.
            tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAddressItemCallback != null) {
                        mAddressItemCallback.onEditItem((Integer) mItemView.getTag());
                    }
                }
            });
            // Set-default sends both that tag position and the address id of the bound row.
            tv_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAddressItemCallback != null) {
                        mAddressItemCallback.onChangeDefault((Integer) mItemView.getTag(), data.getAddId());
                    }
                }
            });
            // Adds a 20-pixel bottom margin. The cast holds because the row was inflated against
            // the RecyclerView parent, which gives RecyclerView.LayoutParams.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mItemView.getLayoutParams();
            lp.setMargins(0, 0, 0, 20);
            mItemView.setLayoutParams(lp);
        }
    }


    /**
     * Actions left to the adapter's owner: edit gets a position, delete gets an address id, and a
     * default change gets both.
     */
    public interface AddressItemCallback {
        void onEditItem(int position);

        void onDeleteItem(String addressId);

        void onChangeDefault(int position, String addressId);
    }
}
