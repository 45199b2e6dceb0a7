/*
 * Base class for controllers that drive parts of a screen and receive JSON load callbacks;
 * subclasses override only the empty hooks they need. Fragment switching goes through the owning
 * BaseFragment when one is set, and otherwise through the hosting activity's fragment manager.
 */
package com.ralbelio.careworker.controller;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.network.httplibslc.JsonLoaderCallBack;
import com.ralbelio.careworker.R;

/**
 * 首页各个模块控制器的基类：持有上下文、根布局和所在的Fragment
 */
public abstract class BaseCtrller implements JsonLoaderCallBack {
    protected Context mContext;
    protected ViewGroup mRootView;
    protected BaseFragment mBaseFragment;

    public BaseCtrller(Context context, ViewGroup rootView) {
        mContext = context;
        mRootView = rootView;
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        mBaseFragment = baseFragment;
    }

    /**
     * 切换主界面的Fragment
     */
    public void changeMainFragment(Fragment fg, boolean addToBackStack) {
        if (mBaseFragment != null) {
            mBaseFragment.changeMainFragment(fg, addToBackStack);
            return;
        }
        // With no fragment set and no FragmentActivity context, the call does nothing.
        if (!(mContext instanceof FragmentActivity)) return;
        FragmentTransaction transaction = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.rootfragcontent, fg);
        if (addToBackStack) {
            // Entries are named by class name, so popping by name returns to the most recent entry
            // for that fragment class.
            transaction.addToBackStack(fg.getClass().getName());
        }
        // Commits even after the activity has saved its state, instead of throwing, though such a
        // change can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
    }
}
