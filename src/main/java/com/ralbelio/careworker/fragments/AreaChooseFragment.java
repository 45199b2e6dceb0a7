/*
 * Lets the user pick the city whose service area the app uses. On content setup it posts a request
 * for all served cities and fills a grid with the result, and it also shows the stored area and
 * the located city. Tapping a grid cell or the located city posts the same endpoint with that city
 * name. The first area returned is stored through AddressHelper and mirrored into the title-bar
 * text. A failed response, or one with a non-zero code, falls back to a fixed default area, but
 * only when no area is stored yet.
 */
package com.ralbelio.careworker.fragments;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.adapter.AreaAdapter;
import com.ralbelio.careworker.controller.AddressHelper;
import com.ralbelio.careworker.data.AreaBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_area_choose)
public class AreaChooseFragment extends BaseFragment {
    /**
     * Request codes passed to JsonLoader and handed back to onJsonDataGetSuccess, which switches
     * on them to tell a single-city lookup from the full-list fetch.
     */
    private static final int SET_CITY = 0;
    private static final int GET_ALL_CITY = 1;

    private Context mContext;
    AreaAdapter mAreaAdapter;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @ViewInject(R.id.city_grid)
    GridView mCityGrid;

    @ViewInject(R.id.select_city)
    TextView mTvSelectCity;

    @ViewInject(R.id.locate_city)
    TextView mTvLocateCity;

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        mTitle.setText("选择城市");
        // getAllCity, called from InitContent, builds its loader from mContext, so it depends on
        // this assignment having already run.
        mContext = getContext();
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        getAllCity();
        // A null result means no area has been stored yet.
        if (AddressHelper.getInstance().getSelectedArea(getContext()) == null) {
            mTvSelectCity.setText("未选择城市");
        } else {
            mTvSelectCity.setText(AddressHelper.getInstance().getSelectedArea(getContext()).getAreaName());
        }

        // If AddressHelper holds no location, the label shows only a failure text and gets no
        // click listener.
        if (AddressHelper.getInstance().getmBDLocation() != null) {
            mTvLocateCity.setText(AddressHelper.getInstance().getmBDLocation().getCity());
            mTvLocateCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The city is read again when the click happens, not captured when the
                    // listener is set.
                    getServiceArea(AddressHelper.getInstance().getmBDLocation().getCity());
                }
            });
        } else
            mTvLocateCity.setText("定位失败");

    }


    private void getAllCity() {
        JsonLoader jsonLoader = new JsonLoader(mContext, this);
        RequestVo requestVo = new RequestVo();
        // This is the same endpoint as getServiceArea; leaving out locAreaName is what makes this
        // the full-list request.
        requestVo.requestUrl = "http://www.careworker.example/home/serviceType/queryHomePageArea.htm";
        requestVo.requestDataMap = new HashMap<>();
        TypeReference<VitoJsonTemplateBean<ArrayList<AreaBean>>> tr = new TypeReference<VitoJsonTemplateBean<ArrayList<AreaBean>>>() {
        };
        jsonLoader.load(requestVo, null, tr, JsonLoader.MethodType.MethodType_Post, GET_ALL_CITY);
    }

    /**
     * 服务假定——默认城市（尚未选择城市时）
     */
    private void useDefaultArea() {
        // An area the user already chose is never overwritten; this only fills in when nothing is
        // stored.
        if (AddressHelper.getInstance().getSelectedArea(mContext) != null) {
            return;
        }
        AreaBean areaBean = new AreaBean();
        // The fixed fallback id and name are stored, then also shown as the title-bar left text.
        areaBean.setAreaId("3208");
        areaBean.setAreaName("兰州");
        AddressHelper.getInstance().setSelectedArea(mContext, areaBean);
        mLeftView.setText(areaBean.getAreaName());
    }

    /**
     * 设置服务地区
     */
    private void getServiceArea(String areaName) {
        showWaitDialog();
        JsonLoader jsonLoader = new JsonLoader(mContext, this);
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = "http://www.careworker.example/home/serviceType/queryHomePageArea.htm";
        requestVo.requestDataMap = new HashMap<>();
        // The server answers with the areas matching this name; an empty list means the city is
        // not served.
        requestVo.requestDataMap.put("locAreaName", areaName);
        TypeReference<VitoJsonTemplateBean<ArrayList<AreaBean>>> tr = new TypeReference<VitoJsonTemplateBean<ArrayList<AreaBean>>>() {
        };
        jsonLoader.load(requestVo, null, tr, JsonLoader.MethodType.MethodType_Post, SET_CITY);
    }

    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        // The dialog is hidden before the code check, so the dialog shown by getServiceArea closes
        // on every outcome, including error codes.
        hideWaitDialog();
        super.onJsonDataGetSuccess(re_data, reqcode);
        VitoJsonTemplateBean templateBean = (VitoJsonTemplateBean) re_data;
        // A non-zero code from either request triggers the default-area fallback, shows the
        // server's message and skips the switch.
        if (templateBean.getCode() != 0) {
            useDefaultArea();
            ToastShow.toastLong(templateBean.getMsg());
            return;
        }
        switch (reqcode) {
            case SET_CITY:
                ArrayList<AreaBean> areaList = (ArrayList) templateBean.getData();
                if (areaList != null && areaList.size() != 0) {
                    // Only the first match is used; for example, a name matching two areas stores
                    // the one listed first.
                    AreaBean areaBean = areaList.get(0);
                    AddressHelper.getInstance().setSelectedArea(mContext, areaBean);
                    ToastShow.toastShort("设置成功");
                    mLeftView.setText(areaBean.getAreaName());
                    mTvSelectCity.setText(areaBean.getAreaName());
                    // isAdded guards against the fragment having been detached while the request
                    // ran, when getActivity would return null.
                    if (isAdded())
                        getActivity().onBackPressed();
                } else {
                    ToastShow.toastShort("服务不包含当前城市");
                }
                break;
            case GET_ALL_CITY:
                final ArrayList<AreaBean> areaBeanArrayList = (ArrayList) templateBean.getData();
                if (areaBeanArrayList == null || areaBeanArrayList.size() == 0) {
                    ToastShow.toastShort("城市列表为空");
                } else {
                    mAreaAdapter = new AreaAdapter(mContext, R.layout.item_area);
                    mAreaAdapter.setData(areaBeanArrayList);
                    mCityGrid.setAdapter(mAreaAdapter);
                    // The listener captures the list itself, so position i indexes the same data
                    // the adapter was given.
                    mCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            getServiceArea(areaBeanArrayList.get(i).getAreaName());
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        super.onJsonDataGetFailed(re_code, re_info, reqcode);
        // Network or parse failures use the same fallback as an error code, then show the failure
        // text.
        useDefaultArea();
        ToastShow.toastLong(re_info);
    }
}
