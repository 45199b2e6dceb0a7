/*
 * Runs a two-step login. prepareLogin stores the credentials, drops the old session and requests a
 * server timestamp. When the timestamp reply arrives, DoLogin hashes the password with it and
 * posts the login. Every reply passes through the single mJsonLoaderCallBack, which switches on
 * the request code and reports to the static LoginResultCallBack. init must run before any
 * request, since it creates the JsonLoader. A successful login is stored in LoginResult, and
 * CheckLogin and AutoLogin start the flow from credentials saved in LoginInfo.
 */
package com.ralbelio.careworker.account;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.utils.Util;
import com.ralbelio.base.utils.network.httplibslc.HttpRequest;
import com.ralbelio.base.utils.network.httplibslc.JsonLoaderCallBack;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.encrypt.MD5;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;

/**
 * Login Controller for Login
 * 
 *
 */
public class LoginCtrller {
	
	/**
	 * Created on the first getInstance call and shared by every caller after that.
	 */
	private static LoginCtrller mThis = null;
	
	/**
	 * Static, so it is shared across the singleton's lifetime. CheckLogin and AutoLogin set it to
	 * null on their early-failure paths, so a caller must set it again before the next login
	 * attempt.
	 */
	private static LoginResultCallBack mCallBack;
	
	private Context mContext;
	private JsonLoader mLoader;
	
	/**
	 * Kept between the timestamp request and its reply, because the reply handler passes these
	 * fields to DoLogin.
	 */
	private String mTimeStamp;
	private String mLoginName;
	private String mLoginPwd;
	
	private final static String TAG = "LoginCtrller";
	/**
	 * Request codes given to mLoader.load and handed back to the callback, so it can tell the
	 * three kinds of reply apart.
	 */
	private final static int GET_TIME_STAMP = 0;
	private final static int DO_LOGIN = 1;
	private final static int PUSH_DEVICE_TOKEN = 2;
	
	//////////////////////////////////////////////////////////////////////////////////////////////////
	public static LoginCtrller getInstance(){
		if(mThis == null){
			mThis = new LoginCtrller();
		}
		return mThis;
	}
	
	/**
	 * Must be called before prepareLogin or updatePushDeviceToken, because those use mLoader and
	 * it is only created here.
	 */
	public void init(Context in_ctx){
		mContext = in_ctx;
		mLoader = new JsonLoader(mContext, mJsonLoaderCallBack);
	}
    

	public LoginResultCallBack getmCallBack() {
		return mCallBack;
	}

	public void setmCallBack(LoginResultCallBack mCallBack) {
		LoginCtrller.mCallBack = mCallBack;
	}

	/**
	 * When auto-login is off, reports "no_auto" instead of starting a request.
	 */
	public void CheckLogin(){

        //get auto login
		boolean is_auto_login = LoginInfo.getInstance().isAutoLogin();
		if(is_auto_login){
			AutoLogin();
		}else{
			if(mCallBack != null){
				mCallBack.LoginFail("no_auto");
			}
			mCallBack = null;
		}
		
	}
	
	/**
	 * An empty saved username reports "first" and does not contact the server; otherwise the saved
	 * pair goes through prepareLogin.
	 */
	public void AutoLogin(){
		String username = LoginInfo.getInstance().getUsername();
		String userpwd = LoginInfo.getInstance().getPassword();
		
		if(TextUtils.isEmpty(username)){
			if(mCallBack != null){
				mCallBack.LoginFail("first");
			}
			mCallBack = null;
		}else{
			prepareLogin(username, userpwd);
		}
		
	}
	
	
	/**
	 * Returns at once; the login request itself is only sent from the timestamp reply handler.
	 */
	public void prepareLogin(String in_uid, String in_pwd){
		this.mLoginName = in_uid;
		this.mLoginPwd = in_pwd;
		// Clears the cached session id so the timestamp and login requests start a new server
		// session.
		HttpRequest.getInstance().JSESSIONID = null;
		if (CookieHandler.getDefault() instanceof CookieManager) {//网页(URLFragment)存下的Cookie也作废，重新开会话
			((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
		}
		getmTimeStamp();
	}
	
	/**
	 * Login
	 * @param in_uid
	 * 			LoginName
	 * @param in_pwd
	 * 			LoginPassword
	 */
	private void DoLogin(String in_uid, String in_pwd, String in_time_stamp){
		// Any null argument returns without sending a request and without calling the callback.
		if(in_uid == null || in_pwd == null || in_time_stamp == null){
			return;
		}
		
		TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = tm.getDeviceId();
		
		// The password sent is MD5(MD5(password) + timestamp). For password "abc" and timestamp
		// "T", that is MD5(MD5("abc") + "T"), so the value changes with every timestamp, which is
		// why getmTimeStamp must run first.
		String pwd_md5 = MD5.getMD5(in_pwd);
		String send_pwd = MD5.getMD5(pwd_md5 + in_time_stamp);
			
		RequestVo rv = new RequestVo();
		rv.requestUrl = "https://www.careworker.example/base/authoriza/login/userLogin.htm";
		rv.requestDataMap = new HashMap<String, Object>();
		
		rv.requestDataMap.put("userCode", in_uid);
		rv.requestDataMap.put("password", send_pwd);
		rv.requestDataMap.put("device", deviceid);
		// Brand and model are joined with a slash, as in "Brand/Model".
		rv.requestDataMap.put("deviceType", Util.getPhoneBrand() + "/" + Util.getPhoneModel());
		rv.requestDataMap.put("rType", "NORMAL_USER_ROLE_ID");
		// The reply is parsed as VitoJsonTemplateBean<LoginInfoBean> and tagged DO_LOGIN for the
		// handler.
		mLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean<LoginInfoBean>>(){}
						, JsonLoader.MethodType.MethodType_Post, LoginCtrller.DO_LOGIN);
	}
    /**
     * get Timestamp
     */
	private void getmTimeStamp() {
		// Sends no data map. The reply is parsed as a String wrapper and tagged GET_TIME_STAMP.
		RequestVo rv = new RequestVo();
		rv.requestUrl = "http://www.careworker.example/base/authoriza/login/getTimestamp.htm";
	
		mLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean<String>>(){}
							, JsonLoader.MethodType.MethodType_Post, LoginCtrller.GET_TIME_STAMP);
	}
	
