/*
 * Form for creating or editing a contact address. When an address bean is passed in the arguments,
 * its values prefill the fields. The area dialog reports the chosen province, city and district
 * back through onAddressCallback, and the save button validates the input and posts it to the
 * server. The reply arrives in doThingsByJsonOk, which pops back to the list on success. Area
 * codes and names are only sent after a new choice in the dialog, so an edit that keeps the old
 * area posts no area fields at all.
 */
package com.ralbelio.careworker.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.StringUtil;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.CaregiversBean;
import com.ralbelio.careworker.widget.AddressSelectDialog;

import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 新增 / 编辑地址
 * 参数：address（CaregiversBean，编辑时传入）
 */
@ContentView(R.layout.fg_address_edit)
public class AddressEditFragment extends BaseFragment implements AddressSelectDialog.AddressCallback {

    /**
     * Request code given to JsonLoader and checked in doThingsByJsonOk to recognise the save
     * reply.
     */
    private static final int SAVE_ADDRESS = 0;

    @ViewInject(R.id.et_linkman)
    EditText mLinkManEt;
    @ViewInject(R.id.et_mobile)
    EditText mMobileEt;
    @ViewInject(R.id.tv_area)
    TextView mAreaView;
    @ViewInject(R.id.et_detail)
    EditText mDetailEt;

    private CaregiversBean mAddress;
    /*地区选择结果（只有重新选择后才提交地区）*/
    private String mProvinceCode;
    private String mCityCode;
    private String mDistrictCode;
    private String mProvinceName;
    private String mCityName;
    private String mDistrictName;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        if (getArguments() != null) {
            // A null bean means create mode; both the title and the prefill in InitContent depend
            // on whether it is present.
            mAddress = (CaregiversBean) getArguments().getSerializable("address");
        }
        mTitle.setText(mAddress == null ? "新增地址" : "编辑地址");
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        if (mAddress != null) {
            mLinkManEt.setText(mAddress.getLinkMan());
            mMobileEt.setText(mAddress.getConNo());
            // The three names are joined with no separator, for example a province, city and
            // district shown as one run of text.
            mAreaView.setText(mAddress.getProvinceName() + mAddress.getCityName() + mAddress.getDistrictName());
            mDetailEt.setText(mAddress.getAddCon());
        }
    }

    @Event(R.id.tv_area)
    private void onAreaClick(View in_view) {
        new AddressSelectDialog(getActivity(), this).show();
    }

    @Override
    public void onAddressCallback(String address, String provinceCode, String cityCode, String districtCode,
                                  String provinceName, String cityName, String districtName) {
        // Keeps the codes and names for the save request; a non-null mDistrictCode is what marks
        // the area as newly chosen.
        mProvinceCode = provinceCode;
        mCityCode = cityCode;
        mDistrictCode = districtCode;
        mProvinceName = provinceName;
        mCityName = cityName;
        mDistrictName = districtName;
        mAreaView.setText(address);
    }

    @Event(R.id.btn_save)
    private void onSaveClick(View in_view) {
        String linkMan = mLinkManEt.getText().toString().trim();
        String conNo = mMobileEt.getText().toString().trim();
        String addCon = mDetailEt.getText().toString().trim();
        // Checks run in order and return at the first failure, so each click shows at most one
        // toast.
        if (linkMan.length() == 0) {
            ToastShow.toastShort("请输入联系人");
            return;
        }
        if (!StringUtil.isMobileNO(conNo)) {
            ToastShow.toastShort(R.string.mobile_no_error);
            return;
        }
        // A new address must have an area chosen, while an edited one may keep its stored area,
        // which is then not resent.
        if (mAddress == null && mDistrictCode == null) {
            ToastShow.toastShort("请选择所在地区");
            return;
        }
        if (addCon.length() == 0) {
            ToastShow.toastShort("请输入详细地址");
            return;
        }

        // The wait dialog is hidden again in both the success and the failure callback.
        showWaitDialog();
        JsonLoader loader = new JsonLoader(getActivity(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "http://www.careworker.example/home/address/saveAddress.htm";
        rv.requestDataMap = new HashMap<String, String>();
        // addId is only sent when editing an existing address whose id is known.
        if (mAddress != null && mAddress.getAddId() != null) {
            rv.requestDataMap.put("addId", mAddress.getAddId());
        }
        rv.requestDataMap.put("linkMan", linkMan);
        rv.requestDataMap.put("conNo", conNo);
        rv.requestDataMap.put("addCon", addCon);
        // All six area fields are sent together, and only when the dialog callback has set
        // mDistrictCode.
        if (mDistrictCode != null) {
            rv.requestDataMap.put("province", mProvinceCode);
            rv.requestDataMap.put("city", mCityCode);
            rv.requestDataMap.put("district", mDistrictCode);
            rv.requestDataMap.put("provinceName", mProvinceName);
            rv.requestDataMap.put("cityName", mCityName);
            rv.requestDataMap.put("districtName", mDistrictName);
        }
        // The reply is parsed as a wrapper with a string payload, and only its code and message
        // are read.
        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<String>>() {
        }, JsonLoader.MethodType.MethodType_Post, SAVE_ADDRESS);
    }

    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);
        hideWaitDialog();
        if (reqcode == SAVE_ADDRESS) {
            VitoJsonTemplateBean bean = (VitoJsonTemplateBean) re_data;
            // Code 0 counts as success; any other code shows the server message and leaves the
            // form open.
            if (bean.getCode() == 0) {
                ToastShow.toastShort("保存成功");
                // isAdded guards against the fragment having left its activity while the request
                // was pending, because getActivity would then return null.
                if (isAdded()) {
                    // 回到地址列表，列表在 onResume 中重新加载
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            } else {
                ToastShow.toastShort(bean.getMsg());
            }
        }
    }

    @Override
    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        super.doThingsByJsonFail(re_code, re_info, reqcode);
        hideWaitDialog();
        // The loader's failure text is shown as is, whatever the request code.
        ToastShow.toastShort(re_info);
    }
}
