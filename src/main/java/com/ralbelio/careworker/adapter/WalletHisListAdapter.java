/*
 * Lists wallet history entries in a RecyclerView. Each WalletViewHolder splits the creation time
 * into a date and a time, shows the amount through StringUtil.floatTotwo, and joins the entry type
 * with its operation advice name.
 */
package com.ralbelio.careworker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbelio.base.ui.adapter.VitoRecycleAdapter;
import com.ralbelio.base.ui.viewholder.VitoViewHolder;
import com.ralbelio.base.utils.StringUtil;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.WalletHisBean;

import java.util.ArrayList;

public class WalletHisListAdapter extends VitoRecycleAdapter<WalletHisBean, WalletHisListAdapter.WalletViewHolder> {

    public WalletHisListAdapter(ArrayList<WalletHisBean> mDataList, Context mContext, View.OnClickListener mOnClick) {
        super(mDataList, mContext, mOnClick);
    }

    @Override
    public WalletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_his, parent, false);
        return new WalletViewHolder(view);
    }

    public class WalletViewHolder extends VitoViewHolder<WalletHisBean> {

        public TextView dateView;
        public TextView timeView;
        public TextView typeView;
        public TextView jineView;


        public WalletViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            jineView = (TextView) itemView.findViewById(R.id.tv_jine);
        }

        @Override
        public void bindView(WalletHisBean itemBean) {

            // createTime is split at spaces: the first part goes to the date view and the second
            // to the time view, so a value of the form "<date> <time>" fills both. The value needs
            // at least one space, since dates[1] is read.
            if (itemBean.getCreateTime() != null) {
                String[] dates = itemBean.getCreateTime().split(" ");
                dateView.setText(dates[0]);
                timeView.setText(dates[1]);
            }
            // The amount is parsed with Float.valueOf and passed to StringUtil.floatTotwo for
            // display.
            jineView.setText(StringUtil.floatTotwo(Float.valueOf(itemBean.getLisMon())));
            String reType = itemBean.getLisTypeName();
            // With an advice name the type reads "type-advice", for example "Recharge-Approved";
            // without one only the type name shows.
            if (itemBean.getOperAdviceName() != null) {
                reType = reType + "-" + itemBean.getOperAdviceName();
            }
            typeView.setText(reType);
        }
    }

}
