/*
 * Walks the user through a three-level province, city and district choice inside one dialog,
 * fetching each level's list from the server into a single reused RecyclerView. onCreate asks for
 * the top level. Each reply lands in onJsonDataGetSuccess, which records the level in currentCode
 * and shows the list. Each row tap in onClick stores that level's code and name, refreshes the
 * running address text and requests the next level keyed by the chosen id. Picking a district, or
 * pressing confirm once all three codes are set, hands the full result to AddressCallback and
 * closes the dialog.
 */
package com.ralbelio.careworker.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.JsonLoaderCallBack;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.adapter.MyAddressDialogAdapter;
import com.ralbelio.careworker.data.AddressInfoData;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;

public class AddressSelectDialog extends Dialog implements JsonLoaderCallBack,View.OnClickListener {
    /**
     * These request codes also mark the level: the code passed to requestData comes back as
     * reqcode and is copied into currentCode, which onClick reads to decide which level a tap
     * belongs to.
     */
    private static final int REQUEST_PROVINCE_DATA = 1002;//省
    private static final int REQUEST_CITY_DATA = 1003;//市
    private static final int REQUEST_DISTRICT_DATA = 1004;//区

    private AddressCallback mCallback;

    private TextView tvAddress;
    private RecyclerView mRecyclerView;
    private TextView tvConfirm;

    private MyAddressDialogAdapter mAdapter;
    /**
     * Holds the list from the latest successful reply, so row positions in onClick index into
     * whichever level is currently shown.
     */
    private ArrayList<AddressInfoData> addressData;
    /**
     * Names start empty rather than null so the joined address text shows only the parts chosen so
     * far; codes stay null until chosen, which the confirm check relies on.
     */
    private String mProvinceName = "";
    private String mCityName = "";
    private String mDistrictName = "";
    private String mProvinceCode;
    private String mCityCode;
    private String mDistrictCode;
    private int currentCode;//当前级别

    public AddressSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * This is the only constructor that sets mCallback, which both the confirm button and the
     * district tap call.
     */
    public AddressSelectDialog(Context context, AddressCallback callback) {
        super(context);
        this.mCallback = callback;
    }

    protected AddressSelectDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_address_select);
        this.tvAddress = (TextView) this.findViewById(R.id.tv_address);

        this.mRecyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);

        //设置布局管理者
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        tvConfirm = (TextView) this.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three codes must be set; otherwise a toast asks for the complete address and
                // the dialog stays open.
                if (mProvinceCode == null || mCityCode == null || mDistrictCode == null)
                    ToastShow.toastShort("请选择完整地址信息");
                else {
                    mCallback.onAddressCallback(tvAddress.getText().toString(), mProvinceCode, mCityCode, mDistrictCode, mProvinceName, mCityName, mDistrictName);
                    AddressSelectDialog.this.dismiss();
                }
            }
        });

        //发送省
        requestData("1", REQUEST_PROVINCE_DATA);
    }

    /**
     * Every level uses the same query id, getAreaByPid, so only param (the parent id) and reqCode
     * differ between province, city and district requests; the reply is parsed as a wrapper around
     * a list of AddressInfoData.
     */
    private void requestData(String param, final int reqCode) {
        JsonLoader loader = new JsonLoader(getContext(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "http://www.careworker.example/base/authoriza/conmonData/queryData.htm";
        rv.requestDataMap = new HashMap<>();
        //地址
        rv.requestDataMap.put("queryId", "getAreaByPid");
        rv.requestDataMap.put("param", param);

        loader.load(rv, null,
                new TypeReference<VitoJsonTemplateBean<ArrayList<AddressInfoData>>>() {
                }, JsonLoader.MethodType.MethodType_Post, reqCode);
    }


    //网络回调
    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        // The unchecked cast matches the TypeReference given in requestData.
        VitoJsonTemplateBean<ArrayList<AddressInfoData>> reData = (VitoJsonTemplateBean<ArrayList<AddressInfoData>>) re_data;
        addressData = reData.getData();
        // An empty or missing list at any level, such as a city with no districts, closes the
        // dialog without calling the callback, so the caller receives no partial address.
        if (addressData == null || addressData.isEmpty()) {
            ToastShow.toastShort("当前级别暂无地址数据");
            this.dismiss();
        } else {
            switch (reqcode) {
                case REQUEST_PROVINCE_DATA:
                    currentCode = REQUEST_PROVINCE_DATA;
                    // Only the province reply creates the adapter, with this dialog as the row
                    // click listener; city and district replies reuse it, so they depend on the
                    // province reply having arrived first.
                    mAdapter = new MyAddressDialogAdapter(addressData, this.getContext(), this);
                    mRecyclerView.setAdapter(mAdapter);
                    break;
                case REQUEST_CITY_DATA:
                    currentCode = REQUEST_CITY_DATA;
                    mAdapter.setData(addressData);
                    mAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_DISTRICT_DATA:
                    currentCode = REQUEST_DISTRICT_DATA;
                    mAdapter.setData(addressData);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        // A failure leaves currentCode and the shown list unchanged, so tapping the same row again
        // repeats the request for the next level.
        ToastShow.toastShort(re_info);
    }

    //设置回调
    public interface AddressCallback {
        /*
         * @params
         * address 具体地址
         * provinceCode 省代码
         * cityCode 市代码
         * districtCode 区代码
         * provinceName 省名称
         * cityName 市名称
         * districtName 区名称
         */
        void onAddressCallback(String address, String provinceCode, String cityCode, String districtCode, String provinceName, String cityName, String districtName);
    }

    //条目点击事件
    @Override
    public void onClick(View v) {
        // Each row carries its adapter position in its view tag; the tag must hold an Integer or
        // this cast throws.
        int position = (int) v.getTag();
        switch (currentCode) {
            //如果当前级别为省
            case REQUEST_PROVINCE_DATA:
                mProvinceCode = addressData.get(position).getId();
                mProvinceName = addressData.get(position).getText();
                // The text is rebuilt from all three names each time; right after a province is
                // chosen the city and district names are still empty, so only the province shows.
                tvAddress.setText(mProvinceName + mCityName + mDistrictName);
                requestData(mProvinceCode, REQUEST_CITY_DATA);//继续发送请求
                break;
            //如果当前级别为市
            case REQUEST_CITY_DATA:
                mCityCode = addressData.get(position).getId();
                mCityName = addressData.get(position).getText();
                tvAddress.setText(mProvinceName + mCityName + mDistrictName);
                requestData(mCityCode, REQUEST_DISTRICT_DATA);//继续发送请求
                break;
            //如果当前级别为区
            case REQUEST_DISTRICT_DATA:
                mDistrictCode = addressData.get(position).getId();
                mDistrictName = addressData.get(position).getText();
                tvAddress.setText(mProvinceName + mCityName + mDistrictName);
                // A district tap completes the choice at once, without the confirm button.
                mCallback.onAddressCallback(tvAddress.getText().toString(), mProvinceCode, mCityCode, mDistrictCode, mProvinceName, mCityName, mDistrictName);
                this.dismiss();
                break;
        }
    }
}
