/*
 * Holds the current login's LoginInfoBean and a logged-in flag in a singleton. The bean is
 * mirrored to a file in the app's data directory: setLoginData writes or deletes the file, and
 * getLoginData reloads it when the in-memory copy is null. This lets the data survive a process
 * restart, while the flag does not.
 */
package com.ralbelio.careworker.account;

import com.ralbelio.base.utils.FileUtils;
import com.ralbelio.base.utils.IOUtils;

import java.io.Serializable;

/**
 * Login Result Info
 * 
 * <br>
 * Write to File <br>
 * 
 * 
 */
public class LoginResult implements Serializable{
	/**
	 * A fixed path inside the app package's private data directory.
	 */
	private final static String dataFilePath = "data/data/" + "com.ralbelio.careworker" + "/login.data";
	private static final long serialVersionUID = 1L;
	
	private static LoginResult mInstance = null;

	private LoginInfoBean mLoginData;
	/**
	 * Kept in memory only, so it is false again after every process start.
	 */
	private boolean imIsLoginOK = false;

	public synchronized static LoginResult getInstance() {
		if (mInstance == null) {
			mInstance = new LoginResult();
		}

		return mInstance;
	}

	public LoginInfoBean getLoginData() {
		// Reads from the file only when nothing is held in memory, as after a restart.
		if(mLoginData == null){
			mLoginData = (LoginInfoBean)IOUtils.file2Object(LoginInfoBean.class, null, dataFilePath);
		}
		return mLoginData;
	}

	public void setLoginData(LoginInfoBean in_data) {
		// A null argument removes the file and clears the copy in memory.
		if(in_data == null){
			FileUtils.delete(dataFilePath);
		}else{
			IOUtils.data2File(in_data, dataFilePath);
		}
		
		this.mLoginData = in_data;
	}
	
	public void setIsLoginOK(boolean in_is_loginOK){
		this.imIsLoginOK = in_is_loginOK;
	}
	
	public boolean isImIsLoginOK() {
		return imIsLoginOK;
	}

}
