/*
 * ListView adapter that shows a list of OrderStatusBean as a timeline of rows, each with a status
 * name, a creation time and an icon. Rows are reused through a ViewHolder stored in the view's
 * tag. The last row of the list gets hg_59 and every other row gets hg_60, and the first row hides
 * its time container.
 */
package com.ralbelio.careworker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.OrderStatusBean;

import java.util.ArrayList;

/**
 * 功能描述:订单状态适配器
 *
 */
public class OrderStatusAdapter extends BaseAdapter{
	Context mContext;
	ArrayList<OrderStatusBean> mOrderStatusBean;
	
	public OrderStatusAdapter(Context context, ArrayList<OrderStatusBean> orderStatusList) {
		this.mContext = context;
		this.mOrderStatusBean = orderStatusList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no items.
		return mOrderStatusBean == null? 0: mOrderStatusBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrderStatusBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is none to reuse; the views found here are kept in
		// the tag for later calls.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_view_order_status, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.lv_order_status_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.lv_order_status_time);
			holder.iv_order_status = (ImageView) convertView.findViewById(R.id.iv_order_status);
			holder.ll_time = (LinearLayout) convertView.findViewById(R.id.ll_time); 
			holder.mCountdownView = (CountdownView) convertView.findViewById(R.id.cv_countdownViewTest22);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The first row hides its time container.
		if (position == 0) {
			holder.ll_time.setVisibility(View.GONE);
		}
		
		// Icon choice: a single-item list gets hg_59. For a list of three, positions 0 and 1 get
		// hg_60 and position 2 gets hg_59.
		if (mOrderStatusBean.size() == 1) {
			holder.iv_order_status.setImageResource(R.drawable.hg_59);
		}else {
			holder.iv_order_status.setImageResource(R.drawable.hg_60);
			if (position != 0 && position == mOrderStatusBean.size() - 1) {
				holder.iv_order_status.setImageResource(R.drawable.hg_59);
			}
		}
		holder.tv_name.setText(mOrderStatusBean.get(position).getOpStatusText());
		holder.tv_time.setText(mOrderStatusBean.get(position).getCreateTime());
		if (mOrderStatusBean.get(position).getLimtTime() != 0) {
			
		}
        
		return convertView;
	}
	
		
	/**
	 * Holds the views found when a row is first inflated, so reused rows skip findViewById.
	 */
	private class ViewHolder{
		TextView tv_name, tv_time;
		ImageView iv_order_status;
		LinearLayout ll_time;
		CountdownView mCountdownView;
	}

}
