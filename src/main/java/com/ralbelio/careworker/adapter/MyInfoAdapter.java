/*
 * RecyclerView adapter for item_my_info rows, each with a Glide-loaded image and a title. Rows are
 * styled in pairs: the second row of each pair hides its divider and gets a bottom gap, so the
 * list reads as groups of two. The nested view holder does all of this in bindView.
 */
package com.ralbelio.careworker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ralbelio.base.entity.GroupAppData;
import com.ralbelio.base.ui.adapter.VitoRecycleAdapter;
import com.ralbelio.base.ui.viewholder.VitoViewHolder;
import com.ralbelio.base.utils.ViewFindUtils;
import com.ralbelio.careworker.R;

import java.util.ArrayList;

public class MyInfoAdapter extends VitoRecycleAdapter<GroupAppData, MyInfoAdapter.MyInfoViewHolder> {

    public MyInfoAdapter(ArrayList<GroupAppData> beans, Context context, View.OnClickListener onClickListener) {
        super(beans, context, onClickListener);
    }

    @Override
    public MyInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_info, parent, false);
        return new MyInfoViewHolder(view);
    }

    public class MyInfoViewHolder extends VitoViewHolder<GroupAppData> {
        /**
         * mItemView is the row container whose layout params are changed.
         */
        RelativeLayout mItemView;
        ImageView mImageView;
        TextView mTextView;

        public MyInfoViewHolder(View itemView) {
            super(itemView);
            mItemView = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            mImageView = (ImageView) itemView.findViewById(R.id.item_image);
            mTextView = (TextView) itemView.findViewById(R.id.item_title);

        }

        @Override
        public void bindView(GroupAppData itemBean) {
            // The image name is passed straight to Glide as the load source.
            Glide.with(mImageView).load(itemBean.getmImageResourceName()).apply(new RequestOptions().centerCrop()).transition(new DrawableTransitionOptions().crossFade()).into(mImageView);
            mTextView.setText(itemBean.getTitleText());

            // Odd positions close a pair. For mPosition 1, (1+1)%2 is 0, so the divider is hidden
            // and a 20 px bottom margin is set. For mPosition 0 the else branch runs.
            if ((mPosition + 1) % 2 == 0) {
                ViewFindUtils.find(itemView, R.id.v_cutoff).setVisibility(View.INVISIBLE);
                // This cast holds only when item_layout is the root view of item_my_info, because
                // only the root gets RecyclerView layout params.
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mItemView.getLayoutParams();
                lp.setMargins(0, 0, 0, 20);
                mItemView.setLayoutParams(lp);
            } else {
                ViewFindUtils.find(itemView, R.id.v_cutoff).setVisibility(View.VISIBLE);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mItemView.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                mItemView.setLayoutParams(lp);
            }
        }
    }
}
