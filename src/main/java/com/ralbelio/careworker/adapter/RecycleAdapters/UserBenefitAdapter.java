/*
 * RecyclerView adapter listing the user's coupons, built on VitoRecycleAdapter. bindView picks one
 * of two looks based on couponType: a discount coupon shows its rate with no threshold line, and
 * any other type shows the amount off plus the spending threshold. The from value given at
 * construction controls only the use label on every row.
 */
package com.ralbelio.careworker.adapter.RecycleAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.UserBenefitData;

import java.util.ArrayList;

/**
 * 我的优惠券适配器；from不为空时（下单选择优惠券）显示“使用”
 */
public class UserBenefitAdapter extends com.ralbelio.base.ui.adapter.VitoRecycleAdapter<UserBenefitData, UserBenefitAdapter.UserBenefitViewHolder> {
    /**
     * Fixed for the adapter's lifetime; only whether it is null is checked.
     */
    private String mFrom;

    public UserBenefitAdapter(ArrayList<UserBenefitData> mDataList, String from, Context mContext, View.OnClickListener mOnClick) {
        super(mDataList, mContext, mOnClick);
        mFrom = from;
    }

    @Override
    public UserBenefitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_benefit, parent, false);
        return new UserBenefitViewHolder(view);
    }

    public class UserBenefitViewHolder extends com.ralbelio.base.ui.viewholder.VitoViewHolder<UserBenefitData> {
        TextView tvDiscount;
        TextView tvFull;
        TextView tvTitle;
        TextView tvEndTime;
        TextView tvUse;

        public UserBenefitViewHolder(View itemView) {
            super(itemView);
            tvDiscount = (TextView) itemView.findViewById(R.id.tv_discount);
            tvFull = (TextView) itemView.findViewById(R.id.tv_full);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvEndTime = (TextView) itemView.findViewById(R.id.tv_end_time);
            tvUse = (TextView) itemView.findViewById(R.id.tv_use);
        }

        @Override
        public void bindView(UserBenefitData benefitData) {
            // Written as "0".equals so that a null couponType falls into the amount-off branch
            // instead of throwing.
            if ("0".equals(benefitData.getCouponType())) {
                // 折扣券
                tvDiscount.setText(String.format(mContext.getString(R.string.benefit_discount_format), String.valueOf(benefitData.getDiscount() * 10.0)));
                // Above, the discount is multiplied by 10.0 before formatting, so 0.5 becomes
                // "5.0". Discount coupons have no threshold, so the full line is hidden.
                tvFull.setVisibility(View.GONE);
            } else {
                tvDiscount.setText("¥" + benefitData.getCut());
                tvFull.setVisibility(View.VISIBLE);
                tvFull.setText(String.format(mContext.getString(R.string.full_format), benefitData.getFull()));
            }
            tvTitle.setText(benefitData.getTitle());
            // A missing end time hides the line rather than showing an empty format.
            if (benefitData.getUseEndTime() != null) {
                tvEndTime.setVisibility(View.VISIBLE);
                tvEndTime.setText(String.format(mContext.getString(R.string.service_time_format), benefitData.getUseEndTime()));
            } else {
                tvEndTime.setVisibility(View.GONE);
            }
            tvUse.setVisibility(mFrom != null ? View.VISIBLE : View.GONE);
        }
    }
}
