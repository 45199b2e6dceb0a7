/*
 * Builds banner pages from the BannerItem list held by the base class in mDatas. Each page is a
 * full-size, center-cropped ImageView whose picture Glide loads from the item's imgUrl, and the
 * base class calls onTitleSlect to fill the caption for the current page. Both callbacks index
 * mDatas directly by position, so the position must lie inside the list.
 */
package com.ralbelio.base.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.ralbelio.base.entity.BannerItem;

/**
 * 图片轮播：每页一张网络图片（BannerItem.imgUrl），标题为BannerItem.title
 */
public class SimpleImageBanner extends BaseIndicatorBanner<BannerItem, SimpleImageBanner> {

    public SimpleImageBanner(Context context) {
        this(context, null, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {
        BannerItem item = mDatas.get(position);
        // A null title becomes an empty caption.
        tv.setText(item.title == null ? "" : item.title);
    }

    @Override
    public View onCreateItemView(int position) {
        BannerItem item = mDatas.get(position);
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The title also serves as the accessibility description; pages without a title get none.
        if (item.title != null) {
            imageView.setContentDescription(item.title);
        }
        // With no URL the ImageView stays blank, because no placeholder is set.
        if (item.imgUrl != null) {
            // centerCrop is requested from Glide as well, so the loaded image matches the view's
            // CENTER_CROP scale type.
            Glide.with(imageView).load(item.imgUrl)
                    .apply(new RequestOptions().centerCrop())
                    .into(imageView);
        }
        return imageView;
    }
}
