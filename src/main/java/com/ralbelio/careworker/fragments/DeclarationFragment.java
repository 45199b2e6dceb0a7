/*
 * Shows a fixed declaration page. The layout is injected, the action-bar title is set to a fixed
 * text, and the content step just calls the base class.
 */
package com.ralbelio.careworker.fragments;

import android.widget.TextView;

import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.careworker.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_declaration)
public class DeclarationFragment extends BaseFragment {

    @ViewInject(R.id.tv_content)
    TextView mTvContent;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        mTitle.setText("法律免责声明");
    }

    @Override
    protected void InitContent() {
        super.InitContent();
    }
}
