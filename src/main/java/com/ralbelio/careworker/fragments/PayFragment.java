/*
 * Payment screen for an order or a balance top-up. InitContent reads the order id, amount, payment
 * type and return target from the arguments and shows the id and amount. The pay button runs
 * PayStub.pay and, if that reports completion, posts a payment notification to the server. On a
 * code 0 reply, goBackAfterPay either unwinds the back stack to the screen named in
 * comeFromPageName or posts an Action on the EventBus for the home page to handle.
 */
package com.ralbelio.careworker.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.pay.stub.PayStub;
import com.ralbelio.base.action.Action;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 支付界面
 * 参数：conId（订单 id），money（金额），payType（"0" 充值，"1" 订单），
 * comeFrom（"serviceCommit" 时支付后回到 comeFromPageName 界面），comeFromPageName
 */
@ContentView(R.layout.fg_pay)
public class PayFragment extends BaseFragment {

    private static final int PAY_NOTIFY = 0;
    /**
     * payType value for a top-up; any other value, including the default 1, is treated as an order
     * payment in goBackAfterPay.
     */
    private static final String PAY_TYPE_CHARGE = "0";

    @ViewInject(R.id.tv_order_id)
    TextView mOrderIdView;
    @ViewInject(R.id.tv_money)
    TextView mMoneyView;

    private String mConId;
    private String mMoney;
    private String mPayType;
    private String mComeFrom;
    private String mComeFromPageName;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        mTitle.setText("支付");
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        if (getArguments() != null) {
            mConId = getArguments().getString("conId");
            mMoney = getArguments().getString("money");
            // A missing payType defaults to 1, an order payment.
            mPayType = getArguments().getString("payType", "1");
            mComeFrom = getArguments().getString("comeFrom");
            mComeFromPageName = getArguments().getString("comeFromPageName");
        }
        mOrderIdView.setText(mConId);
        // The amount string is shown unchanged with the currency sign after it, for example 120
        // becomes 120￥.
        mMoneyView.setText(mMoney + "￥");
    }

    @Event(R.id.btn_pay)
    private void onPayClick(View in_view) {
        // When PayStub.pay returns false, nothing is sent to the server.
        if (!PayStub.pay(getActivity(), mConId, mMoney)) {
            ToastShow.toastShort("支付未完成");
            return;
        }
        // 支付完成：像支付服务的回调一样通知服务器
        showWaitDialog();
        JsonLoader loader = new JsonLoader(getActivity(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "http://www.careapp.example/pay/order/payNotify.htm";
        rv.requestDataMap = new HashMap<String, String>();
        // The notification carries the order id, amount and type exactly as they were received in
        // the arguments.
        rv.requestDataMap.put("orderId", mConId);
        rv.requestDataMap.put("payAmount", mMoney);
        rv.requestDataMap.put("payType", mPayType);
        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<String>>() {
        }, JsonLoader.MethodType.MethodType_Post, PAY_NOTIFY);
    }

    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);
        hideWaitDialog();
        if (reqcode == PAY_NOTIFY) {
            VitoJsonTemplateBean bean = (VitoJsonTemplateBean) re_data;
            // Only code 0 leads away from this screen; otherwise the screen stays so the user can
            // try again.
            if (bean.getCode() == 0) {
                ToastShow.toastShort("支付成功");
                goBackAfterPay();
            } else {
                ToastShow.toastShort(bean.getMsg());
            }
        }
    }

    @Override
    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        super.doThingsByJsonFail(re_code, re_info, reqcode);
        hideWaitDialog();
        ToastShow.toastShort(re_info);
    }

    private void goBackAfterPay() {
        // Skips navigation once detached, since the fragment manager is reached through
        // getActivity.
        if (!isAdded()) return;
        if ("serviceCommit".equals(mComeFrom) && mComeFromPageName != null) {
            // 下单余额不足去充值：充值后逐个退回，直到回到下单界面（comeFromPageName 为其类名）
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Pops one entry at a time and compares the full class name of the fragment now in the
            // root container; if no match is found, it pops until the back stack is empty.
            while (fm.getBackStackEntryCount() > 0) {
                // popBackStackImmediate runs the pop at once, so the following findFragmentById
                // sees the fragment that was uncovered.
                fm.popBackStackImmediate();
                Fragment top = fm.findFragmentById(R.id.rootfragcontent);
                if (top != null && top.getClass().getName().equals(mComeFromPageName)) {
                    break;
                }
            }
        } else {
            // 充值回到钱包，订单回到订单页
            Action mss = new Action();
            mss.setmActionType("BackToHomePage");
            // Content name 3 for a top-up and 1 for an order payment picks the page to return to,
            // the wallet or the orders page.
            mss.setmContentName(PAY_TYPE_CHARGE.equals(mPayType) ? "3" : "1");
            // The subscriber to BackToHomePage actions does the navigation; this branch does not
            // pop the fragment itself.
            EventBus.getDefault().post(mss);
        }
    }
}
