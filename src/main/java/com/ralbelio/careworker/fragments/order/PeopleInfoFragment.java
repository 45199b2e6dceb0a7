/*
 * Renders one page of the person-detail tabs. For any type other than the review title it simply
 * shows the content text. For the review type it treats content as a user id and loads reviews ten
 * per page into a RecyclerView with load-more. mPageIndex tracks the last page requested:
 * onLoadMore advances it before each request and a failure moves it back, so the next load-more
 * repeats that page.
 */
package com.ralbelio.careworker.fragments.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.adapter.RecycleAdapters.RateAdapter;
import com.ralbelio.careworker.data.order.RateBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_people_info)
public class PeopleInfoFragment extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener {

    @ViewInject(R.id.tv_info)
    TextView mInfoView;
    @ViewInject(R.id.can_content_view)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.refresh)
    CanRefreshLayout mRefreshLayout;

    Bundle mBundle;
    String mType;
    String mContent;

    RateAdapter mRateAdapter;

    /**
     * Must equal the last title in PeopleDetailFragment's title arrays to switch this page into
     * review mode.
     */
    private static final String TYPE_SCORE = "评价";

    /**
     * Page number of the most recent review request; pages start at 1.
     */
    int mPageIndex = 1;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {

    }

    @Override
    protected void InitContent() {
        super.InitContent();


        mBundle = getArguments();
        mType = mBundle.getString("type");
        mContent = mBundle.getString("content");
        if (!mType.equals(TYPE_SCORE)) {
            mRefreshLayout.setVisibility(View.GONE);
            mInfoView.setVisibility(View.VISIBLE);
            mInfoView.setText(mContent);
        } else {
            // Pull-to-refresh is off; only load-more fetches further pages.
            mRefreshLayout.setRefreshEnabled(false);
            mRefreshLayout.setOnLoadMoreListener(this);
            mRefreshLayout.setVisibility(View.VISIBLE);
            mInfoView.setVisibility(View.GONE);
            getScoreData(mPageIndex, 10);
        }
    }

    private void getScoreData(int in_page, int in_size) {
        JsonLoader loader = new JsonLoader(getContext(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.nursing-app.example/nurse/nurseEvaluate/queryEvaluate.htm";
        rv.requestDataMap = new HashMap<>();
        // In review mode mContent holds the person's user id, sent as the evaluated user.
        rv.requestDataMap.put("evaUserId", mContent);
        rv.requestDataMap.put("pageNo", String.valueOf(in_page));
        rv.requestDataMap.put("pageSize", String.valueOf(in_size));

        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<ArrayList<RateBean>>>() {
        }, JsonLoader.MethodType.MethodType_Post, 0);
    }

    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        super.onJsonDataGetSuccess(re_data, reqcode);
        // Both indicators are stopped, whichever one started the request.
        mRefreshLayout.loadMoreComplete();
        mRefreshLayout.refreshComplete();
        VitoJsonTemplateBean templateBean = (VitoJsonTemplateBean) re_data;
        if (templateBean.getCode() == 0) {
            ArrayList<RateBean> rateBeanArrayList = (ArrayList<RateBean>) templateBean.getData();
            initRate(rateBeanArrayList);
        } else {
            mPageIndex--;//这一页没有取到：下次加载更多仍取这一页
        }
    }

    private void initRate(ArrayList rateBeanList) {
        // The first successful page creates the adapter and layout manager. Later pages are
        // appended and the whole list is redrawn.
        if (mRateAdapter == null) {
            mRateAdapter = new RateAdapter(rateBeanList, getContext());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(mRateAdapter);
        } else {
            mRateAdapter.addData(rateBeanList);
            mRateAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        super.onJsonDataGetFailed(re_code, re_info, reqcode);
        mRefreshLayout.loadMoreComplete();
        mRefreshLayout.refreshComplete();
        // If page 1 fails, the index drops to 0 and the next load-more asks for page 1 again.
        mPageIndex--;
    }

    @Override
    public void onLoadMore() {
        // Posting runs the increment and the next ten-item request later on the UI thread's queue,
        // not inside the listener call.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mPageIndex++;
                getScoreData(mPageIndex, 10);
            }
        });
    }
}
