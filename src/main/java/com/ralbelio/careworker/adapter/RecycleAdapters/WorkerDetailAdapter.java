/*
 * RecyclerView adapter listing a service worker's qualification certificates, with one String per
 * row. It is built on VitoRecycleAdapter without a click listener.
 */
package com.ralbelio.careworker.adapter.RecycleAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbelio.careworker.R;

import java.util.ArrayList;

/**
 * 服务人员资质证书列表适配器
 */
public class WorkerDetailAdapter extends com.ralbelio.base.ui.adapter.VitoRecycleAdapter<String, WorkerDetailAdapter.AptitudeViewHolder> {

    public WorkerDetailAdapter(ArrayList<String> mDataList, Context mContext) {
        super(mDataList, mContext);
    }

    @Override
    public AptitudeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_worker_aptitude, parent, false);
        return new AptitudeViewHolder(view);
    }

    public class AptitudeViewHolder extends com.ralbelio.base.ui.viewholder.VitoViewHolder<String> {
        TextView tvAptitude;

        public AptitudeViewHolder(View itemView) {
            super(itemView);
            tvAptitude = (TextView) itemView.findViewById(R.id.tv_aptitude);
        }

        @Override
        public void bindView(String aptitude) {
            // The string is shown as is; a null entry leaves the row blank, because TextView shows
            // null as empty text.
            tvAptitude.setText(aptitude);
        }
    }
}
