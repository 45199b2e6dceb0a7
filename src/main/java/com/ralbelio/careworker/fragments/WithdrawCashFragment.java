/*
 * A withdrawal screen. It checks that the name, bank, card number and amount fields are not empty,
 * then starts InputVerifyActivity to collect a payment code. When that activity returns RESULT_OK,
 * it posts the withdrawal with the MD5 of the code. On success it shows the server message and
 * goes back. REQUEST_VERFIYCODE serves as both the activity request code and the network request
 * code.
 */
package com.ralbelio.careworker.fragments;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.InputVerifyActivity;
import com.ralbelio.careworker.R;
import com.ralbelio.encrypt.MD5;

import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_takemoney)
public class WithdrawCashFragment extends BaseFragment {

    @ViewInject(R.id.et_name)
    EditText mNameEt;
    @ViewInject(R.id.et_bank)
    EditText mBankEt;
    @ViewInject(R.id.et_cardno)
    EditText mCardNoEt;
    @ViewInject(R.id.et_jine)
    EditText mJineEt;
    @ViewInject(R.id.btn_next)
    Button mNextBtn;

    JsonLoader mJsonLoader;
    /**
     * Cleared before each verify launch and set from the "verifycode" extra of a successful
     * result.
     */
    String mPayPwd = null;
    /**
     * This one value, 0, is used for both startActivityForResult and the network request.
     */
    private static final int REQUEST_VERFIYCODE = 0;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        mTitle.setText("余额提现");
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        mJsonLoader = new JsonLoader(getActivity(), this);
        mJineEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // 限制最多两位小数，首位输入"."时补成"0."
        mJineEt.setFilters(new InputFilter[]{new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    String sbSub = dest.toString().substring(index);
                    if (sbSub.length() == 3 && dstart > index) {
                        return "";
                    }
                }
                return null;
            }
        }});

    }

    @Event(R.id.btn_next)
    private void onNextClick(View in_view) {
        // isInputOk returns the message for the first empty field, or null when all four fields
        // are filled.
        String re = isInputOk();
        if (re != null) {
            ToastShow.toastShort(re);
            return;
        }
        showInputDialog();
    }

    void showInputDialog() {
        mPayPwd = null;
        Intent mapIntent = new Intent();
        mapIntent.setClass(getActivity(), InputVerifyActivity.class);
        startActivityForResult(mapIntent, REQUEST_VERFIYCODE);
    }

    void requestTakeMoney() {
        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.careapp.example/homnur/wallet/saveWalletList.htm";
        rv.requestDataMap = new HashMap<String, String>();
        rv.requestDataMap.put("lisMon", mJineEt.getText().toString());
        rv.requestDataMap.put("lisType", "3");
        // lisType is fixed at "3". Only the MD5 hash of the verify code is sent. Field mapping:
        // the bank field goes out as bankAccount, the card field as bankNum, and the name field as
        // bankName.
        rv.requestDataMap.put("pwd", MD5.getMD5(mPayPwd));
        rv.requestDataMap.put("bankAccount", mBankEt.getText().toString());
        rv.requestDataMap.put("bankNum", mCardNoEt.getText().toString());
        rv.requestDataMap.put("bankName", mNameEt.getText().toString());
        // Parsed as a raw template bean, because only the code and the message are read.
        mJsonLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean>() {
        }, JsonLoader.MethodType.MethodType_Post, REQUEST_VERFIYCODE);
    }

    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);
        hideWaitDialog();
        if (((VitoJsonTemplateBean) re_data).getCode() == 0) {
            // On success the server message is shown and the screen is closed.
            if (reqcode == REQUEST_VERFIYCODE) {
                ToastShow.toastShort(((VitoJsonTemplateBean) re_data).getMsg());
                getActivity().onBackPressed();
            }
        } else {
            ToastShow.toastShort(((VitoJsonTemplateBean) re_data).getMsg());
        }
    }

    @Override
    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        super.doThingsByJsonFail(re_code, re_info, reqcode);
        hideWaitDialog();
        ToastShow.toastShort(re_info);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled verify leaves mPayPwd null and sends no request.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_VERFIYCODE:
                    // On RESULT_OK the result intent is expected to carry extras that include
                    // "verifycode".
                    mPayPwd = data.getExtras().getString("verifycode");
                    showWaitDialog();
                    requestTakeMoney();
                    break;
            }
        }
    }

    /**
     * The fields are checked in the order bank, name, card number, amount, and only the first
     * empty one is reported. Only emptiness is checked, so an amount of "0." passes.
     */
    String isInputOk() {
        String re = null;

        if (mBankEt.getText().length() == 0) {
            re = "请输入银行卡号";
        } else if (mNameEt.getText().length() == 0) {
            re = "请输入持卡人姓名";
        } else if (mCardNoEt.getText().length() == 0) {
            re = "请输入卡号";
        } else if (mJineEt.getText().length() == 0) {
            re = "请输入提现金额";
        }
        return re;
    }
}
