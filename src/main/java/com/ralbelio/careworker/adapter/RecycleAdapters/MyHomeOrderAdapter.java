/*
 * Shows the user's orders in a RecyclerView. MyOrderViewHolder writes type, status, total, order
 * number and creation time into each row, and shows an action button whose text comes from
 * isOnLineName. For a payable order the button reads "去支付" (go pay). Taps on it go, with the row's
 * current position, to the OnOrderItemClick given through setOnOrderItemClick.
 */
package com.ralbelio.careworker.adapter.RecycleAdapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.order.OrderDetailBean;

import java.util.ArrayList;

/**
 * 个人中心列表Adapter
 */
public class MyHomeOrderAdapter extends com.ralbelio.base.ui.adapter.VitoRecycleAdapter<OrderDetailBean, MyHomeOrderAdapter.MyOrderViewHolder> {


    /**
     * Set after construction and null until then; while it is null, pay taps do nothing.
     */
    OnOrderItemClick mOnOrderItemClick;


    public void setOnOrderItemClick(OnOrderItemClick onOrderItemClick) {
        mOnOrderItemClick = onOrderItemClick;
    }

    public MyHomeOrderAdapter(ArrayList<OrderDetailBean> mDataList, Context mContext, View.OnClickListener mOnClick) {
        super(mDataList, mContext, mOnClick);
    }

    @Override
    public MyOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_list, parent, false);
        return new MyOrderViewHolder(view);
    }

    public class MyOrderViewHolder extends com.ralbelio.base.ui.viewholder.VitoViewHolder<OrderDetailBean> {

        TextView tvTypeName;
        TextView tvOrderAmount;
        TextView tvStatusName;
        TextView tvOrderId;
        TextView tvDate;
        TextView tvGoOrder;

        public MyOrderViewHolder(View itemView) {
            super(itemView);
            // Fields are bound by the ids named here, not by matching names: the type name shows
            // in tv_mobile, the amount in tv_order_status, the status in tv_service_name and the
            // order number in tv_care_money.
            tvTypeName = (TextView) itemView.findViewById(R.id.tv_mobile);
            tvOrderAmount = (TextView) itemView.findViewById(R.id.tv_order_status);
            tvStatusName = (TextView) itemView.findViewById(R.id.tv_service_name);
            tvOrderId = (TextView) itemView.findViewById(R.id.tv_care_money);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvGoOrder = (TextView) itemView.findViewById(R.id.tv_go_order);

        }

        @Override
        public void bindView(OrderDetailBean order) {
            tvTypeName.setText(order.getTypName());
            tvStatusName.setText(order.getCstatusName());
            // Total amount and order number go through String.valueOf before being placed into
            // total_pay and service_order_format.
            tvOrderAmount.setText(String.format(mContext.getString(R.string.total_pay), String.valueOf(order.getTotalAmount())));
            tvDate.setText(order.getCreateTime());
            tvOrderId.setText(String.format(mContext.getString(R.string.service_order_format), String.valueOf(order.getOrSn())));
            // A null or empty isOnLineName makes the button INVISIBLE, which hides it but keeps
            // its space in the layout.
            if (TextUtils.isEmpty(order.getIsOnLineName())) {
                tvGoOrder.setVisibility(View.INVISIBLE);
            } else {
                tvGoOrder.setVisibility(View.VISIBLE);
                tvGoOrder.setText(order.getIsOnLineName());
            }
            // An order is payable only when orStatus is 40, orOtherStatus is 0 and isOnLine is
            // "0"; "0".equals also gives false for a null isOnLine. For example 40/0/"0" gets the
            // pay text, while 40/0/"1" keeps its isOnLineName text.
            final boolean toPay = order.getOrStatus() == 40 && order.getOrOtherStatus() == 0 && "0".equals(order.getIsOnLine());
            if (toPay) {
                tvGoOrder.setText("去支付");
            }

            // Every row gets a listener, but it acts only for payable rows. getAdapterPosition is
            // read at tap time, so it reflects where the row is then.
            tvGoOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (toPay && mOnOrderItemClick != null) {
                        mOnOrderItemClick.onPayClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnOrderItemClick {
        void onPayClick(int position);
    }
}
