/*
 * Home tab that assembles several sections, each run by its own controller bound to a container
 * layout, plus a service-type grid loaded from a JSON data file. InitContent makes sure a city is
 * selected, empties the containers, creates the controllers and requests the grid data. onResume
 * then asks every controller to refresh, except on the first resume after creation. The action bar
 * title shows the selected city and opens AreaChooseFragment when tapped; updateAreaTitle runs on
 * every resume so a newly chosen city appears.
 */
package com.ralbelio.careworker.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.ralbelio.base.entity.GroupAppData;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.FileUtils;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.controller.AddressHelper;
import com.ralbelio.careworker.controller.HousekeeperController;
import com.ralbelio.careworker.controller.ImageBannerCtrller;
import com.ralbelio.careworker.controller.NurseViewPagerController;
import com.ralbelio.careworker.controller.QuickEntiyCtrller;
import com.ralbelio.careworker.controller.ViewFlipperController;
import com.ralbelio.careworker.data.AreaBean;
import com.ralbelio.careworker.widget.HomeBrandBanner;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页（tab 0）：广告、优惠券滚动、服务类型、护工主任、金牌护工、金牌家政
 */
@ContentView(R.layout.fg_home)
public class HomeFragment extends BaseFragment {

    /**
     * Request code for the grid load, the only request this fragment handles itself.
     */
    private static final int GET_BRAND_DATA = 0;
    /*服务类型每页 2 行 4 列*/
    private static final int BRAND_ROW = 2;
    /**
     * Together with BRAND_ROW this gives eight items per page in initBrandBanner.
     */
    private static final int BRAND_COL = 4;
    /*金牌护工的 roleType（金牌家政为 5，写在 HousekeeperController 中）*/
    private static final String ROLE_TYPE_NURSE = "4";

    @ViewInject(R.id.ll_banner)
    LinearLayout mBannerLayout;
    @ViewInject(R.id.ll_flipper)
    LinearLayout mFlipperLayout;
    @ViewInject(R.id.brand_banner)
    HomeBrandBanner mBrandBanner;
    @ViewInject(R.id.ll_quick)
    LinearLayout mQuickLayout;
    @ViewInject(R.id.ll_nurse)
    LinearLayout mNurseLayout;
    @ViewInject(R.id.ll_housekeeper)
    LinearLayout mHousekeeperLayout;

