/*
 * Login screen backed by the persisted `LoginInfo` singleton. `InitContent` restores the saved
 * username, password and checkbox states, links the two checkboxes, wires the sign-up and reset
 * links, and calls `login` at once when auto-login is saved. `login` hides the keyboard, stores
 * what was typed, checks it and passes it to `LoginCtrller` with `mloginback` as the callback. A
 * successful login marks `MyApplication.isLogin`, notifies the optional `ILoginSuccess` listener
 * and sends the Umeng push registration id. Only a successful token upload opens
 * `MainActivityFragment`.
 */
package com.ralbelio.careworker.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.careworker.MyApplication;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.account.LoginCtrller;
import com.ralbelio.careworker.account.LoginInfo;
import com.ralbelio.careworker.account.LoginResultCallBack;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *  登录界面
 */
@ContentView(R.layout.fg_login)
public class LoginFragment extends BaseFragment {

	@ViewInject(R.id.et_username)
	private EditText mUnameEditText;

	@ViewInject(R.id.et_password)
	private EditText mPWDEditText;

	@ViewInject(R.id.cb_login)
	CheckBox mAutoCheckBox;

	@ViewInject(R.id.cb_remember_password)
	CheckBox mRememberCheckbox;

	/**
	 * Loaded from `LoginInfo` in `InitContent`; they only decide the initial checkbox states and
	 * whether to auto-login.
	 */
	boolean mIsAutoLogin = false;
	boolean mIsRememberPwd = false;

	@ViewInject(R.id.tv_sign_up)
	private TextView mSignUpTv = null;

	@ViewInject(R.id.tv_reset_pwd)
	private TextView mResetTv = null;

	/**
	 * 登录成功回调接口
	 */
	public interface ILoginSuccess {
		void loginSuccess();
	}

	/**
	 * Set through `setILoginSuccess`; when it stays null, a successful login notifies no one.
	 */
	private ILoginSuccess mLoginSuccess = null;
	private LoginInfo mLoginInfo = null;

