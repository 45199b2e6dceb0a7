/*
 * Renders one care worker per banner page. Each page inflates a card showing the worker's name,
 * age, sex, skill and work status from a GoldCareBean, and loads the photo with Glide. The page
 * title shows the same worker's name.
 */
package com.ralbelio.careworker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.ralbelio.base.utils.ViewFindUtils;
import com.ralbelio.base.utils.glidetransform.GlideRoundTransform;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.GoldCareBean;

public class HomeWorkersBanner extends BaseIndicatorBanner<GoldCareBean, HomeWorkersBanner> {

    private ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#555555"));


    public HomeWorkersBanner(Context context) {
        this(context, null, 0);
    }

    public HomeWorkersBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeWorkersBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onTitleSlect(TextView tv, int position) {
        // The title and the page both index mDatas by the same position, so the title matches the
        // card being shown.
        final GoldCareBean item = mDatas.get(position);
        tv.setText(item.getUSERNAME());

    }

    @Override
    public View onCreateItemView(int position) {
        // Each call inflates a fresh card, so the views hold only this position's worker.
        View view = View.inflate(mContext, R.layout.item_view_pager_nurse_new, null);
        final GoldCareBean item = mDatas.get(position);
        ImageView imageView = ViewFindUtils.find(view, R.id.image_view);
        TextView status = ViewFindUtils.find(view, R.id.tv_status);
        TextView name = ViewFindUtils.find(view, R.id.tv_name);
        TextView age = ViewFindUtils.find(view, R.id.tv_age);
        TextView sex = ViewFindUtils.find(view, R.id.tv_sex);
        TextView skill = ViewFindUtils.find(view, R.id.tv_skill);
        name.setText(item.getUSERNAME());
        age.setText(item.getAGE());
        sex.setText(item.getSEX());
        skill.setText(item.getSKILL());
        status.setText(item.getWORKSTATUS());

        // The bean's image path is appended to the server's base address. One drawable serves as
        // both the loading placeholder and the image on failure. Results are rounded by
        // GlideRoundTransform, cached on disk in both source and transformed form, and faded in on
        // arrival.
        Glide.with(imageView)
                .load("http://www.careworker.example" + item.getUSERIMG())
                .apply(new RequestOptions()
                        .error(R.drawable.hg_06)
                        .placeholder(R.drawable.hg_06)
                        .transform(new GlideRoundTransform())
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .transition(new DrawableTransitionOptions().crossFade())
                .into(imageView);
        return view;
    }
}