    private ImageBannerCtrller mImageBannerCtrller;
    private ViewFlipperController mViewFlipperController;
    private QuickEntiyCtrller mQuickEntiyCtrller;
    private NurseViewPagerController mNurseViewPagerController;
    private HousekeeperController mHousekeeperController;
    /*控件刚创建时各控制器已在构造时请求过数据，第一次 onResume 不再重复请求*/
    private boolean mJustCreated;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        // The home tab shows no left action bar button.
        mLeftView.setVisibility(View.GONE);
        updateAreaTitle();
        // The title doubles as the city switch; after a choice, onResume updates its text.
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fg = FragmentFactory.getInstance().createFragment(AreaChooseFragment.class);
                changeMainFragment(fg, true);
            }
        });
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        // 各控制器按已选城市请求数据：尚未选择城市时先用默认城市（同 AreaChooseFragment）
        if (AddressHelper.getInstance().getSelectedArea(getActivity()) == null) {
            // Stores a default city so the controllers created below always have a selected area,
            // and refreshes the title at once.
            AreaBean areaBean = new AreaBean();
            areaBean.setAreaId("3208");
            areaBean.setAreaName("兰州");
            AddressHelper.getInstance().setSelectedArea(getActivity(), areaBean);
            updateAreaTitle();
        }
        // The containers are emptied before new controllers attach, so a second run of InitContent
        // does not stack duplicate sections.
        mBannerLayout.removeAllViews();
        mFlipperLayout.removeAllViews();
        mQuickLayout.removeAllViews();
        mNurseLayout.removeAllViews();
        mHousekeeperLayout.removeAllViews();

        mImageBannerCtrller = new ImageBannerCtrller(getActivity(), mBannerLayout, "index");
        mImageBannerCtrller.setBaseFragment(this);

        mViewFlipperController = new ViewFlipperController(getActivity(), mFlipperLayout);
        mViewFlipperController.setBaseFragment(this);

        mQuickEntiyCtrller = new QuickEntiyCtrller(getActivity(), mQuickLayout);
        mQuickEntiyCtrller.setBaseFragment(this);

        // Passes the placeholder and tag images; setInitData then supplies the section title
        // images and the roleType to query.
        mNurseViewPagerController = new NurseViewPagerController(getActivity(), mNurseLayout,
                R.drawable.default_image, R.drawable.home_gold_nurse_tag);
        mNurseViewPagerController.setBaseFragment(this);
        mNurseViewPagerController.setInitData(R.drawable.home_title_nurse_left, R.drawable.home_title_nurse,
                ROLE_TYPE_NURSE);

        mHousekeeperController = new HousekeeperController(getActivity(), mHousekeeperLayout);
        mHousekeeperController.setBaseFragment(this);
        // 5 is the housekeeper roleType noted beside ROLE_TYPE_NURSE.
        mHousekeeperController.setInitData(R.drawable.home_title_housekeeper_left, R.drawable.home_title_housekeeper,
                "5");

        requestBrandData();
        // Set last, so the onResume that follows creation skips a second round of requests.
        mJustCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAreaTitle();
        // The first resume only clears the flag; later resumes, such as after returning from
        // another screen, refresh every section.
        if (mJustCreated) {
            mJustCreated = false;
            return;
        }
        // All five controllers are created together in InitContent, so checking one covers them
        // all.
        if (mImageBannerCtrller != null) {
            mImageBannerCtrller.onResume();
            mViewFlipperController.onResume();
            mQuickEntiyCtrller.onResume();
            mNurseViewPagerController.onResume();
            mHousekeeperController.onResume();
        }
    }

    /**
     * 标题显示当前服务城市，点击切换城市
     */
    private void updateAreaTitle() {
        // Returns without change when the title view is not available.
        if (mTitle == null) return;
        AreaBean area = AddressHelper.getInstance().getSelectedArea(getActivity());
        if (area != null && area.getAreaName() != null) {
            mTitle.setText(area.getAreaName() + " ▾");
        } else {
            mTitle.setText("选择城市 ▾");
        }
    }

    /**
     * 服务类型（HomeBrandBanner）的数据
     */
    private void requestBrandData() {
        JsonLoader jsonLoader = new JsonLoader(getActivity(), this);
        RequestVo rv = new RequestVo();
        // The request points at the vito_home_brand.json path resolved by FileUtils, and the
        // result is parsed straight into GroupAppData rather than through a wrapper TypeReference.
        rv.requestUrl = FileUtils.getDataPathDefaultAssets(getActivity(), "/json/vito_home_brand.json");
        jsonLoader.load(rv, GroupAppData.class, null, null, GET_BRAND_DATA);
    }

    private void initBrandBanner(GroupAppData in_data) {
        // A missing or empty list hides the grid instead of showing blank pages.
        if (in_data == null || in_data.getGroupItemData() == null || in_data.getGroupItemData().size() == 0) {
            mBrandBanner.setVisibility(View.GONE);
            return;
        }
        List<?> items = in_data.getGroupItemData();
        int pageSize = BRAND_ROW * BRAND_COL;
        List<List<GroupAppData>> pages = new ArrayList<List<GroupAppData>>();
        ArrayList<GroupAppData> page = null;
        // Splits the flat list into pages: a new page starts at every index divisible by 8, so 11
        // items give pages of 8 and 3.
        for (int i = 0; i < items.size(); i++) {
            if (i % pageSize == 0) {
                page = new ArrayList<GroupAppData>();
                pages.add(page);
            }
            page.add((GroupAppData) items.get(i));
        }
        mBrandBanner.setVisibility(View.VISIBLE);
        // The banner receives the same 2 by 4 shape that was used to split the pages.
        mBrandBanner.setRowAndCol(BRAND_ROW, BRAND_COL);
        mBrandBanner.setSource(pages);
    }

    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);
        if (!isAdded()) return;
        if (reqcode == GET_BRAND_DATA) {
            initBrandBanner((GroupAppData) re_data);
        }
    }

    @Override
    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        super.doThingsByJsonFail(re_code, re_info, reqcode);
        if (!isAdded()) return;
        // A failed load hides the grid rather than leaving it empty.
        if (reqcode == GET_BRAND_DATA) {
            mBrandBanner.setVisibility(View.GONE);
        }
    }
}
