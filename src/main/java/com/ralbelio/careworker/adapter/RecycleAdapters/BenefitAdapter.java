/*
 * Shows a list of benefit coupons in a RecyclerView. onCreateViewHolder inflates
 * item_benefit_list, and BenefitViewHolder fills each row from one BenefitData. Binding first sets
 * the claim state, then the amount and threshold. It then lets the coupon type replace the amount
 * for discount coupons, and last sets title, description and end time.
 */
package com.ralbelio.careworker.adapter.RecycleAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbelio.base.ui.adapter.VitoRecycleAdapter;
import com.ralbelio.base.ui.viewholder.VitoViewHolder;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.BenefitData;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * mContext, used below, is not declared here; it is the context the constructors pass up to
 * VitoRecycleAdapter, and only the second constructor also passes a click listener.
 */
public class BenefitAdapter extends VitoRecycleAdapter<BenefitData, BenefitAdapter.BenefitViewHolder> {

    public BenefitAdapter(ArrayList<BenefitData> mDataList, Context mContext) {
        super(mDataList, mContext);
    }

    public BenefitAdapter(ArrayList<BenefitData> mDataList, Context mContext, View.OnClickListener mOnClick) {
        super(mDataList, mContext, mOnClick);
    }

    @Override
    public BenefitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_benefit_list, parent, false);
        return new BenefitViewHolder(view);
    }

    public class BenefitViewHolder extends VitoViewHolder<BenefitData> {

        TextView tvMark;
        TextView tvMoney;
        TextView tvFull;
        TextView tvTitle;
        TextView tvDes;
        TextView tvEndTime;
        TextView tvGetBenefit;
        LinearLayout llMoney;

        public BenefitViewHolder(View itemView) {
            super(itemView);
            tvMark = (TextView) itemView.findViewById(R.id.tv_mark);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvFull = (TextView) itemView.findViewById(R.id.tv_full);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDes = (TextView) itemView.findViewById(R.id.tv_describe);
            tvEndTime = (TextView) itemView.findViewById(R.id.tv_end_time);
            tvGetBenefit = (TextView) itemView.findViewById(R.id.tv_get_benefit);
            llMoney = (LinearLayout) itemView.findViewById(R.id.ll_money);
        }

        @Override
        public void bindView(BenefitData benefitData) {
            if(benefitData.getHasNums().equals("0")){
                tvGetBenefit.setText("立即领取");
                llMoney.setBackgroundResource(R.drawable.bg_benefit_money);
            }else{
                tvGetBenefit.setText("已领取");
                llMoney.setBackgroundColor(mContext.getResources().getColor(R.color.bg_benefit_gray));
            }
            // The cut value and the full_format threshold are written before the type check, so
            // the discount branch below can overwrite tvMoney.
            tvMoney.setText(benefitData.getCut());
            tvFull.setText(String.format(mContext.getString(R.string.full_format),benefitData.getFull()));
            // Coupon type "0" is a discount: the mark and threshold are hidden, and tvMoney shows
            // discount times ten through "0.0#" inside benefit_discount_format. So 0.85 shows 8.5,
            // 0.8 shows 8.0 and 0.875 shows 8.75. A null type goes to the else branch, which makes
            // both views visible again so a reused holder from a discount row does not keep them
            // hidden.
            if (benefitData.getCouponType()!=null && benefitData.getCouponType().equals("0")) {
                tvMark.setVisibility(View.GONE);
                tvMoney.setText(String.format(mContext.getResources().getString(R.string.benefit_discount_format), new DecimalFormat("0.0#").format(benefitData.getDiscount() * 10.0)));
                tvFull.setVisibility(View.GONE);
            }else{
                tvFull.setVisibility(View.VISIBLE);
                tvMark.setVisibility(View.VISIBLE);
            }
            tvTitle.setText(benefitData.getTitle());
            tvDes.setText(benefitData.getDes());
            // The end time is placed into service_time_format; the title and description above are
            // set as given.
            tvEndTime.setText(String.format(mContext.getString(R.string.service_time_format),benefitData.getUseEndTime()));
        }
    }
}
