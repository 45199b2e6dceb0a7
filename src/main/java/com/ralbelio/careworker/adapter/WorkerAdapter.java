/*
 * Shows the workers of an order through a plain BaseAdapter over the list it is given. getView
 * reuses convert views through a tagged ViewHolder and writes name, sex and mobile, coloring the
 * text by each worker's owStatus. The arrow image is hidden on every row.
 */
package com.ralbelio.careworker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.order.OrderWorks;

import java.util.List;

public class WorkerAdapter extends BaseAdapter {
    Context mContext;
    List<OrderWorks> mOrderWorks;
    String mStatus;

    /**
     * The list is stored as passed, not copied here.
     */
    public WorkerAdapter(Context context, List<OrderWorks> orderWorks, String status) {
        mContext = context;
        mOrderWorks = orderWorks;
        mStatus = status;
    }

    @Override
    public int getCount() {
        return mOrderWorks.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderWorks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A row is inflated only when there is no view to recycle; its children are looked up
            // once and kept in the ViewHolder tag.
            convertView = View.inflate(mContext, R.layout.item_nurse_worker, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_worker_name);
            holder.tvSex = (TextView) convertView.findViewById(R.id.tv_worker_sex);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tv_worker_mobile);
            holder.ivRight = (ImageView) convertView.findViewById(R.id.tv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 状态为"0"的护工显示为灰色
        if (!mOrderWorks.get(position).getOwStatus().equals("0")) {
            // Any owStatus other than "0" gets black text. Both branches set all three colors
            // because a recycled row may still carry the other state's colors.
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tvSex.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tvMobile.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_gray03));
            holder.tvSex.setTextColor(mContext.getResources().getColor(R.color.text_gray03));
            holder.tvMobile.setTextColor(mContext.getResources().getColor(R.color.text_gray03));
        }
        holder.tvName.setText(mOrderWorks.get(position).getWorUserName());
        // A sex of exactly "WOMAN" selects sex_woman and any other value selects sex_man; setText
        // with an int loads that string resource.
        holder.tvSex.setText(mOrderWorks.get(position).getWorSex().equals("WOMAN") ? R.string.sex_woman : R.string.sex_man);
        holder.tvMobile.setText(mOrderWorks.get(position).getWorMobile());
        holder.ivRight.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvSex;
        TextView tvMobile;
        ImageView ivRight;
    }
}
