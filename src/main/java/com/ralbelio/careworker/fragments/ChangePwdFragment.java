/*
 * Changes the login password, or sets or changes the wallet payment password, as chosen by the
 * changeType argument read in InitActionBar. InitContent then adapts the form: type 0 asks for the
 * old password, while types 1 and 2 limit the new password to six digits and require an SMS code
 * instead. The get-code button requests a code for the logged-in user's bound mobile (request code
 * 2) and starts a 60-second countdown on success. The commit button validates the form, hashes the
 * passwords with MD5 and posts the update (request code 1). Both requests go through mJsonLoader,
 * which is created in InitContent.
 */
package com.ralbelio.careworker.fragments;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.ralbelio.base.action.Action;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.StringUtil;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.account.LoginResult;
import com.ralbelio.encrypt.MD5;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_change_password)
public class ChangePwdFragment extends BaseFragment {
    /**
     * 0 is the login password, 1 changes and 2 sets the payment password. Any other value leaves
     * the title empty and applies no form branch.
     */
    int mChangeType = 0;
    @ViewInject(R.id.et_verify)
    EditText mVerify;
    @ViewInject(R.id.btn_get_verify)
    private Button mBtnGetVerify;
    @ViewInject(R.id.count_down)
    CountdownView mCountdownView;

