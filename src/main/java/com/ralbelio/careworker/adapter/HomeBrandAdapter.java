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

public class HomeBrandAdapter extends VitoRecycleAdapter<GroupAppData, HomeBrandAdapter.TestHolder> {
	boolean mLoadLocalImg;


    public void setmLoadLocalImg(boolean mLoadLocalImg) {
		this.mLoadLocalImg = mLoadLocalImg;
	}


	public HomeBrandAdapter(ArrayList<GroupAppData> beans, Context context, View.OnClickListener onClickListener) {
        super(beans, context, onClickListener);
    }

    @Override
    public TestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_type, parent, false);
        return new TestHolder(view);
    }

    public class TestHolder extends VitoViewHolder<GroupAppData> {

        public ImageView imageView1;
        public TextView textView1;

        public TestHolder(View itemView) {
            super(itemView);
            imageView1 = (ImageView) itemView.findViewById(R.id.iv_brand_show);
            textView1 = (TextView) itemView.findViewById(R.id.tv_brand_title);
        }

        @Override
        public void bindView(GroupAppData itemBean) {
            textView1.setText(itemBean.getTitleText());
            
            if (itemBean.getmImageResourceName() != null) {
            	String imgurl = itemBean.getmImageResourceName();
            	Glide.with(imageView1).load(imgurl).apply(new RequestOptions().centerCrop()).transition(new DrawableTransitionOptions().crossFade()).into(imageView1);
            }

        }
    }
}
