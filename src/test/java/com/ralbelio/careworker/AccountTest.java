/*
 * Robolectric tests that walk the account screens as a user would, through AppDriver taps and
 * typing. Each step is checked by the top fragment, the latest toast, MyApplication.isLogin, and
 * what AppDriver.server recorded. Private helpers wrap recurring steps: launch resets the login
 * flag before a fresh install, openLogin reaches the login screen through the gated tab, login
 * submits and waits, and smsCode requests a verification code and reads back the one sent. Each
 * test starts from a fresh install, and its steps must run in the written order because each
 * relies on the account state the previous one left.
 */
package com.ralbelio.careworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.ralbelio.careworker.account.LoginInfo;
import com.ralbelio.careworker.account.LoginResult;
import com.ralbelio.careworker.fragments.ChangePwdFragment;
import com.ralbelio.careworker.fragments.GuideFragment;
import com.ralbelio.careworker.fragments.LoginFragment;
import com.ralbelio.careworker.fragments.MainActivityFragment;
import com.ralbelio.careworker.fragments.SignUpFragment;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account jobs from MainActivity: log in (its checks), log out, sign up, reset the password by SMS, change it. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AppDriver app;

    /** A fresh install, past the guide (a test JVM keeps the app's statics: the guide shows once, isLogin stays). */
    private void launch() {
        MyApplication.isLogin = false;
        app = new AppDriver().launch();
        // The guide is skipped only when it is on top, so launch works whether or not the guide
        // appears.
        if (app.top() instanceof GuideFragment) app.tapText("立即体验");
    }

    /** From the main tabs: the login-gated tab 我的 asks to log in; 去登录 posts LoginFromHome → LoginFragment. */
    private void openLogin() {
        app.tapText("我的");
        // tv_confirm accepts the login prompt the gated tab raises while logged out.
        app.tap("tv_confirm");
        assertTrue(app.top() instanceof LoginFragment);
    }

    private void login(String phone, String password) {
        app.type("et_username", phone);
        app.type("et_password", password);
        app.tap("btn_login");
        // Two seconds of app time let the login request answer before the next check.
        app.settle(2000);
    }

    private void assertToast(int res) {
        // Compares against the resource text, so the check follows whatever that string resource
        // holds.
        assertEquals(app.activity.getString(res), app.toast());
    }

    private boolean checked(String id) {
        return ((CheckBox) app.byId(id)).isChecked();
    }

    /** On the sign-up / reset screen: asks the server for a code and returns the one the phone received. */
    private String smsCode(String phone) {
        app.type("et_phone", phone);
        app.tap("btn_get_verify");
        assertEquals("验证码已发送", app.toast());
        // byId throws unless count_down is visible, so this line checks that the countdown
        // started.
        app.byId("count_down");
        return AppDriver.server.lastSms(phone);
    }

    private void fillSignUp(String code, String password) {
        // On this screen, et_username takes the verification code and btn_login submits the form.
        app.type("et_username", code);
        app.type("et_password", password);
        app.type("et_confirm_password", password);
        app.tap("btn_login");
    }

    @Test
    public void logInWithItsChecksThenLogOut() {
        launch();
        openLogin();
        // tv_jump leaves the login screen without logging in.
        app.tap("tv_jump");
        assertTrue(app.top() instanceof MainActivityFragment);
        assertFalse(MyApplication.isLogin);

        openLogin();
        // An empty form and a five-character password are rejected with local toasts. A
        // seven-character wrong password reaches the server and is refused there, and the screen
        // stays on login.
        app.tap("btn_login");
        assertToast(R.string.empty_message);
        login("13800000000", "12345");
        assertToast(R.string.sign_up_pwd_rule);
        login("13800000000", "1234567");
        assertEquals("用户名或密码错误", app.toast());
        assertTrue(app.top() instanceof LoginFragment);

        // Checking auto-login also checks remember-password, and unchecking remember-password
        // clears auto-login.
        app.tap("cb_login");
        assertTrue(checked("cb_remember_password"));
        app.tap("cb_remember_password");
        assertFalse(checked("cb_login"));

        login("13800000000", "123456");
        assertTrue(app.top() instanceof MainActivityFragment);
        assertTrue(MyApplication.isLogin);
        // The push registration id must be non-empty and must be stored on the server as this
        // user's deviceToken.
        String token = PushAgent.getInstance(app.activity).getRegistrationId();
        assertFalse(token.isEmpty());
        assertEquals(token, AppDriver.server.userField("13800000000", "deviceToken"));
        // The same sawCleartext check follows each request that carries a password, in both tests.
        assertFalse(AppDriver.server.sawCleartext("/base/authoriza/login/userLogin.htm"));

        // auto login on the next start; then 设置 → 退出登录 → logout.htm → LoginOut
        app.restart();
        // No login step follows the restart, so reaching the settings under the gated tab depends
        // on the automatic login.
        app.tapText("我的");
        app.tapText("设置");
        app.tap("ll_quit");
        app.tap("dialog_confirm");
        app.settle(1500);
        assertTrue(app.top() instanceof MainActivityFragment);
        // Logging out returns to the main screen, clears the login data and turns auto-login off;
        // openLogin then shows the tab is gated again.
        assertFalse(MyApplication.isLogin);
        assertNull(LoginResult.getInstance().getLoginData());
        assertFalse(LoginInfo.getInstance().isAutoLogin());
        openLogin();
    }

    @Test
    public void signUpThenChangeAndResetThePassword() {
        String phone = "13900000001";
        launch();
        openLogin();
        app.tapText("注册账号");
        assertTrue(app.top() instanceof SignUpFragment);
        app.type("et_phone", "1390000");
        app.tap("btn_get_verify");
        assertToast(R.string.sign_up_tel_rule);
        // Typing an already registered number raises its toast without a tap, and requesting a
        // code for that number sends no SMS.
        app.type("et_phone", "13800000000");
        assertToast(R.string.sign_up_tel_repeat);
        app.tap("btn_get_verify");
        assertNull(AppDriver.server.lastSms("13800000000"));
        app.type("et_phone", phone);
        assertToast(R.string.sign_up_tel_not_repeat);
        String code = smsCode(phone);
        // The wrong code is chosen so it always differs from the real one. Even so, this first
        // submit fails earlier, on the unchecked agreement box.
        fillSignUp(code.equals("000000") ? "111111" : "000000", "abc123");
        assertEquals("请阅读并同意e家e友用户协议", app.toast());
        app.tap("cb_confirm");
        app.tap("btn_login");
        assertEquals("验证码错误", app.toast());
        // With the agreement box still checked, the real code registers the account.
        fillSignUp(code, "abc123");
        assertEquals("注册成功", app.toast());
        assertFalse(AppDriver.server.sawCleartext("/home/user/saveRegisterUser.htm"));
        login(phone, "abc123");
        assertTrue(MyApplication.isLogin);

        // 我的 → 个人资料 → 修改密码 (ChangePwdFragment, changeType 0) → LoginOut
        app.tapText("我的");
        app.tap("ll_info");
        app.tap("profile_pwd");
        assertTrue(app.top() instanceof ChangePwdFragment);
        // A wrong old password is refused and the form stays open. The right one changes the
        // password to abc456 and logs the user out.
        app.type("et_old_pwd", "abc999");
        app.type("et_new_pwd", "abc456");
        app.type("et_confirm_pwd", "abc456");
        app.tap("btn_ok");
        assertEquals("原密码错误", app.toast());
        app.type("et_old_pwd", "abc123");
        app.tap("btn_ok");
        app.settle(1500);
        assertTrue(app.top() instanceof MainActivityFragment);
        assertFalse(MyApplication.isLogin);
        assertNull(LoginResult.getInstance().getLoginData());
        assertFalse(AppDriver.server.sawCleartext("/base/authoriza/user/updPsd.htm"));

        openLogin();
        // The old password abc123 no longer works after the change.
        login(phone, "abc123");
        assertEquals("用户名或密码错误", app.toast());

        // 忘记密码 (SignUpFragment type 2): a new password by SMS
        app.tapText("忘记密码");
        // The SMS reset needs no login and returns to LoginFragment. Afterwards the previous
        // password abc456 is refused and only abc789 is accepted.
        fillSignUp(smsCode(phone), "abc789");
        assertTrue(app.top() instanceof LoginFragment);
        login(phone, "abc456");
        assertEquals("用户名或密码错误", app.toast());
        login(phone, "abc789");
        assertTrue(app.top() instanceof MainActivityFragment);
        assertTrue(MyApplication.isLogin);
        assertFalse(AppDriver.server.sawCleartext("/base/authoriza/user/updPwdByMobile.htm"));

        // 钱包 → 设置支付密码 (changeType 2)
        app.tapText("钱包");
        app.tap("action_bar_right");
        app.tapText("去设置");
        // The pay-password form takes the SMS code sent to the phone; leaving ChangePwdFragment is
        // taken as success.
        app.tap("btn_get_verify");
        app.type("et_verify", AppDriver.server.lastSms(phone));
        app.type("et_new_pwd", "112233");
        app.type("et_confirm_pwd", "112233");
        app.tap("btn_ok");
        assertFalse(app.top() instanceof ChangePwdFragment);
        assertFalse(AppDriver.server.sawCleartext("/homnur/wallet/updateWalletPWD.htm"));
    }
}
