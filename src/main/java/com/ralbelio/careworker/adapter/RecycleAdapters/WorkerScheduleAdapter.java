/*
 * RecyclerView adapter for a worker's schedule, with one row per ScheduleTimeBean. The date is
 * shown as given, and the status code is turned into a label.
 */
package com.ralbelio.careworker.adapter.RecycleAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.ScheduleTimeBean;

import java.util.ArrayList;

/**
 * 服务人员档期列表适配器
 */
public class WorkerScheduleAdapter extends com.ralbelio.base.ui.adapter.VitoRecycleAdapter<ScheduleTimeBean, WorkerScheduleAdapter.ScheduleViewHolder> {

    public WorkerScheduleAdapter(ArrayList<ScheduleTimeBean> mDataList, Context mContext) {
        super(mDataList, mContext);
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_worker_schedule, parent, false);
        return new ScheduleViewHolder(view);
    }

    public class ScheduleViewHolder extends com.ralbelio.base.ui.viewholder.VitoViewHolder<ScheduleTimeBean> {
        TextView tvDate;
        TextView tvStatus;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_schedule_date);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_schedule_status);
        }

        @Override
        public void bindView(ScheduleTimeBean scheduleTimeBean) {
            tvDate.setText(scheduleTimeBean.getDate());
            // 0 空闲，1 已预约
            String status = scheduleTimeBean.getStatus();
            // "0".equals keeps a null status from throwing; null ends up in the last branch and
            // shows as empty text.
            if ("0".equals(status)) {
                tvStatus.setText("空闲");
            } else if ("1".equals(status)) {
                tvStatus.setText("已预约");
            } else {
                // Unknown codes are shown raw, so a status of "2" appears as "2" and new server
                // values stay visible.
                tvStatus.setText(status);
            }
        }
    }
}
