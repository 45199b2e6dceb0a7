/*
 * Pages through contracts into a RecyclerView with pull-to-refresh and load-more. InitContent
 * reads startNum and endNum, which go unchanged into every page request, and calls autoRefresh to
 * start loading. mPageIndex counts the pages loaded beyond the first. onRefresh resets it and asks
 * for page 1, onLoadMore raises it by one, and every empty or failed response lowers it again so
 * the same page is retried. Each non-empty page is appended to MyOrderAdapter, and tapping a row
 * opens OrderDetailsFragment for that contract.
 */
package com.ralbelio.careworker.fragments.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.adapter.MyOrderAdapter;
import com.ralbelio.careworker.data.OrderBean;
import com.ralbelio.careworker.data.OrderInfoBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单列表
 */
@ContentView(R.layout.fg_order)
public class OrderFragment extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.can_content_view)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.refresh)
    CanRefreshLayout refresh;

    /**
     * Stays null until the first non-empty page arrives.
     */
    MyOrderAdapter mMyOrderAdapter;
    OrderBean mOrderBean;
    ArrayList<OrderInfoBean> newsBeanArrayList;
    private String status;
    private String startNum;
    private String endNum;
    /**
     * Always one less than the pageNo last asked for. It can reach -1 after a failed refresh, and
     * the next load-more then asks for page 1 again.
     */
    int mPageIndex = 0;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void InitActionBar() {

        super.InitActionBar();
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        Bundle bundle = getArguments();
        startNum = bundle.getString("startNum");
        endNum = bundle.getString("endNum");
        mMyOrderAdapter = null;//界面重建后列表重新加载到新的RecyclerView

        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        refresh.autoRefresh();
    }


    /**
     * pageNo is 1-based: callers pass mPageIndex + 1 and a page size of 10. Request code 1 is the
     * only code the success handler acts on.
     */
    void getDate(int in_page, int in_size) {
        JsonLoader loader = new JsonLoader(getActivity(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.nursing-service.example/nurse/contract/queryContractPaged.htm";
        rv.requestDataMap = new HashMap<>();
        rv.requestDataMap.put("startNum", startNum);
        rv.requestDataMap.put("endNum", endNum);
        rv.requestDataMap.put("pageNo", String.valueOf(in_page));
        rv.requestDataMap.put("pageSize", String.valueOf(in_size));
        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<OrderBean>>() {
        }, null, 1);

    }

    //初始化信息
    void initViews(ArrayList<OrderInfoBean> newsBeanArrayList) {
        // The first non-empty page creates the adapter and its layout manager. Every later page is
        // appended, including page 1 after a refresh, because onRefresh clears the adapter but
        // keeps it.
        if (mMyOrderAdapter == null) {
            mMyOrderAdapter = new MyOrderAdapter(newsBeanArrayList, getActivity(), mOnClickListener);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            //添加适配器；
            mRecyclerView.setAdapter(mMyOrderAdapter);
        } else {
            mMyOrderAdapter.addData(newsBeanArrayList);
            mMyOrderAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        // Both indicators are stopped whichever gesture started the request.
        refresh.loadMoreComplete();
        refresh.refreshComplete();
        if (reqcode == 1) {
            mOrderBean = (OrderBean) ((VitoJsonTemplateBean) re_data).getData();
            if (mOrderBean != null) {
                newsBeanArrayList = mOrderBean.getRows();
                // A missing or empty rows list counts as no more data.
                if (newsBeanArrayList != null && newsBeanArrayList.size() != 0) {
                    initViews(newsBeanArrayList);
                } else {
                    mPageIndex--;//这一页没有数据：下次加载更多仍取这一页
                    ToastShow.toastShow(R.string.datanfo_nomore, Toast.LENGTH_SHORT);
                }
            } else {
                // A null data object also undoes the page step and shows the server's message.
                mPageIndex--;
                ToastShow.toastLong(((VitoJsonTemplateBean) re_data).getMsg());
            }

        }
    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        super.onJsonDataGetFailed(re_code, re_info, reqcode);
        refresh.loadMoreComplete();
        refresh.refreshComplete();
        mPageIndex--;//这一页没有取到：下次加载更多仍取这一页
        ToastShow.toastShort(re_info);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadMore() {
        // Posting defers the page step and the request to the layout's message queue until after
        // this callback returns.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                // After a refresh mPageIndex is 0 and page 1 was requested. Load-more makes it 1
                // and asks for page 2; if page 2 comes back empty it drops to 0, so the next
                // load-more asks for page 2 again.
                mPageIndex++;
                getDate(mPageIndex + 1, 10);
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
                    // Old rows are cleared before the request so the page 1 response is appended
                    // to an empty list. On the first refresh no adapter exists yet.
                    mMyOrderAdapter.clearData();
                    mMyOrderAdapter.notifyDataSetChanged();
                }
                getDate(mPageIndex + 1, 10);

            }
        });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseFragment fg = FragmentFactory.getInstance().createFragment(OrderDetailsFragment.class);
            // Each row view must carry its adapter position as an Integer tag. The tag is unboxed
            // to look up the OrderInfoBean that supplies conId and the status text used as the
            // details title.
            int id = (int) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putString("conId", mMyOrderAdapter.getItem(id).getConId());
            bundle.putString("statusText",mMyOrderAdapter.getItem(id).getOrderStatusText());
            fg.setArguments(bundle);
            changeMainFragment(fg, true);
        }
    };
}
