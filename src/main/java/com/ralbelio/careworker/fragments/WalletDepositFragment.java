/*
 * A wallet recharge screen. The user types an amount, which is limited to two decimals, and must
 * tick the agreement checkbox before the next button acts. The next button then posts a charge
 * order as a JSON body. A non-null order id in the reply opens PayFragment with that id and the
 * typed amount. Tapping the declaration text opens the agreement page in a URLFragment. mConfirm
 * mirrors the checkbox and is the only gate checked on submit.
 */
package com.ralbelio.careworker.fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mixiaoxiao.smoothcompoundbutton.SmoothCheckBox;
import com.mixiaoxiao.smoothcompoundbutton.SmoothCompoundButton;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.base.utils.network.jsonpaser.JsonUtils;
import com.ralbelio.careworker.R;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_wallet_deposit)
public class WalletDepositFragment extends BaseFragment {

    @ViewInject(R.id.btn_next)
    private Button mBnext;
    @ViewInject(R.id.et_jine)
    private EditText mJineEt;
    @ViewInject(R.id.tv_declaration)
    private TextView mTvDeclaration;
    @ViewInject(R.id.cb_confirm)
    private SmoothCheckBox mCbConfirm;

    /**
     * Kept in step with the checkbox. The button's look changes with it, but the button stays
     * clickable either way.
     */
    private boolean mConfirm = false;

    JsonLoader mJsonLoader;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        mTitle.setText("钱包充值");
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        mJsonLoader = new JsonLoader(getActivity(), this);

        mJineEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // 限制最多两位小数，首位输入"."时补成"0."
        mJineEt.setFilters(new InputFilter[]{new InputFilter() {
            // Returning null keeps the typed text as it is, and returning "" rejects it. For
            // example, with dest "12.34" the point is at index 2 and the substring ".34" has
            // length 3. An insert at dstart 5 is therefore rejected, while an insert at dstart 0,
            // before the point, is allowed.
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

        mTvDeclaration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the main fragment with a URLFragment that loads the agreement page
                // passed under WholeUrl.
                BaseFragment fg = FragmentFactory.getInstance().createFragment(URLFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("WholeUrl", "http://www.careapp.example/base/main/czxieyi.html");
                fg.setArguments(bundle);
                changeMainFragment(fg, true);
            }
        });

        mCbConfirm.setOnCheckedChangeListener(new SmoothCompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCompoundButton buttonView, boolean isChecked) {
                // Only the background drawable is swapped here; onNextClick checks mConfirm.
                if (isChecked) {
                    mConfirm = true;
                    mBnext.setBackground(getResources().getDrawable(R.drawable.bg_btn_gradient));
                } else {
                    mConfirm = false;
                    mBnext.setBackground(getResources().getDrawable(R.drawable.bg_btn_gradient_un));
                }
            }
        });

    }

    @Event(R.id.btn_next)
    private void onNextClick(View in_view) {
        if (mConfirm) {
            // The amount must parse to more than zero. For example, "0." parses to 0.0 and is
            // rejected with the invalid-amount message.
            if (!TextUtils.isEmpty(mJineEt.getText().toString()) && Float.valueOf(mJineEt.getText().toString()) > 0) {
                showWaitDialog();
                reqChargeData();
            } else {
                ToastShow.toastShort("请输入有效金额");
            }
        } else {
            ToastShow.toastShort("请阅读并同意e家e友充值协议");
        }
    }

    /**
     * Hands the order id (as conId), the typed amount text and payType "0" to PayFragment. It also
     * passes comeFrom and comeFromPageName along, but only when this fragment received them.
     */
    private void toComfirmCharge(String in_order) {
        BaseFragment fg = FragmentFactory.getInstance().createFragment(PayFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("conId", in_order);
        bundle.putString("money", mJineEt.getText().toString());
        bundle.putString("payType", String.valueOf(0));
        if (getArguments() != null) {
            if (getArguments().getString("comeFrom") != null) {
                bundle.putString("comeFrom", getArguments().getString("comeFrom"));
            }
            if (getArguments().getString("comeFromPageName") != null) {
                bundle.putString("comeFromPageName", getArguments().getString("comeFromPageName"));
            }
        }
        fg.setArguments(bundle);
        changeMainFragment(fg, true);
    }

    //充值请求数据
    void reqChargeData() {
        // The body is sent as JSON content rather than form fields, and payAmount is a Double so
        // it is written as a number. Request code 0 matches case 0 in doThingsByJsonOk.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("businessType", "charge");
        data.put("payAmount", Double.valueOf(mJineEt.getText().toString()));

        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.careapp.example/pay/order/saveOrder.htm";
        rv.isAsJsonContent = true;
        rv.jsonParam = JsonUtils.writeValueAsString(data);
        mJsonLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean<String>>() {
        }, JsonLoader.MethodType.MethodType_Post, 0);
    }

    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);
        hideWaitDialog();
        VitoJsonTemplateBean templateBean = (VitoJsonTemplateBean) re_data;
        // When the code is non-zero, the only effect is that the wait dialog is hidden.
        if (templateBean.getCode() == 0) {
            switch (reqcode) {
                case 0:
                    String orderStr = ((VitoJsonTemplateBean<String>) re_data).getData();
                    // A success reply with no order id is treated as a recharge error.
                    if (orderStr != null) {
                        toComfirmCharge(orderStr);
                    } else {
                        ToastShow.toastShort("充值异常，请稍后重试");
                    }
                    break;
            }
        }
    }

    @Override
    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        super.doThingsByJsonFail(re_code, re_info, reqcode);
        hideWaitDialog();
    }
}
