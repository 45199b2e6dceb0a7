/*
 * Builds a vertical screen with a fragment pager above a row of text tabs, and keeps the tab
 * highlight in step with the pager's page. Callers hand over tab entities, fragments and a
 * FragmentManager, then call show(). show() rebuilds the tab views, creates or refreshes the
 * adapter, and applies any index restored from saved state. A tab tap only posts an Action on
 * EventBus; the page changes when setCurrentTabIndex is called. Every page change, by either path,
 * reaches updateTabs, which recolours the labels and swaps their top icons.
 */
package com.ralbelio.base.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.ralbelio.base.action.Action;
import com.ralbelio.careworker.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import de.greenrobot.event.EventBus;

/**
 * 主界面：上面是各个tab的Fragment（不能左右滑动切换），下面是tab栏；
 * 点击tab时发出Action “HomeTabSelect”（mContentName为tab的序号），由MainActivity判断是否需要登录，
 * 再通过“MoveHomePage”调用setCurrentTabIndex切换
 */
public class SwitchViewPagerView extends LinearLayout {

    /**
     * Text colours for the current tab and for the others, applied in updateTabs.
     */
    private static final int COLOR_TAB_SELECTED = Color.parseColor("#E4007F");
    private static final int COLOR_TAB_NORMAL = Color.parseColor("#888888");

    private ViewPager mViewPager;
    private LinearLayout mTabLayout;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentManager mFragmentManager;
    private TabPagerAdapter mAdapter;
    /*界面重建后要恢复的tab（Fragment已准备好时切换过去）*/
    private int mPendingIndex = -1;

    public SwitchViewPagerView(Context context) {
        this(context, null);
    }

