/*
 * Displays a single image whose relative path arrives in the "imageUrl" argument. InitActionBar
 * sets the title and stores the path. InitContent prefixes the server host and loads the image
 * with Glide, circle-cropped, with default_image as both placeholder and error image.
 */
package com.ralbelio.careworker.fragments;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.careworker.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_photo)
public class PhotoFragment extends BaseFragment {
    @ViewInject(R.id.iv_care_photo)
    ImageView mIvImage;
    private String mImageUrl;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        mTitle.setText("头像");
        mImageUrl = getArguments().getString("imageUrl");

    }

    @Override
    protected void InitContent() {
        super.InitContent();
        // Reads mImageUrl, so it relies on InitActionBar having stored it first.
        Glide.with(getContext()).load("http://www.app-server.example" + mImageUrl)
                .apply(new RequestOptions()
                        .error(R.drawable.default_image)
                        .placeholder(R.drawable.default_image)
                        .fitCenter()
                        .circleCrop())
                .into(mIvImage);

    }

}
