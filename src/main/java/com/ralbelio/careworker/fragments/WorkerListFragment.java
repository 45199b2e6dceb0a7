/*
 * Shows a paged, filterable list of service workers and, in selection mode, lets the user pick one
 * and return it to the caller. Each filter change calls autoRefresh, which leads to onRefresh: it
 * resets mPageIndex to 1, clears the adapter and calls requestData, which reads the widgets into
 * the query fields and posts the query. Load-more increments mPageIndex and asks for the next page
 * of 10. doThingsByJsonOk appends rows through initView, or steps mPageIndex back when a later
 * page is empty or fails, so the next load-more retries that page. Tapping a row opens
 * WorkerDetailFragment for that worker.
 */
package com.ralbelio.careworker.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.mixiaoxiao.smoothcompoundbutton.SmoothCheckBox;
import com.mixiaoxiao.smoothcompoundbutton.SmoothCompoundButton;
import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioGroup;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.adapter.RecycleAdapters.NurseListAdapter;
import com.ralbelio.careworker.data.NurseBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_worker_list)
public class WorkerListFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    /**
     * Passed to load and echoed back as reqcode in the JSON callbacks.
     */
    private static final int WORKER_LIST = 1001;

    @ViewInject(R.id.refresh)
    CanRefreshLayout mRefreshLayout;
    @ViewInject(R.id.can_content_view)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.rg_sex)
    SmoothRadioGroup mRgSex;
    @ViewInject(R.id.rg_level)
    SmoothRadioGroup mRgLevel;
    @ViewInject(R.id.cb_check)
    SmoothCheckBox mCbCheck;
    @ViewInject(R.id.sp_age)
    Spinner mSpAge;
    @ViewInject(R.id.et_name)
    EditText mEtName;

    @ViewInject(R.id.ll_expand)
    LinearLayout mLlExpand;
    @ViewInject(R.id.ll_expand_content)
    LinearLayout mLlExpandContent;
    @ViewInject(R.id.tv_expand)
    TextView mTvExpand;
    @ViewInject(R.id.iv_expand)
    ImageView mIvExpand;

    private NurseListAdapter careListAdapter;
    ArrayList<NurseBean> mCareBeanList;
    /**
     * Defaults used when there are no arguments or a key is missing; InitActionBar overwrites both
     * from the arguments.
     */
    private String mAreaId = "620102";
    private String mTypeId = "0931002001";
    /**
     * These filter fields are rebuilt from the widgets by requestData before each request, except
     * mUserName, which the name text watcher sets.
     */
    private String mSex;
    private String mMedal;
    private String mErrorEva;
    private String mUserName;
    private String mAgeRangeStatus;

    private int page_no = 1;
    /**
     * One-based page number of the latest request; rolled back by one whenever a page after the
     * first comes back empty or fails.
     */
    int mPageIndex = 1;
    private boolean mIsSelectType = false;
    private boolean mIsExpand = false;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        if (getArguments() != null) {
            mAreaId = getArguments().getString("areaId", "620102");
            mTypeId = getArguments().getString("typeId", "0931002001");
            // The flag arrives as a string, so anything other than "true" (case-insensitive)
            // leaves selection mode off.
            mIsSelectType = Boolean.parseBoolean(getArguments().getString("isSelectType", "false"));
            if (mIsSelectType) {
                mTitle.setText("人员查询");
                mRightView.setVisibility(View.VISIBLE);
                mRightView.setText("确认");
                mRightView.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                mTitle.setText("查看服务人员");
            }
        }

    }

    @Override
    public void onClickActionbarRightBtn(View view) {
        super.onClickActionbarRightBtn(view);
        if (mIsSelectType) {
            // A negative checked position means no row is chosen, so nothing is returned.
            if (careListAdapter != null && careListAdapter.getCheckedPosition() >= 0) {
                // The chosen NurseBean goes back to the caller with mRequestCode and RESULT_OK
                // before the screen is popped.
                mCustomDialogEventListener.OnFragmentBackDataEvent(mRequestCode, Activity.RESULT_OK, careListAdapter.getItem(careListAdapter.getCheckedPosition()));
                getActivity().onBackPressed();
            } else {
                ToastShow.toastShort("请选择护工");
            }
        }
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        // With the adapter nulled, the first page loaded afterwards builds a new adapter for the
        // new RecyclerView instead of appending to the old one.
        careListAdapter = null;// 返回本界面时视图是新建的
        mIsExpand = false;
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // The filter listeners only trigger a refresh; requestData reads the current widget state
        // itself, so the listener arguments are ignored.
        mRgSex.setOnCheckedChangeListener(new SmoothRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothRadioGroup radioGroup, @IdRes int i) {
                mRefreshLayout.autoRefresh();
            }
        });

        mRgLevel.setOnCheckedChangeListener(new SmoothRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothRadioGroup radioGroup, @IdRes int i) {
                mRefreshLayout.autoRefresh();
            }
        });

        mCbCheck.setOnCheckedChangeListener(new SmoothCompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCompoundButton compoundButton, boolean b) {
                mRefreshLayout.autoRefresh();
            }
        });

        mSpAge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mRefreshLayout.autoRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mLlExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mIsExpand is flipped after the views change, so each branch describes the state
                // being left.
                if (mIsExpand) {
                    mLlExpandContent.setVisibility(View.GONE);
                    mTvExpand.setText("展开");
                    mIvExpand.setBackgroundResource(R.drawable.zhankai);
                } else {
                    mLlExpandContent.setVisibility(View.VISIBLE);
                    mTvExpand.setText("收起");
                    mIvExpand.setBackgroundResource(R.drawable.shouqi);
                }
                mIsExpand = !mIsExpand;
            }
        });

        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mPageIndex = 1;
                mUserName = s.toString();// 清空时不再按姓名查
                mRefreshLayout.autoRefresh();
            }
        });
        // Loads the first page as soon as the content is set up.
        mRefreshLayout.autoRefresh();
    }

    public void requestData(int pageNo, int pageSize) {
        // If no sex button is checked, neither case matches and mSex keeps its earlier value.
        switch (mRgSex.getCheckedRadioButtonId()) {
            case R.id.rb_male:
                mSex = "MAN";
                break;
            case R.id.rb_female:
                mSex = "WOMAN";
                break;
        }
        // Gold, silver and bronze map to medal codes "0", "1" and "2"; with nothing checked mMedal
        // also keeps its earlier value.
        switch (mRgLevel.getCheckedRadioButtonId()) {
            case R.id.rb_gold:
                mMedal = "0";
                break;
            case R.id.rb_sliver:
                mMedal = "1";
                break;
            case R.id.rb_bronze:
                mMedal = "2";
                break;
        }

        // Checked sends "0" and unchecked sends "1".
        if (mCbCheck.isChecked()) {
            mErrorEva = "0";
        } else {
            mErrorEva = "1";
        }

        // Spinner position 0 means no age filter and the key is left out; position n sends n - 1,
        // e.g. position 3 sends "2".
        if (mSpAge.getSelectedItemPosition() == 0) {
            mAgeRangeStatus = null;
        } else {
            mAgeRangeStatus = String.valueOf(mSpAge.getSelectedItemPosition() - 1);
        }

        JsonLoader loader = new JsonLoader(getContext(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "http://www.careworker.example/homnur/userfree/querySerUserByCustomer.htm";
        rv.requestDataMap = new HashMap<>();
        rv.requestDataMap.put("areaId", mAreaId);
        rv.requestDataMap.put("typeId", mTypeId);
        rv.requestDataMap.put("sex", mSex);
        rv.requestDataMap.put("medal", mMedal);
        rv.requestDataMap.put("errorEva", mErrorEva);
        rv.requestDataMap.put("userName", mUserName);
        if (mAgeRangeStatus != null) {
            rv.requestDataMap.put("ageRangeStatus", mAgeRangeStatus);
        }
        // Page number and size are sent as strings, like every other value in the map.
        rv.requestDataMap.put("pageNo", String.valueOf(pageNo));
        rv.requestDataMap.put("pageSize", String.valueOf(pageSize));
        Log.i("ch", "order_list............" + rv);
        // The TypeReference keeps the generic type, so the result is a template holding an
        // ArrayList of NurseBean.
        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<ArrayList<NurseBean>>>() {
        }, JsonLoader.MethodType.MethodType_Post, WORKER_LIST);
    }

    /**
     * The first non-empty page creates the adapter with the selection flag and row click listener;
     * later pages are appended to it.
     */
    private void initView(ArrayList<NurseBean> mCareBeanList) {

        if (careListAdapter == null) {
            careListAdapter = new NurseListAdapter(mCareBeanList, getContext(), mIsSelectType, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    Fragment fg = FragmentFactory.getInstance().createFragment(WorkerDetailFragment.class);
                    // The row view's tag holds its adapter position, which is looked up when the
                    // row is tapped.
                    bundle.putString("userId", careListAdapter.getItem((int) v.getTag()).getUserId());
                    // The detail screen shown reads only userId from these arguments.
                    bundle.putString("userType", "worker");
                    fg.setArguments(bundle);
                    changeMainFragment(fg, true);
                }
            });
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(careListAdapter);
        } else {
            careListAdapter.addData(mCareBeanList);
            careListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        super.doThingsByJsonFail(re_code, re_info, reqcode);
        hideWaitDialog();
        // Both the load-more and refresh indicators are stopped because a failure can come from
        // either path.
        mRefreshLayout.loadMoreComplete();
        mRefreshLayout.refreshComplete();
        // Rolling back lets the next load-more ask for the same page again; page 1 is never taken
        // below 1.
        if (mPageIndex > 1) {
            mPageIndex--;
        }
    }

    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);
        hideWaitDialog();
        mRefreshLayout.loadMoreComplete();
        mRefreshLayout.refreshComplete();
        VitoJsonTemplateBean<ArrayList<NurseBean>> bean = (VitoJsonTemplateBean<ArrayList<NurseBean>>) re_data;
        if (bean.getCode() == 0) {
            mCareBeanList = bean.getData();
            // For example, if page 3 comes back empty, mPageIndex returns to 2 and the next
            // load-more asks for page 3 again.
            if ((mCareBeanList == null || mCareBeanList.size() == 0) && mPageIndex > 1) {
                mPageIndex--;
                ToastShow.toastShort("没有更多了");
            } else if (mCareBeanList == null || mCareBeanList.size() == 0) {
                if (careListAdapter != null) {
                    careListAdapter.clearData();
                    careListAdapter.notifyDataSetChanged();
                }
                ToastShow.toastLong("暂无数据");
            } else {
                initView(mCareBeanList);
            }
        } else {
            // A non-zero server code is treated like a failed page: it is rolled back and the
            // server message is shown.
            if (mPageIndex > 1) {
                mPageIndex--;
            }
            ToastShow.toastShort(bean.getMsg());
        }
    }

    @Override
    public void onLoadMore() {
        // The increment and request are posted to run on the layout's message queue after the
        // listener returns.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mPageIndex++;
                requestData(mPageIndex, 10);
            }
        });
    }

    @Override
    public void onRefresh() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mPageIndex = 1;
                // The adapter is null before the first page arrives; after that, old rows are
                // cleared so the new first page replaces them instead of being appended.
                if (careListAdapter != null) {
                    careListAdapter.clearData();
                    careListAdapter.notifyDataSetChanged();
                }
                requestData(mPageIndex, 10);
            }
        });
    }
}
