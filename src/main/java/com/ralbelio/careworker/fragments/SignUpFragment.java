/*
 * Drives one screen that registers a new phone account or, when the "type" argument is "2", resets
 * a forgotten password. In registration mode, typing a valid mobile number sends a server check
 * for whether the number is taken. The answer is kept in isUserRepeat and gates the SMS code
 * request. A successful SMS request hides the request button behind a 60-second countdown, and the
 * end handler swaps the button back. Submitting validates the four inputs locally, then posts
 * either the registration or the password change with an MD5-hashed password; every request
 * carries a request code that onJsonDataGetSuccess switches on.
 */
package com.ralbelio.careworker.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.mixiaoxiao.smoothcompoundbutton.SmoothCheckBox;
import com.mixiaoxiao.smoothcompoundbutton.SmoothCompoundButton;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.StringUtil;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.Util;
import com.ralbelio.base.utils.ViewFindUtils;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.encrypt.MD5;

import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_sign_up)
public class SignUpFragment extends BaseFragment {

	@ViewInject(R.id.btn_get_verify)
	private Button mBtnGetVerify;
	@ViewInject(R.id.et_phone)
	private EditText mTel;
	@ViewInject(R.id.et_username)
	private EditText mCode;
	@ViewInject(R.id.et_password)
	private EditText mPwd;
	@ViewInject(R.id.et_confirm_password)
	private EditText mConfirmPwd;
	@ViewInject(R.id.btn_login)
	TextView btn_login;
	@ViewInject(R.id.tv_declaration)
    TextView mTvDeclaration;
	@ViewInject(R.id.count_down)
	CountdownView mCountdownView;
	@ViewInject(R.id.cb_confirm)
	SmoothCheckBox  mCbConfirm;
    @ViewInject(R.id.cb_pwd)
    CheckBox mCbPwd;
    @ViewInject(R.id.cb_confirmpwd)
    CheckBox mCbConfirmPwd;
    
