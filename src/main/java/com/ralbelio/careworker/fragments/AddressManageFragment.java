/*
 * Lists the user's addresses and lets the user pick, add, edit, delete, or set a default. The list
 * is fetched on every onResume, so coming back from AddressEditFragment refreshes it. Delete and
 * set-default post the address id and then fetch the list again. Tapping an item hands its bean to
 * the opener through mCustomDialogEventListener with mRequestCode and then pops back. All replies
 * come to doThingsByJsonOk and are told apart by the three request codes, after a shared check on
 * isAdded and the server code.
 */
package com.ralbelio.careworker.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.ViewFindUtils;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.adapter.RecycleAdapters.MyAddressAdapter;
import com.ralbelio.careworker.data.CaregiversBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 地址管理 / 选择地址
 * 参数：Title，type（"add"）；点击地址后通过 OnFragmentBackDataEvent 返回 CaregiversBean
 */
@ContentView(R.layout.fg_address_manage)
public class AddressManageFragment extends BaseFragment implements MyAddressAdapter.AddressItemCallback {

    /**
     * Request codes sent through mJsonLoader; delete and set-default share one branch in
     * doThingsByJsonOk.
     */
    private static final int QUERY_ADDRESS_LIST = 0;
    private static final int DELETE_ADDRESS = 1;
    private static final int SET_DEFAULT_ADDRESS = 2;

    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private MyAddressAdapter mAdapter;
    private JsonLoader mJsonLoader;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        // A Title argument overrides the default heading; without it the default heading is used.
        if (getArguments() != null && getArguments().getString("Title") != null) {
            mTitle.setText(getArguments().getString("Title"));
        } else {
            mTitle.setText("我的地址");
        }
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        // One loader serves every request of this screen, so it has to exist before onResume calls
        // requestAddressList.
        mJsonLoader = new JsonLoader(getActivity(), this);
        String type = getArguments() != null ? getArguments().getString("type") : null;
        // The adapter starts empty and is filled by the list reply. It receives type unchanged,
        // the item click listener, and this fragment as the edit, delete and default callback.
        mAdapter = new MyAddressAdapter(new ArrayList<CaregiversBean>(), getActivity(), type,
                mOnItemClickListener, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 新增/编辑地址返回后重新加载列表
        requestAddressList();
    }

    /**
     * No parameters are posted and no wait dialog is opened for this load, though the reply
     * handlers still call hideWaitDialog.
     */
    private void requestAddressList() {
        RequestVo rv = new RequestVo();
        rv.requestUrl = "http://www.careworker.example/home/address/queryAddressList.htm";
        rv.requestDataMap = new HashMap<String, String>();
        mJsonLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean<ArrayList<CaregiversBean>>>() {
        }, JsonLoader.MethodType.MethodType_Post, QUERY_ADDRESS_LIST);
    }

    /*点击地址：返回选中的地址*/
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag holds the adapter position of its item.
            CaregiversBean bean = mAdapter.getItem((Integer) v.getTag());
            if (mCustomDialogEventListener != null) {
                // Hands the picked address to the screen that opened this one; with no listener
                // set, the screen still closes.
                mCustomDialogEventListener.OnFragmentBackDataEvent(mRequestCode, Activity.RESULT_OK, bean);
            }
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    @Event(R.id.btn_add)
    private void onAddClick(View in_view) {
        goEditAddress(null);
    }

    private void goEditAddress(CaregiversBean in_address) {
        // Shared by add, which passes null and gets an empty bundle, and edit, which stores the
        // bean under the key address that AddressEditFragment reads.
        BaseFragment fg = (BaseFragment) FragmentFactory.getInstance().createFragment(AddressEditFragment.class);
        Bundle bundle = new Bundle();
        if (in_address != null) {
            bundle.putSerializable("address", in_address);
        }
        fg.setArguments(bundle);
        changeMainFragment(fg, true);
    }

    @Override
    public void onEditItem(int mAdapterPosition) {
        goEditAddress(mAdapter.getItem(mAdapterPosition));
    }

    @Override
    public void onDeleteItem(final String areaID) {
        // show is called before setContentView because the alert dialog installs its own layout
        // when first shown, which would replace a view set earlier.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_inquire, null);
        final Dialog builder = new AlertDialog.Builder(getActivity()).create();
        builder.show();
        builder.getWindow().setContentView(view);
        ((TextView) ViewFindUtils.find(view, R.id.textView1)).setText("确定删除该地址吗？");
        ViewFindUtils.find(view, R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // The delete request is only sent after confirmation, with areaID posted as addId.
                requestByAddId("http://www.careworker.example/home/address/deleteAddress.htm", areaID, DELETE_ADDRESS);
            }
        });
        ViewFindUtils.find(view, R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    @Override
    public void onChangeDefault(int mAdapterPosition, String areaID) {
        // The position is not used; only the address id is posted.
        requestByAddId("http://www.careworker.example/home/address/setDefaultAddress.htm", areaID, SET_DEFAULT_ADDRESS);
    }

    private void requestByAddId(String in_url, String in_addId, int in_reqcode) {
        // The wait dialog opened here is closed in either callback.
        showWaitDialog();
        RequestVo rv = new RequestVo();
        rv.requestUrl = in_url;
        rv.requestDataMap = new HashMap<String, String>();
        rv.requestDataMap.put("addId", in_addId);
        mJsonLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean<String>>() {
        }, JsonLoader.MethodType.MethodType_Post, in_reqcode);
    }

    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);
        hideWaitDialog();
        // Stops once the fragment is detached, so the adapter is not touched after the screen is
        // gone.
        if (!isAdded()) return;
        VitoJsonTemplateBean bean = (VitoJsonTemplateBean) re_data;
        // Any nonzero code ends handling with the server message, for all three requests.
        if (bean.getCode() != 0) {
            ToastShow.toastShort(bean.getMsg());
            return;
        }
        switch (reqcode) {
            case QUERY_ADDRESS_LIST:
                ArrayList<CaregiversBean> list = (ArrayList<CaregiversBean>) bean.getData();
                // The list is cleared before refilling, so a refetch replaces rather than appends;
                // a null or empty result leaves it empty and shows a hint.
                mAdapter.clearData();
                if (list != null && list.size() > 0) {
                    mAdapter.addData(list);
                } else {
                    ToastShow.toastShort("暂无地址，请新增地址");
                }
                mAdapter.notifyDataSetChanged();
                break;
            case DELETE_ADDRESS:
            case SET_DEFAULT_ADDRESS:
                // After a change, the whole list is fetched again instead of being edited locally,
                // so the default marker follows the server.
                ToastShow.toastShort(bean.getMsg());
                requestAddressList();
                break;
        }
    }

    @Override
    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        super.doThingsByJsonFail(re_code, re_info, reqcode);
        hideWaitDialog();
        // A failure of any request shows the loader's message, and the list keeps its previous
        // contents.
        ToastShow.toastShort(re_info);
    }
}
