/*
 * Shows a paged list of platform coupons for the stored service area and lets the user claim one.
 * A pull-to-refresh resets to page one and clears the adapter, and a load-more advances
 * mPageIndex. Both then post a list request, and the response either builds the adapter or appends
 * to it. Clicks on views whose tag holds an item position come to this fragment, which is passed
 * to the adapter. Each such click serializes that item's ids into a JSON body and posts a claim.
 * Both request kinds return through doThingsByJsonOk or doThingsByJsonFail, told apart by request
 * code, and both end any running refresh or load-more animation.
 */
package com.ralbelio.careworker.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.ViewFindUtils;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.base.utils.network.jsonpaser.JsonUtils;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.adapter.RecycleAdapters.BenefitAdapter;
import com.ralbelio.careworker.controller.AddressHelper;
import com.ralbelio.careworker.data.BenefitData;
import com.ralbelio.careworker.data.order.GetBenefitBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 优惠券
 */
@ContentView(R.layout.fg_benefit_list)
public class BenefitListFragment extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final int QUERY_BENEFIT_LIST = 1001;
    private static final int GET_BENEFIT = 1002;
    /**
     * Page number starting at 1 and sent as pageNo; it is raised before a load-more request and
     * lowered again if that request fails.
     */
    int mPageIndex = 1;
    private BenefitAdapter mAdapter;
    @ViewInject(R.id.can_content_view)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.refresh)
    CanRefreshLayout mRefreshLayout;
    @ViewInject(R.id.tv_empty)
    TextView mTvEmpty;
    private ArrayList<BenefitData> mDataList;


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        mTitle.setText("平台优惠券");
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        // No request is made directly here; loading starts from the refresh layout's auto refresh.
        mRefreshLayout.autoRefresh();
    }

    private void requestData() {
        JsonLoader loader = new JsonLoader(getActivity(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.careworker.example/home/benifit/queryBenifitList.htm";
        rv.requestDataMap = new HashMap<>();
        rv.requestDataMap.put("pageNo", String.valueOf(mPageIndex));
        // Each page asks for a fixed 15 items.
        rv.requestDataMap.put("pageSize", "15");
        // Precondition: an area has already been stored in AddressHelper, because its id is read
        // directly.
        rv.requestDataMap.put("areaId", AddressHelper.getInstance().getSelectedArea(getContext()).getAreaId());
        TypeReference<VitoJsonTemplateBean<ArrayList<BenefitData>>> tr = new TypeReference<VitoJsonTemplateBean<ArrayList<BenefitData>>>() {
        };
        loader.load(rv, null, tr, JsonLoader.MethodType.MethodType_Post, QUERY_BENEFIT_LIST);
    }

    @Override
    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        super.doThingsByJsonFail(re_code, re_info, reqcode);
        hideWaitDialog();
        mRefreshLayout.loadMoreComplete();
        mRefreshLayout.refreshComplete();
        // Only a failed list page rolls back, and never below 1. For example, load-more moves the
        // index from 3 to 4; if that request fails, the index returns to 3, so the next load-more
        // asks for page 4 again.
        if (reqcode == QUERY_BENEFIT_LIST && mPageIndex > 1) {// 加载更多失败，下次仍加载这一页
            mPageIndex--;
        }
        ToastShow.toastShort(re_info);
    }

    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);
        hideWaitDialog();
        // Both completions are called for every request, because this handler serves refresh,
        // load-more and claim responses alike.
        mRefreshLayout.loadMoreComplete();
        mRefreshLayout.refreshComplete();
        switch (reqcode) {
            case QUERY_BENEFIT_LIST:
                VitoJsonTemplateBean<ArrayList<BenefitData>> benefitData = (VitoJsonTemplateBean<ArrayList<BenefitData>>) re_data;
                mDataList = benefitData.getData();
                // The first response creates the adapter with that page. Later pages are appended,
                // including the first page after a refresh has cleared the adapter.
                if (mAdapter == null) {//如果mAdapter为空，则new BenefitAdapter
                    mAdapter = new BenefitAdapter(mDataList, getActivity(), this);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.addData(mDataList);
                    mAdapter.notifyDataSetChanged();
                }

                // The empty view is shown when the adapter holds no items, for example when the
                // first page returns an empty list. It is looked up from the root view each time
                // rather than through mTvEmpty.
                if (mAdapter == null || mAdapter.getItemCount() <= 0) {
                    ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_empty)).setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_empty)).setVisibility(View.GONE);
                }

                break;
            case GET_BENEFIT:
                VitoJsonTemplateBean<String> getBenefitData = (VitoJsonTemplateBean<String>) re_data;
                // Both outcomes show the server's message; the code decides nothing else.
                if (getBenefitData.getCode() == 0) {
                    ToastShow.toastShort(getBenefitData.getMsg());
                } else
                    ToastShow.toastShort(getBenefitData.getMsg());
                break;
        }
    }


    @Override
    public void onLoadMore() {
        // Posting defers the page bump and the request to a later pass of the main thread's queue,
        // instead of running them inside the layout's callback.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mPageIndex++;
                requestData();
            }
        });
    }

    @Override
    public void onRefresh() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mPageIndex = 1;
                // Clearing first keeps page one from being appended after the old rows.
                if (mAdapter != null) {//当mAdapter不为空，清除数据，防止重复添加。
                    mAdapter.clearData();
                    mAdapter.notifyDataSetChanged();
                }
                requestData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag must hold the item's adapter position as an Integer; it selects
        // which coupon's ids are sent.
        int id = (int) view.getTag();
        JsonLoader jsonLoader = new JsonLoader(getContext(), this);
        RequestVo rv = new RequestVo();
        showWaitDialog();
        rv.requestUrl = "https://www.careworker.example/home/benifit/saveBenifitByUser.htm";
        // The claim is sent as a JSON body built by setData, with an empty form map.
        rv.isAsJsonContent = true;
        // If serialization fails, setData yields null and the wait dialog closes without anything
        // being sent.
        if (setData(id) != null) {
            rv.jsonParam = setData(id);
            rv.requestDataMap = new HashMap<>();
            TypeReference<VitoJsonTemplateBean<String>> tr = new TypeReference<VitoJsonTemplateBean<String>>() {
            };
            jsonLoader.load(rv, null, tr, JsonLoader.MethodType.MethodType_Post, GET_BENEFIT);
        } else
            hideWaitDialog();
    }

    /**
     * Builds the claim body from the beId and bId of the item at position id in the adapter's
     * current data. Returns null when Jackson throws an IOException.
     */
    private String setData(int id) {
        GetBenefitBean getBenefitBean = new GetBenefitBean();
        getBenefitBean.setBeId(mAdapter.getData().get(id).getBeId());
        getBenefitBean.setbId(mAdapter.getData().get(id).getbId());
        ObjectMapper objectMapper = JsonUtils.createObjectMapper();
        String jsonString = null;
        try {
            jsonString = objectMapper.writeValueAsString(getBenefitBean);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}
