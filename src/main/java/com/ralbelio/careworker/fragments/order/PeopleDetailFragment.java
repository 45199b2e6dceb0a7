/*
 * Shows a detail page for one service person. It loads the person's record by userId, fills the
 * header views, and builds a fixed tab row whose pages are PeopleInfoFragment instances. The
 * userType argument decides both the tab titles and which fields go into mInfoList, and the two
 * must stay in the same order because initTab pairs title i with entry i. In both layouts the last
 * entry is the user id, which the review tab receives so it can load the reviews itself. A wait
 * dialog stays up from the start of the request until the success or failure callback.
 */
package com.ralbelio.careworker.fragments.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.glidetransform.GlideRoundTransform;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.order.ServePeopleBean;

import io.techery.properratingbar.ProperRatingBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_people_detail)
public class PeopleDetailFragment extends BaseFragment {

    @ViewInject(R.id.avatar)
    private ImageView mIvAvatar;
    @ViewInject(R.id.name)
    private TextView mTvName;
    @ViewInject(R.id.rating_bar)
    private ProperRatingBar mProperRatingBar;
    @ViewInject(R.id.age)
    private TextView mTvAge;
    @ViewInject(R.id.mobile)
    private TextView mTvMobile;
    @ViewInject(R.id.service_time)
    private TextView mTvServiceTime;
    @ViewInject(R.id.sex)
    private ImageView mIvSex;
    @ViewInject(R.id.tl_tab)
    private TabLayout mTabTl;
    @ViewInject(R.id.viewpager_main)
    public ViewPager mViewPager;


    /**
     * Request code for the detail load; PEOPLE_SCORE below is the code used by getScore.
     */
    private static final int PEOPLE_DETAIL = 0;

    private ContentPagerAdapter contentAdapter;
    private List<Fragment> tabFragments;
    private List<String> tabIndicators;

    /**
     * Titles for a worker, in the same order as the four worker entries added to mInfoList. The
     * last title is the review title that PeopleInfoFragment matches on.
     */
    private String[] tabTitles = {"服务范围", "专业技能", "资质证书", "评价"};
    /**
     * Titles for any other user type, following the same ordering rule with three entries.
     */
    private String[] tabTitlesDirector = {"服务范围", "个人介绍", "评价"};

    private String mUserId;
    private String mUserType;

    /**
     * Per-tab content strings, indexed like the chosen title array.
     */
    private ArrayList<String> mInfoList = new ArrayList<>();

