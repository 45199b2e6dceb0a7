/*
 * RecyclerView adapter for review rows, built on VitoRecycleAdapter and created without a click
 * listener. Each RateViewHolder maps one RateBean to the reviewer name, score, review text and
 * time.
 */
package com.ralbelio.careworker.adapter.RecycleAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.order.RateBean;

import java.util.ArrayList;

/**
 * 服务人员评价列表适配器
 */
public class RateAdapter extends com.ralbelio.base.ui.adapter.VitoRecycleAdapter<RateBean, RateAdapter.RateViewHolder> {

    public RateAdapter(ArrayList<RateBean> mDataList, Context mContext) {
        super(mDataList, mContext);
    }

    @Override
    public RateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rate, parent, false);
        return new RateViewHolder(view);
    }

    public class RateViewHolder extends com.ralbelio.base.ui.viewholder.VitoViewHolder<RateBean> {
        TextView tvName;
        TextView tvScore;
        TextView tvContent;
        TextView tvTime;

        public RateViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_rate_name);
            tvScore = (TextView) itemView.findViewById(R.id.tv_rate_score);
            tvContent = (TextView) itemView.findViewById(R.id.tv_rate_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_rate_time);
        }

        @Override
        public void bindView(RateBean rateBean) {
            tvName.setText(rateBean.getUserName());
            // The score is prefixed with a fixed label, whatever type getEvaScore returns.
            tvScore.setText("评分：" + rateBean.getEvaScore());
            tvContent.setText(rateBean.getEvaCon());
            // The creation time is shown exactly as the bean holds it; no date formatting happens
            // here.
            tvTime.setText(rateBean.getCreateTime());
        }
    }
}