    @ViewInject(R.id.et_old_pwd)
    EditText mOld_Pwd;
    @ViewInject(R.id.et_new_pwd)
    EditText mNewPwd;
    @ViewInject(R.id.et_confirm_pwd)
    EditText mConfirmPwd;
    @ViewInject(R.id.ll_verify)
    LinearLayout mVerifyLayout;
    @ViewInject(R.id.tv_geren_name)
    TextView mName;
    @ViewInject(R.id.tv_mobile)
    TextView mMobileView;
    JsonLoader mJsonLoader;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        String title = "";
        // The argument is a string parsed to an int, defaulting to "0"; a non-numeric value throws
        // NumberFormatException here.
        mChangeType = Integer.valueOf(getArguments().getString("changeType", "0"));
        switch (mChangeType) {
            case 0:
                title = "修改密码";
                break;
            case 1:
                title = "修改支付密码";
                break;
            case 2:
                title = "设置支付密码";
                break;
        }
        mTitle.setText(title);
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        // Name and mobile come from the LoginResult singleton, so a logged-in user is required.
        // For a type 0 change, the mobile shown here is later sent as the phone.
        mName.setText(LoginResult.getInstance().getLoginData().getUserName());
        mMobileView.setText(LoginResult.getInstance().getLoginData().getMobile());
        mJsonLoader = new JsonLoader(getActivity(), this);
        // When the countdown ends, the get-code button comes back so another code can be
        // requested.
        mCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView countdownView) {
                mCountdownView.setVisibility(View.GONE);
                mBtnGetVerify.setVisibility(View.VISIBLE);
            }
        });

        switch (mChangeType) {
            case 0:
                mOld_Pwd.setVisibility(View.VISIBLE);
                mVerifyLayout.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                // The six-character LengthFilter and numeric input cap a payment password at six
                // digits, and validation later requires at least six, so it must be exactly six.
                mNewPwd.setHint("请输入6位数字");
                mNewPwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                mNewPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                mConfirmPwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                mConfirmPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                mOld_Pwd.setVisibility(View.GONE);
                mVerifyLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * 获取验证码
     *
     * @param in_view
     */
    @Event(R.id.btn_get_verify)
    private void getVerifyCode(View in_view) {
        // Validity is judged on the stored mobile, not on typed input; an invalid number only
        // shows the format rule.
        if (isTelNumberCorrect()) {
            getSmsVerify();
        } else {
            if (!isTelNumberCorrect()) {
                ToastShow.toastShow(R.string.sign_up_tel_rule, Toast.LENGTH_SHORT);
                return;
            }
        }
    }

    /**
     * 发送短信验证码到绑定的手机号
     */
    private void getSmsVerify() {
        // An empty stored mobile shows a message and sends nothing.
        if (!TextUtils.isEmpty(LoginResult.getInstance().getLoginData().getMobile())) {
            doGetSmsVerify(LoginResult.getInstance().getLoginData().getMobile());
        } else {
            ToastShow.toastShow(getString(R.string.sign_up_telnum) + getString(R.string.sign_up_empty), Toast.LENGTH_LONG);
        }
    }

    private void doGetSmsVerify(String telNum) {
        JsonLoader jsonLoader = new JsonLoader(getActivity(), this);
        RequestVo rv = new RequestVo();
        // Type 0 sends the phone and a system flag. Types 1 and 2 set no request map, so telNum is
        // not used there.
        if (mChangeType == 0) {
            rv.requestUrl = "http://www.careworker.example/base/authoriza/user/sendSms.htm";
            rv.requestDataMap = new HashMap<>();
            rv.requestDataMap.put("telphone", telNum);
            rv.requestDataMap.put("sysFlag", "CUSTOMER");
            Log.d("ch", "rv.requestUrl : " + rv.requestUrl);
            TypeReference<VitoJsonTemplateBean> jt = new TypeReference<VitoJsonTemplateBean>() {
            };
            // Request code 2 marks an SMS request in doThingsByJsonOk.
            mJsonLoader.load(rv, null, jt, JsonLoader.MethodType.MethodType_Post, 2);
        } else if (mChangeType == 1 || mChangeType == 2) {
            rv.requestUrl = "http://www.careworker.example/homnur/wallet/sendSms.htm";
            Log.d("ch", "rv.requestUrl : " + rv.requestUrl);
            TypeReference<VitoJsonTemplateBean> jt = new TypeReference<VitoJsonTemplateBean>() {
            };
            mJsonLoader.load(rv, null, jt, JsonLoader.MethodType.MethodType_Post, 2);
        }
    }

    /**
     * 确定修改密码
     *
     * @param view
     */
    @Event(R.id.btn_ok)
    private void onCommitClick(View view) {
        // Validation stops at the first problem; if a message comes back, nothing is sent and no
        // dialog is shown.
        String errorMsg = isEverythingOk();
        if (errorMsg != null) {
            ToastShow.toastShort(errorMsg);
            return;
        }
        showWaitDialog();
        RequestVo rv = new RequestVo();
        rv.requestDataMap = new HashMap<>();
        // Passwords are sent only as MD5 hashes. Type 0 sends the old and new hashes; the payment
        // path sends the new hash plus the raw SMS code.
        if (mChangeType == 0) {
            rv.requestUrl = "https://www.careworker.example/base/authoriza/user/updPsd.htm";
            rv.requestDataMap.put("phone", mMobileView.getText().toString());
            rv.requestDataMap.put("oldPassword", MD5.getMD5(mOld_Pwd.getText().toString()));
            rv.requestDataMap.put("password", MD5.getMD5(mNewPwd.getText().toString()));
        } else if (mChangeType == 1 || mChangeType == 2) {
            rv.requestUrl = "https://www.careworker.example/homnur/wallet/updateWalletPWD.htm";
            rv.requestDataMap.put("pwd", MD5.getMD5(mNewPwd.getText().toString()));
            rv.requestDataMap.put("smsCode", mVerify.getText().toString());
        }
        TypeReference<VitoJsonTemplateBean> jt = new TypeReference<VitoJsonTemplateBean>() {
        };
        // Request code 1 marks a password update in doThingsByJsonOk.
        mJsonLoader.load(rv, null, jt, JsonLoader.MethodType.MethodType_Post, 1);
    }


    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);
        hideWaitDialog();
        VitoJsonTemplateBean vitoJsonTemplateBean;
        switch (reqcode) {
            case 1:
                // A zero code means success; both outcomes show the server message.
                if (((VitoJsonTemplateBean) re_data).getCode() == 0) {
                    ToastShow.toastShort(((VitoJsonTemplateBean) re_data).getMsg());
                    if (mChangeType == 0) {
                        Action mss = new Action();
                        // After a login password change, an Action of type LoginOut is posted on
                        // the default EventBus for its subscribers to handle.
                        mss.setmActionType("LoginOut");
                        EventBus.getDefault().post(mss);
                    } else if (mChangeType == 1 || mChangeType == 2) {
                        // After a payment password change, the screen is simply left.
                        getActivity().onBackPressed();
                    }
                } else {
                    ToastShow.toastShort(((VitoJsonTemplateBean) re_data).getMsg());
                }
                break;
            case 2:
                if (((VitoJsonTemplateBean) re_data).getCode() == 0) {
                    mCountdownView.setVisibility(View.VISIBLE);
                    mBtnGetVerify.setVisibility(View.GONE);
                    // 60 * 1000 = 60000 ms, so the button reappears after one minute.
                    mCountdownView.start(60 * 1000);
                    Log.d(TAG, "mCountDownTimer start");
                }
                vitoJsonTemplateBean = (VitoJsonTemplateBean) re_data;
                // The server message is shown whether or not the code was sent.
                ToastShow.toastShow(vitoJsonTemplateBean.getMsg(), Toast.LENGTH_SHORT);
                break;
        }
    }

    @Override
    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        super.doThingsByJsonFail(re_code, re_info, reqcode);
        // A failure only closes the wait dialog here; it starts no countdown and changes no
        // screen.
        hideWaitDialog();
    }

    /**
     * 验证电话号码
     *
     * @return
     */
    private boolean isTelNumberCorrect() {
        // Checks the mobile bound in LoginResult with StringUtil.isMobileNO.
        return StringUtil.isMobileNO(LoginResult.getInstance().getLoginData().getMobile());
    }


    /**
     * Returns the first error message for the current type, or null when the form passes. Type 0
     * needs a new password of 6 to 10 characters, so a 5-character entry fails the first check;
     * types 1 and 2 need at least 6. Both then need a non-empty, matching confirmation. Last comes
     * the old password for type 0, or the SMS code for types 1 and 2.
     */
    private String isEverythingOk() {
        String re = null;
        switch (mChangeType) {
            case 0:
                if (mNewPwd.getText().length() < 6 || mNewPwd.getText().length() > 10) {
                    re = "请输入正确的密码";
                } else if (mConfirmPwd.getText().length() == 0) {
                    re = "请输入确认密码";
                } else if (!mConfirmPwd.getText().toString().equals(mNewPwd.getText().toString())) {
                    re = "确认密码输入有误";
                } else if (mOld_Pwd.getText().length() == 0) {
                    re = "请输入原密码";
                }
                break;
            case 1:
            case 2:
                if (mNewPwd.getText().length() == 0 || mNewPwd.getText().length() < 6) {
                    re = "请输入正确的密码";
                } else if (mConfirmPwd.getText().length() == 0) {
                    re = "请输入确认密码";
                } else if (!mConfirmPwd.getText().toString().equals(mNewPwd.getText().toString())) {
                    re = "确认密码输入有误";
                } else if (mVerify.getText().length() == 0) {
                    re = "请输入验证码";
                }
                break;
        }
        return re;
    }
}
