/*
 * Builds the order home screen from two controllers that share one content layout: a title
 * controller and an order list controller. When the title controller reports a status change, the
 * fragment passes the statuses and position to the list controller, which reloads its data. The
 * fragment also forwards resume events and activity results to both controllers, forwards pause
 * only to the title controller, and pads its root view by the status bar height.
 */
package com.ralbelio.careworker.fragments;

import android.content.Intent;
import android.widget.LinearLayout;

import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.controller.HomeOrderListController;
import com.ralbelio.careworker.controller.HomeOrderTitleController;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_home_order)
public class OrderListFragment extends BaseFragment implements HomeOrderTitleController.ChangeOrderCallback,HomeOrderListController.GetOrderNumCallback {

    @Override
    public boolean onBackPressed() {
        return false;
    }
    @ViewInject(R.id.ll_content)
    protected LinearLayout mContentLayout;

    private HomeOrderTitleController mHomeOrderTitleFragment;
    private HomeOrderListController mHomeOrderContentFrament;

    @Override
    public void InitActionBar() {
        super.InitActionBar();
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        setTopPadding();
        // The title controller is created first and receives this fragment as its callback, which
        // is how onChangeOrder is reached.
        mHomeOrderTitleFragment = new HomeOrderTitleController(getActivity(),mContentLayout,this);
        mHomeOrderContentFrament = new HomeOrderListController(getActivity(),mContentLayout,this);
        mHomeOrderContentFrament.setBaseFragment(this);
    }

    @Override
    public void onChangeOrder(String status, String status2,int position) {
        // Both status strings and the tab position are passed to the list controller unchanged.
        mHomeOrderContentFrament.changeData(status,status2,position);
    }

    @Override
    public void onGetOrderNum(String num,int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        mHomeOrderTitleFragment.onResume();
        mHomeOrderContentFrament.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHomeOrderTitleFragment.onPause();
    }

    // keeps the content below the status bar
    private void setTopPadding() {
        int statusBarHeight = 0;
        // Looks up the platform dimension by name; if it is not found, the id is 0 and the top
        // padding stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        mRootViewGroup.setPadding(0,statusBarHeight,0,0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHomeOrderTitleFragment.onActivityResult(requestCode,resultCode,data);
        mHomeOrderContentFrament.onActivityResult(requestCode,resultCode,data);

    }
}