    public SwitchViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_switch_viewpager, this, true);
        mViewPager = (ViewPager) findViewById(R.id.vp_switch_content);
        mTabLayout = (LinearLayout) findViewById(R.id.ll_switch_tabs);
        // Keeps the highlight in step whenever the pager itself changes page, for example through
        // setCurrentItem.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
    }

    /**
     * Each call copies into a new list, and null gives an empty list, so later edits to the
     * caller's list have no effect until this is called again and show() runs.
     */
    public void setTabEntities(ArrayList<CustomTabEntity> in_entities) {
        mTabEntities = new ArrayList<CustomTabEntity>();
        if (in_entities != null) {
            mTabEntities.addAll(in_entities);
        }
    }

    /**
     * Replacing mFragments rather than clearing it leaves the adapter's mPages as the previous
     * list. That previous list is what show() compares against to detect a change.
     */
    public void setFragments(ArrayList<Fragment> in_fragments) {
        mFragments = new ArrayList<Fragment>();
        if (in_fragments != null) {
            mFragments.addAll(in_fragments);
        }
    }

    public void setFragmentManager(FragmentManager in_fm) {
        mFragmentManager = in_fm;
    }

    public void setOffscreenPageLimit(int limit) {
        mViewPager.setOffscreenPageLimit(limit);
    }

    /**
     * 按已设置的tab和Fragment显示（可以重复调用）
     */
    public void show() {
        buildTabs();
        // Tabs are built even without a FragmentManager, but the pager then gets no adapter until
        // one is set and show() runs again.
        if (mFragmentManager == null) {
            return;
        }
        // The adapter is torn down when the new list is shorter than the current page count or
        // differs in its first pages. For example, old [A,B,C] with new [A,B,C,D] keeps the
        // adapter and only notifies, while [A,X,C] or [A,B] rebuilds it. Support Fragments compare
        // by identity.
        if (mAdapter != null && (mFragments.size() < mAdapter.getCount()
                || !mFragments.subList(0, mAdapter.getCount()).equals(mAdapter.mPages))) {
            // 换了Fragment：旧的各页先卸下并移除，否则按位置存着的旧Fragment会被沿用
            LinkedHashSet<Fragment> old = new LinkedHashSet<Fragment>(mFragmentManager.getFragments());
            old.addAll(mAdapter.mPages);
            mViewPager.setAdapter(null);
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (Fragment f : old) {
                if (f != null && f.getId() == mViewPager.getId()) {
                    ft.remove(f);
                }
            }
            // Commits at once so the removals finish before the new adapter looks pages up by the
            // tag FragmentPagerAdapter builds from the pager id and position.
            ft.commitNowAllowingStateLoss();
            mAdapter = null;
        }
        if (mAdapter == null) {
            mAdapter = new TabPagerAdapter(mFragmentManager);
            mAdapter.setFragments(mFragments);
            mViewPager.setAdapter(mAdapter);
        } else {
            // Same first pages: the adapter takes the new list, and notifyDataSetChanged picks up
            // any pages added at the end.
            mAdapter.setFragments(mFragments);
            mAdapter.notifyDataSetChanged();
        }
        // A restored index is applied only once there is a page to hold it; if it is out of range,
        // it stays pending for a later show().
        if (mPendingIndex >= 0 && mPendingIndex < mAdapter.getCount()) {
            mViewPager.setCurrentItem(mPendingIndex, false);
            mPendingIndex = -1;
        }
        // buildTabs made fresh, unstyled views, so the highlight is reapplied for whatever page is
        // current.
        updateTabs(mViewPager.getCurrentItem());
    }

    public void setCurrentTabIndex(int index) {
        // Ignored before show() has created an adapter, or when the index has no page.
        if (index < 0 || mAdapter == null || index >= mAdapter.getCount()) {
            return;
        }
        mViewPager.setCurrentItem(index, false);
        // Called directly because setCurrentItem on the page already shown fires no
        // onPageSelected.
        updateTabs(index);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        // Before an adapter exists, the pager's index means nothing, so the still-pending index is
        // saved instead; this lets it survive a second recreation.
        state.putInt("current", mAdapter == null ? mPendingIndex : mViewPager.getCurrentItem());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Absent gives -1; show() applies the value once pages exist.
            mPendingIndex = bundle.getInt("current", -1);
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    private void buildTabs() {
        // Clearing first lets show() run repeatedly without duplicating tabs.
        mTabLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mTabEntities.size(); i++) {
            TextView tab = (TextView) inflater.inflate(R.layout.item_switch_tab, mTabLayout, false);
            tab.setText(mTabEntities.get(i).getTabTitle());
            // Each listener captures its own copy of the loop index.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Action act = new Action();
                    act.setmActionType("HomeTabSelect");
                    // The tab index travels as a decimal string in mContentName.
                    act.setmContentName(String.valueOf(index));
                    EventBus.getDefault().post(act);
                }
            });
            mTabLayout.addView(tab);
        }
    }

    private void updateTabs(int selected) {
        // Bounded by both counts, so a mismatch between tab views and entities leaves the extra
        // items untouched instead of throwing.
        for (int i = 0; i < mTabLayout.getChildCount() && i < mTabEntities.size(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            CustomTabEntity entity = mTabEntities.get(i);
            boolean isSelected = i == selected;
            tab.setSelected(isSelected);
            tab.setTextColor(isSelected ? COLOR_TAB_SELECTED : COLOR_TAB_NORMAL);
            int icon = isSelected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            // Puts the icon above the text; a resource id of 0 leaves that side with no drawable.
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }

    private static class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds the very list passed to setFragments, not a copy; show() compares it with the
         * view's current list.
         */
        private ArrayList<Fragment> mPages = new ArrayList<Fragment>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void setFragments(ArrayList<Fragment> in_pages) {
            mPages = in_pages;
        }

        /**
         * FragmentPagerAdapter calls this only when the manager has no fragment for the position
         * yet. That is why show() removes the old pages before switching to a changed list.
         */
        @Override
        public Fragment getItem(int position) {
            return mPages.get(position);
        }

        @Override
        public int getCount() {
            return mPages.size();
        }
    }

    /**
     * 不能左右滑动的ViewPager（只能通过tab切换）
     */
    public static class NoScrollViewPager extends ViewPager {

        public NoScrollViewPager(Context context) {
            super(context);
        }

        public NoScrollViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Returning false from both touch methods lets swipes pass through without moving the
         * page; setCurrentItem still switches pages.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }
}
