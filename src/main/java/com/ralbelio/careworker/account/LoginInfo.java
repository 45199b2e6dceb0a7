/*
 * Keeps the saved username, password, remember-password flag and auto-login flag in the "UserData"
 * SharedPreferences file through SharedPreferenceUtil. The static init must receive a Context
 * before any other method runs, since every read and write passes mContext. LoginCtrller reads
 * isAutoLogin, getUsername and getPassword to decide whether to log in automatically.
 */
package com.ralbelio.careworker.account;

import android.content.Context;
import android.util.Log;

import com.ralbelio.base.utils.SharedPreferenceUtil;

/**
 * Login Info <br>
 * SharedPreference <br>
 * 
 */
public class LoginInfo {
	
	private static LoginInfo mInstance = null;
	/**
	 * Static and set only by init; getInstance does not set it.
	 */
	private static Context mContext = null;
	private final String PREFRENCEFILE = "UserData";

	public static synchronized LoginInfo getInstance() {
		if (mInstance == null) {
			mInstance = new LoginInfo();
		}
		return mInstance;
	}

	public static void init(Context in_ctx) {
		mContext = in_ctx;
	}
	
	public String getUsername(){
		// The username is stored under the key "telnumber".
		return SharedPreferenceUtil.getStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "telnumber");
	}
	
	public String getPassword(){
		return SharedPreferenceUtil.getStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "password");
	}
	
	/**
	 * Overwrites both the username and password keys in one call.
	 */
	public void saveUserInfo(String in_username, String in_password){
		Log.i("LoginInfo", in_username + ", ");
		SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, 
				"telnumber", in_username);
		SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, 
				"password", in_password);
		
	}
	
	public void rememberPassword(boolean in_isRemember){
		SharedPreferenceUtil.setBoolInfoFromSharedPreferences(mContext, PREFRENCEFILE, 
				"isRememberPassword", in_isRemember);
	}
	
	public void autoLogin(boolean in_isAutoLogin){
		SharedPreferenceUtil.setBoolInfoFromSharedPreferences(mContext, PREFRENCEFILE, 
				"isAutoLogin", in_isAutoLogin);
	}
	
	public boolean isRememberPassword(){
		// Returns false when the key has never been written.
		return SharedPreferenceUtil.getBoolInfoFromSharedPreferences(mContext, PREFRENCEFILE, 
				"isRememberPassword", false);
	}
	
	public boolean isAutoLogin(){
		return SharedPreferenceUtil.getBoolInfoFromSharedPreferences(mContext, PREFRENCEFILE, 
				"isAutoLogin", false);
	}
	
	/**
	 * Writes empty strings instead of removing the keys, so getUsername then returns "" and
	 * AutoLogin treats it as a first run.
	 */
	public void clearUserInfo(){
		saveUserInfo("", "");
	}
	//clear userByLogiinOut
	public void clearUserByLogiinOut(){	
		SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "password",
				"");
		SharedPreferenceUtil.setBoolInfoFromSharedPreferences(mContext, PREFRENCEFILE, 
				"isAutoLogin", false);
		
	}
	
	

}
