/*
 * Adapter for the home page's featured caregiver entries. Each cell shows the StarBean's name and
 * a round avatar loaded by Glide, and cells are recycled through a cached ViewHolder.
 */
package com.ralbelio.careworker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralbelio.base.ui.adapter.BaseViewAdapter;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.StarBean;

/**
 * 首页护工主任（明星护工）入口适配器
 */
public class QuickEntriesAdapter extends BaseViewAdapter<StarBean> {

    public QuickEntriesAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            // A reused row keeps its old image until Glide replaces it, because into() on the same
            // ImageView cancels the earlier request.
            holder = (ViewHolder) convertView.getTag();
        }
        StarBean starBean = mData.get(position);
        holder.tvName.setText(starBean.getUserName());
        // userImg is treated as a path and appended to a fixed host. The default image shows while
        // loading and after any load failure, and circleCrop makes the avatar round.
        Glide.with(mContext).load("http://www.careapp.example" + starBean.getUserImg())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .circleCrop())
                .into(holder.ivImage);
        return convertView;
    }

    static class ViewHolder {
        ImageView ivImage;
        TextView tvName;
    }
}