	/**
	 * Set only by the ISREPEAT response, so it stays false until that answer arrives, and it stays
	 * false in reset mode, where isRepeat sends nothing.
	 */
	boolean isUserRepeat = false;	//标志用户是否重复注册
	/**
	 * Read from the fragment arguments in InitActionBar; "2" means password reset and "1"
	 * registration, while other values pass validation but submit nothing.
	 */
	private String type;
	/**
	 * Request codes passed to JsonLoader.load and handed back as reqcode, so the success callback
	 * knows which call answered.
	 */
	private static final int ISREPEAT = 1;		//判断是否重复
	private static final int GETSMS = 2;
	private static final int SIGN = 3;
	private static final int CHANGE_PWD= 4;
	/**
	 * Gates submission in signLogin; it follows the agreement checkbox in registration and is
	 * forced true in reset mode, where the agreement row is hidden.
	 */
	private boolean mConfirm = false;

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 
		return super.onCreateView(inflater, container, savedInstanceState) ;
	}

	@Override
	public void InitActionBar() {
		super.InitActionBar();
		mActionBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
		mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.pink02));
		// Needs a "type" string argument; without arguments or that key, the equals call on the
		// next line throws.
		type = getArguments().getString("type");
		if (type.equals("2")) {
			mTitle.setText("忘记密码");
			mConfirm = true;
			// Shows the enabled button look at once, since in reset mode the hidden checkbox never
			// changes it.
			btn_login.setBackground(getResources().getDrawable(R.drawable.bg_sign_up_btn));
			ViewFindUtils.find(mRootViewGroup, R.id.ll_confirm).setVisibility(View.GONE);
		} else {
			mTitle.setText("注册");
			ViewFindUtils.find(mRootViewGroup, R.id.ll_confirm).setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	protected void InitContent() {
		super.InitContent();
		mTvDeclaration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment fg = FragmentFactory.getInstance().createFragment(URLFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("WholeUrl", "http://www.careworker.example/base/main/xieyi.html");
                fg.setArguments(bundle);
                changeMainFragment(fg, true);
            }
        });
        // Keeps mConfirm and the button background in step, so the button looks disabled exactly
        // when signLogin would refuse.
        mCbConfirm.setOnCheckedChangeListener(new SmoothCompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCompoundButton smoothCompoundButton, boolean isChecked) {
                if (isChecked){
                    mConfirm = true;
                    btn_login.setBackground(getResources().getDrawable(R.drawable.bg_sign_up_btn));
                }else{
                    mConfirm = false;
                    btn_login.setBackground(getResources().getDrawable(R.drawable.bg_sign_up_btn_un));
                }
            }
        });
		mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Reads type set in InitActionBar, so that method must run first or equals throws.
		if (type.equals("2"))
			btn_login.setText("确定");
		setEditHintSize();	
		onClick();
		mTel.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Sends a duplicate query on every edit that leaves a valid mobile number, so
				// repeated edits can send several queries.
				if(isTelNumberCorrect()){
					isRepeat(mTel.getText().toString());
				}
				try{
					//过滤特殊字符  
					String temp = s.toString();  
					// Keeps the last character only if it is an ASCII digit or letter (codes
					// 48-57, 65-90, 97-122); typing "138-" ends in '-' (45), which is deleted. The
					// delete makes the Editable call afterTextChanged again. On empty text,
					// substring(-1, 0) throws and the catch leaves the text as it is.
					String tem = temp.substring(temp.length()-1, temp.length());
					int mid=tem.toCharArray()[0];
					if ((mid < 48 || mid > 57) && (mid < 65 || mid > 90)&& (mid < 97||mid > 122)){ 
						s.delete(temp.length()-1, temp.length()); 
					}  	            
				}catch(Exception e){

				}
			}
		});

        mCbPwd.setOnCheckedChangeListener(mPwdCheckedChangeListener);
        mCbConfirmPwd.setOnCheckedChangeListener(mPwdCheckedChangeListener);
		
	}
	
	/**
	 * Sets plain hint text on the four inputs; no spans are attached, so the hints look the same
	 * as plain strings.
	 */
	public void setEditHintSize(){
		SpannableString ss_phone = new SpannableString("手机号");
		SpannableString ss_name = new SpannableString("验证码");
		SpannableString ss_pwd = new SpannableString("6-12位字母、数字组合密码");
		SpannableString ss_confirm_pwd = new SpannableString("确认密码");
		
		mTel.setHint(new SpannableString(ss_phone));
		mCode.setHint(new SpannableString(ss_name));
		mPwd.setHint(new SpannableString(ss_pwd));
		mConfirmPwd.setHint(new SpannableString(ss_confirm_pwd));
	}
	

	/**
	 * Only registers the countdown end handler, which undoes the swap made after a successful SMS
	 * request so a new code can be asked for.
	 */
	public void onClick(){
		mCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
			@Override
			public void onEnd(CountdownView cv) {
				mCountdownView.setVisibility(View.GONE);
				mBtnGetVerify.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Event(R.id.btn_get_verify)
	private void getVerifyCode(View in_view){
		// Only empty input is stopped here; format and duplicate checks happen in getSmsVerify.
		if(!TextUtils.isEmpty(mTel.getText().toString())){
			getSmsVerify();
		}else{
			ToastShow.toastShow(getString(R.string.sign_up_telnum) + getString(R.string.sign_up_empty), Toast.LENGTH_LONG);
		}
	}
	
	@Event(R.id.btn_login)
	private void signLogin(View login) {
		// Checks run in order and stop at the first failure: all fields filled, length 6 to 12,
		// StringUtil.isPwd, then both passwords equal. For example, "abc12" fails on length before
		// the mix rule is tried.
		if (mConfirm) {
			if (mTel.getText().length() == 0 || mCode.getText().length() == 0 
					|| mPwd.getText().length() == 0 || mConfirmPwd.getText().length() == 0) {
				ToastShow.toastShow("请填写完整内容", Toast.LENGTH_LONG);
			}else if(mPwd.getText().length()<6 || mPwd.getText().length()>12){
				ToastShow.toastShow("请输入6位以上、12位以下密码", Toast.LENGTH_LONG);
			}else if (!StringUtil.isPwd(mPwd.getText().toString())) {
				ToastShow.toastShow("为了您的账号安全，请不要用单一的数字或者字母！", Toast.LENGTH_LONG);
			} else if (!mPwd.getText().toString().equals(mConfirmPwd.getText().toString())) {
				ToastShow.toastShow("两次请输入相同的密码", Toast.LENGTH_LONG);
			}else{
				// Registration runs for "1" and reset for "2"; any other type does nothing after
				// passing the checks.
				if (type.equals("1")) {
					if (mConfirm) {
						doGetSign();
					}else {
						ToastShow.toastShort("请阅读并同意e家e友用户协议");
					}
				}
				if (type.equals("2"))
					saveChange();
				
			}
		}else {
			ToastShow.toastShort("请阅读并同意e家e友用户协议");
		}
	}
	
	private void getSmsVerify(){
		
		// A valid number passes if the duplicate check has not answered yet, because isUserRepeat
		// starts false.
		if(isTelNumberCorrect()&&!isUserRepeat){
			String telNum = mTel.getText().toString();
			doGetSmsVerify(telNum);
		}else if(isUserRepeat){
			ToastShow.toastShow(getString(R.string.sign_up_tel_repeat), Toast.LENGTH_SHORT);
		}else{
			ToastShow.toastShow(R.string.sign_up_tel_rule, Toast.LENGTH_SHORT);
		}

	}
	
	private void doGetSmsVerify(String telNum){
		JsonLoader loader = new JsonLoader(getActivity(), this);  
		RequestVo rv = new RequestVo();
		rv.requestUrl = "http://www.careworker.example/base/authoriza/user/sendSms.htm";
		rv.requestDataMap = new HashMap<String, String>();
		rv.requestDataMap.put("telphone", telNum);
		rv.requestDataMap.put("sysFlag", "CUSTOMER");
		Log.d("ch","rv.requestUrl : " + rv.requestUrl);
		// On a success reply, the GETSMS branch starts the countdown; on a failure reply, only the
		// message is shown.
		loader.load(rv, null, new TypeReference<VitoJsonTemplateBean>() {}, JsonLoader.MethodType.MethodType_Post, GETSMS);
	}
	
	/**
	 * 提交注册信息
	 */
	private void doGetSign(){
		JsonLoader loader = new JsonLoader(getActivity(), this);  
		RequestVo rv = new RequestVo();
		rv.requestUrl = "https://www.careworker.example/home/user/saveRegisterUser.htm";
		
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone state permission; without it, the platform throws a
		// SecurityException.
		String deviceid = tm.getDeviceId();
		rv.requestDataMap = new HashMap<String, String>();
		rv.requestDataMap.put("mobile", mTel.getText().toString());
		// Hashes the confirm field, which signLogin has already checked equals the password field.
		rv.requestDataMap.put("password", MD5.getMD5(mConfirmPwd.getText().toString()));
		rv.requestDataMap.put("smsCode", mCode.getText().toString());
		rv.requestDataMap.put("device", deviceid);
		rv.requestDataMap.put("deviceType", Util.getPhoneBrand() + "/" + Util.getPhoneModel());
		rv.requestDataMap.put("rType", "NORMAL_USER_ROLE_ID");	//注册者角色类型：普通用户
		Log.d("ch","rv.requestUrl : " + rv.requestUrl);
		loader.load(rv, null, new TypeReference<VitoJsonTemplateBean>() {}, JsonLoader.MethodType.MethodType_Post, SIGN);
	}
	
	/**
	 * 判断号码是否重复
	 */
    private void isRepeat(String telNum) {
    	// Skipped in reset mode, so there isUserRepeat never changes.
    	if (!type.equals("2")) {		//只有注册时才判断
    		if (!StringUtil.isMobileNO(telNum) ) {
    			ToastShow.toastShow(R.string.mobile_no_error, Toast.LENGTH_SHORT);
    			return;
    		} else {
    			JsonLoader loader = new JsonLoader(getActivity(), this);  
    			RequestVo rv = new RequestVo();
    			// Sends the number and role in the query string rather than in the request map.
    			rv.requestUrl = "http://www.careworker.example/base/authoriza/user/queryUserCount.htm" + "?telphone=" + telNum + "&rType=NORMAL_USER_ROLE_ID";
    			Log.d("ch","rv.requestUrl : " + rv.requestUrl);
    			loader.load(rv, null, new TypeReference<VitoJsonTemplateBean>() {}, JsonLoader.MethodType.MethodType_Post, ISREPEAT);
    		}
		}
    	
    } 
    
    /**
     * 保存新密码
     */
    private void saveChange(){
    	// Reached only in reset mode after all of signLogin's checks; on success, the CHANGE_PWD
    	// branch leaves the screen.
    	JsonLoader loader = new JsonLoader(getActivity(), this);  
		RequestVo rv = new RequestVo();
		rv.requestUrl = "https://www.careworker.example/base/authoriza/user/updPwdByMobile.htm";
		rv.requestDataMap = new HashMap<String, String>();
		rv.requestDataMap.put("smsCode", mCode.getText().toString());
		rv.requestDataMap.put("mobile", mTel.getText().toString());
		rv.requestDataMap.put("password", MD5.getMD5(mConfirmPwd.getText().toString()));
		loader.load(rv, null, new TypeReference<VitoJsonTemplateBean>() {}, JsonLoader.MethodType.MethodType_Post, CHANGE_PWD);
    }
    
    @Override
	public void onJsonDataGetSuccess(Object re_data,int reqcode) {
		super.onJsonDataGetSuccess(re_data,reqcode);
		// A null result is ignored: no toast is shown and the wait dialog is not hidden here.
		if(re_data != null){
			Log.i("ch","code......" +((VitoJsonTemplateBean)re_data).getCode() + 
					"data......" + ((VitoJsonTemplateBean)re_data).getMsg());
			// Code 0 means success for every request; any other code shows the server message and
			// hides the wait dialog.
			if(((VitoJsonTemplateBean)re_data).getCode() == 0){
				switch (reqcode) {
				case GETSMS:		//获取验证码
					mCountdownView.setVisibility(View.VISIBLE);
					mBtnGetVerify.setVisibility(View.GONE);
					// 60000 ms gives a 60-second wait before the end handler set in onClick
					// restores the button.
					mCountdownView.start(60000);
					Log.d(TAG, "mCountDownTimer start");
					ToastShow.toastShow(((VitoJsonTemplateBean)re_data).getMsg(), Toast.LENGTH_SHORT);
					
					break;
				case SIGN:			//确定按钮
					ToastShow.toastShow(((VitoJsonTemplateBean)re_data).getMsg(), Toast.LENGTH_SHORT);
					// Leaves the screen through the activity's back handling once registration
					// succeeds.
					getActivity().onBackPressed();
					break;
					
				case ISREPEAT:		//判断号码是否重复
					VitoJsonTemplateBean templateBean =(VitoJsonTemplateBean)re_data;
					Log.i("ch","code......" +templateBean.getCode() + 
							"data......" + templateBean.getData());
					// With code 0 here, the number counts as free only when data is 0; any other
					// data marks it taken and blocks getSmsVerify.
					if((templateBean.getCode()==0&&(int)templateBean.getData()==0)||
					   (templateBean.getCode()==2&&(int)templateBean.getData()==1)) {
						isUserRepeat = false;
						ToastShow.toastShow(R.string.sign_up_tel_not_repeat, Toast.LENGTH_SHORT);
					}else {
						isUserRepeat = true;				
						ToastShow.toastShow(R.string.sign_up_tel_repeat, Toast.LENGTH_SHORT);
											
					}
					break;
				case CHANGE_PWD:
					ToastShow.toastShow(((VitoJsonTemplateBean)re_data).getMsg(), Toast.LENGTH_SHORT);
					getActivity().onBackPressed();
					break;

				default:
					break;
				}

				
			}else{
				ToastShow.toastShow(((VitoJsonTemplateBean)re_data).getMsg(), Toast.LENGTH_LONG);
				hideWaitDialog();
			}
		}
	}
	
	@Override
	public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
		// Failures only show the message; the countdown, the buttons and isUserRepeat stay as they
		// were.
		ToastShow.toastShow(re_info, Toast.LENGTH_SHORT);
	}
	
	private boolean isTelNumberCorrect(){
		return StringUtil.isMobileNO(mTel.getText().toString());
	}
	
	private boolean isPasswordCorrect(){
		// True for 6 to 16 characters.
		return mPwd.getText().length()>=6&&mPwd.getText().length()<=16;
	}

    /**
     * Shared by both show-password boxes, which it tells apart by view id; checked shows the text,
     * and unchecked masks it again.
     */
    CompoundButton.OnCheckedChangeListener mPwdCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.cb_pwd){
                if (!isChecked){
                    mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    mPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }else if (buttonView.getId() == R.id.cb_confirmpwd){
                if (!isChecked){
                    mConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    mConfirmPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        }
    }; 


}
