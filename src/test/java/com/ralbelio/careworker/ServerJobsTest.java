/*
 * Drives the app against the stub server through three start-time jobs: auto-login from remembered
 * credentials on restart, the update check that offers only a newer published version, and the
 * server's rule that a login hash must use the latest timestamp it handed out. The first two tests
 * work through AppDriver's screen actions. The third calls the server directly through the private
 * helpers timestamp and login, which each build a RequestVo and pass it to load; load posts it
 * with JsonLoader and polls until an answer or a failure arrives.
 */
package com.ralbelio.careworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.account.LoginInfoBean;
import com.ralbelio.careworker.account.LoginResult;
import com.ralbelio.careworker.fragments.MainActivityFragment;
import com.ralbelio.encrypt.MD5;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The start jobs on the stub server: auto-login and the update check; the login rule at the server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    @Test
    public void autoLoginAtStartWithRememberedCredentials() {
        // a login typed with a wrong password leaves it remembered with auto-login on
        AppDriver app = new AppDriver().launchLoggedIn("13800000000", "654321");
        // The wrong password is remembered but must not log in on restart, so the user is still
        // logged out here.
        app.restart();
        assertFalse(MyApplication.isLogin);
        assertFalse(LoginResult.getInstance().isImIsLoginOK());
        assertTrue(app.top() instanceof MainActivityFragment);
        app.tapText("我的");
        app.byText(app.activity.getString(R.string.login_msg));
        app.tap("tv_confirm"); // 去登录: the login screen with the remembered phone
        app.settle();
        app.type("et_password", "123456");
        app.tap("btn_login");
        app.settle(2000);
        LoginResult.getInstance().setIsLoginOK(false); // a new process starts logged out
        app.restart();
        assertTrue(MyApplication.isLogin);
        assertTrue(LoginResult.getInstance().isImIsLoginOK());
        assertEquals("10001", LoginResult.getInstance().getLoginData().getUserId());
        assertTrue(app.top() instanceof MainActivityFragment);
        app.tapText("我的");
        // Once logged in, the 我的 tab no longer brings up the login prompt that appeared before the
        // login.
        assertNull(app.dialog());
    }

    @Test
    public void updateCheckAtStartOffersOnlyANewerVersion() {
        AppDriver app = new AppDriver().launch();
        assertNull(app.dialog()); // the server's 1.0 is the app's own version
        // AppDriver.server is shared by every test, so the finally block republishes 1.0 so that
        // later launches see no update dialog.
        AppDriver.server.publishApk(2, "1.1");
        try {
            app.restart();
            assertTrue(app.screen().contains("发现新版本"));
            // The update check must not reach the server over cleartext HTTP.
            assertFalse(AppDriver.server.sawCleartext("/base/apk/apkManage/checkUpApk.htm"));
            app.tapText("立即更新");
            Intent open = shadowOf(app.activity).getNextStartedActivity();
            assertEquals("http://203.0.113.10/apk/careworker-1.1.apk", open.getDataString());
        } finally {
            AppDriver.server.publishApk(1, "1.0");
        }
    }

    @Test
    public void loginNeedsRightPasswordWithTheFreshTimestamp() {
        AppDriver app = new AppDriver().launch();
        String ts = timestamp(app);
        assertEquals("10001", login(app, "123456", ts).getData().getUserId());
        // Each timestamp serves one login only, so sending the same hash a second time is refused.
        assertNotEquals(0, login(app, "123456", ts).getCode()); // reused
        assertNotEquals(0, login(app, "654321", timestamp(app)).getCode()); // wrong password
        String stale = timestamp(app);
        // Fetching a newer timestamp makes stale no longer valid, even though stale was never
        // used.
        timestamp(app);
        assertNotEquals(0, login(app, "123456", stale).getCode()); // superseded
        assertNotEquals(0, login(app, "123456", "1500000000000").getCode()); // never handed out
    }

    private String timestamp(AppDriver app) {
        RequestVo rv = new RequestVo();
        rv.requestUrl = "http://www.careworker.example/base/authoriza/login/getTimestamp.htm";
        return ((VitoJsonTemplateBean<String>) load(app, rv, new TypeReference<VitoJsonTemplateBean<String>>() {})).getData();
    }

    private VitoJsonTemplateBean<LoginInfoBean> login(AppDriver app, String pwd, String ts) {
        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.careworker.example/base/authoriza/login/userLogin.htm";
        rv.requestDataMap = new HashMap<String, String>();
        rv.requestDataMap.put("userCode", "13800000000");
        // The server gets MD5(MD5(password) + timestamp), so the same password gives a different
        // hash for each timestamp and a hash can only match the timestamp it was built with.
        rv.requestDataMap.put("password", MD5.getMD5(MD5.getMD5(pwd) + ts));
        return (VitoJsonTemplateBean<LoginInfoBean>) load(app, rv,
                new TypeReference<VitoJsonTemplateBean<LoginInfoBean>>() {});
    }

    /**
     * Posts through JsonLoader and settles the clock 100 ms at a time for at most 40 rounds (4 s)
     * until the Answer holds data or a fail code; on a failure or a timeout it returns the
     * still-null data.
     */
    private Object load(AppDriver app, RequestVo rv, TypeReference<?> type) {
        BaseRulesTest.Answer answer = new BaseRulesTest.Answer();
        new JsonLoader(app.activity, answer).load(rv, null, type, JsonLoader.MethodType.MethodType_Post, 0);
        for (int i = 0; i < 40 && answer.data == null && answer.failCode == null; i++) app.settle(100);
        return answer.data;
    }
}
