/*
 * List adapter that shows one area name per row and reuses row views through a cached ViewHolder.
 * The data list, context and layout id come from BaseViewAdapter.
 */
package com.ralbelio.careworker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbelio.base.ui.adapter.BaseViewAdapter;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.AreaBean;

/**
 * 城市选择适配器
 */
public class AreaAdapter extends BaseViewAdapter<AreaBean> {

    public AreaAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated with parent but not attached, so it gets the list's layout
            // params. The layout must contain tv_area, otherwise setText below fails.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvArea.setText(mData.get(position).getAreaName());
        return convertView;
    }

    static class ViewHolder {
        TextView tvArea;
    }
}
