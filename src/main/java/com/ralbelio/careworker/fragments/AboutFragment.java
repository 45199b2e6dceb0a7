/*
 * Static about-us screen: the ContentView annotation supplies the layout, InitActionBar sets the
 * heading, and back presses are left to the host.
 */
package com.ralbelio.careworker.fragments;

import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.careworker.R;

import org.xutils.view.annotation.ContentView;

/**
 * 关于我们（“我的”菜单项；MyNewInfoFragment 取到关于页地址时改为打开网页）
 */
@ContentView(R.layout.fg_about)
public class AboutFragment extends BaseFragment {

    @Override
    public boolean onBackPressed() {
        // Returning false reports the back press as not handled here.
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        mTitle.setText("关于我们");
    }

    @Override
    protected void InitContent() {
        super.InitContent();
    }
}
