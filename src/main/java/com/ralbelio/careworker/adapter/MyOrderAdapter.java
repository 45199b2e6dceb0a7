/*
 * RecyclerView adapter that binds each OrderInfoBean into an item_view_order row. The order status
 * code picks one of two styles: gray with the end date, or green with the start date. A second
 * check inside the green style picks the status badge color.
 */
package com.ralbelio.careworker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbelio.careworker.R;
import com.ralbelio.base.ui.adapter.VitoRecycleAdapter;
import com.ralbelio.base.ui.viewholder.VitoViewHolder;
import com.ralbelio.careworker.data.OrderInfoBean;

import java.util.ArrayList;

public class MyOrderAdapter extends VitoRecycleAdapter<OrderInfoBean, MyOrderAdapter.MyOrderViewHolder> {

    public MyOrderAdapter(ArrayList<OrderInfoBean> beans, Context context, View.OnClickListener onClickListener) {
        super(beans, context, onClickListener);
    }

    @Override
    public MyOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_view_order, parent, false);
        return new MyOrderViewHolder(view);
    }

    public class MyOrderViewHolder extends VitoViewHolder<OrderInfoBean> {
        TextView title;
        TextView tv_orderStatus;
        TextView tv_name;
        TextView tv_time_text;
        TextView name;
        TextView order_title;
        TextView tv_time;
        TextView tv_endtime;
        LinearLayout ll_hospital;
        ImageView iv_img;

        public MyOrderViewHolder(View itemView) {
            super(itemView);
            // title and order_title both look up R.id.order_title, so they are the same view: its
            // text is set through title and its background through order_title.
            title = (TextView) itemView.findViewById(R.id.order_title); //医院信息
            tv_orderStatus = (TextView) itemView.findViewById(R.id.tv_orderStatus);//订单状态
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);//患者名字床号
            tv_time_text = (TextView) itemView.findViewById(R.id.tv_time_text);//时间头
            name = (TextView) itemView.findViewById(R.id.name); //护理主任
            order_title = (TextView) itemView.findViewById(R.id.order_title);//患者医院信息
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);//护理时间
            tv_endtime = (TextView) itemView.findViewById(R.id.tv_endtime);//结束护理时间
            ll_hospital = (LinearLayout) itemView.findViewById(R.id.ll_hospital);//头部医院信息
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img); //右侧图片

        }

        @Override
        public void bindView(OrderInfoBean order) {
            title.setText(order.getUserHospitalText());
            name.setText("护理主任：" + order.getDirectorName());
            // Renders as "name:department-bed", for example "A:Dept-5".
            tv_name.setText(order.getUserName() + ":" + order.getUserDeptIdText() + "-" + order.getUserBedNo());
            tv_orderStatus.setText(order.getOrderStatusText());
            // Status "80", "90" or "100" takes the gray end-time style. getOrderStatus must not be
            // null, because equals is called on it.
            if (order.getOrderStatus().equals("80") || order.getOrderStatus().equals("100") || order.getOrderStatus().equals("90")) {
                /*已结束的订单*/
                order_title.setBackgroundResource(R.drawable.bg_corners_gray);
                iv_img.setImageResource(R.drawable.hg_42);
                tv_time.setTextColor(mContext.getResources().getColor(R.color.gray));
                tv_time_text.setTextColor(mContext.getResources().getColor(R.color.gray));
                tv_time_text.setText("结束时间:");
                // Keeps the first ten characters of the end time. A string shorter than ten throws
                // StringIndexOutOfBoundsException.
                tv_time.setText(order.getEndTime().substring(0, 10));
                tv_endtime.setTextColor(mContext.getResources().getColor(R.color.gray));
                tv_orderStatus.setBackgroundResource(R.color.red04);
            } else {
                /*进行中的订单*/
                tv_time_text.setTextColor(tv_name.getTextColors());//与布局里的默认颜色相同
                tv_time_text.setText("开始时间:");
                // The start time is cut to ten characters, the same way as the end time above.
                tv_time.setText(order.getStartTime().substring(0, 10));
                order_title.setBackgroundResource(R.drawable.bg_corners_green);
                iv_img.setImageResource(R.drawable.hg_41);
                tv_time.setTextColor(mContext.getResources().getColor(R.color.lg_bg));
                tv_endtime.setTextColor(mContext.getResources().getColor(R.color.lg_bg));
                // Among the orders still running, status "20" or "40" gets the gray08 badge and
                // every other code gets lg_bg.
                if (order.getOrderStatus().equals("20") || order.getOrderStatus().equals("40")) {
                    tv_orderStatus.setBackgroundResource(R.color.gray08);
                } else {
                    tv_orderStatus.setBackgroundResource(R.color.lg_bg);
                }
            }

        }

    }
}
