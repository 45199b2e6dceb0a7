/*
 * Shows the signed-in user's coupons as a paged list with pull-to-refresh and load-more. The
 * arguments bundle controls how it behaves: when "from" is null it only lists coupons, and
 * otherwise it queries order-filtered coupons and lets the user pick one. Picking in "shortOrder"
 * mode sends a second request that applies the coupon to the order. The applied result is then
 * handed back through mCustomDialogEventListener. In other modes the picked item itself is handed
 * back. Every response arrives in doThingsByJsonOk or doThingsByJsonFail, and the request-code
 * constants tell them apart; those handlers share mPageIndex, mDataList, mAdapter and mId.
 */
package com.ralbelio.careworker.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.ViewFindUtils;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.base.utils.network.jsonpaser.JsonUtils;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.account.LoginResult;
import com.ralbelio.careworker.adapter.RecycleAdapters.UserBenefitAdapter;
import com.ralbelio.careworker.data.UseBenefitBean;
import com.ralbelio.careworker.data.UserBenefitData;
import com.ralbelio.careworker.data.order.GetBenefitBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_benefit_list)
public class UserBenefitListFragment extends BaseFragment
        implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener, View.OnClickListener {

    @ViewInject(R.id.refresh)
    CanRefreshLayout mRefreshLayout;

    @ViewInject(R.id.can_content_view)
    RecyclerView mRecyclerView;

    /**
     * Null means list-only mode, where taps do nothing. "shortOrder" and "longOrder" each add
     * their own filters to the query.
     */
    private String mFrom;

    String mOmId;

    /**
     * The page number is 1-based and is sent as pageNo. It is reset to 1 on refresh, incremented
     * on load-more and rolled back when a load-more fails.
     */
    int mPageIndex = 1;

    /**
     * Each constant is passed to JsonLoader.load and comes back as reqcode, so the shared response
     * handlers know which request answered.
     */
    private static final int QUERY_BENEFIT_LIST = 1001;
    private static final int GET_BENEFIT = 1002;
    private static final int USE_BENEFIT = 1003;
    private static final int REMOVE_BENEFIT = 1004;

    /**
     * After each successful query this refers to the adapter's data across all loaded pages, so a
     * tapped position indexes every loaded item.
     */
    private ArrayList<UserBenefitData> mDataList;
    String mTotalAmount;
    private String mBcId;
    private String mOrId;
    private String mTypeId;
    private String mCityId;
    private UserBenefitAdapter mAdapter;
    /**
     * Position of the last tapped item, read again when the REMOVE_BENEFIT response arrives.
     */
    private int mId;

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
        // A key missing from the bundle leaves its field null, and a null mFrom puts the screen in
        // list-only mode.
        Bundle bundle = getArguments();
        mFrom = bundle.getString("from");
        mTotalAmount = bundle.getString("totalAmount");
        mOmId = bundle.getString("omId");
        mBcId = bundle.getString("bcId");
        mOrId = bundle.getString("orId");
        mTypeId = bundle.getString("typId");
        mCityId = bundle.getString("cityId");

        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        // Both listeners are set before autoRefresh so that the first page is loaded through
        // onRefresh.
        mRefreshLayout.autoRefresh();
    }

    private void requestData() {
        JsonLoader loader = new JsonLoader(getActivity(), this);
        RequestVo rv = new RequestVo();
        // A non-null mFrom selects the order-filtered endpoint, whatever its value.
        if (mFrom != null) {
            rv.requestUrl = "https://www.careapp.example/home/benifit/queryBenifitByUser.htm";
        } else {
            rv.requestUrl = "https://www.careapp.example/home/benifit/queryBenifitByUserList.htm";
        }

        rv.requestDataMap = new HashMap<String, String>();
        rv.requestDataMap.put("userId", LoginResult.getInstance().getLoginData().getUserId());
        rv.requestDataMap.put("pageNo", String.valueOf(mPageIndex));
        // The page size is fixed at 15 items.
        rv.requestDataMap.put("pageSize", "15");

        if (mFrom != null) {
            // "shortOrder" sends the amount, the type and the area, plus bcId when it is set.
            // "longOrder" sends only the type and the area. Any other value adds nothing. Note
            // that mCityId goes out under the key areaId.
            if (mFrom.equals("shortOrder")) {
                rv.requestDataMap.put("totalAmount", mTotalAmount);
                rv.requestDataMap.put("typId", mTypeId);
                rv.requestDataMap.put("areaId", mCityId);
                if (mBcId != null) {
                    rv.requestDataMap.put("bcId", mBcId);
                }
            } else if (mFrom.equals("longOrder")) {
                rv.requestDataMap.put("typId", mTypeId);
                rv.requestDataMap.put("areaId", mCityId);
            }
        }

        // The response is parsed as a template bean that wraps a list of coupons.
        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<ArrayList<UserBenefitData>>>() {
        }, JsonLoader.MethodType.MethodType_Post, QUERY_BENEFIT_LIST);
    }

    @Override
    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        super.doThingsByJsonFail(re_code, re_info, reqcode);
        hideWaitDialog();
        // Both completion calls are made so that whichever indicator is running, refresh or
        // load-more, stops.
        mRefreshLayout.loadMoreComplete();
        mRefreshLayout.refreshComplete();
        // Page 1 is never decremented. For example, if page 3 fails the index drops back to 2, and
        // the next load-more asks for page 3 again.
        if (reqcode == QUERY_BENEFIT_LIST && mPageIndex > 1) {// 加载更多失败，下次仍加载这一页
            mPageIndex--;
        }

        ToastShow.toastShort(re_info);
    }

    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);
        hideWaitDialog();

        mRefreshLayout.loadMoreComplete();
        mRefreshLayout.refreshComplete();

        switch (reqcode) {
            case QUERY_BENEFIT_LIST:
                VitoJsonTemplateBean<ArrayList<UserBenefitData>> benefitData = (VitoJsonTemplateBean<ArrayList<UserBenefitData>>) re_data;
                // A code of 0 means success; any other code only shows the server message.
                if (benefitData.getCode() == 0) {
                    mDataList = benefitData.getData();
                    // The first success creates the adapter and layout manager. Later pages are
                    // appended with addData. After a refresh the adapter has already been cleared,
                    // so the new page 1 replaces the old list.
                    if (mAdapter == null) {
                        mAdapter = new UserBenefitAdapter(mDataList, mFrom, getActivity(), this);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.addData(mDataList);
                        mAdapter.notifyDataSetChanged();
                    }
                    mDataList = (ArrayList<UserBenefitData>) mAdapter.getData();// 点击按列表中的位置取券：保存已加载的各页

                    // The empty view appears only when no items are loaded across all pages, so an
                    // empty later page keeps the list visible.
                    if (mAdapter == null || mAdapter.getItemCount() <= 0) {
                        ViewFindUtils.find(mRootViewGroup, R.id.tv_empty).setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        ViewFindUtils.find(mRootViewGroup, R.id.tv_empty).setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastShow.toastShort(benefitData.getMsg());
                }
                break;
            case GET_BENEFIT:
                // Both branches show the server message.
                VitoJsonTemplateBean<String> getBenefitData = (VitoJsonTemplateBean<String>) re_data;
                if (getBenefitData.getCode() == 0) {
                    ToastShow.toastShort(getBenefitData.getMsg());
                } else {
                    ToastShow.toastShort(getBenefitData.getMsg());
                }
                break;
            case USE_BENEFIT:
                VitoJsonTemplateBean<UseBenefitBean> templateBean = (VitoJsonTemplateBean<UseBenefitBean>) re_data;
                if (templateBean.getCode() == 0) {
                    UseBenefitBean useBenefitData = templateBean.getData();
                    // The applied-coupon result is returned to the caller under mRequestCode, and
                    // the fragment is then closed.
                    mCustomDialogEventListener.OnFragmentBackDataEvent(mRequestCode, Activity.RESULT_OK, useBenefitData);
                    getActivity().onBackPressed();
                } else {
                    ToastShow.toastShort(templateBean.getMsg());
                }
                break;
            case REMOVE_BENEFIT:
                VitoJsonTemplateBean<String> removeBenefitData = (VitoJsonTemplateBean<String>) re_data;
                if (removeBenefitData.getCode() == 0) {
                    // Once the order's coupon has been reset, the coupon at mId is applied. This
                    // means mId must already hold the tapped position.
                    useBenefit(mDataList.get(mId));
                } else {
                    ToastShow.toastShort(removeBenefitData.getMsg());
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // The index is incremented before the request so that requestData asks for the
                // next page.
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
                // The index is reset and the adapter emptied before the request, so page 1 is not
                // appended to stale items.
                mPageIndex = 1;
                if (mAdapter != null) {
                    mAdapter.clearData();
                    mAdapter.notifyDataSetChanged();
                }
                requestData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (mFrom == null) return;
        // The view's tag must be an Integer position into mDataList.
        mId = (Integer) v.getTag();
        // "shortOrder" returns a result only after the server has applied the coupon
        // (USE_BENEFIT). Any other mode returns the raw coupon item at once.
        if (mFrom.equals("shortOrder")) {
            useBenefit(mDataList.get(mId));
        } else {
            mCustomDialogEventListener.OnFragmentBackDataEvent(mRequestCode, Activity.RESULT_OK, mDataList.get(mId));
            getActivity().onBackPressed();
        }
    }

    /**
     * Serializes the beId and bId of the item at the given position to JSON. Returns null if
     * Jackson throws.
     */
    private String setData(int id) {
        GetBenefitBean getBenefitBean = new GetBenefitBean();
        getBenefitBean.setBeId(mDataList.get(id).getBeId());
        getBenefitBean.setbId(mDataList.get(id).getBId());
        String json = null;
        ObjectMapper objectMapper = JsonUtils.createObjectMapper();
        try {
            json = objectMapper.writeValueAsString(getBenefitBean);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 优惠券使用
     */
    private void useBenefit(UserBenefitData userBenefitData) {
        // Posts the order id, the coupon's bcId, the total amount and the city (this time under
        // cityId) to apply the coupon. The answer is handled under USE_BENEFIT.
        JsonLoader jsonLoader = new JsonLoader(getContext(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.careapp.example/home/order/clipCoupons.htm";
        rv.requestDataMap = new HashMap<String, String>();
        rv.requestDataMap.put("orId", mOrId);
        rv.requestDataMap.put("bcId", userBenefitData.getBcId());
        rv.requestDataMap.put("totalAmount", mTotalAmount);
        rv.requestDataMap.put("cityId", mCityId);
        jsonLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean<UseBenefitBean>>() {
        }, JsonLoader.MethodType.MethodType_Post, USE_BENEFIT);
    }

    /**
     * 将订单的优惠券设为未使用
     */
    private void removeBenefit() {
        // Posts the order's omId to mark its coupon unused. A successful answer leads on to
        // useBenefit for the item at mId.
        JsonLoader jsonLoader = new JsonLoader(getContext(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.careapp.example/nurse/noisoAction/updateServiceOrderBenifitUnUse.htm";
        rv.requestDataMap = new HashMap<String, String>();
        rv.requestDataMap.put("omId", mOmId);
        jsonLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean<String>>() {
        }, JsonLoader.MethodType.MethodType_Post, REMOVE_BENEFIT);
    }
}
