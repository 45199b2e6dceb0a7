package com.ralbelio.careworker.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.jsonbean.VitoListJsonTempBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.base.utils.network.jsonpaser.JsonUtils;
import com.ralbelio.careworker.InputVerifyActivity;
import com.ralbelio.careworker.MyApplication;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.adapter.RecycleAdapters.MyHomeOrderAdapter;
import com.ralbelio.careworker.data.UpdateOrderBean;
import com.ralbelio.careworker.data.order.OrderListInfo;
import com.ralbelio.careworker.data.order.OrderDetailBean;
import com.ralbelio.careworker.fragments.ChangePwdFragment;
import com.ralbelio.careworker.fragments.OrderDetailFragment;
import com.ralbelio.encrypt.MD5;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class HomeOrderListController extends BaseCtrller implements
        CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener,MyHomeOrderAdapter.OnOrderItemClick {
    Activity mActivity;
    RelativeLayout mRootLayout;
    RecyclerView mRecyclerView;
    CanRefreshLayout refresh;
    ImageView mEmptyView;

    JsonLoader mJsonLoader;
    private static final int ORDER_LIST = 1001;
    private static final int CANCEL_ORDER = 1002;

    ArrayList<OrderListInfo> newsBeanArrayList;
    MyHomeOrderAdapter mMyOrderAdapter;
    int mPageIndex = 0;
    private String startNum;
    private String endNum;
    int mPosion;
	private String mStatus;
    private GetOrderNumCallback mCallback;
    private final static int REQUEST_VERFIYCODE = 1003;
    public interface GetOrderNumCallback {
        void onGetOrderNum(String num, int pos);
    }

    public void onResume() {
        if (MyApplication.isLogin) {
            refresh.autoRefresh();
        }
    }

    public HomeOrderListController(Activity activity, ViewGroup mRootView,
                                   GetOrderNumCallback callback) {
        super(activity, mRootView);
        this.mCallback = callback;
        mActivity = activity;
        mRootLayout = (RelativeLayout) View.inflate(mActivity,
                R.layout.fg_order, mRootView).findViewById(R.id.ll_shop_lay);
        mRecyclerView = (RecyclerView) mRootLayout
                .findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) mRootLayout.findViewById(R.id.refresh);
        mEmptyView = (ImageView) mRootLayout.findViewById(R.id.iv_empty);
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        mJsonLoader = new JsonLoader(mActivity, this); // 初始化

    }

    void initViews(ArrayList<OrderDetailBean> orders) {
        if (orders == null || orders.size() == 0) {
            mPageIndex--; // 这一页没有数据：下次加载更多仍取这一页
            if (mMyOrderAdapter == null || mMyOrderAdapter.getItemCount() == 0) {
                mEmptyView.setVisibility(View.VISIBLE); // 列表也是空的：显示空视图
            }
            return;
        }
        if (mMyOrderAdapter == null) {
            mMyOrderAdapter = new MyHomeOrderAdapter(orders,
                    mActivity, mOnClickListener);
            mMyOrderAdapter.setOnOrderItemClick(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            mRecyclerView.setAdapter(mMyOrderAdapter);
        } else {
            mMyOrderAdapter.addData(orders);
            mMyOrderAdapter.notifyDataSetChanged();
        }
        if (mMyOrderAdapter != null && mMyOrderAdapter.getItemCount() != 0) {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        super.onJsonDataGetSuccess(re_data, reqcode);
        refresh.loadMoreComplete();
        refresh.refreshComplete();
        if (mBaseFragment != null) {
            mBaseFragment.hideWaitDialog();
        }
        if(((VitoJsonTemplateBean<VitoListJsonTempBean<OrderDetailBean>>) re_data).getCode() == 0){
            if (reqcode == ORDER_LIST) {
                @SuppressWarnings("unchecked")
                ArrayList<OrderDetailBean> homeOrderListData = ((VitoJsonTemplateBean<VitoListJsonTempBean<OrderDetailBean>>) re_data)
                        .getData().getRows();
                initViews(homeOrderListData);
            }else if(reqcode == CANCEL_ORDER){
                refresh.autoRefresh();
            }
        }else{
            if(reqcode == CANCEL_ORDER){
                ToastShow.toastShort(((VitoJsonTemplateBean<VitoListJsonTempBean<OrderDetailBean>>) re_data).getMsg());
            }else if(reqcode == ORDER_LIST){
                mPageIndex--;
            }
            Log.i(this.getClass().getName(),((VitoJsonTemplateBean<VitoListJsonTempBean<OrderDetailBean>>) re_data).getMsg());
        }

    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        super.onJsonDataGetFailed(re_code, re_info, reqcode);
        refresh.loadMoreComplete();
        refresh.refreshComplete();
        if (reqcode == ORDER_LIST) {
            mPageIndex--; // 这一页没有取到：下次加载更多仍取这一页
        }
        ToastShow.toastShort(re_info);
        if (mBaseFragment != null) {
            mBaseFragment.hideWaitDialog();
        }
    }

    @Override
    public void onLoadMore() {
        refresh.post(new Runnable() {

            @Override
            public void run() {
                mPageIndex++;
                getDate(1 + mPageIndex, 10);
            }
        });
    }

    @Override
    public void onRefresh() {
        refresh.post(new Runnable() {
            @Override
            public void run() {
                mPageIndex = 0;
                Log.i("ch", "adapter.........");
                if (mMyOrderAdapter != null) {
                    mMyOrderAdapter.clearData();
                    mMyOrderAdapter.notifyDataSetChanged();
                }
                getDate(1 + mPageIndex, 10);
            }
        });
    }

    private void goOrder() {
        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.homecare.example/pay/order/updateOrder.htm";
        rv.isAsJsonContent = true;
        if (setOrderData("ope5") != null) {
            rv.jsonParam = setOrderData("ope5");
            mJsonLoader
                    .load(rv, null,
                            new TypeReference<VitoJsonTemplateBean>() {
                            }, JsonLoader.MethodType.MethodType_Post, CANCEL_ORDER);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BaseFragment fg = FragmentFactory.getInstance().createFragment(
                    OrderDetailFragment.class);
            int id = (Integer) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putString("title","订单详情");
            bundle.putString("orId",mMyOrderAdapter.getData().get(id).getOrId());
            fg.setArguments(bundle);
            changeMainFragment(fg, true);
        }
    };
    void getDate(int in_page, int in_size){
        JsonLoader loader = new JsonLoader(mActivity, this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "http://www.homecare.example/home/orderQuery/queryUserOrderList.htm";
        rv.requestDataMap = new HashMap<String, String>();
        rv.requestDataMap.put("pageNo",String.valueOf(in_page));
        rv.requestDataMap.put("pageSize",String.valueOf(in_size));
        if(mStatus != null){
            rv.requestDataMap.put("cstatus",mStatus);
        }
        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<VitoListJsonTempBean<OrderDetailBean>>>() {}, null, ORDER_LIST);
    }
    public void changeData(String status,String endStatus, int position) {
    	if (!status.equals("0")) {
            mStatus = status;
        } else {
        	mStatus = null;
        }
        this.mPosion = position;
        startNum = status;
        endNum = endStatus;
        if (MyApplication.isLogin) {
            refresh.autoRefresh();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_VERFIYCODE:
                    if (data.getExtras().getString("forget_password") != null) {
                        Fragment fg = FragmentFactory.getInstance()
                                .createFragment(ChangePwdFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("changeType", "1");
                        fg.setArguments(bundle);
                        changeMainFragment(fg, true);
                        break;
                    }
                    mPayPwd = data.getExtras().getString("verifycode");
                    if (mBaseFragment != null) {
                        mBaseFragment.showWaitDialog();
                    }
                    goOrder();
                    break;
            }
        }
    }
    String mPayPwd = null;
    @Override
    public void onPayClick(int position) {
        this.mTempPos = position;
        OrderDetailBean order = mMyOrderAdapter.getItem(position);
        showInputDialog();
    }
    int mTempPos;

    void showInputDialog() {
        mPayPwd = null;
        Intent mapIntent = new Intent();
        mapIntent.setClass(mActivity, InputVerifyActivity.class);
        mBaseFragment.startActivityForResult(mapIntent, REQUEST_VERFIYCODE);
    }

    private String setOrderData(String ope) {
        String json = null;
        UpdateOrderBean orderBean = new UpdateOrderBean();
        orderBean.setOrId(mMyOrderAdapter.getItem(mTempPos).getOrId());
        if (mMyOrderAdapter.getItem(mTempPos).getServiceType().equals("0")) {
            orderBean.setBusinessType("homnurMore");
        } else {
            orderBean.setBusinessType("homnurSigle");
        }
        orderBean.setOperType(ope);
        if (mMyOrderAdapter.getItem(mTempPos).getOrStatus() == 40) {
            orderBean.setPwd(MD5.getMD5(mPayPwd));
        }
        ObjectMapper objectMapper = JsonUtils.createObjectMapper();
        try {
            json = objectMapper.writeValueAsString(orderBean);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

}
