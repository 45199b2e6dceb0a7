/*
 * Shows the order-status tabs. On every resume it requests the list of order statuses, and a
 * successful reply builds one OrderFragment page per status inside a ViewPager linked to a
 * scrollable TabLayout. The reply arrives in onJsonDataGetSuccess under request code 1, which
 * passes the list to initViews. initContent fills tabIndicators and tabFragments, which the inner
 * OrderPagerAdapter reads by position, and initTab then binds the tabs to the pager. Error codes
 * and transport failures are shown to the user as short toasts.
 */
package com.ralbelio.careworker.fragments.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.OrderListData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_order_list)
public class OrderListFragment extends BaseFragment{

    @ViewInject(R.id.tl_tab_order)
    private TabLayout mTabTl;
    @ViewInject(R.id.viewpager_order)
    public ViewPager mViewPager;
    private OrderPagerAdapter contentAdapter;
    private List<Fragment> tabFragments;
    private List<String> tabIndicators;


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        // INVISIBLE hides the left view but keeps its layout space, unlike GONE.
        mLeftView.setVisibility(View.INVISIBLE);
        mTitle.setText(getResources().getString(R.string.title_fg_order));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status list is fetched on every resume, and each successful reply rebuilds the tabs
        // and sets a new adapter.
        getDate();
    }

    @Override
    protected void InitContent() {
        super.InitContent();
    }

    /**
     * 获取订单类型
     * */
    void getDate(){
        JsonLoader loader = new JsonLoader(getActivity(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "http://www.nursing-app.example/nurse/contract/queryOrderstatusList.htm";
        rv.requestDataMap = new HashMap<>();
        rv.requestDataMap.put("appType","0");

        // Request code 1 is the code onJsonDataGetSuccess switches on to route this reply to
        // initViews.
        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<ArrayList<OrderListData>>>() {
        }, null, 1);
    }




    /**
     * initContent has to run first because it sets the pager adapter, and setupWithViewPager in
     * initTab reads that adapter's page titles to create the tabs.
     */
    private void initViews(ArrayList<OrderListData> list) {
        initContent(list);
        initTab();
    }

    void initTab(){
        mTabTl.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Unselected tabs use gray text and the selected tab uses green.
        mTabTl.setTabTextColors(ContextCompat.getColor(getContext(), R.color.gray),ContextCompat.getColor(getContext(), R.color.green) );
        ViewCompat.setElevation(mTabTl, 10);
        mTabTl.setupWithViewPager(mViewPager);
    }



    /**
     * Builds the parallel lists the adapter reads: entry i of the reply gives tab title i and the
     * arguments of fragment i, so both lists hold list.size() items. An empty reply yields a pager
     * with no pages.
     */
    private void initContent(ArrayList<OrderListData> list) {
        tabIndicators = new ArrayList<>();
        for (int i=0;i<list.size();i++) {
            tabIndicators.add(list.get(i).getName());
        }
        //创建fragment的时候调用OrderFragment，传入状态码,取值
        tabFragments = new ArrayList<>();
        for (int i=0;i<tabIndicators.size();i++) {
            // The fragment is created from its package and class name through the factory.
            // OrderFragment then reads status, startNum and endNum from its arguments as strings.
            Fragment fg1 = FragmentFactory.getInstance().createFragment("com.ralbelio.careworker.fragments.order" ,"OrderFragment");
            Bundle bun = new Bundle();
            bun.putString("status",list.get(i).getCode());
            bun.putString("startNum",String.valueOf(list.get(i).getStartNum()));//根据数量给OrderFragment传递值
            bun.putString("endNum",String.valueOf(list.get(i).getEndNum()));
            fg1.setArguments(bun);
            tabFragments.add(fg1);
        }
        contentAdapter = new OrderPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(contentAdapter);
    }



    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        // Replies can arrive after the fragment is detached. Returning early keeps the code from
        // touching views or getChildFragmentManager while the fragment is not added.
        if (!isAdded()) return;
        switch (reqcode) {
            case 1:
                VitoJsonTemplateBean<ArrayList<OrderListData>> bean = (VitoJsonTemplateBean<ArrayList<OrderListData>>) re_data;
                // A zero code means success. Any other code shows the server message in a toast
                // and leaves the current tabs unchanged.
                if (bean.getCode() == 0) {
                    ArrayList<OrderListData> arrayList = bean.getData();
                    initViews(arrayList);
                } else {
                    ToastShow.toastShort(bean.getMsg());
                }
                break;
        }
    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        super.onJsonDataGetFailed(re_code, re_info, reqcode);
        ToastShow.toastShort(re_info);
    }

    class OrderPagerAdapter extends FragmentPagerAdapter{
        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            // Counts from tabIndicators, which always matches tabFragments in size because
            // initContent's second loop runs once per indicator.
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }
}
