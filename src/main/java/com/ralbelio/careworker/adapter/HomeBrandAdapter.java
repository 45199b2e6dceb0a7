/*
 * RecyclerView adapter that inflates item_home_type rows and binds each GroupAppData into a title
 * and an image loaded with Glide. The item list, context and click listener are passed to
 * VitoRecycleAdapter. The nested view holder finds its views once and fills them in bindView.
 */
package com.ralbelio.careworker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ralbelio.base.entity.GroupAppData;
import com.ralbelio.base.ui.adapter.VitoRecycleAdapter;
import com.ralbelio.base.ui.viewholder.VitoViewHolder;
import com.ralbelio.careworker.R;

import java.util.ArrayList;

public class HomeBrandAdapter extends VitoRecycleAdapter<GroupAppData, HomeBrandAdapter.HomeBrandViewHolder> {
	boolean mLoadLocalImg;


    public void setmLoadLocalImg(boolean mLoadLocalImg) {
		this.mLoadLocalImg = mLoadLocalImg;
	}


	public HomeBrandAdapter(ArrayList<GroupAppData> beans, Context context, View.OnClickListener onClickListener) {
        super(beans, context, onClickListener);
    }

    @Override
    public HomeBrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_type, parent, false);
        return new HomeBrandViewHolder(view);
    }

    public class HomeBrandViewHolder extends VitoViewHolder<GroupAppData> {

        public ImageView ivBrand;
        public TextView tvTitle;

        /**
         * The view lookups happen once per holder, not on each bind.
         */
        public HomeBrandViewHolder(View itemView) {
            super(itemView);
            ivBrand = (ImageView) itemView.findViewById(R.id.iv_brand_show);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_brand_title);
        }

        @Override
        public void bindView(GroupAppData itemBean) {
            tvTitle.setText(itemBean.getTitleText());
            
            // A null image name skips the load, so the ImageView keeps whatever it showed before.
            if (itemBean.getmImageResourceName() != null) {
            	String imgurl = itemBean.getmImageResourceName();
            	// The image is center-cropped and cross-faded in. Glide.with(ivBrand) ties the
            	// request to the lifecycle of the screen holding the view.
            	Glide.with(ivBrand).load(imgurl).apply(new RequestOptions().centerCrop()).transition(new DrawableTransitionOptions().crossFade()).into(ivBrand);
            }

        }
    }
}
