package com.ralbelio.careworker.account;

/**
 * CallBacks interface
 * 
 * <br>
 * LoginSuccess<br>
 * LoginFail<br>
 * PushDeviceTokenOk<br>
 * PushDeviceTokenFail<br>
 * 
 */
public interface LoginResultCallBack {
	/**
	 * UserId comes from the login reply. LoginFail gets either a code such as "first" or a message
	 * for the user.
	 */
	public void LoginSuccess(String UserId);
	public void LoginFail(String in_error_info);
	public void PushDeviceTokenOk();
	public void PushDeviceTokenFail();
}