    //send phone's message to server
	public void updatePushDeviceToken(String in_token){
		// A null or empty token sends nothing and triggers no callback.
		if(!TextUtils.isEmpty(in_token)){
			RequestVo rv = new RequestVo();
			rv.requestUrl = "http://www.careworker.example/base/msg/mq/updUserDeviceInfo.htm";
			rv.requestDataMap = new HashMap<String, Object>();
			
			rv.requestDataMap.put("deviceToken", in_token);
			rv.requestDataMap.put("deviceType", "android");
			rv.requestDataMap.put("appType", "Nur");
			// The reply body is never read, so the raw wrapper type is enough; a success only
			// fires PushDeviceTokenOk.
			mLoader.load(rv	, null, new TypeReference<VitoJsonTemplateBean>(){}
								, JsonLoader.MethodType.MethodType_Post, LoginCtrller.PUSH_DEVICE_TOKEN);
		}
		
	}
	
	/**
	 * This field initializer runs before the constructor body, so it is already set when init
	 * passes it to the JsonLoader.
	 */
	private JsonLoaderCallBack mJsonLoaderCallBack = new JsonLoaderCallBack(){
		@Override
		public void onJsonDataGetSuccess(Object re_data, int reqcode) {
			switch(reqcode){
			case GET_TIME_STAMP:
					{
						// This cast matches the TypeReference that getmTimeStamp passed for this
						// request code.
						VitoJsonTemplateBean<String> _re_data = (VitoJsonTemplateBean<String>)re_data;
						String ts = _re_data.getData();
						Log.i("L_C", "time stamp = " + ts);
						// A non-empty timestamp continues the chain into DoLogin; a missing or
						// empty one ends the attempt with stamp_error.
						if(ts != null && !TextUtils.isEmpty(ts)){
							mTimeStamp = ts;
							DoLogin(mLoginName, mLoginPwd, mTimeStamp);
						}else if(mCallBack != null){
							mCallBack.LoginFail(mContext.getString(R.string.stamp_error));
						}
					}
					break;
			case DO_LOGIN:
					{
						VitoJsonTemplateBean<LoginInfoBean> _re_data = (VitoJsonTemplateBean<LoginInfoBean>)re_data;
						// Only a reply with code 0 counts as a successful login.
						if(_re_data != null && _re_data.getCode() == 0){
							LoginInfoBean _login_data = _re_data.getData();
							// The login data is saved and the flag set before LoginSuccess fires,
							// so the callback can already read LoginResult.
							LoginResult.getInstance().setLoginData(_login_data);
							LoginResult.getInstance().setIsLoginOK(true);
							
							if(mCallBack != null){
								mCallBack.LoginSuccess(_re_data.getData().getUserId());
							}
						}else{
							LoginResult.getInstance().setIsLoginOK(false);
							// The error text is the server's msg when a reply exists, and a
							// check-network hint when the reply is null.
							String err = "";
							if(_re_data != null){
								err += _re_data.getMsg();
							}else{
								err += "请检查网络。";
							}
							if(mCallBack != null){
								mCallBack.LoginFail(err);
							}
						}
					}
					break;
			case PUSH_DEVICE_TOKEN:
					{
						if(mCallBack != null){
							mCallBack.PushDeviceTokenOk();
						}
					}
					break;
			}
			
		}

		@Override
		public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
			switch(reqcode){
			case GET_TIME_STAMP:
				if(mCallBack != null){
					mCallBack.LoginFail(mContext.getString(R.string.stamp_error));
				}
				break;
			case PUSH_DEVICE_TOKEN:
				if(mCallBack != null){
					mCallBack.PushDeviceTokenFail();
				}
				break;
			default:
				break;
			}
			
		}
		
	};

}