	/**
	 * Trimmed copies of the two fields, captured on each `login` call.
	 */
	private String mUnameStr = null;
	private String mPwdStr = null;

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void InitContent() {
		mLoginInfo = LoginInfo.getInstance();
		mPWDEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		SpannableString ss_phone = new SpannableString("手机号");//定义hint的值
		SpannableString ss_password = new SpannableString("密码");//定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);//设置字体大小 true表示单位是dp
		AbsoluteSizeSpan ass_password = new AbsoluteSizeSpan(18, true);//设置字体大小 true表示单位是dp
		// The span runs from 0 to the full length, so the whole hint (3 characters for the phone
		// hint) is drawn at 18dp.
		ss_phone.setSpan(ass, 0, ss_phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss_password.setSpan(ass_password, 0, ss_password.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mUnameEditText.setHint(new SpannedString(ss_phone));
		mPWDEditText.setHint(new SpannedString(ss_password));

		// The saved state is applied before the listeners below are attached, so these
		// `setChecked` calls don't fire the checkbox linking.
		mIsRememberPwd = mLoginInfo.isRememberPassword();
		mIsAutoLogin = mLoginInfo.isAutoLogin();

		if (mIsRememberPwd) {
			String username = mLoginInfo.getUsername();
			String password = mLoginInfo.getPassword();
			mUnameEditText.setText(username);
			mPWDEditText.setText(password);

			mRememberCheckbox.setChecked(true);
		}

		if (mIsAutoLogin) {
			mAutoCheckBox.setChecked(true);
		}

		// Together with the next listener this keeps the rule that auto-login implies
		// remember-password: checking auto also checks remember, and unchecking remember clears
		// auto.
		mAutoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mRememberCheckbox.setChecked(true);
				}
			}
		});

		mRememberCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					mAutoCheckBox.setChecked(false);
				}
			}
		});

		mSignUpTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both links open `SignUpFragment`; only the "type" argument differs, "1" here and
				// "2" for the reset link.
				BaseFragment fg = FragmentFactory.getInstance().createFragment(SignUpFragment.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "1");
				fg.setArguments(bundle);
				changeMainFragment(fg, true);

			}
		});

		mResetTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseFragment fg = FragmentFactory.getInstance().createFragment(SignUpFragment.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "2");
				fg.setArguments(bundle);
				changeMainFragment(fg, true);

			}
		});

		// Runs after all listeners are attached; `login` ignores its view argument, so null is
		// passed.
		if (mIsAutoLogin) {
			login(null);
		}

		mUnameEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUnameEditText.hasFocus()) {

				}
			}
		});

		mPWDEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPWDEditText.hasFocus()) {

				}
			}
		});
	}

	@Event(R.id.tv_jump)
	private void jump(View in_view) {
		BaseFragment vitoRootFragment = FragmentFactory.getInstance().createFragment(MainActivityFragment.class);
		changeMainFragment(vitoRootFragment, false);
	}

	@Event(R.id.btn_login)
	private void login(View in_view) {
		// The keyboard is only hidden when some view has focus, since that view's window token is
		// needed.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && getActivity() != null && getActivity().getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// Set true on every attempt, so the next `InitContent` refills the fields and logs in
		// automatically.
		mLoginInfo.autoLogin(true);
		mLoginInfo.rememberPassword(true);

		mUnameStr = mUnameEditText.getText().toString().trim();
		mPwdStr = mPWDEditText.getText().toString().trim();

		//目前默认记住密码
		mLoginInfo.rememberPassword(true);
		// Stored before the checks below, so what was typed is persisted whatever the outcome.
		mLoginInfo.saveUserInfo(mUnameStr, mPwdStr);
		if (!TextUtils.isEmpty(mUnameStr) && !TextUtils.isEmpty(mPwdStr)) {
			// Length is checked after trimming, with 6 to 16 accepted: "abc12" (5) shows the rule
			// toast, while a 16-character password proceeds.
			if (mPwdStr.length() < 6 || mPwdStr.length() > 16) {
				Toast.makeText(getActivity(), R.string.sign_up_pwd_rule, Toast.LENGTH_SHORT).show();
			} else {
				// The dialog stays up until `LoginFail`, `PushDeviceTokenOk` or
				// `PushDeviceTokenFail` hides it; `LoginSuccess` leaves it showing while the token
				// is sent.
				showWaitDialog();
				// The callback is set before `prepareLogin` so that its results reach
				// `mloginback`.
				LoginCtrller.getInstance().setmCallBack(mloginback);
				LoginCtrller.getInstance().prepareLogin(mUnameStr, mPwdStr);
			}
		} else {
			Toast.makeText(getActivity(), R.string.empty_message, Toast.LENGTH_SHORT).show();
		}

	}

	public void setILoginSuccess(ILoginSuccess iLoginSuccess) {
		mLoginSuccess = iLoginSuccess;
	}

	@Override
	public void onJsonDataGetSuccess(Object re_data, int reqcode) {

	}

	@Override
	public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {

	}

	/*
	* 登录及推送注册结果回调
	* */

	LoginResultCallBack mloginback = new LoginResultCallBack() {
		@Override
		public void LoginSuccess(String in_str) {
			// Reports success first, then uploads the push registration id; the upload's outcome
			// arrives in `PushDeviceTokenOk` or `PushDeviceTokenFail`.
			MyApplication.isLogin = true;
			if (mLoginSuccess != null) {
				mLoginSuccess.loginSuccess();
			}
			// Reads the Umeng registration id using the application context.
			String umengDeviceToken = PushAgent.getInstance(getActivity()
					.getApplicationContext()).getRegistrationId();

			LoginCtrller.getInstance().updatePushDeviceToken(umengDeviceToken);

		}

		@Override
		public void LoginFail(String re) {
			// Shows the server message, clears the global login flag and closes the wait dialog so
			// the user can retry.
			ToastShow.toastShow(re, Toast.LENGTH_SHORT);
			MyApplication.isLogin = false;
			Log.d("jsonStr:", re);
			hideWaitDialog();
		}

		@Override
		public void PushDeviceTokenOk() {
			hideWaitDialog();
			// A new `MainActivityFragment` replaces this screen only after the token upload
			// succeeds.
			BaseFragment vitoRootFragment = FragmentFactory.getInstance().createFragment(MainActivityFragment.class);
			changeMainFragment(vitoRootFragment, false);

		}

		@Override
		public void PushDeviceTokenFail() {
			hideWaitDialog();
			// The screen stays on login here, with the user already marked as logged in.
			ToastShow.toastShort("PushDeviceTokenFail");
		}

	};

}