    private static final int PEOPLE_SCORE = 1;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        mTitle.setText("人员详情");
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        // Both arguments are expected here. userType is later compared with equals, so it has to
        // be set.
        mUserId = getArguments().getString("userId");
        mUserType = getArguments().getString("userType");
        //判断是否显示标题栏
        String noActionBar = getArguments().getString("noActionBar");
        // Only presence matters: any non-null noActionBar value hides the action bar.
        if(noActionBar != null){
            mActionBar.setVisibility(View.GONE);
        }
        getData();
    }

    private void getData() {
        // hideWaitDialog closes this dialog in both the success and the failure callback.
        showWaitDialog();
        JsonLoader loader = new JsonLoader(getContext(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.nursing-app.example/homnur/userfree/queryUserDetInfoById.htm";
        rv.requestDataMap = new HashMap<>();
        rv.requestDataMap.put("userId", mUserId);

        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<ServePeopleBean>>() {
        }, JsonLoader.MethodType.MethodType_Post, PEOPLE_DETAIL);
    }


    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        hideWaitDialog();
        super.onJsonDataGetFailed(re_code, re_info, reqcode);
    }

    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        super.onJsonDataGetSuccess(re_data, reqcode);
        hideWaitDialog();
        VitoJsonTemplateBean templateBean = (VitoJsonTemplateBean) re_data;
        // A non-zero code leaves the page unfilled. Inside the switch only PEOPLE_DETAIL is acted
        // on, so other request codes, including PEOPLE_SCORE, have no effect here.
        if (templateBean.getCode() == 0) {
            switch (reqcode) {
                case PEOPLE_DETAIL:
                    ServePeopleBean peopleBean = (ServePeopleBean) templateBean.getData();
                    // Worker order is scope, skill, aptitude, user id, matching the four worker
                    // titles. Other types get scope, brief introduction, user id, matching the
                    // three titles.
                    if (mUserType.equals("worker")) {
                        mInfoList.add(peopleBean.getUserScope());
                        mInfoList.add(peopleBean.getSkill());
                        mInfoList.add(peopleBean.getAptitude());
                        mInfoList.add(peopleBean.getUserId());
                    } else {
                        mInfoList.add(peopleBean.getUserScope());
                        mInfoList.add(peopleBean.getBriefInt());
                        mInfoList.add(peopleBean.getUserId());
                    }
                    initView(peopleBean);
                    break;
            }
        }
    }

    private void initView(ServePeopleBean peopleBean) {
        // The score is parsed as a double and truncated by the cast, so 4.8 gives a rating of 4.
        double score = Double.valueOf(peopleBean.getScore());
        mProperRatingBar.setRating((int) score);
        mTvName.setText(peopleBean.getUserName());
        mTvAge.setText(String.format(getString(R.string.age_format), peopleBean.getAge()));
        mTvMobile.setText(peopleBean.getMobile());
        mTvServiceTime.setText(peopleBean.getOrderNum());
        // The sex icon depends on a comparison with the female character. Any other value gets the
        // second icon.
        if (peopleBean.getSex().equals("女")) {
            mIvSex.setImageResource(R.drawable.hgx17);
        } else {
            mIvSex.setImageResource(R.drawable.hgx45);
        }
        // getUserImg is appended to the server host as a path. If loading fails, the error
        // drawable is shown; the image is rounded and cross-faded in.
        Glide.with(mIvAvatar).load("http://www.nursing-app.example" + peopleBean.getUserImg())
                .apply(new RequestOptions().error(R.drawable.hg_06).transform(new GlideRoundTransform()).fitCenter())
                .transition(new DrawableTransitionOptions().crossFade())
                .into(mIvAvatar);

        // Tabs are built only after mInfoList was filled for this reply, since initTab reads one
        // entry per title.
        initTab();
    }

    /**
     * Requests the reviews of the given person under PEOPLE_SCORE, with the reply typed as a
     * single ServePeopleBean.
     */
    private void getScore(ServePeopleBean peopleBean) {
        JsonLoader loader = new JsonLoader(getContext(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.nursing-app.example/nurse/nurseEvaluate/queryEvaluate.htm";
        rv.requestDataMap = new HashMap<>();
        rv.requestDataMap.put("evaUserId", peopleBean.getUserId());

        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<ServePeopleBean>>() {
        }, JsonLoader.MethodType.MethodType_Post, PEOPLE_SCORE);
    }

    private void initTab() {
        tabIndicators = new ArrayList<>(Arrays.asList(getTabTitles()));
        tabFragments = new ArrayList<>();
        //为每个标签创建PeopleInfoFragment，传入类型和内容
        for (int i = 0; i < tabIndicators.size(); i++) {
            // Each page gets its tab title as its type, which PeopleInfoFragment compares with its
            // review title, plus the matching content. For the review tab that content is the user
            // id.
            Fragment fg1 = FragmentFactory.getInstance().createFragment(PeopleInfoFragment.class);
            Bundle bun = new Bundle();
            bun.putString("type", tabIndicators.get(i));
            bun.putString("content", mInfoList.get(i));
            fg1.setArguments(bun);
            tabFragments.add(fg1);
        }
        contentAdapter = new ContentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(contentAdapter);
        // MODE_FIXED lays the three or four tabs across the width instead of scrolling them.
        mTabTl.setTabMode(TabLayout.MODE_FIXED);

        ViewCompat.setElevation(mTabTl, 10);
        mTabTl.setupWithViewPager(mViewPager);
    }

    private String[] getTabTitles() {
        // Any user type other than worker selects the three-tab layout.
        return mUserType.equals("worker") ? tabTitles : tabTitlesDirector;
    }

    class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }
}
