/*
 * First-launch walkthrough. A ViewPager shows one page per row of GUIDE_PAGES, each built in code
 * as a centred title and description, with the action bar hidden. The enter button records that
 * the app has been opened, then replaces the root container with the main fragment without adding
 * a back stack entry, so back does not return to the guide.
 */
package com.ralbelio.careworker.fragments;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbelio.base.helper.StartUpHelper;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.careworker.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首次启动引导页：滑动浏览，点击“立即体验”进入主页
 */
@ContentView(R.layout.fg_guide)
public class GuideFragment extends BaseFragment {

    @ViewInject(R.id.vp_guide)
    ViewPager mViewPager;

    /*每页的标题与说明*/
    private static final String[][] GUIDE_PAGES = {
            {"专业护工 放心陪护", "医院陪护、居家养老\n持证护工上门服务"},
            {"家政服务 一键预约", "保洁、保姆、厨娘、育婴嫂、月嫂\n按需下单 准时上门"},
            {"订单钱包 一目了然", "订单进度、优惠券、钱包余额\n随时掌握"}
    };

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        mTitle.setText("");
        mActionBar.setVisibility(View.GONE);
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        mViewPager.setAdapter(new GuidePagerAdapter());
    }

    @Event(R.id.btn_enter)
    private void onEnterClick(View in_view) {
        // 标记已经不是第一次启动，进入主页（不加入回退栈）
        StartUpHelper.getInstance(getActivity()).setNotFirstOpen();
        // The first-open flag is stored before the screen switch.
        Fragment fg = FragmentFactory.getInstance().createFragment(MainActivityFragment.class);
        // commitAllowingStateLoss lets the replace run even after the activity state has been
        // saved, at the cost that the change may not survive a state restore.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.rootfragcontent, fg)
                .commitAllowingStateLoss();
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows the table, so adding a row adds a page with no other change.
            return GUIDE_PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key object, since instantiateItem returns the view it
            // added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Pages are built in code rather than inflated; column 0 of each row is the title and
            // column 1 the description.
            LinearLayout page = new LinearLayout(container.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);

            TextView title = new TextView(container.getContext());
            title.setText(GUIDE_PAGES[position][0]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            title.setTextColor(Color.parseColor("#E4007F"));
            title.setGravity(Gravity.CENTER);
            page.addView(title);

            TextView content = new TextView(container.getContext());
            content.setText(GUIDE_PAGES[position][1]);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            content.setTextColor(Color.parseColor("#666666"));
            content.setGravity(Gravity.CENTER);
            // 30 is in raw pixels, not dp, so the gap between title and description varies with
            // screen density.
            content.setPadding(0, 30, 0, 0);
            page.addView(content);

            // The page has to be added to the container here, because the pager only shows views
            // that instantiateItem attaches.
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }
}
