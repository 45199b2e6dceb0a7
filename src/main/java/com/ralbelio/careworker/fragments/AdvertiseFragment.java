/*
 * Shows one advertisement passed in the arguments. InitActionBar reads the bean and uses its title
 * as the heading, and InitContent fills the title, text and picture from the same bean, doing
 * nothing when none was given.
 */
package com.ralbelio.careworker.fragments;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.VitoAdBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 广告（商家）界面：图片、标题、内容
 * 参数：ad_Data（VitoAdBean.VitoAdData.VitoADBean）
 */
@ContentView(R.layout.fg_advertise)
public class AdvertiseFragment extends BaseFragment {

    @ViewInject(R.id.iv_ad_pic)
    ImageView mAdPicView;
    @ViewInject(R.id.tv_ad_title)
    TextView mAdTitleView;
    @ViewInject(R.id.tv_ad_content)
    TextView mAdContentView;

    protected VitoAdBean.VitoAdData.VitoADBean mAdData;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        if (getArguments() != null) {
            mAdData = (VitoAdBean.VitoAdData.VitoADBean) getArguments().getSerializable("ad_Data");
        }
        mTitle.setText(mAdData != null ? mAdData.getAdTitle() : "广告");
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        // Without ad data the views keep their layout defaults.
        if (mAdData == null) return;
        mAdTitleView.setText(mAdData.getAdTitle());
        mAdContentView.setText(mAdData.getAdContent());
        // The picture path is appended to a fixed host. The default image shows while loading and
        // on error, and the picture is centre-cropped to fill the view.
        Glide.with(this)
                .load("http://www.careapp.example" + mAdData.getAdPic())
                .apply(new RequestOptions().placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image).centerCrop())
                .into(mAdPicView);
    }
}
